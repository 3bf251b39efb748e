package com.bririza.miaomiaovr.comment.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.holder.Range
import me.drakeet.multitype.ItemViewBinder

/**
 * The "more replies" row (item_comment_footer) after a main comment's replies. Range.start is the
 * reply count to show, or -1 for the plain label; a tap asks for the next page.
 */
class ChildLoadMoreBinder : ItemViewBinder<Range, ChildLoadMoreBinder.ViewHolder>() {

    interface ChildLoadMoreListener {
        fun onLoadMore(position: Int)
    }

    private var listener: ChildLoadMoreListener? = null

    fun setListener(listener: ChildLoadMoreListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_comment_footer, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Range) {
        holder.tvLabel.text = if (item.start == -1) "获取更多" else "── 展开" + item.start + "条回复  ▼"
        holder.itemView.setOnClickListener { listener?.onLoadMore(holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLabel: TextView = itemView.findViewById(R.id.tvLabel)
    }
}
