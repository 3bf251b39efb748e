/*
 * Shows the user's collected videos in a three-column grid, loaded page by page through the
 * presenter p. Pull-to-refresh, load-more and cancelColl each ask p.collectWorkList for a page.
 * setData takes the returned list and either replaces or appends it, then advances page. A tap
 * opens PublicVideoActivity with the whole list and the tapped position. A long press asks for
 * confirmation and then passes that video to p.toSocialCollect.
 */
package com.bririza.miaomiaovr.user.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils as DisplayUtil
import com.android.base.tools.ToastUtils2 as ToastUtil
import com.android.base.view.recycler.decoration.GridItemSpaceDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.user.adapter.CollGridVideoAdapter
import com.bririza.miaomiaovr.user.presenter.PMineVideoColl
import com.bririza.miaomiaovr.image.AlertDialogBuilder as IosAlertDialog
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import kotlinx.android.synthetic.main.fragment_coll_vr.*

/**
 * @Description 视频
 */
@Suppress("UNCHECKED_CAST")
class NorFragment : MVPFragment<PMineVideoColl>(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_coll_vr
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, view: View) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tvTip.text = "暂无数据"
        refreshLayout.setOnRefreshListener(this)
        // Turns off load-more while the first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setOnLoadMoreListener(this)
        initAdapter()
        // Starts the first load by running onRefresh, which requests page 1.
        refreshLayout.autoRefresh()
    }

    var mAdapter: CollGridVideoAdapter? = null
    // Holds the next page to request. Refresh and cancelColl reset it to 1, and setData adds one
    // after every result.
    private var page = 1
    private val mGridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(activity, 3)
    }

    private fun initAdapter() {
        recyclerView.layoutManager = mGridLayoutManager
        // Leaves a 2dp gap between cells, over the same three columns as mGridLayoutManager.
        recyclerView.addItemDecoration(GridItemSpaceDecoration(DisplayUtil.dip2px(activity, 2f), 3))
        mAdapter = CollGridVideoAdapter(activity)
        recyclerView.adapter = mAdapter
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val videoList = mAdapter?.data as ArrayList<VideoInfo>
            open(PublicVideoActivity::class.java, hashMapOf(
                    "currentType" to 0,
                    "videoList" to videoList,
                    "position" to position,
                    "isMine" to true
            ))
        }
        mAdapter?.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { _, _, position ->
            IosAlertDialog(mContext).setLayout(0).resetViews().setTitle("确认取消收藏？").setNegativeButton("取消", R.color.white, null).setPositiveButton("确认", R.color.white,
                    View.OnClickListener { p.toSocialCollect(mAdapter?.data!![position] as VideoInfo) }).show()
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            true
        }
    }

    override fun onClick(v: View) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        p.collectWorkList(page)
    }


    // Reloads from page 1 rather than removing one item, so the grid then matches the server list.
    fun cancelColl() {
        page = 1
        p.collectWorkList(page)
        ToastUtil.showShort(activity, "取消收藏成功")
    }

    // Example: after a refresh, page is 1, so the list replaces the grid and the empty view shows
    // only if the list is empty; page becomes 2. The next load-more then fetches page 2, setData
    // appends it, and page becomes 3.
    fun setData(data: List<VideoInfo>) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        if (page > 1) {
            mAdapter?.addData(data)
        } else {
            mAdapter?.setNewData(data)
            if (data.isEmpty()) {
                llNoData.visibility = View.VISIBLE
            } else {
                llNoData.visibility = View.GONE
            }

        }
        page++
    }

    // Requests the current value of page, which setData has already moved past the last page
    // loaded.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        p.collectWorkList(page)
    }

    companion object {
        /**
         * Returns a new fragment with an empty arguments bundle.
         */
        fun getInstance(title: String): NorFragment {
            val fra = NorFragment()
            val bundle = Bundle()
            fra.arguments = bundle
            return fra
        }
    }
}
