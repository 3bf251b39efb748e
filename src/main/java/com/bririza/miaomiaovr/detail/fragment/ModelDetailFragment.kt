/*
 * Shows another user's profile page: a collapsing header with avatar, background and stats, a
 * two-tab pager of video fragments, and a bottom action sheet for share, report and block. A
 * ModelArgument bus event records userId and workId. initData or onUserVisible then copies userId
 * into the presenter and calls loadModelInfo. The presenter's callbacks refreshProfileView (full
 * render) and refreshProfileView1 (follow state only) read getP().modelInfo. The follow and chat
 * buttons share one row whose widths switch between 154/0 dp and 77/77 dp, and lp2.width doubles
 * as the follow state. The flash and loadStatus flags decide whether becoming visible triggers
 * another load.
 */
package com.bririza.miaomiaovr.detail.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.android.base.annotation.click.ClickIds
import com.android.base.frame.contract.RefreshView
import com.android.base.frame.fragment.BaseMvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.ScreenUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.view.viewpager.TabPagerAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.umeng.socialize.UMShareAPI
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.detail.IModelDetailIView
import com.bririza.miaomiaovr.detail.presenter.ModelDetailPresenter
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.model.event.ModelArgument
import com.bririza.miaomiaovr.model.event.RefreshModelDetailEvent
import com.bririza.miaomiaovr.model.event.ShowShareBottomSheetEvent
import com.bririza.miaomiaovr.model.event.UnLoginEvent
import com.bririza.miaomiaovr.newmsg.activity.ChatActivity
import com.bririza.miaomiaovr.report.activity.ReportUserActivity
import com.bririza.miaomiaovr.view.dialog.ContactDialog
import com.bririza.miaomiaovr.view.dialog.DaShangDialog
import com.bririza.miaomiaovr.view.dialog.DaShangFailDialog
import kotlinx.android.synthetic.main.fragment_model_detail.*
import kotlin.math.abs

class ModelDetailFragment : BaseMvpFragment<ModelDetailPresenter>(), View.OnClickListener, RefreshView, AppBarLayout.OnOffsetChangedListener, IModelDetailIView {


    /**
     * Drives the row from the 154/0 layout to 77/77: values 0..77 become chat width b and follow
     * width 154-b, so at b=30 chat is 30 dp and follow 124 dp, always summing to 154 dp.
     */
    private val anim = ValueAnimator.ofInt(0, 77)
    /**
     * Reverse of anim: chat width 77-b and follow width 77+b, so at b=77 chat reaches 0 dp and
     * follow 154 dp.
     */
    private val anim1 = ValueAnimator.ofInt(0, 77)
    /**
     * Lazy because the synthetic view exists only after inflation, so the first access must come
     * after the view is created. The same LayoutParams object is mutated and set back on each
     * change.
     */
    private val lp1 by lazy {
        tvEditProfile.layoutParams as LinearLayout.LayoutParams
    }
    /**
     * Its width is read by the follow click handler: 0 means the row is in the not-following
     * layout.
     */
    private val lp2 by lazy {
        tv_chat.layoutParams as LinearLayout.LayoutParams
    }

    /**
     * Loaded in setUpAnimation and passed to startAnimation by showView and hideView, so
     * setUpAnimation must run before either of them.
     */
    private var fadeIn: Animation? = null
    private var fadeOut: Animation? = null
    private var outToBottom: Animation? = null
    private var inFromBottom: Animation? = null
    /**
     * Screen width in pixels, set in initView; the base width when the header image is stretched
     * during pull-down.
     */
    private var mScreenWidth = 0

    /**
     * Index 0 is the public video grid and index 1 the DetailVideoView, matching mTitles and the
     * tab picked from simpleUser.type.
     */
    private var mFragments: ArrayList<Fragment>? = null

    private var publicVideoFragment: VideoGridFragment? = null
    private var secretVideoFragment: DetailVideoView? = null

    /**
     * Last non-zero user id from a ModelArgument; copied into the presenter's modelUserId before
     * each load.
     */
    private var userId = 0
    private var workId = 0

    /**
     * Set when a ModelArgument brings a workId different from the stored one. It forces a reload
     * on the next onUserVisible, which then clears it.
     */
    private var flash = false  //重新刷新

