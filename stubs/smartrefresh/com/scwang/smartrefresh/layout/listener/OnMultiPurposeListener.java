/* A small working replacement of SmartRefreshLayout 1.1.x (com.scwang.smartrefresh): only the members this app calls. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface OnMultiPurposeListener extends OnRefreshLoadMoreListener {
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);
}
