/*
 * Lets the user pick service types from a keyword layout and submit them. initData sets up the
 * title bar, whose right-hand submit action reads the selection, and then calls
 * p.loadBusinessTypes. loadTypes turns each entry of p.busiTypes into a BallInfo card, so it
 * should run only after that list is filled. onSaveSuccess shows a confirmation and closes with
 * RESULT_OK.
 */
package com.bririza.miaomiaovr.me.activity

import android.app.Activity
import android.os.Bundle
import com.android.base.tools.ToastUtils2
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.me.presenter.BusinessTypePresenter
import com.bririza.miaomiaovr.view.ball.business.BusinessKeywordsAbsoluteLayout
import com.bririza.miaomiaovr.view.ball.business.bean.BallInfo

class BusinessTypeActivity : MVPActivity<BusinessTypePresenter>() {
    override fun initData(savedInstanceState: Bundle?) {
        titleBar.setTitleText("选择类型").setLeftIcon(R.mipmap.icon_back_white).setBackgroundColorRes(R.color.backgroundGray).setRightText("提交", { v ->
            //点击提交后保存业务类型
            val resultList = findViewById<BusinessKeywordsAbsoluteLayout>(R.id.keywordLayout).getSelectedList()
            // With nothing selected, only a toast appears and nothing is submitted.
            if (resultList.isEmpty()){
                ToastUtils2.show(this, "请选择服务类型")
            } else {
                p.changeBusinessTypes(resultList)
            }
        })

        p.loadBusinessTypes()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_business_type
    }

    fun loadTypes() {
        val cards = ArrayList<BallInfo>()
        // Ids are assigned in list order starting at 0, so three types get ids 0, 1 and 2.
        var lastId = 0
        p.busiTypes.forEach { book ->
            cards.add(BallInfo(lastId++, book))
        }
        // The selection cap of 6 is set before the cards are handed to the layout.
        findViewById<BusinessKeywordsAbsoluteLayout>(R.id.keywordLayout).setMaxCount(6)
        findViewById<BusinessKeywordsAbsoluteLayout>(R.id.keywordLayout).setData(cards)
    }

    fun onSaveSuccess() {
        ToastUtils2.show(this, "设置成功")

        // RESULT_OK tells the calling screen that the save went through before this one closes.
        setResult(Activity.RESULT_OK)

        finish()
    }
}
