/*
 * Shows a list of strings as rows and marks one chosen row with a red check drawable at the end of
 * its text. Callers pick the row with setDefSelect, which redraws every row.
 */
package com.bririza.miaomiaovr.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R

class SelectTimeAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

    /**
     * Position of the checked row; -1 means none is chosen, and convert then leaves each row's
     * drawables as they are.
     */
    private var defItem = -1

    fun setDefSelect(position: Int) {
        this.defItem = position
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val position = helper.adapterPosition
        val iconRight = helper.getView<TextView>(R.id.tvName)
        helper.setText(R.id.tvName, item)
        if (defItem != -1) {
            // Compares against the live adapter position, so the check follows the index rather
            // than a particular string.
            if (defItem == position) {
                iconRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_red_hook, 0)
            } else {
                iconRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }
}
