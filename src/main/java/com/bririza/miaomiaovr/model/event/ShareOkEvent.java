/*
 * Marker object with no fields; its class alone carries the meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 分享成功
 */

public class ShareOkEvent {
    public ShareOkEvent() {
    }
}
