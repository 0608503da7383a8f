/*
 * Checks that LocationCache.removeLocation drops a place and its cached weather in memory, moving
 * later weather entries down one index. reloadLocations then brings back the full stored list and
 * empties the weather cache, which shows the removal never reached storage.
 */
package com.king.weather.location;

import com.king.weather.AppTestBase;
import com.king.weather.net.entity.WeatherDataEntity;

import org.junit.Test;

import java.util.Arrays;

import static com.king.weather.city.search.CitySearchActivityTest.sids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class LocationCacheTest extends AppTestBase {

    @Test
    public void removingAPlaceDropsItAndItsWeatherFromMemoryOnly() {
        saveCity(101, "北京", 39.9, 116.4);
        saveCity(102, "上海", 31.2, 121.5);
        saveCity(105, "杭州", 30.3, 120.2);
        LocationCache cache = LocationCache.getInstance();
        WeatherDataEntity beijing = new WeatherDataEntity();
        // The weather cache is keyed by page position, 0 to 2 in save order.
        cache.getWeatherCache().put(0, beijing);
        cache.getWeatherCache().put(1, new WeatherDataEntity());
        WeatherDataEntity hangzhou = new WeatherDataEntity();
        cache.getWeatherCache().put(2, hangzhou);

        cache.removeLocation(1);
        assertEquals(Arrays.asList(101, 105), sids(cache.getLocations()));
        assertSame(beijing, cache.getWeatherCache().get(0));
        // Hangzhou's entry moved from index 2 to 1, leaving 2 empty.
        assertSame(hangzhou, cache.getWeatherCache().get(1));
        assertNull(cache.getWeatherCache().get(2));

        cache.reloadLocations();
        assertEquals(Arrays.asList(101, 102, 105), sids(cache.getLocations()));
        // The reload clears every cached weather entry, not only the shifted ones.
        assertEquals(0, cache.getWeatherCache().size());
    }
}
