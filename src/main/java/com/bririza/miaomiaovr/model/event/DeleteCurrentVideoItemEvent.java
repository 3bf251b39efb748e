/*
 * Wraps a single public int, from, set once by the constructor and still writable.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 删除当前视频的item
 */

public class DeleteCurrentVideoItemEvent {

    public int from;

    public DeleteCurrentVideoItemEvent(int from) {
        this.from = from;
    }
}
