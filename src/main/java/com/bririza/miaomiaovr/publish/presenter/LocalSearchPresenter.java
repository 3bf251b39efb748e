/*
 * Presenter bound to the local search screen; it adds no behaviour of its own.
 */
package com.bririza.miaomiaovr.publish.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.bririza.miaomiaovr.publish.activity.LocalSearchActivity;

public class LocalSearchPresenter extends BasePresenter<LocalSearchActivity> {
}
