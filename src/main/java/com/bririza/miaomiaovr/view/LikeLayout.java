/*
 * Turns raw touches into three optional callbacks: pause, like and long press. onTouchEvent gives
 * every event to a GestureDetector and returns its result. Each callback is skipped while its
 * listener is null.
 */
package com.bririza.miaomiaovr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Touch layer over a playing video: a single tap asks to pause (or resume), a double tap to like,
 * a long press for the long-press action.
 */
public class LikeLayout extends FrameLayout {
    public interface OnPauseListener { void onPause(); }
    public interface OnLikeListener { void onLike(); }
    public interface OnLongListener { void onLong(); }

    private OnPauseListener onPauseListener;
    private OnLikeListener onLikeListener;
    private OnLongListener onLongListener;
    private final GestureDetector detector;

    public LikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPauseListener != null) onPauseListener.onPause();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onLikeListener != null) onLikeListener.onLike();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongListener != null) onLongListener.onLong();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    public void setOnLongListener(OnLongListener listener) {
        onLongListener = listener;
    }
}
