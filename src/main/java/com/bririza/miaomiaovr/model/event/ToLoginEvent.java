/*
 * Marker object with no fields; its class alone carries the meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 跳转登录 事件
 */

public class ToLoginEvent {
    public ToLoginEvent() {
    }
}
