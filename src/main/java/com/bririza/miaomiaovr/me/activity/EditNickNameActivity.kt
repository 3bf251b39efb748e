/*
 * Edits a nickname and hands it back to the caller under RESULT_DATA with result code 1000. All
 * setup happens in onCreate, and initData is left empty. The field is prefilled from the
 * DATA_NICK_NAME extra, with the cursor clamped to 12. A text watcher shows the length against a
 * limit of 12 characters, but neither typing nor saving enforces that limit.
 */
package com.bririza.miaomiaovr.me.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.view.ClearEditText
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import kotlinx.android.synthetic.main.activity_my_nickname.*

class EditNickNameActivity : ExtraActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_nickname

    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 标题栏下移状态栏高度
        val layoutParams1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45.0f))
        layoutParams1.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams1

        val oldIntro: String? = intent.extras?.getString("DATA_NICK_NAME")
        if (oldIntro != null && oldIntro.isNotEmpty()) {
            findViewById<ClearEditText>(R.id.edtName).setText(oldIntro)
            // A 15-character prefilled name puts the cursor at position 12, not at the end.
            findViewById<ClearEditText>(R.id.edtName).setSelection(if (oldIntro.length > 12) 12 else oldIntro.length)
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        // No length or content check runs here, so empty text or text longer than 12 characters is
        // returned exactly as entered.
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            var intent = Intent()
            intent.putExtra("RESULT_DATA", edtName.text.toString())
            setResult(1000, intent)
            finish()
        }

        findViewById<ClearEditText>(R.id.edtName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val input = edtName!!.text.toString()

                // This only updates the display and can read, for example, "15/12".
                tvInputNum.text = "${input.length}/12"

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
