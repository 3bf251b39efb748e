/*
 * Binds DataBean rows to a list, showing title and description and putting a red hook image only
 * on the row whose position matches the selected index.
 */
package com.bririza.miaomiaovr.publish.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.model.DataBean

class SelectTypeAdapter(layoutResId: Int) : BaseQuickAdapter<DataBean, BaseViewHolder>(layoutResId) {
    private var defItem = 0

    /**
     * Rebinds all rows, so moving the mark from row 0 to row 2 also clears row 0.
     */
    fun setDefSelect(position: Int) {
        defItem = position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: DataBean) {
        val position = helper.adapterPosition
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.desc, item.desc)
        // A value of -1 skips the image update entirely.
        if (defItem != -1) {
            if (defItem == position)
                helper.setImageResource(R.id.img, R.mipmap.icon_red_hook)
            else
                helper.setImageResource(R.id.img, 0)
        }
    }
}
