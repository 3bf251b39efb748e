/*
 * Lets the user report a work. initData wires a submit action into the title bar, attaches a
 * ReportAdapter and asks the presenter to load report types for the workId passed in the intent.
 * showData copies the presenter's reportList into the adapter. reportOk shows a success toast and
 * closes the screen.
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
import com.bririza.miaomiaovr.report.presenter.PReport

/**
 * 举报作品
 */
class ReportActivity : MVPActivity<PReport>() {

    /**
     * Stays null until initData creates it, which is why the submit handler checks it first.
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

                // Submitting needs at least one selected type; otherwise a toast asks for one and
                // nothing is sent.
                if (0 == adapter!!.selectedCount) {
                    ToastUtils2.show(this@ReportActivity, "请选择举报类型")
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

        // workId falls back to 0 when the extra is absent, and it is set before loadData runs.
        p.workId = intent.getIntExtra("workId", 0)
        p.loadData()
    }

    fun showData() {
        // replaceData swaps out any existing rows for the presenter's current reportList.
        adapter?.replaceData(p.reportList)
    }

    fun reportOk() {
        ToastUtils2.show(this@ReportActivity, "举报成功")
        finish()
    }
}
