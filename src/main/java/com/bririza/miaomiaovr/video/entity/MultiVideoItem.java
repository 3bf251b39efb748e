/*
 * List entry for a multi-type adapter: getItemType returns the stored itemType, which the adapter
 * uses to pick a layout, and the item carries either one video in videoInfo or a pair in leftVideo
 * and rightVideo.
 */
package com.bririza.miaomiaovr.video.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bririza.miaomiaovr.model.VideoInfo;

/**
 * 多类型
 */
public class MultiVideoItem implements MultiItemEntity {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_DETAIL = 1;

    public int itemType;

    /**
     * No constructor sets spanCount, so it stays 0 unless a caller assigns it.
     */
    public int spanCount;

    public VideoInfo videoInfo;

    public VideoInfo leftVideo;
    public VideoInfo rightVideo;

    public MultiVideoItem() {
    }

    public MultiVideoItem(int itemType, VideoInfo videoInfo) {
        this.itemType = itemType;
        this.videoInfo = videoInfo;
    }

    public MultiVideoItem(int itemType, VideoInfo leftVideo, VideoInfo rightVideo) {
        this.itemType = itemType;
        this.leftVideo = leftVideo;
        this.rightVideo = rightVideo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
