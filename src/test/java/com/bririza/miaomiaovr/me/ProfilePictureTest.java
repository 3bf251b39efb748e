/*
 * Runs MyProfileActivity under Robolectric through choosing a new avatar or background picture,
 * then checks that the server's user record and the locally stored UserInfo both carry the new
 * URL. setUp logs in through ProfileTestSupport.login, grants storage and camera permissions and
 * clears DoubleUtils' click throttle before building the activity, so every test starts with fresh
 * server data and a selector that will open. A test clicks a profile view and, for the avatar,
 * picks an entry from the latest dialog's ListView. pickPicture then waits for the selector start
 * and answers it with a LocalMedia pointing at a PNG written to the cache directory. The avatar
 * test then reopens the dialog to view the picture full size in LookPicActivity.
 */
package com.bririza.miaomiaovr.me;

import static com.bririza.miaomiaovr.testutil.Waits.settle;
import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static com.bririza.miaomiaovr.me.ProfileTestSupport.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.me.activity.LookPicActivity;
import com.bririza.miaomiaovr.me.activity.MyProfileActivity;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/** Avatar and background picked through PictureSelector, uploaded, and the avatar looked at full size. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {
    /**
     * Encoded once when the class loads; pickPicture writes these bytes to disk, and the avatar
     * test compares the server's stored upload with them byte for byte.
     */
    private static final byte[] PICTURE = png();
    /**
     * The server's own record for the logged-in user; tests read avatarUrl and backimgUrl from it
     * to see what the server changed.
     */
    private Store.User user;
    private MyProfileActivity profile;

    @Before
    public void setUp() {
        // login resets TestServer first, so each test sees only the seeded user and no earlier
        // uploads.
        user = login();
        // Granted before the activity is built, so permission checks made when the selector opens
        // already pass.
        shadowOf(AppApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // the selector ignores a second open within 800 ms of the last (across tests too)
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Built only after the grants and the throttle reset; setup() drives the activity through
        // to resumed.
        profile = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(AppApplication.getInstance(), MyProfileActivity.class)).setup().get();
    }

    /** a small real PNG, as a camera roll holds */
    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            // An 8x8 RGB BufferedImage encoded as PNG in memory through ImageIO, which gives a
            // small but genuine image file.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            // Wrapped as unchecked because PICTURE's static initialiser calls this method and
            // cannot throw a checked IOException.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * Depth-first search that tests v itself before its children and returns the first ListView
     * found, or null; a dialog with no list would make pickFromList throw NullPointerException.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    private void pickFromList(int position) {
        // Clicks the given item in the list of the most recently shown dialog, with the id
        // argument set equal to the position; in the avatar test item 0 leads to the picture
        // selector and item 1 to LookPicActivity, as the assertions after each call show.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, position, position);
    }

    /** waits for the selector to open, then hands back the picture as the selector returns it */
    private void pickPicture() throws IOException {
        // The selector is started asynchronously, so this polls until a start-for-result has been
        // queued instead of reading it straight away.
        waitUntil("picture selector opened", () -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        // getNextStartedActivityForResult removes the queued start, so a later call sees only
        // newer ones.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        // Pins the request code the profile screen uses; receiveResult below answers that same
        // started intent.
        assertEquals(188, started.requestCode);
        // The same file name is reused on every call, so picking twice in one test overwrites the
        // earlier picture.
        File file = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PICTURE);
        }
        LocalMedia media = new LocalMedia();
        // Only the path is set on the LocalMedia; that path is the one thing this test supplies
        // for the screen to read the picture from.
        media.setPath(file.getAbsolutePath());
        // Delivers RESULT_OK with the selection packed by PictureSelector.putIntentResult, in the
        // form the selector's own result takes.
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    @Test
    public void avatarIsUploadedAndShownFullSize() throws IOException {
        // Kept so the wait below can require a different URL, not merely a non-empty one.
        String before = user.avatarUrl;
        profile.findViewById(R.id.ivAvatar).performClick();
        pickFromList(0);
        pickPicture();
        // Polls until the server record has a new URL and the stored UserInfo's URL ends with it;
        // endsWith lets the local copy carry a prefix in front of the server's value.
        waitUntil("avatar changed", () -> !before.equals(user.avatarUrl)
                && UserStore.getUserInfo(profile).avatarUrl.endsWith(user.avatarUrl));
        // The server keys uploads by the URL it handed back, so the bytes stored under the new
        // avatar URL must equal PICTURE exactly.
        assertArrayEquals(PICTURE, TestServer.store().uploads.get(user.avatarUrl));

        // The second click opens the same choice dialog; item 1 starts LookPicActivity with a
        // plain startActivity, so getNextStartedActivity is used rather than the for-result queue.
        profile.findViewById(R.id.ivAvatar).performClick();
        pickFromList(1);
        Intent look = shadowOf(profile).getNextStartedActivity();
        assertEquals(LookPicActivity.class.getName(), look.getComponent().getClassName());
        // The captured intent is launched by hand, because Robolectric records a started activity
        // without creating it.
        LookPicActivity lookPic = Robolectric.buildActivity(LookPicActivity.class, look).setup().get();
        ImageView image = lookPic.findViewById(R.id.imageView);
        // The picture loads asynchronously, so the drawable is polled; once it is set, the
        // progress view must already be gone.
        waitUntil("avatar loaded", () -> image.getDrawable() != null);
        assertEquals(View.GONE, lookPic.findViewById(R.id.mProgress).getVisibility());
    }

    @Test
    public void backgroundIsUploaded() throws IOException {
        String before = user.backimgUrl;
        // The background button goes straight to the selector with no choice dialog, hence there
        // is no pickFromList call.
        profile.findViewById(R.id.tvChangeBg).performClick();
        pickPicture();
        waitUntil("background changed", () -> !before.equals(user.backimgUrl)
                && UserStore.getUserInfo(profile).backimgUrl.endsWith(user.backimgUrl));
        // Only the presence of the upload under the new URL is checked here, not its bytes.
        assertNotNull(TestServer.store().uploads.get(user.backimgUrl));
    }

    @Test
    public void cancelledPickChangesNothing() {
        String before = user.avatarUrl;
        profile.findViewById(R.id.ivAvatar).performClick();
        pickFromList(0);
        // Same wait as in pickPicture, but the start is answered with RESULT_CANCELED and no data
        // intent.
        waitUntil("picture selector opened", () -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // settle runs before the check so that any late update caused by the cancel would already
        // show in the server record.
        settle();
        assertEquals(before, user.avatarUrl);
    }
}
