package com.android.base.frame.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.base.frame.extend.RefreshBinder;
import com.android.base.frame.mvp.BasePresenter;

/**
 * BaseMvpFragment under the name the Kotlin screens import; the type argument may be an XPresenter
 * or a BasePresenter. An IRefresh screen gets its refresh layout wired to onRefresh/onLoad.
 */
public abstract class MVPFragment<P extends BasePresenter> extends BaseMvpFragment<P> {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RefreshBinder.bind(this);
    }
}
