/*
 * Exercises the nearby tab, which locates the phone, saves the city through CityStore and lists
 * that city's works from the test server in a grid. setUp resets the server, logs user 10004 in,
 * grants fine location and empties the Geocoder answers. Each test then plants a last known GPS
 * location and the Geocoder's answer with locateAt, before opening either MainActivity or
 * NearbyHostActivity. Every controller goes into controllers so tearDown can take the fragments
 * off the bus and destroy the activities. Helpers lay the grid out at a fixed size so rows exist,
 * then read the works, texts and distances from it.
 */
package com.bririza.miaomiaovr.home;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.MainActivity;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.CityStore;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.home.fragment.AddressFragment;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.UpdateLikeStatus;
import com.bririza.miaomiaovr.testutil.ShadowGeocoderAnswers;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eightbitlab.rxbus.Bus;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaaach.citypicker.model.City;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The nearby tab: AddressFragment as MainActivity hosts it, located through the Baidu stand-in (user 10004). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocoderAnswers.class)
public class AddressFragmentTest {
    /**
     * The application that UserStore, CityStore and the location service are reached through; the
     * same instance serves every test.
     */
    private final AppApplication app = AppApplication.getInstance();
    /**
     * Any activity built in a test must be added here, or tearDown neither destroys it nor
     * unregisters its fragments.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.reset();
        String token = TestServer.tokenFor(10004);
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(10004, token), UserInfo.class), token);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowGeocoderAnswers.ADDRESSES.clear();
    }

    @After
    public void tearDown() {
        // Fragments are unregistered before their activity is destroyed, while
        // getSupportFragmentManager still lists them.
        for (ActivityController<?> c : controllers) {
            // the fragments keep their bus subscriptions as long as the app runs: end them with the test
            if (c.get() instanceof AppCompatActivity) {
                for (Fragment f : ((AppCompatActivity) c.get()).getSupportFragmentManager().getFragments()) Bus.unregister(f);
            }
            c.destroy();
        }
        // Runs after every test, including the one that points TestServer.URL_PROPERTY at an
        // unreachable server.
        TestServer.start();
    }

    /** the phone is at (lat, lot), in the city the Geocoder answers for it */
    private void locateAt(double lat, double lot, String city) {
        // Adds one Geocoder answer per call, with the street and place built from the city name,
        // for example a street of "深圳市的街道" for "深圳市".
        ShadowGeocoderAnswers.ADDRESSES.add(ShadowGeocoderAnswers.place(city + "的街道", "街道1号", city));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lot);
        here.setTime(System.currentTimeMillis());
        // The shadow location manager reports this fix as the GPS provider's last known location.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private NearbyHostActivity open() {
        // showTab runs only after setup has taken the activity through create and resume, so the
        // host's fragment manager is ready.
        ActivityController<NearbyHostActivity> c = Robolectric.buildActivity(NearbyHostActivity.class).setup();
        controllers.add(c);
        c.get().showTab();
        return c.get();
    }

    /** the nearby tab's view */
    private static View tab(AppCompatActivity a) {
        // The tab is looked up by its class name as the fragment tag; requireView throws while the
        // fragment has no view.
        return a.getSupportFragmentManager().findFragmentByTag(AddressFragment.class.getName()).requireView();
    }

    private static RecyclerView grid(AppCompatActivity a) {
        RecyclerView grid = tab(a).findViewById(R.id.mRecyclerView);
        // The grid is measured and laid out on every call, so rows added since the last call get
        // views before findViewByPosition looks for them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @SuppressWarnings("unchecked")
    private static List<VideoInfo> works(AppCompatActivity a) {
        // Unchecked cast: the adapter's data is taken to be VideoInfo items.
        return ((BaseQuickAdapter<VideoInfo, ?>) grid(a).getAdapter()).getData();
    }

    private static String text(AppCompatActivity a, int id) {
        return ((TextView) tab(a).findViewById(id)).getText().toString();
    }

    /** picks the city of that name in the open city picker */
    private static void pick(NearbyHostActivity a, String name) {
        a.findViewById(R.id.tvSelectAddress).performClick();
        // Idling lets the picker DialogFragment, shown by the click, be committed and get its
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CityPicker");
        // The city list is taken to be the second child of the picker's root view.
        ListView list = (ListView) ((android.view.ViewGroup) picker.requireView()).getChildAt(1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows that are not City objects, or whose name differs, are skipped; only an exact
            // name match is clicked.
            if (row instanceof City && name.equals(((City) row).getName())) {
                list.performItemClick(null, i, i);
                // Idling again lets the choice reach the tab before the test checks its list.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row in the list carries that name.
        throw new AssertionError("no city " + name);
    }

    @Test
    public void theTabListsTheWorksOfTheCityIAmInAndAPullReloadsThem() throws Exception {
        locateAt(22.52, 113.94, "深圳市");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        MainActivity a = c.get();
        // resumed on the home tab, the hidden nearby tab has located and had its answer (its loading dialog,
        // the latest, closed) before it is shown
        waitUntil(() -> "深圳市".equals(CityStore.getCityName(app)) && !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.layoutTabAddress).performClick();
        waitUntil(() -> works(a).size() == 4);
        // Each listed work must belong to 深圳 in the server's store, so the list really is filtered
        // by the located city.
        for (VideoInfo w : works(a)) assertEquals("深圳", TestServer.store().work(w.simpleWork.workId).city);
        assertEquals(20001, works(a).get(0).simpleWork.workId);
        assertEquals("深圳市", CityStore.getCityName(app));
        assertEquals("22.52", CityStore.getCityLatitude(app));
        assertEquals("深圳湾的日落", ((TextView) grid(a).getLayoutManager().findViewByPosition(0).findViewById(R.id.tvContent)).getText());
        // at the work's own spot the distance is 0: the place is shown instead; further off, kilometres
        assertEquals("深圳湾公园", distance(a, 0));
        // The text must be digits, a point, exactly two decimals and then the kilometre unit; the
        // value itself is the failure message.
        assertTrue(distance(a, 1), distance(a, 1).matches("\\d+\\.\\d\\d千米"));
        // a pull finishes, and the next pull loads again
        SmartRefreshLayout refresh = tab(a).findViewById(R.id.mRefreshLayout);
        // autoRefresh returns true when a refresh was started.
        assertTrue(refresh.autoRefresh());
        // This labelled wait is given its own Duration and ends once the first pull has finished.
        waitUntil("the pull finishes", Duration.ofMillis(100), () -> !refresh.isRefreshing());
        // Marking work 20001 deleted between pulls means the count drops from 4 to 3 only if the
        // second pull asked the server again.
        TestServer.store().work(20001).deleted = true;
        assertTrue(refresh.autoRefresh());
        waitUntil(() -> works(a).size() == 3);
    }

    private static String distance(AppCompatActivity a, int position) {
        return ((TextView) grid(a).getLayoutManager().findViewByPosition(position).findViewById(R.id.tvDistance)).getText().toString();
    }

    @Test
    public void pickingAnotherCityListsItsWorksAndKeepsIt() throws Exception {
        locateAt(22.52, 113.94, "深圳市");
        NearbyHostActivity a = open();
        waitUntil(() -> works(a).size() == 4);
        pick(a, "北京");
        waitUntil(() -> works(a).size() == 3);
        for (VideoInfo w : works(a)) assertEquals("北京", TestServer.store().work(w.simpleWork.workId).city);
        assertEquals("当前位置：北京", text(a, R.id.tvCurrentAddress));
        assertEquals("北京", CityStore.getCityName(app));
        // Picking a city saves its code alongside its name.
        assertEquals("101010100", CityStore.getCityCode(app));
    }

    @Test
    public void aLikeFromTheFeedMarksTheSameWorkHere() throws Exception {
        locateAt(22.52, 113.94, "深圳市");
        NearbyHostActivity a = open();
        waitUntil(() -> works(a).size() == 4);
        VideoInfo second = works(a).get(1);
        int likes = second.simpleWork.likeCnt;
        // what the home feed sends once the server took its like
        Bus.INSTANCE.send(new UpdateLikeStatus(second.simpleWork.workId, true, 1));
        assertEquals(1, second.hasLike);
        // The like count grows by one, for example from 12 to 13.
        assertEquals(likes + 1, second.simpleWork.likeCnt);
    }

    @Test
    public void openingAWorkStartsItsPlayer() throws Exception {
        locateAt(22.52, 113.94, "深圳市");
        NearbyHostActivity a = open();
        waitUntil(() -> works(a).size() == 4);
        grid(a).getLayoutManager().findViewByPosition(0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PublicVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The started player carries the int extra "form" set to 1.
        assertEquals(1, intent.getIntExtra("form", 0));
        ActivityController<PublicVideoActivity> player = Robolectric.buildActivity(PublicVideoActivity.class, intent).setup();
        controllers.add(player);
        RecyclerView pages = player.get().findViewById(R.id.recyclerView);
        waitUntil(() -> pages.getAdapter().getItemCount() == 4);
        // Reads the activity's private player field by reflection, then that object's own private
        // player field.
        Object stand = field(field(player.get(), "player"), "player");
        waitUntil(() -> {
            try {
                // Waits until that object's state field reads 3 and its currentUid is "20001", the
                // id of the first work in the grid.
                return (int) field(stand, "state") == 3 && "20001".equals(field(stand, "currentUid"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * getDeclaredField searches only the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void withLocationOffTheDialogOffersTheSettings() throws Exception {
        // Location is switched off before the host opens, so the dialog appears as the tab starts.
        shadowOf(locationManager()).setLocationEnabled(false);
        NearbyHostActivity a = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("手机定位服务未开启，无法获取到您的准确位置信息，是否前往开启？",
                ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();
        // The positive button starts the location settings screen, and no works load while
        // location stays off.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(works(a).isEmpty());
        // back from the settings with location on: it locates then
        locateAt(39.91, 116.39, "北京市");
        shadowOf(locationManager()).setLocationEnabled(true);
        // The first controller is the only host opened in this test; pausing and resuming it makes
        // the tab check location again.
        controllers.get(0).pause().resume();
        waitUntil(() -> works(a).size() == 3);
    }

    @Test
    public void aCityWithNoWorksShowsAnEmptyGrid() throws Exception {
        locateAt(22.52, 113.94, "深圳市");
        NearbyHostActivity a = open();
        waitUntil(() -> works(a).size() == 4);
        pick(a, "杭州");
        waitUntil(() -> works(a).isEmpty());
        // An empty adapter leaves the laid-out grid with no child views.
        assertEquals(0, grid(a).getChildCount());
        assertEquals("当前位置：杭州", text(a, R.id.tvCurrentAddress));
    }

    @Test
    public void anUnreachableServerSaysSoAndClosesTheLoadingDialog() throws Exception {
        locateAt(22.52, 113.94, "深圳市");
        // The property is set before open so the host's requests go to a local port that the test
        // expects to refuse connections.
        System.setProperty(TestServer.URL_PROPERTY, "http://127.0.0.1:1");
        NearbyHostActivity a = open();
        waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(works(a).isEmpty());
        // The loading dialog must be closed on failure too, not only after a successful answer.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
