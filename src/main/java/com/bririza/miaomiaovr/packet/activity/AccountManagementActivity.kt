/*
 * Runs the account screen for two wallets, 喵币 (tab 0) and 小鱼干 (tab 1), each with its own fragment
 * inside a ViewPager. The presenter's walletType follows the selected page; loadWallet fills the
 * presenter's walletInfo, and showDetail copies it into the header and the tab labels. Click
 * handling opens the top-up and cash-out screens, a year-month picker, and a bottom filter panel
 * over a fading mask. The filter and date choices go to the current fragment's loadByParam. A
 * RefreshAccountPageEvent on the bus reloads the wallet until onDestroy unregisters it.
 */
package com.bririza.miaomiaovr.packet.activity

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.android.base.annotation.click.ClickViews
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DateTimeUtil
import com.android.base.tools.StatusBarUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.flyco.tablayout.SlidingTabLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.common.webview.ERefreshWebType
import com.bririza.miaomiaovr.common.webview.WebViewActivity
import com.bririza.miaomiaovr.common.webview.WebViewParameter
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.model.event.RefreshAccountPageEvent
import com.bririza.miaomiaovr.packet.fragment.AccountManagementLeft
import com.bririza.miaomiaovr.packet.fragment.AccountManagementRight
import com.bririza.miaomiaovr.packet.presenter.WalletPresenter

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_account_management.*

/**
 * 账户管理
 */
class AccountManagementActivity : MVPActivity<WalletPresenter>(), View.OnClickListener {
    
    // These four animations are loaded in initAnimations, so showView and hideView must not run
    // before initData has run.
    private lateinit var fadeIn: Animation
    private lateinit var fadeOut: Animation
    private lateinit var outToBottom: Animation
    private lateinit var inFromBottom: Animation

    // Holds leftFragment then rightFragment, in the same order as the tab titles passed to
    // SlidingTabLayout.
    private var fragments: ArrayList<Fragment>? = null
    private var leftFragment: AccountManagementLeft? = null
    private var rightFragment: AccountManagementRight? = null
    
    // Rebuilt on every showPickTimeDialog call; the select callback reads it to dismiss the picker
    // it belongs to.
    var pvTime: TimePickerView? = null

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Pushes the top bar down by the status bar height so it sits below the status bar in the
        // overlapping title mode.
        val mLayoutParams = Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mLayoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        llTop.layoutParams = mLayoutParams

        // initAnimations comes first so the lateinit animations exist before any click can show or
        // hide a panel.
        initAnimations()
        initTabs()
        subscribeEvents()

