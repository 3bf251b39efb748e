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

    private com.kaopiz.kprogresshud.KProgressHUD loadingDialog;

    /**
     * Shows the spinning "加载中..." dialog until hideLoadingDialog, as BaseActivity does.
     */
    public void showLoadingDialog() {
        if (getActivity() == null) return;
        if (loadingDialog == null) loadingDialog = com.kaopiz.kprogresshud.KProgressHUD.create(getActivity())
                .setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("加载中...");
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }
}
