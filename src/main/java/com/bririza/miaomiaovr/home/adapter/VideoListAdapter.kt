/*
 * Binds each VideoInfo into a full-page video row and wires up that row's touch actions. convert
 * fills the cover, avatar, counters and texts from the item. It then attaches listeners that call
 * back into IVideoOperating for like, follow and filter, post Bus events for login and sharing, or
 * open screens. Pause state lives in the shared VideoPlayHelp, whose currentPosition also picks
 * the row that plays the follow animation. The update methods change items in data in place and
 * then refresh rows, so the next convert redraws from the changed fields.
 */
package com.bririza.miaomiaovr.home.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.android.base.tools.ToastUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eightbitlab.rxbus.Bus
import com.lxj.xpopup.XPopup
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.comment.CommentPopup
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.home.IVideoOperating
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.ShowSharePanelEvent
import com.bririza.miaomiaovr.model.event.UnLoginEvent
import com.bririza.miaomiaovr.image.CountFormatter
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.video.VideoPlayHelp
import com.bririza.miaomiaovr.view.DouYinHeaderView
import com.bririza.miaomiaovr.view.LikeLayout
import com.bririza.miaomiaovr.view.like.LikeButton
import com.bririza.miaomiaovr.view.like.OnLikeListener
import com.bririza.miaomiaovr.view.marqueen.AutoPollRecyclerView
import com.bririza.miaomiaovr.view.marqueen.SmoothScrollLinearLayoutManager

/**
 * iView receives the like, follow and long-press actions, and playHelp is the player state shared
 * with the page. The adapter starts with an empty list, so rows appear only after data is
 * supplied.
 */
