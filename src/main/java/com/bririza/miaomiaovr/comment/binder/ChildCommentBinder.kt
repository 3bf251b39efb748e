/*
 * Binds a ChildComment to a reply row in a MultiType list: avatar, name, text, relative time,
 * formatted like count, author badge and heart state. Taps report the row's adapter position to
 * the listener given to setListener. A row tap asks to reply, a long press asks for the menu and a
 * heart tap asks to like. An avatar tap opens the profile through ParentCommentBinder.
 */
package com.bririza.miaomiaovr.comment.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.comment.model.ChildComment
import com.bririza.miaomiaovr.image.CountFormatter
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.util.SubDateTimeUtil
import me.drakeet.multitype.ItemViewBinder

/**
 * A reply row (item_comment_child), with the same taps as ParentCommentBinder.
 */
class ChildCommentBinder(private val context: Context) :
    ItemViewBinder<ChildComment, ChildCommentBinder.ViewHolder>() {

    interface ChildCommentListener {
        fun onShowMenu(position: Int)
        fun onReply(position: Int)
        fun onLike(position: Int)
    }

    /**
     * Null until setListener is called; the handlers use ?. so taps before that do nothing.
     */
    private var listener: ChildCommentListener? = null

    fun setListener(listener: ChildCommentListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_comment_child, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChildComment) {
        val info = item.commentInfo
        ImageLoadUtil.loadAvatar(context, info.simpleUser.avatarUrl, holder.ivAvatar)
        holder.tvName.text = info.simpleUser.nickName
        holder.tvContent.text = info.content
        holder.tvTime.text = SubDateTimeUtil.relativeFormat(info.createDate)
        holder.tvLikeCount.text = CountFormatter.formatCount(info.likeCnt)
        // isWorkAuthor and isLike are ints, and only 1 counts as true; any other value hides the
        // badge and shows the grey heart.
        holder.tvAuthor.visibility = if (info.isWorkAuthor == 1) View.VISIBLE else View.GONE
        holder.ivHeart.setImageResource(if (info.isLike == 1) R.mipmap.comment_red_heart else R.mipmap.comment_gray_heart)
        // The position is read when the tap happens, not captured at bind time, so it stays
        // correct after rows above are inserted or removed. It is RecyclerView.NO_POSITION (-1)
        // while the row is being removed.
        holder.layoutHeart.setOnClickListener { listener?.onLike(holder.adapterPosition) }
        holder.layoutItem.setOnClickListener { listener?.onReply(holder.adapterPosition) }
        holder.layoutItem.setOnLongClickListener {
            listener?.onShowMenu(holder.adapterPosition)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
        // The userId comes from the item of this bind; a rebind replaces the listener.
        holder.ivAvatar.setOnClickListener { ParentCommentBinder.openProfile(context, info.simpleUser.userId) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layoutItem: View = itemView.findViewById(R.id.layoutItem)
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivChildAvatar)
        val tvAuthor: TextView = itemView.findViewById(R.id.tvChildAuthor)
        val tvName: TextView = itemView.findViewById(R.id.tvChildName)
        val tvContent: TextView = itemView.findViewById(R.id.tvChildContent)
        val tvTime: TextView = itemView.findViewById(R.id.tvChildTime)
        val ivHeart: ImageView = itemView.findViewById(R.id.ivChildHeart)
        val tvLikeCount: TextView = itemView.findViewById(R.id.tvChildLikeCount)
        val layoutHeart: View = itemView.findViewById(R.id.layoutChildHeart)
    }
}
