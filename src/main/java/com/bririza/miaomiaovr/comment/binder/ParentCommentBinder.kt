/*
 * Turns each ParentComment into an item_comment_parent row with avatar, name, text, relative time,
 * formatted like count, an author tag and a red or gray heart. Taps on the heart and on the row,
 * and a long press on the row, go to ParentCommentListener as adapter positions, so the listener
 * looks the comment up itself. A tap on the avatar skips the listener and opens the writer's
 * profile through openProfile. Until setListener is called, the listener-driven touches do
 * nothing.
 */
package com.bririza.miaomiaovr.comment.binder

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.comment.model.ParentComment
import com.bririza.miaomiaovr.image.CountFormatter
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.util.SubDateTimeUtil
import me.drakeet.multitype.ItemViewBinder

/**
 * A main comment row (item_comment_parent): tap replies, long press opens the menu, the heart likes,
 * the avatar opens the writer's profile.
 */
class ParentCommentBinder(private val context: Context) :
    ItemViewBinder<ParentComment, ParentCommentBinder.ViewHolder>() {

    interface ParentCommentListener {
        fun onShowMenu(position: Int)
        fun onReply(position: Int)
        fun onLike(position: Int)
    }

    /**
     * One listener serves every row, and the click lambdas read this field when clicked, so
     * replacing it also affects rows already bound.
     */
    private var listener: ParentCommentListener? = null

    fun setListener(listener: ParentCommentListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_comment_parent, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ParentComment) {
        val info = item.commentInfo
        ImageLoadUtil.loadAvatar(context, info.simpleUser.avatarUrl, holder.ivAvatar)
        holder.tvName.text = info.simpleUser.nickName
        holder.tvContent.text = info.content
        holder.tvTime.text = SubDateTimeUtil.relativeFormat(info.createDate)
        holder.tvLikeCount.text = CountFormatter.formatCount(info.likeCnt)
        // Only the value 1 shows the author tag, and 0 or any other value hides it; the heart
        // below follows the same 1-only rule for red.
        holder.tvAuthor.visibility = if (info.isWorkAuthor == 1) View.VISIBLE else View.GONE
        holder.ivHeart.setImageResource(if (info.isLike == 1) R.mipmap.comment_red_heart else R.mipmap.comment_gray_heart)
        // The position is read when the click happens, not at bind time, so a row that moved after
        // binding still reports where it is now.
        holder.layoutHeart.setOnClickListener { listener?.onLike(holder.adapterPosition) }
        holder.layoutItem.setOnClickListener { listener?.onReply(holder.adapterPosition) }
        // Returning true consumes the long press, so the tap-to-reply handler does not also fire.
        holder.layoutItem.setOnLongClickListener {
            listener?.onShowMenu(holder.adapterPosition)
            true
        }
        // The user id comes from the comment bound last to this holder, because each bind replaces
        // this listener.
        holder.ivAvatar.setOnClickListener { openProfile(context, info.simpleUser.userId) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutItem: View = itemView.findViewById(R.id.layoutItem)
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvAuthor: TextView = itemView.findViewById(R.id.tvAuthor)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val ivHeart: ImageView = itemView.findViewById(R.id.ivHeart)
        val tvLikeCount: TextView = itemView.findViewById(R.id.tvLikeCount)
        val layoutHeart: View = itemView.findViewById(R.id.layoutHeart)
    }

    companion object {
        /** The writer's profile, with the extras the comment adapters give ModelDetailActivity. */
        fun openProfile(context: Context, userId: Int) {
            // Starts the activity by class name with userId and comingType 1, using the context
            // given to the binder.
            val intent = Intent().setClassName(context, "com.bririza.miaomiaovr.detail.activity.ModelDetailActivity")
            intent.putExtra("userId", userId)
            intent.putExtra("comingType", 1)
            context.startActivity(intent)
        }
    }
}
