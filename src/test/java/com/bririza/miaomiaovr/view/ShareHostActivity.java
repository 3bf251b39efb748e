/*
 * Inflates the main layout, keeps its SharePanel and feeds the panel from the bus. A
 * ShowSharePanelEvent opens the panel with the event's from, flag and video once the storage
 * permission is granted. A ShareWithWechatOkEvent makes the panel record a share. Both
 * subscriptions live in one CompositeSubscription so onDestroy can end them together.
 */
package com.bririza.miaomiaovr.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.base.tools.ToastUtils2;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.event.ShareWithWechatOkEvent;
import com.bririza.miaomiaovr.model.event.ShowSharePanelEvent;
import com.eightbitlab.rxbus.Bus;
import com.yanzhenjie.permission.AndPermission;

import rx.subscriptions.CompositeSubscription;

/**
 * Hosts SharePanel as MainActivity does, until MainActivity is in the build: MainActivity's layout, its
 * ShowSharePanelEvent and ShareWithWechatOkEvent subscriptions, result forwarding and release.
 */
public class ShareHostActivity extends AppCompatActivity {
    /**
     * Package-private because SharePanelTest, in the same package, reads it straight from the
     * activity.
     */
    SharePanel sharePanel;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharePanel = findViewById(R.id.sharePanel);
        // If the permission is denied, a toast is shown and showSharePanel is not called, so this
        // event does not open the panel.
        subscriptions.add(Bus.observe(ShowSharePanelEvent.class).subscribe(event ->
                AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(p -> sharePanel.showSharePanel(event.from, event.flag, event.videoInfo))
                        .onDenied(p -> ToastUtils2.show(this, "您需开启读写权限才能使用此功能"))
                        .start()));
        subscriptions.add(Bus.observe(ShareWithWechatOkEvent.class).subscribe(e -> sharePanel.shareRecord()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing before the panel's own onDestroy means no later bus event can reach the
        // panel after it is released.
        subscriptions.unsubscribe();
        sharePanel.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on, so the panel can handle the results that concern it.
        sharePanel.onActivityResult(requestCode, resultCode, data);
    }
}
