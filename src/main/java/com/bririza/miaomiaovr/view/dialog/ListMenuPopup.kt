/*
 * Builds its rows in code from data when createContent runs, so setData has to come before that
 * point. Rows set later do not appear in a menu that is already built. Each row reports its index
 * to the listener.
 */
package com.bririza.miaomiaovr.view.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView

/**
 * A centred menu of text rows; a tap on a row tells the ItemClickLister its index and closes the menu.
 */
class ListMenuPopup(context: Context) : CenterPopupView(context) {
    private var data: List<String> = emptyList()
    private var lister: ItemClickLister? = null

    fun setData(data: List<String>) {
        this.data = data
    }

    fun setOnItemClick(lister: ItemClickLister) {
        this.lister = lister
    }

    override fun createContent(container: ViewGroup): View {
        // Converts dp values to pixels: at density 2.0 the menu is at least 400 px wide and each
        // row gets 28 px of padding above and below.
        val density = resources.displayMetrics.density
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        list.minimumWidth = (200 * density).toInt()
        // Empty data gives an empty white box with only the minimum width.
        data.forEachIndexed { i, text ->
            val row = TextView(context)
            row.text = text
            row.gravity = Gravity.CENTER
            row.setPadding(0, (14 * density).toInt(), 0, (14 * density).toInt())
            row.setOnClickListener {
                // i is the row's index in data; the listener is told before the menu closes, and
                // with no listener the tap only closes it.
                lister?.onItemClick(i)
                dismiss()
            }
            list.addView(row)
        }
        return list
    }
}
