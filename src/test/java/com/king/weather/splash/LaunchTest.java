/*
 * Robolectric tests of the app's start path: the splash screen, which asks for permissions, reads
 * an ad switch and may wait for a splash ad before opening the main screen, plus the first-launch
 * report and how a new location joins the city list. Tests set up state through helpers inherited
 * from AppTestBase, such as saveCity and grantStartPermissions. They start activities with start
 * and read the intents those activities queue through Robolectric shadows. Asynchronous results
 * are awaited with waitFor, while ShadowLooper advances the main looper's clock so that delayed
 * steps run on demand. Start.pointAt sends the app's requests either to a local port where they
 * fail or to server.baseUrl(), and the nested shadow keeps the ad listener so one test can answer
 * the ad callbacks itself.
 */
package com.king.weather.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.king.common.prefs.PreferenceHelper;
import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.Start;
import com.king.weather.api.ApiEndpoints;
import com.king.weather.city.search.CitySearchActivity;
import com.king.weather.location.LocationCache;
import com.king.weather.location.LocationTracker;
import com.king.weather.main.MainActivity;
import com.king.weather.support.StartupHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchOpensTheMainScreenOnTheSavedCities() throws Exception {
        // Two saved cities, in this order, back the asserts at the end: the title shows the first
        // one and the main screen holds two fragments.
        saveCity(101, "北京", 39.9, 116.4);
        saveCity(102, "上海", 31.2, 121.5);
        grantStartPermissions();
        final SplashActivity splash = start(SplashActivity.class, null);
        // Polls because the next screen may be started only after start returns;
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity on the next
        // line.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the server's switch for the channel is on, and it is stored for a start without server
        assertEquals(1, PreferenceHelper.getIntOrDefault(app, "KEY_AD_SWITCH", 0));

        // The main screen is started with the very intent the splash screen sent, so whatever
        // extras it carries reach MainActivity as they would in the app.
        final MainActivity main = start(MainActivity.class, next);
        final Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        // The page counts as loaded once its temperature view exists and shows text; checking the
        // length rules out an empty TextView that is already present before the data arrives.
        waitFor(() -> page.getView().findViewById(R.id.weather_tem) != null
                && ((TextView) page.getView().findViewById(R.id.weather_tem)).length() > 0);
        assertEquals("北京", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aFirstStartWithoutCityGoesOnAfterADenialToTheCitySearch() throws Exception {
        // No permissions are granted here, so the splash screen asks for them on start and the
        // shadow records that request.
        SplashActivity splash = start(SplashActivity.class, null);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // Calls the result callback directly, as the system would after its dialog, with all three
        // permissions denied.
        splash.onRequestPermissionsResult(1024, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.common_permission_denied_tip), ShadowToast.getTextOfLatestToast());
        // Advances the paused main looper by 3 s, so anything the denial path posted with a delay
        // up to that long runs before the wait.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // With no saved city the main screen finishes at once; the loop drains every queued intent
        // because CitySearchActivity need not be the first screen started.
        MainActivity main = start(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(main.isFinishing());
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        // The list doubles as the failure message, so a failing run shows which screens were
        // started.
        assertTrue(started.toString(), started.contains(CitySearchActivity.class.getName()));
        assertEquals(app.getString(R.string.location_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutServerTheStoredSwitchDecides() throws Exception {
        // From here on the app's requests go to a local port where they fail, so only the stored
        // switch can decide.
        Start.pointAt("http://127.0.0.1:9/");
        grantStartPermissions();
        // switch off: the main screen follows after 2 s
        SplashActivity off = start(SplashActivity.class, null);
        // Lets the failures arrive without moving the clock, so the null check proves that the 2 s
        // delay has not run yet, rather than that nothing happened.
        idleWithoutTimePassing();
        assertNull(shadowOf(off).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(shadowOf(off).peekNextStartedActivity());

        // switch on: the splash ad is asked for; its stand-in has none, so the main screen follows
        PreferenceHelper.setInt(app, "KEY_AD_SWITCH", 1);
        // A second splash screen, started after the switch is stored as 1, with requests still
        // failing.
        SplashActivity on = start(SplashActivity.class, null);
        idleWithoutTimePassing();
        // Asserted without any clock advance: with the switch on, the main screen must follow
        // without the 2 s wait.
        assertNotNull(shadowOf(on).peekNextStartedActivity());
    }

    /** Lets the failed requests answer while the app's clock stands still. */
    private static void idleWithoutTimePassing() throws InterruptedException {
        // idleMainLooper() with no duration runs only tasks already due, so the 20 ms sleeps give
        // the requests about 2 s of real time to fail and post their results while the looper's
        // clock stays put.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void theFirstLaunchReportIsSentAgainUntilItSucceeds() throws Exception {
        // A plain Activity built through setup() is enough as the host that StartupHelper.start
        // takes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Start.pointAt("http://127.0.0.1:9/");
        // With requests failing the report cannot succeed, so the first-launch flag must still
        // read true; a key that was never written also reads true through the default.
        new StartupHelper().start(host);
        idleWithoutTimePassing();
        assertTrue(PreferenceHelper.getBooleanOrDefault(app, "KEY_FIRST", true));

        // Back on the test server, a second StartupHelper sends the report again, and the flag
        // turns false only once that report succeeds.
        Start.pointAt(server.baseUrl());
        new StartupHelper().start(host);
        waitFor(() -> !PreferenceHelper.getBooleanOrDefault(app, "KEY_FIRST", true));
        // The server's request log is the failure message; the check is that install/first
        // received parameters.
        assertFalse(server.log().toString(), server.stored("install/first").isEmpty());
    }

    @Test
    public void aFoundLocationGoesFirstInTheCityList() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        grantStartPermissions();
        start(SplashActivity.class, null);
        // A location built by hand with a provider name, coordinates, city and street.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setCity("杭州");
        fix.setStreet("文三路");
        // Calls the tracker's listener method directly, as the location SDK would deliver a
        // result, so no location service has to run.
        LocationTracker.getInstance().onLocationChanged(fix);
        // One saved city plus the new location gives two entries, with the location at index 0 and
        // its location field set to 1.
        assertEquals(2, LocationCache.getInstance().getLocations().size());
        assertEquals(1, LocationCache.getInstance().getLocations().get(0).location);
        assertEquals("杭州", LocationCache.getInstance().getLocations().get(0).city);
    }

    /** Keeps the splash ad listener the app registers, so a test can answer it. */
    @Implements(TTAdNative.class)
    public static class SplashAdListenerKept {
        /**
         * Static because Robolectric creates the shadow instances itself, so the test reads the
         * captured listener through the class.
         */
        static TTAdNative.SplashAdListener listener;

        @Implementation
        protected void loadSplashAd(AdSlot adSlot, TTAdNative.SplashAdListener splashListener, int timeout) {
            // Records the listener and returns without loading anything, so no ad callback fires
            // unless the test calls one.
            listener = splashListener;
        }
    }

    @Test
    @Config(shadows = SplashAdListenerKept.class)
    public void eachSplashAdAnswerOpensTheMainScreenOnce() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        grantStartPermissions();
        // the SDK hands no ad object
        SplashAdListenerKept.listener = null;
        SplashActivity empty = start(SplashActivity.class, null);
        waitFor(() -> SplashAdListenerKept.listener != null);
        // A load callback with a null ad must finish the splash screen and still open the main
        // screen.
        SplashAdListenerKept.listener.onSplashAdLoad(null);
        assertTrue(empty.isFinishing());
        assertNotNull(nextStarted(MainActivity.class.getName()));

        // the 3 s guard and then the SDK's own timeout
        SplashAdListenerKept.listener = null;
        start(SplashActivity.class, null);
        waitFor(() -> SplashAdListenerKept.listener != null);
        // Runs past the 3 s guard, which opens the main screen; the late onTimeout after it must
        // not open the main screen a second time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        SplashAdListenerKept.listener.onTimeout();
        assertNotNull(nextStarted(MainActivity.class.getName()));
        // Together with the line above, this holds only if exactly one MainActivity start was
        // queued after both answers.
        assertNull(nextStarted(MainActivity.class.getName()));

        // the ad-type answer carries no data
        ApiEndpoints.adUrl = server.baseUrl() + "install/first";
        start(SplashActivity.class, null);
        // No assert follows this wait, so the test depends on the condition being reached.
        waitFor(() -> nextStarted(MainActivity.class.getName()) != null);
    }
}
