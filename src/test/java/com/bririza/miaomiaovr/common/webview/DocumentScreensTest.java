/*
 * Opens the app's document screens under Robolectric and checks what they show and how they close.
 * For the web view, agreementIntent asks WebViewActivity.showActivity for its Intent from a
 * throwaway caller, so the screen is started exactly as the app would start it. The shadow WebView
 * then reports which URL was loaded. Raw-text cases pass a platform raw resource or none at all,
 * and the dialog case uses a raw-text screen only as a window to attach to.
 */
package com.bririza.miaomiaovr.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.user.activity.RawTextActivity;
import com.bririza.miaomiaovr.view.dialog.AlertMsgDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** In-app documents: the web view screen (agreements, help pages), the raw-text screen and the message dialog. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {
    private final AppApplication app = AppApplication.getInstance();

    private static TextView title(android.app.Activity a) {
        // The title bar id comes from the com.android.base module's R, not the app's R.
        return a.findViewById(com.android.base.R.id.tvTitle);
    }

    /** the Intent the settings screen's user-agreement row starts */
    private static Intent agreementIntent(String url) {
        // The caller is only used to capture the Intent showActivity starts; the Intent is read
        // from its shadow instead of being launched.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebViewActivity.showActivity(caller, new WebViewParameter.WebParameterBuilder().setUrl(url).setShowProgress(true)
                .setCanHistoryGoBackOrForward(true).setReloadable(true).setCustomTitle("用户服务协议")
                .setReloadType(ERefreshWebType.ClickRefresh).build());
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void webViewLoadsTheDocument() {
        String url = TestServer.baseUrl() + "/upload/agreement.html";
        Intent intent = agreementIntent(url);
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Idling runs work posted to the main looper during setup, such as the page load, before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = a.findViewById(R.id.web_view);
        // The custom title is shown instead of anything taken from the page.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("用户服务协议", title(a).getText().toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webViewTurnedKeepsOnePage() {
        String url = TestServer.baseUrl() + "/upload/agreement.html";
        Intent intent = agreementIntent(url);
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // recreate rebuilds the activity as a configuration change would, with saved state
        // restored.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = c.get().findViewById(R.id.fragment_container);
        // One child means the restored fragment was not added a second time on top of the first.
        assertEquals(1, container.getChildCount());
        assertEquals(url, shadowOf((WebView) c.get().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void webViewWithoutParameterIsRefused() {
        // create alone is enough: the activity rejects an Intent that has no WebViewParameter
        // before any view is shown.
        assertThrows(IllegalArgumentException.class,
                () -> Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)).create());
    }

    @Test
    public void rawTextShowsItsText() {
        // android.R.raw.loaderror is a platform raw resource with non-empty content, so only a
        // non-zero length is asserted.
        Intent intent = new Intent(app, RawTextActivity.class).putExtra("title", "说明").putExtra("raw", android.R.raw.loaderror);
        RawTextActivity a = Robolectric.buildActivity(RawTextActivity.class, intent).setup().get();
        assertEquals("说明", title(a).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tvContent)).getText().length() > 0);
    }

    @Test
    public void rawTextWithoutRawShowsNothing() {
        Intent intent = new Intent(app, RawTextActivity.class).putExtra("title", "说明");
        RawTextActivity a = Robolectric.buildActivity(RawTextActivity.class, intent).setup().get();
        // Without the "raw" extra, the screen still opens and leaves the content empty.
        assertEquals("", ((TextView) a.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void alertMsgDialogShowsTheMessageAndCloses() {
        RawTextActivity host = Robolectric.buildActivity(RawTextActivity.class, new Intent(app, RawTextActivity.class)).setup().get();
        AlertMsgDialog dialog = new AlertMsgDialog(host, "该功能暂未开放");
        dialog.show();
        assertEquals("该功能暂未开放", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The confirm view dismisses the dialog.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
    }
}
