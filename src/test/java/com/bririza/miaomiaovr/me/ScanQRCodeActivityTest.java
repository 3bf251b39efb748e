/*
 * Runs ScanQRCodeActivity under Robolectric with native graphics, where the camera frame comes
 * from a PNG whose path sits in the system property miaomiaovr.qrcode.image. camera writes a
 * Bitmap to a temporary file and sets that property; scanFor then builds the activity and moves
 * the main looper's clock forward, so the order is always camera first, then scanFor. tearDown
 * clears the property, so a test that never calls camera has no frame. The tests cover a readable
 * code, which finishes the activity and logs the text under tag QRCODE, a blank frame, no frame at
 * all, which brings up the error dialog, and the light switch label.
 */
package com.bririza.miaomiaovr.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.android.base.tools.QrCodeUtils;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.me.activity.ScanQRCodeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Scanning a QR code (MineQrCodeActivity opens the scanner with a plain Intent); the camera sees the picture named by miaomiaovr.qrcode.image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQRCodeActivityTest {
    /**
     * A fresh directory for each test, removed afterwards, holds the frame file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final AppApplication app = AppApplication.getInstance();

    @After
    public void tearDown() {
        // Without this a later test that never calls camera would still see this test's frame; the
        // camera-error test needs the property to be absent.
        System.clearProperty("miaomiaovr.qrcode.image");
    }

    private void camera(Bitmap picture) throws Exception {
        // newFile fails if the name already exists, so camera can be called at most once per test.
        File file = folder.newFile("frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the written frame.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Must be set before scanFor builds the activity, since that is when the scanner starts.
        System.setProperty("miaomiaovr.qrcode.image", file.getAbsolutePath());
    }

    private ScanQRCodeActivity scanFor(long millis) {
        ScanQRCodeActivity a = Robolectric.buildActivity(ScanQRCodeActivity.class, new Intent(app, ScanQRCodeActivity.class)).setup().get();
        // idleFor moves the paused main looper's clock forward and runs every task that falls due
        // within millis; with 0 only tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return a;
    }

    @Test
    public void aCodeIsReadAndTheScannerCloses() throws Exception {
        // A 400-pixel QR image on white; 600 ms of simulated time must be enough for the scanner
        // to decode it and finish.
        camera(QrCodeUtils.createQrCode("https://app.example/pages/userInfo?userId=10002", 400, Color.WHITE));
        ScanQRCodeActivity a = scanFor(600);
        assertTrue(a.isFinishing());
        // The decoded text is checked through the log line the activity writes under QRCODE, which
        // has the form "result:" followed by the text.
        assertTrue(ShadowLog.getLogsForTag("QRCODE").stream()
                .anyMatch(l -> l.msg.equals("result:https://app.example/pages/userInfo?userId=10002")));
    }

    @Test
    public void aPictureWithoutACodeKeepsScanning() throws Exception {
        // An all-white 400x400 bitmap holds no code to decode.
        Bitmap blank = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        camera(blank);
        // Two seconds, over three times the success case's wait, to show that scanning goes on
        // without finishing, opening a dialog or logging any result.
        ScanQRCodeActivity a = scanFor(2000);
        assertFalse(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("QRCODE").isEmpty());
    }

    @Test
    public void aCameraThatCannotOpenShowsTheAppsMessage() {
        // No camera call here, so the property is unset and the camera cannot open.
        ScanQRCodeActivity a = scanFor(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.str_scan_error), ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // The dialog's positive button closes the scanner.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theLightSwitchNamesWhatItWillDoNext() throws Exception {
        // Any frame lets the camera open; its content does not matter for the light switch.
        camera(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        ScanQRCodeActivity a = scanFor(0);
        TextView light = a.findViewById(R.id.checkBox);
        // The label names the next action: after the first click it offers closing the light, and
        // after the second it offers opening it again.
        light.performClick();
        assertEquals(app.getString(R.string.str_close_light), light.getText().toString());
        light.performClick();
        assertEquals(app.getString(R.string.str_open_light), light.getText().toString());
    }
}
