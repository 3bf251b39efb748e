// Part of the small working replacement of BaseRecyclerViewAdapterHelper 2.x written for this app.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity { int getItemType(); }
