// A small working replacement of XPopup (com.lxj.xpopup) written for this app: a popup that fills a
// transparent full-screen dialog over the current activity, with a shadow behind its content. The content is
// inflated from getImplLayoutId() the first time it shows (then onCreate), onShow runs on each show and
// onDismiss after each dismiss (also by the back key or a touch on the shadow).
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;

public abstract class BasePopupView extends FrameLayout {

    private Dialog dialog;
    private View content;
    private boolean created;
    private boolean showing;
    private boolean moveUpToKeyboard = true;
    private boolean autoOpenSoftInput;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout of the popup's content. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** The most height the content may take in pixels; 0 means no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Where the content sits in the window. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    /** Builds the content; by default inflates getImplLayoutId() into container. */
    protected View createContent(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, false);
    }

    public void setPopupOptions(boolean moveUpToKeyboard, boolean autoOpenSoftInput) {
        this.moveUpToKeyboard = moveUpToKeyboard;
        this.autoOpenSoftInput = autoOpenSoftInput;
    }

    public BasePopupView show() {
        if (showing) return this;
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void dismiss() {
                    super.dismiss();
                    afterDismiss();
                }
            };
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // a touch on the shadow outside the content dismisses
            setOnClickListener(v -> dismiss());
        }
        if (!created) {
            FrameLayout container = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int max = getMaxHeight();
                    if (max > 0) {
                        int size = MeasureSpec.getSize(heightMeasureSpec);
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? max : Math.min(max, size),
                                MeasureSpec.AT_MOST);
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
            container.setClickable(true);
            content = container;
            container.addView(createContent(container));
            boolean bottom = getPopupGravity() == Gravity.BOTTOM;
            LayoutParams lp = new LayoutParams(bottom ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, getPopupGravity());
            addView(container, lp);
            created = true;
            onCreate();
        }
        setBackgroundColor(XPopup.getShadowBgColor());
        int softInput = (moveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                | (autoOpenSoftInput ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.getWindow().setSoftInputMode(softInput);
        dialog.show();
        showing = true;
        animateIn();
        if (autoOpenSoftInput) {
            EditText editText = firstEditText(this);
            if (editText != null) editText.requestFocus();
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void afterDismiss() {
        if (!showing) return;
        showing = false;
        onDismiss();
    }

    private void animateIn() {
        int duration = XPopup.getAnimationDuration();
        if (duration == 0) return;
        if (getPopupGravity() == Gravity.BOTTOM) {
            content.setTranslationY(getContext().getResources().getDisplayMetrics().heightPixels);
            content.animate().translationY(0).setDuration(duration).start();
        } else {
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(duration).start();
        }
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
