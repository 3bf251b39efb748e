/*
 * Fragment that delays initData until both its activity is created and it first becomes visible,
 * and turns later visibility changes and resume or pause into onUserVisible and onUserInvisible.
 * initPrepare is where the two meet. Whichever of onActivityCreated or the first
 * setUserVisibleHint(true) arrives first only sets isPrepared, and the second one runs
 * onFirstUserVisible.
 */
package com.android.base.frame.fragment;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

public abstract class BaseLazyFragment extends BaseFragment {
    private static final String TAG = "fragment";
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    private boolean isPrepared;
    private boolean isFirstResume = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because the first display goes through the visibility path.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment marked visible reports going invisible on pause.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    /************************
     * 核心代码，setUserVisibleHint中判断当前fragment是否可见
     *************************/

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                Log.i(TAG, "initPrepare");
                initPrepare();
            } else {
                Log.i(TAG, "onUserVisible");
                onUserVisible();
            }
        } else {
            // The very first false hint gets its own callback, as for children hidden at setup.
            if (isFirstInvisible) {
                isFirstInvisible = false;
                Log.i(TAG, "onFirstUserInvisible");
                onFirstUserInvisible();
            } else {
                Log.i(TAG, "onUserInvisible");
                onUserInvisible();
            }
        }
    }

    public synchronized void initPrepare() {
        if (isPrepared) {
            // Every call after isPrepared is set runs onFirstUserVisible again.
            onFirstUserVisible();
        } else {
            isPrepared = true;
        }
    }

    /**
     * 第一次可见时回调，即第一次执行setUserVisibleHint
     *
     */
    public void onFirstUserVisible() {
        // Receives the fragment's arguments bundle and mView as they are at this moment.
        initData(getArguments(),mView);
        Log.i(TAG, "onFirstUserInvisible1");
    }

    /**
     * 第一次不可见时回调，即第一次执行setUserVisibleHint
     */
    public void onFirstUserInvisible() {

    }

    /**
     * 不可见时回调，以后每次执行到setUserVisibleHint方法都会调用
     */
    public void onUserInvisible() {

    }

    /**
     * 可见时回调，以后每次执行到setUserVisibleHint方法都会调用
     */
    public void onUserVisible() {

    }
}
