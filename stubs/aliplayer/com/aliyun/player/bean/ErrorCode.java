// A plain stand-in for the Aliyun player's ErrorCode: the error kinds the app checks.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_LOADING_TIMEOUT, ERROR_DEMUXER_OPENSTREAM
}
