/*
 * Shows comment notifications in a refreshable list backed by CommentAdapter and the
 * PCommentNotice presenter. Once the activity is created, it builds the list, wires row clicks and
 * a bus listener, then asks the presenter for the first load. Pull-to-refresh calls loadData with
 * true and load-more calls it with false. Row clicks open the system message screen, a user's
 * detail screen or the commented video, or hand a message id to the presenter for deletion.
 * setNewData, addData and refreshData are public and only replace, append or remove adapter rows.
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
import com.bririza.miaomiaovr.message.activity.SysMsgActivity
import com.bririza.miaomiaovr.message.adapter.CommentAdapter
import com.bririza.miaomiaovr.message.presenter.PCommentNotice
import com.bririza.miaomiaovr.model.MsgCommentInfo
import com.bririza.miaomiaovr.model.event.ShowRedPointEvent
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity

import rx.functions.Action1

/**
 * 评论通知fragment
 */
class CommentNoticeFragment:MVPFragment<PCommentNotice>(),
    IRefresh {
    override fun getRefreshView(): SmartRefreshLayout = mView.findViewById(R.id.refreshLayout)


    private var adapter: CommentAdapter?=null
    /**
     * Row last opened from its comment area; stays -1 until one is tapped.
     */
    private var clickedPosition = -1;
    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun getLayoutId(): Int = R.layout.fragment_notice

    override fun initData(savedInstanceState: Bundle?, parent: View?) {

    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Lets load-more fire even when the rows do not fill the screen, so a short first page can
        // still page on.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(true)

        // initView must run before initListener, which dereferences adapter with !! and would
        // throw without it.
        initView()
        initListener()
        p.loadData(true)
    }

    private fun initView(){
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager= LinearLayoutManager(context)
        adapter= CommentAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
    }

    private fun initListener(){
        // Any ShowRedPointEvent redraws only row 0; nothing in the event itself is read.
        Bus.observe<ShowRedPointEvent>().subscribe(object: Action1<ShowRedPointEvent> {
            override fun call(t: ShowRedPointEvent?) {
                adapter?.notifyItemChanged(0)
            }
        }).registerInBus(this)
        // Inside this lambda, adapter is the lambda parameter, so the fragment's field is reached
        // through this@CommentNoticeFragment.
        adapter!!.setOnItemChildClickListener{ adapter, view, position ->
            when(view.id){
                R.id.layoutSysNotice -> open(SysMsgActivity::class.java)
                R.id.ivAvatar ->{
                    val userId = this@CommentNoticeFragment.adapter?.data?.get(position)?.userId as Int
                    // comingType is passed as 4 from this list, while the fans list passes 100.
                    open(ModelDetailActivity::class.java,hashMapOf(
                        "userId" to userId,"comingType" to 4
                    ))
                }
                R.id.layoutComment ->{
                    clickedPosition = position
                    var item =  this@CommentNoticeFragment.adapter!!.data.get(position) as MsgCommentInfo
                    open(PublicVideoActivity::class.java,hashMapOf("workId" to item.workId))
                }
                R.id.deleteOnClick -> {
                    val item = adapter?.data?.get(position)as MsgCommentInfo
                    // The row position travels with the message id so the presenter knows which
                    // row the deletion concerns.
                    p.delete(item.messageId,position)
                }
            }
        }
    }


    override fun onRefresh() {
        // Refresh uses the same true flag as the first load in onActivityCreated.
        p.loadData(true)
    }

    override fun onLoad() {
        p.loadData(false)
    }

    fun setNewData(list:List<MsgCommentInfo>){
        adapter?.setNewData(list)
    }
    fun addData(list: List<MsgCommentInfo>){
        adapter?.addData(list)
    }
    /**
     * Only signals the removal to the RecyclerView; the row must already be gone from the adapter
     * data, since this method does not remove it.
     */
    fun refreshData(pos:Int){
        adapter?.apply{
            notifyItemRemoved(pos)
        }
    }


}
