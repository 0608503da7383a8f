/*
 * Unit tests for WeatherFormatter's static conversions: temperature by unit, wind speed by unit,
 * Beaufort levels and wind direction. AppConfig's unit fields are static, so @After resets them to
 * TEM_C and WIND_BEAUFORT for the tests that follow.
 */
package com.king.weather.display;

import android.content.Context;

import com.king.common.config.AppConfig;
import com.king.weather.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeatherFormatterTest {

    @After
    public void resetUnits() {
        AppConfig.temperatureUnit = "TEM_C";
        AppConfig.windUnit = "WIND_BEAUFORT";
    }

    @Test
    public void temperatureAndWindFollowTheChosenUnits() {
        // 21 × 9/5 + 32 = 69.8, and −40 is the same on both scales.
        assertEquals(69.8, WeatherFormatter.celsiusToFahrenheit(21f), 1e-9);
        assertEquals(-40, WeatherFormatter.celsiusToFahrenheit(-40f), 1e-9);
        String[] temperatures = new String[3];
        String[] units = {"TEM_C", "TEM_F", "TEM_X"};
        for (int i = 0; i < units.length; i++) {
            AppConfig.temperatureUnit = units[i];
            temperatures[i] = WeatherFormatter.formatTemperature(21.5f) + WeatherFormatter.formatTemperature(-3.7f);
        }
        // Trace: in Celsius 21.5 rounds to 22 and −3.7 to −4; in Fahrenheit 70.7 gives 71 and
        // 25.34 gives 25; the unknown TEM_X shows 21 and −3 with ℃, cut toward zero.
        assertEquals("22℃-4℃ 71℉25℉ 21℃-3℃", String.join(" ", temperatures));

        Context context = RuntimeEnvironment.getApplication();
        StringBuilder winds = new StringBuilder();
        for (String unit : new String[]{"WIND_M", "WIND_KM", "WIND_MILE", "WIND_KT", "WIND_BEAUFORT"}) {
            AppConfig.windUnit = unit;
            winds.append(WeatherFormatter.formatWindSpeed(context, 36f)).append(' ');
        }
        // The 36 input is in km/h: 36/3.6 = 10 m/s, 36/1.609 gives 22 mile/h, 36/1.852 gives 19
        // kt, and Beaufort gives level 5.
        assertEquals("10m/s 36km/h 22mile/h 19kt " + context.getString(R.string.wind_size, "5") + " ", winds.toString());
    }

    @Test
    public void beaufortScaleCoversEveryRange() {
        // Checks both ends of each band: 0–5 → 1, 6–11 → 2, 12–19 → 3, 20–28 → 4, 29 → 5, 117 →
        // 11, 118 → 12, 220 → 17. Above 220 the level falls back to 1, and 11.4, 11.5 and 19.6
        // show where fractions fall.
        float[] speeds = {0, 5, 6, 11, 12, 19, 20, 28, 29, 117, 118, 220, 221, 11.4f, 11.5f, 19.6f};
        int[] levels = {1, 1, 2, 2, 3, 3, 4, 4, 5, 11, 12, 17, 1, 2, 3, 4};
        for (int i = 0; i < speeds.length; i++) {
            assertEquals("speed " + speeds[i], levels[i], WeatherFormatter.getBeaufortScale(speeds[i]));
        }
    }

    @Test
    public void windIconPointsTheWayOfItsLabel() {
        float[] angles = {0, 90, 180, 270};
        int[] icons = {R.mipmap.wind_north, R.mipmap.wind_east, R.mipmap.wind_south, R.mipmap.wind_west};
        int[] labels = {R.string.weather_north, R.string.weather_east, R.string.weather_south, R.string.weather_west};
        // At each cardinal angle, the icon and the text label must name the same direction.
        for (int i = 0; i < angles.length; i++) {
            assertEquals("angle " + angles[i], icons[i], WeatherFormatter.getWindDirectionIconRes(angles[i]));
            assertEquals("angle " + angles[i], labels[i], WeatherFormatter.getWindDirectionRes(angles[i]));
        }
    }
}
