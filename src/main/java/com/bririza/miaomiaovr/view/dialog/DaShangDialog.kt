/*
 * Asks the user to confirm a tip of a fixed amount. onCreate loads the given avatar and shows the
 * amount. A tap on the tip area dismisses the dialog and passes that same amount to the
 * DaShangListener from the caller. The close icon only dismisses, so the listener is not called on
 * that path.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.image.ImageLoadUtil

class DaShangDialog(
        context: Context, avatarUrl: String, money:Int, modelUserId:Int, listener: DaShangListener
) : Dialog(context, R.style.AppDialogTheme) {

    private var avatarUrl = ""
    private var money = 0
    private var modelUserId = 0
    private var listener: DaShangListener? = null

    init {
        this.money = money
        this.avatarUrl = avatarUrl
        this.modelUserId = modelUserId
        this.listener = listener
    }

    /**
     * 支付回调
     */
    interface DaShangListener {
        /**
         * Receives the money value given to the constructor, unchanged.
         */
        fun onDaShang(price:Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_da_shang)
        val ivAvatar:ImageView = findViewById(R.id.ivAvatar)
        ImageLoadUtil.loadAvatar(context,avatarUrl,ivAvatar)
        val tvCoin:TextView = findViewById(R.id.tvCoin)
        tvCoin.text = money.toString()
        val ivClose:ImageView = findViewById(R.id.ivClose)
        ivClose.setOnClickListener {
            dismiss()
        }
        val layoutShang:RelativeLayout = findViewById(R.id.layoutShang)
        layoutShang.setOnClickListener {
            // The dialog is dismissed first, and then the listener gets the stored money, so the
            // callback runs once per tap on the tip area.
            dismiss()
            listener?.onDaShang(money)
        }
    }
}
