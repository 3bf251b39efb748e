/*
 * Offers one-tap login through the JVerification SDK, plus links to the two agreement pages and to
 * LoginActivity. Clicks on the four declared views come through onClick. The quick-login branch
 * installs the UI from buildUiConfig before it calls loginAuth. The SDK result comes back on the
 * UI thread, where only code 6000 posts RefreshUserInfoEvent on the Bus. Entering and leaving both
 * animate along the bottom edge: initData slides the screen in and finish slides it out.
 */
package com.bririza.miaomiaovr.user.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.VerifyListener

import com.android.base.annotation.click.CheckClick
import com.android.base.annotation.click.ClickViews
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.eightbitlab.rxbus.Bus
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.common.webview.ERefreshWebType
import com.bririza.miaomiaovr.common.webview.WebViewActivity
import com.bririza.miaomiaovr.common.webview.WebViewParameter
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent
import com.bririza.miaomiaovr.user.login.LoginPresenter
import kotlinx.android.synthetic.main.activity_quick_loign.*

class QuickLoginActivity : MVPActivity<LoginPresenter>(), View.OnClickListener {

    private val autoFinish = true;
    private val TAG = "QuickLoginActivity"
    private val LOGIN_CODE = "login_code"
    private val LOGIN_CONTENT = "login_content"
    private val LOGIN_OPERATOR = "login_operator"

    private var savedLoginState = Bundle();

    override fun getLayoutId(): Int = R.layout.activity_quick_loign

    override fun initData(savedInstanceState: Bundle?) {
        // This slide-in is paired with the slide-out in finish.
        overridePendingTransition(R.anim.common_in_from_bottom, 0);

        // The close icon gets 16dp of padding on every side, and its top also gets the status bar
        // height. For example, at density 3 with a 72px status bar, the top padding is 48 + 72 =
        // 120px.
        val padding = DisplayUtils.dp2px(this, 16f);
        findViewById<ImageView>(R.id.ivClose).setPadding(padding,
                padding + StatusBarUtils.getStatusBarHeight(this),
                padding,
                padding)

        // The close icon calls the overridden finish, so closing always plays the exit animation.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }

    }

    /**
     * 指定按钮点击,隐私协议点击回调
     */
    @CheckClick
    @ClickViews(ids = [R.id.tvUserDoc, R.id.tvSecretDoc, R.id.tvOtherLogin, R.id.tvQuickLogin])
    override fun onClick(ivShow: View?) {

        // The clicked view is matched by reference against the synthetic views. Only ids listed in
        // ClickViews reach this method.
        if (ivShow == tvUserDoc) {
            // The agreement URL is read from GlobalConfigStore on every click, so a changed config
            // takes effect without restarting this screen.
            WebViewActivity.showActivity(mContext, WebViewParameter.WebParameterBuilder()
                    .setUrl(GlobalConfigStore.loadConfig(mContext).userDocUrl)
                    .setShowProgress(true)
                    .setCanHistoryGoBackOrForward(true)
                    .setReloadable(true)
                    .setCustomTitle("用户协议")
                    .setReloadType(ERefreshWebType.ClickRefresh)
                    .build());
        } else if (ivShow == tvSecretDoc) {
            WebViewActivity.showActivity(mContext, WebViewParameter.WebParameterBuilder()
                    .setUrl(GlobalConfigStore.loadConfig(mContext).secretDocUrl)
                    .setShowProgress(true)
                    .setCanHistoryGoBackOrForward(true)
                    .setReloadable(true)
                    .setCustomTitle("隐私协议")
                    .setReloadType(ERefreshWebType.ClickRefresh)
                    .build());
        } else if (ivShow == tvOtherLogin) {
            startActivity(LoginActivity::class.java);
        } else if (ivShow == tvQuickLogin) {
            // The custom UI has to be set before loginAuth so that the authorization page uses it.
            JVerificationInterface.setCustomUIWithConfig(buildUiConfig())
            JVerificationInterface.loginAuth(this, object : VerifyListener {
                override fun onResult(code: Int, content: String?, opreator: String?) {
                    Log.e(TAG, "onResult: code=${code},operator=${opreator}")
                    // The failure text is built on the callback thread and then logged inside the
                    // UI-thread block.
                    val templetContent = "operator=${opreator},code=${code}\ncontent=${content}"

                    this@QuickLoginActivity.runOnUiThread() {
                        // Code 6000 posts RefreshUserInfoEvent. Any other code only logs the
                        // operator, code and content.
                        if (code == 6000) {
                            Log.e(TAG, "onResult: loginSuccess");

                            Bus.send(RefreshUserInfoEvent());
                            Log.d("TAG", "login success");
                        } else {
                            Log.e(TAG, "onResult: loginError");
                            Log.e(TAG, templetContent);
                        }
                    }
                }

            })
        }


    }

