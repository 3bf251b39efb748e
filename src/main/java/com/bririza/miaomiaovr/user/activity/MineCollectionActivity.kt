/*
 * Shows the user's collections as two swipeable tabs: plain videos and VR videos. A bus
 * subscription opens the share panel whenever a ShowShareBottomSheetEvent arrives. The tabs and
 * pager are built first in onCreate, and then initData registers that subscription. onDestroy
 * removes the subscription, so its lifetime matches the activity's.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.view.viewpager.ChildViewPager
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.flyco.tablayout.SlidingTabLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.model.event.ShowShareBottomSheetEvent
import com.bririza.miaomiaovr.user.fragment.CollVideoFragment
import com.bririza.miaomiaovr.user.fragment.VrFragment
import com.bririza.miaomiaovr.view.ShareModelPanel

class MineCollectionActivity : ExtraActivity(), View.OnClickListener{

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title bar overlaps the content, so push it below the status bar
        val params1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45f))
        params1.topMargin = StatusBarUtils.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.rlTitle).layoutParams = params1

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)


        // The tabs and pager are created before the bus listener, so the views the listener uses
        // already exist when events start arriving.
        setTitleDate()
        initData(savedInstanceState)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ivBack){
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_mine_collection

    override fun initData(savedInstanceState: Bundle?){
        initListener()
    }

    private fun setTitleDate() {
        // Titles pair with fragmentList by index: 0 is CollVideoFragment, 1 is
        // VrFragment, so both lists must keep the same order.
        val mTabTitles = arrayOf("视频", "VR视频")

        val fragmentList = java.util.ArrayList<Fragment>()

        fragmentList.add(CollVideoFragment.newInstance())
        // The VR fragment receives its tab title, index 1, as its argument, while the video
        // fragment takes none.
        fragmentList.add(VrFragment.getInstance(mTabTitles[1]))

        val mTabLayout = findViewById<SlidingTabLayout>(R.id.mMagicIndicator)

        mTabLayout.setViewPager(findViewById(R.id.mViewPager), mTabTitles, this, fragmentList)

        // Starts on the first tab, the plain video list.
        findViewById<ChildViewPager>(R.id.mViewPager).currentItem = 0
    }

    private fun initListener(){
        // The subscription is registered against this activity, and the Bus.unregister(this) call
        // in onDestroy disposes it. Without that call, a later event would still reach this
        // destroyed activity's views.
        Bus.observe<ShowShareBottomSheetEvent>()
            .subscribe {
                findViewById<ShareModelPanel>(R.id.sharePanel).showSharePanel(it.uid,it.title,it.coverUrl)
            }.registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }
}
