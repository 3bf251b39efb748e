/*
 * Landscape, full-screen activity that plays a VR video through a remote web player page shown in
 * an X5-based web view. onCreate reads the VideoInfo extra, pulls a folder path and a file name
 * out of its video address and puts them in the player page's query string. It then wires one
 * shared listener for progress and errors to both web clients. The back button and the hardware
 * back key share one order: close a custom view, then go back in page history, then finish.
 * onDestroy releases the video view and the web view.
 */
package com.bririza.miaomiaovr.vr

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.android.base.frame.title.ETitleType
import com.ycbjie.webviewlib.base.X5WebChromeClient
import com.ycbjie.webviewlib.base.X5WebViewClient
import com.ycbjie.webviewlib.inter.InterWebListener
import com.ycbjie.webviewlib.inter.VideoWebListener
import com.ycbjie.webviewlib.widget.WebProgress
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.network.interrupt.ServerUrlInterrupt
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.view.SharePanelFullscreen
import kotlinx.android.synthetic.main.activity_vr_web_player.*
import okhttp3.HttpUrl

class VRX5WebPlayerActivity : ExtraActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_vr_web_player
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * Set from the intent in onCreate, then read again by the share button's click listener.
     */
    var videoInfo: VideoInfo? = null

    /**
     * requestWindowFeature must run before any content is added, so the window setup comes before
     * super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //无title bar（应用程序的名字那状态条）
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //禁止截屏录屏
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        //横屏显示
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        //窗口设置，无状态栏（全屏）
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        // The intent must carry a VideoInfo under "videoInfo", because the non-nullable cast
        // throws if it is missing.
        videoInfo = intent.getSerializableExtra("videoInfo") as VideoInfo
        var path = ""
        var url = ""
        if (videoInfo != null) {
            val videoUrl = videoInfo!!.simpleWork?.videoUrl
            path = videoUrl?.substring(
                videoUrl.indexOf("upload/") + "upload/".length,
                videoUrl.lastIndexOf("/")
            ).toString()
            // Takes the file name between the last slash and ".mp4" (or the end when there is no
            // ".mp4"), e.g. "clip_m" from the same address.
            url = videoUrl?.substring(
                videoUrl.lastIndexOf("/") + 1,
                videoUrl.indexOf(".mp4").takeIf { it >= 0 } ?: videoUrl.length
            ).toString()
            // Only a trailing "_m" is dropped, so "clip_m" becomes "clip".
            url = url.removeSuffix("_m")
        }

        // The path is given relative to the player page with "../"; the other query values are
        // fixed.
        val vrWebUrl =
            "https://movie.example/upload/vr_player/index.html?path=../${path}&url=${url}&t=0&h_view=0&v_view=0&f_view=110&3d_view=3"

        // HttpUrl.get throws on an address it cannot parse, and the result of onServer is what
        // gets loaded.
        webView.loadUrl(ServerUrlInterrupt.onServer(HttpUrl.get(vrWebUrl)).toString())
        progress.show()
        progress.setColor(ContextCompat.getColor(this, R.color.colorPrimary))

        // 获取X5WebChromeClient实例
        mX5WebChromeClient = webView.x5WebChromeClient
        mX5WebViewClient = webView.x5WebViewClient
        // 设置网页加载监听
        mX5WebChromeClient?.setWebListener(interWebListener)
        mX5WebViewClient?.setWebListener(interWebListener)

        webView.setShowCustomVideo(false)
        mX5WebChromeClient?.setVideoWebListener(object : VideoWebListener {
            override fun showVideoFullView() {

            }

            override fun hindVideoFullView() {

            }

            override fun showWebView() {

            }

            override fun hindWebView() {

            }

        })

        findViewById<RelativeLayout>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Mirrors onKeyDown so the on-screen back button and the hardware key behave the
                // same way.
                if (mX5WebChromeClient != null && mX5WebChromeClient!!.inCustomView()) {
                    mX5WebChromeClient?.hideCustomView()
                } else {
                    if (webView.pageCanGoBack()) {
                        webView.pageGoBack()
                    } else {
                        handleFinish()
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.ivShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The property is copied into a local value, because a mutable property cannot be
                // smart-cast to non-null.
                val videoInfo = videoInfo
                if (videoInfo != null) findViewById<SharePanelFullscreen>(R.id.sharePanel).show(
                    videoInfo
                )
            }
        })
    }

    //定义一个InterWebListener,方便自定义监听
    private val interWebListener: InterWebListener = object : InterWebListener {
        override fun startProgress(newProgress: Int) {
            findViewById<WebProgress>(R.id.progress).setWebProgress(newProgress)
        }

        override fun hindProgressBar() {
            findViewById<WebProgress>(R.id.progress).hide()
        }

        override fun showErrorView(type: Int) {
            //没有网络
            if (type == 1001) {
                showToast("当前无网络")
            }
        }

        override fun showTitle(title: String) {}
    }

    /**
     * Returns true only when a custom view was hidden or pageGoBack reports success. Other keys,
     * and back after handleFinish, return false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mX5WebChromeClient != null && mX5WebChromeClient!!.inCustomView()) {
                mX5WebChromeClient?.hideCustomView()
                return true
            } else if (webView.pageCanGoBack()) {
                return webView.pageGoBack()
            } else {
                handleFinish()
            }
        }
        return false
    }

    private fun handleFinish() {
        //在5.0之后使用转场动画返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else {
            finish()
        }
    }

    /**
     * WebView页面的处理
     */
    private var mX5WebChromeClient: X5WebChromeClient? = null
    private var mX5WebViewClient: X5WebViewClient? = null

    override fun onDestroy() {
        // The video view is removed before the web view is destroyed. Any exception is logged, so
        // super.onDestroy still runs.
        try {
            mX5WebChromeClient?.removeVideoView()
            webView.destroy()
        } catch (e: Exception) {
            Log.e("X5WebViewActivity", e.message ?: e.toString())
        }
        super.onDestroy()
    }
}
