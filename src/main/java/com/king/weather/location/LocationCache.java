/*
 * Keeps the saved locations in memory next to a weather cache keyed by list position.
 * reloadLocations refills the list from the database and discards all cached weather;
 * removeLocation keeps the cache keys lined up with list indexes. The getters hand out the live
 * list and cache, so changes callers make affect this state directly.
 */
package com.king.weather.location;

import android.support.v4.util.SparseArrayCompat;

import com.king.weather.WeatherApplication;
import com.king.weather.db.DatabaseManager;
import com.king.weather.bean.LocationBean;
import com.king.weather.net.entity.WeatherDataEntity;

import java.util.ArrayList;

public class LocationCache {

    private volatile static LocationCache instance;

    private ArrayList<LocationBean> locations = new ArrayList<>();

    private SparseArrayCompat<WeatherDataEntity> weatherCache;

    public static LocationCache getInstance() {
        if (instance == null)
            synchronized (LocationTracker.class) {
                if (instance == null)
                    instance = new LocationCache();
            }
        return instance;
    }

    public void reloadLocations() {
        locations.clear();
        locations.addAll(DatabaseManager.getInstance(WeatherApplication.getInstance()).loadLocations());

        //清空天气缓存
        weatherCache = new SparseArrayCompat<>();
    }

    /**
     * position must be a valid list index, or ArrayList throws. weatherCache must already exist,
     * via reloadLocations or getWeatherCache. Weather cached for later positions moves down one
     * with their locations.
     */
    public void removeLocation(int position) {
        locations.remove(position);
        weatherCache.remove(position);
        SparseArrayCompat<WeatherDataEntity> shifted = new SparseArrayCompat<>();
        // Example: removing position 1 with keys 0, 2 and 3 leaves 0 at 0 and moves 2 and 3 to 1
        // and 2.
        for (int i = 0; i < weatherCache.size(); i++) {
            int key = weatherCache.keyAt(i);
            shifted.put(key > position ? key - 1 : key, weatherCache.valueAt(i));
        }
        weatherCache = shifted;
    }

    public ArrayList<LocationBean> getLocations() {
        return locations;
    }

    public SparseArrayCompat<WeatherDataEntity> getWeatherCache() {
        // Creates an empty cache on first access if reloadLocations has not run yet.
        if (weatherCache == null) weatherCache = new SparseArrayCompat<>();
        return weatherCache;
    }
}
