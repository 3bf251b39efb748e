/*
 * Hosts a chat fragment for one conversation and serves as its helper, handling avatar clicks, the
 * long-press bubble menu and extra attributes on outgoing messages. The intent extras carry
 * "name", shown as the title, and "userId", used for the delete lookup and the detail screen. The
 * same extras bundle is passed to the fragment as its arguments. A shared flag on MessageFragment
 * is set in onResume and cleared in onStop, so it is true only while this screen is in the
 * foreground. The back button closes an open soft keyboard first and finishes the activity only
 * when the keyboard is closed.
 */
package com.bririza.miaomiaovr.newmsg.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.ui.EaseChatFragment
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider
import com.lxj.xpopup.XPopup
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.main.fragment.MessageFragment
import com.bririza.miaomiaovr.view.dialog.ItemClickLister
import com.bririza.miaomiaovr.view.dialog.ListMenuPopup
import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : ExtraActivity(), EaseChatFragment.EaseChatFragmentHelper {
    // The flag is raised here and cleared in onStop, not in onPause.
    override fun onResume() {
        super.onResume()
        MessageFragment.isOnMessageActivity = true
    }

    override fun onStop() {
        super.onStop()
        MessageFragment.isOnMessageActivity = false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.NO_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //把状态栏高度动态计算出来设置toolbar的高度
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(
                this, 45f
            )
        )
        // The 45dp bar gets a top margin equal to the status bar height, so its total space is the
        // status bar height plus 45dp.
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = params
        si.visibility = View.VISIBLE
        tv_title.text = intent.extras?.getString("name")
        // The helper and the arguments are set before the fragment is added, so the fragment has
        // both when it starts.
        chatFragment.setChatFragmentHelper(this)
        chatFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .add(R.id.container, chatFragment).commitAllowingStateLoss()
        // initData is called here so the click listeners are attached once the layout views exist.
        initData(savedInstanceState)
        // The more button is hidden for this one userId.
        if ("miaovr845" == intent.extras?.getString("userId")) iv_more.visibility = View.GONE
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A back tap with the keyboard open only hides the keyboard, and a later tap finishes the
        // screen.
        ivBack.setOnClickListener {
            if (isSoftShowing()) {
                hideSoftKeyboard()
            } else {
                finish()
            }
        }
        iv_more.setOnClickListener {
            startActivity(MoreActivity::class.java, intent.extras)
        }
    }

    override fun onAvatarLongClick(username: String) {}
    override fun onAvatarClick(username: String) {
        // 去掉前6位前缀后即为用户id
        val userId = username.substring(6)
        // A click on the user's own avatar does nothing; any other avatar opens the detail screen.
        if (userId != UserStore.getUserInfo(this).id.toString()) {
            val bundle = Bundle()
            // The id sent to the detail screen comes from the intent's "userId" extra with its
            // first six characters removed, parsed as an Int.
            bundle.putInt("userId", intent.extras?.getString("userId")?.substring(6)!!.toInt())
            startActivity(ModelDetailActivity::class.java, bundle)
        }
    }

    /**
     * 设置customChatRowProvider
     */
    override fun onSetCustomChatRowProvider(): EaseCustomChatRowProvider? {
        return null
    }

    override fun onMessageBubbleClick(message: EMMessage?): Boolean {
        return false
    }

    override fun onMessageBubbleLongClick(message: EMMessage) {
        // Position 0 of the popup copies the message, and any other position deletes it.
        val btnMenu = ListMenuPopup(this)
        btnMenu.setData(
            listOf<String>("复制", "删除")
        )
        btnMenu.setOnItemClick(object : ItemClickLister {
            override fun onItemClick(position: Int) {
                if (position == 0) {
                    val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.setPrimaryClip(
                        ClipData.newPlainText(
                            "Label",
                            (message.body as EMTextMessageBody).message
                        )
                    )
                    showToast("已复制到剪贴板")
                } else {
                    // The conversation is looked up by the intent's "userId", and the message is
                    // removed by its msgId; refresh then redraws the fragment's list.
                    val conversation = EMClient.getInstance().chatManager()
                        .getConversation(intent.extras?.getString("userId"))
                    conversation.removeMessage(message.msgId)
                    chatFragment.refresh()
                }
            }
        })
        // These setters are called on XPopup itself, not on the builder, so zero shadow and zero
        // animation also apply to popups built after this one.
        XPopup.setShadowBgColor(0)
        XPopup.setAnimationDuration(0)
        XPopup.Builder(this).asCustom(btnMenu).show()
    }

    /**
     * 消息扩展菜单
     */
    override fun onExtendMenuItemClick(itemId: Int, view: View?): Boolean {
        return false
    }

    /**
     * 设置消息extension
     */
    override fun onSetMessageAttributes(message: EMMessage) {
        // The avatar and nickname are read from UserStore each time a message is sent, so they
        // match the profile at send time.
        message.setAttribute("myAvatar", UserStore.getUserInfo(this).avatarUrl)
        message.setAttribute("myNickName", UserStore.getUserInfo(this).nickName)
    }

    /**
     * 设置进入会话详情
     */
    override fun onEnterToChatDetails() {}


    // 关闭软键盘
    private fun hideSoftKeyboard() {
        // The keyboard is hidden only when a view has focus, because hideSoftInputFromWindow needs
        // that view's window token.
        if (window.attributes
                .softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && currentFocus != null
        ) {
            // 关闭
            val inputMethodManager = this
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    // 判断软键盘是否显示着
    private fun isSoftShowing(): Boolean {
        //获取当前屏幕的大小
        val height = window.decorView.height
        val rect = Rect()
        //获取关于应用程序的窗口可见大小
        window.decorView.getWindowVisibleDisplayFrame(rect)
        // The keyboard counts as shown when the visible frame ends above the decor view by more
        // than the navigation bar height: height 2000 with bottom 1200 is true.
        val navId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // If the platform has no such dimen, navHeight is 0, and any gap below the visible frame
        // counts as an open keyboard.
        val navHeight = if (navId > 0) resources.getDimensionPixelSize(navId) else 0
        return height - rect.bottom > navHeight
    }

    // The fragment is created lazily on first use in onCreate; the same instance then receives
    // later refresh calls.
    private val chatFragment by lazy { EaseChatFragment() }
}
