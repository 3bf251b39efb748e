/*
 * Hosts the app's four bottom tabs and routes taps to them. Every tab except the first, and the
 * record button, require a stored user; without one the user is sent into one-tap phone login.
 * initView registers the fragments, jumpToPage switches among them and restyles the tab row, and
 * initListener subscribes to bus events that switch tabs, force a restart for re-login, open the
 * share panel or start push. toQuickLogin runs the login SDK with the UI built in
 * getFullScreenPortraitConfig and, on the success code, passes the token to getLoginToken, which
 * stores the user and broadcasts a refresh. The isClick and isShow flags, reset in onResume, keep
 * login attempts from overlapping, and bus subscriptions last until onDestroy unregisters them.
 */
package com.bririza.miaomiaovr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener

import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity
import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam
import com.android.base.frame.activity.FragmentActivity
import com.android.base.tools.ActivityStackManager as ActivityManager
import com.android.base.tools.DisplayUtils as DisplayUtil
import com.android.base.tools.ToastUtils2 as ToastUtil
import com.android.base.view.optionframelibrary.OptionMaterialDialog
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.igexin.sdk.PushManager
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.bririza.miaomiaovr.config.PushSwitch as PushHolder
import com.bririza.miaomiaovr.config.UserStore as UserHolder
import com.bririza.miaomiaovr.common.AppApplication
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.home.fragment.AddressFragment
import com.bririza.miaomiaovr.home.fragment.HomeFragment
import com.bririza.miaomiaovr.me.fragment.MeFragment
import com.bririza.miaomiaovr.message.fragment.MsgFragment
import com.bririza.miaomiaovr.model.UserInfo
import com.bririza.miaomiaovr.model.event.IndexEvent
import com.bririza.miaomiaovr.model.event.InitPushEvent
import com.bririza.miaomiaovr.model.event.JumpMainPage
import com.bririza.miaomiaovr.model.event.JumpPushPage
import com.bririza.miaomiaovr.model.event.PlayVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent
import com.bririza.miaomiaovr.model.event.ReloginEvent
import com.bririza.miaomiaovr.model.event.ShareWithWechatOkEvent
import com.bririza.miaomiaovr.model.event.ShowSharePanelEvent
import com.bririza.miaomiaovr.model.event.UnLoginEvent
import com.bririza.miaomiaovr.push.service.GeTuiIntentService
import com.bririza.miaomiaovr.push.service.GeTuiPushService
import com.bririza.miaomiaovr.user.activity.LoginActivity
import com.bririza.miaomiaovr.view.SharePanel

