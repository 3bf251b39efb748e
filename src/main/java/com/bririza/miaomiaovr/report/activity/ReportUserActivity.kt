/*
 * Lets the user report another user. It works like the work-report screen but hands the presenter
 * a userId read from the USER_ID extra. The submit action in the title bar checks that a type is
 * selected before calling p.submit. showData fills the adapter from the presenter's reportList,
 * and reportOk confirms with a toast and finishes.
 */
package com.bririza.miaomiaovr.report.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.base.tools.ToastUtils2
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.report.adapter.ReportAdapter
import com.bririza.miaomiaovr.report.presenter.PReportUser

/**
 * 举报用户
 */
class ReportUserActivity : MVPActivity<PReportUser>() {

    /**
     * Null until initData assigns it; the submit click returns early while it is null.
     */
    private var adapter: ReportAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_report

    override fun initData(savedInstanceState: Bundle?) {
        titleBar
            .setTitleText("举报").setLeftIcon(R.mipmap.icon_back_white)
            .setBgColor(R.color.model_background)
            .setRightText("提交", View.OnClickListener {
                if (null == adapter)
                    return@OnClickListener

                // With no type selected, a prompt toast is shown and submission stops.
                if (0 == adapter!!.selectedCount) {
                    ToastUtils2.show(this@ReportUserActivity, "请选择举报类型")
                    return@OnClickListener
                }

                val ids = adapter!!.selectedIds
                // 取第一个逗号前的id
                val count = ids.indexOf(",")
                val typeId = ids.substring(0, count)
                p.submit(typeId)
            })

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        adapter = ReportAdapter(this)
        recyclerView.setAdapter(adapter)

        // A missing USER_ID extra yields 0; the id is assigned before loadData.
        p.userId = intent.getIntExtra("USER_ID", 0)
        p.loadData()
    }

    fun showData() {
        // Replaces the adapter's rows with whatever reportList the presenter currently holds.
        adapter?.replaceData(p.reportList)
    }

    fun reportOk() {
        ToastUtils2.show(this@ReportUserActivity, "举报成功")
        finish()
    }
}