class VideoListAdapter(private val iView: IVideoOperating,private val playHelp: VideoPlayHelp) :
    BaseQuickAdapter<VideoInfo, BaseViewHolder>(
        R.layout.item_video_list_formal,
        ArrayList()
    ) {

    override fun convert(helper: BaseViewHolder, item: VideoInfo) {

        val iv_thumbnail = helper.getView<ImageView>(R.id.iv_thumbnail)
        val iv_avatar = helper.getView<DouYinHeaderView>(R.id.iv_avatar)
        val ivHasLike = helper.getView<LikeButton>(R.id.ivHasLike)
        val likeLayout = helper.getView<LikeLayout>(R.id.likeLayout)
        val llFocus = helper.getView<RelativeLayout>(R.id.llFocus)
        val lottie_animation_view = helper.getView<LottieAnimationView>(R.id.lottieAnimationView)
        val logo = helper.getView<LottieAnimationView>(R.id.myLogo)

        val btn_comment = helper.getView<LinearLayout>(R.id.btn_comment)
        val llComment = helper.getView<LinearLayout>(R.id.llComment)
        val tvCommentCount = helper.getView<TextView>(R.id.tvCommentCount)
        val ll_share = helper.getView<LinearLayout>(R.id.ll_share)

        val mAutoPollRecyclerView : AutoPollRecyclerView = helper.getView(R.id.mAutoPollRecyclerView)

        // A recycled row may still be running a follow animation; it is only cancelled then.
        // Otherwise the update listener is replaced, so repeated binds do not stack listeners.
        if (lottie_animation_view.isAnimating) {
            lottie_animation_view.cancelAnimation()
        } else {
            lottie_animation_view.removeAllUpdateListeners()
            lottie_animation_view.addAnimatorUpdateListener {
                // If the row has left the screen in mid-animation, it stops and rewinds to the
                // first frame without showing the toast.
                if(!lottie_animation_view.isShown){
                    lottie_animation_view.cancelAnimation()
                    lottie_animation_view.progress = 0f
                    return@addAnimatorUpdateListener
                }
                //执行完动画到1
                if (it.animatedFraction == 1f) {
                    ToastUtils2.showShort(mContext, "已关注")
                    // A full refresh rebinds every row, so rows whose author relation is now 1
                    // hide llFocus.
                    notifyDataSetChanged()
                }
            }
        }
        // Rewinds to frame 0 so a reused row starts from the not-yet-followed look.
        lottie_animation_view.progress = 0f

        ImageLoadUtil.loadImage(mContext, item.simpleWork.coverImg, iv_thumbnail)
        ImageLoadUtil.loadHeaderAvatar(mContext, item.modelInfo, iv_avatar)
        ivHasLike.setLiked(item.hasLike == 1)
        // The follow button is hidden when the viewer is the author or when relation is 1 or 3.
        // With relation 0 and no logged-in user, it is shown.
        llFocus.visibility =
            if ((UserStore.getUserInfo(mContext) != null && item.modelInfo.userId == UserStore.getUserInfo(mContext).id) || item.modelInfo.relation == 3 || item.modelInfo.relation == 1) View.GONE else View.VISIBLE
        helper.setText(R.id.tvHasLikeCount, CountFormatter.formatCount(item.simpleWork.likeCnt))
        helper.setText(R.id.tvCommentCount, CountFormatter.formatCount(item.simpleWork.commentCnt))
        helper.setText(R.id.tvShareCount, CountFormatter.formatCount(item.simpleWork.transCnt))

        helper.setText(R.id.tvAtNick, "@" + item.modelInfo.nickName)
        helper.setText(R.id.tvShopName, item.simpleWork.intro ?: "")

        // The shared flag is flipped first, and the call uses the new value: if false before, it
        // becomes true and pausePlay runs.
        likeLayout.setOnPauseListener {
            playHelp.isPause = !playHelp.isPause
            if (playHelp.isPause) {
                playHelp.pausePlay()
            } else {
                playHelp.resumePlay()
            }
        }
        // This gesture can only like, never unlike. performClick runs only while the button is not
        // liked, so the LikeButton's own listener reaches iView.
        likeLayout.setOnLikeListener { //判断当前页面是否已经点过喜欢了
            if (!ivHasLike.isLiked) {
                ivHasLike.performClick()
            }
        }

        /**
         * 点赞
         */
        ivHasLike.setOnLikeListener(object : OnLikeListener {
            // Both directions call the same setLikeClick, which receives only the item and no like
            // or unlike flag.
            override fun liked(likeButton: LikeButton) {
                iView.setLikeClick(item)
            }

            override fun unLiked(likeButton: LikeButton) {
                iView.setLikeClick(item)
            }

        })

        /**
         * 关注
         */
        lottie_animation_view.setOnClickListener {
            // Every action here except pause and like first checks for a logged-in user. Without
            // one, an UnLoginEvent is posted and the action stops.
            if (UserStore.getUserInfo(mContext) == null) {
                Bus.send(UnLoginEvent())
                return@setOnClickListener
            }
            //动画执行中不响应点击
            if (lottie_animation_view.isAnimating) {
                return@setOnClickListener
            }
            iView.setFocusClick(item)
        }

        //头像点击
        iv_avatar.setOnClickListener {
            if (UserStore.getUserInfo(mContext) == null) {
                Bus.send(UnLoginEvent())
                return@setOnClickListener
            }
            val userId = item.modelInfo.userId
            val intent = Intent()
            intent.setClass(mContext, ModelDetailActivity::class.java)
            // The author's userId and comingType 1 are passed as extras to ModelDetailActivity.
            intent.putExtra("userId", userId)
            intent.putExtra("comingType", 1)
            mContext.startActivity(intent)
        }

        likeLayout.setOnLongListener {
            if (UserStore.getUserInfo(mContext) == null) {
                Bus.send(UnLoginEvent())
                return@setOnLongListener
            }
            // Vibration runs only on API 26 and above, as a 70 ms one-shot at amplitude 5. Older
            // devices skip it but still open the filter view.
            val vibrator = mContext?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        70,
                        5
                    )
                )
            }
            iView.showFiltrateView()
        }

        btn_comment.setOnClickListener {
            if (UserStore.getUserInfo(mContext) == null) {
                Bus.send(UnLoginEvent())
                return@setOnClickListener
            }
            // btn_comment and llComment both open the same comment popup.
            showComment(item, tvCommentCount)
        }

        llComment.setOnClickListener {
            if (UserStore.getUserInfo(mContext) == null) {
                Bus.send(UnLoginEvent())
                return@setOnClickListener
            }
            showComment(item, tvCommentCount)
        }
        ll_share.setOnClickListener {
            if (UserStore.getUserInfo(mContext) == null) {
                Bus.send(UnLoginEvent())
                return@setOnClickListener
            }
            // The share panel gets the whole item through the Bus rather than through iView.
            Bus.send(ShowSharePanelEvent(0, 2, item))
        }

        // 评论数达到3条时显示循环滚动的评论列表
        if ((item.simpleWork?.commentCnt as Int) >= 3) {
            // With commentCnt 5 the scrolling list shows and llComment hides. With 2 it is the
            // reverse.
            llComment.visibility = View.GONE
            mAutoPollRecyclerView.visibility = View.VISIBLE
        } else {
            llComment.visibility = View.VISIBLE
            mAutoPollRecyclerView.visibility = View.GONE
        }

        // The adapter is set whatever the count. A reused row with no scrollCommentList gets a
        // null adapter, so the previous item's comments do not remain. A new layout manager and
        // AutoPollAdapter are made on every bind.
        if(!item.scrollCommentList.isNullOrEmpty()) {
            val mLayoutManager = SmoothScrollLinearLayoutManager(mContext)
            mLayoutManager.isSmoothScrollbarEnabled = true
            mLayoutManager.isAutoMeasureEnabled = true
            mAutoPollRecyclerView.layoutManager = mLayoutManager
            mAutoPollRecyclerView.setHasFixedSize(true)
            mAutoPollRecyclerView.isNestedScrollingEnabled = false
            val autoPollAdapter = AutoPollAdapter(mContext, item.scrollCommentList)
            mAutoPollRecyclerView.adapter = autoPollAdapter
        } else {
            mAutoPollRecyclerView.adapter = null
        }

        // The logo animation is started again on every bind.
        logo.playAnimation()
    }

    private fun showComment(videoInfo: VideoInfo, tvCommentCount: TextView) {
        // moveUpToKeyboard(false) keeps the popup from shifting up when the soft keyboard opens.
        XPopup.Builder(mContext).moveUpToKeyboard(false)
            .asCustom(
                CommentPopup(
                    mContext,
                    videoInfo
                )
            ).show()
    }

    //更新关注状态，关注时播放当前项的关注动画
    fun updateFocusStatus(userId: Int, focus: Boolean) {
        // Every item by this author is updated, since one author can have several videos in the
        // list.
        for (index in 0 until data.size) {
            if (userId == data[index].modelInfo.userId) {
                val speaker = data[index]
                if (focus) {
                    speaker.modelInfo.relation = 1
                } else {
                    speaker.modelInfo.relation = 0
                }
            }
        }
        // Only a follow plays the animation, and only on the row at playHelp.currentPosition. If
        // that row has no laid-out holder, it falls back to a full refresh and returns. On
        // unfollow, only data changes here.
        if (focus) {
            val holder =
                recyclerView.findViewHolderForAdapterPosition(playHelp.currentPosition) as RecyclerView.ViewHolder?
                    ?: run { notifyDataSetChanged(); return }
            val lottie_animation_view =
                holder.itemView.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
            lottie_animation_view.playAnimation()
        }
    }

    /**
     * The relation update matches updateFocusStatus, but this always refreshes every row and plays
     * no animation.
     */
    fun updateFocus(userId: Int, focus: Boolean) {
        for (index in 0 until data.size) {
            if (userId == data[index].modelInfo.userId) {
                val speaker = data[index]
                if (focus) {
                    speaker.modelInfo.relation = 1
                } else {
                    speaker.modelInfo.relation = 0
                }
            }
        }
        notifyDataSetChanged()
    }

    fun updateLikeStatus(workId: Int, like: Boolean) {
        // -1 means not found. Only the first matching workId is changed, and an unknown workId
        // returns without any change.
        var index = -1
        for (i in 0 until data.size) {
            if (workId == data[i].simpleWork.workId) {
                index = i
                break
            }
        }
        if (index == -1) return
        val item = data[index]

        if (like) {
            item.hasLike = 1
            // Liking takes likeCnt from 9 to 10, and unliking takes 10 back to 9. The count is not
            // kept from going below zero.
            item.simpleWork.likeCnt += 1
        } else {
            item.hasLike = 0
            item.simpleWork.likeCnt -= 1
        }

        // Only this row is rebound, so convert resets ivHasLike and the like count from the
        // changed item.
        notifyItemChanged(index)
    }
}
