/*
 * Form screen for entering an account, a name and an ID card number, built on MVPActivity with a
 * BindWechatPresenter. initData pushes the 45dp title bar down by the status bar height, because
 * the overlapping title style draws under the status bar. onClick checks the three fields in order
 * and shows a toast for the first blank one. It opens BindSuccessActivity only when all three are
 * filled. observeWechatCode forwards WechatCodeGotEvent codes to p.bindWechat, and onDestroy
 * unregisters this activity from the bus.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.android.base.aop.annotation.ClickCheck
import com.android.base.aop.annotation.ClickHook
import com.android.base.aop.annotation.ClickViewIds
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils2
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.model.event.WechatCodeGotEvent
import com.bririza.miaomiaovr.user.login.BindWechatPresenter
import kotlinx.android.synthetic.main.activity_bind_ali.*
import rx.functions.Action1

class BindAliActivity : MVPActivity<BindWechatPresenter>(), View.OnClickListener {
    override fun initData(savedInstanceState: Bundle?) {
        //这个是处理，沉浸式之后，TitleBar遮挡在statusBar栏的样子
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45f))
        // A top margin equal to the status bar height makes the title bar start just below it.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.setLayoutParams(layoutParams)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_ali
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }
    /**
     * The clicked view is compared with the synthetic ivBack and tvConfirm references; any other
     * view falls through with no action.
     */
    @ClickHook
    @ClickViewIds(ids = [2131297532, 2131296868])
    @ClickCheck
    override fun onClick(v: View?) {
        when(v) {
            this.ivBack -> {
                finish()
            }
            this.tvConfirm -> {
                val account = this.edtAccount.text.toString()
                // trim() makes whitespace-only input count as empty, so "  " shows the account
                // toast.
                if (TextUtils.isEmpty(account.trim()))
                    ToastUtils2.show(this, "请输入您的账号")
                else {
                    val name = this.edtName.text.toString()
                    if (TextUtils.isEmpty(name.trim()))
                        ToastUtils2.show(this, "请输入姓名")
                    else {
                        val idCard = this.edtIdCard.text.toString()
                        // Only when all three checks pass does the else branch start
                        // BindSuccessActivity, using a startActivity(Class) overload from the base
                        // activity.
                        if (TextUtils.isEmpty(idCard.trim()))
                            ToastUtils2.show(this, "请输入身份证")
                        else
                            startActivity(BindSuccessActivity::class.java)
                    }
                }
            }
        }
    }
    private fun observeWechatCode() {
        // registerInBus ties this subscription to the activity, so the Bus.unregister(this) in
        // onDestroy releases it; each event's code goes to p.bindWechat.
        val subscription  = Bus.observe<WechatCodeGotEvent>()
                .subscribe(object : Action1<WechatCodeGotEvent> {
                    override fun call(event: WechatCodeGotEvent) {
                        p.bindWechat(event.code)
                    }
                })
        subscription.registerInBus(this)
    }
    /**
     * Shows a success toast and closes the screen.
     */
    fun bindSuccess() {
        ToastUtils2.show(this, "绑定成功")
        this.finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregistering drops every subscription registered with this activity, so bus events no
        // longer reach the destroyed screen.
        Bus.unregister(this)
    }
}
