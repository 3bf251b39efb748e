/*
 * Shows a non-cancelable privacy notice whose two agreement titles are colored, tappable spans
 * that each open a web page. The page addresses come from GlobalConfigStore. The only way out is
 * the confirm button, which dismisses the dialog and stores a true flag under "TAG_AppDirty" in
 * PrefUtils. Everything is built in onCreate. The span ranges are fixed character offsets into the
 * hard-coded notice text, so the text and the offsets must change together.
 */
package com.bririza.miaomiaovr.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.base.tools.PrefUtils
import com.android.base.view.roundview.RoundTextView
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.webview.ERefreshWebType
import com.bririza.miaomiaovr.common.webview.WebViewActivity
import com.bririza.miaomiaovr.common.webview.WebViewParameter
import com.bririza.miaomiaovr.config.GlobalConfigStore

class AgreementDialog(context: Context) : Dialog(context, R.style.AppDialogTheme) {

    private var mContext: Context? = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        // Back presses and outside touches are both disabled, so tvOk is the only control that
        // closes the dialog; tapping a link opens a page but leaves the dialog showing.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<RoundTextView>(R.id.tvOk).setOnClickListener {
            dismiss()
            // The flag is written after dismiss(), so it is stored only when the user confirms,
            // never on any other exit.
            PrefUtils.put(mContext, "TAG_AppDirty", true)//更新公约标记
        }

        val content = "感谢您信任并使用喵喵VR。\n" +
                "我们依据最新法律要求更新了隐私政策及用户服务协议，您在使用喵喵VR产品或服务前，请认真阅读完整的《隐私协议》《用户服务协议》,了解我们为您的信息做出的措施和承诺。\n" +
                "当您点击“同意并继续”时，表示您已充分知悉、理解并同意协议及隐私政策。"
        //设置个性化样式
        val styleContent = SpannableStringBuilder(content)
        //改变指定位置字体颜色
        val foreColorSpan: ForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.red400))
        // Characters 62 up to but not including 68 get both the color and the privacy click span.
        // SPAN_EXCLUSIVE_EXCLUSIVE stops text inserted at either edge from joining the span.
        // Editing anything before index 62 shifts which characters these offsets cover.
        styleContent.setSpan(foreColorSpan, 62, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val secretSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The config is loaded on each tap, so the link uses whatever secretDocUrl is
                // stored when the user taps, not when the dialog was built.
                WebViewActivity.showActivity(
                    mContext,
                    WebViewParameter.WebParameterBuilder()
                        .setUrl(GlobalConfigStore.loadConfig(mContext).secretDocUrl)
                        .setShowProgress(true)
                        .setCanHistoryGoBackOrForward(true)
                        .setReloadable(true)
                        .setCustomTitle("隐私协议")
                        .setReloadType(ERefreshWebType.ClickRefresh)
                        .build()
                )
            }
        }
        // The click span uses the same 62–68 range as the color span above, so the colored text
        // and the tappable text stay the same.
        styleContent.setSpan(secretSpan, 62, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //改变指定位置字体颜色
        styleContent.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.red400)), 68, 76, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This mirrors the privacy span over range 68–76, but opens userDocUrl with its own title.
        val userSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.showActivity(
                    mContext,
                    WebViewParameter.WebParameterBuilder()
                        .setUrl(GlobalConfigStore.loadConfig(mContext).userDocUrl)
                        .setShowProgress(true)
                        .setCanHistoryGoBackOrForward(true)
                        .setReloadable(true)
                        .setCustomTitle("用户服务协议")
                        .setReloadType(ERefreshWebType.ClickRefresh)
                        .build()
                )
            }
        }
        styleContent.setSpan(userSpan, 68, 76, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // ClickableSpan.onClick only fires when the TextView uses LinkMovementMethod; without it,
        // the colored text would not respond to taps.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvContent).text = styleContent
    }
}