import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : FragmentActivity(), View.OnClickListener {
    // Set when toQuickLogin starts an auth request and cleared when its result arrives or in
    // onResume; together with isShow it decides whether a new request may start.
    var isClick: Boolean = false//快速登录是否已点击
    var isShow: Boolean = false//快速登录窗口是否已经弹出
    // Time in ms of the last back press that only showed the exit toast; onBack measures the next
    // press against it.
    private var lastTime: Long = 0
    // Main-looper handler so the IndexEvent tab switch always runs on the UI thread.
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {

        return R.layout.activity_main
    }

    // Wires the four tab layouts and the centre record button to onClick.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutTabIndex.setOnClickListener(this)
        layoutTabAddress.setOnClickListener(this)
        layoutTabMe.setOnClickListener(this)
        layoutTabMsg.setOnClickListener(this)
        ivTabFocus.setOnClickListener(this)
    }

    // Reads the extras set by the ReloginEvent handler, so the matching dialog appears after a
    // forced restart; push starts here only when a non-empty token is already stored.
    protected override fun initData(savedInstanceState: Bundle?) {
        initView()
        initListener()
        initUpgrade()
        if (intent.getBooleanExtra("willReLogin", false)) {
            showReLoginDialog("您的登录状态已失效，请重新登录")
        }
        if (intent.getBooleanExtra("isFrozen", false)) {
            showReLoginDialog("您的账号已经被冻结")
        }
        if (!TextUtils.isEmpty(UserHolder.getToken(this))) {
            initPush()
        }
    }

    // Registers the push service classes, then applies the stored push preference on or off; it
    // runs again on every InitPushEvent.
    private fun initPush() {
        PushManager.getInstance().initialize(applicationContext, GeTuiPushService::class.java)
        PushManager.getInstance().registerPushIntentService(applicationContext, GeTuiIntentService::class.java)
        if (PushHolder.isCanPush(this)) {
            PushManager.getInstance().turnOnPush(this)
        } else {
            PushManager.getInstance().turnOffPush(this)
        }
    }

    // Starts crash and upgrade reporting and limits upgrade prompts to this activity, with
    // automatic checks on.
    private fun initUpgrade() {
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
        Beta.canShowUpgradeActs.add(MainActivity::class.java)
        Beta.autoCheckUpgrade = true
        Beta.canShowApkInfo = true
    }

    // Dialog cannot be dismissed by touching outside; the positive button starts quick login, the
    // negative one only closes it.
    private fun showReLoginDialog(msg: String) {
        val materialDialog = OptionMaterialDialog(this)
        materialDialog.setTitle(getString(R.string.tip)).setMessage(msg)
            .setCanceledOnTouchOutside(false)
            .setPositiveButton("去登录") {
                materialDialog.dismiss()
                toQuickLogin()
            }
            .setNegativeButton("取消") {
                materialDialog.dismiss()
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Clearing both flags lets toQuickLogin start again after returning from the auth screen
        // or LoginActivity, even if no result was delivered.
        isShow = false
        isClick = false
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    // The home tab is open to everyone; the record button and the other three tabs need a stored
    // user and otherwise start quick login.
    override fun onClick(v: View?) {
        when (v) {
            layoutTabIndex -> {
                jumpToPage(0)
            }
            ivTabFocus -> {
                if (UserHolder.getUserInfo(this) == null) {
                    toQuickLogin()
                } else {
                    // Recording is offered only on API level 18 or higher; older devices get a
                    // toast instead.
                    if (Build.VERSION.SDK_INT >= 18) {
                        jumpToRecorder()
                    } else {
                        ToastUtil.showShort(this, "手机版本过低，暂不支持录制")
                    }
                }
            }
            layoutTabAddress -> {
                if (UserHolder.getUserInfo(this) == null) {
                    toQuickLogin()
                } else {
                    jumpToPage(1)
                }
            }
            layoutTabMsg -> {
                if (UserHolder.getUserInfo(this) == null) {
                    toQuickLogin()
                } else {
                    jumpToPage(2)
                }
            }
            layoutTabMe -> {
                if (UserHolder.getUserInfo(this) == null) {
                    toQuickLogin()
                } else {
                    jumpToPage(3)
                }
            }
        }
    }

    // Shows fragment index and restyles the tab row: the chosen tab's indicator is visible and the
    // others INVISIBLE, so the row keeps its layout, and the chosen label is white at 17sp while
    // the rest are gray at 14sp. Indexes 0 to 3 follow the class order in initView (home, address,
    // msg, me); any other value marks no tab as selected here.
    private fun jumpToPage(index: Int) {
        showFragment(index)
        ivTabIndex.visibility = if (index == 0) View.VISIBLE else View.INVISIBLE
        ivTabAddress.visibility = if (index == 1) View.VISIBLE else View.INVISIBLE
        ivTabMsg.visibility = if (index == 2) View.VISIBLE else View.INVISIBLE
        ivTabMe.visibility = if (index == 3) View.VISIBLE else View.INVISIBLE
        val white = ContextCompat.getColor(this, R.color.white)
        val gray = ContextCompat.getColor(this, R.color.model_txt_gray)
        tvHome.setTextColor(if (index == 0) white else gray)
        tvAddress.setTextColor(if (index == 1) white else gray)
        tvMsg.setTextColor(if (index == 2) white else gray)
        tvMine.setTextColor(if (index == 3) white else gray)
        tvHome.textSize = if (index == 0) 17f else 14f
        tvAddress.textSize = if (index == 1) 17f else 14f
        tvMsg.textSize = if (index == 2) 17f else 14f
        tvMine.textSize = if (index == 3) 17f else 14f
    }

    private fun initView() {
        // Registers the four tab fragments in R.id.container; their array positions line up with
        // the indexes jumpToPage styles.
        addFragment(R.id.container, arrayOf(HomeFragment::class.java, AddressFragment::class.java, MsgFragment::class.java, MeFragment::class.java))
    }

    // Every subscription is tied to this activity through registerInBus and released by
    // Bus.unregister in onDestroy.
    private fun initListener() {
        // Posted through handler so the switch to the home tab runs on the main thread.
        Bus.observe<IndexEvent>().subscribe {
            handler.post(MyThread())
        }.registerInBus(this)
        Bus.observe<UnLoginEvent>().subscribe {
            toQuickLogin()
        }.registerInBus(this)
        // Forced re-login: clears cached data, closes every activity and relaunches this one. Type
        // 0 adds willReLogin and type 1 adds isFrozen; any other type restarts with no dialog.
        Bus.observe<ReloginEvent>().subscribe {
            (application as AppApplication).clearCacheData()
            ActivityManager.finishAllActivity()
            val intent = Intent(this, MainActivity::class.java)
            if (it.type == 0) {
                intent.putExtra("willReLogin", true)
            } else if (it.type == 1) {
                intent.putExtra("isFrozen", true)
            }
            startActivity(intent)
        }.registerInBus(this)
        // The share panel opens only after the storage write permission is granted; a denial only
        // shows a toast.
        Bus.observe<ShowSharePanelEvent>().subscribe { event ->
            AndPermission.with(this as Activity).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE").onGranted {
                sharePanel.showSharePanel(event.from, event.flag, event.videoInfo)
            }.onDenied {
                ToastUtil.showShort(this, "您需开启读写权限才能使用此功能")
            }.start()
        }.registerInBus(this)
        // A confirmed WeChat share is handed to the share panel to record.
        Bus.observe<ShareWithWechatOkEvent>().subscribe {
            sharePanel.shareRecord()
        }.registerInBus(this)
        Bus.observe<InitPushEvent>().subscribe {
            initPush()
        }.registerInBus(this)
        Bus.observe<PlayVideoEvent>().subscribe {
            playComplete(it.workId)
        }.registerInBus(this)
        // Both jump events reuse jumpToPage, so their positions follow the same 0 to 3 mapping.
        Bus.observe<JumpMainPage>().subscribe {
            jumpToPage(it.jumpPosition)
        }.registerInBus(this)
        Bus.observe<JumpPushPage>().subscribe {
            jumpToPage(it.jumpPosition)
        }.registerInBus(this)
    }

    // Runnable posted by the IndexEvent subscriber; it only switches to the home tab.
    inner class MyThread : Runnable {
        override fun run() {
            jumpToPage(0)
        }
    }

    // Releases the bus subscriptions, drops the keep-screen-on flag added in onResume, and lets
    // the share panel release its own state.
    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        sharePanel.onDestroy()
    }

    // Every activity result is also forwarded to the share panel.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        sharePanel.onActivityResult(requestCode, resultCode, data)
    }

    // Reports a finished playback of workId, and only when a user is stored; exceptions thrown
    // while building the request are caught and printed.
    private fun playComplete(workId: Int) {
        try {
            if (UserHolder.getUserInfo(this) != null) {
                OkGo.post<LzyResponse<*>>("https://app.example/work/playComplete").params("workId", workId).execute(object : JsonCallback<LzyResponse<*>>(this) {
                    override fun onSuccess(response: Response<LzyResponse<*>>) {

                    }

                    override fun onError(response: Response<LzyResponse<*>>) {

                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Opens the recorder with default builder parameters and a fade transition.
    private fun jumpToRecorder() {
        val recordParam = AlivcRecordInputParam.Builder().build()
        AlivcSvideoRecordActivity.startRecord(this, recordParam)
        overridePendingTransition(R.anim.common_fade_in, R.anim.common_fade_out)
    }

    val TAG = "QuickLoginActivity"
    // Starts one-tap login with the custom UI. The guard returns early only while isClick is true
    // and isShow is false, that is, a request has started since the last reset and its result has
    // not arrived. For example, a second tap during a pending request is ignored, but after a
    // result (isShow true) or after onResume a new attempt goes ahead.
    private fun toQuickLogin() {
        if (isClick && !isShow) {
            return
        }
        isClick = true
        val portraitConfig = getFullScreenPortraitConfig()
        // The custom UI is applied before loginAuth so that this request uses it.
        JVerificationInterface.setCustomUIWithConfig(portraitConfig)
        JVerificationInterface.loginAuth(this@MainActivity, object : VerifyListener {
            override fun onResult(code: Int, content: String, operator: String) {
                Log.e(TAG, "onResult: code=" + code + ",operator=" + operator)
                val message = "operator=$operator,code=$code\ncontent=$content"
                // Flag changes and navigation run on the UI thread, where onClick and onResume
                // also read and write the flags.
                runOnUiThread {
                    // 6000 is the only code handled as success: content is sent on as the verify
                    // token through getLoginToken. Any other code opens LoginActivity and logs the
                    // operator, code and content.
                    if (code == 6000) {
                        isClick = false
                        Log.e(TAG, "onResult: loginSuccess")
                        getLoginToken(content)
                        isShow = true
                    } else {
                        isClick = false
                        startActivity(LoginActivity::class.java)
                        isShow = true
                        Log.e(TAG, "onResult: loginError")
                        Log.e(TAG, message)

                    }

                }
            }
        })
    }

    // Builds the auth screen layout: offsets and sizes are in dp, the privacy checkbox is hidden
    // and set to checked, and a bottom image leads to the other login screen.
    private fun getFullScreenPortraitConfig(): JVerifyUIConfig {
        val uiConfig = JVerifyUIConfig.Builder()
        uiConfig.setLogoOffsetY(75)
        uiConfig.setAuthBGImgPath("shape_theme_bg")//自定义授权界面背景图片
        uiConfig.setNumFieldOffsetY(185) // 设置号码输入框相对于Y偏移量，单位dp
        uiConfig.setPrivacyState(true)
        uiConfig.setLogoImgPath("ic_logo")
        uiConfig.setLogoHeight(90)
        uiConfig.setLogoWidth(90)//设置 logo 宽度，单位 dp
        uiConfig.setNavTransparent(true)//标题栏透明
        uiConfig.setNavTextColor(Color.WHITE)//标题栏文字颜色
        uiConfig.setNavTextSize(18)
        uiConfig.setNavTextBold(true)//标题栏文字加粗
        uiConfig.setNavReturnImgPath("icon_close")//标题栏 icon
        uiConfig.setNavText("")
        uiConfig.setNavColor(-0x202020)//标题栏背景色
        uiConfig.setCheckedImgPath(null)//设置选择框图片
        uiConfig.setNumberColor(Color.WHITE)//号码颜色
        uiConfig.setSloganTextColor(-0x757575)//显示 logo 区域下方 Slogan 的画笔颜色
        uiConfig.setLogBtnImgPath("selector_btn_normal")//自定义按钮图片
        uiConfig.setLogBtnTextColor(Color.WHITE)//登录按钮文字颜色
        uiConfig.setLogBtnText("一键登录")
        uiConfig.setLogBtnTextBold(true)//登录按钮文字加粗
        uiConfig.setLogBtnOffsetY(255)
        uiConfig.setLogBtnWidth(300)
        uiConfig.setLogBtnHeight(50)
        uiConfig.setLogBtnTextSize(18) // 设置登录按钮文字大小
        uiConfig.setAppPrivacyColor(-0x757575, Color.WHITE)//隐私条款协议颜色
        uiConfig.setPrivacyCheckboxHidden(true)
        uiConfig.setPrivacyWithBookTitleMark(true) //隐私条款是否需要加书名号
        uiConfig.setPrivacyTextCenterGravity(true)//协议文字是否居中对齐
        uiConfig.setPrivacyText("登录即表明同意", "", "", "并使用本机号码登录")//隐私条款前后的文字描述
        uiConfig.setPrivacyTextSize(12)
        uiConfig.setPrivacyTopOffsetY(310)
        uiConfig.setPrivacyStatusBarDarkMode(true) //隐私条款页状态栏暗黑模式
        uiConfig.setPrivacyNavColor(-0x202020)
        uiConfig.setNeedStartAnim(true)//设置是否需要启动 activity 时动画
        uiConfig.setNeedCloseAnim(true)
        // The custom image sits centred at the bottom, 40dp up; the margin goes through dip2px
        // because layout margins take pixels.
        val portraitDialogMcLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        portraitDialogMcLayoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(this, 40f))
        portraitDialogMcLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        portraitDialogMcLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        val ivSite = ImageView(this)
        ivSite.setImageResource(R.mipmap.img_other_login)
        ivSite.layoutParams = portraitDialogMcLayoutParams
        // Tapping it closes the auth screen and opens LoginActivity; this path leaves isClick and
        // isShow unchanged until onResume clears them.
        uiConfig.addCustomView(ivSite, false, object : JVerifyUIClickCallback {
            override fun onClicked(context: Context?, view: View?) {
                JVerificationInterface.dismissLoginAuthActivity()
                startActivity(LoginActivity::class.java)
            }
        })
        return uiConfig.build()
    }

    // Exchanges the SDK token for the user through quickLogin. On success it stores the user data
    // and token and broadcasts RefreshUserInfoEvent; on error it only logs. Push is not started
    // here.
    fun getLoginToken(loginToken: String) {
        try {
            OkGo.post<LzyResponse<UserInfo>>("https://app.example/user/base/quickLogin").params("verifyToken", loginToken).execute(object : JsonCallback<LzyResponse<UserInfo>>(this) {
                override fun onSuccess(response: Response<LzyResponse<UserInfo>>) {
                    Log.e(TAG, "onSuccess")
                    UserHolder.saveUserInfo(this@MainActivity, response.body().data, response.body().token)
                    Bus.send(RefreshUserInfoEvent())
                }

                override fun onError(response: Response<LzyResponse<UserInfo>>) {
                    Log.e(TAG, "onError")
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Double-press exit: a press within 1500 ms of the last toast finishes the activity. For
    // example, a press at 10000 ms shows the toast and a press at 11200 ms (1200 ms later) exits,
    // while a press at 12000 ms (2000 ms later) would only reset the timer and toast again.
    private fun onBack() {
        if (System.currentTimeMillis() - lastTime < 1500) {
            finish()
        } else {
            lastTime = System.currentTimeMillis()
            showToast("再次点击退出app")
        }
    }

    // Only the back key's up event is consumed: it goes to onBack and false is returned. The down
    // event and every other key go to the default dispatch.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onBack()
            return false
        }
        return super.dispatchKeyEvent(event)
    }
}
