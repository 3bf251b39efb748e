package com.bririza.miaomiaovr.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One points history record paired with its layout type (0 even row, 1 odd row).
 */
public class ScoreHistoryMultiItem implements MultiItemEntity {
    public int itemType;
    public ScoreRecord scoreRecord;

    public ScoreHistoryMultiItem(int itemType, ScoreRecord scoreRecord) {
        this.itemType = itemType;
        this.scoreRecord = scoreRecord;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
