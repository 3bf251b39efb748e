/*
 * Lets the user pick a place: it first lists the POIs passed in the "POI_LIST" extra, converted to
 * Baidu PoiInfo objects, then replaces that list with keyword search results within the passed
 * city when the user presses the keyboard's search key. The adapter, the PoiSearch instance and
 * the city are created lazily on first read and shared by the view setup, the listeners and the
 * search call. initView must register the search result listener before any search can be issued.
 * Tapping a row returns the chosen PoiInfo with RESULT_OK, and the screen slides in from and out
 * to the bottom.
 */
package com.bririza.miaomiaovr.publish.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.svideo.base.utils.FastClickUtil
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.KeyboardUtils
import com.android.base.tools.StatusBarUtils
import com.baidu.location.Poi
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.publish.adapter.LocalSearchAdapter
import com.bririza.miaomiaovr.publish.presenter.PLocalSearch

/**
 * @Description 搜索地点
 */
class LocalSearchActivity : MVPActivity<PLocalSearch>() {

    /**
     * Kept as a Lazy object so the delegated property mAdapter can read through it; the adapter is
     * built on first access.
     */
    private val adapterLazy = lazy { LocalSearchAdapter() }

    /**
     * The search client is created on first use and released in onDestroy.
     */
    private val poiSearchLazy = lazy { PoiSearch.newInstance() }

    //定位到的城市名字
    private val cityLazy = lazy { intent.getStringExtra("city") }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_local_search
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Entry animation only; the matching exit animation is applied in finish.
        overridePendingTransition(R.anim.common_in_from_bottom, 0)
        initView()
        initListener()
        val mPoiList: ArrayList<PoiInfo> = ArrayList()
        // The caller must supply this extra, because the !! throws if it is absent.
        val poiList: java.util.ArrayList<Poi> = intent.getParcelableArrayListExtra("POI_LIST")!!
        // Only the name and address are copied into each PoiInfo; its other fields keep their
        // defaults.
        for (poi in poiList) {
            val mPoi = PoiInfo()
            mPoi.name = poi.name
            mPoi.address = poi.addr
            mPoiList.add(mPoi)
        }
        // Shows the passed-in places before any search has run.
        mAdapter.setNewData(mPoiList)
    }

    private fun initView() {
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DisplayUtils.dpToPx(this, 45f)
        )
        // A top margin equal to the status bar height keeps the 45dp title bar below the status
        // bar.
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutTitleBar).layoutParams = params
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        val listener = object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(poiResult: PoiResult?) {
                // Each search result replaces the whole list, including the initial places, and
                // there is no paging.
                mAdapter.setNewData(poiResult?.allPoi)
            }

            override fun onGetPoiDetailResult(result: PoiDetailResult?) {
            }

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
            }

            override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {
            }
        }
        // This must be registered before searchAddress runs, or results would have no receiver.
        mPoiSearch.setOnGetPoiSearchResultListener(listener)
    }

    private fun searchAddress(key: String) {
        // The search is limited to the city from the intent extra.
        mPoiSearch.searchInCity(
            PoiCitySearchOption()
                .city(city)
                .keyword(key)
        )
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etSearch).setText("")
            // Clearing empties the text but does not restore the initial place list.
            findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE
        }
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword: String =
                    findViewById<EditText>(R.id.etSearch).text.toString()
                    .trim()
                // The keyboard is hidden before searching so the results list is not covered.
                KeyboardUtils.hideKeyboard(this@LocalSearchActivity)
                searchAddress(keyword)
            }
            // Returning false leaves the editor action unconsumed.
            false
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            if (FastClickUtil.isFastClick()) {
                return@setOnItemClickListener
            }
            val intent = Intent()
            // The position indexes the adapter's current data, which is either the initial places
            // or the latest search results.
            intent.putExtra("PUBLIC_SEARCH_KEY", mAdapter.data[position])
            setResult(RESULT_OK, intent)
            finish()
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The clear icon shows only while the field holds text.
            override fun afterTextChanged(s: Editable) {
                if (findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty()) {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
                }
            }

        })
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the slide-out animation replaces the default exit transition.
        overridePendingTransition(0, R.anim.common_out_to_bottom)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the search client when the screen is torn down.
        mPoiSearch.destroy()
    }

    /**
     * These delegates read through the Lazy fields, so the first access of each creates its value.
     */
    private val mAdapter: LocalSearchAdapter by adapterLazy
    private val mPoiSearch: PoiSearch by poiSearchLazy
    private val city: String? by cityLazy
}
