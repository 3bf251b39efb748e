/*
 * Login screen that checks a phone number, a verification code and an agreement checkbox before
 * passing them to the presenter, while a muted, looping background video plays behind the form.
 * Taps reach onClick, which validates the fields in order and calls getP().sendCode or
 * getP().login. sendSmsCodeSuccess then opens CodeLoginActivity with the phone and checkbox state.
 * The AliListPlayer is created lazily and configured in initData, bound to the TextureView's
 * surface when it appears, started in onResume, paused in onStop and released in onDestroy.
 */
package com.bririza.miaomiaovr.user.activity

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.aliyun.player.AliListPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.android.base.annotation.click.OnClick
import com.android.base.annotation.click.SingleClick
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.KeyboardUtils
import com.android.base.tools.RegexUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils2
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.common.webview.ERefreshWebType
import com.bririza.miaomiaovr.common.webview.WebViewActivity
import com.bririza.miaomiaovr.common.webview.WebViewParameter
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.user.login.LoginPresenter as PLogin
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : MVPActivity<PLogin>(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    // One-time setup: entry animation, back-button padding, the phone watcher, the video surface
    // listener and the player settings. The player is configured before addUrl and moveTo, so the
    // video is prepared with those settings.
    override fun initData(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.common_in_from_bottom, 0)
        // Example: at density 3, 12dp is 36px, so the top padding becomes status bar height plus
        // 36px and the icon sits below the status bar.
        val padding = DisplayUtils.dp2px(this, 12F)
        ivBack.setPadding(
            padding,
            StatusBarUtils.getStatusBarHeight(this) + padding,
            padding,
            padding
        )
        ivBack.setOnClickListener {
            finish()
        }
        etTel.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Reads the whole field rather than s. Once the trimmed text is 11 characters, the
            // keyboard is hidden 200 ms later. Each further edit that leaves 11 characters
            // schedules another hide.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phone = etTel.text.toString().trim()
                if (phone.length == 11) {
                    //输入满11位后收起键盘
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            KeyboardUtils.hideSoftInput(this@LoginActivity)

                        }

                    }, 200)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // The listener owns its Surface, so it can release the old one whenever the texture is
        // recreated.
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var surface: Surface? = null
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // Releases any earlier Surface before wrapping the new texture, so only one
                // Surface is held at a time.
                surface?.release()
                surface = Surface(surfaceTexture)
                listPlayer?.setSurface(surface)
                listPlayer?.redraw()
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                listPlayer?.redraw()
            }

            // The player is detached first so it stops drawing into a surface that is about to go.
            // Returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                listPlayer?.setSurface(null)
                surface?.release()
                surface = null

                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

            }
        }
        //硬解码
        listPlayer.enableHardwareDecoder(true);
        // Read-modify-write: the config is fetched, changed and set back. mClearFrameWhenStop
        // clears the last frame when playback stops.
        val config = listPlayer.getConfig()
        config.mClearFrameWhenStop = true
        listPlayer.setConfig(config)
        //循环播放
        listPlayer.setLoop(true)
        //缩放模式
        listPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL)

        // With autoplay off and volume at zero, playback starts silently from the prepared
        // listener below.
        listPlayer.setAutoPlay(false)
        listPlayer.setVolume(0.0f)
        listPlayer.setOnPreparedListener {
            listPlayer?.start()
        }
        //加入播放列表
        listPlayer?.addUrl(
            GlobalConfigStore.loadConfig(this).loginBgVideoUrl
            , "VideoUrl"
        )
        //切换到该视频
        listPlayer?.moveTo("VideoUrl")

    }

    fun loginSuccess(userId: Int) {
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    // The four listed view ids are the only views this handler serves.
    @SingleClick
    @OnClick(R.id.tvUserDoc, R.id.tvSecretDoc, R.id.tvLogin, R.id.tvSendCode)
    override fun onClick(v: View?) {
        when (v) {
            // Opens the agreement URL from the global config in the in-app web page, with a
            // progress bar, history navigation and tap-to-reload.
            tvUserDoc -> {
                WebViewActivity.showActivity(
                    mContext,
                    WebViewParameter.WebParameterBuilder()
                        .setUrl(GlobalConfigStore.loadConfig(mContext).userDocUrl)
                        .setShowProgress(true)
                        .setCanHistoryGoBackOrForward(true)
                        .setReloadable(true)
                        .setCustomTitle("用户协议")
                        .setReloadType(ERefreshWebType.ClickRefresh)
                        .build()
                )
            }
            // Same web page setup as above, but with the privacy URL and title.
            tvSecretDoc -> {
                WebViewActivity.showActivity(
                    mContext,
                    WebViewParameter.WebParameterBuilder()
                        .setUrl(GlobalConfigStore.loadConfig(mContext).secretDocUrl)
                        .setShowProgress(true)
                        .setCanHistoryGoBackOrForward(true)
                        .setReloadable(true)
                        .setCustomTitle("隐私协议")
                        .setReloadType(ERefreshWebType.ClickRefresh)
                        .build()
                )
            }
            // Checks run in order: empty phone, then phone format, then the agreement box. The
            // first failure shows a toast and returns without calling the presenter.
            tvSendCode -> {
                val phone = etTel.text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.show(this, "请输入您的手机号")
                    return
                }
                if (!RegexUtils.isPhoneNumber((phone))) {
                    ToastUtils2.show(this, "请输入正确的手机号")
                    return
                }
                if (!cb.isChecked) {
                    ToastUtils2.show(this@LoginActivity, "必须勾选《用户协议》和《隐私协议》才能登录 ")
                    return
                }
                getP().sendCode(phone)

            }
            // Login also requires a non-empty code. The agreement box is checked last, only after
            // the phone and code pass.
            tvLogin -> {
                val phone = etTel.text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.show(this, "请输入您的手机号")
                    return
                }
                if (!RegexUtils.isPhoneNumber((phone))) {
                    ToastUtils2.show(this, "请输入正确的手机号")
                    return
                }
                val code = etCode.text.toString().trim()
                if (TextUtils.isEmpty(code)) {
                    ToastUtils2.show(this, "请输入验证码")
                    return
                }
                if (cb.isChecked) {
                    getP().login(phone, code)
                } else {
                    ToastUtils2.show(this@LoginActivity, "必须勾选《用户协议》和《隐私协议》才能登录 ")
                }

            }
        }
    }

    // Counts down 60 s in 1 s ticks. For example, 59400 ms left shows "59s", because integer
    // division drops the fraction. The button can't be clicked while ticking. onFinish restores
    // its text, clickability and orange background.
    private fun startCountDown() {
        tvSendCode.setBackgroundResource(R.drawable.light_gray_shape)
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onFinish() {
                tvSendCode.text = "发送验证码"
                tvSendCode.isClickable = true
                tvSendCode.setBackgroundResource(R.drawable.light_org_shape)
            }

            override fun onTick(millisUntilFinished: Long) {
                tvSendCode.text = "${millisUntilFinished / 1000}s"
                tvSendCode.isClickable = false
            }

        }
        countDownTimer!!.start()
    }

    // Cancelling stops further ticks but doesn't restore the button's text or background.
    private fun stopCountDown() {
        countDownTimer?.cancel()
    }

    private var countDownTimer: CountDownTimer? = null


    // Created on first access, which is in initData, using mContext.
    val listPlayer: AliListPlayer by lazy {
        AliPlayerFactory.createAliListPlayer(mContext)
    }

    // Passes the trimmed phone under "PHONE" and the checkbox state under "IS_CHECKED" to
    // CodeLoginActivity.
    fun sendSmsCodeSuccess() {
        val phone = etTel.text.toString().trim()
        val bundle = Bundle()
        bundle.putString("PHONE", phone)
        bundle.putBoolean("IS_CHECKED", cb.isChecked)
        startActivity(CodeLoginActivity::class.java, bundle)
    }

    // Cancels the timer, then shuts the player down in this order: stop playback, detach the
    // surface, clear the list, and release the player last.
    override fun onDestroy() {
        super.onDestroy()
        stopCountDown()
        listPlayer.stop()
        listPlayer.setSurface(null)
        listPlayer.clear()
        listPlayer.release()
    }

    // Resumes the background video each time the screen returns to the foreground. This pairs with
    // the pause in onStop.
    override fun onResume() {
        super.onResume()
        listPlayer.start()
    }

    override fun onStop() {
        super.onStop()
        listPlayer.pause()
    }

    // Plays the exit slide-down after finishing, mirroring the slide-in set in initData.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.common_out_to_bottom)
    }
}
