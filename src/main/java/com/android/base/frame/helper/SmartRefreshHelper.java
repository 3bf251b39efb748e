package com.android.base.frame.helper;

import android.content.Context;

import com.android.base.R;
import com.android.base.frame.contract.RefreshView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.d.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * 全局设置默认的 Header & Footer
 */
public class SmartRefreshHelper {
    static {
        //设置全局的 Header 构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smartrefresh.layout.a.b() {
            @Override
            public g a(Context context, j layout) {
                // These creators are registered only when this class is first initialized, for
                // example by the first setupRefresh call. A new header is built for each layout,
                // and the layout argument is unused.
                return new ClassicsHeader(context);
            }
        });
        //设置全局的 Footer 构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smartrefresh.layout.a.a_2() {
            @Override
            public f a(Context context, j layout) {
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
    public static void setupRefresh(j refreshLayout, final RefreshView refreshView) {
        // A null layout is ignored, so callers can pass an unbound view without checking first.
        if (refreshLayout == null) {
            return;
        }

        refreshLayout.K(true);
        refreshLayout.J(true);

        // 设置主题颜色
        refreshLayout.c(R.color.transparent, R.color.white);

        // 设置头部高度
        refreshLayout.s(50);

        // 设置刷新和加载更多
        refreshLayout.b(new d() {
            @Override
            public void a(j refreshlayout) {
                // 延时 500 毫秒 结束刷新
                refreshlayout.h(500);
                // The delayed call above is issued before the callback runs, so the delay does not
                // wait for onRefresh to return.
                refreshView.onRefresh();
            }
        });

        refreshLayout.b(new com.scwang.smartrefresh.layout.d.b() {
            @Override
            public void onLoadMore(j refreshlayout) {
                // No delay call is made here, unlike the refresh handler.
                refreshView.onLoadMore();
            }
        });
    }
}
