/*
 * Builds a side menu of text rows that each open a different screen, with the account row shown or
 * hidden from the loaded global config. The layout comes from getLayoutId. onActivityCreated first
 * sets the account row's visibility, then attaches the click handlers, so it relies on the views
 * already existing. Every handler checks FastClickUtil.isFastClick first and starts nothing when
 * that returns true.
 */
package com.bririza.miaomiaovr.me.fragment

import android.os.Bundle
import android.view.View
import com.aliyun.svideo.base.utils.FastClickUtil
import com.android.base.frame.fragment.BaseFragment
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.me.activity.SettingActivity
import com.bririza.miaomiaovr.packet.activity.AccountManagementActivity
import com.bririza.miaomiaovr.score.ScoreMainActivity
import com.bririza.miaomiaovr.user.activity.MineCollectionActivity
import com.bririza.miaomiaovr.user.activity.MineQrCodeActivity
import com.bririza.miaomiaovr.user.activity.NonAgeActivity
import com.bririza.miaomiaovr.user.activity.ServiceCenterActivity
import kotlinx.android.synthetic.main.fragment_home_right_menu.*

class MainMenuRightFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_right_menu
    }

    // Left empty: all setup happens in onActivityCreated instead.
    override fun initData(savedInstanceState: Bundle?, parent: View) {
    }

    private fun initListener() {
        //账号管理
        tvAccount.setOnClickListener {
            // When isFastClick reports true, the lambda returns without starting the screen. The
            // same guard leads every handler below.
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            startActivity(AccountManagementActivity::class.java)
        }
        //积分
        tv_score.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            startActivity(ScoreMainActivity::class.java)
        }

        //我的二维码
        tvQrCode.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            startActivity(MineQrCodeActivity::class.java)
        }
        //我的收藏
        tvMineColl.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            startActivity(MineCollectionActivity::class.java)
        }

        //服务中心
        tvService.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            startActivity(ServiceCenterActivity::class.java)
        }

        tvNonAge.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            startActivity(NonAgeActivity::class.java)
        }

        //设置
        tvSet.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            startActivity(SettingActivity::class.java)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // douyinLock 为 "0" 时隐藏账号管理
        if (GlobalConfigStore.loadConfig(mContext).douyinLock == "0") {
            tvAccount.visibility = View.GONE
        } else {
            tvAccount.visibility = View.VISIBLE
        }
        // Listeners are wired after the visibility step. A GONE tvAccount still gets its listener
        // but cannot be tapped.
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
