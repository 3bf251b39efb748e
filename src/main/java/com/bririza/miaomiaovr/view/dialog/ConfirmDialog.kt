/*
 * A dialog in AppDialogTheme that shows msg with its title hidden and offers two buttons. The
 * confirm listener is optional and is set with setConfirmListener before the user taps.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bririza.miaomiaovr.R

/**
 * Asks the question msg; "确定" runs the confirm listener and closes, "取消" only closes.
 */
class ConfirmDialog(context: Context, private val msg: String) : Dialog(context, R.style.AppDialogTheme) {
    private var confirmListener: (() -> Unit)? = null

    fun setConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_alert_confirm)
        // Only the message is shown; the layout's title view stays hidden.
        findViewById<TextView>(R.id.txt_title).visibility = View.GONE
        findViewById<TextView>(R.id.txt_msg).text = msg
        val negative = findViewById<Button>(R.id.btn_neg)
        negative.text = "取消"
        negative.setOnClickListener { dismiss() }
        val positive = findViewById<Button>(R.id.btn_pos)
        positive.text = "确定"
        positive.setOnClickListener {
            // The dialog closes first and the listener runs after; with no listener set, "确定" just
            // closes like "取消".
            dismiss()
            confirmListener?.invoke()
        }
    }
}
