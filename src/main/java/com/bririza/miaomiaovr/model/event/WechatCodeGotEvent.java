/*
 * Holds one string, code; the field's empty initializer runs before the constructor body, so the
 * passed argument always ends up stored.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 发送获取到微信code的事件
 */

public class WechatCodeGotEvent {

    public WechatCodeGotEvent(String code) {
        this.code = code;
    }

    public String code = "";
}
