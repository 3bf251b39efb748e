/*
 * Screen for applying to shoot VR works: it shows a checklist of requirements and a submit button
 * backed by the PService presenter. Each onResume asks the presenter to load the apply info again.
 * setData redraws the checklist and button from a ServiceInfo, and commitSuccess handles the
 * submit response. The video row opens the recorder, and the submit button calls vrApply.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity
import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils2
import com.lzy.okgo.model.Response
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.common.network.model.LzyResponse
import com.bririza.miaomiaovr.image.AlertDialogBuilder
import com.bririza.miaomiaovr.model.ServiceInfo
import com.bririza.miaomiaovr.user.presenter.PService

class ServiceRecordActivity : MVPActivity<PService>(), View.OnClickListener {

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45f))
        params.topMargin = StatusBarUtils.getStatusBarHeight(this);
        findViewById<RelativeLayout>(R.id.rlTitle).layoutParams = params
        findViewById<TextView>(R.id.tvTitle).setText("VR作品拍摄申请")

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<Button>(R.id.btnWithdrawal).setOnClickListener(this)
        findViewById<TextView>(R.id.tvVideoNum).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBindState).setOnClickListener(this)
    }

    /**
     * Reloading on every resume means the checklist updates after returning from the recorder or
     * another screen.
     */
    override fun onResume() {
        super.onResume()
        getP().getApplyInfo()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.btnWithdrawal -> {
                getP().vrApply()
            }
            R.id.tvVideoNum -> {//作品录制
                // Only API level 18 and above open the recorder; older devices get a toast
                // instead.
                if (Build.VERSION.SDK_INT >= 18) {
                    jumpToRecorder()
                } else {
                    ToastUtils2.show(this, "手机版本过低，暂不支持录制")
                }
            }
        }
    }

    /**
     * Redraws each row from the loaded counts. Rows that are complete are disabled and turned
     * black, and rows that are not complete show "去完成". Rows are only ever switched to the
     * complete look here, never back.
     */
    fun setData(serViceInfo: ServiceInfo) {
        // Only status 1 locks the submit button as reviewed; other status values leave the button
        // as it is.
        if (serViceInfo.status == 1) {//已完成
            findViewById<Button>(R.id.btnWithdrawal).setBackgroundResource(R.drawable.btn_round_gray_shape)
            findViewById<Button>(R.id.btnWithdrawal).isEnabled = false
            findViewById<Button>(R.id.btnWithdrawal).setText("已完成审核")
        }

        // The fan row counts as done at 100 or more, so 99 shows "未完成" and 100 shows "已完成".
        if (serViceInfo.fansCnt >= 100) {
            findViewById<TextView>(R.id.tvFansNum).setText("已完成")
        } else {
            findViewById<TextView>(R.id.tvFansNum).setText("未完成")
        }

        // The video row counts as done at 3 or more published videos. Disabling it stops further
        // clicks from opening the recorder.
        if (serViceInfo.publishVideoCnt >= 3) {
            findViewById<TextView>(R.id.tvVideoNum).isEnabled = false
            findViewById<TextView>(R.id.tvVideoNum).setText("已完成")
            findViewById<TextView>(R.id.tvVideoNum).setBackgroundResource(R.drawable.btn_round_black_shape)
        } else {
            findViewById<TextView>(R.id.tvVideoNum).setText("去完成")
        }

        if (serViceInfo.mobileBind) {
            findViewById<TextView>(R.id.tvBindState).isEnabled = false
            findViewById<TextView>(R.id.tvBindState).setText("已完成")
            findViewById<TextView>(R.id.tvBindState).setBackgroundResource(R.drawable.btn_round_black_shape)
        } else {
            findViewById<TextView>(R.id.tvBindState).setText("去完成")
        }
    }

    /**
     * A dialog appears only for a non-null response whose body code is 200. The button is restyled
     * to "审批中" only when the dialog's button is pressed, not when the dialog opens.
     */
    fun commitSuccess(response: Response<LzyResponse<Any>>?) {
        if (response != null && response.body()?.code == 200) {
            AlertDialogBuilder(mContext)
                    .setLayout(1)
                    .resetViews()
                    .setIcon(R.mipmap.icon_apply_window)
                    .setPositiveButtonWithColor("您的申请我们已收到\n请耐心等待", R.color.white, View.OnClickListener {
                        //若申请成功  提示申请状态修改
                        findViewById<Button>(R.id.btnWithdrawal).setBackgroundResource(R.drawable.btn_round_gray_shape)
                        findViewById<Button>(R.id.btnWithdrawal).setText("审批中")
                        findViewById<Button>(R.id.btnWithdrawal).setTextColor(ContextCompat.getColor(this, R.color.model_txt_gray))
                    })
                    .show()
        }
        // Runs on every response, including failures and null, so the checklist is reloaded from
        // the presenter either way.
        getP().getApplyInfo()
    }

    private fun jumpToRecorder() {
        // The recorder starts with the builder's default parameters, and a fade transition
        // replaces the default one.
        val param = AlivcRecordInputParam.Builder().build()
        AlivcSvideoRecordActivity.startRecord(this, param)
        overridePendingTransition(R.anim.common_fade_in, R.anim.common_fade_out);
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vr_record
    }

}
