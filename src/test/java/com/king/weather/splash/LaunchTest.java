package com.king.weather.splash;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchOpensTheMainScreenOnTheSavedCities() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        saveCity(102, "上海", 31.2, 121.5);
        grantStartPermissions();
        final SplashActivity splash = start(SplashActivity.class, null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = start(MainActivity.class, next);
        final Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> page.getView().findViewById(R.id.weather_tem) != null
                && ((TextView) page.getView().findViewById(R.id.weather_tem)).length() > 0);
        System.out.println(server.log());
        assertEquals("北京", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        System.out.println(((TextView) page.getView().findViewById(R.id.weather_tem)).getText());
        System.out.println(((TextView) page.getView().findViewById(R.id.weather_skyn)).getText());
    }
}
