/*
 * On start it asks WithdrawPresenter for the withdrawal state, and asks again after every
 * BindWechatOkEvent. The three setters let the bind hint, the bind button and the confirm button
 * follow that state. Confirm passes a whole-number amount to the presenter, and onWithdrawSuccess
 * ends the flow.
 */
package com.bririza.miaomiaovr.packet.activity

import android.os.Bundle
import android.view.View
import com.android.base.annotation.click.OnClickListener
import com.android.base.tools.ToastUtils2
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.model.event.BindWechatOkEvent
import com.bririza.miaomiaovr.model.event.RefreshAccountPageEvent
import com.bririza.miaomiaovr.packet.presenter.WithdrawPresenter
import com.bririza.miaomiaovr.user.activity.BindWechatActivity
import kotlinx.android.synthetic.main.activity_get_cash.*

/**
 * Withdraw money (in yuan) to the bound WeChat: the server says whether WeChat is bound and whether
 * a withdrawal is allowed; a bind done meanwhile checks again.
 */
class GetCashActivity : MVPActivity<WithdrawPresenter>(), View.OnClickListener {

    override fun getLayoutId() = R.layout.activity_get_cash

    override fun initData(savedInstanceState: Bundle?) {
        // Subscribes before the first load, so finishing a bind in BindWechatActivity, opened from
        // this screen, brings a fresh check. registerInBus ties the subscription to this activity,
        // and Bus.unregister in onDestroy releases it.
        Bus.observe<BindWechatOkEvent>().subscribe { p.loadCashInfo() }.registerInBus(this)
        p.loadCashInfo()
    }

    @OnClickListener(value = [R.id.ivBack, R.id.tvBindWechat, R.id.tvConfirm])
    override fun onClick(v: View?) {
        when (v) {
            ivBack -> finish()
            tvBindWechat -> open(BindWechatActivity::class.java)
            tvConfirm -> {
                // toIntOrNull gives null for empty, decimal or out-of-range text. For example, ""
                // and "12.5" both lead to the toast, while " 50 " sends 50.
                val amount = edtAmount.text.toString().trim().toIntOrNull()
                if (amount == null || amount <= 0) ToastUtils2.show(this, "请输入提现金额") else p.withdraw(amount)
            }
        }
    }

    fun setWeixinBindVisible(visible: Boolean) {
        tvBindTip.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setWeixinBindButtonVisible(visible: Boolean) {
        tvBindWechat.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCanWithdraw(canWithdraw: Boolean) {
        tvConfirm.isEnabled = canWithdraw
    }

    fun onWithdrawSuccess() {
        ToastUtils2.show(this, "提现成功")
        // Tells the account page to reload before this screen closes, so the new balance is shown
        // when the user returns.
        Bus.send(RefreshAccountPageEvent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }
}
