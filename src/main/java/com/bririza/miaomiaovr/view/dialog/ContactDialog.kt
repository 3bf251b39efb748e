/*
 * Shows a phone number and a WeChat ID passed to the constructor in two EditTexts. The user can
 * copy either value to the system clipboard, which shows a toast, or close the dialog. The init
 * block stores both values, and only onCreate reads them when it builds the views.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.android.base.tools.ToastUtils2
import com.bririza.miaomiaovr.R

class ContactDialog(context: Context, tel:String,weChat:String) : Dialog(context, R.style.AppDialogTheme) {

    private var tel = ""
    private var weChat = ""

    init {
        this.tel = tel
        this.weChat = weChat
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contact)
        val etTel:EditText = findViewById(R.id.tvTel)
        etTel.setText(tel)
        val etWeChat:EditText = findViewById(R.id.tvWechat)
        etWeChat.setText(weChat)

        val ivClose:ImageView = findViewById(R.id.ivClose)
        ivClose.setOnClickListener {
            dismiss()
        }
        val tvCopyTel:TextView = findViewById(R.id.tvCopyTel)
        tvCopyTel.setOnClickListener {
            // Each copy click replaces the current primary clip. The copied text is the stored
            // constructor value, not whatever the user may have typed into the EditText since it
            // was filled.
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("Label0", tel))
            ToastUtils2.showToast(context,"复制成功")
        }

        val tvCopyWeChat:TextView = findViewById(R.id.tvCopyWechat)
        tvCopyWeChat.setOnClickListener {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("Label1", weChat))
            ToastUtils2.showToast(context,"复制成功")
        }
    }
}
