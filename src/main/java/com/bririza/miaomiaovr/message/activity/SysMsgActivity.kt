/*
 * Shows the system message list: initData sizes the title bar, wires the back button and the
 * RecyclerView, then asks the presenter p for the first load. Pull-to-refresh and load-more from
 * the SmartRefreshLayout returned by getRefreshLayout both call back into p.loadNotices, and
 * showData copies p.notices into the adapter.
 */
package com.bririza.miaomiaovr.message.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.base.frame.contract.RefreshView
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.message.adapter.SysMsgAdapter
import com.bririza.miaomiaovr.message.presenter.SysMsgPresenter

//系统消息
class SysMsgActivity : MVPActivity<SysMsgPresenter>(), RefreshView {

    /**
     * Null until initData runs, so a showData call before that does nothing.
     */
    private var adapter: SysMsgAdapter? = null
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sys_msg
    }

    override fun getRefreshLayout(): SmartRefreshLayout {
        return findViewById(R.id.refreshLayout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The bar is 45dp tall and pushed down by the status bar height, so under OVERLAP_TITLE it
        // sits just below the status bar.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45f))
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        val toolBar = findViewById<RelativeLayout>(R.id.layoutTitleBar)
        toolBar.layoutParams = layoutParams

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SysMsgAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // true is passed for the first load and for pull-to-refresh, and false only for load-more.
        p.loadNotices(true)
    }


    override fun onRefresh() {
        p.loadNotices(true)
    }

    override fun onLoadMore() {
        p.loadNotices(false)
    }

    fun showData() {
        // Replaces the whole list with p.notices each time, so the presenter's list holds every
        // page, not just the newest one.
        adapter?.replaceData(p.notices)
    }
}
