/*
 * Edits a free-text introduction of at most 200 characters and hands it back to the caller. The
 * screen is prefilled from the DATA_INTRO extra. A text watcher keeps the character counter
 * current and trims anything beyond 200 characters. Saving rejects empty text and returns the text
 * under RESULT_DATA with result code 3000. The title bar is pushed down by the status bar height
 * because the overlapped title type draws content under it.
 */
package com.bririza.miaomiaovr.me.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils2
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.me.presenter.BusinessTypePresenter
import kotlinx.android.synthetic.main.activity_my_description.*

class EditIntroduceActivity : MVPActivity<BusinessTypePresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_description
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 标题栏下移状态栏高度
        val layoutParams1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45.0f))
        // The top margin equals the status bar height, so the 45dp title bar sits just below the
        // status bar.
        layoutParams1.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams1

        val oldIntro: String? = intent.getStringExtra("DATA_INTRO")
        if (oldIntro != null && oldIntro.isNotEmpty()) {
            findViewById<EditText>(R.id.edtContent).setText(oldIntro)
            // This puts the cursor at the end of the prefilled text.
            findViewById<EditText>(R.id.edtContent).setSelection(oldIntro.length)
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            // There is no trimming here, so text made only of spaces passes this check.
            if (edtContent.text.toString().isEmpty()){
                ToastUtils2.show(this, "请输入")
                return@setOnClickListener
            }
            saveIntroduce()
        }
        findViewById<EditText>(R.id.edtContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val input = edtContent?.text.toString()
                // With 150 characters the counter reads "150/200". If 205 characters are pasted,
                // the counter reads "200/200" and the text is cut to its first 200 characters.
                if (input.length >= 200) {
                    tvInputNum.text = "200/200"
                    // 超过200字时截断
                    if (input.length > 200) {
                        // Calling setText here fires this watcher again. The second pass sees
                        // exactly 200 characters, so it does not cut again, and the loop ends.
                        edtContent.setText(input.substring(0, 200))
                        edtContent.setSelection(200)
                    }
                } else {
                    tvInputNum.text = "${input.length}/200"
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    fun saveIntroduce() {
        // Nothing is stored here. The text only goes back to the caller through the result intent.
        ToastUtils2.show(this, "设置成功")
        var intent = Intent()
        intent.putExtra("RESULT_DATA", edtContent.text.toString())
        // The caller must check for result code 3000 rather than RESULT_OK.
        setResult(3000, intent)
        finish()
    }
}
