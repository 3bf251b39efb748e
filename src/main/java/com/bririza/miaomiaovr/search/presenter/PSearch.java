/*
 * Presenter for the search activity; it declares no members.
 */
package com.bririza.miaomiaovr.search.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.bririza.miaomiaovr.search.activity.SearchActivity;

public class PSearch extends XPresenter<SearchActivity> {
}
