/*
 * Empty class with a no-op constructor; instances differ only by type.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 未登录
 */

public class UnLoginEvent {
    public UnLoginEvent() {
    }
}
