/*
 * Binds top-level comment items in a multitype list. It inflates item_comment_parent into a
 * ViewHolder that caches its views. It then fills the avatar, name, content, relative time,
 * formatted like count, author badge and heart icon from the item's commentInfo. Heart taps, item
 * taps and long presses go to the listener with the holder's position read at tap time, while an
 * avatar tap opens ModelDetailActivity for the commenter.
 */
package com.bririza.miaomiaovr.comment.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.comment.model.ParentComment
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.image.CountFormatter
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.util.SubDateTimeUtil

import me.drakeet.multitype.ItemViewBinder

/**
 * 一级评论的adapter
 *
 */
class ParentCommentAdapter(context: Context) : ItemViewBinder<ParentComment, ParentCommentAdapter.ViewHolder>() {
    /**
     * Must be assigned before any bound row is tapped; otherwise the first click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: OnClickItemListener // 回调监听
    private var myUserId = -1 // 当前用户的id
    var context: Context? = context


    /**
     * 点击的回调接口
     */
    interface OnClickItemListener {
        /**
         * 点击心形
         */
        fun onClickHeart(position: Int)

        /**
         * 点击评论
         */
        fun onClickItem(position: Int)

        /**
         * 长按评论的回调
         */
        fun onLongClickItem(position: Int)
    }

    /**
     * Runs once at construction, so the id is that of the user logged in when the binder was
     * created, not when a row is bound.
     */
    init {
        // 获取登录用户的id
        myUserId = UserStore.getUserInfo(context).id
    }

    /**
     * The view is inflated with attachToRoot false, because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // item_comment_parent
        val mView = inflater.inflate(R.layout.item_comment_parent, parent, false)
        return ViewHolder(mView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ParentComment) {
        val commentInfo = item.commentInfo
        ImageLoadUtil.loadAvatar(context, commentInfo.simpleUser.avatarUrl, holder.ivAvatar)
        holder.tvName?.text = commentInfo.simpleUser.nickName
        holder.tvContent?.text = commentInfo.content
        holder.tvTime?.text = SubDateTimeUtil.relativeFormat(commentInfo.createDate)
        holder.tvLikeCount?.text = CountFormatter.formatCount(commentInfo.likeCnt)
        // 如果不是作者，则隐藏作者的标识
        if (commentInfo.isWorkAuthor == 1) {
            holder.tvAuthor?.visibility = View.VISIBLE
        } else {
            holder.tvAuthor?.visibility = View.GONE
        }

        // 判断是否点赞过
        if (commentInfo.isLike == 1) {
            // 点过赞
            holder.ivHeart?.setImageResource(R.mipmap.comment_red_heart)
        } else {
            holder.ivHeart?.setImageResource(R.mipmap.comment_gray_heart)
        }

        // 点击心形
        holder.layoutHeart?.setOnClickListener {
            // adapterPosition is read when the click happens, not captured at bind time, so it
            // follows inserts and removals; it is NO_POSITION (-1) if the row was removed before
            // the click is handled.
            listener.onClickHeart(holder.adapterPosition)
        }

        // 点击item
        holder.layoutItem?.setOnClickListener {
            listener.onClickItem(holder.adapterPosition)
        }

        // 长按item
        holder.layoutItem?.setOnLongClickListener {
            listener.onLongClickItem(holder.adapterPosition)
            // Returning true consumes the long press, so no ordinary click is fired after it.
            true
        }

        // 跳转到模型详情的页面
        holder.ivAvatar?.setOnClickListener {
            // 获取用户的id
            val userId = item.commentInfo.simpleUser.userId
            val intent = Intent()
            // With a null context the intent gets no target class, and the safe call below skips
            // startActivity.
            context?.let { intent.setClass(it, ModelDetailActivity::class.java) }
            intent.putExtra("userId", userId)
            intent.putExtra("comingType", 1)
            context?.startActivity(intent)
        }
    }

    /**
     * Views are looked up once per holder; each field is nullable, so binding uses safe calls and
     * quietly skips any view the layout lacks.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvAuthor: TextView? = itemView.findViewById(R.id.tvAuthor) // 作者
        var tvContent: TextView? = itemView.findViewById(R.id.tvContent) // 评论内容
        var ivAvatar: ImageView? = itemView.findViewById(R.id.ivAvatar) // 头像
        var tvName: TextView? = itemView.findViewById(R.id.tvName) // 名字
        var tvTime: TextView? = itemView.findViewById(R.id.tvTime) // 时间
        var ivHeart: ImageView? = itemView.findViewById(R.id.ivHeart) // 红色的爱心
        var tvLikeCount: TextView? = itemView.findViewById(R.id.tvLikeCount) // 点赞的数量
        var layoutItem: View? = itemView.findViewById(R.id.layoutItem) // 布局
        var layoutHeart: View? = itemView.findViewById(R.id.layoutHeart) // 点击爱心的布局
    }

}
