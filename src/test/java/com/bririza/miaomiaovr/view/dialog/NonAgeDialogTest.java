/*
 * Two Robolectric tests show NonAgeDialog over a bare Activity. In the first, tapping the open
 * button closes the dialog and starts NonAgeActivity. In the second, back leaves the dialog open,
 * while OK closes it, stores a preference flag and starts nothing.
 */
package com.bririza.miaomiaovr.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.base.tools.PrefUtils;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.user.activity.NonAgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daily teen-mode prompt, shown as the home tab shows it: NonAgeDialog(activity).show(). */
@RunWith(RobolectricTestRunner.class)
public class NonAgeDialogTest {

    @Test
    public void promptOpensTeenMode() {
        Activity home = Robolectric.setupActivity(Activity.class);
        NonAgeDialog dialog = new NonAgeDialog(home);
        dialog.show();
        dialog.findViewById(R.id.tvOpenNonAge).performClick();

        assertFalse(dialog.isShowing());
        // Tapping the open button both dismisses the dialog and starts NonAgeActivity from the
        // hosting activity.
        assertEquals(NonAgeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promptStaysUntilOkAndOkIsRemembered() {
        Activity home = Robolectric.setupActivity(Activity.class);
        NonAgeDialog dialog = new NonAgeDialog(home);
        dialog.show();
        // A back press does not dismiss the dialog; it is still showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        // OK stores TAG_AppDirty as true in the activity's preferences.
        assertTrue(PrefUtils.getBoolean(home, "TAG_AppDirty"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
