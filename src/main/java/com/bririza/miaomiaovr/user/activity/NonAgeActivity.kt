/*
 * Lists the two protection locks, a time lock and a teenager lock, and sends a tap on either to a
 * setup screen or a success screen, depending on whether that lock is on. The flags start false
 * and are rewritten by setData from a list of LockInfo. onResume asks the presenter for lock info
 * each time the screen shows, so onClick branches on the most recently received state.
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
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.model.LockBean
import com.bririza.miaomiaovr.model.LockInfo
import com.bririza.miaomiaovr.user.login.LockInfoPresenter

/**
 *  类描述：青少年保护模式、
 */
class NonAgeActivity : MVPActivity<LockInfoPresenter>(), View.OnClickListener {

    //时间锁是否开启
    var timeLock = false
    /**
     * Time lock duration from the latest type 1 entry. It is 0 until one arrives and is left
     * unchanged when the time lock turns off, though it is only read while timeLock is true.
     */
    var timeLength = 0

    //青少年模式是否开启
    var ageLock = false

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Title bar is 45dp tall with a top margin equal to the status bar height, so it sits
        // below the status bar.
        val toolBarRlp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(this, 45.0f))
        toolBarRlp.topMargin = StatusBarUtils.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutTitleBar).layoutParams = toolBarRlp

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlTimeLock).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlTeenagers).setOnClickListener(this)
    }

    /**
     * Only the three views registered in onCreate reach here. Any other v matches no branch and
     * does nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.ivBack)) {
            //返回
            finish()
        } else if (v == findViewById<RelativeLayout>(R.id.rlTimeLock)) {
            //时间锁
            if (!timeLock) {
                startActivity(TimeLockActivity::class.java)
            } else {
                var bundle = Bundle()
                // The duration travels as a string, so a timeLength of 40 becomes "40". The
                // teenager branch below uses the same bundle key with LockBean(2).
                bundle.putSerializable("TIME_LOCK_BEAN", LockBean(1, "${timeLength}"))
                startActivity(SetLockSuccessActivity::class.java, bundle)
            }
        } else if (v == findViewById<RelativeLayout>(R.id.rlTeenagers)) {
            //青少年
            if (!ageLock) {
                startActivity(NonAgeLockActivity::class.java)
            } else {
                var bundle = Bundle()
                bundle.putSerializable("TIME_LOCK_BEAN", LockBean(2))
                startActivity(SetLockNonageSuccessActivity::class.java, bundle)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_non_age
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun onResume() {
        super.onResume()
        p.getLockInfo()
    }


    fun setData(lockList: List<LockInfo>) {
        // An empty list turns both locks off. One entry turns on the lock of its type (1 time,
        // 2 teenager) and the other off. Two entries turn both on, and longer lists change nothing.
        if (lockList.isEmpty()) {
            timeLock = false
            ageLock = false
            findViewById<TextView>(R.id.tvTimeLock).text = "未开启"
            findViewById<TextView>(R.id.tvAgeLock).text = "未开启"
        } else if (!lockList.isEmpty() && lockList.size == 1) {
            // A single entry whose type is neither 1 nor 2 matches neither check and leaves all
            // state and labels as they were.
            if (lockList[0].type == 1) {
                findViewById<TextView>(R.id.tvTimeLock).text = "已开启"
                timeLock = true
                timeLength = lockList[0].duration
                findViewById<TextView>(R.id.tvAgeLock).text = "未开启"
                ageLock = false
            }
            if (lockList[0].type == 2) {
                findViewById<TextView>(R.id.tvAgeLock).text = "已开启"
                ageLock = true
                findViewById<TextView>(R.id.tvTimeLock).text = "未开启"
                timeLock = false
            }
        } else if (!lockList.isEmpty() && lockList.size == 2) {
            findViewById<TextView>(R.id.tvTimeLock).text = "已开启"
            findViewById<TextView>(R.id.tvAgeLock).text = "已开启"
            timeLock = true
            ageLock = true
            // first throws NoSuchElementException if neither entry has type 1, for example with
            // two type 2 entries.
            timeLength = lockList.first { it.type == 1 }.duration
        }

    }

}
