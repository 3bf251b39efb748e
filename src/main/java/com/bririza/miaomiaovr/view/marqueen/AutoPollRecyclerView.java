package com.bririza.miaomiaovr.view.marqueen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that scrolls itself a little every frame while it is attached and shown
 * (a marquee of rows, e.g. the latest comments over a video).
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long DELAY = 16;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            scrollBy(0, 2);
            postDelayed(this, DELAY);
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) postDelayed(poll, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(poll);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        removeCallbacks(poll);
        if (visibility == VISIBLE && isAttachedToWindow()) postDelayed(poll, DELAY);
    }
}
