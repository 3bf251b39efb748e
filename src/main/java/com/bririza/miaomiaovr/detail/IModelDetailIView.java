package com.bririza.miaomiaovr.detail;

import android.app.Activity;

import com.android.base.frame.mvp.LayoutIdProvider;

/**
 * The creator's profile screen as its presenters see it.
 */
public interface IModelDetailIView extends LayoutIdProvider {

    Activity getContext();

    void refreshProfileView();

    /** Only the fan count and the follow controls. */
    void refreshProfileView1();

    void showDaShangDialog(int money, boolean canBuy);

    void showContactDialog(String tel, String wechat);
}
