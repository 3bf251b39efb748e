/*
 * Shows a chat partner's settings screen with the partner's name and avatar from the intent
 * extras, a blacklist switch, a report link and a clear-history action, all keyed by uid. initData
 * starts a background thread that fetches the server blacklist and, on the UI thread, turns the
 * switch on if uid is listed. The checkedFromServer flag, shared with the switch listener, marks
 * that change as not coming from the user. The avatar and report actions drop uid's first six
 * characters to get a numeric user id.
 */
package com.bririza.miaomiaovr.newmsg.activity

import android.os.Bundle
import android.widget.CompoundButton
import com.android.base.frame.title.ETitleType
import com.hyphenate.chat.EMClient
import com.kaopiz.kprogresshud.KProgressHUD
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.report.activity.ReportUserActivity
import com.bririza.miaomiaovr.view.dialog.ConfirmDialog
import kotlinx.android.synthetic.main.activity_more.*

class MoreActivity : ExtraActivity() {

    // Read lazily from the "userId" extra on first use; the same value keys the blacklist and
    // conversation calls.
    private val uid by lazy { intent.getStringExtra("userId") }

    // True only inside the UI-thread block that sets the switch from the server result.
    private var checkedFromServer = false

    override fun showToolBarType() = ETitleType.NO_TITLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        object : Thread() {
            override fun run() {
                super.run()
                val emClient = EMClient.getInstance()
                val contactManager = emClient.contactManager()
                // Any exception from the server fetch ends the thread silently, leaving the switch
                // in its layout default.
                val blackList = try {
                    contactManager.blackListFromServer
                } catch (e: Exception) {
                    return
                }
                for (blackUser in blackList) {
                    if (blackUser == uid) {
                        // View changes must run on the main thread, so the switch update is posted
                        // there; break stops after the first matching entry.
                        runOnUiThread {
                            checkedFromServer = true
                            switch_black.isChecked = true
                            // setChecked runs the listener synchronously, so resetting the flag
                            // here lets later user taps reach the blacklist calls.
                            checkedFromServer = false
                        }
                        break
                    }
                }

            }
        }.start()



        ivBack.setOnClickListener { finish() }

        val name = intent.getStringExtra("name")
        val headImg = intent.getStringExtra("headImg")
        tv_name.text = name
        ImageLoadUtil.loadAvatar(this, headImg, iv_avatar)

        iv_avatar.setOnClickListener {
            // 环信id去掉前6位即userId,点击的是自己则不跳转
            val uid2 = uid.substring(6)
            val id = UserStore.getUserInfo(this).id.toString()
            // For example, uid "abcdef42" gives "42"; only a user other than the signed-in one
            // opens the detail screen.
            if (uid2 != id) {
                val bundle2 = Bundle()
                val uId = intent?.extras?.getString("userId")?.substring(6)
                // The detail screen takes the id as an Int, so a non-numeric suffix throws here.
                // The report screen takes the same suffix as an Int too.
                bundle2.putInt("userId", uId!!.toInt())
                startActivity(ModelDetailActivity::class.java, bundle2)
            }
        }

        // This listener also fires when the background check sets the switch to true; that
        // change is skipped so an already blocked user is not added to the blacklist again.
        switch_black.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (checkedFromServer) return@setOnCheckedChangeListener
            if (isChecked) {
                EMClient.getInstance().contactManager().addUserToBlackList(uid, false)
            } else {
                EMClient.getInstance().contactManager().removeUserFromBlackList(uid)
            }
        }

        tv_report.setOnClickListener {
            // Same six-character strip as the avatar handler; the result is passed as an Int under
            // "USER_ID".
            val userId = uid.substring(6)
            val arg = Bundle()
            arg.putInt("USER_ID", userId.toInt())
            startActivity(ReportUserActivity::class.java, arg)
        }

        tv_clear.setOnClickListener {
            val dialog = ConfirmDialog(this, "确定清空聊天记录吗?")
            // History is cleared only after the user confirms the dialog.
            dialog.setConfirmListener {
                clearMsg()
            }
            dialog.show()
        }
    }

    private fun clearMsg() {
        val mProgressDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setLabel("清空中")
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
        mProgressDialog.show()
        // Handler() binds to the calling main thread, so clearing runs there about 500 ms after
        // the spinner appears.
        android.os.Handler().postDelayed({
            val chatManager = EMClient.getInstance().chatManager()
            // The conversation is looked up by the same uid used for the blacklist.
            val conversation = chatManager.getConversation(uid)
            conversation.clearAllMessages()
            mProgressDialog.dismiss()
            showToast("清空完成")
        }, 500)
    }

    override fun getLayoutId() = R.layout.activity_more

}
