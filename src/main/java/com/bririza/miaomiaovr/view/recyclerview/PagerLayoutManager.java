/*
 * A vertical LinearLayoutManager that a PagerSnapHelper makes snap one item at a time. It reports
 * three events to its listener. The first page is reported once, when the first child attaches
 * while it is the only child. A selection is reported when scrolling goes idle on a snapped item
 * other than the last selected one. A release is reported on every child detach, with the
 * direction taken from the last scroll delta.
 */
package com.bririza.miaomiaovr.view.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager that snaps one item per page and tells its listener when the
 * first page is laid out, when a page is selected and when a page leaves.
 */
public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    public interface OnViewPagerListener {
        void onInitComplete();

        void onPageRelease(boolean isNext, int position);

        void onPageSelected(int position, boolean isBottom);
    }

    /** The same listener under its other name. */
    public interface OnPagerListener extends OnViewPagerListener {
    }

    /**
     * Attached in onAttachedToWindow; findSnapView uses it to choose the page that counts as
     * selected.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    private RecyclerView recyclerView;
    private boolean enableScroll = true;
    private boolean initDone;
    /**
     * Holds the last dy given to scrollVerticallyBy; positive values move toward later items.
     */
    private int drift;
    /**
     * Stays -1 until the first page is reported, so the first idle snap onto any page counts as a
     * change.
     */
    private int selected = -1;

    public PagerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    /**
     * While setEnableScroll(false) is in effect, the list does not scroll vertically.
     */
    @Override
    public boolean canScrollVertically() {
        return enableScroll && super.canScrollVertically();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // Attaches only when the view has no fling listener, because a SnapHelper throws if
        // another OnFlingListener is already set. This also skips reattaching after this helper
        // was attached before.
        if (view.getOnFlingListener() == null) snapHelper.attachToRecyclerView(view);
        // Added on each attach and removed in onDetachedFromWindow, so the two calls stay paired.
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // One child means this is the first page being laid out. If no listener is set yet,
        // initDone stays false and a later attach with one child can still report the first page.
        if (!initDone && listener != null && getChildCount() == 1) {
            initDone = true;
            selected = getPosition(view);
            // Posted so the callback runs after the current layout pass, when the page's views can
            // be looked up by position.
            view.post(() -> listener.onInitComplete());
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // drift >= 0 gives isNext true, and a zero delta also counts as next. For example, a last
        // dy of 120 gives true and -120 gives false.
        if (listener != null) listener.onPageRelease(drift >= 0, getPosition(view));
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only a settled scroll reports a selection; dragging and settling states are ignored.
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) return;
        View view = snapHelper.findSnapView(this);
        if (view == null) return;
        int position = getPosition(view);
        // Snapping back to the page already selected reports nothing.
        if (position == selected) return;
        selected = position;
        // isBottom is true only for the last item: with 10 items, position 9.
        listener.onPageSelected(position, position == getItemCount() - 1);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Records the delta before scrolling, so detaches caused by this scroll see its direction.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
