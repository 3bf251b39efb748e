/*
 * Offers a charge prompt. Charge dismisses the dialog and then starts ChargeActivity from the
 * dialog's context, while cancel only dismisses. Neither choice is reported back to the caller.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.android.base.view.roundview.RoundTextView
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.packet.activity.ChargeActivity

class ChargeDialog(context: Context, private var workId: Int) : Dialog(context, R.style.AppDialogTheme) {
    private var cxt: Context? = context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_charge)
        // Makes the window background transparent so only what the layout draws is visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<RoundTextView>(R.id.tvCharge).setOnClickListener {
            dismiss()
            // The activity is started from the context passed to the constructor; if cxt were
            // null, the tap would just close the dialog.
            cxt?.startActivity(
                Intent(cxt, ChargeActivity::class.java)
            )
        }
        findViewById<RoundTextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }
}
