/*
 * Shows a youth-mode notice that the user must close through one of two buttons. Acknowledging
 * stores the TAG_AppDirty preference as true, and the other button opens NonAgeActivity. One fixed
 * character range of the notice text is coloured and made clickable, and that click opens the web
 * page at the global config's secretDocUrl. The context captured in init is used for the
 * preference write, the activity launch and the web page.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.android.base.tools.PrefUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.webview.ERefreshWebType
import com.bririza.miaomiaovr.common.webview.WebViewActivity
import com.bririza.miaomiaovr.common.webview.WebViewParameter
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.user.activity.NonAgeActivity

class NonAgeDialog(context: Context) : Dialog(context, R.style.AppDialogTheme) {

    private var hostContext:Context? = null
    init {
        this.hostContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_non_age)
        // Back presses and outside taps are both disabled, so tvOk and tvOpenNonAge are the only
        // ways to close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val tvOk:TextView = findViewById(R.id.tvOk)
        tvOk.setOnClickListener {
            dismiss()
            // Written only on the acknowledge path; opening the youth-mode screen leaves this flag
            // unchanged.
            PrefUtils.put(hostContext,"TAG_AppDirty",true)
        }
        val tvOpenNonAge:TextView = findViewById(R.id.tvOpenNonAge)
        tvOpenNonAge.setOnClickListener {
            dismiss()
            hostContext?.startActivity(Intent(hostContext,NonAgeActivity::class.java))
        }

        val tips = "为呵护未成年人健康成长，喵喵VR推出儿童/青少年模式。该模式下部分功能无法正常使用请监护人主动选择，并设置监护密码。《儿童/青少年使用须知》详情"
        val spannableString = SpannableStringBuilder(tips)
        // The colour span and the clickable span share the hard-coded range 58 to 70 of tips.
        // Editing the text shifts what they cover, and an end past the text length makes setSpan
        // throw.
        spannableString.setSpan(
                ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.white)
                ), 58, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickSpanA = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.showActivity(
                        hostContext,
                        WebViewParameter.WebParameterBuilder()
                                .setUrl(GlobalConfigStore.loadConfig(hostContext).secretDocUrl)
                                .setShowProgress(true)
                                .setCanHistoryGoBackOrForward(true)
                                .setReloadable(true)
                                .setCustomTitle("《儿童/青少年使用须知》")
                                .setReloadType(ERefreshWebType.ClickRefresh)
                                .build()
                )
            }

            // Applied after the default link styling, this forces white with an underline instead
            // of the TextView's link colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(ContextCompat.getColor(context, R.color.white));
                ds.setUnderlineText(true)
            }
        }

        spannableString.setSpan(clickSpanA, 58, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        val tvContent: TextView = findViewById(R.id.tvContent)
        // The transparent highlight hides the press background that LinkMovementMethod draws over
        // the span. The movement method is what makes the clickable span respond to taps at all.
        tvContent.setHighlightColor(Color.TRANSPARENT)
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.text = spannableString
    }
}
