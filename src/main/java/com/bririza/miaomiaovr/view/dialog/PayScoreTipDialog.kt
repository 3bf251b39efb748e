/*
 * Asks the user to confirm paying a number of points for something valid for a number of days, and
 * shows both values. Cancel only dismisses. Confirm dismisses and then calls
 * PayTipDialogListener.onConfirm, which takes no arguments, so the caller must keep its own record
 * of what is being bought.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.android.base.view.roundview.RoundTextView
import com.bririza.miaomiaovr.R

class PayScoreTipDialog(
        context: Context, score:Int, buyExpireDays:Int, listener: PayTipDialogListener
) : Dialog(context, R.style.AppDialogTheme) {

    private var score = 0

    private var buyExpireDays = 0

    private var listener: PayTipDialogListener? = null

    init {
        this.score = score
        this.buyExpireDays = buyExpireDays
        this.listener = listener
    }

    /**
     * 支付回调
     */
    interface PayTipDialogListener {
        fun onConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pay_tip)
        val window = window

        // 设置窗口背景为透明
        if (window != null) {
            // Replaces the themed window background with transparent, so only the layout's own
            // drawing shows around the content.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        val tvCoin:TextView = findViewById(R.id.tvCoin)
        tvCoin.text = score.toString()

        val tvType:TextView = findViewById(R.id.tv_type)
        tvType.text = "积分"

        val tvOutDate:TextView = findViewById(R.id.tvOutDate)
        // For example, with buyExpireDays = 30 the text reads （有效期30天）.
        tvOutDate.text = "（有效期${buyExpireDays}天）"

        val tvCancel:RoundTextView = findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener {
            dismiss()
        }
        val tvConfirm:RoundTextView = findViewById(R.id.tvConfirm)
        tvConfirm.setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }
}
