/*
 * Field-free object whose class is its only content; the constructor does nothing.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 初始化推送
 */

public class InitPushEvent {
    public InitPushEvent() {
    }
}
