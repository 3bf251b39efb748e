/*
 * List entry for a multi-type adapter that carries either one video or a pair of videos, plus a
 * numeric row type the adapter reads through getItemType.
 */
package com.bririza.miaomiaovr.video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bririza.miaomiaovr.model.VideoInfo;

public class VrVideoMultiItem implements MultiItemEntity {

    /**
     * 横图类型
     */
    public static final int HORIZONTAL_IMG_TYPE = 0;

    /**
     * 竖图类型
     */
    public static final int VERTICAL_IMG_TYPE = 1;

    public int flag;

    public int itemType;

    public VideoInfo videoInfoH;
    public VideoInfo videoInfoL;
    public VideoInfo videoInfoR;

    public VrVideoMultiItem() {
    }

    /**
     * Single-video form: only videoInfoH is set, and videoInfoL and videoInfoR stay null.
     */
    public VrVideoMultiItem(int itemType, VideoInfo videoInfoH) {
        this.itemType = itemType;
        this.videoInfoH = videoInfoH;
    }

    /**
     * Paired form: fills videoInfoL and videoInfoR and leaves videoInfoH null, so code reading an
     * item must check which fields are set.
     */
    public VrVideoMultiItem(int itemType, VideoInfo videoInfoL, VideoInfo videoInfoR) {
        this.itemType = itemType;
        this.videoInfoL = videoInfoL;
        this.videoInfoR = videoInfoR;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

}
