package com.android.base.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager nested in a scrolling parent; setSlipping(false) stops paging by swipe (tabs still switch it).
 * The collection screen's ChildViewPager1 is this class.
 */
public class ChildViewPager extends ViewPager {
    private boolean slipping = true;

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlipping(boolean slipping) {
        this.slipping = slipping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slipping && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slipping && super.onTouchEvent(ev);
    }
}
