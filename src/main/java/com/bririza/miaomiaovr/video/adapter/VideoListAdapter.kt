/*
 * Binds each VideoInfo to one item layout in a video list and forwards the item's actions to the
 * PublicVideoActivity it was built with. bindItem first resets recycled state, such as the like
 * animation and the thumbnail, and then fills images, counts and texts, so a reused holder shows
 * nothing of its previous item. The follow button is visible only when no user is stored or the
 * viewer is not the author, and the relation is neither 1 nor 3. The like button and long presses
 * check UserStore and send UnLoginEvent when no user is stored; otherwise they call toggleLike or
 * onVideoLongPressed on the activity. onCreateViewHolder attaches a VrGuideHelper to each new
 * holder.
 */
package com.bririza.miaomiaovr.video.adapter

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eightbitlab.rxbus.Bus
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.UnLoginEvent
import com.bririza.miaomiaovr.image.CountFormatter
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.bririza.miaomiaovr.view.DouYinHeaderView
import com.bririza.miaomiaovr.view.LikeLayout
import com.bririza.miaomiaovr.vr.guide.VrGuideHelper

class VideoListAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    private val activity: PublicVideoActivity

    /**
     * The adapter starts with an empty list; items are supplied later through the base adapter.
     */
    constructor(activity: PublicVideoActivity) : super(R.layout.item_video_list_formal, ArrayList()) {
        this.activity = activity
    }
    override fun convert(helper: BaseViewHolder, item: VideoInfo) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: VideoInfo) {
        //初始化各个控件
        val ivThumbnail = helper.getView<ImageView>(R.id.iv_thumbnail)
        val ivAvatar = helper.getView<DouYinHeaderView>(R.id.iv_avatar)
        val likeLayout = helper.getView<LikeLayout>(R.id.like_layout)
        val btnFollow = helper.getView<LottieAnimationView>(R.id.lottieAnimationView)
        val likeBtn = helper.getView<LottieAnimationView>(R.id.like_btn)
        val likeIcon = helper.getView<ImageView>(R.id.ivLike)
        // Cancelling first stops an animation left over from the previous item; progress then
        // jumps to 1 (end frame) when liked, or to 0 when not liked.
        likeBtn.cancelAnimation()
        likeBtn.setProgress(item.hasLike.toFloat())
        // The static like icon is hidden when liked and shown otherwise, alternating with the
        // animation's end frame.
        if(item.hasLike == 1){
            likeIcon.setVisibility(View.GONE)
        }else{
            likeIcon.setVisibility(View.VISIBLE)
        }
        // 清空上一次的图片
        ivThumbnail.setImageDrawable(null)

        ImageLoadUtil.loadImage(this.mContext, item.simpleWork.coverImg, ivThumbnail)
        ImageLoadUtil.loadHeaderAvatar(this.mContext, item.modelInfo, ivAvatar)

        //控制关注按钮显示
        btnFollow.setVisibility(if((UserStore.getUserInfo(this.mContext) == null || item.modelInfo.userId != UserStore.getUserInfo(
                this.mContext
            ).id) && item.modelInfo.relation != 3 && item.modelInfo.relation != 1
        ) View.VISIBLE else View.GONE)

        helper.setText(R.id.tvLike, CountFormatter.formatCount(item.simpleWork.likeCnt))
        helper.setText(R.id.tvMessage, CountFormatter.formatCount(item.simpleWork.commentCnt))
        helper.setText(R.id.tvShare, CountFormatter.formatCount(item.simpleWork.transCnt))

        helper.setText(R.id.tv_title, item.modelInfo.nickName)
        // A null intro shows as empty text.
        helper.setText(R.id.tv_desc, if (item.simpleWork.intro != null) item.simpleWork.intro else "")

        likeLayout.setOnPauseListener {
            // The like layout's pause callback only pauses playback in the activity.
            activity.pauseVideo()
        }

        likeLayout.setOnLikeListener {
            // This gesture only adds likes: it clicks the button on an unliked item and does
            // nothing on a liked one.
            if(item.hasLike == 0)
                likeBtn.performClick()
        }

        // The click handler disables the button after each toggle, so every bind enables it again;
        // otherwise a recycled holder would stay disabled.
        likeBtn.setEnabled(true)
        likeBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // hasLike is read at click time from the bound item, and it is not changed here.
                if(UserStore.getUserInfo(mContext) == null){
                    Bus.send(UnLoginEvent())
                    return
                }
                if(item.hasLike == 0){
                    if(!likeBtn.isAnimating()){
                        likeBtn.cancelAnimation()
                    }
                    likeIcon.setVisibility(View.GONE)
                    likeBtn.playAnimation()
                }else{
                    // Unliking jumps back to the first frame with no animation.
                    likeBtn.setProgress(0f)
                }
                // The button stays disabled until the item is bound again, so a second tap cannot
                // toggle the like before then.
                likeBtn.setEnabled(false)
                activity.toggleLike()
            }

        })

        btnFollow.setOnClickListener {
            activity.followAuthor()
        }

        likeLayout.setOnLongListener {
            //长按事件 校验登录
            if(UserStore.getUserInfo(this.mContext) == null){
                Bus.send(UnLoginEvent())
            }else{
                //添加震动
                val vibrator = this.mContext?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // On API 26 and above the phone vibrates for 70 ms at amplitude 5. Older versions
                // get no vibration but still reach onVideoLongPressed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(
                        VibrationEffect.createOneShot(
                            70,
                            5
                        )
                    )
                }
                activity.onVideoLongPressed()
            }
        }

        //注册子控件点击
        helper.addOnClickListener(R.id.iv_avatar)
        // These raw ids are registered the same way as iv_avatar, so their taps also reach the
        // adapter's child click listener.
        helper.addOnClickListener(2131296514)
        helper.addOnClickListener(2131297059)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The guide helper is bound once, when the holder is created, not on every bind, so
        // recycled holders keep the helper they were given.
        val helper= super.onCreateViewHolder(parent, viewType)
        //实例化引导实现类，将其绑定在上述实例化的ViewHolder上
        VrGuideHelper(mContext, helper.getView(R.id.ivVrGuide)).bind()
        return helper
    }



}
