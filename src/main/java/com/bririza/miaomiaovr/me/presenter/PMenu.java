/*
 * Presenter bound to MainMenuRightFragment that adds nothing beyond XPresenter.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.bririza.miaomiaovr.me.fragment.MainMenuRightFragment;

public class PMenu extends XPresenter<MainMenuRightFragment> {
}