    // overridePendingTransition runs after super.finish so the bottom slide-out replaces the
    // default exit transition.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.common_out_to_bottom);
    }

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE


    // Offsets and sizes are plain numbers passed to the SDK, and images are given by resource name
    // strings. Colors are ARGB Ints. For example, -0x1 is 0xFFFFFFFF, which is opaque white.
    // 0xFFDFDFE0 needs toInt() because the literal is a Long that exceeds Int range.
    private fun buildUiConfig(): JVerifyUIConfig? {
        val builder = JVerifyUIConfig.Builder()
        builder.setLogoOffsetY(75)
        builder.setAuthBGImgPath("shape_theme_bg");
        builder.setNumFieldOffsetY(185)
        builder.setPrivacyState(true)
        builder.setLogoImgPath("ic_logo")
        builder.setLogoHeight(90)
        builder.setLogoWidth(90)

        builder.setNavTransparent(true) //要透明
        builder.setNavTextColor(0xFFFFFFFF.toInt())
        builder.setNavTextSize(18)
        builder.setStatusBarColorWithNav(true)
        builder.setNavTextBold(true)
        builder.setNavReturnImgPath("icon_close") //图片

        builder.setNavText("")
        builder.setNavColor(0xFFDFDFE0.toInt())
        builder.setCheckedImgPath(null)
        builder.setNumberColor(-0x1)

        builder.setSloganTextColor(0xFF8A8A8B.toInt())
        builder.setLogBtnImgPath("selector_btn_normal") //自定义按钮
        builder.setLogBtnTextColor(-0x1)
        builder.setLogBtnText("一键登录")
        builder.setLogBtnTextBold(true)
        builder.setLogBtnOffsetY(255)
        builder.setLogBtnWidth(300)
        builder.setLogBtnHeight(50)
        builder.setLogBtnTextSize(18)
        builder.setAppPrivacyColor(0xFF8A8A8B.toInt(), -0x1)

        // The privacy checkbox is hidden and setPrivacyState(true) is set, so the user never has
        // to tick a box before logging in.
        builder.setPrivacyCheckboxHidden(true)

        builder.setPrivacyWithBookTitleMark(true)
        builder.setPrivacyTextCenterGravity(true)
        // Only the text before and after the agreements is supplied. The two middle separators are
        // empty.
        builder.setPrivacyText("登录即表明同意", "", "", "并使用本机号码登录")
        builder.setPrivacyTextSize(12)
        builder.setPrivacyTopOffsetY(310)
        builder.setPrivacyStatusBarDarkMode(true)
        builder.setPrivacyNavColor(0xFFDFDFE0.toInt())

        builder.setNeedStartAnim(true)
        builder.setNeedStartAnim(true)

        // The extra image is pinned to the bottom center with a 40dp bottom margin.
        val relativeLayout = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setMargins(0, 0, 0, DisplayUtils.dp2px(this, 40f));
        relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        relativeLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        val otherLogin = ImageView(this)
        otherLogin.setImageResource(R.mipmap.img_other_login);
        otherLogin.layoutParams = relativeLayout;
        // Tapping the added image opens LoginActivity, just like the tvOtherLogin link does.
        builder.addCustomView(otherLogin, false, object : JVerifyUIClickCallback {
            override fun onClicked(context: Context?, v: View?) {
                startActivity(LoginActivity::class.java);
            }
        });

        return builder.build()
    }
}
