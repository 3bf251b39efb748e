/*
 * Fills the page with the draft's title and cover, then locates the device once to list nearby
 * places; tapping a place sets the address. The location result also keeps the city and places in
 * fields, which the address row hands to the search screen. Results from the two child screens
 * come back through onActivityResult and are matched by request code.
 */
package com.bririza.miaomiaovr.publish.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.location.Poi
import com.baidu.mapapi.search.core.PoiInfo
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.RefreshLocalVideoEvent
import com.bririza.miaomiaovr.publish.adapter.PublishAdapter
import com.bumptech.glide.Glide
import com.eightbitlab.rxbus.Bus
import kotlinx.android.synthetic.main.activity_publish.*
import java.io.File

/**
 * 发布: the draft opened from the draft box (DRAFT_BOX_BEAN), who can see it (SelectTypeActivity) and
 * its place (a nearby place of the located city, or one found by LocalSearchActivity).
 * The app has no upload call for a work: publishing tells the draft box (RefreshLocalVideoEvent 3),
 * which removes the draft, and closes.
 */
class PublishActivity : ExtraActivity() {
    private val adapter = PublishAdapter()
    /**
     * Kept apart from the adapter's data so that the search screen receives the full located list.
     * It is replaced on each location result.
     */
    private val poiList = ArrayList<Poi>()
    /**
     * Stays null until the first location arrives, so tapping the address row earlier passes a
     * null city.
     */
    private var city: String? = null
    private var locationClient: LocationClient? = null

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The 45dp bar is pushed down by the status bar height, because the overlapping title
        // style draws beneath the status bar.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45F))
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = params
        // A missing extra leaves the title and cover empty. coverImg is a local file path, so it
        // is loaded as a File, not as a URL.
        val draft = intent.getSerializableExtra("DRAFT_BOX_BEAN") as VideoInfo?
        draft?.simpleWork?.let {
            tvWorkTitle.text = it.title
            if (it.coverImg != null) Glide.with(this).load(File(it.coverImg)).into(ivCover)
        }
        rvAddress.layoutManager = LinearLayoutManager(this)
        rvAddress.adapter = adapter
        // Shows the tapped place's name. Nothing else is stored, so publishing does not depend on
        // this choice.
        adapter.setOnItemClickListener { _, _, position ->
            tvAddress.text = adapter.data[position].name
        }
        ivBack.setOnClickListener { finish() }
        layoutType.setOnClickListener {
            startActivityForResult(SelectTypeActivity::class.java, REQUEST_TYPE)
        }
        layoutAddress.setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelableArrayList("POI_LIST", poiList)
            bundle.putString("city", city)
            startActivityForResult(LocalSearchActivity::class.java, bundle, REQUEST_ADDRESS)
        }
        tvPublish.setOnClickListener {
            Bus.send(RefreshLocalVideoEvent(3))
            finish()
        }
        locate()
    }

    // The city and the nearby places come from the location (the Baidu location stand-in).
    private fun locate() {
        val option = LocationClientOption()
        option.setIsNeedAddress(true)
        option.setIsNeedLocationPoiList(true)
        // A single fix: the listener gets one result, and then locating stops.
        option.setOnceLocation(true)
        locationClient = LocationClient(applicationContext)
        locationClient?.setLocOption(option)
        locationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                city = location.city
                poiList.clear()
                poiList.addAll(location.poiList)
                // The adapter gets a copy, so a later clear of poiList does not empty the rows
                // already shown.
                adapter.setNewData(ArrayList(poiList))
            }
        })
        locationClient?.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child screen, or one that returns no data, leaves both labels as they were.
        if (resultCode != RESULT_OK || data == null) {
            return
        }
        if (requestCode == REQUEST_TYPE) {
            tvType.text = data.getStringExtra("PUBLIC_TYPE")
        } else if (requestCode == REQUEST_ADDRESS) {
            // The search screen returns a PoiInfo, a different type from the Poi rows of the list.
            // A missing extra sets the label to null, which shows as empty.
            tvAddress.text = data.getParcelableExtra<PoiInfo>("PUBLIC_SEARCH_KEY")?.name
        }
    }

    override fun onDestroy() {
        // Stops the client before the activity is torn down, so a late location does not reach
        // this screen.
        locationClient?.stop()
        super.onDestroy()
    }

    companion object {
        /**
         * Tells apart the two startActivityForResult calls when their results come back.
         */
        private const val REQUEST_TYPE = 1
        private const val REQUEST_ADDRESS = 2
    }
}
