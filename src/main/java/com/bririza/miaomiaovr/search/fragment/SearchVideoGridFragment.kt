/*
 * Shows video search results in a two-column grid. The presenter holds the keyword, the page and
 * the list, and it calls back into setNewData, addData, finishLoadMore or showEmptyTip. A tapped
 * video opens a player with the current list, page and keyword. An OK result from that screen
 * removes the tapped item. A refresh event on the bus reloads from the first page until onDestroy
 * unregisters.
 */
package com.bririza.miaomiaovr.search.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.base.frame.extend.IRefresh
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.main.adapter.StaggeredGridAdapter
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent
import com.bririza.miaomiaovr.search.presenter.PSearchVideoGrid
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import kotlinx.android.synthetic.main.fragment_search_video.*

class SearchVideoGridFragment : MVPFragment<PSearchVideoGrid>(), IRefresh {

    override fun getRefreshView(): SmartRefreshLayout = mView.findViewById(R.id.refreshLayout)

    private var videoAdapter: StaggeredGridAdapter? = null
    // Position of the last tapped item; onActivityResult removes the item at this position, and it
    // starts at 0.
    private var clickPosition = 0
    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        search("")
    }

    // Stores the keyword every time, but loads from the first page only while the fragment is
    // visible to the user.
    fun search(keyword: String) {
        p?.keyword = keyword
        if (userVisibleHint) {
            p?.load(true)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_video

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        videoAdapter = StaggeredGridAdapter(mContext)
        videoRecyclerView.adapter = videoAdapter
        // Passes the adapter's current list, the tapped position, the presenter's page and the
        // keyword, so the opened screen starts from the same results the user sees.
        videoAdapter?.setOnItemClickListener { adapter, view, position ->
            clickPosition = position
            open(PublicVideoActivity::class.java, mapOf("currentType" to 0,
                    "videoList" to (videoAdapter?.data as ArrayList<VideoInfo>), "position" to position, "isMine" to false, "page" to p.page,
                    "form" to 1, "keyword" to p.keyword))
        }
        initListener()
    }

    /**
     * 监听刷新页面事件
     */
    private fun initListener() {
        Bus.observe<RefreshPublicVideoEvent>()
                .subscribe {
                    // The reload happens on every such event, whether or not the fragment is
                    // visible.
                    p?.load(true)
                }.registerInBus(this)
    }

    override fun onRefresh() {
        getRefreshView().setNoMoreData(false)
        p?.load(true)
    }

    override fun onLoad() {
        p?.load(false)
    }

    fun setNewData(videoList: List<VideoInfo>) {
        // New first-page data clears any earlier no-more-data state, so paging can continue.
        getRefreshView().setNoMoreData(false)
        videoAdapter?.setNewData(videoList)
    }

    fun addData(videoList: List<VideoInfo>) {
        // Appends a later page to the grid and ends the load-more animation.
        videoAdapter?.addData(videoList)
        getRefreshView().finishLoadMore()
    }

    // SearchVideoPresenter ends load-more here when a page comes back empty.
    fun finishLoadMore() {
        getRefreshView().finishLoadMore()
    }

    fun showEmptyTip() {
        // Shows the presenter's list, which a refresh that finds nothing leaves empty.
        videoAdapter?.setNewData(p.videoList)
        // Load-more stays off until the flag is cleared by onRefresh or setNewData.
        getRefreshView().finishLoadMoreWithNoMoreData()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Removes the item the user opened last, using the stored clickPosition.
            videoAdapter?.remove(clickPosition)
        }
    }


}
