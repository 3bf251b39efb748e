/*
 * A hidden overlay offers sharing, saving, reporting, "not interested" and blacklisting for the
 * video most recently passed to showSharePanel. Every button first hides the panel by clicking the
 * background, then starts its action. Share paths store a per-platform number in PagingState
 * before handing media to the Umeng share SDK. shareListener then calls shareRecord, which posts
 * PagingState values and passes the reply to ShareRecordCallback. The videoInfo and position
 * fields are state read later by the network methods and callbacks, so showSharePanel must run
 * before any action.
 */
package com.bririza.miaomiaovr.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.android.base.image.ImageUtils
import com.android.base.tools.ToastUtils2
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMVideo
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.config.PagingState
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.report.activity.ReportActivity
import kotlinx.android.synthetic.main.layout_share.view.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class SharePanel(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {
    /**
     * Set in initView during construction, before any other use. It is cast to Activity by the
     * share, report and download paths, so the panel must be inflated from an Activity.
     */
    internal lateinit var context: Context
    private lateinit var shareApi: UMShareAPI
    /**
     * Stays null until showSharePanel runs. shareRecord, addToBlack and addNoFeel return early
     * while it is null.
     */
    private var videoInfo: VideoInfo? = null
    /**
     * The list index handed to the blacklist and "not interested" callbacks so they can say which
     * item to remove.
     */
    internal var position = 0
    /**
     * Wraps shareLittle, which sends the mini program card through the WeChat SDK directly instead
     * of through Umeng.
     */
    val runnable = Runnable { shareLittle() }
    private val shareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            ToastUtils2.show(context, "分享成功")
            // QQ and Qzone shares are recorded only once a result arrives.
            if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                shareRecord()
            }
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            ToastUtils2.show(context, "分享失败")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            // WeChat and Moments shares are recorded as soon as they start, without waiting for
            // onResult.
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                shareRecord()
            }
        }

        override fun onCancel(platform: SHARE_MEDIA?) {

        }

    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        this.context = context
        shareApi = UMShareAPI.get(this.context)
        val contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_share, null, false)
        addView(contentView)
        // The panel starts hidden; only showSharePanel makes it visible.
        visibility = View.GONE
    }

    /**
     * The listeners are rebound on every call, so each closure captures this call's videoInfo and
     * flag and replaces the previous ones.
     */
    fun showSharePanel(position: Int, flag: Int, videoInfo: VideoInfo) {
        this.videoInfo = videoInfo
        this.position = position
        visibility = View.VISIBLE

        layoutShareBg.setOnClickListener { visibility = View.GONE }
        ivWechat.setOnClickListener {
            layoutShareBg.performClick()
            // isInstall needs an Activity. If the client is missing, a toast is shown instead of
            // sharing.
            if (shareApi.isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
                shareMedia(videoInfo, SHARE_MEDIA.WEIXIN)
            } else {
                ToastUtils2.show(context, "请安装微信客户端")
            }
        }
        ivWechatCircle.setOnClickListener {
            layoutShareBg.performClick()
            // Moments is posted through the WeChat client, so this check also looks for WEIXIN.
            if (shareApi.isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
                shareMedia(videoInfo, SHARE_MEDIA.WEIXIN_CIRCLE)
            } else {
                ToastUtils2.show(context, "请安装微信客户端")
            }
        }
        ivQQ.setOnClickListener {
            layoutShareBg.performClick()
            if (shareApi.isInstall(context as Activity, SHARE_MEDIA.QQ)) {
                shareVideo(videoInfo, SHARE_MEDIA.QQ)
            } else {
                ToastUtils2.show(context, "请安装QQ客户端")
            }
        }
        ivQQZone.setOnClickListener {
            layoutShareBg.performClick()
            if (shareApi.isInstall(context as Activity, SHARE_MEDIA.QQ)) {
                shareVideo(videoInfo, SHARE_MEDIA.QZONE)
            } else {
                ToastUtils2.show(context, "请安装QQ客户端")
            }
        }
        ivSave.setOnClickListener {
            layoutShareBg.performClick()
            downloadVideo(videoInfo.simpleWork.videoUrl)
        }
        val userInfo = UserStore.getUserInfo(context)
        // The report, "not interested" and blacklist rows are hidden when the logged-in user's id
        // equals the video owner's userId.
        layoutReport.visibility = if(userInfo.id == videoInfo.modelInfo.userId) View.GONE else View.VISIBLE
        ivReport.setOnClickListener {
            layoutShareBg.performClick()
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("workId", videoInfo.simpleWork.workId)
            context.startActivity(intent)
        }
        layoutUnlike.visibility = if(userInfo.id == videoInfo.modelInfo.userId) View.GONE else View.VISIBLE
        ivUnlike.setOnClickListener {
            layoutShareBg.performClick()
            // The flag is passed through unchanged so the callback can pick which removal event to
            // send.
            addNoFeel(flag)
        }
        layoutBlackList.visibility = if(userInfo.id == videoInfo.modelInfo.userId) View.GONE else View.VISIBLE
        ivBlackList.setOnClickListener {
            layoutShareBg.performClick()
            addToBlack(flag)
        }

    }



    /**
     * Only WeChat and Moments are handled; any other platform does nothing. WeChat sends a mini
     * program card at once, while Moments first fetches a QR code image.
     */
    private fun shareMedia(detailVideoInfo: VideoInfo, shareWhat: SHARE_MEDIA){
        when (shareWhat) {
            SHARE_MEDIA.WEIXIN -> {
                // Each platform stores its own number with the work id (WeChat 1, Moments 2, QQ 3,
                // Qzone 4). shareRecord later reads PagingState back for the channel it posts.
                PagingState.setPaging(1, detailVideoInfo.simpleWork.workId)
                // The mini program page path carries the work id and the sharer's nickname as
                // query parameters.
                val path = "/pages/sharePage/sharePage?workId=${detailVideoInfo.simpleWork.workId}&shareName=${UserStore.getUserInfo(context!!).nickName}"
                val miniAppObj = UMMin(path)
                miniAppObj.setThumb(UMImage(context, detailVideoInfo.simpleWork.coverImg))
                miniAppObj.title = detailVideoInfo.simpleWork.title//小程序消息title
                miniAppObj.description = detailVideoInfo.simpleWork.intro//小程序消息desc
                miniAppObj.path = path//小程序页面路径
                miniAppObj.userName = "YOUR_MINI_PROGRAM_ID"//小程序原始id
                ShareAction(context as Activity)
                    .withMedia(miniAppObj)
                    .setPlatform(shareWhat)
                    .setCallback(shareListener).share()
            }
            SHARE_MEDIA.WEIXIN_CIRCLE -> {
                PagingState.setPaging(2, detailVideoInfo.simpleWork.workId)
                getQrCode()
            }
            else -> {}
        }
    }

    /**
     * Builds the same page path from the nullable videoInfo and sends the card through the WeChat
     * API created here.
     */
    private fun shareLittle() {
        val path =
            "/pages/sharePage/sharePage?workId=${videoInfo?.simpleWork?.workId}&shareName=${UserStore.getUserInfo(context!!).nickName}"
        val iwxApi =
            context?.let { WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true) }
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = path
        miniProgramObj.miniprogramType = 0// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"
        miniProgramObj.path = path
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = videoInfo?.simpleWork?.title
        msg.description = videoInfo?.simpleWork?.intro
        msg.thumbData = ImageUtils.urlToBytes(videoInfo?.simpleWork?.coverImg)
        val req = SendMessageToWX.Req()
        req.message = msg
        // WXSceneSession sends the card to a chat, not to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession
        iwxApi?.sendReq(req)
    }

    /**
     * Requests a QR code image address for the work (type 2) and shares that image to Moments.
     */
    private fun getQrCode(){

        // The try covers only building and enqueueing the request. The callbacks run later,
        // outside it, and videoInfo!! throws here if no video is bound.
        try {
            val request = OkGo.get<LzyResponse<String>>("https://app.sharehost.example/qrCode/mini")
                .params("type", 2)
                .params("workId", videoInfo!!.simpleWork.workId)
            request.execute(object : DialogCallback<LzyResponse<String>>(context as Activity) {
                override fun onSuccess(response: Response<LzyResponse<String>>) {
                    super.onSuccess(response)
                    val data = response.body().data
                    // If data is null or empty, nothing is shared and no toast is shown.
                    if (!data.isNullOrEmpty()){
                        val qrImage = UMImage(context, data)
                        qrImage.setTitle("")
                        qrImage.setDescription("")
                        // shareListener records this share when it starts.
                        ShareAction(context as Activity)
                            .withMedia(qrImage)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).share()
                    }
                }


                override fun onError(response: Response<LzyResponse<String>>) {
                    super.onError(response)

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }




    /**
     * QQ and Qzone receive the video as a link card with a title, thumbnail and intro. The channel
     * number is stored first so shareRecord can read it.
     */
    private fun shareVideo(detailVideoInfo: VideoInfo, shareWhat: SHARE_MEDIA) {
        when (shareWhat){
            SHARE_MEDIA.QQ -> {
                PagingState.setPaging(3, detailVideoInfo.simpleWork.workId)
            }
            SHARE_MEDIA.QZONE -> {
                PagingState.setPaging(4,detailVideoInfo.simpleWork.workId)
            }
            else -> {}
        }
        val video = UMVideo(detailVideoInfo.simpleWork.videoUrl)
        video.title = detailVideoInfo.simpleWork.title
        val thumb = UMImage(context, detailVideoInfo.simpleWork.coverImg)
        video.setThumb(thumb)
        video.description = detailVideoInfo.simpleWork.intro
        ShareAction(context as Activity)
                    .withMedia(video)
                    .setPlatform(shareWhat)
                    .setCallback(shareListener).share()
    }

    /**
     * The page size is captured before the request and handed to ShareRecordCallback, which resets
     * PagingState on success. For example, after a QQ share, setPaging(3, workId) has run, then
     * onResult calls this method, which posts channel, workId and isForWatch (1 if PagingState
     * reports more, else 0).
     */
    fun shareRecord(){
        val pageSize = PagingState.getPageSize()

        if (videoInfo == null){
            return
        }
        OkGo.post<LzyResponse<*>>("https://app.sharehost.example/social/transWork")
            .params("channel", PagingState.getPageNum())
            .params("workId", videoInfo!!.simpleWork.workId)
            .params("isForWatch", if (PagingState.isHasMore()) 1 else 0)
            .execute(ShareRecordCallback(context, this, pageSize))
    }

    /**
     * addToBlack and addNoFeel post the same endpoint and differ only in type (2 here, 1 there)
     * and in the callback that handles the reply.
     */
    private fun addToBlack(flag: Int){
        if (videoInfo == null){
            return
        }
        OkGo.post<LzyResponse<*>>("https://app.sharehost.example/social/black")
            .params("workId", videoInfo!!.simpleWork.workId)
            .params("type", 2)
            .execute(AddToBlackCallback(context as Activity, this, flag))
    }

    private fun addNoFeel(flag: Int){
        if (videoInfo == null){
            return
        }
        OkGo.post<LzyResponse<*>>("https://app.sharehost.example/social/black")
            .params("workId", videoInfo!!.simpleWork.workId)
            .params("type", 1)
            .execute(AddNoFeelCallback(context as Activity, this, flag))
    }

    /**
     * Asks for storage permissions, then downloads the video into a "miaomiaovr" folder under the
     * app's external Downloads directory.
     */
    @SuppressLint("WrongConstant")
    private fun downloadVideo(videoUrl: String) {
        AndPermission.with(context as Activity)
            .runtime()
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted(
                Action<List<String>> {
                    val downloadPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path + "/miaomiaovr"
                    val downloadFile = File(downloadPath)
                    // mkdir creates only the last folder; its parent comes from
                    // getExternalFilesDir.
                    if (!downloadFile.exists()){
                        downloadFile.mkdir()
                    }
                    // The pattern gives 14 digits, so each name is 14 digits followed by
                    // miao_vr.mp4. Two downloads in the same second get the same name.
                    val fileName = SimpleDateFormat("yyyyMMddHHmmss").format(Date())+"miao_vr.mp4"
                    // Inside this lambda, this is the SharePanel, so the request is tagged with
                    // the panel.
                    val request = OkGo.get<File?>(videoUrl).tag(this)
                    request.execute(object : FileCallback(downloadPath, fileName) {
                        override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                            super.onStart(request)
                            ToastUtils2.show(context, "开始下载视频")
                        }

                        override fun downloadProgress(progress: Progress?) {

                        }

                        override fun onSuccess(response: Response<File>) {
                            val file = response.body()
                            val absolutePath = file.absolutePath
                            val fileUri = Uri.fromFile(File(absolutePath))
                            // The media scanner broadcast asks the system to index the new file so
                            // it shows up in the gallery.
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri)
                            (context as Activity).sendBroadcast(intent)
                            ToastUtils2.show(context, "请到相册中查看视频")
                        }

                        override fun onError(response: Response<File>) {
                            ToastUtils2.show(context, "下载失败")
                        }
                    })
                }
            )
            .onDenied(
                Action<List<String>> {
                    ToastUtils2.show(context, "请打开SD卡读写权限！")
                }
            ).start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host Activity's results must be passed in here so the Umeng SDK can finish share
        // flows and report them to shareListener.
        UMShareAPI.get(this.context).onActivityResult(requestCode, resultCode, data)
    }

    fun onDestroy() {
        // Releases the Umeng share API; the host calls this when it is destroyed.
        UMShareAPI.get(this.context).release()
    }
}
