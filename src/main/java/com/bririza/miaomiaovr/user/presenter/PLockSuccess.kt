/*
 * Another presenter with no members, also attached to SetLockSuccessActivity.
 */
package com.bririza.miaomiaovr.user.presenter

import com.android.base.frame.presenter.XPresenter
import com.bririza.miaomiaovr.user.activity.SetLockSuccessActivity

class PLockSuccess : XPresenter<SetLockSuccessActivity>() {

}
