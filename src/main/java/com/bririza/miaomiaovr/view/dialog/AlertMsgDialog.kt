/*
 * Shows the given text in a plain dialog with a single button that only dismisses it; there is no
 * callback, so the caller learns nothing about the tap.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.bririza.miaomiaovr.R

class AlertMsgDialog(context: Context, val text: String) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_alert_msg)
        findViewById<TextView>(R.id.tv_content).text = text
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
        }
    }
}
