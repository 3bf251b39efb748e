/*
 * Presenter bound to SearchActivity that adds no behaviour beyond BasePresenter.
 */
package com.bririza.miaomiaovr.search.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.bririza.miaomiaovr.search.activity.SearchActivity;

public class SearchActivityPresenter extends BasePresenter<SearchActivity> {


}
