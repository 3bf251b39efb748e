/*
 * Pairs one history record with a row type so a multi-type list adapter can pick its layout;
 * getItemType returns whatever type was given at construction.
 */
package com.bririza.miaomiaovr.packet.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bririza.miaomiaovr.model.PacketHistoryInfo;

public class PacketHistoryItem implements MultiItemEntity {
    /**
     * Presenters pass 0 or 1 as literals rather than these names, alternating rows by list
     * position.
     */
    public static final int ITEM_TYPE_LEFT = 0;
    public static final int ITEM_TYPE_RIGHT = 1;
    public int itemType;
    public PacketHistoryInfo historyInfo;

    public PacketHistoryItem(int itemType, PacketHistoryInfo historyInfo) {
        this.itemType = itemType;
        this.historyInfo = historyInfo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
