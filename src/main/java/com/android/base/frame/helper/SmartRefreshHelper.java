/*
 * Registers global default header and footer factories for SmartRefreshLayout in a static
 * initializer, so they are in place only after this class has been initialized, which the first
 * call to setupRefresh triggers. setupRefresh then styles one layout and forwards its
 * pull-to-refresh and load-more gestures to a RefreshView. Each factory call builds a new Classics
 * view, so no header or footer instance is shared between layouts.
 */
package com.android.base.frame.helper;

import android.content.Context;

import com.android.base.R;
import com.android.base.frame.contract.RefreshView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * 全局设置默认的 Header & Footer
 */
public class SmartRefreshHelper {
    static {
        //设置全局的 Header 构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        //设置全局的 Footer 构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
    }

    /**
     * 配置刷新控件并绑定刷新回调
     *
     * @param refreshLayout 刷新源
     * @param refreshView   刷新回调
     */
    public static void setupRefresh(RefreshLayout refreshLayout, final RefreshView refreshView) {
        // A null layout returns at once and refreshView is never wired, so pages without a refresh
        // layout can still call this.
        if (refreshLayout == null) {
            return;
        }

        refreshLayout.setEnableHeaderTranslationContent(true);
        // Header translation moves the content down with the header. Footer follow keeps the
        // footer attached to the content once loading has finished.
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);

        // 设置主题颜色
        refreshLayout.setPrimaryColorsId(R.color.transparent, R.color.white);

        // 设置头部高度
        refreshLayout.setHeaderHeight(50);

        // 设置刷新和加载更多
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // 延时 500 毫秒 结束刷新
                refreshlayout.finishRefresh(500);
                // The end of the refresh animation is scheduled 500 ms ahead before the callback
                // runs, so the indicator closes whether or not the page's reload has completed.
                refreshView.onRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing here ends the load-more state, so the code handling onLoadMore has to
                // finish it on the layout.
                refreshView.onLoadMore();
            }
        });
    }
}
