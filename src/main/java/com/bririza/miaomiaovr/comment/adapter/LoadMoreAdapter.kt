/*
 * Multitype binder for a clickable footer row. Its label depends on LoadMoreBean.count, and a tap
 * anywhere on the row reports the row's position to onLoadMoreInterface.
 */
package com.bririza.miaomiaovr.comment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.comment.model.LoadMoreBean

import me.drakeet.multitype.ItemViewBinder

class LoadMoreAdapter : ItemViewBinder<LoadMoreBean, LoadMoreAdapter.ViewHolder>() {

    interface OnLoadMore {
        fun onLoadMore(position: Int)
    }

    /**
     * Must be assigned before the footer is tapped; ?. does not guard an unset lateinit.
     */
    lateinit var onLoadMoreInterface: OnLoadMore

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_comment_footer, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LoadMoreBean) {
        holder.itemView.setOnClickListener {
            onLoadMoreInterface?.onLoadMore(holder.adapterPosition)
        }

        // Only -1 selects the fixed label; any other count, 0 included, is put into the reply
        // text, so 3 gives "── 展开3条回复  ▼".
        holder.tvLabel?.text = when (item.count) {
            -1 -> {
                "获取更多"
            }
            else -> {
                "── 展开" + item.count + "条回复  ▼"
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvLabel: TextView? = null

        init {
            tvLabel = itemView.findViewById(R.id.tvLabel) as TextView?
        }
    }

}
