/*
 * Callback for a row of the custom popup menu: showMenu dismisses the popup first, then passes it
 * along with the list and row clicked.
 */
package com.android.base.frame.title;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * 自定义菜单项的点击事件监听
 */
public interface OnMenuItemClickListener {
    void onMenuItemClick(PopupWindow pop, AdapterView<?> parent, View view, int position);
}
