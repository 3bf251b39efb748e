// Part of the small replacement of BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base):
// the item of a multi-type adapter names its layout type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
