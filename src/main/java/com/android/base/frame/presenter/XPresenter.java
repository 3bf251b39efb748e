package com.android.base.frame.presenter;

import com.android.base.frame.mvp.BasePresenter;

/**
 * BasePresenter whose view is typed V and read through getV() (Kotlin: v).
 */
public class XPresenter<V> extends BasePresenter {

    /**
     * Null before the screen attaches itself and after it is destroyed.
     */
    public V getV() {
        return (V) getView();
    }
}
