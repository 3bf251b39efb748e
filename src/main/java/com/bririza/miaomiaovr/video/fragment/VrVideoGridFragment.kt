/*
 * Shows one user's videos in a two-column grid. The "type" argument picks which of the presenter's
 * lists is shown: 0 public, 1 secret, 2 bought. newInstance packs type and userId into the
 * arguments, and onViewCreated copies them into the presenter before it builds the grid. initData
 * then starts the first load. Taps open a player or ask the presenter for details, and Bus events
 * trigger reloads until Bus.unregister runs. The public methods refreshVideoData,
 * showPayTipDialog, showChargeDialog and toPlayVideo let callers push results and dialogs into
 * this view.
 */
package com.bririza.miaomiaovr.video.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.PrefUtils
import com.android.base.view.recycler.decoration.GridSpaceItemDecoration
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.me.presenter.PVideoGridVr
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.bririza.miaomiaovr.video.adapter.CusChildGridVideoAdapter
import com.bririza.miaomiaovr.view.dialog.ChargeDialog
import com.bririza.miaomiaovr.view.dialog.ChargeOrShareDialog
import com.bririza.miaomiaovr.view.dialog.PayTipDialog
import com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity
import kotlinx.android.synthetic.main.me_item_video.*

class VrVideoGridFragment : MVPFragment<PVideoGridVr>(), OnLoadMoreListener {

    // Null until onViewCreated creates it, hence the safe calls elsewhere.
    private var videoAdapter: CusChildGridVideoAdapter? = null

    // The last tapped secret or bought video, kept so onResume can fetch its details again after a
    // share.
    private var mVideoInfo: VideoInfo? = null

