/*
 * Empty class with a no-op constructor; instances differ only by type.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 刷新我购买的视频
 */

public class RefreshMyBuyVideoEvent {
    public RefreshMyBuyVideoEvent() {
    }
}
