/*
 * Shows a dialog with a coin amount and two actions, re-pay and delete. Each action closes the
 * dialog and then notifies its own listener. The two listener interfaces have the same confirm()
 * signature, so the button that fired is told apart only by which listener receives the call.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.android.base.view.roundview.RoundTextView
import com.bririza.miaomiaovr.R

class RePayTipDialog(context: Context,
                   private val coin: Int,
                   private val buyExpireDays: Int,
                   listener: IDeleteTipDialogListener,
                   mListener: IRePayTipDialogListener) : Dialog(context, R.style.AppDialogTheme) {

    /**
     * The constructor parameter `listener` becomes the delete callback and `mListener` the re-pay
     * callback. Callers must pass them in that order, because both interfaces look the same.
     */
    private var deleteListener: IDeleteTipDialogListener? = listener
    private var rePayListener: IRePayTipDialogListener? = mListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_repay_tip)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<TextView>(R.id.tvCoin).text = coin.toString()

        // Re-pay dismisses first and then notifies rePayListener. It is skipped if that listener
        // is null.
        findViewById<RoundTextView>(R.id.tvRePay).setOnClickListener {
            dismiss()
            rePayListener?.confirm()
        }

        // Delete follows the same dismiss-then-notify order, but it goes to deleteListener.
        findViewById<RoundTextView>(R.id.tvDelete).setOnClickListener {
            dismiss()
            deleteListener?.confirm()
        }
    }

    interface IDeleteTipDialogListener {
        fun confirm()
    }

    interface IRePayTipDialogListener {
        fun confirm()
    }
}
