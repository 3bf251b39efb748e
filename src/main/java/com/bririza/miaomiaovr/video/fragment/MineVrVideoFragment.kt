/*
 * Shows a two-column grid of one user's videos for one of three list types, with the lists
 * themselves held and loaded by the presenter. newInstance packs the type and user id into
 * arguments, and onViewCreated copies them into the presenter before wiring the grid, tap routing
 * and event-bus subscriptions. Loading goes through p.load, where true is the full-reload flag
 * throughout this class and false fetches the next page. refreshVideoData copies the presenter
 * list matching the type into the adapter, and toPlayVideo chooses which player screen opens.
 */
package com.bririza.miaomiaovr.video.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.view.recycler.decoration.GridSpaceItemDecoration
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.me.presenter.PVideoGridMineVr
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent
import com.bririza.miaomiaovr.user.activity.ServiceRecordActivity
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.bririza.miaomiaovr.video.adapter.ChildGridVideoAdapter
import com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity

import kotlinx.android.synthetic.main.me_my_vr.*

class MineVrVideoFragment : MVPFragment<PVideoGridMineVr>(), OnLoadMoreListener {

    // Lazy, so mContext is read only on first use, when onViewCreated assigns the adapter.
    private val videoAdapter by lazy {
        ChildGridVideoAdapter(mContext)
    }

    companion object {
        /**
         * The type picks the presenter list: 0 uses videoPublicList, 1 videoSecretList and 2
         * videoBuyList.
         */
        fun newInstance(type: Int, userId: Int) = MineVrVideoFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putInt("userId", userId)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.me_my_vr
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, parent: View) {

        // Only load-more paging is enabled, so pull-to-refresh never reloads this grid.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener(this)
        p.load(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the fragment has no arguments, so it must be built through newInstance;
        // an absent key reads as 0.
        p.userId = arguments?.getInt("userId")!!
        p.currentType = arguments?.getInt("type")!!
        videoRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        videoRecyclerView.addItemDecoration(GridSpaceItemDecoration(DisplayUtils.dip2px(context, 2f), 2))
        videoRecyclerView.adapter = videoAdapter
        // Type 0 passes the whole public list with the tapped position. Type 1 plays at once when
        // the model owner is the current user and otherwise fetches details. Any other type always
        // fetches details. A missing workId throws.
        videoAdapter?.setOnItemClickListener { adapter, view, position ->
            if (p.currentType == 0) {
                open(PublicVideoActivity::class.java, hashMapOf(
                        "currentType" to p.currentType,
                        "videoList" to p.videoPublicList,
                        "position" to position,
                        "isMine" to true
                ))
            } else if (p.currentType == 1) {
                val videoInfo = p.videoSecretList[position]
                if (videoInfo?.modelInfo != null && videoInfo?.modelInfo!!.userId == UserStore.getUserInfo(activity).id) {
                    toPlayVideo(videoInfo)
                } else {
                    p.getVideoDetail(videoInfo?.simpleWork?.workId ?: throw NullPointerException())
                }
            } else {
                val videoInfo = p.videoBuyList[position]
                p.getVideoDetail(videoInfo.simpleWork?.workId ?: throw NullPointerException())
            }
        }
        initListener()

    }

    private fun initListener() {
        // Every instance subscribes to this event, but only type 2 reloads on it.
        Bus.bus.ofType(RefreshBuyVideoEvent::class.java).subscribe(
                {
                    if (p.currentType == 2) {
                        p.load(true)
                    }
                }
        ).registerInBus(this)
        // Types 0, 1 and 2 each reload on the public refresh event; any other type subscribes to
        // nothing here.
        when (p.currentType) {
            0 -> {
                Bus.bus.ofType(RefreshPublicVideoEvent::class.java).subscribe(
                        {
                            p.load(true)
                        }
                ).registerInBus(this)
            }
            1 -> {
                Bus.bus.ofType(RefreshPublicVideoEvent::class.java).subscribe(
                        {
                            p.load(true)
                        }
                ).registerInBus(this)
            }
            2 -> {
                Bus.bus.ofType(RefreshPublicVideoEvent::class.java).subscribe(
                        {
                            p.load(true)
                        }
                ).registerInBus(this)
            }
        }
        tvInvitation.setOnClickListener { startActivity(ServiceRecordActivity::class.java) }
    }

    fun loadData() {
        p.load(true)
    }

    fun loadMore() {
        p.load(false)
    }

    fun refreshVideoData() {
        when (p.currentType) {
            0 -> {
                videoAdapter.replaceData(p.videoPublicList)
            }
            1 -> {
                videoAdapter.replaceData(p.videoSecretList)
            }
            2 -> {
                videoAdapter.replaceData(p.videoBuyList)
            }
        }
        // With a type outside 0..2 the adapter data is never replaced, so this shows whatever it
        // already held.
        if (videoAdapter.data.size > 0) llNoData.visibility = View.GONE else llNoData.visibility = View.VISIBLE
    }

    fun toPlayVideo(videoInfo: VideoInfo) {
        // vrType 1 goes to the web VR player. Otherwise a one-item list opens at position 0, with
        // isMine true when the model owner is the current user and canRecord true when the price
        // is 0; without modelInfo only the workId is passed.
        if (videoInfo.simpleWork.vrType == 1) {
            open(VRX5WebPlayerActivity::class.java, hashMapOf("videoInfo" to videoInfo))
        } else {
            if (videoInfo.modelInfo != null) {
                val videoList = arrayListOf<VideoInfo>()
                videoList.add(videoInfo)
                open(PublicVideoActivity::class.java, hashMapOf(
                        "currentType" to p.currentType,
                        "videoList" to videoList,
                        "position" to 0,
                        "isMine" to (videoInfo.modelInfo!!.userId == UserStore.getUserInfo(activity).id),
                        "canRecord" to (videoInfo.price == 0)
                ))
            } else {
                open(PublicVideoActivity::class.java, hashMapOf(
                        "workId" to videoInfo.workId
                ))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every bus subscription registered against this fragment in initListener, so events
        // stop reaching a destroyed view.
        Bus.unregister(this)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
        // Closes the loading footer after 1500 ms whether or not the next page has arrived.
        refreshLayout.finishLoadMore(1500)
    }
}
