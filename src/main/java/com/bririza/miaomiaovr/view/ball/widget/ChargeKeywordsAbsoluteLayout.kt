/*
 * Shows fixed-position coin bubbles built from BallInfo items and keeps a single selection among
 * them. Slot positions load at construction. setData appends items, finds the trimmed left and
 * right edges, sets a reduced minimum width and adds one CoinCheckView per item at its slot,
 * shifted left by the trimmed amount. onItemClick unchecks any checked view before checking the
 * clicked one. getSelectedBallInfo returns the last clicked item, or null before any click.
 */
package com.bririza.miaomiaovr.view.ball.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.android.base.tools.DisplayUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.view.ball.model.BallInfo
import com.bririza.miaomiaovr.view.ball.model.BallPosition

class ChargeKeywordsAbsoluteLayout(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet), CoinCheckView.ItemClickListener {

    /**
     * Unchecking every selected view first leaves only the clicked one checked by this method;
     * position indexes both keywordViews and ballInfoList.
     */
    override fun onItemClick(view: View?, position: Int) {
        keywordViews.forEach {
            if (it.isSelected) {
                it.setCheck(false)
            }
        }
        keywordViews[position].setCheck(true)
        mSelectedBallInfo = ballInfoList[position]
    }

    private var mSelectedBallInfo: BallInfo? = null
    private val strokeColors = intArrayOf(0xFFBBBCFF.toInt(), 0xFFFFDE8B.toInt(), 0xFFFFAF46.toInt(), 0xFFFFB19C.toInt(),
            0xFFA3E9BE.toInt(), 0xFFEEB1F8.toInt(), 0xFFB4D5F6.toInt(), 0xFFFFB0D2.toInt())
    private val alphaColors = intArrayOf(0x0DBBBCFF, 0x0DFFDE8B, 0x0DFFAF46, 0x0DFFB19C,
            0x0DA3E9BE, 0x0DEEB1F8, 0x0DB4D5F6, 0x0DFFB0D2)
    private val textColors = intArrayOf(0xFF9193FF.toInt(), 0xFFFFCB48.toInt(), 0xFFFFB452.toInt(), 0xFFFF805D.toInt(),
            0xFF8ADCA9.toInt(), 0xFFD18ADC.toInt(), 0xFF83C0FF.toInt(), 0xFFFF83B9.toInt())

    private var realWidth: Int = 0
    private var adjustLeft: Int = 0
    private var adjustRight: Int = 0
    private var offsetLeft: Int = 0
    private var cxt: Context? = context
    private val keywordUiBeans = ArrayList<BallPosition>()
    private val ballInfoList = ArrayList<BallInfo>()
    private val keywordViews = ArrayList<CoinCheckView>()
    /**
     * The steps must run in this order because addAbsoluteViews reads offsetLeft, which
     * setDefaultRealWidth derives from the edges found by adjustLeftAndRight.
     */
    fun setData(ballList: List<BallInfo>) {
        this.ballInfoList.addAll(ballList)
        adjustLeftAndRight()
        // Width is in dp, converted to pixels here.
        minimumWidth = DisplayUtils.dp2px(context, setDefaultRealWidth())
        addAbsoluteViews()
    }

    fun getSelectedBallInfo(): BallInfo? {
        return mSelectedBallInfo
    }

    private fun initView() {
        keywordUiBeans.addAll(BallPosition.getDefaultPositions())
    }

    // Finds the left and right edges of the used slots, to trim the empty space
    private fun adjustLeftAndRight() {
        if (ballInfoList.size >= keywordUiBeans.size) return
        // Starts at the last used slot; the first type 2 slot found gives the left edge, the
        // first type 1 slot the right edge (x + size). With every slot used, nothing is trimmed.
        for (i in ballInfoList.size - 1 downTo 0) {
            // Zero doubles as not found, so a slot at x 0 is never taken as an edge; the scan
            // stops once both edges are set.
            if (adjustLeft != 0 && adjustRight != 0) return
            val keywordUiBean = keywordUiBeans[i]
            if (keywordUiBean == null) continue
            if (keywordUiBean!!.type == 2) {
                if (adjustLeft == 0) {
                    adjustLeft = keywordUiBean!!.x
                }
            } else if (keywordUiBean!!.type == 1) {
                if (adjustRight == 0) adjustRight = keywordUiBean!!.x + keywordUiBean!!.size
            }
        }
    }

    // Shrinks the default width by the trimmed space, keeping a margin of 30 on each side
    private fun setDefaultRealWidth(): Int {
        // Computed once; later calls return the cached width and leave offsetLeft unchanged.
        if (realWidth != 0) return realWidth
        realWidth = defaultWidth
        // Example: a left edge of 100 gives offsetLeft 70 and a width of 1180.
        if (adjustLeft != 0 && adjustLeft > 30) {
            offsetLeft = adjustLeft - 30
            realWidth -= offsetLeft
        }
        // A right edge of 1000 is replaced by the trimmed space 1250 - 1000 - 30 = 220, leaving a
        // width of 960 after both cuts.
        if (adjustRight != 0 && defaultWidth - adjustRight > 30) {
            adjustRight = defaultWidth - adjustRight - 30
            realWidth -= adjustRight
        }
        return realWidth
    }

    private val defaultWidth = 1250
    private fun addAbsoluteViews() {
        var i = 0
        // Items past the last slot get no view.
        while (i < ballInfoList.size && i < keywordUiBeans.size) {
            val keywordUiBean = keywordUiBeans[i]
            if (keywordUiBean == null) {
                ++i
                continue
            }
            val coinCheckView = CoinCheckView(context)
            coinCheckView.tag = i
            coinCheckView.setOnItemClickListener(this)
            // colorIndex selects matching stroke and tint colors, while the text color always
            // comes from the colorPrimary resource.
            coinCheckView.setStrokeColor(strokeColors[keywordUiBean!!.colorIndex])
            coinCheckView.setRandomTextColor(ContextCompat.getColor(cxt!!, R.color.colorPrimary))
            coinCheckView.setAlphaColor(alphaColors[keywordUiBean!!.colorIndex])
            coinCheckView.setCoinText(ballInfoList[i].description, ballInfoList[i].label)
            coinCheckView.setWidth2Height(DisplayUtils.dp2px(context, keywordUiBean.size))
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = DisplayUtils.dp2px(context, keywordUiBean.y)
            // Subtracting offsetLeft moves all views left by the trimmed space; a slot at x 100
            // with offsetLeft 70 lands 30 dp from the edge.
            layoutParams.leftMargin = DisplayUtils.dp2px(context, keywordUiBean.x - offsetLeft)
            coinCheckView.fitTextToWidth(DisplayUtils.dp2px(context, keywordUiBean.size))
            keywordViews.add(coinCheckView)
            addView(coinCheckView, layoutParams)
            ++i
        }
    }

    init {
        initView()
    }
}
