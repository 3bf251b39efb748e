/*
 * Shows coin log entries from CoinLogPresenter in a pull-to-refresh list, optionally narrowed to
 * one calendar month and a type code. initData builds the list, subscribes to
 * RefreshAccountPageEvent on the Bus, sets the presenter's type to 1 and loads. onDestroy
 * unregisters the subscription. Each load turns the stored year-month into first-day and last-day
 * strings and hands them to the presenter. showData, noHistory and noMoreData then update the
 * list, the right total in AccountManagementActivity and the refresh footer.
 */
package com.bririza.miaomiaovr.packet.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.base.frame.extend.IRefresh
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ToastUtils2
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.model.event.RefreshAccountPageEvent
import com.bririza.miaomiaovr.packet.activity.AccountManagementActivity
import com.bririza.miaomiaovr.packet.adapter.PacketHistoryAdapter
import com.bririza.miaomiaovr.packet.presenter.CoinLogPresenter
import kotlinx.android.synthetic.main.fragment_coll_vr.*

class AccountManagementRight : MVPFragment<CoinLogPresenter>(),
    IRefresh {


    override fun getRefreshView(): SmartRefreshLayout {
        return mView.findViewById(R.id.refreshLayout)
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_coll_vr
    }

    // Null until initView; showData skips all work while it is null.
    private var adapter: PacketHistoryAdapter? =null
    // 0 and "" mean unfiltered; loadByParam ignores 0 and "", so callers cannot reset a filter
    // through it.
    private var type=0
    private var beginDate=""

    override fun initData(savedInstanceState: Bundle?, parent: View?) {

        initView()

        Bus.observe<RefreshAccountPageEvent>().subscribe {
            // Any RefreshAccountPageEvent reloads the first page with the current filters.
            loadData(true)
        }.registerInBus(this)

        p.type=1

        loadData(true)
    }

    fun loadByParam(beginDate:String,type:Int){
        // Resets the no-more-data footer so paging restarts for the new filter.
        refreshLayout.setNoMoreData(false)

        if(beginDate.length>0)this.beginDate=beginDate
        if(type!=0)this.type=type

        loadData(true)
    }

    // false comes only from onLoad and requests the next page; true restarts from the first.
    private fun loadData(isRefresh:Boolean){
        if(beginDate.length==0){
            p.loadLogs(isRefresh,this.type,"","")
            return
        }

        // Query from the first to the last day of the month given as year-month
        val beginDate=this.beginDate.split("-")[0]
        // For example, "…-09" falls through to the 30 branch and "…-12" gives 31; month matching
        // compares the two-digit text exactly.
        val endDate=this.beginDate.split("-")[1]
        var endDay=""
        if(endDate=="01" || endDate=="03" || endDate=="05" || endDate=="07" || endDate=="08" || endDate=="10" || endDate=="12"){
            endDay="31"
        }else if(endDate=="02"){
            // Gregorian leap-year test, so February ends on the 29th only in leap years.
            if((beginDate.toInt()%4==0 && beginDate.toInt()%100 != 0) || (beginDate.toInt()%400==0)){
                endDay="29"
            }else{
                endDay="28"
            }
        }else{
            endDay="30"
        }
        p.loadLogs(isRefresh,this.type,"$beginDate-$endDate-01","$beginDate-$endDate-$endDay")
    }

    private fun initView() {
        // Enables the footer that calls onLoad.
        refreshLayout.setEnableLoadMore(true)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = PacketHistoryAdapter(activity)
        recyclerView.adapter=adapter

    }

    override fun onRefresh() {
        // Footer state must be reset before reloading, or paging stays blocked.
        refreshLayout.setNoMoreData(false)
        loadData(true)
    }

    override fun onLoad() {
        loadData(false)
    }

    fun showData() {
        if(adapter!=null) {
            // The total is read from the first item, so it is read only when the list is
            // non-empty; the list is still replaced either way.
            if(p.itemList.size>0) {
                (activity as AccountManagementActivity).setRightText(p.itemList.get(0).historyInfo.totalAmount)
                refreshLayout.finishLoadMore()
            }
            adapter!!.replaceData(p.itemList)
        }
    }

    fun noHistory() {
        (activity as AccountManagementActivity).setRightText(0)
        // Shows the presenter's list, which an empty range leaves empty.
        adapter?.replaceData(p.itemList)
        ToastUtils2.show(activity,"暂无资金变动记录")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registerInBus call in initData.
        Bus.unregister(this)
    }

    fun noMoreData() {
        // Marks the footer as exhausted until a refresh or loadByParam clears it.
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    companion object {

        fun newInstance(title: String): AccountManagementRight {
            // Returns a fragment whose arguments bundle is empty.
            val fragment = AccountManagementRight()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

}
