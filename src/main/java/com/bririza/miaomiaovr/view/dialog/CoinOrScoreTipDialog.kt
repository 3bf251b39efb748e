/*
 * Asks the user to confirm or cancel a coin or score payment and reports the choice through
 * IPayTipDialogListener. Each button dismisses the dialog first and then calls the matching
 * listener method, so the listener runs after the dialog is gone.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.android.base.view.roundview.RoundTextView
import com.bririza.miaomiaovr.R

class CoinOrScoreTipDialog(context: Context, listener: IPayTipDialogListener) : Dialog(context, R.style.AppDialogTheme) {
    /**
     * The listener is kept as a nullable field, and the button handlers call it with ?., so a null
     * value would just skip the callback.
     */
    private var listener: IPayTipDialogListener? = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_score_coin_tip)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Cancel maps to onCancel() and confirm maps to onConfirm(). Keep this pairing if the buttons are
        // rearranged.
        findViewById<RoundTextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        findViewById<RoundTextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }

    /**
     * Receives exactly one of the two calls for each button press; closing the dialog any other
     * way calls neither.
     */
    interface IPayTipDialogListener {
        fun onConfirm()
        fun onCancel()
    }

}
