/*
 * The points screen implements this so its presenter can push in the points summary and the
 * history records without knowing the view class.
 */
package com.bririza.miaomiaovr.score

import android.app.Activity
import com.android.base.frame.presenter.IView
import com.bririza.miaomiaovr.model.ScoreInfo
import com.bririza.miaomiaovr.model.ScoreRecord

/**
 * The points screen as ScorePresenter sees it.
 */
interface IScoreMain : IView {
    fun getActivity(): Activity
    fun setScoreInfo(scoreInfo: ScoreInfo)
    fun setData(data: List<ScoreRecord>)
    fun addData(data: List<ScoreRecord>)
    fun notMore()
    fun onFinishRequest()
    fun showEmptyView()
}
