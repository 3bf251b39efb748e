/*
 * Holds no data, so only the type of an instance carries meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 刷新我购买的视频列表
 */

public class RefreshBuyVideoEvent {
    public RefreshBuyVideoEvent() {
    }
}
