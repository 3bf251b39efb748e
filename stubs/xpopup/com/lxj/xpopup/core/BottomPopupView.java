// Part of the small working replacement of XPopup (com.lxj.xpopup) written for this app: a bottom sheet,
// its content (getImplLayoutId) full width at the bottom of the window, at most getMaxHeight() high.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.BOTTOM;
    }
}
