/*
 * Empty class with a no-op constructor; instances differ only by type.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 通知刷新用户信息
 */

public class RefreshUserInfoEvent {
    public RefreshUserInfoEvent() {
    }
}
