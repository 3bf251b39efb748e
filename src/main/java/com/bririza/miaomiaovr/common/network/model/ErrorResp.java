/*
 * Carries a failure's code and message from JsonCallback.toErrorResp to the onError handlers; both
 * fields are set once in the constructor and never change.
 */
package com.bririza.miaomiaovr.common.network.model;

import java.io.Serializable;

/**
 * 请求失败的信息：服务器的 code 与 message（JsonConvert 抛出的 "code&&message"），网络失败时 code 为 -1。
 */
public class ErrorResp implements Serializable {
    private int code;
    private String message;

    public ErrorResp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
