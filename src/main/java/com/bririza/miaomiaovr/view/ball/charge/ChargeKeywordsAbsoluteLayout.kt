/*
 * Lays out one keyword bubble per ball at fixed slot positions given in dp and converted to
 * pixels, and tracks a single selected ball. setData appends balls, finds the outermost occupied
 * left and right slots to trim unused width, sets the minimum width, then adds views for balls not
 * yet shown. Slot geometry and colour index come from the bean list loaded at construction, and
 * the ball list and bean list are read by the same index. Clicks from the bubbles come back
 * through onItemClick, which moves the checked state.
 */
package com.bririza.miaomiaovr.view.ball.charge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.android.base.tools.DisplayUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.view.ball.model.BallInfo as ChargeBallInfo
import com.bririza.miaomiaovr.view.ball.business.bean.KeywordUiBean as ChargeKeywordUiBean

/**
 * 浮球View
 */
class ChargeKeywordsAbsoluteLayout : FrameLayout, ChargeKeywordView.OnItemClickListener {

    private var cxt: Context
    var selectedBallInfo: ChargeBallInfo? = null
        private set
    private var offsetLeft: Int = 0
    private var realWidth: Int = 0
    /**
     * Design width in dp of the full slot layout; setDefaultRealWidth trims from this value.
     */
    private val defaultWidth = 1250

    private var adjustLeft = 0
    private var adjustRight = 0

    private val strokeColors = intArrayOf(-4473601, -8565, -20666, -20068, -6035010, -1134088, -4925962, -20270)
    private val alphaColors = intArrayOf(230407423, 234872459, 234860358, 234860956, 228846014, 233746936, 229955062, 234860754)
    private val textColors = intArrayOf(-7236609, -13496, -19374, -32675, -7676759, -3044644, -8142593, -31815)
    private val keywordUiBeans = ArrayList<ChargeKeywordUiBean>()
    private val ballInfoList = ArrayList<ChargeBallInfo>()
    private val keywordViews = ArrayList<ChargeKeywordView>()
    /**
     * Count of ball indices already processed, so a later setData call adds views only for the
     * newly appended balls.
     */
    private var addedCount = 0

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        cxt = context
        keywordUiBeans.addAll(ChargeKeywordUiBean.uiDataProvider())
        initView()
    }

    fun setData(ballList: List<ChargeBallInfo>) {
        ballInfoList.addAll(ballList)
        adjustLeftAndRight()
        minimumWidth = DisplayUtils.dip2px(context, setDefaultRealWidth().toFloat())
        addAbsoluteViews()
    }

    /**
     * 寻找最左边的 和最右边的控件，做偏移调整
     */
    private fun adjustLeftAndRight() {
        // Runs only when there are fewer balls than layout slots; only the slots that hold a
        // ball are checked.
        if (ballInfoList.size >= keywordUiBeans.size) return
        // Scans occupied slots from the last down, so each side takes the value from the
        // highest-index slot facing that way; zero means unset.
        for (i in ballInfoList.size - 1 downTo 0) {
            if (adjustLeft != 0 && adjustRight != 0) return
            val direction = keywordUiBeans[i]
            if (direction == null) continue
            when (direction.direction) {
                2 -> {
                    if (adjustLeft == 0) adjustLeft = direction.loction_x
                }
                1 -> {
                    // Right edge of the slot: its x plus its size, both in dp.
                    if (adjustRight == 0) adjustRight = direction.loction_x + direction.size
                }
            }
        }
    }

    /**
     * 算出这个控件的最小宽度
     */
    private fun setDefaultRealWidth(): Int {
        // Cached after the first call, so later setData calls keep the first computed width and
        // offset.
        if (realWidth != 0) return realWidth
        realWidth = defaultWidth
        if (adjustLeft != 0 && adjustLeft > 30) {
            // Keeps a 30 dp margin on the left: with adjustLeft 100, offsetLeft becomes 70 and the
            // width drops to 1180.
            offsetLeft = adjustLeft - 30
            realWidth -= offsetLeft
        }
        if (adjustRight != 0) {
            if (defaultWidth - adjustRight > 30) {
                // Reused to hold the unused right gap minus 30: a right edge of 1000 gives 1250 -
                // 1000 - 30 = 220, so the width shrinks by 220.
                adjustRight = defaultWidth - adjustRight - 30
                realWidth -= adjustRight
            }
        }
        return realWidth
    }

    /**
     * 添加绝对布局的孩子
     */
    private fun addAbsoluteViews() {
        var index = addedCount
        while (index < ballInfoList.size && index < keywordUiBeans.size) {
            val uiBean = keywordUiBeans[index]
            if (uiBean == null) {
                index++
                continue
            }
            val keywordView = ChargeKeywordView(context)
            keywordView.tag = index
            keywordView.setOnItemClickListener(this)
            // cIndex selects the same position in the stroke and alpha colour tables, so it must
            // be below their size of eight.
            keywordView.setStrokeColor(strokeColors[uiBean.cIndex])
            keywordView.setRandomTextColor(ContextCompat.getColor(cxt, R.color.colorPrimary))
            keywordView.setAlphaColor(alphaColors[uiBean.cIndex])
            keywordView.setKeywordText(ballInfoList[index].description, ballInfoList[index].label)
            keywordView.setWidth2Height(DisplayUtils.dip2px(context, uiBean.size.toFloat()))
            val lp = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) as FrameLayout.LayoutParams
            lp.topMargin = DisplayUtils.dip2px(context, uiBean.loction_y.toFloat())
            // Shifts every bubble left by the trimmed left margin, so the leftmost one keeps its
            // 30 dp margin.
            lp.leftMargin = DisplayUtils.dip2px(context, (uiBean.loction_x - offsetLeft).toFloat())
            keywordView.adjustTvTextSize(DisplayUtils.dip2px(context, uiBean.size.toFloat()))
            keywordViews.add(keywordView)
            this@ChargeKeywordsAbsoluteLayout.addView(keywordView, lp)
            index++
        }
        addedCount = index
    }

    override fun onItemClick(view: View, position: Int) {
        // Unchecks any selected bubble first so only one stays checked; position indexes both
        // keywordViews and ballInfoList.
        keywordViews.filter { it.isSelected }.forEach { it.setCheck(false) }
        keywordViews[position].setCheck(true)
        selectedBallInfo = ballInfoList[position]
    }

    private fun initView() {
    }
}
