/*
 * Shows the signed-in user's QR card and lets them share it, save it to storage or open the
 * scanner. initData places the title bar, fills name and intro from UserStore, and asks the
 * presenter for a code by user id; showQrCode draws the string it is given into ivQrCode. Saving
 * shows the progress bar, asks for storage permission on API 23 and above, and hands the work to
 * the presenter. onSaveFinished is the completion hook that hides the bar and reports the outcome.
 */
package com.bririza.miaomiaovr.user.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.base.aop.annotation.ClickIds
import com.android.base.aop.annotation.SingleClick
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.QrCodeUtils
import com.android.base.tools.StatusBarUtils
import com.umeng.socialize.UMShareAPI
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.me.activity.ScanQRCodeActivity
import com.bririza.miaomiaovr.user.login.QrCodePresenter
import com.bririza.miaomiaovr.view.ShareModelPanel

class MineQrCodeActivity() : MVPActivity<QrCodePresenter>(), View.OnClickListener {

    /**
     * All four are loaded in initAnimations during onCreate and stay null until then.
     */
    private var fadeIn: Animation? = null
    private var fadeOut: Animation? = null
    private var outToBottom: Animation? = null
    private var inFromBottom: Animation? = null

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(bundle: Bundle?) {
        // rlTitle's params are built by hand: full width, 45dp tall, with a top margin equal to
        // the status bar height so the bar starts below the status bar.
        val toolBarRlp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(this, 45.0f))
        toolBarRlp.topMargin = StatusBarUtils.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.rlTitle).layoutParams = toolBarRlp

        shareApi = UMShareAPI.get(this)

        // Name and intro are set only here, so later profile changes while this screen is open are
        // not shown.
        val userBean = UserStore.getUserInfo(this)
        findViewById<TextView>(R.id.tvMineName).text = userBean.nickName
        findViewById<TextView>(R.id.tvMineDesc).text = userBean.intro

        // The string template turns the id into text before it goes to the presenter; the image
        // itself is drawn later, in showQrCode.
        p.qrCodeMini("${userBean.id}")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_qrcode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initAnimations()

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivSave).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivShare).setOnClickListener(this)
        findViewById<View>(R.id.shopListMaskView).setOnClickListener(this)
    }

    @ClickIds(R.id.ivBack, R.id.shopListMaskView, R.id.ivShare, R.id.ivSave, R.id.ivSao)
    @SingleClick
    override fun onClick(v: View?) {
        // Each branch looks its view up again and compares it with v, so a null v or a view with
        // an id not tested here falls through and does nothing.
        if (v == findViewById<ImageView>(R.id.ivBack)) {
            //返回
            finish()
        } else if (v == findViewById<ImageView>(R.id.ivShare)) {
            //分享
            val userBean = UserStore.getUserInfo(this@MineQrCodeActivity)
            // User info is read again at click time, and its id, nickname and avatar go to the
            // share panel.
            findViewById<ShareModelPanel>(R.id.sharePanel).showSharePanel(userBean.id, userBean.nickName, userBean.avatarUrl)
        } else if (v == findViewById<ImageView>(R.id.ivSave)) {
            //保存到本地
            findViewById<ProgressBar>(R.id.mProgress).visibility = View.VISIBLE
            // Runtime permissions exist from API 23 (M). The greater-than and equal-to branches
            // take the same path, and only older versions save at once, since their permissions
            // are granted at install.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) { //大于6.0才给权限
                requestStoragePermission()
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                requestStoragePermission()
            } else {
                p.savePhotoToLocal(this@MineQrCodeActivity)
            }
        } else if (v == findViewById<ImageView>(R.id.ivSao)) {
            //扫一扫
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) { //大于6.0才给权限
                requestCameraPermission()
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                requestCameraPermission()
            } else {
                startActivity(ScanQRCodeActivity::class.java)
            }
        }
    }

    /**
     * Renders codeStr as a QR image straight into ivQrCode, replacing whatever it showed before.
     */
    fun showQrCode(codeStr: String) {
        QrCodeUtils.createQrCode(codeStr, findViewById<ImageView>(R.id.ivQrCode), R.color.white)
    }

    private var shareApi: UMShareAPI? = null

    /**
     * Code 1 means success and any other value means failure. Both branches hide the spinner shown
     * by the save click and post to the UI thread, so the views can be touched whatever thread
     * calls in.
     */
    fun onSaveFinished(code: Int) {
        if (code == 1) {
            runOnUiThread({
                findViewById<ProgressBar>(R.id.mProgress).visibility = View.GONE
                showToast("保存成功")
            })
        } else {
            runOnUiThread({
                findViewById<ProgressBar>(R.id.mProgress).visibility = View.GONE
                showToast("保存失败")
            })
        }
    }

    private fun initAnimations() {
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.common_fade_in)
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.common_fade_out)
        outToBottom = AnimationUtils.loadAnimation(this, R.anim.common_out_to_bottom)
        inFromBottom = AnimationUtils.loadAnimation(this, R.anim.common_in_from_bottom)
    }

    private fun showShopMask(container: View) {
        findViewById<View>(R.id.shopListMaskView).clearAnimation()
        findViewById<View>(R.id.shopListMaskView).startAnimation(fadeIn)
        findViewById<View>(R.id.shopListMaskView).visibility = View.VISIBLE

        container.clearAnimation()
        container.visibility = View.VISIBLE
        container.startAnimation(inFromBottom)
    }

    private fun hideShopMask(container: View) {
        findViewById<View>(R.id.shopListMaskView).clearAnimation()
        findViewById<View>(R.id.shopListMaskView).startAnimation(fadeOut)
        findViewById<View>(R.id.shopListMaskView).visibility = View.GONE

        container.clearAnimation()
        container.visibility = View.GONE
        container.startAnimation(outToBottom)
    }

    @SuppressLint("WrongConstant")
    private fun requestStoragePermission() {
        // Saving starts only when both read and write storage are granted. A denial hides the
        // spinner and shows a toast.
        AndPermission
                .with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(Action<List<String>> { permissions ->
                    p.savePhotoToLocal(this@MineQrCodeActivity)
                })
                .onDenied(Action<List<String>> { permissions ->
                    findViewById<ProgressBar>(R.id.mProgress).visibility = View.GONE
                    showToast("请打开SD卡读写权限！")
                })
                .start()
    }

    @SuppressLint("WrongConstant")
    private fun requestCameraPermission() {
        // Camera is requested alone. On grant the scanner opens, and on denial only a toast is
        // shown, because this path never showed the spinner.
        AndPermission
                .with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(Action<List<String>> { permissions -> startActivity(ScanQRCodeActivity::class.java) })
                .onDenied(Action<List<String>> { permissions -> showToast("请打开SD卡读写权限！") })
                .start()
    }

}
