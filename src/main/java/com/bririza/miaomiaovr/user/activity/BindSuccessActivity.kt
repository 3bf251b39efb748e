/*
 * Shows a fixed screen with an overlapping title bar and no data to load; onCreate only sizes that
 * bar and makes the back arrow close the screen.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import kotlinx.android.synthetic.main.activity_bind_succese.*

class BindSuccessActivity : ExtraActivity() {
    override fun getLayoutId(): Int {
       return R.layout.activity_bind_succese
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dp2px(this, 45f)
        )
        // The top margin equals the status bar height, so the 45dp-high bar starts just below the
        // status bar instead of under it.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams=layoutParams
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }
}
