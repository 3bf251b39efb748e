/*
 * Shows a fixed list of duration choices in a screen that slides up from the bottom, and returns
 * the tapped entry to the caller. Selecting a row puts its text in the result under "RESULT_DATA"
 * with result code 1000 and closes the screen. onCreate sets up the title bar and back button,
 * then builds the list. finish is overridden so the screen slides out the same way whether it
 * closes from the back button or after a choice.
 */
package com.bririza.miaomiaovr.user.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.user.adapter.SelectTimeAdapter

class SelectTimeActivity : ExtraActivity(), View.OnClickListener {

    /**
     * Rows appear in this order, and a click's position indexes the adapter's data, so tapping the
     * second row returns "60分钟".
     */
    var list = mutableListOf<String>("40分钟","60分钟","90分钟","120分钟")
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }
    override fun initData(savedInstanceState: Bundle?) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Slide-in from the bottom; the matching slide-out is applied in finish.
        overridePendingTransition(R.anim.common_in_from_bottom,0);
        super.onCreate(savedInstanceState)
        // The title bar is 45dp high, converted to pixels, and its top margin equals the status
        // bar height so the overlapping title sits below the status bar.
        var params  = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45f))
        params.topMargin = StatusBarUtils.getStatusBarHeight(this);
        findViewById<RelativeLayout>(R.id.layoutTitleBar).layoutParams = params

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        initAdapter()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rvRecycleView).layoutManager = mLinearLayoutManager

        var adapter = SelectTimeAdapter(R.layout.item_select_time)
        findViewById<RecyclerView>(R.id.rvRecycleView).adapter = adapter
        adapter.setNewData(list)
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            adapter.setDefSelect(position)
            val intent = Intent()

            intent.putExtra("RESULT_DATA",adapter.getData()[position])
            // Callers must check for result code 1000, not RESULT_OK, to read the chosen text.
            setResult(1000, intent)

            finish()
        }
    }

    override fun onClick(v: View?) {

    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-down animation replaces the default close
        // transition.
        overridePendingTransition(0,R.anim.common_out_to_bottom)
    }

    /**
     * Lazy, so the manager is first built in initAdapter, once the activity exists as a Context.
     */
    private val mLinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_time
    }
}
