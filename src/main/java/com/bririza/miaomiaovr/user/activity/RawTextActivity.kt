/*
 * Shows the raw resource named by the "raw" extra as text, under the title given in the "title"
 * extra, with a white back icon.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle

import com.android.base.frame.mvp.BasePresenter
import com.android.base.frame.mvp.LayoutIdProvider
import com.android.base.frame.title.TitleBarBase
import com.android.base.tools.RawResourceUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import kotlinx.android.synthetic.main.activity_raw_text.*

/**
 * des:显示内容为raw资源文件的activity
 */
class RawTextActivity : MVPActivity<BasePresenter<LayoutIdProvider>>() {
    override fun getLayoutId() = R.layout.activity_raw_text

    override fun initData(savedInstanceState: Bundle?) {
        try {
            var title = intent.getStringExtra("title")
            val t = titleBar.setTitleText(title) as TitleBarBase<*>
            t.setBackIcon(R.mipmap.icon_back_white)
            // If the "raw" extra is missing, resource id 0 is requested. Any exception in this
            // block is only printed, which leaves the content text unset.
            tvContent.text = RawResourceUtils.readRawText(this, intent.getIntExtra("raw",0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
