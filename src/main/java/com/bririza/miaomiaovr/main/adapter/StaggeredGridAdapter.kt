/*
 * Binds each VideoInfo into a grid cell: the cover image height is scaled from a column width that
 * is computed once at construction, the cover and avatar images load through ImageLoader, and a
 * distance label is chosen from the item's distance or its address.
 */
package com.bririza.miaomiaovr.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.base.tools.DisplayUtils
import com.android.base.tools.image.ImageLoader
import com.android.base.tools.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.model.VideoInfo

class StaggeredGridAdapter(val context: Context) : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_staggere_grid) {
    private var itemWidth: Int

    init {
        //设置item的宽度
        itemWidth = (ScreenUtils.getScreenWidth(context) - DisplayUtils.dp2px(context,6f)) / 2
    }

    override fun convert(helper: BaseViewHolder, item: VideoInfo) {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (67 * itemWidth / 40f).toInt())
        helper.getView<View>(R.id.mImageView).setLayoutParams(params)

        val imageView = helper.getView<ImageView>(R.id.mImageView)
        val rivHeader = helper.getView<RoundedImageView>(R.id.rivHeader)
        val tvTagManage = helper.getView<TextView>(R.id.tvTitle)
        ImageLoader.load(item.simpleWork.coverImg,
                imageView)

        ImageLoader.load(item.modelInfo.avatarUrl,
                rivHeader)

        tvTagManage.text = item.simpleWork.intro

        // This fallback stays when the distance is 0 or negative and the address is null or empty.
        var distance = "千里之外"
        if (item.distance <= 0) {
            if (item.simpleWork.address != null && !item.simpleWork.address.isEmpty()) {
                distance = item.simpleWork.address
            }
        } else {
            // Distances up to and including 1000 are shown in whole 米. Anything larger becomes 千米
            // with two decimals in the default locale, so 2345 gives "2.35千米".
            if (item.distance <= 1000) {
                distance = item.distance.toString() + "米"
            } else {
                distance = String.format("%.2f", item.distance / 1000f)
                distance += "千米"
            }
        }
        helper.setText(R.id.tvDistance, distance)
    }
}
