/*
 * Shows the current user's invite code and lets them share an invite or open their invitation
 * record. onCreate runs initData once after the base setup. initData pushes the overlapping top
 * bar below the status bar and wires three click handlers. The invite button first asks for the
 * storage write permission at runtime. Only when it is granted does the share panel open with the
 * user's id and nickname; otherwise a toast asks the user to enable it.
 */
package com.bririza.miaomiaovr.score

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.FrameLayout
import com.android.base.frame.title.ETitleType
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils2
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.config.UserStore
import kotlinx.android.synthetic.main.activity_earn_score.*

//赚取积分
class EarnScoreActivity : ExtraActivity() {

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(savedInstanceState)
    }

    @SuppressLint("InflateParams", "WrongConstant")
    override fun initData(savedInstanceState: Bundle?) {
        (top_bar.layoutParams as FrameLayout.LayoutParams).topMargin = StatusBarUtils.getStatusBarHeight(this)
        // Assigning the same params back makes the view apply the changed top margin.
        top_bar.layoutParams = top_bar.layoutParams
        val beautyId = UserStore.getUserInfo(this).beautyId
        tv_my_code.text = beautyId
        ivBack.setOnClickListener {
            finish()
        }
        tv_invite.setOnClickListener {
            // 分享前需要存储读写权限
            AndPermission.with(mContext)
                .runtime()
                .permission(
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                ).onGranted(
                    Action<List<String>> {
                        // The user info is read at the moment permission is granted, not when the
                        // screen opened.
                        val authorId = UserStore.getUserInfo(this).id
                        val nickName = UserStore.getUserInfo(this).nickName
                        shareModelPanel.showSharePanel(authorId, nickName)
                    }).onDenied(

                    Action<List<String>> {
                        ToastUtils2.show(mContext, "您需开启读写权限才能使用此功能")
                    }) .start()
        }
        tv_invitation_record.setOnClickListener {
            startActivity(InvitationRecordActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_earn_score
}
