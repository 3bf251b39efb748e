/*
 * Shows a bottom-sliding picker titled "谁可以看" (who can see) with three visibility options: 公开
 * public, 私密 private and 好友 friends. Picking a row returns that option to the caller through the
 * activity result, then closes. onCreate sets the entry animation, sizes the title bar below the
 * status bar and then builds the list. The overridden finish plays the matching exit animation on
 * every close.
 */
package com.bririza.miaomiaovr.publish.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.model.DataBean
import com.bririza.miaomiaovr.publish.adapter.SelectTypeAdapter

class SelectTypeActivity : ExtraActivity(), View.OnClickListener {

    /**
     * Holds the option beans handed to the adapter; initAdapter appends three entries each time it
     * runs, so it runs once per instance.
     */
    var list: ArrayList<DataBean> = ArrayList()

    private val mLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_time
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The entry animation is set before super.onCreate; the exit animation is handled in
        // finish.
        overridePendingTransition(R.anim.common_in_from_bottom, 0)
        super.onCreate(savedInstanceState)
        // The title bar is 45dp tall, and a top margin equal to the status bar height keeps it
        // below the status bar.
        val rlParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this,45F))
        rlParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutTitleBar).layoutParams = rlParams

        findViewById<TextView>(R.id.tvTitle).text = "谁可以看"

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })


        initAdapter()
    }

    private fun initAdapter() {
        // Each bean's id and title are what the item click returns, so the id strings "0", "1" and
        // "2" reach the caller unchanged.
        list?.add(DataBean("0", "公开", "所有人可见"))
        list?.add(DataBean("1", "私密", "仅自己可见"))
        list?.add(DataBean("2", "好友", "互相关注好友可见"))
        findViewById<RecyclerView>(R.id.rvRecycleView).layoutManager = mLinearLayoutManager
        var adapter = SelectTypeAdapter(R.layout.item_select_type)
        findViewById<RecyclerView>(R.id.rvRecycleView).adapter = adapter
        adapter.setNewData(list)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {

            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                // Marks the tapped row as selected before the result is built.
                adapter.setDefSelect(position)

                var intent = Intent().apply {
                    // The bean at the tapped position supplies both extras, so tapping position 1
                    // returns the second bean's title and id.
                    putExtra("PUBLIC_TYPE",(adapter.data.get(position) as DataBean).title)
                    putExtra("PUBLIC_TYPE_ID",(adapter.data.get(position) as DataBean).id)
                }

                setResult(Activity.RESULT_OK,intent)


                finish()
            }

        }
    }

    override fun onClick(v: View?) {


    }


    override fun finish() {
        super.finish()
        // super.finish runs first and the exit animation is then overridden, so the back icon and
        // item taps both slide the screen down.
        overridePendingTransition(0, R.anim.common_out_to_bottom)
    }
}
