/*
 * Presenter for MainMenuRightFragment with no behaviour beyond BasePresenter.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.bririza.miaomiaovr.me.fragment.MainMenuRightFragment;

public class MeSubPresenter extends BasePresenter<MainMenuRightFragment> {
}
