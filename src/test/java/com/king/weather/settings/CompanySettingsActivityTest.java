/*
 * Checks the unit settings screen. Picking Fahrenheit and km/h redraws the weather page already on
 * screen and is saved for the next AppConfig.init. Settings are posted on the EventBus and stored
 * only when a unit really changes.
 */
package com.king.weather.settings;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.king.common.bus.EventBus;
import com.king.common.config.AppConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.main.MainActivity;
import com.king.weather.main.weather.WeatherFrgment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import io.reactivex.functions.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CompanySettingsActivityTest extends AppTestBase {

    /**
     * AppConfig outlives a test: every test here starts and ends with the default units.
     */
    @Before
    @After
    public void defaultUnits() {
        AppConfig.temperatureUnit = "TEM_C";
        AppConfig.windUnit = "WIND_BEAUFORT";
    }

    @Test
    public void changedUnitsRedrawTheWeatherPageAndLastToTheNextStart() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        grantStartPermissions();
        MainActivity main = start(MainActivity.class, null);
        // Fragment 0 is the weather page of the only saved city; its text views are kept and read
        // again after the units change.
        final Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> page.getView().findViewById(R.id.weather_tem) != null);
        TextView tem = page.getView().findViewById(R.id.weather_tem);
        TextView wind = page.getView().findViewById(R.id.weather_wind_direction);
        String celsius = tem.getText().toString();

        CompanySettingsActivity units = start(CompanySettingsActivity.class, null);
        assertTrue(units.mTemC.isChecked() && units.mWindBeaufort.isChecked());
        units.mTemF.performClick();
        units.mWindKm.performClick();
        // Leaving through back applies the picks; the same TextView objects then show the new
        // units.
        click(units.findViewById(R.id.back));

        // Fahrenheit converted back must match the old Celsius reading within 1.6, which allows
        // for whole-degree rounding. For example, 20 °C shown as 68 °F gives (68 - 32) / 1.8 = 20.
        assertEquals(Integer.parseInt(celsius), (Integer.parseInt(tem.getText().toString()) - 32) / 1.8, 1.6);
        assertTrue(wind.getText().toString().endsWith("km/h"));
        // Reloading AppConfig from the application shows the units were stored, not only held in
        // memory.
        AppConfig.init(app);
        assertEquals("TEM_F", AppConfig.temperatureUnit);
        assertEquals("WIND_KM", AppConfig.windUnit);
    }

    @Test
    public void unitsArePostedOnlyWhenChanged() {
        final int[] posts = {0};
        // Events are counted under the WeatherFrgment key, the receiver whose redraw the first
        // test sees.
        EventBus.getInstance().subscribe(WeatherFrgment.class, new Consumer() {
            @Override
            public void accept(Object event) {
                posts[0]++;
            }
        });
        start(CompanySettingsActivity.class, null).finish();
        CompanySettingsActivity units = start(CompanySettingsActivity.class, null);
        units.mTemF.performClick();
        // Fahrenheit and then back to Celsius ends on the starting unit, so leaving posts nothing
        // and writes no COMPANY_TEM value.
        units.mTemC.performClick();
        units.finish();
        assertEquals(0, posts[0]);
        assertNull(PreferenceHelper.getString(app, "COMPANY_TEM"));

        units = start(CompanySettingsActivity.class, null);
        // A real wind change gives exactly one post and stores WIND_M under COMPANY_WIND.
        units.mWindM.performClick();
        units.finish();
        assertEquals(1, posts[0]);
        assertEquals("WIND_M", PreferenceHelper.getString(app, "COMPANY_WIND"));
    }
}
