/*
 * Launch screen that decides where the app goes next. onCreate sets the layout and translucent
 * status bar, then showWelcomeAndLoadData hides the guide pager and calls getUserDetail. With no
 * stored token it opens MainActivity at once. With a token it also starts an asynchronous fetch of
 * the logged-in user, and the result is written to UserStore. The guide pager path ends by storing
 * a preference flag and rerunning the same welcome flow, so both paths end in showMainPage.
 */
package com.bririza.miaomiaovr.splash.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.android.base.tools.DisplayUtils
import com.android.base.tools.PrefUtils
import com.bririza.miaomiaovr.image.AlertDialogBuilder as DialogBuilder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tmall.ultraviewpager.UltraViewPager
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.AppStatusManager
import com.bririza.miaomiaovr.common.network.callback.JsonCallback
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.MainActivity
import com.bririza.miaomiaovr.model.UserInfo
import com.bririza.miaomiaovr.splash.adapter.SplashPagerAdapter
import com.bririza.miaomiaovr.splash.util.GpsUtil
import kotlinx.android.synthetic.main.activity_splash.*
import qiu.niorgai.StatusBarCompat

class SplashActivity : AppCompatActivity() {
    /**
     * 相机权限
     */
    private val cameraRequestCode = 1
    /**
     * 电话号码权限
     */
    private val phoneRequestCode = 2

    private var requiredPermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    )

    private var mPermissionList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        StatusBarCompat.translucentStatusBar(this, true)
        showWelcomeAndLoadData()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    /**
     * Sets up a horizontally scrolling guide with a dot indicator; the enter button is hidden
     * until a particular page is selected, and tapping it leaves the guide.
     */
    private fun showGuideView() {
        ultraViewPager.setVisibility(View.VISIBLE)
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        val adapter = SplashPagerAdapter()
        ultraViewPager.setAdapter(adapter)
        ultraViewPager.initIndicator()
        // Current-page dots use colorPrimaryDark and the others backgroundGray, with a 4dp radius
        // and a 14dp bottom margin converted to pixels; the build() call that follows applies
        // these settings.
        ultraViewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL).setFocusColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setNormalColor(ContextCompat.getColor(this, R.color.backgroundGray))
                .setRadius(DisplayUtils.dp2px(this, 4f))
                .setMargin(0, 0, 0, DisplayUtils.dp2px(this, 14f))
        ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        ultraViewPager.getIndicator().build()
        ultraViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Position is zero-based, so 4 is the fifth page; swiping away from it hides the
                // button again.
                btnEnterApp.setVisibility(if (position == 4) View.VISIBLE else View.GONE)
            }
        })
        btnEnterApp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                btnEnterApp.setVisibility(View.GONE)
                // Saves TAG_AppDirty as true in preferences before leaving, recording that the
                // guide was completed.
                PrefUtils.put(this@SplashActivity, "TAG_AppDirty", true) //标记
                ultraViewPager.setVisibility(View.GONE)
                // Continues through the same token check as a normal launch.
                showWelcomeAndLoadData()
            }
        })
    }

    private fun showWelcomeAndLoadData() {
        ultraViewPager.setVisibility(View.GONE)
        getUserDetail()
    }


    /**
     * Sets app status to 1 before starting MainActivity, then finishes so Back does not return
     * here; the lint suppression covers passing the raw value 1 as the status.
     */
    @SuppressLint("WrongConstant")
    fun showMainPage() {
        AppStatusManager.getInstance().setAppStatus(1)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }


    /**
     * Non-cancelable dialog whose only button dismisses it, finishes this activity and then opens
     * the GPS settings, so the user has to relaunch the app afterwards.
     */
    private fun showOpenLocationSetting() {
        var dialog = DialogBuilder(this).create()
        dialog.apply {
            setTitle(getString(R.string.tip)).setMessage("请先打开手机定位开关再重现进入APP").setCancelable(false).setPositiveButton("去打开") {
                dismiss()
                finish()
                GpsUtil.openGPSSettings(this@SplashActivity)
            }
            show()
        }
    }

    private fun getUserDetail() {
        // TextUtils.isEmpty is true for both null and "", so a missing token skips the network
        // call and goes straight to the main page.
        if (TextUtils.isEmpty(UserStore.getToken(this))) {
            showMainPage()
        } else {
            // OkGo's execute is asynchronous and returns at once, so showMainPage below runs
            // without waiting for either callback.
            OkGo.get<LzyResponse<UserInfo>>("https://app.service.example/user/base/getLoginUser")                     // 请求方式和请求url
                    .execute(object : JsonCallback<LzyResponse<UserInfo>>(this) {
                        override fun onSuccess(response: Response<LzyResponse<UserInfo>>) {
                            // The user object in the response body's data field is stored through
                            // UserStore.
                            UserStore.updateUserInfo(this@SplashActivity, response.body().data)

                        }

                        override fun onError(response: Response<LzyResponse<UserInfo>>) {
                            // Failures get only JsonCallback's default handling; navigation does
                            // not depend on the result.
                            super.onError(response)
                        }
                    })
            showMainPage()
        }
    }

    private fun showToast(s: String) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show()
    }
}
