// A small working replacement of XPopup (com.lxj.xpopup) written for this app: the Builder and the global
// animation and shadow settings the app calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    private static int animationDuration = 360;
    private static int shadowBgColor = 0x6F000000;

    private XPopup() {
    }

    public static int getAnimationDuration() {
        return animationDuration;
    }

    public static void setAnimationDuration(int duration) {
        if (duration >= 0) animationDuration = duration;
    }

    public static int getShadowBgColor() {
        return shadowBgColor;
    }

    public static void setShadowBgColor(int color) {
        shadowBgColor = color;
    }

    public static class Builder {
        private final Context context;
        private boolean moveUpToKeyboard = true;
        private boolean autoOpenSoftInput = false;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether the popup moves up above the soft keyboard (default true). */
        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            this.moveUpToKeyboard = moveUpToKeyboard;
            return this;
        }

        /** Whether the keyboard opens on the popup's first EditText when it shows (default false). */
        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            this.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setPopupOptions(moveUpToKeyboard, autoOpenSoftInput);
            return popupView;
        }

        /** A centred list: picking row i calls listener.onSelect(i, data[i]) and dismisses. */
        public CenterListPopupView asCenterList(CharSequence title, String[] data, OnSelectListener listener) {
            CenterListPopupView popupView = new CenterListPopupView(context, title, data, listener);
            asCustom(popupView);
            return popupView;
        }
    }
}
