/*
 * Binds each VideoInfo into a staggered grid cell, showing the work's cover, the model's avatar,
 * the intro text and a distance label.
 */
package com.bririza.miaomiaovr.home.adapter

import android.widget.ImageView
import android.widget.TextView

import com.android.base.tools.image.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.model.VideoInfo

/**
 * 瀑布网格
 */
class StaggeredGridAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_staggere_grid) {
    override fun convert(helper: BaseViewHolder, item: VideoInfo) {
        val mIvCover = helper.getView<ImageView>(R.id.mImageView)
        val mIvHead = helper.getView<RoundedImageView>(R.id.rivHeader)
        val mTvDetail = helper.getView<TextView>(R.id.tvContent)
        ImageLoader.load(item.simpleWork.coverImg, mIvCover)
        ImageLoader.load(item.modelInfo.avatarUrl, mIvHead)
        mTvDetail.text = item.simpleWork.intro
        // Zero or negative distance falls back to the work's address. Up to 1000 shows metres,
        // e.g. 1000 gives "1000米". Larger values are shown in kilometres with two decimals, e.g.
        // 1500 gives "1.50千米".
        var distance: String = if (item.distance <= 0) {
            val address = item.simpleWork.address
            // A null or empty address shows the fixed text "千里之外".
            if (address == null || address.isEmpty()) "千里之外" else address
        } else if (item.distance <= 1000) {
            item.distance.toString() + "米"
        } else {
            // String.format uses the device's default locale, so the decimal separator can be a
            // comma.
            String.format("%.2f", item.distance / 1000.0f) + "千米"
        }
        helper.setText(R.id.tvDistance, distance)
    }

}
