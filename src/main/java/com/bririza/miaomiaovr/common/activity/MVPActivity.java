package com.bririza.miaomiaovr.common.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.TypeUtils;

/**
 * Screen with a presenter: P (an XPresenter or a BasePresenter) is made from the type argument and
 * given this screen before the layout is set and initData runs; it is detached on destroy.
 */
public abstract class MVPActivity<P extends BasePresenter> extends ExtraActivity {
    private P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = (P) TypeUtils.getGenericInstance(this, 0);
        if (presenter != null) {
            presenter.setView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    protected P getP() {
        return presenter;
    }
}
