/*
 * Binds each work of one feed entry to an item_news_work row, showing its cover and its title. A
 * tap is forwarded to a listener that the owning adapter sets after construction.
 */
package com.bririza.miaomiaovr.newmsg.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.model.NewsEntity

/**
 * The works of one feed entry, in a row: a tap plays the work.
 */
class WorkListAdapter(val context: Context, data: ArrayList<NewsEntity.WorkListBean>) :
    BaseQuickAdapter<NewsEntity.WorkListBean, BaseViewHolder>(R.layout.item_news_work, data) {
    /**
     * Stays null until setNewsListListener is called. Because of the safe call, a tap before then
     * does nothing.
     */
    private var newsListListener: NewsListAdapter.NewsListListener? = null

    fun setNewsListListener(listener: NewsListAdapter.NewsListListener) {
        newsListListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: NewsEntity.WorkListBean) {
        ImageLoadUtil.loadImage(context, item.coverImg, helper.getView<ImageView>(R.id.iv_cover))
        helper.setText(R.id.tv_work_title, item.title)
        // The listener is read when the row is tapped, not when it is bound, so a listener set
        // after binding still gets the tap.
        helper.itemView.setOnClickListener { newsListListener?.gotoPlay(item) }
    }
}
