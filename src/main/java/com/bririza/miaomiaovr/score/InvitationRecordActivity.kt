/*
 * Lists the user's invitation records in pages of 20, with pull-to-refresh and load-more. Both
 * gestures and the first display call getList, which keeps one request in flight through isLading
 * and tracks the next page to fetch in page. On success the rows replace the adapter's list on
 * page 1 or are appended otherwise, and page advances. An empty page 1 shows the no-data view,
 * while an empty later page marks the end of the list. onFinish clears the flag and stops both the
 * refresh and load-more indicators.
 */
package com.bririza.miaomiaovr.score

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.base.frame.title.ETitleType
import com.android.base.tools.StatusBarUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.ErrorResp
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.model.InvitationRecord
import kotlinx.android.synthetic.main.activity_invitation_record.*

//邀请记录
class InvitationRecordActivity : ExtraActivity() {

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
    }

    @SuppressLint("InflateParams", "WrongConstant")
    override fun initData(savedInstanceState: Bundle?) {
        (top_bar.layoutParams as FrameLayout.LayoutParams).topMargin = StatusBarUtils.getStatusBarHeight(this)
        top_bar.layoutParams = top_bar.layoutParams
        ivBack.setOnClickListener {
            finish()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getList(true)

            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                getList(false)
            }
        })
        // Initial load at page 1, made after the listeners and adapter are set up.
        getList(true)
    }

    // True while a request is running; getList returns at once when it is set, so a refresh
    // started during a load-more is dropped, not queued.
    private var isLading: Boolean = false
    // Next page to request, starting at 1; it only advances when a page returns rows.
    private var page = 1
    private var pageSize = 20

    private fun getList(refresh: Boolean) {
        if (isLading) {
            return
        }
        isLading = true
        if (refresh) {
            page = 1
        }
        OkGo.get<LzyResponse<ArrayList<InvitationRecord>>>("https://app.example/score/inviteList")
            .params("page", page)
            .params("pageSize", pageSize)
            .execute(object : JsonCallback<LzyResponse<ArrayList<InvitationRecord>>>(this) {
                override fun onSuccess(response: Response<LzyResponse<ArrayList<InvitationRecord>>>) {
                    val data = response.body().data
                    if (null == data || data.size == 0) {
                        if (page == 1) {
                            showEmptyView()
                        } else {
                            notMore()
                        }
                    } else {
                        if (page == 1) {
                            setData(data)
                        } else {
                            addData(data)
                        }
                        // For example, page 1 returns 20 rows, so they replace the list and page
                        // becomes 2; the next load-more requests page 2 and appends its rows. A
                        // later empty page leaves page unchanged.
                        page++
                    }
                }

                override fun onError(err: ErrorResp) {
                    super.onError(err)
                    // The empty view is shown only when no rows are loaded; loaded rows are kept.
                    if (adapter.data.isEmpty()) {
                        showEmptyView()
                    }
                }

                override fun onFinish() {
                    // Clearing the flag here lets the next gesture start a new request, and
                    // finishing both indicators covers whichever gesture started this one.
                    isLading = false
                    onFinishRequest()
                }
            })
    }

    // Created on first access, when initData attaches it to the list.
    private val adapter by lazy {
        InvitationRecordAdapter()
    }

    private fun setData(list: List<InvitationRecord>) {
        adapter.setNewData(list)
        // Hides the no-data view that an earlier empty or failed load may have shown.
        llNoData.visibility = View.GONE
    }

    private fun addData(list: List<InvitationRecord>) {
        adapter.addData(list)
    }

    private fun showEmptyView() {
        llNoData.visibility = View.VISIBLE
    }

    private fun notMore() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    private fun onFinishRequest() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }


    override fun getLayoutId(): Int = R.layout.activity_invitation_record


}
