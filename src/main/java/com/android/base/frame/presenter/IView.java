package com.android.base.frame.presenter;

import com.android.base.frame.mvp.LayoutIdProvider;

/**
 * A view an XPresenter talks to; screens already are LayoutIdProviders.
 */
public interface IView extends LayoutIdProvider {
}
