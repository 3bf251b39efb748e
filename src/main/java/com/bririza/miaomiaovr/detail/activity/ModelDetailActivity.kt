/*
 * Shows a user's profile page with a header, follow and chat buttons, two video tabs and a bottom
 * action sheet. initData stores the user id from the Intent in the presenter, builds the
 * animations, views, fragments, tab pager and listeners, and then asks the presenter to load. The
 * presenter calls back through the IModelDetailIView methods (refreshProfileView,
 * refreshProfileView1, showContactDialog, showDaShangDialog), which read p.model. The follow and
 * chat buttons share a fixed 154dp width, and two ValueAnimators shift that width between them
 * before calling toggleFollow. The app bar offset and the pull-to-refresh drag move the header
 * image and set the toolbar's opacity, while event-bus subscriptions reload the page or open the
 * share panel until onDestroy unregisters them.
 */
package com.bririza.miaomiaovr.detail.activity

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
import com.android.base.frame.extend.IRefresh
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
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.detail.IModelDetailIView
import com.bririza.miaomiaovr.detail.fragment.VideoGridFragment
import com.bririza.miaomiaovr.video.fragment.VrVideoGridFragment
import com.bririza.miaomiaovr.detail.presenter.PModelDetail
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.model.event.RefreshModelDetailEvent
import com.bririza.miaomiaovr.model.event.ShowShareBottomSheetEvent
import com.bririza.miaomiaovr.model.event.UnLoginEvent
import com.bririza.miaomiaovr.newmsg.activity.ChatActivity
import com.bririza.miaomiaovr.report.activity.ReportUserActivity
import com.bririza.miaomiaovr.view.dialog.ContactDialog
import com.bririza.miaomiaovr.view.dialog.DaShangDialog
import com.bririza.miaomiaovr.view.dialog.DaShangFailDialog
import kotlinx.android.synthetic.main.activity_model_detail.*

class ModelDetailActivity : MVPActivity<PModelDetail>(), View.OnClickListener, IRefresh, AppBarLayout.OnOffsetChangedListener, IModelDetailIView {
    // Load-more is turned off in initView, so this layout only triggers onRefresh.
    override fun getRefreshView(): SmartRefreshLayout = findViewById(R.id.mRefreshLayout)

    override fun getLayoutId() = R.layout.activity_model_detail

    override fun showToolBarType(): ETitleType =
            ETitleType.OVERLAP_TITLE

    // These four are lateinit and are filled by setUpAnimation, which initData runs before any
    // showView or hideView call can happen.
    private lateinit var fadeInAnimation: Animation
    private lateinit var fadeOutAnimation: Animation
    private lateinit var outToBottomAnimation: Animation
    private lateinit var inFromBottomAnimation: Animation
    // Set in initView; onHeaderMoving uses it as the base width when it stretches the header
    // image.
    private var screenWidth: Int = 0
    // Index 0 is the short-video grid and index 1 is the VR grid; titles and the setCurrentItem
    // calls in refreshProfileView depend on this order.
    private var fragments: ArrayList<Fragment>? = null
    private var publicVideoFragment: VideoGridFragment? = null
    private var secretVideoFragment: VrVideoGridFragment? = null
    // Tab labels, in the same order as the fragments list.
    private val titles = arrayOf("短视频", "VR作品")

    // Lazy, so the view lookup happens only after the layout is inflated. The same params objects
    // are changed in place and assigned back by the animators and both refresh methods.
    private val editProfileParams: LinearLayout.LayoutParams by lazy { tvEditProfile.layoutParams as LinearLayout.LayoutParams }
    private val chatParams: LinearLayout.LayoutParams by lazy { tv_chat.layoutParams as LinearLayout.LayoutParams }
    // Runs 0 to 77. Each frame sets chat to value dp and follow to 154 - value dp, so the pair
    // always adds up to 154dp. For example, at 38 chat is 38dp and follow is 116dp.
    private val expandAnimator = ValueAnimator.ofInt(0, 77)
    // Also runs 0 to 77, but in reverse: chat becomes 77 - value and follow becomes 77 + value, so
    // at 77 chat is 0 and follow is back to 154dp.
    private val collapseAnimator = ValueAnimator.ofInt(0, 77)


