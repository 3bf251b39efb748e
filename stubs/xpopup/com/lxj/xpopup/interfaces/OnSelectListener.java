// Part of the small working replacement of XPopup (com.lxj.xpopup) written for this app.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
