/*
 * Presenter tied to LocalDraftBoxActivity that adds nothing beyond XPresenter.
 */
package com.bririza.miaomiaovr.publish.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.bririza.miaomiaovr.publish.activity.LocalDraftBoxActivity;

public class PDraftBox extends XPresenter<LocalDraftBoxActivity> {
}