    companion object {
        /**
         * The keys "type" and "userId" must match the ones read in onViewCreated, or those reads
         * get 0.
         */
        fun newInstance(type: Int, userId: Int): VrVideoGridFragment {
            val fragment = VrVideoGridFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.me_item_video
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?, contentView: View) {
        // Pull-to-refresh is off, so the only gesture that loads is load-more through onLoadMore.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener(this)
        // The true flag is used here and for every event-driven reload; load-more passes false.
        p.load(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was built without newInstance.
        p.userId = arguments!!.getInt("userId")
        p.currentType = arguments!!.getInt("type")
        // The span count of 2 matches the column count given to the spacing decoration below.
        videoRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        videoAdapter = CusChildGridVideoAdapter(activity)
        videoRecyclerView.adapter = videoAdapter
        videoRecyclerView.addItemDecoration(GridSpaceItemDecoration(DisplayUtils.dip2px(context, 2f), 2))
        // position indexes the presenter list for the current type, which is the list
        // refreshVideoData copied into the adapter, so both stay aligned.
        videoAdapter?.setOnItemClickListener { adapter, view, position ->
            if (p.currentType == 0) {
                // Public videos pass the whole list plus the tapped position, always marked as
                // mine.
                open(PublicVideoActivity::class.java, hashMapOf(Pair("currentType", p.currentType),
                        Pair("videoList", p.videoPublicList),
                        Pair("position", position),
                        Pair("isMine", true)
                ))
            } else if (p.currentType == 1) {
                val videoSecretInfo = p.videoSecretList[position]
                // A secret video owned by the logged-in user plays at once; anyone else's goes
                // through getVideoDetail first.
                if (videoSecretInfo.modelInfo.userId == UserStore.getUserInfo(activity).id) {
                    toPlayVideo(videoSecretInfo)
                } else {
                    p.getVideoDetail(videoSecretInfo.simpleWork.workId, videoSecretInfo.simpleWork.title, videoSecretInfo.simpleWork.coverImg)
                }
                // Stored in both branches, so onResume can refetch it.
                mVideoInfo = p.videoSecretList[position]
            } else {
                val videoBuyInfo = p.videoBuyList[position]
                mVideoInfo = p.videoBuyList[position]
                p.getVideoDetail(videoBuyInfo.simpleWork.workId, videoBuyInfo.simpleWork.title, videoBuyInfo.simpleWork.coverImg)
            }
        }
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // After a successful share, reload the selected VR video's details and clear the flag
        if (PrefUtils.getObject(context, "TAG_ShareSuccessFlag") != null) {
            if ("share_success" == PrefUtils.getObject(context, "TAG_ShareSuccessFlag")) {
                if (mVideoInfo != null && mVideoInfo?.simpleWork != null) {
                    // Only VR videos (vrType 1) are refetched. Otherwise the flag stays set and is
                    // checked again on a later resume.
                    if (mVideoInfo?.simpleWork?.vrType == 1) {
                        p.getVideoDetail(mVideoInfo?.simpleWork?.workId!!, mVideoInfo?.simpleWork?.title, mVideoInfo?.simpleWork?.coverImg)
                        PrefUtils.put(context, "TAG_ShareSuccessFlag", null)
                    }
                }
            }
        }
    }

    private fun initListener() {
        // This event reloads only the bought list (type 2), while RefreshMyBuyVideoEvent below
        // reloads any type.
        Bus.observe<RefreshBuyVideoEvent>()
                .subscribe {
                    if (p.currentType == 2) {
                        p.load(true)
                    }
                }.registerInBus(this)

        Bus.observe<RefreshMyBuyVideoEvent>()
                .subscribe {
                    p.load(true)
                }.registerInBus(this)

        // For types 0, 1 and 2 a RefreshPublicVideoEvent does a full reload; any other type gets
        // no such subscription.
        when (p.currentType) {
            0 -> {
                Bus.observe<RefreshPublicVideoEvent>()
                        .subscribe {
                            p.load(true)
                        }.registerInBus(this)
            }
            1 -> {
                Bus.observe<RefreshPublicVideoEvent>()
                        .subscribe {
                            p.load(true)
                        }.registerInBus(this)
            }
            2 -> {
                Bus.observe<RefreshPublicVideoEvent>()
                        .subscribe {
                            p.load(true)
                        }.registerInBus(this)
            }
        }
    }

    fun loadData() {
        p.load(true)
    }

    fun loadMore() {
        p.load(false)
    }

    // Replaces the adapter contents with the presenter list for the current type; an unknown type
    // leaves the adapter unchanged.
    fun refreshVideoData() {
        when (p.currentType) {
            0 -> {
                videoAdapter?.replaceData(p.videoPublicList)
            }
            1 -> {
                videoAdapter?.replaceData(p.videoSecretList)
            }
            2 -> {
                videoAdapter?.replaceData(p.videoBuyList)
            }
        }

        // Example: an empty bought list gives size 0, so the no-data panel is shown.
        if (videoAdapter?.data?.size!! > 0) {
            llNoData.visibility = View.GONE
        } else {
            llNoData.visibility = View.VISIBLE
        }
    }

    // On confirm, canBuy true pays with coins through the presenter; false offers charging or
    // sharing for the same work instead.
    fun showPayTipDialog(workId: Int, videoInfo: VideoInfo, workTitle: String, canBuy: Boolean) {
        PayTipDialog(activity!!, videoInfo.price, videoInfo.buyExpireDays, object : PayTipDialog.IPayTipDialogListener {
            override fun confirm() {
                if (canBuy) {
                    p.toPayCoin(workId)
                } else {
                    showChargeOrShareDialog(workId, workTitle, videoInfo.simpleWork.coverImg)
                }
            }
        }).show()
    }

    fun showChargeOrShareDialog(workId: Int, workTitle: String, coverUrl: String) {
        ChargeOrShareDialog(activity!!, workId, workTitle, coverUrl).show()
    }

    // Shows the same price tip, but confirming always leads to the charge dialog for this workId.
    fun showChargeDialog(workId: Int, videoInfo: VideoInfo) {
        PayTipDialog(activity!!, videoInfo.price, videoInfo.buyExpireDays, object : PayTipDialog.IPayTipDialogListener {
            override fun confirm() {
                ChargeDialog(activity!!, workId).show()
            }
        }).show()
    }

    // VR videos (vrType 1) open the web player. Others with model info open the list player with a
    // one-item list at position 0. isMine compares user ids, and canRecord is true only when the
    // price is 0. Without model info, only the workId is passed.
    fun toPlayVideo(videoInfo: VideoInfo) {
        if (videoInfo.simpleWork.vrType == 1) {
            open(VRX5WebPlayerActivity::class.java, hashMapOf(Pair("videoInfo", videoInfo)))
        } else {
            if (videoInfo?.modelInfo != null) {
                val modelData = ArrayList<VideoInfo>()
                modelData.add(videoInfo)

                open(PublicVideoActivity::class.java, hashMapOf(Pair("currentType", p.currentType),
                        Pair("videoList", modelData),
                        Pair("position", 0),
                        Pair("isMine", videoInfo.modelInfo.userId == UserStore.getUserInfo(activity).id),
                        Pair("canRecord", videoInfo.price == 0)
                ))
            } else {
                open(PublicVideoActivity::class.java, hashMapOf(Pair("workId", videoInfo.workId)))
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // initListener runs again when the view is recreated, so its subscriptions end with the view.
        Bus.unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        loadMore()
        // Closes the load-more footer after 1500 ms, whether or not the load has finished by then.
        refreshlayout!!.finishLoadMore(1500)
    }
}
