/*
 * Shows follower notifications in a refreshable list backed by FansAdapter and the PFansNotice
 * presenter. Once the activity is created, it builds the list, wires row clicks and an
 * UpdateFocusStatus bus listener, then asks for the first load. Row clicks delete the message,
 * open the follower's detail screen with comingType 100, or pass the row's userId and current
 * relation to setFocus. The bus listener reacts only to events tagged 100 and toggles the relation
 * of the matching user's row. The bus registration is dropped in onDestroy.
 */
package com.bririza.miaomiaovr.message.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.base.frame.extend.IRefresh
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.message.adapter.FansAdapter
import com.bririza.miaomiaovr.message.presenter.PFansNotice
import com.bririza.miaomiaovr.model.MsgFansInfo
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus

import rx.functions.Action1

/**
 * 粉丝通知
 */
class FansNoticeFragment:MVPFragment<PFansNotice>(),
    IRefresh {
    override fun getRefreshView(): SmartRefreshLayout = mView.findViewById(R.id.refreshLayout)

    private var adapter: FansAdapter?=null
    /**
     * Row last opened into a detail screen; stays -1 until then.
     */
    private var clickedPosition = -1


    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun getLayoutId(): Int = R.layout.fragment_notice

    override fun initData(savedInstanceState: Bundle?, parent: View?) {

    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initListener uses adapter?., so calling it before initView would silently attach no
        // click listener.
        initView()
        initListener()
        p.loadData(true)
    }

    private fun initView(){
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager= LinearLayoutManager(activity)
        adapter= FansAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
    }

    private fun initListener(){
        // Inside this lambda, adapter is the lambda parameter, while the fragment's field is
        // reached through this@FansNoticeFragment.
        adapter?.setOnItemChildClickListener{ adapter, view, position ->
            when(view.id){
                R.id.deleteOnClick -> {
                    val item = adapter?.data?.get(position) as MsgFansInfo
                    p.delete(item.messageId,position)
                }
                R.id.layoutFans -> {
                    clickedPosition = position
                    // The 100 here matches the comingType filter in the bus listener below, so
                    // only events tagged the same way update this list.
                    open(ModelDetailActivity::class.java,hashMapOf("userId" to (this@FansNoticeFragment.adapter?.data?.get(position)?.userId as Int),
                        "comingType" to 100 ))
                }
                R.id.btnFocus -> {
                    // The current relation is sent along with the userId, and the position
                    // identifies which row the change concerns.
                    p.setFocus((adapter?.data?.get(position) as MsgFansInfo).userId,(adapter?.data?.get(position)as MsgFansInfo).relation,position)
                }
            }
        }
        Bus.observe<UpdateFocusStatus>().subscribe(object: Action1<UpdateFocusStatus> {
            override fun call(status: UpdateFocusStatus?) {
                // Events with any other comingType are ignored, and so is a null event, because
                // null?.comingType is null, not 100.
                if(status?.comingType != 100) return
                // Scans from the top and stops at the first row with the same userId, so any later
                // row for that user keeps its old relation.
                for(i in 0 until adapter!!.data.size){
                    val item = adapter!!.data.get(i) as MsgFansInfo
                    if(status?.userId == item.userId){
                        // Toggle: any relation other than 3 becomes 3, and 3 becomes 1. For
                        // example, 1 becomes 3 on one event and goes back to 1 on the next.
                        if(item.relation != 3){
                            item.relation = 3
                        }else {
                            item.relation= 1;
                        }
                        adapter?.notifyItemChanged(i)
                        break;
                    }
                }
            }
        }).registerInBus(this)
    }

    override fun onRefresh() {
        p.loadData(true)
    }

    override fun onLoad() {
        p.loadData(false)
    }

    fun setNewData(list:List<MsgFansInfo>){
        adapter?.setNewData(list)
    }
    fun addData(list: List<MsgFansInfo>){
        adapter?.addData(list)
    }
    fun refreshData(pos:Int){
        adapter?.apply{
            notifyItemRemoved(pos)
        }
    }
    /**
     * Redraws one row in place without touching its data, unlike refreshData, which signals a
     * removal.
     */
    fun refreshAdapter(pos:Int){
        adapter?.notifyItemChanged(pos)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the bus subscription registered with this in initListener, so events no longer
        // reach the adapter after destruction.
        Bus.unregister(this)
    }
}