    /**
     * False from the moment a load is requested until refreshProfileView runs; while false,
     * onUserVisible requests the load again.
     */
    private var loadStatus = false  // 是否刷新过页面数据了

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // userId 0 resets every profile view to empty or default content and clears both video
        // fragments, leaving the stored ids as they were. Any other userId only records the ids,
        // and loading waits for onUserVisible. Example: stored workId 5 and event workId 5 give
        // flash false; event workId 7 gives true.
        Bus.observe<ModelArgument>().subscribe {
            if (it.userId == 0) {
                iv_small_avatar.setImageBitmap(null)
                tvBottomName.text = ""
                tvModelNum.text = "暂无喵牌"
                tvBottomNum.text = ""
                ImageLoadUtil.loadAvatar(mContext, "", ivAvatar)
                mIvHeader.setImageResource(R.mipmap.bg_detail_top)
                tvNickname.text = ""
                ivSex.setImageResource(R.mipmap.ic_female)

                tvSex.text = ""
                tvAge.text = ""
                tvSmallFocus.visibility = View.GONE
                tvEditProfile.text = ""

                tvConstellation.text = ""
                tvAreaCity.text = ""
                tvIntro.text = ""
                tvLikeCount.text = "0"
                tvFansCount.text = "0"
                tvFocusCount.text = "0"

                publicVideoFragment?.clearData()
                secretVideoFragment?.clearData()
            } else {
                userId = it.userId
                flash = workId != it.workId
                workId = it.workId
            }
        }.registerInBus(this)
    }

    /**
     * Supplies the SmartRefreshLayout found by id in the inflated view.
     */
    override fun getRefreshLayout(): SmartRefreshLayout {
        return mView.findViewById(R.id.mRefreshLayout)
    }


    /**
     * Narrows the result to the hosting Activity, so it is null once the fragment is detached; the
     * dp2px calls below pass this value.
     */
    override fun getContext(): Activity? {
        return activity
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }


    /**
     * Reloads only when the work id changed or the last load has not rendered yet. Both video
     * fragments then receive the new user id through setParam.
     */
    override fun onUserVisible() {
        super.onUserVisible()
        if (flash || !loadStatus) {
            getP().modelUserId = userId
            loadUserInfo2()
            publicVideoFragment?.setParam(getP().modelUserId)
            secretVideoFragment?.setParam(getP().modelUserId)
            flash = false
        }
    }

    /**
     * Clears loadStatus before requesting, so until refreshProfileView sets it again any
     * onUserVisible will request another load.
     */
    private fun loadUserInfo2() {
        loadStatus = false
        getP().loadModelInfo()
    }

    /**
     * Tab titles; the order must match mFragments.
     */
    private val mTitles = arrayOf("短视频", "VR作品")


    /**
     * The order matters. The presenter id comes first because initView and initFragment read
     * getP().modelUserId. Animations load before any showView, fragments exist before the pager
     * adapter, and the first load follows. Clearing flash does not stop the first onUserVisible
     * from reloading while loadStatus is still false.
     */
    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        getP().modelUserId = userId

        setUpAnimation()

        initView()
        initFragment()
        initMagicIndicator()
        initListener()
        loadUserInfo2()
        flash = false

        anim.setDuration(300)
// 添加监听器，监听动画过程中值的实时变化
        anim.addUpdateListener { animation ->
//获取改变后的值
            val b = animation.animatedValue as Int
            // Widths are applied in a runnable posted to tvEditProfile, so each step lands in a
            // later UI message rather than inside the animator callback.
            tvEditProfile.post {
                lp2.width = DisplayUtils.dp2px(getContext(), b * 1f)
                tv_chat.setLayoutParams(lp2)

                lp1.width = DisplayUtils.dp2px(getContext(), (154 - b) * 1f)
                tvEditProfile.setLayoutParams(lp1)
            }
        }

        anim1.setDuration(300)
