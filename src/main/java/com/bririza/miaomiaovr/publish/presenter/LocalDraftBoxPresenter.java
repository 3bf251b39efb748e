/*
 * Presenter for the local draft box screen; it adds nothing to the base presenter.
 */
package com.bririza.miaomiaovr.publish.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.bririza.miaomiaovr.publish.activity.LocalDraftBoxActivity;

public class LocalDraftBoxPresenter extends BasePresenter<LocalDraftBoxActivity> {
}
