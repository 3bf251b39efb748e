/*
 * Offers the user a choice between charging and sharing. Charge opens ChargeActivity. Share
 * dismisses the dialog and posts a ShowShareBottomSheetEvent on the Bus, carrying the uid, title
 * and cover URL passed to the constructor. The dialog never shows the share sheet itself: any
 * subscriber listening for that event does. The close icon only dismisses.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.android.base.view.roundview.RoundTextView
import com.eightbitlab.rxbus.Bus
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.model.event.ShowShareBottomSheetEvent
import com.bririza.miaomiaovr.packet.activity.ChargeActivity

class ChargeOrShareDialog(context: Context, private var uid: Int, private var title: String, private var coverUrl: String) :
    Dialog(context, R.style.AppDialogTheme) {
    private var cxt: Context? = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_charge_or_share)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<RoundTextView>(R.id.tvCharge).setOnClickListener {
            dismiss()
            cxt?.startActivity(
                Intent(cxt, ChargeActivity::class.java)
            )
        }
        findViewById<RoundTextView>(R.id.tvShare).setOnClickListener {
            dismiss()
            // The event carries the constructor values unchanged, so whatever uid, title and
            // coverUrl the caller passed is exactly what the share sheet receives.
            Bus.send(
                ShowShareBottomSheetEvent(
                    uid,
                    title,
                    coverUrl
                )
            )
        }
    }
}
