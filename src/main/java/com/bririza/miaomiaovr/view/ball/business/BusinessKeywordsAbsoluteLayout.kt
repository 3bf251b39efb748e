/*
 * Lays out keyword bubbles at fixed slot positions inside a FrameLayout and keeps a capped
 * multi-selection of them. Slot positions are loaded at construction. setData then appends the
 * BallInfo items, finds the outer edges of the used slots and shrinks the minimum width to trim
 * the empty space. It then adds one KeywordCheckView per item at its slot, shifted left by the
 * trimmed amount. Clicks come back through onItemClick, which keeps selectedList in step with each
 * view's selected state.
 */
package com.bririza.miaomiaovr.view.ball.business

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.android.base.tools.DisplayUtils
import com.android.base.tools.ToastUtils2
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.view.ball.business.bean.BallInfo
import com.bririza.miaomiaovr.view.ball.business.bean.KeywordUiBean

class BusinessKeywordsAbsoluteLayout(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet), KeywordCheckView.ItemClickListener {

    /**
     * Upper limit on the size of selectedList, checked in onItemClick; setMaxCount only replaces
     * it and does not trim existing selections.
     */
    private var maxCount = 3
    override fun onItemClick(view: View?, position: Int) {
        // position indexes keywordViews and ballInfoList together; a view reporting not selected
        // is dropped from selectedList, and a selected one is added.
        var isInList = keywordViews[position].isSelected
        if (!isInList) {
            // Matches by label text, so the first entry with an equal label is removed.
            val index = selectedList.indexOfFirst {
                TextUtils.equals(it.label, keywordViews[position].text)
            }
            if (index != -1) {
                selectedList.removeAt(index)
            }
        } else {
            // At the cap the view is unchecked again and a toast shows the limit instead; with
            // maxCount 3 and three entries, a fourth check is undone.
            if (selectedList.size >= maxCount) {
                keywordViews[position].setCheck(false)
                ToastUtils2.show(cxt, "最多只能选${maxCount}个")
            } else {
                selectedList.add(ballInfoList[position])
            }
        }
    }

    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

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
    private val keywordUiBeans = ArrayList<KeywordUiBean>()
    private val ballInfoList = ArrayList<BallInfo>()
    private val keywordViews = ArrayList<KeywordCheckView>()
    /**
     * Order matters: the edges found by adjustLeftAndRight feed setDefaultRealWidth, which sets
     * offsetLeft for the margins in addAbsoluteViews.
     */
    fun setData(ballList: List<BallInfo>) {
        this.ballInfoList.addAll(ballList)
        adjustLeftAndRight()
        // The width is worked out in dp and converted to pixels for minimumWidth.
        minimumWidth = DisplayUtils.dp2px(context, setDefaultRealWidth())
        addAbsoluteViews()
    }

    private val selectedList = ArrayList<BallInfo>()

    /**
     * Returns the backing list itself, so later clicks change what callers hold.
     */
    fun getSelectedList(): List<BallInfo> {
        return selectedList
    }

    private fun initView() {
        keywordUiBeans.addAll(KeywordUiBean.getDefaultPositions())
    }

    // Finds the left and right edges of the used slots, to trim the empty space
    private fun adjustLeftAndRight() {
        if (ballInfoList.size >= keywordUiBeans.size) return
        // Starts at the last used slot; the first type 2 slot gives the left edge, the first
        // type 1 slot the right edge (x + size).
        for (i in ballInfoList.size - 1 downTo 0) {
            // Zero means not found yet, so a slot at x 0 never counts as an edge, and the scan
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
        // Only the first call computes; later calls return the cached width and leave offsetLeft
        // as it was.
        if (realWidth != 0) return realWidth
        realWidth = defaultWidth
        // Example: adjustLeft 100 gives offsetLeft 70, so the width falls from 1250 to 1180.
        if (adjustLeft != 0 && adjustLeft > 30) {
            offsetLeft = adjustLeft - 30
            realWidth -= offsetLeft
        }
        // adjustRight is replaced by the trimmed right space: an edge of 1000 becomes 1250 - 1000
        // - 30 = 220, leaving a width of 960 after both cuts.
        if (adjustRight != 0 && defaultWidth - adjustRight > 30) {
            adjustRight = defaultWidth - adjustRight - 30
            realWidth -= adjustRight
        }
        return realWidth
    }

    private val defaultWidth = 1250
    private fun addAbsoluteViews() {
        var i = 0
        // Stops at the shorter list, so items beyond the slot count get no view.
        while (i < ballInfoList.size && i < keywordUiBeans.size) {
            val keywordUiBean = keywordUiBeans[i]
            if (keywordUiBean == null) {
                ++i
                continue
            }
            val coinCheckView = KeywordCheckView(context)
            coinCheckView.tag = i
            coinCheckView.setOnItemClickListener(this)
            // colorIndex picks matching entries of the stroke and tint arrays; the text color
            // always comes from the colorPrimary resource.
            coinCheckView.setStrokeColor(strokeColors[keywordUiBean!!.colorIndex])
            coinCheckView.setRandomTextColor(ContextCompat.getColor(cxt!!, R.color.colorPrimary))
            coinCheckView.setAlphaColor(alphaColors[keywordUiBean!!.colorIndex])
            coinCheckView.setKeywordText(ballInfoList[i].label)
            coinCheckView.setWidth2Height(DisplayUtils.dp2px(context, keywordUiBean.size))
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = DisplayUtils.dp2px(context, keywordUiBean.y)
            // Subtracting offsetLeft moves every view left by the trimmed space, e.g. a slot at x
            // 100 with offsetLeft 70 lands 30 dp from the edge.
            layoutParams.leftMargin = DisplayUtils.dp2px(context, keywordUiBean.x - offsetLeft)
            // Uses the same pixel size as setWidth2Height.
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
