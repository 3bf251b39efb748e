package com.bririza.miaomiaovr.view.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that scrolls its rows upward by itself, a few pixels a frame, while it is shown
 * (the feed's marquee of comments). Touches are not taken from the page under it.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME = 16;
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(0, 2);
                postDelayed(this, FRAME);
            }
        }
    };

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (running) return;
        running = true;
        postDelayed(poll, FRAME);
    }

    public void stop() {
        running = false;
        removeCallbacks(poll);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }
}
