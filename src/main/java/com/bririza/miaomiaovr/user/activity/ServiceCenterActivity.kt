/*
 * Hub screen whose title bar is placed below the status bar and given the title "服务中心". The back
 * icon and the apply entry share this activity as their click listener, and onClick picks the
 * action by view id. The apply entry opens ServiceRecordActivity.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity

class ServiceCenterActivity : ExtraActivity(), View.OnClickListener {

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45f))
        // A top margin of the status bar height keeps the 45dp bar clear of the status bar, since
        // the toolbar type overlaps the content.
        params.topMargin = StatusBarUtils.getStatusBarHeight(this);
        findViewById<RelativeLayout>(R.id.rlTitle).layoutParams = params
        findViewById<TextView>(R.id.tvTitle).setText("服务中心")

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvVrApply).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any unlisted id matches no branch and does nothing.
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvVrApply -> startActivity(ServiceRecordActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_service_center
    }
}
