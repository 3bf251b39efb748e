/* A small working replacement of SmartRefreshLayout 1.1.x (com.scwang.smartrefresh): only the members this app calls. */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
