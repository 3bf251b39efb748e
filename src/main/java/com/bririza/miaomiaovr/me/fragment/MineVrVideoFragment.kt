/*
 * Shows one user's works in a two-column grid fed by ModelWorksPresenter, with load-more paging
 * and pull-to-refresh switched off. newInstance puts the user id into the arguments, and
 * onViewCreated copies it into p.modelUserId while setting up the grid. The presenter keeps the
 * list in p.works. refreshVideoData and setNoMore are the calls that push its results back into
 * the views. Tapping a grid item opens VRX5WebPlayerActivity with that item.
 */
package com.bririza.miaomiaovr.me.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.view.recycler.decoration.GridSpaceItemDecoration
import com.eightbitlab.rxbus.Bus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.video.adapter.ChildGridVideoAdapter
import com.bririza.miaomiaovr.me.presenter.ModelWorksPresenter
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.user.activity.ServiceRecordActivity
import com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity
import kotlinx.android.synthetic.main.me_my_vr.*

class MineVrVideoFragment : MVPFragment<ModelWorksPresenter>(), OnLoadMoreListener {

    override fun getLayoutId(): Int {
        return R.layout.me_my_vr
    }

    companion object {
        /**
         * onViewCreated reads "userId" through arguments!!, so a fragment created without this
         * factory throws a NullPointerException there.
         */
        fun newInstance(userId: Int): MineVrVideoFragment {
            val args = Bundle()
            args.putInt("userId", userId)
            val fragment = MineVrVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Built lazily on first use, and that single instance stays the grid's adapter.
    private val videoAdapter by lazy {
        ChildGridVideoAdapter(mContext)
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, rootView: View?) {
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener(this)
        // The first request passes true; onLoadMore passes false for later requests.
        p.refresh(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        p.modelUserId = arguments!!.getInt("userId")
        videoRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        // Converts 2dp to pixels for the gaps, with a span count of 2 that matches the
        // GridLayoutManager.
        videoRecyclerView.addItemDecoration(GridSpaceItemDecoration(DisplayUtils.dp2px(context, 2f), 2))
        videoRecyclerView.adapter = videoAdapter.apply {
            setOnItemClickListener { _, _, position ->
                val data = p.works[position]
                toPlayVideo(data)
            }
        }
        initListener()
    }

    private fun initListener() {
        //服务记录
        tvInvitation.setOnClickListener {
            startActivity(ServiceRecordActivity::class.java)
        }
    }

    fun loadData() {
        // Clears any no-more-data state left by setNoMore so load-more works again after a reload.
        mRefreshLayout.setNoMoreData(false)
        p.refresh(true)
    }

    fun refreshVideoData() {
        videoAdapter.setNewData(p.works)
        // If the presenter's list is empty, for example the first request returns zero works,
        // llNoData is shown instead.
        if (videoAdapter.data.size > 0) llNoData.visibility = View.GONE
        else llNoData.visibility = View.VISIBLE
        // Ends the load-more spinner whether or not any new items arrived.
        mRefreshLayout.finishLoadMore()
    }

    fun toPlayVideo(videoInfo: VideoInfo) {
        open(
            VRX5WebPlayerActivity::class.java, mapOf(
                "videoInfo" to videoInfo
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        p.refresh(false)
    }

    fun setNoMore() {
        mRefreshLayout.finishLoadMoreWithNoMoreData()
    }

}
