/*
 * Wraps one VideoInfo with a numeric row type so a multi-type list adapter can choose which layout
 * draws it.
 */
package com.bririza.miaomiaovr.video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bririza.miaomiaovr.model.VideoInfo;

public class NewVideoMultiItem implements MultiItemEntity {

    public static final int DEFAULT_IMG_TYPE = 0;

    public static final int COMMON_IMG_TYPE = 1;


    /**
     * Returned by getItemType; the two constants above are the values this class defines for it.
     */
    public int itemType;

    public VideoInfo videoInfo;

    public NewVideoMultiItem() {
    }

    public NewVideoMultiItem(int itemType, VideoInfo videoInfo) {
        this.itemType = itemType;
        this.videoInfo = videoInfo;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }
}
