/*
 * Shows a payment confirmation dialog with a coin amount and a validity period in days, and
 * reports the user's choice to a listener. The views are bound in onCreate. Cancel only closes the
 * dialog, while confirm closes it and then calls confirm() on the listener.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.android.base.view.roundview.RoundTextView
import com.bririza.miaomiaovr.R

class PayTipDialog(context: Context,
                   private val coin: Int,
                   private val buyExpireDays: Int,
                   listener: IPayTipDialogListener) : Dialog(context, R.style.AppDialogTheme) {

    /**
     * Kept in a nullable field so that the confirm handler's safe call skips the callback if this
     * is ever set to null.
     */
    private var listener: IPayTipDialogListener? = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_tip)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<TextView>(R.id.tvCoin).text = coin.toString()
        // For example, buyExpireDays = 30 renders "（有效期30天）".
        findViewById<TextView>(R.id.tvOutDate).text = "（有效期${buyExpireDays}天）"
        // 取消
        findViewById<RoundTextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        // 确定
        findViewById<RoundTextView>(R.id.tvConfirm).setOnClickListener {
            // The dialog is dismissed before the callback runs, so any dialog the listener opens
            // is not stacked on this one.
            dismiss()
            listener?.confirm()
        }
    }

    interface IPayTipDialogListener {
        fun confirm()
    }
}
