/*
 * Empty class with a no-op constructor; instances differ only by type.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 开始分享
 */

public class ShareStartEvent {
    public ShareStartEvent() {
    }
}
