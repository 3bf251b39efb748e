/*
 * Lazy fragment that builds a presenter from its first generic type argument when the view is
 * created, binds it to this fragment, and detaches it when the view is destroyed.
 */
package com.android.base.frame.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.TypeUtils;
import com.android.base.view.ViewInjector;

public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseLazyFragment {
    private T presenter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        presenter= (T) TypeUtils.getGenericInstance(this,0);
        // Creation may yield null, so getP can return null.
        if(null!=presenter){
            presenter.setView(this);
        }
        super.onViewCreated(view, savedInstanceState);
        // Runs after the presenter is set up and after super.onViewCreated.
        ViewInjector.inject(view,this);
    }

    @Override
    public void onDestroyView() {
        if(null!=presenter){
            presenter.detachView();
        }
        super.onDestroyView();
    }

    protected T getP() {
        return presenter;
    }

}
