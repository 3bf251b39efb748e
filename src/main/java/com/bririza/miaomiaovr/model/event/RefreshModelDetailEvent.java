/*
 * Marker object with no fields; its class alone carries the meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 刷新模特详情
 */

public class RefreshModelDetailEvent {
    public RefreshModelDetailEvent() {
    }
}
