/*
 * Shows a two-column staggered grid of videos for one city, with pull-to-refresh and load-more
 * driven through IRefresh and data loaded by calls on p. At setup it checks whether device
 * location is on: if so it starts a single Baidu location request whose result is written to
 * CityStore before p.load() runs; if not it offers to open the system settings and retries in
 * onResume. A CityPicker lets the user choose a city instead, which is saved and reloaded from the
 * first page. Bus events for follow and like changes patch p.videoList in place so the grid and
 * the player stay consistent.
 */
package com.bririza.miaomiaovr.home.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.android.base.frame.extend.IRefresh
import com.android.base.frame.fragment.MVPFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils2
import com.android.base.view.recycler.GridRecyclerView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.CityStore
import com.bririza.miaomiaovr.home.adapter.StaggeredGridAdapter
import com.bririza.miaomiaovr.home.presenter.PLocation
import com.bririza.miaomiaovr.model.VideoInfo
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus
import com.bririza.miaomiaovr.model.event.UpdateLikeStatus
import com.bririza.miaomiaovr.image.DeviceUtil
import com.bririza.miaomiaovr.image.AlertDialogBuilder as IosAlertDialog
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity

class AddressFragment : MVPFragment<PLocation>(), IRefresh {


    private var locationClient: LocationClient? = null
    private var videoAdapter: StaggeredGridAdapter? = null
    var hotCities: java.util.ArrayList<HotCity>? = null
    /**
     * Whether location services were on at the last check; onResume uses it so a location request
     * starts only once, after location is switched on.
     */
    private var openLoc = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_address
    }

    override fun initData(savedInstanceState: Bundle?, parent: View) {
        val linearParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dip2px(activity, 45f)
        )
        // Pushes the 45dp top bar below the status bar, since the title type overlaps the content.
        linearParams.topMargin = StatusBarUtils.getStatusBarHeight(activity)
        val layout = requireView().findViewById(R.id.layoutTopBar) as RelativeLayout
        layout.layoutParams = (linearParams)
        // Each hot city is given as name, province and city code, the same three values later
        // stored through CityStore.
        hotCities = ArrayList()
        hotCities?.add(HotCity("北京", "北京", "101010100"))
        hotCities?.add(HotCity("上海", "上海", "101020100"))
        hotCities?.add(HotCity("广州", "广东", "101280101"))
        hotCities?.add(HotCity("深圳", "广东", "101280601"))
        hotCities?.add(HotCity("杭州", "浙江", "101210101"))

        // initAdapter must run before initListener, because initListener attaches the item click
        // listener through videoAdapter?. and would silently skip it while the adapter is null.
        initAdapter()
        initListener()

        openLoc = DeviceUtil.isLocationEnabled(mContext)
        // When location is off, no request is made here; the positive button only opens the
        // location settings screen, and onResume starts the request on return.
        if (!openLoc) {
            IosAlertDialog(mContext).setLayout(0).resetViews()
                .setTitle("提示")
                .setMessage("手机定位服务未开启，无法获取到您的准确位置信息，是否前往开启？")
                .setNegativeButton("关闭", R.color.white, null)
                .setPositiveButton("确认", R.color.white) {
                    //转到手机设置界面，用户设置GPS
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    activity!!.startActivity(intent)
                }.show()
        } else {
            initLocation()
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: location off at setup leaves openLoc false; the user enables it and comes back,
        // so this starts the request and sets openLoc true, and later resumes do nothing. If
        // location was on at setup, openLoc is already true and initData has started the request.
        if (DeviceUtil.isLocationEnabled(mContext) && !openLoc) {
            initLocation()
            openLoc = DeviceUtil.isLocationEnabled(mContext)
        }
    }

    private fun initListener() {
        // Only events with comingType 1 are applied; any other value is ignored here.
        Bus.observe<UpdateFocusStatus>().subscribe { event ->
            if (event.comingType == 1) {
                // The item at currentPosition is updated at once. A loop posted to the main thread then
                // gives the same relation to every other item by the same user.
                p.videoList[p.currentPosition].modelInfo.relation = if (event.isFocus) 1 else 0
                Handler(Looper.getMainLooper()).post {
                    try {
                        for ((i, s) in p.videoList.withIndex()) {
                            if (s.modelInfo != null && s.modelInfo.userId == event.userId) {
                                p.videoList[i].modelInfo.relation = if (event.isFocus) 1 else 0
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }.registerInBus(this)
        // For each item whose workId matches, the like flag is set and likeCnt moves by one, e.g.
        // 10 becomes 11 on a like and 9 on an unlike. Unlike the follow loop, this runs directly
        // in the subscriber rather than being posted to the main thread.
        Bus.observe<UpdateLikeStatus>().subscribe { event ->
            if (event.comingType == 1) {
                p.videoList[p.currentPosition].hasLike = if (event.isLike) 1 else 0
                for ((i, s) in p.videoList.withIndex()) {
                    if (s.simpleWork != null && s.simpleWork.workId == event.workId) {
                        p.videoList[i].hasLike = if (event.isLike) 1 else 0
                        p.videoList[i].simpleWork.likeCnt =
                            if (event.isLike)
                                p.videoList[i].simpleWork.likeCnt + 1
                            else
                                p.videoList[i].simpleWork.likeCnt - 1
                    }
                }
            }
        }.registerInBus(this)
        requireView().findViewById<TextView>(R.id.tvSelectAddress).setOnClickListener {
            // Opens the picker with no located city and the five hot cities built in initData.
            CityPicker.from(activity)
                .setAnimationStyle(R.style.CustomAnim) //设置动画
                .setLocatedCity(null)
                .setHotCities(hotCities) //指定热门城市
                .setOnPickListener(object : OnPickListener {
                    override fun onPick(position: Int, data: City) {
                        val view = requireView().findViewById<TextView>(R.id.tvCurrentAddress)
                        val string = String.format("当前位置：%s", data.name)
                        view.text = string
                        // Saves the picked city's province, name and code, then calls
                        // p.load(true), the same call a pull-to-refresh makes.
                        CityStore.saveCity(activity, data.province, data.name, data.code)
                        p.load(true)
                    }

                    override fun onCancel() {
                        ToastUtils2.showShort(activity, "取消选择")
                    }

                    override fun onLocate() {
                        // This waits 2000 ms, then reports whatever city CityStore holds at
                        // that moment as the located city.
                        Handler().postDelayed({
                            CityPicker.from(activity).locateComplete(
                                LocatedCity(
                                    CityStore.getCityName(activity),
                                    CityStore.getAreaName(activity),
                                    CityStore.getCityCode(activity)
                                ), 132
                            )
                        }, 2000)
                    }
                })
                .show()
        }
        // Any tapped position opens the player on the adapter's full list at that index.
        videoAdapter?.setOnItemClickListener { _, _, position ->
            run {
                toPlayVideo(position)
            }
        }
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * The two header labels read CityStore once, here, so they show whichever city was saved
     * before; a new location result does not rewrite them.
     */
    private fun initAdapter() {
        requireView().findViewById<GridRecyclerView>(R.id.mRecyclerView).layoutManager =
            StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
        videoAdapter = StaggeredGridAdapter()
        requireView().findViewById<GridRecyclerView>(R.id.mRecyclerView).adapter = videoAdapter
        // Removes "市" so that, for example, "杭州市" is shown as "杭州".
        requireView().findViewById<TextView>(R.id.tvCurrentAddress).text = "当前位置：${
            CityStore.getCityName(context).replace("市", "")
        }"
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            CityStore.getCityName(context).replace("市", "")
    }

    private fun initLocation() {
        // activity!! throws if the fragment is not attached when this runs.
        val myListener = MyLocationListener(activity!!, p)
        locationClient = LocationClient(activity!!.getApplicationContext())
        locationClient?.registerLocationListener(myListener)
        val option = LocationClientOption()
        option.setIsNeedAddress(true)
        // A single fix is requested; the listener fires once per successful result and the client
        // is stopped in onDestroy.
        option.isOnceLocation = true
        locationClient?.setLocOption(option)
        locationClient?.start()
    }


    fun loadData() {
        p.load(true)
    }

    fun loadMore() {
        p.load(false)
    }

    fun setNewData(videoList: List<VideoInfo>) {
        videoAdapter?.setNewData(videoList)
    }

    /**
     * An empty page ends the load-more animation and marks no more data, which disables further
     * onLoad calls until onRefresh clears the flag.
     */
    fun addData(videoList: List<VideoInfo>) {
        if (videoList.isEmpty()) {
            refreshView.finishLoadMore()
            refreshView.setNoMoreData(true)
            return
        }
        // A non-empty page is appended without calling finishLoadMore here.
        videoAdapter?.addData(videoList)
    }

    override fun onLoad() {
        loadMore()
    }

    override fun getRefreshView(): SmartRefreshLayout = mView.findViewById(R.id.mRefreshLayout)

    override fun onRefresh() {
        // Clears the no-more-data flag set by addData so load-more works again after a refresh.
        refreshView.setNoMoreData(false)
        loadData()
    }

    private fun toPlayVideo(position: Int) {
        // Passes the adapter's whole list, the tapped position and p.page to PublicVideoActivity;
        // the list is cast to ArrayList, so a different list type there would throw.
        open(
            PublicVideoActivity::class.java,
            hashMapOf(
                "currentType" to 0,
                "videoList" to videoAdapter?.data as ArrayList<VideoInfo>,
                "position" to position,
                "isMine" to false,
                "page" to p.page,
                "form" to 1
            )
        )
    }


    /**
     * Receives each Baidu location result; a null location is ignored, otherwise province, city,
     * city code and coordinates (stored as strings) are saved before pLocation.load() runs, so the
     * load can read the new city from CityStore.
     */
    private class MyLocationListener(
        val context: Context,
        val pLocation: PLocation
    ) : BDAbstractLocationListener() {
        /**
         * 定位请求回调函数
         */
        override fun onReceiveLocation(location: BDLocation?) {
            location?.apply {
                CityStore.saveCity(context, province, city, cityCode)
                CityStore.saveCityLatitude(context, latitude.toString())
                CityStore.saveCityLongitude(context, longitude.toString())
                pLocation.load()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //退出时销毁定位
        locationClient?.stop()
    }
}
