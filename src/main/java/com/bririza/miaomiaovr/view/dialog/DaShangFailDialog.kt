/*
 * Tells the user a tip failed and offers two ways out. The close icon only dismisses. The charge
 * button dismisses the dialog and then starts ChargeActivity with the dialog's context.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.android.base.view.roundview.RoundTextView
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.packet.activity.ChargeActivity

class DaShangFailDialog(
        context: Context
) : Dialog(context, R.style.AppDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_da_shang_fail)
        val ivClose:ImageView = findViewById(R.id.ivClose)
        ivClose.setOnClickListener {
            dismiss()
        }
        val tvCharge: RoundTextView = findViewById(R.id.tvCharge)
        tvCharge.setOnClickListener {
            // Dismissed first so the dialog is not still showing when the user comes back from the
            // charge screen.
            dismiss()
            // 充值
            val intent = Intent(context, ChargeActivity::class.java)
            context.startActivity(intent)
        }
    }
}
