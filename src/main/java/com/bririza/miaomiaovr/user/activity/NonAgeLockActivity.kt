/*
 * Shows a lock screen with its own title bar and a static handle to the live instance that other
 * code can reach. The open button sends a LockBean to SetPwdActivity, and the back icon closes the
 * screen.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.model.LockBean

class NonAgeLockActivity : ExtraActivity(), View.OnClickListener {

    /**
     * Holds the most recently created instance. onDestroy clears it only if it still points at the
     * activity being destroyed, so tearing down an older instance leaves a newer one in place.
     */
    companion object {
        @JvmStatic
        var currentInstance: NonAgeLockActivity? = null;
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE;
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_nonage_lock;
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title bar is 45dp tall. Its top margin equals the status bar height, so with
        // OVERLAP_TITLE the bar sits below the status bar rather than under it.
        var params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45f))
        params.topMargin = StatusBarUtils.getStatusBarHeight(this);
        findViewById<RelativeLayout>(R.id.layoutTitleBar).layoutParams = params

        NonAgeLockActivity.currentInstance = this@NonAgeLockActivity;

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvOpen).setOnClickListener(this)
    }

    override fun onDestroy() {
        // The identity check stops an older instance from nulling a reference that a later
        // onCreate has already replaced.
        if (NonAgeLockActivity.currentInstance === this@NonAgeLockActivity) {
            NonAgeLockActivity.currentInstance = null;
        }
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvOpen -> {
                run {
                    var bundler = Bundle();
                    var lockBean = LockBean(2, "");
                    // The LockBean goes into the bundle as a Serializable under TIME_LOCK_BEAN,
                    // built from the values 2 and an empty string. SetPwdActivity gets that
                    // bundle.
                    bundler.putSerializable("TIME_LOCK_BEAN", lockBean);
                    startActivity(SetPwdActivity::class.java, bundler)
                }
            }

            R.id.ivBack -> run { finish() }
        }

    }

}
