/*
 * Shows the signed-in user's profile page: a header with stats, three tabbed video grids, a
 * right-side drawer menu and a way to change the background image. initData first copies the
 * stored user into the presenter, then builds views, child fragments, tabs and listeners in that
 * order. The presenter's userInfo and its sex field (the selected page index) are shared across
 * these steps and onRefresh. Bus events toggle the guide animation and reload the user. Pull-down
 * and app-bar scrolling drive the header parallax and toolbar fade, and a picked image goes from
 * the picker through onActivityResult to p.uploadImage.
 */
package com.bririza.miaomiaovr.me.fragment

import android.app.Activity
import android.graphics.Color
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.aliyun.svideo.base.utils.FastClickUtil
import com.android.base.PickerImageEngine
import com.android.base.annotation.click.OnClick
import com.android.base.frame.extend.IRefresh
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.ScreenUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.view.viewpager.TabPagerAdapter as ViewPagerAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.google.android.material.appbar.AppBarLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.yanzhenjie.permission.AndPermission
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.me.activity.LookPicActivity
import com.bririza.miaomiaovr.me.activity.MyProfileActivity
import com.bririza.miaomiaovr.me.presenter.ProfilePresenter2 as PMe
import com.bririza.miaomiaovr.video.fragment.BuyVideoGridFragment
import com.bririza.miaomiaovr.video.fragment.NewVideoGridFragment
import com.bririza.miaomiaovr.model.event.DoAnimEvent
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent
import kotlinx.android.synthetic.main.fragment_mine.*
import java.util.ArrayList

class MeFragment : MVPFragment<PMe>(), View.OnClickListener, IRefresh, AppBarLayout.OnOffsetChangedListener {
    private val mTitles = arrayOf("我的创作", "我的影院", "我的VR")
    /**
     * Base width for stretching the header image while the refresh header is pulled; set once in
     * initData.
     */
    private var mScreenWidth: Int = 0

    /**
     * List order sets both tab order and the page indices that onRefresh switches on.
     */
    private var mFragments: ArrayList<Fragment>? = null
    private var buyVideoFragment: BuyVideoGridFragment? = null
    private var publicVideoFragment: NewVideoGridFragment? = null
    private var secretVideoFragment: MineVrVideoFragment? = null

    /**
     * Last value received from DoAnimEvent. showAnim does nothing while it is false, so selecting
     * page 0 shows the guide only after an event has enabled it.
     */
    private var isShow = false
    /**
     * Assigned near the end of initData; showAnim attaches it to iv_guide and starts it.
     */
    private lateinit var tAnim: TranslateAnimation
    private var headImagePath: String? = null
    /**
     * Passed back to the picker as selectionData, so the previous pick shows as already selected
     * when it reopens.
     */
    private var imageList: List<LocalMedia>? = null
    override fun getLayoutId() = R.layout.fragment_mine
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * Order matters: p.userInfo must be set before initView, initFragment and initMagicIndicator
     * read it, and initMagicIndicator needs the mFragments list built by initFragment.
     */
    override fun initData(savedInstanceState: Bundle?, view: View) {

        StatusBarUtils.fitToolbar(mContext, mToolbar)
        StatusBarUtils.fitToolbar(mContext, mToolbar1)

        p.userInfo = UserStore.getUserInfo(activity)

        mScreenWidth = ScreenUtils.getScreenWidth(mContext)

        // Only pull-down refresh is used, which is why onLoad is empty.
        mRefreshLayout.setEnableLoadMore(false)

        initView()

        initFragment()

        initMagicIndicator()

        initListener()


        val location = IntArray(2)

        //获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        iv_guide.getLocationOnScreen(location)

        val x = location[0]//iv_guide 的 x 位置

        val y = location[1]//iv_guide 的 y 位置

        // fromX and toX are both x, so the image moves only vertically. The Y values differ by 20,
        // giving a 20 px swing that lasts 500 ms in each direction.
        tAnim = TranslateAnimation(x.toFloat(), x.toFloat(), y.toFloat(), (y - 20).toFloat())
        tAnim.duration = 500

        tAnim.repeatCount = Animation.INFINITE//图片无限重复移动

        tAnim.repeatMode = Animation.REVERSE//图片往返移动


    }

