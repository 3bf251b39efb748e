/*
 * Multitype binder that renders one ChildComment row from its CommentInfo: avatar, nickname, text,
 * relative time, like count, author badge and heart icon. Heart taps, row taps and long presses go
 * to listener with the holder's current position, and the list's owner decides what happens. An
 * avatar tap opens ModelDetailActivity for the commenter. Holders are recycled, so each bind
 * rewrites every view and click handler.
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
import com.bririza.miaomiaovr.comment.model.ChildComment
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.model.CommentInfo
import com.bririza.miaomiaovr.image.CountFormatter
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.util.SubDateTimeUtil

import me.drakeet.multitype.ItemViewBinder

class ChildCommentAdapter(var context: Context) :
    ItemViewBinder<ChildComment, ChildCommentAdapter.ViewHolder>() {

    interface OnClickItemListener {
        fun onClickHeart(position: Int)

        fun onClickItem(position: Int)

        fun onLongClickItem(position: Int)
    }

    /**
     * Must be set before any heart, row or long-press tap; the ?. calls do not guard an unset
     * lateinit, which throws when read.
     */
    lateinit var listener: OnClickItemListener

    private var myUserId = -1

    init {
        val userInfo = UserStore.getUserInfo(context)
        myUserId = userInfo.id
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_comment_child, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChildComment) {
        val comment: CommentInfo = item.commentInfo

        ImageLoadUtil.loadAvatar(context, comment.simpleUser.avatarUrl, holder.ivAvatar)
        holder.tvName?.text = comment.simpleUser.nickName
        holder.tvContent?.text = comment.content
        holder.tvTime?.text = SubDateTimeUtil.relativeFormat(comment.createDate)
        holder.tvLikeCount?.text = CountFormatter.formatCount(comment.likeCnt)

        // Flags are integers: only exactly 1 counts as true, so any other value hides the badge
        // and shows the gray heart.
        holder.tvAuthor?.visibility = if (comment.isWorkAuthor == 1) View.VISIBLE else View.GONE

        holder.ivHeart?.setImageResource(
            if (comment.isLike == 1) R.mipmap.comment_red_heart else R.mipmap.comment_gray_heart
        )

        holder.layoutHeart?.setOnClickListener {
            // adapterPosition is read at tap time, not at bind time, so it follows later inserts
            // and removals; it can be RecyclerView.NO_POSITION (-1) while the holder is being
            // removed.
            listener?.onClickHeart(holder.adapterPosition)
        }

        holder.layoutItem?.setOnClickListener {
            listener?.onClickItem(holder.adapterPosition)
        }

        holder.layoutItem?.setOnLongClickListener {
            listener?.onLongClickItem(holder.adapterPosition)
            // Returning true consumes the long press, so the plain click handler does not also
            // fire when the finger lifts.
            true
        }

        holder.ivAvatar?.setOnClickListener {
            // item is the one captured at this bind; because the handler is replaced on every
            // bind, a recycled holder opens the current row's user.
            val userId: Int = item.commentInfo.simpleUser.userId

            val intent = Intent()
            intent.setClass(context, ModelDetailActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("comingType", 1)
            context.startActivity(intent)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var layoutItem: View? = null

        var ivAvatar: ImageView? = null

        var tvAuthor: TextView? = null

        var tvName: TextView? = null

        var tvContent: TextView? = null

        var tvTime: TextView? = null

        var tvLikeCount: TextView? = null

        var ivHeart: ImageView? = null

        var layoutHeart: View? = null

        /**
         * Views are looked up once per holder; the nullable casts turn a missing ID into null, and
         * the ?. calls in onBindViewHolder then skip that view.
         */
        init {
            ivAvatar = itemView.findViewById(R.id.ivChildAvatar) as ImageView?
            tvAuthor = itemView.findViewById(R.id.tvChildAuthor) as TextView?
            tvName = itemView.findViewById(R.id.tvChildName) as TextView?
            tvContent = itemView.findViewById(R.id.tvChildContent) as TextView?
            tvTime = itemView.findViewById(R.id.tvChildTime) as TextView?
            tvLikeCount = itemView.findViewById(R.id.tvChildLikeCount) as TextView?

            ivHeart = itemView.findViewById(R.id.ivChildHeart) as ImageView?
            layoutItem = itemView.findViewById(R.id.layoutItem)
            layoutHeart = itemView.findViewById(R.id.layoutChildHeart)
        }
    }

}
