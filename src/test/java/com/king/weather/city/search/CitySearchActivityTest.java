/*
 * Covers CitySearchActivity: the hot-city list with a location header at row 0, search results,
 * adding picked cities, the six-city limit, the failed-load retry row, the location permission
 * flow and back handling. Its public static helpers (fix, setLastLocation, row, sids) are shared
 * with other test classes, and the @After clears the tracker's stored fix. openSearch waits until
 * the list has its first adapter.
 */
package com.king.weather.city.search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.Start;
import com.king.weather.bean.LocationBean;
import com.king.weather.db.DatabaseManager;
import com.king.weather.location.LocationCache;
import com.king.weather.location.LocationTracker;
import com.king.weather.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CitySearchActivityTest extends AppTestBase {

    @After
    public void forgetTheFix() throws Exception {
        setLastLocation(null);
    }

    @Test
    public void anEmptyMainScreenLetsTheUserFindAndAddACity() throws Exception {
        grantStartPermissions();
        ActivityController<MainActivity> empty = Robolectric.buildActivity(MainActivity.class).setup();
        // With no saved city, the empty main screen opens the search screen at once.
        Intent intent = nextStarted(CitySearchActivity.class.getName());
        empty.pause().stop().destroy();
        final CitySearchActivity search = openSearch(intent);
        final RecyclerView list = search.mCityListView;
        // Seven rows: the location header at row 0, then the hot cities, beginning with 北京 at row
        // 1.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("北京", text(row(list, 1), R.id.city_hot_city));

        // Typing a province switches to the search adapter with two rows, 深圳 at row 1.
        search.mSearchView.setText("广东");
        waitFor(() -> list.getAdapter() instanceof CitySearchAdapter);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("深圳", text(row(list, 1), R.id.city_search_city));
        // The adapter is kept so the wait can detect the next one; a query with no match gives a
        // single TextView row showing common_empty_tip.
        final RecyclerView.Adapter before = list.getAdapter();
        search.mSearchView.setText("纽约");
        waitFor(() -> list.getAdapter() != before);
        assertEquals(app.getString(R.string.common_empty_tip), ((TextView) row(list, 0)).getText().toString());
        // Clearing restores the hot adapter at once, with no wait.
        search.mClearView.performClick();
        assertTrue(list.getAdapter() instanceof CityHotAdapter);

        search.mSearchView.setText("哈尔滨");
        waitFor(() -> list.getAdapter() instanceof CitySearchAdapter);
        // Picking the only match saves just sid 107 and starts MainActivity, whose single page is
        // titled with the district 南岗区.
        row(list, 0).performClick();
        assertEquals(Arrays.asList(107), sids(DatabaseManager.getInstance(app).loadLocations()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                nextStarted(MainActivity.class.getName())).setup();
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.main_viewpager)).getAdapter().getCount());
        assertEquals("南岗区", ((TextView) main.get().findViewById(R.id.main_title)).getText().toString());
        main.pause().stop().destroy();
    }

    @Test
    public void aPickedCityGoesSecondOnceAndSixAreTheMost() throws Exception {
        final CitySearchActivity search = openSearch(new Intent(app, CitySearchActivity.class));
        final RecyclerView list = search.mCityListView;
        // Trace: row 2 (102) goes first into the empty list, row 1 (101) goes second, and the
        // repeat adds nothing; 哈尔滨 (107) then goes second, pushing 101 back, and its repeat adds
        // nothing, giving 102, 107, 101.
        row(list, 2).performClick();
        row(list, 1).performClick();
        row(list, 1).performClick();
        search.mSearchView.setText("哈尔滨");
        waitFor(() -> list.getAdapter() instanceof CitySearchAdapter);
        row(list, 0).performClick();
        row(list, 0).performClick();
        assertEquals(Arrays.asList(102, 107, 101), sids(LocationCache.getInstance().getLocations()));
        assertEquals(3, DatabaseManager.getInstance(app).loadLocations().size());
        assertEquals(MainActivity.class.getName(), nextStarted(MainActivity.class.getName()).getComponent().getClassName());

        search.mClearView.performClick();
        // Rows 3 to 5 each insert at index 1, so they end up in reverse order after 102; row 6
        // would be a seventh city, so it is refused with the location_max toast.
        for (int i = 3; i <= 6; i++) {
            row(list, i).performClick();
        }
        assertEquals(Arrays.asList(102, 105, 104, 103, 107, 101), sids(LocationCache.getInstance().getLocations()));
        assertEquals(app.getString(R.string.location_max), ShadowToast.getTextOfLatestToast());
        // Cleared so the last assertion proves the refused 西安 pick started no screen.
        shadowOf(search).clearNextStartedActivities();
        search.mSearchView.setText("西安");
        waitFor(() -> list.getAdapter() instanceof CitySearchAdapter);
        row(list, 0).performClick();
        assertEquals(6, DatabaseManager.getInstance(app).loadLocations().size());
        // Two toasts: one for row 6 and one for 西安.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aFailedHotListShowsTheErrorRowWhoseTapRetries() throws Exception {
        // Binding port 0 gets a free local port, and closing the socket leaves nothing listening
        // there, so the hot-list request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            Start.pointAt("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        CitySearchActivity search = openSearch(new Intent(app, CitySearchActivity.class));
        final RecyclerView list = search.mCityListView;
        // The failed load shows a single error row.
        assertEquals(1, list.getAdapter().getItemCount());
        View retry = row(list, 0).findViewById(R.id.common_neterror_refresh);
        // The app is pointed back at the running server before retrying, so the retry fills the
        // list to seven rows.
        Start.pointAt(server.baseUrl());
        retry.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("成都", text(row(list, 6), R.id.city_hot_city));
    }

    @Test
    public void theHeaderWithoutAFixAsksForLocationThenPutsTheFoundPlaceFirst() throws Exception {
        setLastLocation(null);
        saveCity(101, "北京", 39.9, 116.4);
        // With no fix and the permission denied, the header shows location_close.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CitySearchActivity search = openSearch(new Intent(app, CitySearchActivity.class));
        View header = row(search.mCityListView, 0);
        assertEquals(app.getString(R.string.location_close), text(header, R.id.locaiton_city));
        header.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(search).getLastRequestedPermission();
        // Tapping the header asks for the permission with request code 1024.
        assertEquals(1024, request.requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer permission requests, so the grant result is delivered by
        // hand; a dialog then shows until the fix arrives.
        search.onRequestPermissionsResult(1024, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LocationTracker.getInstance().onLocationChanged(fix("广州", "天河区"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<LocationBean> locations = LocationCache.getInstance().getLocations();
        // The found place is put first, ahead of the saved 北京, and marked with location 1;
        // MainActivity then starts and the search screen closes.
        assertEquals(Arrays.asList("广州", "北京"), Arrays.asList(locations.get(0).city, locations.get(1).city));
        assertEquals(1, locations.get(0).location);
        assertEquals(MainActivity.class.getName(), nextStarted(MainActivity.class.getName()).getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    @Test
    public void backLeavesOnASecondPressWithin3500MsAndCancelCloses() throws Exception {
        Intent intent = new Intent(app, CitySearchActivity.class).putExtra("EXTRA_HAS_LOCATION", true);
        CitySearchActivity search = start(CitySearchActivity.class, intent);
        // EXTRA_HAS_LOCATION hides the cancel button.
        assertEquals(View.GONE, search.mCancelView.getVisibility());
        search.onBackPressed();
        assertEquals(app.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
        // Moves the first press 3600 ms back, beyond the 3500 ms window; the next press counts as
        // a first press again, shows a second toast and does not close the screen, while an
        // immediate third press does close it.
        search.lastBackPressTime -= 3600;
        search.onBackPressed();
        assertFalse(search.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        search.onBackPressed();
        assertTrue(search.isFinishing());

        // Without the extra, the cancel button is visible and closes the screen.
        CitySearchActivity fromManager = start(CitySearchActivity.class, new Intent(app, CitySearchActivity.class));
        fromManager.mCancelView.performClick();
        assertTrue(fromManager.isFinishing());
    }

    private CitySearchActivity openSearch(Intent intent) throws Exception {
        final CitySearchActivity search = start(CitySearchActivity.class, intent);
        waitFor(() -> search.mCityListView.getAdapter() != null);
        return search;
    }

    /**
     * A fix as the location SDK hands it over.
     */
    public static AMapLocation fix(String city, String district) {
        // Error code 0 with Guangzhou coordinates; the street and number together make the title
        // "体育西路1号" that the manager shows.
        AMapLocation location = new AMapLocation("gps");
        location.setErrorCode(0);
        location.setLatitude(23.13);
        location.setLongitude(113.32);
        location.setCountry("中国");
        location.setCity(city);
        location.setDistrict(district);
        location.setStreet("体育西路");
        location.setNumber("1号");
        return location;
    }

    public static void setLastLocation(LocationBean location) throws Exception {
        // Reflection writes the private lastLocation field of the tracker singleton; null clears
        // the stored fix.
        Field field = LocationTracker.class.getDeclaredField("lastLocation");
        field.setAccessible(true);
        field.set(LocationTracker.getInstance(), location);
    }

    /**
     * Lays the list out and returns its row at the position.
     */
    public static View row(RecyclerView list, int position) {
        // Robolectric never lays views out on its own, so an exact 1080×8000 measure and layout
        // make the RecyclerView bind its rows; getChildAt then returns null for a position with no
        // bound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.getChildAt(position);
    }

    public static List<Integer> sids(List<LocationBean> locations) {
        // Keeps list order, so the assertions also check the order of the cities.
        List<Integer> sids = new ArrayList<>();
        for (LocationBean location : locations) {
            sids.add(location.sid);
        }
        return sids;
    }
}
