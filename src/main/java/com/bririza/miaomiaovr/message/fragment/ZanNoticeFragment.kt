/*
 * Shows like notices in a pull-to-refresh list and turns taps on parts of each row into navigation
 * or deletion. On activity creation it builds the RecyclerView with a ZanAdapter, attaches the
 * child-click listener, then asks presenter p for the first page. Refresh and load-more gestures
 * call p.loadData, and the public setNewData, addData and refreshData methods push results into
 * the shared adapter field.
 */
package com.bririza.miaomiaovr.message.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.base.frame.extend.IRefresh
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.message.adapter.ZanAdapter
import com.bririza.miaomiaovr.message.presenter.PZanNotice
import com.bririza.miaomiaovr.model.MsgZanInfo
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity

class ZanNoticeFragment : MVPFragment<PZanNotice>(), IRefresh {
    private var adapter: ZanAdapter? = null
    private var clickedPosition = -1

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notice
    }

    override fun getRefreshView(): SmartRefreshLayout {
        return mView.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run before initListener, because the listener is attached through
        // adapter?. and would be skipped while adapter is still null.
        initView()
        initListener()
        p.loadData(true)
    }

    override fun initData(savedInstanceState: Bundle?, parent: View) {
    }

    private fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        adapter = ZanAdapter()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun initListener() {
        adapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Each branch reads the MsgZanInfo at position in the adapter's data.
                when (view.id) {
                    R.id.layoutZan -> {
                        clickedPosition = position
                        open(PublicVideoActivity::class.java, hashMapOf("workId" to (this@ZanNoticeFragment.adapter!!.data[position] as MsgZanInfo).workId))

                    }
                    R.id.deleteOnClick->{
                        // Here adapter is the callback's own parameter, not the fragment field;
                        // the row's messageId and position go to the presenter's delete.
                        val recodeId = (adapter?.data?.get(position) as MsgZanInfo).messageId
                        p.delete(recodeId, position)
                    }
                    R.id.ivCove->{
                        // ivCove opens the row's own userId, while ivCoveOne and ivCoverTwo use
                        // the first and second otherLikeUserList entries; all pass comingType 4.
                        val userId = this@ZanNoticeFragment.adapter?.data?.get(position)?.userId as Int
                        open(ModelDetailActivity::class.java, hashMapOf("userId" to userId, "comingType" to 4))
                    }
                    R.id.ivCoveOne->{
                        val userId = this@ZanNoticeFragment.adapter?.data?.get(position)?.otherLikeUserList?.get(0)?.userId as Int
                        open(ModelDetailActivity::class.java, hashMapOf("userId" to userId, "comingType" to 4))
                    }
                    R.id.ivCoverTwo->{
                        val userId = this@ZanNoticeFragment.adapter?.data?.get(position)?.otherLikeUserList?.get(1)?.userId as Int
                        open(ModelDetailActivity::class.java, hashMapOf("userId" to userId, "comingType" to 4))
                    }
                }
            }
        }
    }

    override fun onRefresh() {
        // true reloads from the start; onLoad passes false to fetch more.
        p.loadData(true)
    }

    override fun onLoad() {
        p.loadData(false)
    }

    fun setNewData(list: List<MsgZanInfo>) {
        adapter?.setNewData(list)
    }

    fun addData(list: List<MsgZanInfo>) {
        adapter?.addData(list)
    }

    fun refreshData(pos: Int) {
        // Only notifies the RecyclerView that row pos is gone; the adapter's list is not changed
        // here.
        adapter?.notifyItemRemoved(pos)
    }

}
