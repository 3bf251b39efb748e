/*
 * Base screen that adds shared setup and teardown to each activity, shortcuts to launch other
 * activities by class, one lazily built loading dialog and a toast helper. onCreate sets the self
 * reference and runs injection before the framework's own onCreate, then registers with the
 * activity stack manager; onDestroy unregisters it.
 */
package com.android.base.frame.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.base.frame.mvp.LayoutIdProvider;
import com.android.base.inject.ActivityInjector;
import com.android.base.tools.ToastUtils2;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity implements LayoutIdProvider {
    /**
     * Set to this in onCreate, so it is null before that.
     */
    protected BaseActivity mContext;
    protected abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = this;
        // Injection and mContext run before super.onCreate, so both are ready during the
        // superclass's creation work.
        ActivityInjector.inject(this);
        super.onCreate(savedInstanceState);
        com.android.base.tools.ActivityStackManager.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.android.base.tools.ActivityStackManager.unregister(this);
    }

    public void startActivity(Class<?> toActivity){
        startActivity(toActivity,null);
    }

    /**
     * Opens the screen.
     */
    public void open(Class<?> toActivity){
        startActivity(toActivity);
    }

    /**
     * Opens the screen for a result, with each map entry as an extra.
     */
    public void open(Class<?> toActivity, java.util.Map<String, ?> extras, int requestCode){
        // extras must be non-null. A String is stored as a CharSequence extra because that test
        // comes first, and a null value passes the cast as a null Serializable. A value that is
        // none of CharSequence, Parcelable or Serializable fails the cast with ClassCastException.
        Intent intent=new Intent(this,toActivity);
        for (java.util.Map.Entry<String, ?> e : extras.entrySet()) {
            Object v = e.getValue();
            if (v instanceof CharSequence) intent.putExtra(e.getKey(), (CharSequence) v);
            else if (v instanceof android.os.Parcelable) intent.putExtra(e.getKey(), (android.os.Parcelable) v);
            else intent.putExtra(e.getKey(), (java.io.Serializable) v);
        }
        startActivityForResult(intent,requestCode);
    }

    public void startActivityForResult(Class<?> toActivity,int requestCode){
        startActivityForResult(toActivity,null,requestCode);
    }

    public void startActivityForResult(Class<?> toActivity, Bundle bundle, int requestCode) {
        Intent intent=new Intent();
        intent.setClass(this,toActivity);
        // A null bundle just yields an explicit intent with no extras.
        if(bundle!=null)intent.putExtras(bundle);
        startActivityForResult(intent,requestCode);
    }

    public void startActivity(Class<?> toActivity, Bundle bundle){
        Intent intent=new Intent();
        intent.setClass(this,toActivity);
        if(bundle!=null)intent.putExtras(bundle);
        startActivity(intent);
    }

    private com.kaopiz.kprogresshud.KProgressHUD loadingDialog;

    /**
     * Shows the spinning "加载中..." dialog until hideLoadingDialog.
     */
    public void showLoadingDialog(){
        // Built once on first use and reused, so later calls only show it again.
        if (loadingDialog == null) loadingDialog = com.kaopiz.kprogresshud.KProgressHUD.create(this)
                .setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("加载中...");
        // Skipped while the activity is finishing, and a dialog already on screen is not shown
        // twice.
        if (!isFinishing() && !loadingDialog.isShowing()) loadingDialog.show();
    }

    public void hideLoadingDialog(){
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void showToast(String msg){
        ToastUtils2.show(this,msg);
    }

}
