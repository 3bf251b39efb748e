/*
 * Collects the current lock password through a PwdCode input and sends the finished code to the
 * presenter, together with the lock type from the LockBean passed in the launch intent. The
 * presenter then decides the next step. openSetPassword and showWrongPasswordError are public
 * calls, reachable through the static currentInstance. One starts SetPwdActivity carrying the
 * entered code; the other shows a toast and clears the input.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.android.base.frame.title.ETitleType
import com.android.base.tools.KeyboardUtils
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.me.activity.FeedbackActivity
import com.bririza.miaomiaovr.model.LockBean
import com.bririza.miaomiaovr.user.login.ChangePwdPresenter
import com.bririza.miaomiaovr.view.PwdCode
import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : MVPActivity<ChangePwdPresenter>(), View.OnClickListener {
    // Holds the last created screen until it is destroyed so other code can call into it; each
    // new instance replaces the previous one.
    companion object {
        @JvmStatic
        var currentInstance: ChangePwdActivity? = null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_pwd
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    // Read from the TIME_LOCK_BEAN extra in onCreate; its type is forwarded both to verification
    // and to the next screen.
    var lockBean: LockBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dp2px(this, 45f)
        )
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams

        // 设置静态实例
        currentInstance = this

        KeyboardUtils.showSoftInput(pwdCode)

        // The cast is non-nullable, so a launch without a LockBean under TIME_LOCK_BEAN throws
        // here rather than leaving lockBean null.
        lockBean = intent.extras?.getSerializable("TIME_LOCK_BEAN") as LockBean
        ivBack.setOnClickListener(this)
        tvForgetPwd.setOnClickListener(this)
        pwdCode.showKeyboard()
        pwdCode.setOnInputListener(object : PwdCode.OnInputListener {
            override fun onCleared() {
            }

            override fun onCompleted(code: String?) {
                // Runs once the input is full, passing the entered code and the lock type to the
                // presenter for checking.
                p.verifyLock(lockBean?.type as Int, code)
            }

        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvForgetPwd -> {
                startActivity(FeedbackActivity::class.java)
            }
        }
    }

    override fun onDestroy() {
        // Clears the shared reference only if no newer instance has replaced it, so destroying an
        // older screen does not drop the live one.
        if (currentInstance === this) {
            currentInstance = null
        }
        super.onDestroy()
    }

    fun openSetPassword(code: String?) {
        val bundle = Bundle()
        // The new LockBean keeps the lock type, an empty second field and the code entered here,
        // under the same extra key that this screen reads.
        bundle.putSerializable("TIME_LOCK_BEAN", LockBean(lockBean?.type as Int, "", code))
        startActivity(SetPwdActivity::class.java, bundle)
    }

    fun showWrongPasswordError() {
        showToast("原密码错误")
        pwdCode.clear()
    }
}
