/*
 * Shows a full-screen overlay that shares a model profile or an invite card to social platforms
 * through the Umeng share SDK. Each showSharePanel variant makes the overlay visible, inflates an
 * off-screen content view and rebinds the close button and the four platform buttons; each
 * platform button records a number in type, hides the overlay and starts a share. The model
 * variant sends a mini-program card for the first button; for the others it fetches a QR code,
 * loads the avatar and then the code into the off-screen layout, and posts a capture of its scroll
 * view. The invite variant captures its card at once, and every share reports to one listener that
 * shows toasts and posts bus events.
 */
package com.bririza.miaomiaovr.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.android.base.tools.ScreenUtils
import com.android.base.tools.ToastUtils2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.eightbitlab.rxbus.Bus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.network.callback.DialogCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.config.PagingState
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.model.event.ShareOkEvent
import com.bririza.miaomiaovr.model.event.ShareStartEvent

class ShareModelPanel(
        context: Context,
        attributeSet: AttributeSet
) : RelativeLayout(context, attributeSet) {
    /**
     * Set once in initView to the constructor context; the share calls cast it to Activity, so the
     * panel must be created with an Activity context or those casts throw ClassCastException.
     */
    private var cxt: Context? = null
    /**
     * Platform choice set by each button before sharing; viewSaveToImage reads it, so it must be
     * assigned before that call.
     */
    var type = 2
    /**
     * Stays -1 until a showSharePanel call stores the id used in the mini-program path and the QR
     * request.
     */
    private var modelId = -1
    private var nickName = ""
    /**
     * Only the three-argument showSharePanel sets this; the invite variant leaves any earlier
     * value in place.
     */
    private var avatarUrl = ""
    /**
     * Only the model variant assigns this; until then the posted runnable does nothing.
     */
    var mainScrollView: ScrollView? = null
    /**
     * Created lazily by findViewCached and emptied by clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        cxt = context
        // Inflated without a parent, so the root's layout attributes are not applied and addView
        // gives it default params.
        val contentView = LayoutInflater.from(cxt).inflate(R.layout.layout_share_model, null, false)
        this.addView(contentView)
        // Hidden until a showSharePanel call makes it visible.
        visibility = View.GONE
    }

    fun showSharePanel(modelId: Int, nickName: String, avatarUrl: String) {
        this.modelId = modelId
        this.nickName = nickName
        this.avatarUrl = avatarUrl
        visibility = View.VISIBLE

        // This view is never added to the window; it is only laid out so it can later be drawn
        // into a bitmap.
        var contentView = LayoutInflater.from(context).inflate(R.layout.layout_share_screen_shot, null, false)
        mainScrollView = contentView.findViewById<View>(R.id.main_scrollview) as ScrollView
        val ivScreen = contentView.findViewById<View>(R.id.ivScreen) as ImageView
        val ivShareCode = contentView.findViewById<View>(R.id.ivShareCode) as ImageView

        // Width is fixed and height is capped; for example, on a 1080x1920 screen the view gets
        // width 930 and at most height 1720.
        layoutView(contentView, ScreenUtils.getScreenWidth(context) - 150, ScreenUtils.getScreenHeight(context) - 200)

        setOnClickListener {
            //屏蔽点击事件传递
        }
        // Buttons are looked up in the panel's own layout, not in contentView; each call replaces
        // the earlier listeners, so the newest contentView is the one captured.
        findViewCached<TextView>(R.id.ivCloseShare).setOnClickListener {
            visibility = View.GONE
        }

        findViewCached<ImageView>(R.id.ivCircleShare).setOnClickListener {
            type = 1
            // Hides the overlay before the share starts, so it is not left on screen behind the
            // share UI.
            findViewCached<TextView>(R.id.ivCloseShare).performClick()
            PagingState.setPageNum(1)
            shareLittleWithModel(SHARE_MEDIA.WEIXIN)
        }

        findViewCached<ImageView>(R.id.ivWechatShare).setOnClickListener {
            type = 2
            findViewCached<TextView>(R.id.ivCloseShare).performClick()
            PagingState.setPageNum(2)
            // Starts a chain of asynchronous steps; the share only begins after both images have
            // loaded.
            getQrCode(ivScreen, ivShareCode)
        }

        findViewCached<ImageView>(R.id.ivQQ).setOnClickListener {
            type = 3
            findViewCached<TextView>(R.id.ivCloseShare).performClick()
            PagingState.setPageNum(3)
            getQrCode(ivScreen, ivShareCode)
        }

        findViewCached<ImageView>(R.id.ivQQZone).setOnClickListener {
            type = 4
            findViewCached<TextView>(R.id.ivCloseShare).performClick()
            PagingState.setPageNum(4)
            getQrCode(ivScreen, ivShareCode)
        }
    }

    fun showSharePanel(modelId: Int, nickName: String) {
        this.modelId = modelId
        this.nickName = nickName
        visibility = View.VISIBLE
        var contentView = LayoutInflater.from(context).inflate(R.layout.view_share_invite, null)
        // Gives the view a real width and height so loadBitmapFromView can create a bitmap of that
        // size.
        contentView.layout(0, 0, ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context))
        contentView.measure(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context))

        val tvCode = contentView.findViewById<TextView>(R.id.tv_code)
        // Fills the card with the stored user's beautyId before capture.
        tvCode.text = UserStore.getUserInfo(context).beautyId
        setOnClickListener {
            //屏蔽点击事件传递
        }
        findViewCached<TextView>(R.id.ivCloseShare).setOnClickListener {
            visibility = View.GONE
        }

        findViewCached<ImageView>(R.id.ivCircleShare).setOnClickListener {
            type = 1
            findViewCached<TextView>(R.id.ivCloseShare).performClick()
            PagingState.setPageNum(1)
            viewSaveToImage(contentView)
        }

        findViewCached<ImageView>(R.id.ivWechatShare).setOnClickListener {
            type = 2
            findViewCached<TextView>(R.id.ivCloseShare).performClick()
            PagingState.setPageNum(2)
            viewSaveToImage(contentView)
        }

        findViewCached<ImageView>(R.id.ivQQ).setOnClickListener {
            type = 3
            findViewCached<TextView>(R.id.ivCloseShare).performClick()
            PagingState.setPageNum(3)
            viewSaveToImage(contentView)
        }

        findViewCached<ImageView>(R.id.ivQQZone).setOnClickListener {
            type = 4
            findViewCached<TextView>(R.id.ivCloseShare).performClick()
            PagingState.setPageNum(4)
            viewSaveToImage(contentView)
        }
    }

    private fun shareLittleWithModel(media: SHARE_MEDIA) {
        // Example: modelId 42 and nickName Ann give
        // /pages/userInfo/userInfo?userId=42&shareName=Ann.
        val path = "/pages/userInfo/userInfo?userId=$modelId&shareName=$nickName"
        val miniProgram = UMMin(path)
        // The thumbnail is built from avatarUrl, so a call through the invite variant uses
        // whatever avatar was stored before.
        miniProgram.setThumb(UMImage(cxt as Activity, avatarUrl))
        miniProgram.title = "$nickName"
        miniProgram.description = "$nickName"
        miniProgram.path = path
        miniProgram.userName = "MINI_PROGRAM_USER_NAME"
        ShareAction(cxt as Activity)
                .withMedia(miniProgram)
                .setPlatform(media)
                .setCallback(shareListener)
                .share()
    }

    private fun getQrCode(ivScreen: ImageView, ivShareCode: ImageView) {
        // The request sends type 1 and the current modelId; the result arrives in onSuccess.
        OkGo.get<LzyResponse<String>>("https://app.example/qrCode/mini")
                .params("type", 1)
                .params("userId", modelId)
                .execute(object : DialogCallback<LzyResponse<String>>(cxt as Activity) {
                    override fun onSuccess(response: Response<LzyResponse<String>>) {
                        super.onSuccess(response)
                        var codeUrl = response.body().data
                        // A null or empty code URL ends the chain silently, so no share happens.
                        if (!codeUrl.isNullOrEmpty()) {
                            var options: RequestOptions = RequestOptions()
                                    .centerCrop()
                                    .dontAnimate()
                            // The avatar is loaded first; the code image is requested only after
                            // it is ready.
                            Glide.with(cxt!!).load(avatarUrl)
                                    .apply(options)
                                    .listener(object : RequestListener<Drawable> {
                                        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                            // Returning false lets Glide still put the avatar into
                                            // ivScreen.
                                            setImg(codeUrl, ivShareCode)
                                            return false
                                        }

                                        // A failed avatar load stops the chain: the code is never
                                        // loaded and nothing is shared.
                                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                            return false
                                        }
                                    })
                                    .into(ivScreen)
                        }
                    }
                })

    }

    /**
     * Shared by every share in this panel; only start and success post bus events, while cancel
     * and error only show a toast.
     */
    private val shareListener = object : UMShareListener {

        override fun onCancel(media: SHARE_MEDIA?) {
            ToastUtils2.showToast(cxt, "分享取消")
        }

        override fun onResult(media: SHARE_MEDIA?) {
            ToastUtils2.showToast(cxt, "分享成功")
            Bus.send(ShareOkEvent())
        }

        override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
            ToastUtils2.showToast(cxt, "分享失败")
        }

        override fun onStart(media: SHARE_MEDIA?) {
            Bus.send(ShareStartEvent())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host must forward its activity results here so the share SDK gets the results of the
        // screens it opened.
        UMShareAPI.get(cxt).onActivityResult(requestCode, resultCode, data)
    }

    fun onDestroy() {
        // Frees the share SDK's hold on this context; the host should call it when it is
        // destroyed.
        UMShareAPI.get(cxt).release()
    }

    private fun layoutView(view: View, width: Int, height: Int) {
        view.layout(0, 0, width, height)
        // measure the dimensions of view
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        // assign the sizes to view
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    private fun viewSaveToImage(view: View) {
        val bitmap = loadBitmapFromView(view)
        var umImage = UMImage(cxt, bitmap)
        var shareAction = ShareAction(cxt as Activity).withMedia(umImage)
        // Maps type to a platform; 1 gives WEIXIN, 2 gives WEIXIN_CIRCLE, 3 gives QQ, and any
        // other value, such as 4, gives QZONE.
        var platform = when (type) {
            1 -> SHARE_MEDIA.WEIXIN
            2 -> SHARE_MEDIA.WEIXIN_CIRCLE
            3 -> SHARE_MEDIA.QQ
            else -> SHARE_MEDIA.QZONE
        }
        shareAction
                .setPlatform(platform)
                .setCallback(shareListener).share()
        view.destroyDrawingCache()
    }

    private fun loadBitmapFromView(view: View): Bitmap? {
        val w = view.width
        val h = view.height
        // createBitmap throws if width or height is zero, so the view must be laid out before this
        // is called.
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明 */
        view.layout(0, 0, w, h)
        // Draws the view over the white fill, which is needed because the view is never shown on
        // screen.
        view.draw(c)
        return bmp
    }

    private fun setImg(url: String?, ivShareCode: ImageView) {
        var options: RequestOptions = RequestOptions()
                .centerCrop()
                .dontAnimate()
        // Loads the QR image into the code view inside the off-screen scroll view.
        Glide.with(cxt!!).load(url)
                .apply(options)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // Posting delays the capture until after Glide has set the drawable, since
                        // returning false lets the target apply it, so the code appears in the
                        // bitmap.
                        Handler().post(runnable)
                        return false
                    }
                })
                .into(ivShareCode)
    }

    val runnable = Runnable {
        mainScrollView?.let {
            viewSaveToImage(it)
        }
    }

    /**
     * On a miss it calls findViewById and stores the result; an id that is not found is looked up
     * again each time, and casting the null result to the non-null T throws.
     */
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view as T
    }
    fun  clearViewCache(){
        // After clearing, the next lookup of each id searches the layout again.
        viewCache?.clear()
    }
}
