package com.bririza.miaomiaovr.user;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.me.activity.ScanQRCodeActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.user.activity.MineQrCodeActivity;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** My QR code (MainMenuRightFragment opens it with a plain Intent), saving it, the card panel, the scanner entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineQrCodeActivityTest {
    /**
     * The application, used to build the launch intent and to store the logged-in user.
     */
    private final AppApplication app = AppApplication.getInstance();

    @Before
    public void setUp() {
        TestServer.reset();
        // Every test runs as user 10001 unless it overwrites the stored user.
        login(10001);
    }

    /**
     * Gets a token the server accepts, then saves the user's server JSON with that token, as a
     * login would.
     */
    private void login(long userId) {
        String token = TestServer.tokenFor(userId);
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(userId, token), UserInfo.class), token);
    }

    /**
     * The extra idle runs the main-looper posts queued during setup before the test reads any
     * view.
     */
    private MineQrCodeActivity open() {
        MineQrCodeActivity a = Robolectric.buildActivity(MineQrCodeActivity.class, new Intent(app, MineQrCodeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Reads the ImageView's bitmap row by row into ARGB ints (stride = width, so a w×h bitmap
     * gives w*h ints) and lets ZXing find and decode a barcode in it; if no code is found, ZXing
     * throws and the test fails.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void showsTheCodeTheServerMadeForMe() throws Exception {
        MineQrCodeActivity a = open();
        ImageView code = a.findViewById(R.id.ivQrCode);
        // Waits for a BitmapDrawable specifically, because decode casts to it.
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        // The code must hold the server's base URL plus the upload path for user 10001, and the
        // server must have stored an upload under that same path.
        assertEquals(TestServer.baseUrl() + "/upload/qr/user_10001.png", decode(code));
        assertTrue(TestServer.store().uploads.containsKey("/upload/qr/user_10001.png"));
        assertEquals("小喵", ((TextView) a.findViewById(R.id.tvMineName)).getText().toString());
    }

    @Test
    public void aCodeForAnUnknownUserIsRefused() throws Exception {
        // Keeps the valid token but changes the stored user id to 99999, which the server's seed
        // does not have.
        UserInfo ghost = UserStore.getUserInfo(app);
        ghost.id = 99999;
        UserStore.saveUserInfo(app, ghost, UserStore.getToken(app));
        MineQrCodeActivity a = open();
        waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // On the refusal no image is ever set.
        assertNull(((ImageView) a.findViewById(R.id.ivQrCode)).getDrawable());
    }

    @Test
    public void savesTheCodeToPictures() throws Exception {
        // Granted up front so that saving does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MineQrCodeActivity a = open();
        waitUntil(() -> ((ImageView) a.findViewById(R.id.ivQrCode)).getDrawable() != null);
        a.findViewById(R.id.ivSave).performClick();
        // The success toast, the hidden progress bar and exactly one non-empty file in the public
        // Pictures folder together show that one picture was written.
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.mProgress).getVisibility());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void sharingMyCardSaysWechatIsNotInstalled() throws Exception {
        // Share targets cannot complete in the test environment, so each path is expected to end
        // with the failure toast.
        MineQrCodeActivity a = open();
        View panel = a.findViewById(R.id.sharePanel);
        a.findViewById(R.id.ivShare).performClick();
        // The first tap only opens the panel; choosing a target closes it again.
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(R.id.ivCircleShare).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // the picture card: the server's code for me, then a snapshot of the card, then the share
        ShadowToast.reset();
        // Toasts were reset just before, so this wait cannot be satisfied by the first share's
        // failure toast.
        a.findViewById(R.id.ivShare).performClick();
        panel.findViewById(R.id.ivWechatShare).performClick();
        waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scanOpensTheScannerOnceTheCameraIsAllowed() throws Exception {
        // With the camera already granted, tapping the scan icon should go straight to starting
        // the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MineQrCodeActivity a = open();
        a.findViewById(R.id.ivSao).performClick();
        // The start is waited for instead of read at once.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ScanQRCodeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
