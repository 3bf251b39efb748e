// Part of the small working replacement of UltraViewPager (com.tmall.ultraviewpager) written for this app:
// a row (or column) of dots, one a page, the current page's in the focus colour.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class UltraViewPagerIndicator extends View implements IUltraIndicatorBuilder, ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int focusColor = 0xFFFFFFFF;
    private int normalColor = 0x80FFFFFF;
    private UltraViewPager.Orientation orientation = UltraViewPager.Orientation.HORIZONTAL;
    private int radius;
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    private int marginLeft, marginTop, marginRight, marginBottom;

    public UltraViewPagerIndicator(Context context, ViewPager viewPager) {
        super(context);
        this.viewPager = viewPager;
        this.radius = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public IUltraIndicatorBuilder setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setOrientation(UltraViewPager.Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    @Override
    public void build() {
        ViewGroup parent = (ViewGroup) viewPager.getParent();
        if (getParent() == null && parent != null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            viewPager.addOnPageChangeListener(this);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0 || radius <= 0) return;
        boolean horizontal = orientation == UltraViewPager.Orientation.HORIZONTAL;
        int step = radius * 4;
        int length = step * (count - 1) + radius * 2;
        int boxWidth = horizontal ? length : radius * 2;
        int boxHeight = horizontal ? radius * 2 : length;
        int left = place(gravity & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.LEFT, Gravity.RIGHT,
                getWidth(), boxWidth, marginLeft, marginRight);
        int top = place(gravity & Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM,
                getHeight(), boxHeight, marginTop, marginBottom);
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            float cx = left + radius + (horizontal ? i * step : 0);
            float cy = top + radius + (horizontal ? 0 : i * step);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    private static int place(int g, int start, int end, int size, int box, int marginStart, int marginEnd) {
        if (g == start) return marginStart;
        if (g == end) return size - box - marginEnd;
        return (size - box) / 2 + marginStart - marginEnd;
    }

    /**
     * Empty in this stub, so the focus dot jumps to the next page only when onPageSelected
     * redraws. UltraViewPager's own indicator also redraws while a page is being dragged, sliding
     * the dot with the scroll offset.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
