/*
 * Empty class with a no-op constructor; instances differ only by type.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 通知账户页面刷新页面
 */

public class RefreshAccountPageEvent {

    public RefreshAccountPageEvent() {
    }
}
