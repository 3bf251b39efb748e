/*
 * Holds one view reference; after detachView, getView returns null until setView is called again.
 */
package com.android.base.frame.mvp;

public class BasePresenter<V extends LayoutIdProvider> {
    private V view;

    public void setView(V view){
        this.view = view;
    }

    public V getView(){
        return view;
    }

    public void detachView(){
        this.view = null;
    }
}
