/*
 * Shows the user's score total and a paged history of score records, with a help page and a link
 * to the earning screen. initData wires the views and hands all loading to ScorePresenter. The
 * presenter answers through IScoreMain: setScoreInfo gives the total, setData gives the first
 * page, addData gives later pages, notMore or showEmptyView handles an empty page, and
 * onFinishRequest runs after every list request.
 */
package com.bririza.miaomiaovr.score

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.base.frame.title.ETitleType
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.common.webview.ERefreshWebType
import com.bririza.miaomiaovr.common.webview.WebViewActivity
import com.bririza.miaomiaovr.common.webview.WebViewParameter
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.model.ScoreHistoryMultiItem
import com.bririza.miaomiaovr.model.ScoreInfo
import com.bririza.miaomiaovr.model.ScoreRecord

import kotlinx.android.synthetic.main.activity_score_management.*

class ScoreMainActivity : MVPActivity<ScorePresenter>(), IScoreMain {

    // Built on first access, which happens when initData attaches it to the list.
    private val adapter by lazy {  ScoreHistoryAdapter(getActivity()) }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_score_management
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Push the overlapping title bar below the status bar
        val params = top_bar.layoutParams as FrameLayout.LayoutParams
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        top_bar.layoutParams = params

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        ivBack.setOnClickListener {
            finish()
        }
        ivHelp.setOnClickListener {
            WebViewActivity.showActivity(
                this, WebViewParameter.WebParameterBuilder().setUrl(GlobalConfigStore.loadConfig(mContext).scoreHelpUrl)
                    .setShowProgress(true)
                    .setCanHistoryGoBackOrForward(true)
                    .setReloadable(true)
                    .setCustomTitle("积分规则")
                    .setReloadType(ERefreshWebType.ClickRefresh).build()
            )
        }
        rl_card.setOnClickListener {
            open(EarnScoreActivity::class.java)
        }

        // Pull-down reloads from page 1 and pull-up asks for the next page; the presenter ignores
        // either while a list request is still running.
        refreshLayout.setOnRefreshListener {
            p.getScoreList(true)
        }
        refreshLayout.setOnLoadMoreListener {
            p.getScoreList(false)
        }

        // The total and the first page are separate requests.
        p.getScoreInfo()
        p.getScoreList(true)

    }

    // Stops both indicators whichever one was active, because the presenter calls this after every
    // list request, whether it succeeded or failed.
    override fun onFinishRequest() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }


    // Shown for an empty first page and after a list request error while no records are shown.
    override fun showEmptyView() {
        llNoData.visibility = View.VISIBLE
    }

    override fun setData(data: List<ScoreRecord>) {
        llNoData.visibility = View.GONE
        val list = ArrayList<ScoreHistoryMultiItem>()
        for (i in 0 until data.size) {
            list.add(ScoreHistoryMultiItem(i % 2, data[i])) // 0:偶数，1:奇数
        }
        // Replaces all rows, dropping earlier pages.
        adapter.setNewData(list)
    }

    override fun addData(data: List<ScoreRecord>) {
        for (i in 0 until data.size) {
            // The index restarts at 0 on each page, so with 20-record pages, overall row 20 gets
            // type 0, the same as row 0.
            adapter.data.add(ScoreHistoryMultiItem(i % 2, data[i])) // 0:偶数，1:奇数
        }
        adapter.notifyDataSetChanged()
    }

    override fun setScoreInfo(scoreInfo: ScoreInfo) {
        tv_score_value.text = scoreInfo.score.toString()
    }

    // Stops the load-more indicator and marks the list as having no further pages.
    override fun notMore() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }


    // Lets the presenter pass this activity to its request callbacks.
    override fun getActivity(): Activity {
        return this
    }
}
