/*
 * The setup happens in onCreate, not in initData: it moves the title bar down, reads the lock and
 * opens the keypad. A completed code goes to verifyLock. onVerifySuccess then closes the lock with
 * the checked password, and onCloseSuccess finishes the success pages through their static
 * instance fields.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.model.LockBean
import com.bririza.miaomiaovr.user.login.CloseLockPresenter
import com.bririza.miaomiaovr.view.PwdCode
import kotlinx.android.synthetic.main.activity_close_time_lock.*

/**
 * Closes the lock in TIME_LOCK_BEAN: the password entered is checked by the server, then the lock
 * is closed and the success page that opened this screen is closed with it.
 */
class CloseTimeLockActivity : MVPActivity<CloseLockPresenter>(), View.OnClickListener {

    // Null until onCreate reads the extra; every later use unwraps it with !!.
    var lockBean: LockBean? = null

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_close_time_lock
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45f))
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams

        // The cast is to a non-null type, so a missing TIME_LOCK_BEAN extra fails right here.
        // Starting this screen requires that extra.
        lockBean = intent.extras?.getSerializable("TIME_LOCK_BEAN") as LockBean
        ivBack.setOnClickListener(this)
        pwdCode.showKeyboard()
        pwdCode.setOnInputListener(object : PwdCode.OnInputListener {
            override fun onCompleted(code: String?) {
                // lockBean's type tells the server which lock the code is checked against.
                p.verifyLock(lockBean!!.type, code)
            }

            override fun onCleared() {
            }
        })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ivBack) finish()
    }

    fun onVerifySuccess(password: String) {
        // Closing reuses the password that was just verified, so it is never asked for twice.
        p.closeLock(lockBean!!.type, password)
    }

    fun onVerifyFailed() {
        showToast("密码错误")
        // Empties the boxes so a new code can be typed; onCompleted fires again once they are
        // full.
        pwdCode.clear()
    }

    fun onCloseSuccess() {
        // Either success page may not be open, and the safe calls simply skip a null instance.
        SetLockSuccessActivity.instance?.finish()
        SetLockNonageSuccessActivity.instance?.finish()
        finish()
        showToast("关闭成功")
    }
}
