/*
 * Marker object with no fields; its class alone carries the meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 打赏后刷新
 */

public class RefreshShangEvent {
    public RefreshShangEvent() {
    }
}
