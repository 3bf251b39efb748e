/*
 * Builds a feedback screen. Setup sizes a status-bar spacer, limits the content field with a
 * length watcher, and turns the web, mail and phone TextViews into underlined links; each link
 * builds a VIEW, SENDTO or DIAL intent from its own shown text. Tapping confirm trims the input,
 * rejects it when empty, and passes it to the presenter's submitFeedback. submitSuccess shows a
 * thank-you toast and closes the screen.
 */
package com.bririza.miaomiaovr.me.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.android.base.aspect.annotation.ClickIds
import com.android.base.frame.title.ETitleType
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils2
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.me.presenter.FeedbackPresenter
import com.bririza.miaomiaovr.view.LengthLimitWatcher

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : MVPActivity<FeedbackPresenter>(), View.OnClickListener {
    override fun showToolBarType() = ETitleType.OVERLAP_TITLE

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.layoutBar).run {
            // The toolbar type is OVERLAP_TITLE, so this spacer is given the status bar's height
            // to keep the content below the status bar.
            layoutParams.height = StatusBarUtils.getStatusBarHeight(this@FeedbackActivity)
        }
        // The watcher gets the same EditText, a limit of 500 and the message to show.
        findViewById<EditText>(R.id.etContent).addTextChangedListener(LengthLimitWatcher(findViewById(R.id.etContent), 500, this,"最多输入500个汉字"))
        // This assigns rather than ORs, so underline becomes the only paint flag on this TextView.
        findViewById<TextView>(R.id.tv_web_address).paint.flags= Paint.UNDERLINE_TEXT_FLAG

        findViewById<TextView>(R.id.tv_web_address).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                // The shown text is used as the URI itself, so it must be a full URL with a
                // scheme.
                intent.data = Uri.parse(findViewById<TextView>(R.id.tv_web_address).text.toString())
                // When no app can handle the intent, the exception is swallowed and the tap does
                // nothing.
                try { startActivity(intent) } catch (e: ActivityNotFoundException) { }
            }
        })
        findViewById<TextView>(R.id.tv_mall_address).paint.flags= Paint.UNDERLINE_TEXT_FLAG

        findViewById<TextView>(R.id.tv_mall_address).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val intent = Intent()
                intent.action = "android.intent.action.SENDTO"
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // The shown text is appended right after "mailto:", so it must be a bare address
                // with no extra spaces or labels.
                intent.data = Uri.parse("mailto:" + findViewById<TextView>(R.id.tv_mall_address).text.toString())
                try { startActivity(intent) } catch (e: ActivityNotFoundException) { }
            }
        })

        findViewById<TextView>(R.id.tv_phone_num).paint.flags= Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_phone_num).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                val intent =  Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + findViewById<TextView>(R.id.tv_phone_num).text.toString()))
                try { startActivity(intent) } catch (e: ActivityNotFoundException) { }
            }
        })
    }

    // The annotation names the view ids whose clicks reach this handler.
    @ClickIds(value = [R.id.ivBack, R.id.tvConfirm])
    override fun onClick(v: View?) {
        when (v) {
            ivBack -> finish()

            tvConfirm -> {
                // Trimming first makes whitespace-only input count as empty.
                val content = etContent.text.toString().trim()

                if (content.isEmpty()) {
                    ToastUtils2.show(this, "请输入反馈内容")

                    return
                }

                // p is the FeedbackPresenter supplied by MVPActivity.
                p.submitFeedback(content)
            }
        }
    }

    fun submitSuccess() {
        ToastUtils2.show(this, "谢谢您的反馈，我们将努力做到更好")

        finish()
    }

    override fun getLayoutId() = R.layout.activity_feedback
}
