/*
 * Shows the screen after a lock is set: it reads a LockBean from the launching intent's extras and
 * passes that same bean, under the same key, to the close-lock or change-password screen when the
 * matching label is tapped. onCreate must run first so lockBean is filled before either tap.
 * onCreate also records this activity in the static instance field, which onDestroy clears.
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

class SetLockNonageSuccessActivity : ExtraActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvCloseLock -> {     //关闭设置
                val bundle = Bundle()
                // Both target screens read the bean back under "TIME_LOCK_BEAN", so this key must
                // match the one onCreate reads.
                bundle.putSerializable("TIME_LOCK_BEAN", lockBean)
                startActivity(CloseTimeLockActivity::class.java, bundle)
            }
            R.id.tvUpdatePwd -> {     //更改密码
                val bundle = Bundle()
                bundle.putSerializable("TIME_LOCK_BEAN", lockBean)
                startActivity(ChangePwdActivity::class.java, bundle)
            }
        }
    }

    var lockBean: LockBean? = null

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_lock_set_success
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Title bar overlaps the status bar, so push it down by the status bar height
        var lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45f))
        lp.topMargin = StatusBarUtils.getStatusBarHeight(this)
        (findViewById<View>(R.id.layoutTitleBar) as RelativeLayout).layoutParams = lp

        instance = this
        // The launching intent must carry a LockBean under this key, because the result is cast to
        // the non-null type.
        lockBean = intent.extras?.getSerializable("TIME_LOCK_BEAN") as LockBean

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvCloseLock).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUpdatePwd).setOnClickListener(this)

    }

    override fun onDestroy() {
        // The identity check means destroying an older instance later does not clear the reference
        // held for a newer one.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        var instance: SetLockNonageSuccessActivity? = null
    }
}
