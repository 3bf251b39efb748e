/*
 * Presenter with no behaviour of its own, bound to SetLockSuccessActivity.
 */
package com.bririza.miaomiaovr.user.presenter

import com.android.base.frame.presenter.XPresenter
import com.bririza.miaomiaovr.user.activity.SetLockSuccessActivity

class PAgeSuccess : XPresenter<SetLockSuccessActivity>()
