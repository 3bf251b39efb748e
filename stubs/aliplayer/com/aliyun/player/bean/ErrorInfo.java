// A plain stand-in for the Aliyun player's ErrorInfo: the kind of a playback error (none occurs here, as
// nothing is played).
package com.aliyun.player.bean;

public class ErrorInfo {
    private ErrorCode code;

    public ErrorCode getCode() {
        return code;
    }
}
