/*
 * Bottom-sheet popup for typing a comment. onCreate copies hint into the text field, wires the
 * send icon and adds a length watcher. A send tap trims the text. Empty text shows a toast and
 * keeps the popup open. Otherwise the trimmed text goes to listener and the popup dismisses
 * itself.
 */
package com.bririza.miaomiaovr.comment

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView

import com.android.base.tools.ToastUtils2
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.bririza.miaomiaovr.R

class EditCommentPopup(context: Context) : BottomPopupView(context) {

    /**
     * Must be assigned before the user can send: an unset lateinit throws on the first non-empty
     * send.
     */
    lateinit var listener: OnSendListener

    /**
     * Read only once, in onCreate, so set it before the popup is first shown; later changes never
     * reach the field.
     */
    var hint: String = ""

    interface OnSendListener {
        fun onSend(content: String)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_edit_comment
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<EditText>(R.id.etContent).hint = hint

        findViewById<ImageView>(R.id.ivSend).setOnClickListener {
            val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils2.showShort(context, "请输入评论内容")
                return@setOnClickListener
            }
            listener.onSend(content)
            dismiss()
        }

        val et = findViewById<EditText>(R.id.etContent)

        et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Warn when the trimmed input reaches the 100 character limit
                val str = findViewById<EditText>(R.id.etContent).text.toString().trim()
                if (str.length == 100) {
                    ToastUtils2.showShort(context, "最多输入100个汉字")
                }
            }

        })

    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
    }

    /**
     * Caps the sheet at 70% of the window height; for a 2000 px window this gives 1400, with toInt
     * dropping any fraction.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getWindowHeight(context) * 0.7f).toInt()
    }
}
