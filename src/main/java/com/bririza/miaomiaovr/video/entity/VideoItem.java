/*
 * List entry for a multi-type adapter holding one video: getItemType hands back itemType, to be
 * compared with TYPE_VIDEO or TYPE_DETAIL, so the adapter can choose a layout for videoInfo.
 */
package com.bririza.miaomiaovr.video.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bririza.miaomiaovr.model.VideoInfo;

public class VideoItem implements MultiItemEntity {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_DETAIL = 1;

    public int itemType;

    public VideoInfo videoInfo;

    public VideoItem() {
    }

    public VideoItem(int itemType, VideoInfo videoInfo) {
        this.itemType = itemType;
        this.videoInfo = videoInfo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
