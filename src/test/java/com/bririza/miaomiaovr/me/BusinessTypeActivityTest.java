/*
 * Checks BusinessTypeActivity's choice of keywords against the test server. setUp logs in through
 * ProfileTestSupport.login, keeps the returned server-side user record and opens the screen. The
 * screen's keyword layout fills with one KeywordCheckView per type in
 * TestServer.store().busiTypes. A click on a child toggles it, and submit taps the title bar's
 * submit item. Saving is read back from the user record and the activity result.
 */
package com.bririza.miaomiaovr.me;

import static com.bririza.miaomiaovr.testutil.Waits.settle;
import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static com.bririza.miaomiaovr.me.ProfileTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.me.activity.BusinessTypeActivity;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.view.ball.business.BusinessKeywordsAbsoluteLayout;
import com.bririza.miaomiaovr.view.ball.business.KeywordCheckView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My business types, listed by the server and saved (BusinessTypeActivity: nothing in the app opens it). */
@RunWith(RobolectricTestRunner.class)
public class BusinessTypeActivityTest {
    private Store.User user;
    private BusinessTypeActivity screen;
    private BusinessKeywordsAbsoluteLayout layout;

    @Before
    public void setUp() {
        // The server-side record is kept, so saved fields can be read straight from the store.
        user = login();
        screen = Robolectric.buildActivity(BusinessTypeActivity.class,
                new Intent(AppApplication.getInstance(), BusinessTypeActivity.class)).setup().get();
        layout = screen.findViewById(R.id.keywordLayout);
    }

    private void submit() {
        ((android.view.View) ProfileTestSupport.findText(screen.getTitleBar(), "提交").getParent()).performClick();
    }

    @Test
    public void chosenTypesAreSaved() {
        // The list loads asynchronously with one child per served type, so the wait compares the
        // child count with the store's size.
        int served = TestServer.store().busiTypes.size();
        waitUntil("types listed", () -> layout.getChildCount() == served);
        assertEquals("摄影", ((KeywordCheckView) layout.getChildAt(0)).getText().toString());
        layout.getChildAt(0).performClick();
        // Children 0 and 2 are chosen. The saved string joins their names in list order with a
        // full-width comma, giving 摄影，美食.
        layout.getChildAt(2).performClick();
        submit();
        waitUntil("saved", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("摄影，美食", user.busiType);
    }

    @Test
    public void submittingNoneIsRefused() {
        waitUntil("types listed", () -> layout.getChildCount() > 0);
        layout.getChildAt(1).performClick();
        // A second click on the same child undoes the first, leaving nothing chosen.
        layout.getChildAt(1).performClick();
        submit();
        // settle lets queued work run before the checks that nothing was saved and the screen
        // stayed.
        settle();
        assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("", user.busiType);
    }

    @Test
    public void atMostSixCanBeChosen() {
        // The list is replaced with 8 types before a new screen is built, because the screen from
        // setUp already loaded the old list.
        TestServer.store().busiTypes.clear();
        for (int i = 0; i < 8; i++) TestServer.store().busiTypes.add(item("类型" + i));
        screen = Robolectric.buildActivity(BusinessTypeActivity.class,
                new Intent(AppApplication.getInstance(), BusinessTypeActivity.class)).setup().get();
        layout = screen.findViewById(R.id.keywordLayout);
        waitUntil("types listed", () -> layout.getChildCount() == 8);
        // Children 0 to 6 are clicked. The seventh click is refused with a toast and child 6 stays
        // unselected, leaving 6 chosen.
        for (int i = 0; i < 7; i++) layout.getChildAt(i).performClick();
        assertEquals("最多只能选6个", ShadowToast.getTextOfLatestToast());
        assertFalse(layout.getChildAt(6).isSelected());
        assertTrue(layout.getChildAt(5).isSelected());
        assertEquals(6, layout.getSelectedList().size());
    }

    /**
     * Builds a type with only its name set, the text its keyword view shows.
     */
    private static Store.Item item(String name) {
        Store.Item i = new Store.Item();
        i.name = name;
        return i;
    }
}
