/*
 * Runs CityManagerActivity while MainActivity stays alive, so deleting or adding a city in the
 * manager is checked against the main ViewPager, its fragments, the database and LocationCache.
 * The helpers fix, row, sids and setLastLocation come from CitySearchActivityTest. After each test
 * the tracker's stored fix is cleared, so one test's location never reaches the next.
 */
package com.king.weather.city;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.bean.LocationBean;
import com.king.weather.city.search.CitySearchActivity;
import com.king.weather.db.DatabaseManager;
import com.king.weather.location.LocationCache;
import com.king.weather.location.LocationTracker;
import com.king.weather.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static com.king.weather.city.search.CitySearchActivityTest.fix;
import static com.king.weather.city.search.CitySearchActivityTest.row;
import static com.king.weather.city.search.CitySearchActivityTest.setLastLocation;
import static com.king.weather.city.search.CitySearchActivityTest.sids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CityManagerActivityTest extends AppTestBase {

    @After
    public void forgetTheFix() throws Exception {
        // Sets the tracker singleton's private lastLocation field back to null.
        setLastLocation(null);
    }

    @Test
    public void theUserDeletesAddsAndOpensCities() throws Exception {
        LocationTracker.getInstance().requestLocation(new LocationTracker.LocationCallback() {
            @Override
            public void onLocationFound(LocationBean bean) {
                // Puts the found place at the head of the cache, so the manager lists it before
                // the saved cities.
                LocationCache.getInstance().getLocations().add(0, bean);
            }

            @Override
            public void onLocationFailed() {
            }
        });
        LocationTracker.getInstance().onLocationChanged(fix("广州", "天河区"));
        saveCity(101, "北京", 39.9, 116.4);
        saveCity(102, "上海", 31.2, 121.5);
        saveCity(105, "杭州", 30.3, 120.2);
        grantStartPermissions();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = main.get().findViewById(R.id.main_viewpager);
        main.get().findViewById(R.id.main_add).performClick();
        // Tapping main_add started the manager, and start builds it from that intent.
        final CityManagerActivity manager = start(CityManagerActivity.class, nextStarted(CityManagerActivity.class.getName()));
        RecyclerView list = manager.mCityListView;
        // Four entries: the located place plus the three saved cities.
        waitFor(() -> manager.cityWeathers.size() == 4 && manager.locationWeather != null);
        // Row 0 is the located place, titled with the fix's street and number, and it has no
        // delete button; rows then follow as 北京, 上海, 杭州.
        assertEquals("体育西路1号", text(row(list, 0), R.id.city_manager_city));
        assertNotEquals("--", text(row(list, 0), R.id.city_manager_tem));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.city_manager_delete).getVisibility());
        assertEquals("上海", text(row(list, 2), R.id.city_manager_city));
        assertNotEquals("--", text(row(list, 2), R.id.city_manager_tem));

        // Deleting 上海 must reach every layer: the list drops to 3 rows, the database keeps 101 and
        // 105, the pager has 3 pages, and no fragment tag ends in :102.
        row(list, 2).findViewById(R.id.city_manager_delete).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(101, 105), sids(DatabaseManager.getInstance(app).loadLocations()));
        assertEquals(3, pager.getAdapter().getCount());
        for (Fragment page : main.get().getSupportFragmentManager().getFragments()) {
            assertFalse(page.getTag().endsWith(":102"));
        }

        manager.mAddView.performClick();
        CitySearchActivity search = start(CitySearchActivity.class, nextStarted(CitySearchActivity.class.getName()));
        final RecyclerView hotList = search.findViewById(R.id.city_list);
        waitFor(() -> hotList.getAdapter() != null);
        assertNotEquals("--", text(row(hotList, 0), R.id.location_tem));
        // Picks hot-list row 4, the city stored under sid 104.
        row(hotList, 4).performClick();
        waitFor(() -> manager.cityWeathers.get(104) != null);
        // The picked city lands at row 1, right after the located place, and the pager moves to
        // its page at index 1.
        assertEquals("福田区", text(row(list, 1), R.id.city_manager_city));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Tapping a row selects its page in the main pager and closes the manager.
        row(list, 3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(manager.isFinishing());

        main.pause().stop().destroy();
        LocationCache.getInstance().reloadLocations();
        // Reloading after main is destroyed gives 104, 101, 105: the picked city is saved ahead of
        // the others, and the located place is not among the stored rows.
        assertEquals(Arrays.asList(104, 101, 105), sids(LocationCache.getInstance().getLocations()));
    }

    @Test
    public void withTheServerDownTheErrorStateShows() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        server.stop();
        final CityManagerActivity manager = start(CityManagerActivity.class, new Intent(app, CityManagerActivity.class));
        final View error = manager.findViewById(R.id.load_error);
        // With the server stopped, the load fails, the error view turns visible and the list is
        // not shown.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(manager.mCityListView.isShown());
    }
}
