/* A small working replacement of SmartRefreshLayout 1.1.x (com.scwang.smartrefresh): only the members this app calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Wraps one content child with a header above and a footer below. Pulling the content down past the
 * header height (or up past the footer height) and letting go starts a refresh (or load more), and
 * so does autoRefresh()/autoLoadMore(); the listeners are called, and finishRefresh/finishLoadMore
 * put the content back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private int headerHeight = DensityUtil.dp2px(60);
    private int footerHeight = DensityUtil.dp2px(50);
    private int offset;
    private boolean enableRefresh = true, enableLoadMore = false, manualLoadMore;
    private boolean enableAutoLoadMore = true, enableLoadMoreWhenContentNotFull = true;
    private boolean refreshing, loading, noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiPurposeListener;
    private float downY, lastY;
    private boolean dragging;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) header = (RefreshHeader) child;
            else if (child instanceof RefreshFooter && footer == null) footer = (RefreshFooter) child;
            else if (content == null) content = child;
        }
        ensureHeaderFooter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeaderFooter();
    }

    private void ensureHeaderFooter() {
        if (header == null) {
            header = headerCreator != null ? headerCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
            addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        }
        if (footer == null) {
            footer = footerCreator != null ? footerCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && !(child instanceof RefreshInternal)) content = child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxH = child.getMeasuredHeight();
            } else {
                int ch = (header != null && child == header.getView()) ? headerHeight : footerHeight;
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) h = maxH + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), width = r - l, height = b - t;
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(), top + offset + content.getMeasuredHeight());
        }
        if (header != null) header.getView().layout(0, offset - headerHeight, width, offset);
        if (footer != null) footer.getView().layout(0, height + offset, width, height + offset + footerHeight);
    }

    /**
     * Only header moves are reported to the multi-purpose listener in this stub; the library also
     * reports footer moves and state changes to it.
     */
    private void moveTo(int newOffset, boolean isDragging) {
        offset = newOffset;
        requestLayout();
        if (multiPurposeListener != null && header != null && newOffset >= 0) {
            multiPurposeListener.onHeaderMoving(header, isDragging, newOffset / (float) headerHeight, newOffset, headerHeight, headerHeight * 2);
        }
    }

    private boolean canRefreshNow() {
        return enableRefresh && !refreshing && !loading;
    }

    private boolean canLoadMoreNow() {
        return enableLoadMore && !refreshing && !loading && !noMoreData;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canRefreshNow() && (content == null || !content.canScrollVertically(-1))) dragging = true;
                if (dy < -touchSlop && canLoadMoreNow() && (content == null || !content.canScrollVertically(1))) dragging = true;
                lastY = ev.getY();
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int move = (int) ((ev.getY() - downY) / 2);
                if (move > 0 && canRefreshNow()) {
                    moveTo(Math.min(move, headerHeight * 2), true);
                    header.onStateChanged(this, move >= headerHeight ? RefreshInternal.STATE_RELEASE : RefreshInternal.STATE_PULLING);
                } else if (move < 0 && canLoadMoreNow()) {
                    moveTo(Math.max(move, -footerHeight * 2), true);
                    footer.onStateChanged(this, -move >= footerHeight ? RefreshInternal.STATE_RELEASE : RefreshInternal.STATE_PULLING);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= headerHeight) autoRefresh();
                else if (offset <= -footerHeight) autoLoadMore();
                else moveTo(0, false);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean autoRefresh() {
        if (!canRefreshNow()) return false;
        refreshing = true;
        moveTo(headerHeight, false);
        if (header != null) header.onStateChanged(this, RefreshInternal.STATE_WORKING);
        // as in the library, the listeners hear of it after the header has come out (on the next turn
        // of the main loop), so a screen may set them after calling autoRefresh()
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) refreshListener.onRefresh(SmartRefreshLayout.this);
                if (multiPurposeListener != null) multiPurposeListener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!canLoadMoreNow()) return false;
        loading = true;
        moveTo(-footerHeight, false);
        if (footer != null) footer.onStateChanged(this, RefreshInternal.STATE_WORKING);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        if (multiPurposeListener != null) multiPurposeListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /**
     * The success flag is ignored in this stub, so a failed refresh ends just like a successful
     * one; in the library, false makes the header show that the refresh failed.
     */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) return;
                refreshing = false;
                if (header != null) header.onStateChanged(SmartRefreshLayout.this, RefreshInternal.STATE_FINISHED);
                moveTo(0, false);
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loading) return;
                loading = false;
                if (footer != null) footer.onStateChanged(SmartRefreshLayout.this, noMoreData ? RefreshInternal.STATE_NO_MORE : RefreshInternal.STATE_FINISHED);
                moveTo(0, false);
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) footer.onStateChanged(this, noMoreData ? RefreshInternal.STATE_NO_MORE : RefreshInternal.STATE_NONE);
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        headerHeight = DensityUtil.dp2px(dp);
        requestLayout();
        return this;
    }

    /**
     * Unlike the library, which colours the footer as well, this stub leaves the footer's colours
     * unchanged.
     */
    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        // As in the library: the first colour is the header's background, the second its text.
        ensureHeaderFooter();
        if (colorIds.length > 0) header.getView().setBackgroundColor(getResources().getColor(colorIds[0]));
        if (colorIds.length > 1 && header instanceof ClassicsHeader) ((ClassicsHeader) header).setTextColor(getResources().getColor(colorIds[1]));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    /**
     * In this stub the flag is stored but never read, so scrolling to the bottom never starts load
     * more by itself; in the library, true (its default) does.
     */
    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /**
     * In this stub the flag is stored but never read, so pulling up can start load more whether or
     * not the content fills the layout.
     */
    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /**
     * Ignored in this stub: the content always moves with the header, while in the library false
     * keeps the content in place.
     */
    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        return this;
    }

    /**
     * Ignored in this stub: after finishLoadMore the footer always slides away, even with no more
     * data, while in the library true keeps it showing.
     */
    @Override
    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // As in the library: a load-more listener turns load more on unless it was set by hand.
        if (!manualLoadMore) enableLoadMore = listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }
}
