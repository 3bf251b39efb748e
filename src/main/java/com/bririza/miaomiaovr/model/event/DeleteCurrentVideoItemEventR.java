/*
 * Same shape as DeleteCurrentVideoItemEvent, one public int from, but a separate type.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 删除当前视频的item
 */

public class DeleteCurrentVideoItemEventR {

    public int from;

    public DeleteCurrentVideoItemEventR(int from) {
        this.from = from;
    }
}
