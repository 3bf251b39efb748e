/*
 * First step of the time lock flow: the user picks a duration through SelectTimeActivity, and the
 * choice is shown in tvTime. On confirm, the number is packed into a LockBean of type 1 and sent
 * to SetPwdActivity. Like the password screen, it places its title bar below the status bar and
 * keeps its live instance in a static field that is cleared on destroy.
 */
package com.bririza.miaomiaovr.user.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.ExtraActivity
import com.bririza.miaomiaovr.model.LockBean
import kotlinx.android.synthetic.main.activity_time_lock.*

class TimeLockActivity :ExtraActivity(),View.OnClickListener{
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_time_lock
    }

    override fun initData(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.dp2px(this, 45f)
        )
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams
        mTimeLockActivity = this
        ivBack.setOnClickListener(this)
        rlTeenagers.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack->{finish()}
            // Request code 1 is the one onActivityResult checks for.
            R.id.rlTeenagers->{startActivityForResult(SelectTimeActivity::class.java,1)}
            R.id.tvConfirm->{
                var bundle = Bundle()
                // This strips the unit suffix, so "30分钟" becomes "30" and only the number is
                // passed on as the duration.
                var time = tvTime.text.toString().trim().replace("分钟","")
                bundle.putSerializable("TIME_LOCK_BEAN", LockBean(1,time))
                startActivity(SetPwdActivity::class.java,bundle)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var time = data?.getStringExtra("RESULT_DATA").toString()
        // The result text is read before the check but applied only when request 1 comes back with
        // result code 1000; any other result leaves tvTime unchanged.
        if(resultCode == 1000 && requestCode == 1){
            tvTime.text = time
        }
    }

    override fun onDestroy() {
        // The field is cleared only if it still refers to this instance, so a newer screen's
        // reference survives.
        if (mTimeLockActivity === this) {
            mTimeLockActivity = null
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        var mTimeLockActivity: TimeLockActivity? = null
    }
}
