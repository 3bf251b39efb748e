/*
 * Wraps one boxed Boolean behind a getter and setter; because it is boxed, it may also hold null.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 显示未读消息红点
 */

public class UpdateRedPointEvent {

    private Boolean isMsg;

    public UpdateRedPointEvent(Boolean isMsg) {
        this.isMsg = isMsg;
    }

    public Boolean getMsg() {
        return isMsg;
    }

    public void setMsg(Boolean msg) {
        isMsg = msg;
    }
}
