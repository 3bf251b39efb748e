/*
 * Lists the current user's local draft videos, which are cached through ListCacheUtil under
 * "TAG_LocalDraftVideo" plus the user id, and lets the user open or delete them. initData places
 * the title bar, fills the adapter and only then wires listeners. The mode field switches item
 * clicks between opening a draft in PublishActivity and checking items into list. The delete
 * button and a bus event both rewrite the cache and replace the adapter data.
 */
package com.bririza.miaomiaovr.publish.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.image.ListCacheUtil
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.DeleteLocalVideoEvent
import com.bririza.miaomiaovr.model.event.RefreshLocalVideoEvent
import com.bririza.miaomiaovr.publish.adapter.LocalDraftBoxAdapter
import com.bririza.miaomiaovr.publish.presenter.PDraftBox

import kotlinx.android.synthetic.main.activity_local_draft_box.*

import java.io.Serializable

/**
 * 草稿箱
 */
class LocalDraftBoxActivity : MVPActivity<PDraftBox>() {
   /**
    * Stays null until initAdapter runs; the calls on it use safe calls.
    */
   private var adapter : com.bririza.miaomiaovr.publish.adapter.LocalDraftBoxAdapter?=null
   private val mLinearLayoutManager: LinearLayoutManager by lazy {
      LinearLayoutManager(this)
   }


    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    var mLocalDraftBoxActivity: LocalDraftBoxActivity? = null
    override fun initData(savedInstanceState: Bundle?) {
        //根据沉浸式的 高度设置title的高度
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this,45F)) as RelativeLayout.LayoutParams
        // The title overlaps the screen top, so the 45dp bar is pushed down by the status bar
        // height to sit just below it.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams

        mLocalDraftBoxActivity = this

        // Must run before initListener: the item click listener is set through a safe call on
        // adapter, so with adapter still null no item listener would be registered.
        initAdapter()

        initListener()
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }
        tvSelect.setOnClickListener {
            // Flips between the two modes, 0 to 1 and 1 to 0.
            mode = if (mode == GONECHECK) SHOWCHECK else GONECHECK
            if (mode == SHOWCHECK){
                tvSelect.text = "取消"
                deleteItem.visibility = View.VISIBLE
            }else{
                tvSelect.text = "选择"
                deleteItem.visibility = View.GONE
            }
            adapter?.setMode(mode)
        }

        deleteItem.setOnClickListener {
           // Reloads the cached list instead of using the adapter data, then drops every item
           // collected in list.
           val list1 = ListCacheUtil.loadVideoList("TAG_LocalDraftVideo" + UserStore.getUserInfo(this).id) as java.util.ArrayList<VideoInfo>
            val list2=  ListCacheUtil.removeVideos(list1,list)

            adapter?.replaceData(list2)
            if (list2 == null) {
                llNoData.visibility = View.VISIBLE
            } else if (list2.size == 0) {
                llNoData.visibility = View.VISIBLE
            }

            //本地缓存更新，发送订阅添加到本地草稿箱
            ListCacheUtil.saveVideoList("TAG_LocalDraftVideo" + UserStore.getUserInfo(this).id, list2)
            // Sent with index 1, so this activity's own subscriber, which reacts only to index 3,
            // does not run a second removal.
            Bus.send(RefreshLocalVideoEvent(1))
            //更改mode,恢复正常状态
            tvSelect.text = "选择"
            deleteItem.visibility = View.GONE
            mode = GONECHECK
            // Emptied so the next selection round and the delete counter start from zero.
            list.clear()
            adapter?.setMode(mode)
        }

        adapter?.setOnItemClickListener { _, _, position ->
            if (mode == SHOWCHECK) {
                // Uses the clicked position as an index into deleteList, which is filled once in
                // initAdapter.
                selectedItem = deleteList[position]
                selectedItem?.let {
                    // A null or false flag becomes true and true becomes false, so each click
                    // toggles the item.
                    it.simpleWork?.isCheck = it.simpleWork?.isCheck != true
                }

                // Keeps list in step with the flags: checked items are added and unchecked ones
                // removed.
                if (selectedItem?.simpleWork?.isCheck == true) list.add(selectedItem!!) else list.remove(selectedItem!!)

                adapter?.notifyDataSetChanged()
            } else {
                // Remembered so that an index 3 refresh can later remove this same draft by its
                // videoUrl.
                data = adapter?.data?.get(position)
                val bundle = Bundle()
                bundle.putSerializable("DRAFT_BOX_BEAN", data as Serializable?)
                startActivity(PublishActivity::class.java, bundle)
            }

            // Runs after either branch; for example, after two items are checked the button reads
            // "删除（2）".
            deleteItem.text = "删除（${list.size}）"
        }

        //刷新本地草稿箱
        val subscribe = Bus.observe<RefreshLocalVideoEvent>()
                .subscribe { t ->
                    if (t.index == 3) {
                        //删除当前选中的视频
                        val list = ListCacheUtil.loadVideoList("TAG_LocalDraftVideo" + UserStore.getUserInfo(this).id) as java.util.ArrayList<VideoInfo>
                        // backwards, so removing an item does not shift the ones still to be checked
                        for (i in (list.size) - 1 downTo 0) {
                            // Drops every cached entry whose videoUrl equals that of the draft
                            // last opened from this list.
                            if (list[i].simpleWork.videoUrl == (data?.simpleWork?.videoUrl)) {
                                list.removeAt(i)
                            }
                        }
                        ListCacheUtil.saveVideoList("TAG_LocalDraftVideo" + UserStore.getUserInfo(this).id, list)
                        // Lets other screens know a local video was removed after the cache is
                        // saved.
                        Bus.send(DeleteLocalVideoEvent())
                        //更新列表
                        adapter?.replaceData(list)

                        if (list == null) {
                            llNoData.visibility = View.VISIBLE
                        } else if (list.size == 0) {
                            llNoData.visibility = View.VISIBLE
                        }
                    }
                }
        // Ties the subscription to this activity so that Bus.unregister in onDestroy releases it.
        subscribe.registerInBus(this)
    }

    var data: VideoInfo? = null
    private var selectedItem: VideoInfo? = null  //选中的Item


    var deleteList = java.util.ArrayList<VideoInfo>()
    var list = java.util.ArrayList<VideoInfo>()

    private fun initAdapter() {
        val list = ListCacheUtil.loadVideoList("TAG_LocalDraftVideo" + UserStore.getUserInfo(this).id)
        deleteList.addAll(list)
        mRecyclerView.layoutManager = mLinearLayoutManager
        adapter = LocalDraftBoxAdapter()
        mRecyclerView.adapter = adapter

        // An empty cache shows the no-data view and leaves the adapter without data.
        if (deleteList == null) {
            llNoData.visibility = View.VISIBLE
        } else if (deleteList.size == 0) {
            llNoData.visibility = View.VISIBLE
        } else {
            adapter?.setNewData(deleteList)
        }
    }

    /**
     * Values of mode: GONECHECK opens drafts on click, SHOWCHECK checks them for deletion.
     */
    private val GONECHECK = 0x00
    private val SHOWCHECK = 0x01
    private var mode = GONECHECK

    override fun getLayoutId(): Int {
        return R.layout.activity_local_draft_box
    }

    // A closed draft box stops listening to the bus.
    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }
}
