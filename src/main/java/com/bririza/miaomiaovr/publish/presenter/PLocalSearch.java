/*
 * Presenter tied to LocalSearchActivity that adds nothing beyond XPresenter.
 */
package com.bririza.miaomiaovr.publish.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.bririza.miaomiaovr.publish.activity.LocalSearchActivity;

public class PLocalSearch extends XPresenter<LocalSearchActivity> {
}
