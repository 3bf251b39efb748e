/*
 * Holds no data, so only the type of an instance carries meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 刷新公开视频
 */

public class RefreshPublicVideoEvent {
    public RefreshPublicVideoEvent() {
    }
}
