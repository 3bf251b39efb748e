/*
 * Binds each VideoInfo to one row of item_vr_video_list, starting from an empty list. In convert
 * it fills in the cover image, like state, counts, price label, duration, author avatar, name and
 * follow button, and collect icon. It then registers clickable child views, whose taps
 * BaseQuickAdapter passes to any item-child click listener set on this adapter. Every visibility,
 * text and icon is set in both branches so that recycled rows do not keep another item's state.
 */
package com.bririza.miaomiaovr.vr.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.image.CountFormatter
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.view.DouYinHeaderView
import com.bririza.miaomiaovr.view.gyroscope.GyroscopeImageView
import com.bririza.miaomiaovr.view.gyroscope.GyroscopeTransformation
import java.util.ArrayList

class VrListAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_vr_video_list,ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: VideoInfo) {
        val ivCover = helper.getView<GyroscopeImageView>(R.id.iv_thumbnail)
        val lottieAnimationView = helper.getView<LottieAnimationView>(R.id.lottieAnimationView)
        val ivUnzan = helper.getView<ImageView>(R.id.iv_unzan)
        // The cover is transformed with GyroscopeTransformation, which fits the GyroscopeImageView
        // target. dontAnimate stops a fade when a recycled row gets a new image.
        val options = RequestOptions()
            .transform(GyroscopeTransformation())
            .dontAnimate()
        Glide.with(mContext).load(item.simpleWork.coverImg).apply(options).into(ivCover)
        // Like state drives the Lottie frame. A hasLike of 1 gives progress 1.0, which is the
        // liked end state, and 0 gives 0.0.
        lottieAnimationView.setProgress(item.hasLike.toFloat())
        // The unliked icon is hidden only when hasLike is exactly 1. Any other value shows it.
        if (item.hasLike == 1) {
            ivUnzan.visibility = View.GONE
        } else {
            ivUnzan.visibility = View.VISIBLE
        }

        val playCount = item.simpleWork.playCnt
        // The play count is shown raw, for example 12345 becomes "12345次播放". Likes and comments,
        // by contrast, go through CountFormatter.
        helper.setText(R.id.tv_play_count, "$playCount" + "次播放")
        helper.setText(R.id.tv_like_count, CountFormatter.formatCount(item.simpleWork.likeCnt))
        helper.setText(R.id.tv_comment, CountFormatter.formatCount(item.simpleWork.commentCnt))
        // 收费类型 1-喵币收费  2-积分收费
        when(item.payType){
            1->{
                helper.setText(R.id.tv_price, "¥"+item.simpleWork.price.toInt()+"喵币")
            }
            2->{
                helper.setText(R.id.tv_price, "¥"+item.simpleWork.price.toInt()+"积分")
            }
            else->{
                helper.setText(R.id.tv_price, "¥"+item.simpleWork.price.toInt()+"喵币/积分")
            }
        }

        val tvCollection = helper.getView<TextView>(R.id.tv_collection)
        tvCollection.text = item.simpleWork.collectCnt.toString()
        // If duration is an integer count of seconds, 125 becomes 125/60 = 2 and 125%60 = 5,
        // giving "时长:2分5秒".
        helper.setText(R.id.tv_time, "时长:" + item.simpleWork.duration / 60 + "分" + (item.simpleWork.duration) % 60 + "秒")
        val ivHead = helper.getView<DouYinHeaderView>(R.id.head_img)
        ImageLoadUtil.loadHeaderAvatarType2(mContext, item.modelInfo, ivHead)
        helper.setText(R.id.tv_name, item.modelInfo.nickName)
        helper.setText(R.id.tv_title, item.simpleWork.title)
        helper.setText(R.id.tv_desc, item.simpleWork.intro)
        val tvFocus = helper.getView<TextView>(R.id.tv_focus)
        // The follow button is hidden when the author is the user stored in UserStore, so nobody
        // is offered to follow themselves.
        if (item.modelInfo.userId == UserStore.getUserInfo(mContext).id) {
            tvFocus.visibility = View.GONE
        } else {
            tvFocus.visibility = View.VISIBLE
        }
        // Relation values 1 and 3 both count as already followed, and any other value shows "+
        // 关注". The text is set even when the button is hidden.
        if (item.modelInfo.relation == 3 || item.modelInfo.relation == 1) {
            tvFocus.text = "已关注"
        } else {
            tvFocus.text = "+ 关注"
        }
        val ivCollect = helper.getView<ImageView>(R.id.iv_collection)
        if (item.hasCollect == 1) {
            ivCollect.setImageResource(R.mipmap.ic_star_red)
        } else {
            ivCollect.setImageResource(R.mipmap.ic_star_white)
        }

        // These ids are registered on every bind. A tap on any of them goes to the adapter's
        // item-child click listener, which tells them apart by view id.
        helper.addOnClickListener(R.id.iv_play)
        helper.addOnClickListener(R.id.lottieAnimationView)
        helper.addOnClickListener(R.id.ivComment)
        helper.addOnClickListener(R.id.rl_right)
        helper.addOnClickListener(R.id.head_img)
        helper.addOnClickListener(R.id.tv_focus)
        helper.addOnClickListener(R.id.iv_collection)

    }
}
