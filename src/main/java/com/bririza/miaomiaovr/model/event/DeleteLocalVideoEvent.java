/*
 * Marker object with no fields; its class alone carries the meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 删除本地缓存视频
 */

public class DeleteLocalVideoEvent {
    public DeleteLocalVideoEvent() {
    }
}
