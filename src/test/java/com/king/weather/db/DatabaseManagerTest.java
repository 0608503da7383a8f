/*
 * Checks how DatabaseManager keeps its location rows: deleting removes only the given city and
 * keeps the order of the rest. Replacing with an empty list changes nothing, while a non-empty
 * list rewrites the rows in that list's order, here 105 then 101.
 */
package com.king.weather.db;

import com.king.weather.AppTestBase;
import com.king.weather.bean.LocationBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static com.king.weather.city.search.CitySearchActivityTest.sids;
import static org.junit.Assert.assertEquals;

public class DatabaseManagerTest extends AppTestBase {

    @Test
    public void insertDeleteAndReplaceKeepTheRightRows() {
        DatabaseManager db = DatabaseManager.getInstance(app);
        LocationBean beijing = saveCity(101, "北京", 39.9, 116.4);
        LocationBean shanghai = saveCity(102, "上海", 31.2, 121.5);
        LocationBean hangzhou = saveCity(105, "杭州", 30.3, 120.2);
        db.deleteLocation(shanghai);
        assertEquals(Arrays.asList(101, 105), sids(db.loadLocations()));

        db.replaceLocations(Collections.<LocationBean>emptyList());
        assertEquals(Arrays.asList(101, 105), sids(db.loadLocations()));
        db.replaceLocations(Arrays.asList(hangzhou, beijing));
        assertEquals(Arrays.asList(105, 101), sids(db.loadLocations()));
        db.deleteLocation(beijing);
        assertEquals(Arrays.asList(105), sids(db.loadLocations()));
    }
}