    // modelUserId must be set before initView, which compares it with the logged-in user, and
    // before initFragment, which passes it to both grids. initFragment must also run before
    // initMagicIndicator, which hands the list to the adapter.
    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to 0 when the Intent has no "userId" extra.
        p.modelUserId = intent.getIntExtra("userId", 0) //获取用户id
        setUpAnimation()
        initView()
        initFragment()
        initMagicIndicator()
        initListener() //初始化监听
        p.loadUserInfo()   // 获取数据
    }

    private fun initView() {
        StatusBarUtils.fitToolbar(mContext, mToolbar1)
        screenWidth = ScreenUtils.getScreenWidth(mContext)
        mRefreshLayout.setEnableLoadMore(false)
        // On the user's own profile the account menu and follow button are hidden. This only
        // happens when someone is logged in and the ids match.
        if (UserStore.getUserInfo(this)?.id == p.modelUserId) {
            ivAccount.setVisibility(View.INVISIBLE)
            tvEditProfile.setVisibility(View.INVISIBLE)
        }
        expandAnimator.setDuration(300)
        expandAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            // post queues the width change on the view's message queue instead of applying it
            // inside the animator callback.
            tvEditProfile.post {
                chatParams.width = DisplayUtils.dp2px(context, value.toFloat())
                tv_chat.layoutParams = chatParams
                editProfileParams.width = DisplayUtils.dp2px(context, (154 - value).toFloat())
                tvEditProfile.layoutParams = editProfileParams
            }
        }
        collapseAnimator.setDuration(300)
        collapseAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            tvEditProfile.post {
                chatParams.width = DisplayUtils.dp2px(context, (77 - value).toFloat())
                tv_chat.layoutParams = chatParams
                editProfileParams.width = DisplayUtils.dp2px(context, (77 + value).toFloat())
                tvEditProfile.layoutParams = editProfileParams
            }
        }
        // The follow request is sent only when the width animation ends. On Android,
        // onAnimationEnd also runs after a cancel.
        expandAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                p.toggleFollow()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        collapseAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                p.toggleFollow()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    private fun initFragment() {
        fragments = ArrayList()
        publicVideoFragment = VideoGridFragment.newInstance(0, p.modelUserId) //短视频列表
        fragments?.add(publicVideoFragment!!)
        secretVideoFragment = VrVideoGridFragment.newInstance(1, p.modelUserId)  //VR视频列表
        fragments?.add(secretVideoFragment!!)
    }

    private fun initMagicIndicator() {
        val adapter = TabPagerAdapter(titles, fragments, supportFragmentManager)
        // With only two pages, a limit of 3 keeps both grid fragments alive.
        mViewPager.setOffscreenPageLimit(3)
        mViewPager.setAdapter(adapter)
        mMagicIndicator.setViewPager(mViewPager)
    }

    @ClickIds(ids = [R.id.ivBack, R.id.ivAccount, R.id.shopListMaskView,
            R.id.ivContactTa, R.id.tvBottomShare,
            R.id.tvBottomReport, R.id.tvBottomBlack, R.id.tvSmallFocus, R.id.iv_chat])
    // Each branch matches the clicked view against a synthetic view property.
    override fun onClick(view: View?) {
        when (view) {
            ivBack -> {
                finish()
            }
            // Opens the action sheet llShare together with its mask; tapping the mask closes both.
            ivAccount -> {
                showView(llShare)
            }
            shopListMaskView -> {
                hideView(llShare)
            }
            ivContactTa -> { //联系Ta按钮（联系模特）
                hideView(llShare)
                p.getSecretInfo()
            }
            tvBottomShare -> {
                hideView(llShare)
                sharePanel.showSharePanel(p.model.simpleUser.userId,
                        p.model.simpleUser.nickName, p.model.simpleUser.avatarUrl)
            }
            tvBottomBlack -> {
                hideView(llShare)
                p.blockUser()
            }
            tvBottomReport -> {
                hideView(llShare)
                val intent = Intent(this, ReportUserActivity::class.java)
                intent.putExtra("USER_ID", p.model.simpleUser.userId)
                startActivity(intent)
            }
            tvSmallFocus -> {
                p.toggleFollow()    //关注
            }
            iv_chat -> {  //聊天
                val bundle = Bundle()
                val user = p.model.simpleUser
                // The chat id is "miaovr" followed by the numeric user id, the same format the
                // tv_chat listener uses.
                bundle.putString("userId", "miaovr" + user.userId)
                bundle.putString("name", user.nickName)
                bundle.putString("headImg", user.avatarUrl)
                startActivity(ChatActivity::class.java, bundle)
            }
        }
    }

    // Called after the profile loads. It fills the header, the bottom sheet, the follow and chat
    // buttons and the counters, then chooses the starting tab.
    override fun refreshProfileView() {
        ImageLoadUtil.loadAvatar(mContext, p.model.simpleUser.avatarUrl, iv_small_avatar)
        tvBottomName.setText("${p.model.simpleUser.nickName}")
        tvModelNum.setText(if (p.model.simpleUser.beautyId.isNullOrEmpty()) "暂无喵牌" else p.model.simpleUser.beautyId)
        tvBottomNum.setText(p.model.simpleUser.beautyId)

        ImageLoadUtil.loadAvatar(this, p.model.simpleUser.avatarUrl, ivAvatar)
        // When the user has no background, the configured userBgUrl is used; bg_detail_top is the
        // placeholder.
        ImageLoadUtil.loadImageWithPlaceholder(this,
                if (p.model.simpleUser.backimgUrl == null
                        || p.model.simpleUser.backimgUrl.isEmpty())
                    GlobalConfigStore.loadConfig(this).userBgUrl
                else
                    p.model.simpleUser.backimgUrl,
                R.mipmap.bg_detail_top, mIvHeader)
        tvNickname.setText("${p.model.simpleUser.nickName}")
        // sex 0 shows the male icon and "男"; any other value shows the female icon and "女".
        ivSex.setImageResource(if (p.model.simpleUser.sex == 0)
            R.mipmap.ic_male
        else
            R.mipmap.ic_female)
        tvSex.setText(if (p.model.simpleUser.sex == 0) "男" else "女")
        tvAge.setText(p.model.simpleUser.age.toString() + "岁")

        // relation 1 or 3 is treated as already followed, so the compact follow and chat buttons
        // stay hidden; they also stay hidden on one's own profile.
        if (p.model.simpleUser.relation == 3 || p.model.simpleUser.relation == 1) {
            tvSmallFocus.setVisibility(View.GONE)
            iv_chat.setVisibility(View.GONE)
        } else {
            val myUserInfo = UserStore.getUserInfo(mContext)
            if (myUserInfo != null && myUserInfo.id == p.modelUserId) {
                tvSmallFocus.setVisibility(View.GONE)
                iv_chat.setVisibility(View.GONE)
            } else {
                tvSmallFocus.setVisibility(View.VISIBLE)
                iv_chat.setVisibility(View.VISIBLE)
            }
        }

        tvEditProfile.setText(if (p.model.simpleUser.relation == 3 || p.model.simpleUser.relation == 1)
            "取消关注"
        else
            "+ 关注")

        // Followed state splits the width 77/77. Otherwise follow takes all 154dp and chat gets 0.
        // The click listener below reads chatParams.width to tell which state is current.
        if (p.model.simpleUser.relation == 3 || p.model.simpleUser.relation == 1) {
            editProfileParams.width = DisplayUtils.dp2px(context, 77f)
            chatParams.width = DisplayUtils.dp2px(context, 77f)
        } else {
            editProfileParams.width = DisplayUtils.dp2px(context, 154f)
            chatParams.width = DisplayUtils.dp2px(context, 0f)
        }
        tvEditProfile.layoutParams = editProfileParams
        tv_chat.layoutParams = chatParams

        // Reattached on every refresh. If no one is logged in it only sends UnLoginEvent.
        // Otherwise chat width 0 means not followed, so it expands, and any other width collapses.
        tvEditProfile?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (UserStore.getUserInfo(mContext) == null) {
                    //未登录
                    Bus.send(UnLoginEvent())
                } else if (chatParams.width == 0) {
                    //展开动画
                    tvEditProfile.text = "取消关注"
                    expandAnimator.start()
                } else {
                    //收缩动画
                    tvEditProfile.text = "+ 关注"
                    collapseAnimator.start()
                }
            }
        })

        tv_chat?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                val user = p.model.simpleUser
                bundle.putString("userId", "miaovr" + user.userId)
                bundle.putString("name", user.nickName)
                bundle.putString("headImg", user.avatarUrl)
                startActivity(ChatActivity::class.java, bundle)
            }
        })


        tvConstellation.setText(if (TextUtils.isEmpty(p.model.simpleUser.constellation)) "未知星座" else p.model.simpleUser.constellation)
        // Builds "area▪city", adding the separator only when both parts are present. For example,
        // area A with city B gives "A▪B", only city B gives "B", and neither gives the default
        // text.
        var string = ""
        if (!TextUtils.isEmpty(p.model.simpleUser.area)) {
            string += p.model.simpleUser.area
            if (!TextUtils.isEmpty(p.model.simpleUser.city)) {
                string += "▪"
            }
        }
        if (!TextUtils.isEmpty(p.model.simpleUser.city)) {
            string += p.model.simpleUser.city
        }
        tvAreaCity.setText(if (string.isEmpty()) "北京市▪北京市" else string)
        tvIntro.setText(if (TextUtils.isEmpty(p.model.simpleUser.intro)) "未编辑个人简介" else p.model.simpleUser.intro)
        tvLikeCount.setText(p.model.likeCnt.toString())
        tvFansCount.setText(p.model.followCnt.toString())
        tvFocusCount.setText(p.model.fansCnt.toString())


        // type 2 opens the VR tab (index 1); any other type opens the short-video tab.
        if (p.model.simpleUser.type == 2) {
            mViewPager.setCurrentItem(1)
        } else {
            mViewPager.setCurrentItem(0)
        }

    }

    private fun initListener() {
        mAppbarLayout.addOnOffsetChangedListener(this)

        // Each RefreshModelDetailEvent reloads the profile. registerInBus(this) ties the
        // subscription to this activity, and onDestroy releases it.
        Bus.observe<RefreshModelDetailEvent>()
                .subscribe {
                    p.loadUserInfo()
                }
                .registerInBus(this)

        Bus.observe<ShowShareBottomSheetEvent>()
                .subscribe { event -> sharePanel.showSharePanel(event.uid, event.title, event.coverUrl) }
                .registerInBus(this)
        mRefreshLayout?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            // While pulling down, the header moves by half the drag offset and the toolbar fades
            // as percent rises. For example, percent 0.4 gives alpha 0.6, and any percent from 1
            // up gives 0.
            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, height: Int, extendHeight: Int) {
                mIvHeader.setTranslationY(offset / 2f)
                mToolbar1.setAlpha(1 - Math.min(percent, 1f))
                // For offsets up to 100, the header widens by the offset. A negative left margin
                // of half the extra width keeps it centred. For example, offset 60 gives width
                // screen + 60 and left margin -30, with a fixed -60dp top margin.
                if (offset <= 100) {
                    val lp = mIvHeader.getLayoutParams()
                    lp.width = screenWidth + offset
                    (lp as ViewGroup.MarginLayoutParams).setMargins(-(lp.width - screenWidth) / 2, -DisplayUtils.dp2px(mContext, 60f), 0, 0)
                    mIvHeader.requestLayout()
                }
            }
        })
    }

    // Reloads the profile and then one grid, chosen by pendingCount: 0 reloads the short videos, 1
    // reloads the VR list, and any other value reloads neither.
    override fun onRefresh() {
        p.loadUserInfo()
        when {
            p.pendingCount == 0 -> publicVideoFragment?.loadData()
            p.pendingCount == 1 -> secretVideoFragment?.loadData()
        }
    }

    override fun onLoad() {}

    // The dialog's callback ignores type. It buys the private contact only when canBuy is true;
    // otherwise it shows the failure dialog.
    override fun showDaShangDialog(money: Int, canBuy: Boolean) {
        DaShangDialog(this, p.model.simpleUser.avatarUrl, money, p.model.simpleUser.userId, object : DaShangDialog.DaShangListener {
            override fun onDaShang(type: Int) {
                if (canBuy) {
                    p.buyPrivateContact()
                } else {
                    DaShangFailDialog(this@ModelDetailActivity).show()
                }
            }
        }).show()
    }

    // A smaller refresh than refreshProfileView. It updates only the fans counter, the compact
    // follow button and the follow/chat widths, using the same relation rule.
    override fun refreshProfileView1() {
        tvFocusCount.setText(p.model.fansCnt.toString())

        if (p.model.simpleUser.relation == 3 || p.model.simpleUser.relation == 1) {
            tvSmallFocus.setVisibility(View.GONE)
        } else {
            tvSmallFocus.setVisibility(View.VISIBLE)
        }

        tvEditProfile.setText(if (p.model.simpleUser.relation == 3 || p.model.simpleUser.relation == 1) "取消关注" else "+ 关注")
        if (p.model.simpleUser.relation == 3 || p.model.simpleUser.relation == 1) {
            editProfileParams.width = DisplayUtils.dp2px(context, 77f)
            chatParams.width = DisplayUtils.dp2px(context, 77f)
        } else {
            editProfileParams.width = DisplayUtils.dp2px(context, 154f)
            chatParams.width = DisplayUtils.dp2px(context, 0f)
        }
        tvEditProfile.layoutParams = editProfileParams
        tv_chat.layoutParams = chatParams
    }

    override fun getContext(): Activity = this

    // Null phone or WeChat values are passed as empty strings.
    override fun showContactDialog(tel: String?, wechat: String?) {
        ContactDialog(this@ModelDetailActivity, tel ?: "", wechat
                ?: "").show()
    }

    // Passes activity results on to UMShareAPI so its share and login callbacks can finish.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    // Drops every bus subscription registered with this activity and releases the UMShareAPI
    // instance.
    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
        UMShareAPI.get(this).release()
    }

    // verticalOffset runs from 0 (expanded) to -total (collapsed), and alpha is |255 / total ×
    // offset|. For example, total 500 and offset -400 give 204, which snaps to 255. From 190
    // upward the toolbar is opaque and shows the compact avatar, chat and follow controls.
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val total = appBarLayout.totalScrollRange
        mIvHeader.setTranslationY(verticalOffset.toFloat())
        var alpha = Math.abs(255f / total * verticalOffset)
                .toInt()
        if (alpha >= 190) {
            alpha = 255
        }
        mToolbar1.setBackgroundColor(Color.argb(alpha, 32, 32, 32))
        if (alpha >= 190) {
            // The compact follow button is shown only when relation is neither 1 nor 3; chat and
            // the avatar are shown either way.
            if (p.model?.simpleUser?.relation != 1
                    && p.model?.simpleUser?.relation != 3) {
                tvSmallFocus.setVisibility(View.VISIBLE)
            }
            iv_chat.setVisibility(View.VISIBLE)
            iv_small_avatar.setVisibility(View.VISIBLE)

        } else {
            iv_chat.setVisibility(View.GONE)
            tvSmallFocus.setVisibility(View.GONE)
            iv_small_avatar.setVisibility(View.INVISIBLE)

        }
    }

    /**
     * 动画初始化
     */
    private fun setUpAnimation() {
        // Loads the animations used by showView and hideView.
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.common_fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.common_fade_out)
        outToBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.common_out_to_bottom)
        inFromBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.common_in_from_bottom)

    }

    /**
     * 展示View
     */
    private fun showView(view: View) {
        // clearAnimation stops any running animation first, so repeated taps restart the fade
        // instead of stacking.
        shopListMaskView.clearAnimation()
        shopListMaskView.startAnimation(fadeInAnimation)
        shopListMaskView.visibility = View.VISIBLE

        view.clearAnimation()
        view.visibility = View.VISIBLE
        view.startAnimation(inFromBottomAnimation)
    }

    /**
     * 隐藏View
     */
    private fun hideView(view: View) {
        // The mask and the sheet are set to GONE together, and each then starts its out animation.
        shopListMaskView.clearAnimation()
        shopListMaskView.startAnimation(fadeOutAnimation)
        shopListMaskView.visibility = View.GONE

        view.clearAnimation()
        view.visibility = View.GONE
        view.startAnimation(outToBottomAnimation)
    }
}
