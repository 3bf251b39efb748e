/*
 * Shows the user's collected videos in a three-column grid, with pull-to-refresh, load-more, a tap
 * that opens a player and a long press that asks to uncollect. initData starts an automatic
 * refresh. onRefresh clears the list, sets pageIndex back to 1 and calls p.collectWorkList(). Each
 * loaded page comes back through addData, which appends it and ends the spinner. updateEmptyState
 * ends paging as having no more data and shows or hides the empty view from the whole list. A
 * successful uncollect reruns the full refresh.
 */
package com.bririza.miaomiaovr.user.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.android.base.frame.fragment.BaseMvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.ToastUtils2
import com.android.base.view.recycler.decoration.GridItemSpaceDecoration as GridSpacingItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.user.adapter.CollGridVideoAdapter as GridVideoAdapter
import com.bririza.miaomiaovr.image.AlertDialogBuilder
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.user.login.MineVideoCollPresenter
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import kotlinx.android.synthetic.main.fragment_coll_vr.*

/**
 * 收藏视频列表fragment
 * 网格展示收藏的视频，长按可取消收藏
 */
class CollVideoFragment : BaseMvpFragment<MineVideoCollPresenter>(), View.OnClickListener, OnRefreshListener,
    OnLoadMoreListener {

    // Built lazily on first use, so mContext must already be set when setupRecyclerView first
    // touches it.
    private val adapter:GridVideoAdapter by lazy { GridVideoAdapter(mContext) }
    // The span count of 3 must match the column count given to the spacing decoration in
    // setupRecyclerView, or the gaps will not line up.
    private val layoutManager:GridLayoutManager by lazy { GridLayoutManager(activity,3) }

    companion object {
        fun newInstance(): CollVideoFragment {
            return CollVideoFragment().apply {
                // An empty Bundle is attached, and this fragment reads no arguments from it.
                arguments = Bundle()
            }
        }
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int = R.layout.fragment_coll_vr

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both pull gestures route back to this fragment's onRefresh and onLoadMore.
        refreshLayout.setOnLoadMoreListener(this)
        refreshLayout.setOnRefreshListener(this)
        setupRecyclerView()
    }

    override fun initData(savedInstanceState: Bundle?, view: View?) {
        // autoRefresh fires onRefresh through the listener, so the first load follows the same
        // path as a manual pull.
        refreshLayout.autoRefresh()
    }

    override fun onClick(v: View?) {
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(GridSpacingItemDecoration(DisplayUtils.dp2px(activity,2f),3))
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object:BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
               // The whole loaded list and the tapped index are handed over, not just one item,
               // with isMine set to true.
               val data = adapter.data as ArrayList<VideoInfo>
                open(PublicVideoActivity::class.java, mapOf("currentType" to 0, "videoList" to data , "position" to position,"isMine" to true))
            }
        })
        //设置长按事件
        adapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener{
            override fun onItemLongClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int): Boolean {
                AlertDialogBuilder(mContext)
                    .setLayout(0)
                    .resetViews()
                    .setTitle("确认取消收藏？")
                    .setNegativeButtonWithColor("取消",
                        R.color.white, null)
                    .setPositiveButtonWithColor("确认",
                        R.color.white, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // i is captured at the long press, so the item sent is whichever
                                // sits at that index in adapter.data when confirm is tapped.
                                p.toSocialCollect(adapter.data.get(i))
                            }
                        })
                    .show()
                // Returning true consumes the long press, so the item click does not also fire.
                return true
            }

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // This clears the no-more-data state that updateEmptyState sets, so load-more works again
        // after a refresh.
        refreshLayout.resetNoMoreData()
        // With auto load-more off, load-more only runs on an explicit pull.
        refreshLayout.setEnableAutoLoadMore(false)
        // Refresh, load-more and uncollect all call collectWorkList with no page argument.
        // A refresh starts again from the first page with an empty list.
        p.pageIndex = 1
        // This is needed because addData only appends; without it a refresh would duplicate the
        // old items.
        adapter.setNewData(null)
        p.collectWorkList()
    }

    fun onCancelCollSuccess() {
        // The list is reloaded from page 1 rather than having the single item removed locally.
        onRefresh(refreshLayout)
        ToastUtils2.show(activity,"取消收藏成功")
    }

    fun addData(list: List<VideoInfo>) {
        // Ends the refresh or the load-more that this page answers.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // Appends to whatever is already shown, so the order of pages depends on the order of
        // calls.
        adapter.addData(list)
        llNoData.visibility = View.GONE
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageIndex is not changed here.
        p.collectWorkList()
    }

    fun updateEmptyState() {
        refreshLayout.finishRefresh()
        // Marks paging as finished, so further load-more pulls stop until onRefresh calls
        // resetNoMoreData.
        refreshLayout.finishLoadMoreWithNoMoreData()
        // Checks the whole adapter list, not only the last page, so an empty final page after
        // earlier pages keeps the empty view hidden.
        if(adapter.data.isEmpty()){
            llNoData.visibility = View.VISIBLE
        } else {
            llNoData.visibility = View.GONE
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
