/*
 * Shows a VR video full-screen and in landscape inside an X5 web view, by loading a web player
 * page whose query carries a folder path and a file name cut from the video's URL. onCreate reads
 * the VideoInfo extra and derives those two values. It wires one listener object into both the web
 * view client and the chrome client, so progress and errors reach the progress bar and a toast. It
 * then loads the page through ServerUrlInterrupt.onServer and sends a PlayVideoEvent on the bus.
 * onDestroy turns off JavaScript, clears cookies and destroys the web view before the superclass
 * runs.
 */
package com.bririza.miaomiaovr.video.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.eightbitlab.rxbus.Bus
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.ycbjie.webviewlib.client.JsX5WebViewClient
import com.ycbjie.webviewlib.inter.InterWebListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.network.interrupt.ServerUrlInterrupt
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.PlayVideoEvent
import kotlinx.android.synthetic.main.activity_vr_web_player.*
import okhttp3.HttpUrl
import java.lang.ref.WeakReference

class VRX5WebPlayerActivity : AppCompatActivity() {
    /**
     * The web view client and the X5 chrome client both use this one object, so both report
     * progress and errors to the same progress bar.
     */
    private val interWebListener = object : InterWebListener {
        override fun startProgress(newProgress: Int) {
            progress.setWebProgress(newProgress)
        }
        override fun showErrorView(type: Int) {
            // 1001: 无网络
            if (type == 1001) {
                Toast.makeText(this@VRX5WebPlayerActivity, "当前无网络", Toast.LENGTH_SHORT).show()
            }
        }
        override fun hindProgressBar() {
            progress!!.hide()
        }
        override fun showTitle(title: String) {

        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val win = this.window
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        win.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        //强制横屏
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        setContentView(R.layout.activity_vr_web_player)
        val settings = webView.settings
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The extra must be present: casting a missing extra to the non-null VideoInfo type throws
        // before the null check below is reached.
        videoInfo = intent.getSerializableExtra("videoInfo") as VideoInfo
        var videoPath = ""
        var videoName = ""
        if (videoInfo != null) {
            val originPath = videoInfo?.simpleWork?.videoUrl
            // For a URL ending in upload/a/b/clip_m.mp4, the path is the text between the end of
            // "upload/" and the last slash, "a/b". The name is "clip_m", which then becomes
            // "clip".
            videoPath = originPath?.substring(originPath.indexOf("upload/")+7, originPath.lastIndexOf("/")).toString()
            // A url without ".mp4" takes the name up to its end.
            videoName = originPath?.substring(originPath.lastIndexOf("/")+1, originPath.indexOf(".mp4").takeIf { it >= 0 } ?: originPath.length).toString()
            //去掉_m
            if(videoName.contains("_m")){
                // Only a trailing "_m" is dropped from the name.
                videoName = videoName.removeSuffix("_m")
            }
        }

        val webClient = object : JsX5WebViewClient(webView, this) {
            // Every navigation is loaded again in this same web view and reported as handled, so
            // links stay inside the player.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                Log.e("X5LogUtils", url)
                webView?.loadUrl(url)
                return true
            }
        }

        webView.setWebViewClient(webClient)
        webClient.setWebListener(interWebListener)
        webView.x5WebChromeClient.setWebListener(interWebListener)
        webView.setOpenLayerType(true)

        back.setOnClickListener {
            finishPage()
        }

        ivShare.setOnClickListener {
            // The share panel opens only when videoInfo is set.
            videoInfo?.run { sharePanel.show(this) }
        }

        progress.show()
        progress.setColor(ContextCompat.getColor(this, R.color.colorPrimary))

        // The path is passed relative to the player page's folder through "../", and the name
        // fills the url parameter.
        val url = "https://movie.videohost.example/upload/web_player/index.html?path=../${videoPath}&url=${videoName}&t=0&h_view=0&v_view=0&f_view=110&3d_view=3"
        // HttpUrl.get throws on a malformed URL; the parsed URL passes through
        // ServerUrlInterrupt.onServer before loading.
        webView.loadUrl(ServerUrlInterrupt.onServer(HttpUrl.get(url)).toString())
        val workId = videoInfo?.workId
        // workId!! throws when the id is null, so the event is only ever sent with a real work id.
        Bus.send(PlayVideoEvent(workId!!))
    }


    private var videoInfo: VideoInfo? = null
    private fun finishPage(){
        // finishAfterTransition exists from API 21 on; older versions simply finish.
        if (Build.VERSION.SDK_INT >= 21){
            finishAfterTransition()
        }else{
            finish()
        }
    }

    private val activityRef = WeakReference(this)

    override fun onDestroy() {
        if (webView != null) {
            // JavaScript is disabled and cookies are cleared before webView.destroy() and before
            // super.onDestroy() run.
            webView.settings.javaScriptEnabled = false
            if (activityRef.get() != null) {
                // The cookie sync manager is created with this activity before syncing, and then
                // every cookie in the X5 CookieManager is removed.
                CookieSyncManager.createInstance(activityRef.get())
                val cookieManager = CookieSyncManager.getInstance()
                cookieManager.startSync()
                CookieManager.getInstance().removeAllCookie()
            }
            webView.destroy()
        }
        super.onDestroy()
    }
}
