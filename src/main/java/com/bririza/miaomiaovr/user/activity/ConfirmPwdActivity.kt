/*
 * Confirms a lock password typed into a PwdCode pad, then asks the PTimeLock presenter to either
 * turn on a lock or change its password. onCreate reads the LockBean that the previous screen put
 * under "TIME_LOCK_BEAN" and attaches an input listener. On completion, the listener picks a
 * presenter call from the bean's type, duration and oldPassword. setData and changePwdSuccess
 * handle the two outcomes: each finishes the earlier steps of the flow through their static
 * instance fields, then closes this screen.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.utils.ViewUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.model.LockBean
import com.bririza.miaomiaovr.user.presenter.PTimeLock
import com.bririza.miaomiaovr.view.PwdCode

class ConfirmPwdActivity : MVPActivity<PTimeLock>(), View.OnClickListener {


    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * Loaded from the launching intent in onCreate; its fields decide which presenter call runs
     * and what is forwarded to the success screen.
     */
    var mLockBean: LockBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_time_pwd
    }

    var mConfirmPwdActivity: ConfirmPwdActivity? = null
    override fun initData(savedInstanceState: Bundle?) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title bar overlaps the content, so push it below the status bar
        val params1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 45f))
        params1.topMargin = StatusBarUtils.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutTitleBar).layoutParams = params1
        mConfirmPwdActivity = this
        ViewUtils.setup(findViewById<PwdCode>(R.id.pwdCode))
        val intent = intent
        val extras = intent.extras
        // Precondition: the intent must carry a LockBean under this key; otherwise the non-null
        // cast throws and the activity fails to start.
        mLockBean = extras?.getSerializable("TIME_LOCK_BEAN") as LockBean
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<PwdCode>(R.id.pwdCode).showKeyboard()

        findViewById<PwdCode>(R.id.pwdCode).setOnInputListener(object : PwdCode.OnInputListener{
            override fun onCompleted(code: String?) {
                // For type 1, an empty duration means a password change; otherwise the lock is
                // opened with the duration parsed as an Int, so "30" becomes 30 and a non-numeric
                // duration throws.
                if (mLockBean != null && mLockBean!!.type == 1) {
                    if (TextUtils.isEmpty(mLockBean?.duration)) {
                        getP().changePwd(mLockBean?.type as Int, mLockBean?.oldPassword.toString(), mLockBean?.password.toString())
                    } else {
                        getP().openLock(mLockBean?.type!!, mLockBean?.duration?.toInt() as Int, mLockBean?.password.toString())
                    }
                } else {
                    // Every type other than 1 (or a missing bean) changes the password when
                    // oldPassword is set; otherwise openLock is called without a duration.
                    if (!TextUtils.isEmpty(mLockBean?.oldPassword)) {
                        getP().changePwd(mLockBean?.type as Int, mLockBean?.oldPassword.toString(), mLockBean?.password.toString())
                    } else {
                        getP().openLock(mLockBean?.type!!, mLockBean?.password.toString())
                    }
                }

            }

            override fun onCleared() {


            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            else -> {
            }
        }

    }


    /**
     * Forwards a new LockBean with the same type and duration plus the pad's phoneCode. Type 1
     * goes to SetLockSuccessActivity and every other type to SetLockNonageSuccessActivity, and the
     * open flow screens are closed behind it.
     */
    fun setData() {
        if (mLockBean != null && mLockBean!!.type == 1) {
            val arguments = Bundle()
            arguments.putSerializable("TIME_LOCK_BEAN", LockBean(mLockBean!!.type,mLockBean!!.duration, findViewById<PwdCode>(R.id.pwdCode).phoneCode))
            startActivity(SetLockSuccessActivity::class.java,arguments)
            TimeLockActivity.mTimeLockActivity?.finish()
            SetPwdActivity.mSetPwdActivity?.finish()
            NonAgeLockActivity.currentInstance?.finish()
            finish()
            showToast("开启成功")
        } else {
            val arguments = Bundle()
            // Unlike the type 1 branch, this reads mLockBean with !!, so calling setData while the
            // bean is null throws here.
            arguments.putSerializable("TIME_LOCK_BEAN", LockBean(mLockBean!!.type,mLockBean!!.duration, findViewById<PwdCode>(R.id.pwdCode).phoneCode))
            startActivity(SetLockNonageSuccessActivity::class.java,arguments)
            TimeLockActivity.mTimeLockActivity?.finish()
            SetPwdActivity.mSetPwdActivity?.finish()
            NonAgeLockActivity.currentInstance?.finish()
            finish()
            showToast("开启成功")
        }
    }

    /**
     * Closes the change-password screens through their static instances; the null-safe calls skip
     * any that are not open.
     */
    fun changePwdSuccess() {
        ChangePwdActivity.currentInstance?.finish()
        SetPwdActivity.mSetPwdActivity?.finish()
        finish()
        showToast("密码修改成功")
    }
}
