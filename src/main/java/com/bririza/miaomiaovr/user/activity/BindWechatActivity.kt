/*
 * Registers with WeChat on start and waits for the authorization code on the bus. The send-code
 * and confirm buttons check the phone and code fields, then hand them to BindWechatPresenter.
 * onCodeSent and onBindWechatSuccess report the two successful steps.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.android.base.annotation.click.OnClickListener
import com.android.base.tools.ToastUtils2
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.model.event.WechatCodeGotEvent
import com.bririza.miaomiaovr.user.login.BindWechatPresenter
import kotlinx.android.synthetic.main.activity_bind_wechat.*

/**
 * Binds WeChat to the account: an SMS code to the phone, verified, then WeChat's authorization;
 * the code WeChat hands back (WechatCodeGotEvent) is sent to the server.
 */
class BindWechatActivity : MVPActivity<BindWechatPresenter>(), View.OnClickListener {

    override fun getLayoutId() = R.layout.activity_bind_wechat

    override fun initData(savedInstanceState: Bundle?) {
        p.registerWechat()
        // The subscription lasts until Bus.unregister in onDestroy. Each WechatCodeGotEvent
        // received in that time leads to exactly one bindWechat call with its code.
        Bus.observe<WechatCodeGotEvent>().subscribe { p.bindWechat(it.code) }.registerInBus(this)
    }

    @OnClickListener(value = [R.id.ivBack, R.id.tvSendCode, R.id.tvConfirm])
    override fun onClick(v: View?) {
        // Read on every click, even the back button. Because of trim, a phone field holding only
        // spaces counts as empty.
        val phone = edtPhone.text.toString().trim()
        when (v) {
            ivBack -> finish()
            tvSendCode -> if (TextUtils.isEmpty(phone)) ToastUtils2.show(this, "请输入手机号") else p.sendCode(phone)
            tvConfirm -> {
                val code = edtCode.text.toString().trim()
                // Only emptiness is checked here. A short value such as "123" goes to the
                // presenter as typed.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) ToastUtils2.show(this, "请输入手机号和验证码")
                else p.verifyCode(phone, code)
            }
        }
    }

    fun onCodeSent() {
        ToastUtils2.show(this, "验证码已发送")
    }

    fun onBindWechatSuccess() {
        ToastUtils2.show(this, "绑定成功")
        // Closing the screen returns the user to the screen that opened it, for example
        // GetCashActivity.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }
}
