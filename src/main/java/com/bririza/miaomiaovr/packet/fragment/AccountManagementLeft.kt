/*
 * Shows money log entries from MoneyLogPresenter in a pull-to-refresh list, optionally narrowed to
 * one calendar month and a type code. initData builds the list, subscribes to
 * RefreshAccountPageEvent on the Bus and starts the first load; onDestroy removes that
 * subscription. Each load turns the stored year-month into first-day and last-day strings and
 * hands them to the presenter. showData, noHistory and noMoreData then update the list, the left
 * total in AccountManagementActivity and the refresh footer.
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
import com.bririza.miaomiaovr.packet.presenter.MoneyLogPresenter
import kotlinx.android.synthetic.main.fragment_coll_vr.*

class AccountManagementLeft : MVPFragment<MoneyLogPresenter>(),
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

    // Stays null until initView runs, which is why showData checks it before use.
    private var adapter: PacketHistoryAdapter? =null
    // Zero and the empty string mean no filter; loadByParam only overwrites them with non-zero or
    // non-empty values, so once set they cannot be cleared.
    private var type=0
    private var beginDate=""

    override fun initData(savedInstanceState: Bundle?, parent: View?) {

        initView()

        Bus.observe<RefreshAccountPageEvent>().subscribe {
            loadData(true)
        }.registerInBus(this)

        // This fragment puts 0 into its presenter's type, while the right-hand fragment puts 1
        // into its own.
        p.type=0

        loadData(true)

    }

    fun loadByParam(beginDate:String,type:Int){
        // Clears the footer's no-more-data state so load-more works again for the new filter.
        refreshLayout.setNoMoreData(false)

        if(beginDate.length>0)this.beginDate=beginDate
        if(type!=0)this.type=type

        loadData(true)
    }

    // isRefresh is true for a fresh first page and false only from onLoad, which asks for the next
    // page.
    private fun loadData(isRefresh:Boolean){
        if(beginDate.length==0){
            p.loadLogs(isRefresh,this.type,"","")
            return
        }

        // Query from the first to the last day of the month given as year-month
        val beginDate=this.beginDate.split("-")[0]
        // The text is split on "-", so it must look like year-month with a two-digit month. For
        // example, month "02" in a year divisible by 400 gives day 29, and the range sent becomes
        // year-02-01 to year-02-29.
        val endDate=this.beginDate.split("-")[1]
        var endDay=""
        if(endDate=="01" || endDate=="03" || endDate=="05" || endDate=="07" || endDate=="08" || endDate=="10" || endDate=="12"){
            endDay="31"
        }else if(endDate=="02"){
            // Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400.
            if((beginDate.toInt()%4==0 && beginDate.toInt()%100 != 0) || (beginDate.toInt()%400==0)){
                endDay="29"
            }else{
                endDay="28"
            }
        }else{
            // Reached by 04, 06, 09, 11 and any other text.
            endDay="30"
        }
        p.loadLogs(isRefresh,this.type,"$beginDate-$endDate-01","$beginDate-$endDate-$endDay")
    }

    private fun initView() {
        // Without this the footer never triggers onLoad.
        refreshLayout.setEnableLoadMore(true)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = PacketHistoryAdapter(activity)
        recyclerView.adapter=adapter

    }

    override fun onRefresh() {
        refreshLayout.setNoMoreData(false)
        loadData(true)
    }

    override fun onLoad() {
        loadData(false)
    }

    // Takes the total from the first item's historyInfo for the activity's left header, ends the
    // load-more animation and then swaps in the whole presenter list.
    fun showData() {
        if(adapter!=null) {
            (activity as AccountManagementActivity).setLeftText(p.itemList.get(0).historyInfo.totalAmount)
            refreshLayout.finishLoadMore()
            adapter!!.replaceData(p.itemList)
        }
    }

    fun noHistory() {
        (activity as AccountManagementActivity).setLeftText(0)
        // Shows the presenter's list, which an empty range leaves empty.
        adapter?.replaceData(p.itemList)
        ToastUtils2.show(activity,"暂无资金变动记录")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the RefreshAccountPageEvent subscription registered in initData.
        Bus.unregister(this)
    }

    fun noMoreData() {
        // Stops further load-more attempts until setNoMoreData(false) is called by onRefresh or
        // loadByParam.
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    companion object {

        fun newInstance(title: String): AccountManagementLeft {
            // Creates the fragment with an empty arguments bundle.
            val fragment = AccountManagementLeft()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

}
