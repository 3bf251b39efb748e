/*
 * Boots the app under Robolectric against the local test server started in the static block. It
 * resolves the manifest's launcher activity, opens it and follows up to three further activities
 * it starts. The last activity's decor view is measured, laid out and drawn into a PNG under
 * target/start, and each visible non-blank text is printed. When no launcher activity resolves,
 * only the Application is booted.
 */
package com.bririza.miaomiaovr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririza.miaomiaovr.testutil.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test: its name keeps it out of the normal run):
 *   mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stand-in server, boots the Application and the launcher activity from the manifest against it,
 * follows the activities it starts, then writes target/start/screen.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static {
        // Started once, when the class is loaded.
        TestServer.start();
    }

    @Test
    public void start() throws Exception {
        System.out.println("start: stand-in server at " + TestServer.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("start: application " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            System.out.println("start: the manifest has no launcher activity yet; booted the Application alone");
            return;
        }
        Activity activity = open(launch.setClassName(app, found.get(0).activityInfo.name));
        // Each hop opens the activity the current one started next. The loop stops early when
        // nothing was started or the intent names no component, so at most four activities are
        // opened.
        for (int hop = 0; hop < 3; hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            activity = open(next);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out again at its current size before drawing; a zero
        // size still gets a 1x1 bitmap.
        int w = root.getWidth(), h = root.getHeight();
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Transparent areas come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File out = new File("target/start/screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("start: landed on " + activity.getClass().getName() + ", screen written to " + out.getAbsolutePath());
        printTexts(root);
    }

    /** starts the activity and lets the main looper run while the server's answers come in */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("start: opening " + cls.getName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Forty rounds of idling with 50 ms sleeps give the server's answers about two seconds to
        // be delivered to the main looper and run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void printTexts(View v) {
        // Hidden views and their whole subtrees are skipped; isShown also checks the view's
        // ancestors.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) System.out.println("text: " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
