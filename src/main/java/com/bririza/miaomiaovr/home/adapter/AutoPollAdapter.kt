/*
 * Feeds an auto-scrolling strip of comment bubbles, each showing an avatar and text from a
 * ScrollCommentListBean. The item count is reported as Integer.MAX_VALUE so the strip seems
 * endless, and binding maps each position back onto the real list.
 */
package com.bririza.miaomiaovr.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.base.tools.image.ImageLoader
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.model.VideoInfo

class AutoPollAdapter(
    private val mActivity: Context,
    private val mData: List<VideoInfo.ScrollCommentListBean>
) :
    RecyclerView.Adapter<BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_auto_poll, parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Modulo wraps positions around the data, e.g. with 3 comments position 7 shows 7 % 3 = 1.
        // mData must not be empty: a size of 0 makes the modulo throw ArithmeticException.
        val bean = mData[position % mData.size]
        ImageLoader.load(bean.avatarUrl, holder.getView<ImageView>(R.id.ivHead))
        holder.setText(R.id.tvDetail, bean.content)
    }

    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }

}
