/*
 * Runs the recharge page, which shows charge items from ChargePresenter in a grid and lets the
 * user choose a pay type and start a payment. initData sets up the title bar, adapter and
 * listeners before asking the presenter to load items. showBalls then turns p.chargeItems into
 * BallInfo rows, pre-checks the first row and loads the score. The page closes when a
 * CloseChargePageEvent arrives on the bus or when paySuccess is called.
 */
package com.bririza.miaomiaovr.packet.activity

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.android.base.annotation.click.OnClickListener
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.common.webview.ERefreshWebType
import com.bririza.miaomiaovr.common.webview.WebViewActivity
import com.bririza.miaomiaovr.common.webview.WebViewParameter
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.model.event.CloseChargePageEvent
import com.bririza.miaomiaovr.packet.adapter.RechargeCenterAdapter
import com.bririza.miaomiaovr.packet.presenter.ChargePresenter
import com.bririza.miaomiaovr.view.ball.model.BallInfo

import kotlinx.android.synthetic.main.activity_charge.*

class ChargeActivity : MVPActivity<ChargePresenter>(), View.OnClickListener {

    // Three-column grid, created lazily on first access in initAdapter.
    private val mLinearLayoutManager: GridLayoutManager by lazy { GridLayoutManager(this, 3) }

    private var mAdapter: RechargeCenterAdapter? = null

    override fun initData(savedInstanceState: Bundle?) {

        titleBar.setTitleMainText("充值")
            .setTitleMainTextColor(R.color.model_background)
            .setLeftImageResource(R.mipmap.icon_back_white)
            .setRightImageResource(R.mipmap.changjianwenti) {
                WebViewActivity.showActivity(
                    mContext, WebViewParameter.WebParameterBuilder()
                        .setUrl(GlobalConfigStore.loadConfig(mContext).chargeHelpUrl)
                        .setShowProgress(true)
                        .setCanHistoryGoBackOrForward(true)
                        .setReloadable(true)
                        .setCustomTitle("充值常见问题")
                        .setReloadType(ERefreshWebType.ClickRefresh)
                        .build()
                )
            }

        tv_phone_num.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        initAdapter()
        initListener()
        // Runs after the adapter and listeners exist, so loaded items have a list to fill.
        p.loadChargeItems()
    }

    private fun initAdapter() {
        this.mRecyclerView.layoutManager = mLinearLayoutManager
        mAdapter = RechargeCenterAdapter(R.layout.item_recharge)
        this.mRecyclerView.adapter = mAdapter

        // Passes the clicked row's coins to p.pay, cast to Int.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            p.pay(mAdapter?.data?.get(position)?.coins as Int)
        }
    }

    private fun initListener() {
        // The subscription is registered against this activity so that onDestroy can release it
        // with Bus.unregister.
        Bus.observe<CloseChargePageEvent>()
            .subscribe {
                finish()
            }.registerInBus(this)

        tv_phone_num.setOnClickListener {
            val num = tv_phone_num.text.toString()
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$num"))
            startActivity(intent)
        }
    }

    fun setFirstChargeStatus(hasPay: Boolean) {
        // Only position 0 changes, but notifyDataSetChanged redraws every row.
        mAdapter?.getItem(0)?.checked = hasPay
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charge
    }

    @OnClickListener(value = [R.id.layoutAli, R.id.layoutWechat])
    override fun onClick(v: View?) {

        // Matches the clicked view against the synthetic views: layoutAli sets payType 0 and
        // layoutWechat sets payType 1. Only the chosen option's check icon stays visible.
        when (v) {
            layoutAli -> {
                p.payType = 0
                ivAliCheck.visibility = View.VISIBLE
                ivWeChatCheck.visibility = View.GONE
            }
            layoutWechat -> {
                p.payType = 1
                ivAliCheck.visibility = View.GONE
                ivWeChatCheck.visibility = View.VISIBLE
            }
        }
    }

    fun showBalls() {
        // Builds one BallInfo per charge item, turning miaoAmount, cashAmount and score into
        // strings.
        val datas = mutableListOf<BallInfo>()
        p.chargeItems.forEach {
            datas.add(
                BallInfo(
                    it.productId,
                    it.miaoAmount.toString(),
                    it.cashAmount.toString(),
                    it.score.toString()
                )
            )
        }

        // An empty chargeItems list makes datas[0] throw IndexOutOfBoundsException.
        datas[0].checked = true
        mAdapter?.setNewData(datas)

        // The score is loaded only after the item list has been shown.
        p.loadScore()
    }

    fun paySuccess() {
        finish()
    }
}
