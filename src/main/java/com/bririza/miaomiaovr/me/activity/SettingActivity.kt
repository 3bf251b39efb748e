/*
 * Drives the settings screen: push toggle, cache size and clearing, version check, WeChat binding,
 * agreement pages, support chat and sign-out. initData places the title bar below the status bar,
 * wires listeners, fills in locally stored values and asks presenter p for the bound WeChat
 * account, which comes back through showBindWechat. A BindWechatOkEvent on the bus triggers the
 * same reload. That bus subscription is tied to this activity and removed in onDestroy. Click
 * handling goes through the single onClick, which dispatches by which view was tapped.
 */
package com.bririza.miaomiaovr.me.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import com.android.base.aop.annotation.ClickFilter
import com.android.base.frame.title.ETitleType
import com.android.base.tools.AppInfoUtils
import com.android.base.tools.DisplayUtils
import com.android.base.tools.EventBusHelper
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils2
import com.android.base.tools.image.CacheManager
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.hyphenate.chat.EMClient
import com.igexin.sdk.PushManager
import com.tencent.bugly.beta.Beta
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.AppApplication
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.common.webview.ERefreshWebType
import com.bririza.miaomiaovr.common.webview.WebViewActivity
import com.bririza.miaomiaovr.common.webview.WebViewParameter
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.config.PushSwitch
import com.bririza.miaomiaovr.MainActivity
import com.bririza.miaomiaovr.me.presenter.PSetting
import com.bririza.miaomiaovr.model.event.BindWechatOkEvent
import com.bririza.miaomiaovr.newmsg.activity.ChatActivity
import com.bririza.miaomiaovr.user.activity.BindWechatActivity
import com.bririza.miaomiaovr.image.AlertDialogBuilder as IosAlertDialog
import com.bririza.miaomiaovr.notice.helper.LocalDataManager
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : MVPActivity<PSetting>(), View.OnClickListener {

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A width of -1 is MATCH_PARENT. The height is 45dp, e.g. 135px on a 3x-density screen.
        // The status-bar top margin keeps the bar from sitting under the status bar, since the
        // title type overlaps the content.
        var params = RelativeLayout.LayoutParams(-1, DisplayUtils.dp2px(this, 45f))
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = params

        // Listeners are attached before refreshView, so restoring the switch there fires its
        // listener whenever the stored value differs from the layout default, which re-applies the
        // stored choice to the push SDK.
        initListener()

        refreshView()
        p.loadBindWechat()
    }

    private fun initListener() {
        // Registered against this activity so that Bus.unregister(this) in onDestroy ends the
        // subscription. Each bind-success event makes the presenter reload the account shown in
        // tvWechat.
        Bus.observe<BindWechatOkEvent>()
                .subscribe { p.loadBindWechat() }
                .registerInBus(this)

        // 匿名推送开关
        swhAnonymous.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (!isChecked) {
                // The local flag is written together with the push SDK call, so refreshView can
                // restore the switch position from it the next time the screen opens.
                PushSwitch.setCanPush(this, false)
                PushManager.getInstance().turnOffPush(this)
                PushManager.getInstance().isPushTurnedOn(this)
            } else {
                PushSwitch.setCanPush(this, true)
                PushManager.getInstance().turnOnPush(this)
            }
        }

        // 在线客服
        tv_chat_service.setOnClickListener {
            // Passes a fixed support account's id, display name and avatar to ChatActivity.
            val bundle = Bundle()
            bundle.putString("userId", "support_account")
            bundle.putString("name", "示例应用客服")
            bundle.putString("headImg", "http://static.example/image/default/86967865575941429A866733A3CA9FDE-6-2.png")
            startActivity(ChatActivity::class.java, bundle)
        }
    }

    // Reads local state only. The WeChat row is filled separately by the presenter.
    private fun refreshView() {
        // 刷新推送开关
        swhAnonymous.isChecked = PushSwitch.isCanPush(this)

        // 缓存大小
        tvCache.text = CacheManager.getInstance().getCacheSize(this)

        // 版本号
        tvVersion.text = "V" + AppInfoUtils.getVersionName(this)
    }

    fun showBindWechat(wechat: String?) {
        // A null or empty account means nothing is bound, so the row shows an invitation to bind
        // instead.
        tvWechat.text = if(wechat.isNullOrEmpty()) "去绑定" else wechat
    }

    @ClickFilter(ids = [2131296868, 2131297605, 2131296982, 2131297512, 2131297631, 2131297629, 2131297596,
            2131297535])
    override fun onClick(view: View?) {
        // The clicked view is matched by equality against each synthetic view, so a view not
        // listed here does nothing.
        when (view) {
            ivBack -> finish()

            tvSignOut -> IosAlertDialog(mContext)
                    .setLayout(0)
                    .resetViews()
                    .setTitle("是否退出登录？")
                    .setNegativeButtonWithColor("取消", R.color.white, null)
                    .setPositiveButtonWithColor("退出", R.color.white, {
                        // Sign-out runs in this order: chat logout, app cache data, event bus,
                        // push service and stored user data, then MainActivity is started.
                        EMClient.getInstance().logout(true);

                        val app = application
                        (app as AppApplication).clearCacheData()

                        EventBusHelper.clear()

                        PushManager.getInstance().stopService(applicationContext)

                        LocalDataManager.getInstance(applicationContext).clearUserData()
                        var intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)
                    })
                    .show()

            layoutBindWechat -> open(BindWechatActivity::class.java)

            tvCache -> IosAlertDialog(mContext)
                    .setLayout(0)
                    .resetViews()
                    .setTitle("清理缓存")
                    .setNegativeButtonWithColor("取消", R.color.white, null)
                    .setPositiveButtonWithColor("确认", R.color.white, {
                        CacheManager.getInstance().clearCache(this)
                        // The label is set directly instead of measuring the cache size again
                        // after clearing it.
                        tvCache.text = "0M"
                    })
                    .show()

            tvVersion -> {
                val upgradeInfo = Beta.getUpgradeInfo()
                // A toast is shown when there is no upgrade info or the offered version code is
                // not newer. For example, offered 12 with 12 installed shows the toast, while
                // offered 13 starts the upgrade check.
                if (upgradeInfo == null || upgradeInfo.versionCode <= AppInfoUtils.getVersionCode(this)) {
                    ToastUtils2.show(this, "已是最新版本")
                } else {
                    Beta.checkUpgrade(false, false)
                }
            }

            tvUserDoc -> {
                WebViewActivity.showActivity(mContext, WebViewParameter.WebParameterBuilder().setUrl(GlobalConfigStore.loadConfig(mContext).userDocUrl).setShowProgress(true).setCanHistoryGoBackOrForward(true).setReloadable(true).setCustomTitle("用户服务协议").setReloadType(ERefreshWebType.ClickRefresh).build())
            }

            tvSecretDoc -> {
                WebViewActivity.showActivity(mContext, WebViewParameter.WebParameterBuilder().setUrl(GlobalConfigStore.loadConfig(mContext).secretDocUrl).setShowProgress(true).setCanHistoryGoBackOrForward(true).setReloadable(true).setCustomTitle("隐私协议").setReloadType(ERefreshWebType.ClickRefresh).build())
            }

            tvContactFeedback -> open(FeedbackActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun onDestroy() {
        super.onDestroy()

        // Drops the BindWechatOkEvent subscription that initListener registered against this
        // activity.
        Bus.unregister(this)
    }
}
