/*
 * Edits a short handle of at most 9 characters, using only letters, digits, dots and underscores,
 * and returns it to the caller. All setup happens in onCreate, and initData is left empty. The
 * field is prefilled from the DATA_MAO_PAI extra. The text watcher only updates the counter and
 * never truncates, so the limits are enforced when saving. A valid value goes back under
 * RESULT_DATA with result code 2000.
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
import kotlinx.android.synthetic.main.activity_my_miaopai.*

class EditNickMiaoActivity : ExtraActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_miaopai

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

        // Reading through extras?. means that a launch with no extras bundle simply skips the
        // prefill.
        val oldIntro: String? = intent.extras?.getString("DATA_MAO_PAI")
        if (oldIntro != null && oldIntro.isNotEmpty()) {
            findViewById<ClearEditText>(R.id.edtName).setText(oldIntro)
            // The cursor is clamped to 9, so a 12-character prefilled value puts the cursor after
            // its ninth character.
            findViewById<ClearEditText>(R.id.edtName).setSelection(if (oldIntro.length > 9) 9 else oldIntro.length)
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            val regex = "^[A-Za-z0-9._]+$"
            val length = edtName.text?.length!!
            // Length is checked before the pattern, so a 10-character string made of allowed
            // characters gets the length message.
            if (length > 9) {
                showToast("输入字符不能超过9个")
                return@setOnClickListener
            }


            // The pattern needs at least one character, so empty input fails here. For example,
            // "a_b.1" passes and "a b" fails.
            if (!edtName.text.toString().matches(Regex(regex))){
                showToast("输入字符类型不符合规则")
                return@setOnClickListener
            }
            var intent = Intent()
            intent.putExtra("RESULT_DATA", edtName.text.toString())
            setResult(2000, intent)
            finish()
        }
        findViewById<ClearEditText>(R.id.edtName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val input = edtName!!.text.toString()

                // The counter can go past the limit, for example "11/9", because nothing truncates
                // the text while typing.
                tvInputNum.text = "${input.length}/9"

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