        // Starts at 0 to match mViewPager.currentItem = 0 set in initTabs; onPageSelected keeps it
        // in step afterwards.
        p.walletType = 0
        loadData3()
    }

    private fun loadData3() {
        p.loadWallet()

    }

    private fun subscribeEvents() {
        // Each posted RefreshAccountPageEvent reloads the wallet; registerInBus ties the
        // subscription to this activity, so Bus.unregister in onDestroy ends it.
        val observable = Bus.observe<RefreshAccountPageEvent>()
        val refreshAccountSub = observable.subscribe { loadData3() }
        refreshAccountSub.registerInBus(this)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Page index doubles as wallet type: 0 selects the 喵币 panel and 1 the 小鱼干 panel in
                // onClick and hideFiltrateView.
                p.walletType = position
            }
        })
    }

    private fun initTabs() {
        fragments = ArrayList()

        val title = arrayOf("喵币", "小鱼干")
        // The first 8 characters of "yyyy年MM月dd日" are the year, 年, the month and 月, so only year
        // and month are shown.
        tvTimeScreen.text = DateTimeUtil.dateToString(Date(), "yyyy年MM月dd日").substring(0, 8)
        leftFragment = AccountManagementLeft.newInstance("")
        rightFragment = AccountManagementRight.newInstance("")

        fragments?.add(leftFragment!!)
        fragments?.add(rightFragment!!)

        val mMagicIndicator = findViewById<SlidingTabLayout>(R.id.mMagicIndicator)
        mMagicIndicator.setViewPager(mViewPager, title, this, fragments as ArrayList<Fragment>?)

        mViewPager.currentItem = 0

    }

    fun setLeftText(num: Int){
        val mMagicIndicator = findViewById<SlidingTabLayout>(R.id.mMagicIndicator)
        // The indicator's first child is cast to the LinearLayout that holds the tab views; tab 0
        // is the 喵币 tab.
        val layout = mMagicIndicator.getChildAt(0)
        val tabLayout = layout as LinearLayout
        val tabChild = tabLayout.getChildAt(0)
        val textView = tabChild.findViewById<TextView>(R.id.tv_tab_title)

        // 喵币
        val span1 = AbsoluteSizeSpan(12, true)
        val numberStr = "喵币 ($num)"
        val ss = SpannableString(numberStr)
        // Only the count part is set to 12dp. For num = 5 the text "喵币 (5)" has length 6, so the
        // span covers indices 2 to 6, the " (5)" after the two-character label.
        ss.setSpan(span1, 2, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ss
    }

    fun setRightText(num: Int) {
        val mMagicIndicator = findViewById<SlidingTabLayout>(R.id.mMagicIndicator)
        val layout = mMagicIndicator.getChildAt(0)
        val tabLayout = layout as LinearLayout
        // Tab 1 is the 小鱼干 tab; the span below starts at 3 because that label has three
        // characters.
        val tabChild = tabLayout.getChildAt(1)
        val textView = tabChild.findViewById<TextView>(R.id.tv_tab_title)

        // 小鱼干
        val span1 = AbsoluteSizeSpan(12, true)
        val numberStr = "小鱼干 ($num)"
        val ss = SpannableString(numberStr)
        ss.setSpan(span1, 3, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ss
    }

    override fun getLayoutId() = R.layout.activity_account_management

    @ClickViews(ids = [R.id.ivBack, R.id.ivHelp,
        R.id.rl_miao_bi, R.id.tvTopUp, R.id.rl_yu_gan, R.id.tvGetCash,
        R.id.tvTimeScreen, R.id.tvOtherScreen, R.id.shopListMaskView,
        R.id.tvTopUpRecord, R.id.tvConsume, R.id.tvIncome, 2131297590, R.id.tvWithdrawal])
    override fun onClick(v: View?) {
        // Views are matched by identity against the synthetic view references, so each id listed
        // in @ClickViews needs a branch here to do anything.
        if (v == ivBack) {
            finish()
        }else if (v == ivHelp) {
            WebViewActivity.showActivity(mContext, WebViewParameter
                    .WebParameterBuilder()
                    .setUrl(GlobalConfigStore.loadConfig(mContext).accountHelpUrl)
                    .setShowProgress(true)
                    .setCanHistoryGoBackOrForward(true)
                    .setReloadable(true)
                    .setCustomTitle("账户管理常见问题")
                    .setReloadType(ERefreshWebType.ClickRefresh)
                    .build())
        }else if(v == rl_miao_bi){
            open(ChargeActivity::class.java)
        }else if(v == tvTopUp){
            open(ChargeActivity::class.java)
        }else if(v == rl_yu_gan){
            open(GetCashActivity::class.java)
        }else if(v == tvGetCash){
            open(GetCashActivity::class.java)
        }else if(v == tvTimeScreen){
            showPickTimeDialog()
        }else if(v == shopListMaskView){
            hideFiltrateView()
        }else if(v == tvOtherScreen) {
            // Opens the filter panel of the wallet whose page is showing; any walletType other
            // than 0 or 1 opens nothing.
            if (p.walletType == 0) {
                showView(layoutMaoBi)
            }
            if (p.walletType == 1) {
                showView(layoutYuGan)
            }
        }else if(v == tvTopUpRecord){
            hideFiltrateView()
            // The 喵币 filters call leftFragment with codes 1 and 3, and the 小鱼干 filters call
            // rightFragment with 2 and 4; an empty first argument means no date.
            leftFragment?.loadByParam("", 1)
        }else if(v == tvConsume){
            hideFiltrateView()
            leftFragment?.loadByParam("", 3)
        }else if(v == tvIncome){
            hideFiltrateView()
            rightFragment?.loadByParam("", 2)
        }else if(v == tvWithdrawal){
            hideFiltrateView()
            rightFragment?.loadByParam("", 4)
        }
    }

    private fun hideFiltrateView() {
        // Closes only the panel of the current wallet type, which is the one tvOtherScreen opened.
        if (p.walletType == 0) {
            hideView(layoutMaoBi)
        }
        if (p.walletType == 1) {
            hideView(layoutYuGan)
        }
    }

    fun showDetail() {
        // Reads the presenter's walletInfo, so this is meaningful only after loadWallet has filled
        // it.
        val coinNumber = p.walletInfo.balance
        val fishNumber = p.walletInfo.fishBalance

        tv_coin_value.text = coinNumber.toString()
        // Fish are shown as money at ten fish per yuan: 125 fish gives "¥ 12.50".
        tv_money.text = String.format("¥ %.2f", fishNumber/10.0f)
        tv_fish_pool.text = "鱼塘：$fishNumber"

        // tab
        if (coinNumber > 0) {
            setLeftText(coinNumber)
        }
        if (fishNumber > 0){
            setRightText(fishNumber)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    private fun showPickTimeDialog() {

        val startDate = Calendar.getInstance()
        // Field 1 is Calendar.YEAR, so the earliest selectable date is January 1900 and the latest
        // is now.
        startDate.set(1, 1900)
        startDate.set(Calendar.MONTH, 0)

        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->

            tvTimeScreen.text = DateTimeUtil.dateToString(date, "yyyy年MM月dd日").substring(0, 8)

            // 筛选时间
            if (mViewPager.currentItem == 0) {
                // The date filter goes to the fragment on the visible page, with code 0 and the
                // date as "yyyy-MM-dd".
                leftFragment?.loadByParam(DateTimeUtil.dateToString(date, "yyyy-MM-dd"), 0)
            }else {
                rightFragment?.loadByParam(DateTimeUtil.dateToString(date, "yyyy-MM-dd"), 0)
            }
            pvTime?.dismiss()
        })
        .setDate(Calendar.getInstance())//系统时间
        .setRangDate(startDate, Calendar.getInstance())
        .setBgColor(ContextCompat.getColor(this, R.color.model_bg_light))
        .setTitleBgColor(ContextCompat.getColor(this, R.color.model_bg_light))
        .setTitleColor(Color.parseColor("#383838"))
        .setSubmitColor(Color.WHITE)
        .setType(booleanArrayOf(true, true, false, false, false, false)).setCancelColor(Color.WHITE)
        .setTextColorCenter(Color.WHITE)
        .build()

        pvTime?.show()
    }

    private fun initAnimations() {
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.common_fade_in)
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.common_fade_out)
        outToBottom = AnimationUtils.loadAnimation(this, R.anim.common_out_to_bottom)
        inFromBottom = AnimationUtils.loadAnimation(this, R.anim.common_in_from_bottom)
    }

    private fun showView(view: View) {
        shopListMaskView.clearAnimation()
        // The mask fades in behind the panel; the panel is made visible before its slide-in starts
        // so the animation is drawn.
        shopListMaskView.startAnimation(fadeIn)
        shopListMaskView.visibility = View.VISIBLE
        view.clearAnimation()
        view.visibility = View.VISIBLE
        view.startAnimation(inFromBottom)
    }

    private fun hideView(view: View) {
        shopListMaskView.clearAnimation()
        shopListMaskView.startAnimation(fadeOut)
        shopListMaskView.visibility = View.GONE
        view.clearAnimation()
        view.visibility = View.GONE
        view.startAnimation(outToBottom)
    }
}
