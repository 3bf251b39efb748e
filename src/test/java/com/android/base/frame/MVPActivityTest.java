/*
 * Robolectric tests of the MVP activity base. GreetActivity names PGreet as its type argument, and
 * the tests check that the base creates that presenter and attaches the activity as its view
 * before initData runs. They also check that ClickIds methods receive clicks, that the presenter
 * is detached on destroy, and that the title bar's menu opens as a popup and closes after a pick.
 */
package com.android.base.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.base.R;
import com.android.base.annotation.click.ClickIds;
import com.android.base.frame.presenter.XPresenter;
import com.bririza.miaomiaovr.common.activity.MVPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MVPActivityTest {

    public static class PGreet extends XPresenter<GreetActivity> {
        void load() {
            getV().show("hello from presenter");
        }
    }

    public static class GreetActivity extends MVPActivity<PGreet> {
        int clicks;

        PGreet presenter() {
            return getP();
        }

        @Override
        public int getLayoutId() {
            return R.layout.title_menu_item;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            getP().load();
        }

        void show(String text) {
            ((TextView) findViewById(R.id.tv_item_content)).setText(text);
        }

        @ClickIds(ids = {R.id.tv_item_content})
        public void onClick(View v) {
            clicks++;
        }
    }

    @Test
    public void presenterMadeFromTypeArgumentReachesItsView() {
        ActivityController<GreetActivity> controller = Robolectric.buildActivity(GreetActivity.class).setup();
        GreetActivity activity = controller.get();
        assertEquals("hello from presenter", ((TextView) activity.findViewById(R.id.tv_item_content)).getText().toString());
        assertNotNull(activity.getTitleBar().getParent());

        // Lets any posted main-thread work run before the click is performed.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_item_content).performClick();
        assertEquals(1, activity.clicks);

        // The presenter is kept before destruction so its view link can be checked afterwards;
        // after destroy, getV() must be null.
        PGreet presenter = activity.presenter();
        controller.pause().stop().destroy();
        assertNull(presenter.getV());
    }

    @Test
    public void titleMenuOpensUnderTheTitleAndClosesOnAPick() {
        GreetActivity activity = Robolectric.buildActivity(GreetActivity.class).setup().get();
        // A one-element array lets the lambda record the picked position; -1 means nothing was
        // picked.
        int[] picked = {-1};
        activity.getTitleBar().setMenuItems(Arrays.asList("全部", "关注"), (parent, view, position, id) -> picked[0] = position);
        // Tapping the title opens the menu, and Robolectric's latest popup window is the one it
        // showed.
        activity.getTitleBar().findViewById(R.id.tvTitle).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = menu.getContentView().findViewById(R.id.pop_listView);
        // Clicking the second row (position 1) must reach the listener and dismiss the popup.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        assertEquals(1, picked[0]);
        assertFalse(menu.isShowing());
    }
}
