/*
 * Finishes a phone-number login once the user types a verification code. The phone number and the
 * terms-agreement flag arrive as intent extras, and the code is read from a PwdCode view. A
 * confirm click sends the phone, the code and the et_input_code text to the presenter.
 * navigateToMain is the exit path: it posts a login event and opens MainActivity.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.android.base.aop.annotation.ClickAspect
import com.android.base.aop.annotation.SingleClick
import com.android.base.frame.title.ETitleType
import com.android.base.tools.KeyboardUtils
import com.android.base.tools.DisplayUtils
import com.android.base.tools.EventBusHelper
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.MainActivity
import com.bririza.miaomiaovr.user.login.CodeLoginPresenter
import com.bririza.miaomiaovr.view.PwdCode as PhoneCode
import kotlinx.android.synthetic.main.activity_code_login.*

class CodeLoginActivity : MVPActivity<CodeLoginPresenter>(), View.OnClickListener {
    var agreedToTerms: Boolean = false

    var phone: String? = ""
    override fun initData(savedInstanceState: Bundle?) {
        val padding = DisplayUtils.dp2px(this, 16f)
        // Adds the status bar height to the top padding so the back arrow sits below the status
        // bar; with 16dp padding, the top becomes 16dp plus that height.
        ivBack.setPadding(padding, padding + StatusBarUtils.getStatusBarHeight(this), padding, padding)
        ivBack.setOnClickListener {
            finish()
        }
        val extras = intent.extras
        phone = extras?.getString("PHONE")
        // With no extras at all, the safe call yields null and the cast throws; with extras but no
        // key, the value is false.
        agreedToTerms = extras?.getBoolean("IS_CHECKED") as Boolean
        tvPhone.text = "+86 " + phone
        KeyboardUtils.showSoftInput(mPhoneCode)
        mPhoneCode.setOnInputListener(object : PhoneCode.OnInputListener {
            override fun onCompleted(data: String?) {
                data?.let {
                    // The keyboard hides only when exactly four characters have been entered.
                    if (it.length == 4) {
                        KeyboardUtils.hideSoftInput(mPhoneCode)
                    }
                }
            }

            override fun onCleared() {
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Reopens the keyboard each time the screen comes back to the foreground.
        mPhoneCode.showKeyboard()
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }


    @SingleClick(viewId = R.id.tvConfirm)
    @ClickAspect
    override fun onClick(v: View?) {
        // Clicks from any other view fall through with no effect.
        if (v == tvConfirm) {
            val code = mPhoneCode.getPhoneCode()
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码")
                return
            }
            // Agreement is checked only after the empty-code check, so an empty code shows its own
            // toast first.
            if (agreedToTerms) {
                p.login(phone, code, et_input_code.text.toString())
            } else {
                showToast("必须勾选《用户协议》和《隐私协议》才能登录 ")
            }

        }
    }


    fun navigateToMain(code: Int) {
        // The login event is posted before MainActivity opens.
        EventBusHelper.postLoginEvent()
        open(MainActivity::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_code_login
    }


}
