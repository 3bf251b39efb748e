/*
 * Same shape as DeleteCurrentVideoItemEvent, one public int from, but a separate type.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 删除当前视频的item
 */

public class DeleteCurrentVideoItemEventL {

    public int from;

    public DeleteCurrentVideoItemEventL(int from) {
        this.from = from;
    }
}