// 添加监听器，监听动画过程中值的实时变化
        anim1.addUpdateListener { animation ->
//获取改变后的值
            val b = animation.animatedValue as Int
            tvEditProfile.post {
                lp2.width = DisplayUtils.dp2px(getContext(), (77 - b) * 1f)
                tv_chat.setLayoutParams(lp2)

                lp1.width = DisplayUtils.dp2px(getContext(), (77 + b) * 1f)
                tvEditProfile.setLayoutParams(lp1)
            }
        }
        // The presenter toggles follow only when the width animation ends, not on click. A
        // cancelled animation still reaches onAnimationEnd per the Animator contract.
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                getP().toggleFollow()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }


        })
        anim1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                getP().toggleFollow()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }


        })
    }


    /**
     * When the logged-in user's id equals the profile id, the menu button and follow button are
     * hidden. With no login they stay visible. Load-more is turned off, leaving only
     * pull-to-refresh.
     */
    private fun initView() {
        StatusBarUtils.fitToolbar(mContext, mToolbar1)
        mScreenWidth = ScreenUtils.getScreenWidth(mContext)
        mRefreshLayout.setEnableLoadMore(false)

        if (UserStore.getUserInfo(mContext)?.id == getP().modelUserId) {
            ivAccount.setVisibility(View.INVISIBLE)
            tvEditProfile.setVisibility(View.INVISIBLE)
        }
    }

    /**初始化Fragment*/
    private fun initFragment() {
        // Both fragments are built with the user id known during initData; later ids reach them
        // through setParam in onUserVisible.
        mFragments = ArrayList()

        publicVideoFragment = VideoGridFragment.newInstance(0, getP().modelUserId)
        mFragments?.add(publicVideoFragment!!)

        secretVideoFragment = DetailVideoView.newInstance(getP().modelUserId)
        mFragments?.add(secretVideoFragment!!)
    }

    /**初始化tab*/
    private fun initMagicIndicator() {
        var adapter = TabPagerAdapter(mTitles, mFragments, childFragmentManager)
        // A limit of 3 exceeds the two pages, so both pages stay alive across tab switches.
        mViewPager.setOffscreenPageLimit(3)
        mViewPager.setAdapter(adapter)

        mMagicIndicator.setViewPager(mViewPager)
    }

    //点击事件
    @ClickIds(ids = [R.id.ivBack, R.id.ivAccount, R.id.shopListMaskView, R.id.ivContactTa, R.id.tvBottomShare, R.id.tvBottomReport, R.id.tvBottomBlack, R.id.tvSmallFocus, R.id.iv_chat])
    override fun onClick(v: View?) {
        // Views are matched by identity against the synthetic references. Block, small follow and
        // chat need a logged-in user; otherwise they send UnLoginEvent and return, so a blocked
        // attempt leaves the sheet open. Share, report and chat read modelInfo.simpleUser, so they
        // depend on a profile having been loaded.
        when (v) {

            ivBack -> {
                activity?.onBackPressed()
            }

            ivAccount -> {
                // Opens the action sheet over the dimming mask; tapping the mask or the contact
                // item closes it.
                showView(llShare)
            }

            shopListMaskView -> {
                hideView(llShare)
            }

            ivContactTa -> {
                hideView(llShare)
            }

            tvBottomShare -> {
                hideView(llShare)
                Bus.send(ShowShareBottomSheetEvent(getP().modelInfo.simpleUser.userId, getP().modelInfo.simpleUser.nickName, getP().modelInfo.simpleUser.avatarUrl))
            }

            tvBottomBlack -> {
                if (UserStore.getUserInfo(mContext) == null) {
                    Bus.send(UnLoginEvent())
                    return
                }

                hideView(llShare)
                getP().blockUser()
            }

            tvBottomReport -> {
                hideView(llShare)
                var intent = Intent(mContext, ReportUserActivity::class.java)
                intent.putExtra("USER_ID", getP().modelInfo.simpleUser.userId)
                startActivity(intent)
            }

            tvSmallFocus -> {
                if (UserStore.getUserInfo(mContext) == null) {
                    Bus.send(UnLoginEvent())
                    return
                }
                // Toggles through the presenter at once, without the width animation used by
                // tvEditProfile.
                getP().toggleFollow()
            }

            iv_chat -> {
                if (UserStore.getUserInfo(mContext) == null) {
                    Bus.send(UnLoginEvent())
                    return
                }
                var bun = Bundle()
                val simpleUser = getP().modelInfo.simpleUser
                bun.putString("userId", "miaovr" + simpleUser.userId)
                bun.putString("name", simpleUser.nickName)
                bun.putString("headImg", simpleUser.avatarUrl)
                startActivity(Intent(mContext, ChatActivity::class.java).putExtras(bun))
            }
        }
    }


    /**
     * Full render, which also sets loadStatus so onUserVisible stops reloading. An empty beautyId
     * shows the placeholder label in tvModelNum, while tvBottomNum gets the raw value. An empty
     * backimgUrl falls back to the configured userBgUrl, with bg_detail_top as placeholder. sex 0
     * selects the male icon and label; any other value selects female.
     */
    override fun refreshProfileView() {
        loadStatus = true
        ImageLoadUtil.loadAvatar(mContext, getP().modelInfo.simpleUser.avatarUrl, iv_small_avatar)
        tvBottomName.text = "" + getP().modelInfo.simpleUser.nickName
        val num = getP().modelInfo.simpleUser.beautyId.let { if (it.isNullOrEmpty()) "暂无喵牌" else it }
        tvModelNum.text = num
        tvBottomNum.text = getP().modelInfo.simpleUser.beautyId
        ImageLoadUtil.loadAvatar(mContext, getP().modelInfo.simpleUser.avatarUrl, ivAvatar)
        val header = getP().modelInfo.simpleUser.backimgUrl.let { if (it.isNullOrEmpty()) GlobalConfigStore.loadConfig(mContext).userBgUrl else getP().modelInfo.simpleUser.backimgUrl }
        ImageLoadUtil.loadFragmentImageWithPlaceholder(this, header, R.mipmap.bg_detail_top, mIvHeader)

        tvNickname.text = "" + getP().modelInfo.simpleUser.nickName

        ivSex.setImageResource(if (getP().modelInfo.simpleUser.sex == 0) R.mipmap.ic_male else R.mipmap.ic_female)

        tvSex.text = if (getP().modelInfo.simpleUser.sex == 0) "男" else "女"
        tvAge.text = getP().modelInfo.simpleUser.age.toString() + "岁"
        // Relation 1 or 3 is treated as already following: the small follow and chat icons hide,
        // the label reads unfollow, and both buttons are 77 dp. Otherwise the icons show unless
        // the profile is the logged-in user's own.
        if (getP().modelInfo.simpleUser.relation == 3 || getP().modelInfo.simpleUser.relation == 1) {
            tvSmallFocus.visibility = View.GONE
            iv_chat.visibility = View.GONE
        } else {
            //防止自己给自己私信
            var userInfo = UserStore.getUserInfo(mContext)
            if (userInfo != null && userInfo.id == getP().modelUserId) {
                tvSmallFocus.visibility = View.GONE
                iv_chat.visibility = View.GONE
            } else {
                tvSmallFocus.visibility = View.VISIBLE
                iv_chat.visibility = View.VISIBLE
            }
        }
        tvEditProfile.text = if (getP().modelInfo.simpleUser.relation == 3 || getP().modelInfo.simpleUser.relation == 1) "取消关注" else "+ 关注"

        if (getP().modelInfo.simpleUser.relation == 3 || getP().modelInfo.simpleUser.relation == 1) {
            lp1.width = DisplayUtils.dp2px(getContext(), 77F)
            lp2.width = DisplayUtils.dp2px(getContext(), 77F)
        } else {
            lp1.width = DisplayUtils.dp2px(getContext(), 154F)
            lp2.width = DisplayUtils.dp2px(getContext(), 0F)
        }

        tvEditProfile.setLayoutParams(lp1)
        tv_chat.setLayoutParams(lp2)

        // The listener is set again on each full render. State comes from lp2.width, not from
        // relation: 0 runs anim, anything else runs anim1. The label changes immediately, but
        // toggleFollow waits for the animation to end.
        tvEditProfile.setOnClickListener { p0 ->
            if (UserStore.getUserInfo(mContext) == null) {
                Bus.send(UnLoginEvent())
            } else {
                //判断当前的状态
                if (lp2.width == 0) {
                    tvEditProfile.setText("取消关注")
                    anim.start()
                } else {
                    tvEditProfile.setText("+ 关注")
                    anim1.start()
                }


            }
        }

        tv_chat.setOnClickListener { p0 ->

            var bun = Bundle()
            val simpleUser = getP().modelInfo.simpleUser
            // The chat id is the user id with the "miaovr" prefix, as for iv_chat.
            bun.putString("userId", "miaovr" + simpleUser.userId)
            bun.putString("name", simpleUser.nickName)
            bun.putString("headImg", simpleUser.avatarUrl)
            startActivity(Intent(mContext, ChatActivity::class.java).putExtras(bun))
        }


        tvConstellation.text = if (TextUtils.isEmpty(getP().modelInfo.simpleUser.constellation)) "未知星座" else getP().modelInfo.simpleUser.constellation
        // Joins area and city with a separator only when both exist. Area "A" with empty city
        // gives "A"; both empty gives the default text.
        var areaCityStr = ""

        if (!TextUtils.isEmpty(getP().modelInfo.simpleUser.area))
            areaCityStr += getP().modelInfo.simpleUser.area

        if (!TextUtils.isEmpty(getP().modelInfo.simpleUser.city)) {
            if (!TextUtils.isEmpty(getP().modelInfo.simpleUser.area)) areaCityStr += "▪"
            areaCityStr += getP().modelInfo.simpleUser.city
        }
        tvAreaCity.text = areaCityStr.let { if (it.isEmpty()) "北京市▪北京市" else it }
        tvIntro.text = if (TextUtils.isEmpty(getP().modelInfo.simpleUser.intro)) "未编辑个人简介" else getP().modelInfo.simpleUser.intro
        // tvFansCount takes followCnt and tvFocusCount takes fansCnt; refreshProfileView1 uses the
        // same mapping for tvFocusCount.
        tvLikeCount.text = getP().modelInfo.likeCnt.toString()
        tvFansCount.text = getP().modelInfo.followCnt.toString()
        tvFocusCount.text = getP().modelInfo.fansCnt.toString()

        // type 2 opens the second tab; any other type opens the first.
        if (getP().modelInfo.simpleUser.type == 2) {
            mViewPager.setCurrentItem(1)
        } else {
            mViewPager.setCurrentItem(0)
        }
    }

    /**
     * Lighter refresh after a follow change. It updates only the count, the follow label and the
     * button widths. Here tvSmallFocus is hidden for relation 1 or 3.
     */
    override fun refreshProfileView1() {
        // Leaves chat icon visibility, texts and images as they were; only follow-related views
        // change.
        tvFocusCount.text = getP().modelInfo.fansCnt.toString()

        if (getP().modelInfo.simpleUser.relation == 3 || getP().modelInfo.simpleUser.relation == 1) {
            tvSmallFocus.visibility = View.GONE
        } else {
            tvSmallFocus.visibility = View.VISIBLE
        }

        tvEditProfile.text = if (getP().modelInfo.simpleUser.relation == 3 || getP().modelInfo.simpleUser.relation == 1) "取消关注" else "+ 关注"

        if (getP().modelInfo.simpleUser.relation == 3 || getP().modelInfo.simpleUser.relation == 1) {
            lp1.width = DisplayUtils.dp2px(getContext(), 77F)
            lp2.width = DisplayUtils.dp2px(getContext(), 77F)

        } else {
            lp1.width = DisplayUtils.dp2px(getContext(), 154F)
            lp2.width = DisplayUtils.dp2px(getContext(), 0F)
        }
        tvEditProfile.setLayoutParams(lp1)
        tv_chat.setLayoutParams(lp2)
    }

    private fun initListener() {
        // RefreshModelDetailEvent reloads the profile only, not the video lists.
        mAppbarLayout.addOnOffsetChangedListener(this)
        Bus.observe<RefreshModelDetailEvent>()
                .subscribe {
                    loadUserInfo2()
                }.registerInBus(this)


        mRefreshLayout?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            // Pull-down parallax: the header moves by half the drag offset, and the toolbar fades
            // fully out at percent 1. Up to 100 px the header widens by the offset and shifts left
            // by half the extra to stay centred. For example, with a 1080 px screen and offset 40,
            // width is 1120 and left margin -20, with top margin -60 dp. Past 100 px the last size
            // stays.
            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                mIvHeader.translationY = offset.toFloat() / 2
                mToolbar1.alpha = 1 - Math.min(percent, 1f)
                if (offset <= 100) {
                    val layoutParams = mIvHeader.layoutParams
                    layoutParams.width = mScreenWidth + offset
                    (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                            -(layoutParams.width - mScreenWidth) / 2,
                            -DisplayUtils.dp2px(mContext, 60f), 0, 0)
                    mIvHeader.requestLayout()
                }
            }
        })
    }

    /**
     * Reloads the profile, then the videos of one fragment chosen by the presenter's pendingCount:
     * 0 reloads the public grid, 1 reloads DetailVideoView, and other values reload no videos.
     */
    override fun onRefresh() {
        loadUserInfo2()

        when (getP().pendingCount) {
            0 -> publicVideoFragment?.loadData()    //公开视频
            1 -> secretVideoFragment?.loadData2()    //私密视频
            else -> {

            }
        }
    }

    override fun onLoadMore() {
    }

    /**
     * When the dialog reports onDaShang, isBuyPrivate decides between asking the presenter to buy
     * the private contact and showing DaShangFailDialog.
     */
    override fun showDaShangDialog(money: Int, isBuyPrivate: Boolean) {
        val avatarUrl = getP().modelInfo.simpleUser.avatarUrl
        val userId = getP().modelInfo.simpleUser.userId
        DaShangDialog(mContext, avatarUrl, money, userId, object : DaShangDialog.DaShangListener {
            override fun onDaShang(balance: Int) {
                if (isBuyPrivate) {
                    getP().buyPrivateContact()
                } else {
                    DaShangFailDialog(mContext).show()
                }
            }
        }).show()
    }

    /**
     * Null or empty values become empty strings before reaching the dialog.
     */
    override fun showContactDialog(mobile: String?, wxId: String?) {
        val showMobile = if (mobile.isNullOrEmpty()) "" else mobile
        val waChatId = if (wxId.isNullOrEmpty()) "" else wxId
        ContactDialog(mContext, showMobile, waChatId).show()
    }

    /**
     * Forwards results to UMShareAPI so share flows started from this page can complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Drops every bus subscription registered with this fragment, both ModelArgument and
     * RefreshModelDetailEvent, then releases the share API.
     */
    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
        UMShareAPI.get(mContext).release()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_model_detail
    }


    /**
     * verticalOffset runs from 0 down to -totalScrollRange, and alpha is |255/total × offset|,
     * snapped to 255 at 190 or above. With total 600, offset -300 gives 127, and -450 gives 191,
     * which becomes 255. At full opacity the small avatar and chat icon show, plus small follow
     * unless relation is 1 or 3; below that they hide.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = appBarLayout.totalScrollRange
        mIvHeader.translationY = verticalOffset.toFloat()
        var alpha = abs(255f / totalScrollRange * verticalOffset).toInt()
        if (alpha >= 190) {
            alpha = 255
        }
        mToolbar1.setBackgroundColor(Color.argb(alpha, 32, 32, 32))
        //设置标题字显示和隐藏
        if (alpha >= 190) {
            val user = getP().modelInfo?.simpleUser
            if (user?.relation != 1 && getP().modelInfo?.simpleUser?.relation != 3) {
                tvSmallFocus.visibility = View.VISIBLE
            }
            iv_chat.visibility = View.VISIBLE
            iv_small_avatar.visibility = View.VISIBLE
        } else {
            iv_chat.visibility = View.GONE

            tvSmallFocus.visibility = View.GONE
            iv_small_avatar.visibility = View.INVISIBLE
        }
    }

    /**
     * Loads the four view animations once; showView and hideView reuse the same instances.
     */
    private fun setUpAnimation() {
        fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.common_fade_in)

        fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.common_fade_out)

        outToBottom = AnimationUtils.loadAnimation(mContext, R.anim.common_out_to_bottom)

        inFromBottom = AnimationUtils.loadAnimation(mContext, R.anim.common_in_from_bottom)
    }

    /**
     * 显示动画
     */
    private fun showView(view: View) {
        // clearAnimation first stops any running animation, so a quick reopen starts fresh while
        // the mask fades in and the sheet slides up.
        shopListMaskView.clearAnimation()
        shopListMaskView.startAnimation(fadeIn)
        shopListMaskView.visibility = View.VISIBLE

        view.clearAnimation()
        view.visibility = View.VISIBLE
        view.startAnimation(inFromBottom)
    }

    /**
     * 隐藏动画
     */
    private fun hideView(view: View) {
        // Visibility becomes GONE before the exit animations start on the mask and the sheet.
        shopListMaskView.clearAnimation()
        shopListMaskView.startAnimation(fadeOut)
        shopListMaskView.visibility = View.GONE


        view.clearAnimation()
        view.visibility = View.GONE
        view.startAnimation(outToBottom)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