    /**
     * The drawer stays locked closed until this unlocks it, and onDrawerClosed locks it again. The
     * ivAccount click is the only caller.
     */
    private fun openRightMenu() {
        mDrawerLayout.apply {
            openDrawer(Gravity.RIGHT)
            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT)
        }
    }

    fun isOPen(): Boolean {
        return mDrawerLayout.isDrawerOpen(Gravity.RIGHT)
    }

    fun closeRightMenu() {
        mDrawerLayout.closeDrawers()
    }

    /**
     * The configs load on the first and on every later visible moment.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        p.loadConfigs()
    }

    override fun onUserVisible() {
        super.onUserVisible()
        p.loadConfigs()
    }

    /**
     * With no user it returns before anything is created, leaving mFragments and all three page
     * fields null. onRefresh's safe calls then do nothing.
     */
    private fun initFragment() {
        val userInfo = p.userInfo ?: return

        mFragments = ArrayList()
        buyVideoFragment = BuyVideoGridFragment.newInstance(userInfo.id)
        publicVideoFragment = NewVideoGridFragment.newInstance(userInfo.id)
        secretVideoFragment = MineVrVideoFragment.newInstance(userInfo.id)
        mFragments?.add(publicVideoFragment!!)
        mFragments?.add(buyVideoFragment!!)
        mFragments?.add(secretVideoFragment!!)
    }

    /**
     * 初始化MagicIndicator
     */
    private fun initMagicIndicator() {
        if (p.userInfo == null) return
        val adapter = ViewPagerAdapter(mTitles, mFragments, childFragmentManager)
        // A limit of 3 keeps all three pages alive while switching tabs.
        mViewPager.offscreenPageLimit = 3
        mViewPager.adapter = adapter

        mMagicIndicator.setViewPager(mViewPager)


        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // p.sex holds the selected page index. onRefresh uses it to refresh only the
                // visible page, in mFragments order: 0 public, 1 bought, 2 VR.
                p.sex = position
                if (position == 0) {
                    showAnim()
                } else {
                    hideAnim()
                }

            }
        })
    }

    private fun showAnim() {
        if (isShow) {
            iv_guide.visibility = View.VISIBLE
            iv_guide.animation = tAnim

            tAnim.start()
        }
    }

    /**
     * Cancels the running animation and clears it before hiding, so the guide does not keep moving
     * while gone.
     */
    private fun hideAnim() {
        iv_guide.animation?.cancel()
        iv_guide.clearAnimation()
        iv_guide.visibility = View.GONE
    }

    /**
     * Profile fields are filled only when a token is stored. The right drawer starts locked and
     * gets a fresh MainMenuRightFragment placed in its container.
     */
    private fun initView() {
        if (UserStore.getToken(context) != null) {
            refreshProfileView()
        }

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT)
        val fm: FragmentManager = childFragmentManager

        val transaction: FragmentTransaction = fm.beginTransaction()

        val fragment: MainMenuRightFragment = MainMenuRightFragment()

        transaction.replace(R.id.fragment_rightmenu, fragment)

        transaction.commit()

    }

    /**
     * Fills every header and stat view from p.userInfo and returns early when it is null. Empty
     * fields get the placeholder texts shown below.
     */
    fun refreshProfileView() {
        val userInfo = p.userInfo ?: return
        mToolbarUsername?.setText("" + userInfo.nickName)
        tvModelNum.setText(if (userInfo.beautyId.isNullOrEmpty()) "请编辑您的个性喵牌" else userInfo.beautyId)

        ImageLoadUtil.loadAvatar(context, userInfo.avatarUrl, ivAvatar)
        // The user's own background URL wins. Otherwise the globally configured userBgUrl is used,
        // with bg_detail_top as the placeholder.
        ImageLoadUtil.loadFragmentImageWithPlaceholder(this, if (userInfo.backimgUrl.isNullOrEmpty()) {
            //使用全局配置的背景图
            GlobalConfigStore.loadConfig(activity).userBgUrl
        } else {
            //使用用户设置的背景图
            userInfo.backimgUrl
        }, R.mipmap.bg_detail_top, mIvHeader)


        tvNickname.setText("" + userInfo.nickName)

        // A sex value of 0 maps to male. Any other value, including unknown codes, maps to female.
        ivSex.setImageResource(if (userInfo.sex == 0) R.mipmap.ic_male else R.mipmap.ic_female)
        tvSex.setText(if (userInfo.sex == 0) "男" else "女")

        tvAge.setText("${userInfo.age}岁")

        tvConstellation.setText(if (TextUtils.isEmpty(userInfo.constellation)) "未知星座" else userInfo.constellation)

        // The separator is added only when both parts exist: area A and city B give "A▪B", only
        // city B gives "B", and neither falls back to the default text.
        var areaCity = ""
        if (!TextUtils.isEmpty(userInfo.area)) {
            areaCity += userInfo.area
            if (!TextUtils.isEmpty(userInfo.city)) areaCity += "▪"
        }
        if (!TextUtils.isEmpty(userInfo.city)) areaCity += userInfo.city
        tvAreaCity.setText(if (areaCity.isEmpty()) "北京市▪北京市" else areaCity)

        tvIntro.setText(if (TextUtils.isEmpty(userInfo.intro)) "快来编辑您的个人简介吧" else userInfo.intro)
        tvLikeCount.setText(userInfo.likeCnt.toString())
        tvFansCount.setText(userInfo.followCnt.toString())
        tvFocusCount.setText(userInfo.fansCnt.toString())

    }

    private fun initListener() {
        // Subscriptions registered with registerInBus(this) are released by Bus.unregister in
        // onDestroy.
        Bus.observe<DoAnimEvent>()
                .subscribe {
                    isShow = it.show
                    if (isShow) {
                        showAnim()
                    } else {
                        hideAnim()
                    }
                }
                .registerInBus(this)

        mAppbarLayout.addOnOffsetChangedListener(this)

        // Any RefreshUserInfoEvent triggers a new user load through the presenter.
        Bus.observe<RefreshUserInfoEvent>()
                .subscribe {
                    p.loadUserInfo()
                }
                .registerInBus(this)

        mDrawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // 内容区随抽屉滑出同步平移
                val content = mDrawerLayout.getChildAt(0)
                // Moves the content left by the visible drawer width. Example: a 300 px drawer at
                // slideOffset 0.5 shifts the content by -150 px.
                com.nineoldandroids.view.ViewHelper.setTranslationX(content, -drawerView.getMeasuredWidth() * slideOffset)
                content.invalidate()

            }

            override fun onDrawerOpened(drawerView: View) {

            }

            override fun onDrawerClosed(drawerView: View) {
                // Locks again after every close, so edge swipes cannot reopen the drawer.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT)
            }
        })

        mRefreshLayout?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                // The header image follows the pull at half speed. The overlay toolbar fades as
                // percent rises, e.g. percent 0.4 gives alpha 0.6, and anything at or above 1
                // gives alpha 0.
                mIvHeader.translationY = offset.toFloat() / 2
                mToolbar1.alpha = 1 - Math.min(percent, 1f)
                // Up to 100 px of pull the header also widens by the offset, and a negative left
                // margin of half the growth keeps it centred. Example: offset 60 gives width W+60
                // and left margin -30, with the top margin fixed at -60dp.
                if (offset <= 100) {
                    mIvHeader.layoutParams.apply {
                        width = mScreenWidth + offset
                        (this as ViewGroup.MarginLayoutParams).setMargins(-(width - mScreenWidth) / 2, -DisplayUtils.dp2px(mContext, 60f), 0, 0)
                    }
                    mIvHeader.requestLayout()
                }
            }
        })

        // The picker opens only after the camera and storage permissions are granted; a denial
        // does nothing.
        ivTopBg.setOnClickListener {
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted {
                        showPicSelector()
                    }
                    .onDenied {

                    }
                    .start()
        }

    }

    /**
     * verticalOffset runs from 0 down to -totalScrollRange, so alpha grows from 0 to 255 as the
     * bar collapses. Example: range 400 and offset -200 give 127.5, truncated to 127, applied to
     * both the toolbar background and the username text.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = appBarLayout.totalScrollRange
        mIvHeader.translationY = verticalOffset.toFloat()

        val scale = 255.0f / totalScrollRange * verticalOffset
        val alpha = Math.abs(scale).toInt()
        mToolbar1.setBackgroundColor(Color.argb(alpha, 32, 32, 32))
        mToolbarUsername.setTextColor(Color.argb(alpha, 255, 255, 255))

    }

    override fun getRefreshView(): SmartRefreshLayout = mView.findViewById(R.id.mRefreshLayout)
    /**
     * Reloads the user, then only the grid for the page index stored in p.sex. The safe calls skip
     * pages that were never created.
     */
    override fun onRefresh() {
        p.loadUserInfo()
        when (p.sex) {
            0 -> publicVideoFragment?.loadData()
            1 -> buyVideoFragment?.loadData()
            2 -> secretVideoFragment?.loadData()
        }

    }

    override fun onLoad() {
    }

    /**
     * Taps judged too fast by FastClickUtil are dropped. The three count views accept taps but
     * have no action.
     */
    @OnClick(R.id.tvEditProfile, R.id.ivAvatar, R.id.ivAccount, R.id.tvLikeCount, R.id.tvFansCount, R.id.tvFocusCount)
    override fun onClick(view: View?) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        when (view) {
            tvEditProfile -> open(MyProfileActivity::class.java)
            ivAvatar -> {

                startActivity(LookPicActivity::class.java)
                activity?.overridePendingTransition(R.anim.common_activity_in, R.anim.common_activity_out)
            }
            ivAccount -> openRightMenu()
            tvLikeCount -> {
            }
            tvFansCount -> {
            }
            tvFocusCount -> {
            }
        }
    }

    /**
     * 选择图片
     */
    private fun showPicSelector() {
        //Android Q 及以上传 MIME 类型，否则传后缀
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "image/png" else ".jpg"
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PickerImageEngine.getInstance())
                .imageSpanCount(4)
                .isCamera(true)
                .selectionMode(1)
                .isEnableCrop(true)
                .isPreviewImage(true)
                .imageFormat(type)
                .minimumCompressSize(100)
                .isCompress(true)
                .cropImageWideHigh(400, 1000)
                .withAspectRatio(3, 4)
                .hideBottomControls(true)
                .freeStyleCropEnabled(false)
                .showCropFrame(false)
                .showCropGrid(true)
                .isDragFrame(true)
                .rotateEnabled(false)
                .selectionData(imageList)
                .scaleEnabled(true)
                .forResult(188)//request code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 188 is handled; other request codes pass through to
        // super.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {

            imageList = PictureSelector.obtainMultipleResult(data)
            // The path is chosen in this order: compressed file, then cropped file, then the
            // original path. The upload runs only when the list and the chosen path are non-empty.
            headImagePath = if (imageList!![0].isCompressed) {
                imageList!![0].compressPath
            } else if (imageList!![0].isCut) {
                imageList!![0].cutPath
            } else {
                imageList!![0].path
            }
            if (!imageList.isNullOrEmpty()) {
                if (!headImagePath.isNullOrEmpty()) {

                    p.uploadImage(1, headImagePath)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the Bus subscriptions registered in initListener so events stop reaching this
        // fragment after it is destroyed.
        Bus.unregister(this)
    }

}
