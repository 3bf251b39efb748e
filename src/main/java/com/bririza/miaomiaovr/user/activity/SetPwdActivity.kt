/*
 * Second step of setting a lock password. It reads the LockBean passed under "TIME_LOCK_BEAN" and
 * shows a code-entry view with the keyboard already open. Once the code is complete, it forwards a
 * new LockBean carrying that code to ConfirmPwdActivity under the same key. The title bar is
 * placed below the status bar, and the companion holds a static reference to the live instance
 * until that instance is destroyed.
 */
package com.bririza.miaomiaovr.user.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.android.base.utils.ViewUtils
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.model.LockBean
import com.bririza.miaomiaovr.view.PwdCode
import kotlinx.android.synthetic.main.activity_set_time_pwd.*

class SetPwdActivity: ExtraActivity(), View.OnClickListener {

    var mLockBean:LockBean? = null

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_time_pwd
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The params class must match the title bar's parent layout type. The bar is 45dp high,
        // with a top margin equal to the status bar height so it clears the status bar under the
        // overlapping title type.
        var layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dp2px(this, 45f)
        )
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams
        mSetPwdActivity = this
        ViewUtils.setup(pwdCode)
        // This must run before any input can complete, because onCompleted reads mLockBean.
        lockBean()
        ivBack.setOnClickListener(this)
        pwdCode.showKeyboard()
        pwdCode.setOnInputListener(object :PwdCode.OnInputListener {
            override fun onCompleted(pwd: String?) {
                var bundle = Bundle()
                // Without a duration the existing password is carried along
                if(TextUtils.isEmpty(mLockBean?.duration)){
                    bundle.putSerializable("TIME_LOCK_BEAN",
                        LockBean(mLockBean?.type!!, mLockBean?.duration,
                            mLockBean?.password, pwdCode.getPhoneCode()))
                }else{
                    // When a duration is set, the forwarded bean holds the type, the duration and
                    // the newly entered code, and no earlier password.
                    bundle.putSerializable("TIME_LOCK_BEAN",
                        LockBean(mLockBean?.type!!, mLockBean?.duration, pwdCode.getPhoneCode()))
                }
                startActivity(ConfirmPwdActivity::class.java,bundle)
            }

            override fun onCleared() {
            }

        })
    }

    private fun lockBean() {
        // The non-null cast requires the caller to put a LockBean under this key; if the extra is
        // missing, this throws during onCreate.
        mLockBean = intent.extras?.getSerializable("TIME_LOCK_BEAN") as LockBean
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack->{finish()}
        }
    }

    override fun onDestroy() {
        // The static field is cleared only if it still points to this instance, so a newer
        // instance that has already replaced it is kept.
        if (mSetPwdActivity === this) {
            mSetPwdActivity = null
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        var mSetPwdActivity: SetPwdActivity? = null
    }

}
