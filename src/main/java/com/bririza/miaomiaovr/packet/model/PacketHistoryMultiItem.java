/*
 * Wraps one PacketHistoryInfo record with a row type for a multi-type list adapter, and
 * getItemType returns the type given at construction.
 */
package com.bririza.miaomiaovr.packet.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bririza.miaomiaovr.model.PacketHistoryInfo;

public class PacketHistoryMultiItem implements MultiItemEntity {
    /**
     * 布局方向右
     */
    public static final int DanHistoryType=0;
    /**
     * 布局方向左
     */
    public static final int ShuangHistoryType=1;
    /**
     * The value is either DanHistoryType (0) or ShuangHistoryType (1). The history presenters
     * alternate between them by list position.
     */
    public int itemType;
    public PacketHistoryInfo historyInfo;
    public PacketHistoryMultiItem(int itemType,PacketHistoryInfo historyInfo){
        this.itemType = itemType;
        this.historyInfo=historyInfo;
    }
    @Override
    public int getItemType() {
        return itemType;
    }
}
