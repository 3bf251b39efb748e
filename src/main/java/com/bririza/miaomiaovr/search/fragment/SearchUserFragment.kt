/*
 * Shows a searchable user list; the presenter holds the keyword, the loaded users and the paging,
 * and the fragment only draws them. search and the refresh callbacks ask the presenter to load,
 * and the presenter answers through refreshUserData, finishLoadMore or showEmptyTip. Follow
 * changes arrive on an event bus and are written into the presenter's list by user id until
 * onDestroy unregisters.
 */
package com.bririza.miaomiaovr.search.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.base.frame.extend.IRefresh
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus
import com.bririza.miaomiaovr.search.adapter.UserListAdapter
import com.bririza.miaomiaovr.search.presenter.PSearchUser
import kotlinx.android.synthetic.main.fragment_search_user.*

class SearchUserFragment : MVPFragment<PSearchUser>(), IRefresh {
    override fun getRefreshView(): SmartRefreshLayout = mView.findViewById(R.id.refreshLayout)

    private var userAdapter: UserListAdapter? = null

    // The keyword is always stored, but a load from the first page runs only while the fragment is
    // marked visible to the user.
    fun search(keyword: String) {
        p?.keyword = keyword
        if (userVisibleHint) {
            p?.load(true)
        }
    }

    override fun initData(savedInstanceState: Bundle?, parent: View?) {
        search("")
    }

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun getLayoutId(): Int = R.layout.fragment_search_user

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userAdapter = UserListAdapter(activity)
        val manager = LinearLayoutManager(context)
        userRecyclerView.layoutManager = manager
        userRecyclerView.adapter = userAdapter
        // The tapped position is stored on the presenter before branching. The follow button
        // passes a fixed 1 and that position to setFocus, and the row opens the detail screen for
        // the user id.
        userAdapter?.setOnItemChildClickListener { adapter, view, position ->
            p.clickedPosition = position
            val userInfo = userAdapter?.data?.get(position)
            if (view.id == R.id.btnFocus) {
                p.setFocus(userInfo!!.simpleUser.userId, 1, position)
            } else if (view.id == R.id.llItem) {
                val simpleUser = userInfo!!.simpleUser!!
                open(ModelDetailActivity::class.java, mapOf("userId" to simpleUser.userId))
            }
        }
        //监听点击关注事件
        Bus.observe<UpdateFocusStatus>()
                .subscribe {
                    // Updates only the first user whose id matches the event: relation becomes 3
                    // when the event is a follow and 0 otherwise, then the whole list is redrawn.
                    // Any exception is only printed.
                    try {
                        val userList = p.userList
                        var index = 0
                        for (user in userList) {
                            if (user.simpleUser.userId == it.userId) {
                                user.simpleUser.relation = if (it.isFocus) 3 else 0
                                p.userList[index] = user
                                refreshUserData()
                                break
                            }
                            index++
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }.registerInBus(this)
    }

    override fun onRefresh() {
        // Clears the no-more-data state that showEmptyTip sets, so load-more works again after a
        // refresh.
        getRefreshView().setNoMoreData(false)
        p?.load(true)
    }

    override fun onLoad() {
        p?.load(false)
    }

    fun refreshUserData() {
        // Replaces the adapter contents with the presenter's whole list instead of appending to
        // them.
        userAdapter?.replaceData(p.userList)
        getRefreshView().finishLoadMore()
    }


    // SearchUserPresenter ends load-more here when a page comes back empty.
    fun finishLoadMore() {
        getRefreshView().finishLoadMore()
    }

    fun showEmptyTip() {
        // Shows the presenter's list, which a refresh that finds nothing leaves empty.
        userAdapter?.replaceData(p.userList)
        // Load-more stays off from here until onRefresh clears the flag.
        getRefreshView().finishLoadMoreWithNoMoreData()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

}
