/*
 * Places each of the four widget providers through Robolectric's AppWidgetManager shadow, then
 * reads the views that shadow holds per widget to check clocks, tap targets and the weather text
 * written by the widget service. A nested shadow replays partial updates onto those held views, so
 * text from successive updates adds up the way it does on a home screen. Each test assigns the
 * shared widgets field first, because text and tap read views from it. refresh runs the service
 * and polls until it finishes, and startedServices drains the started-service queue, so each call
 * sees only starts since the previous drain.
 */
package com.king.weather.appwidget;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.king.common.prefs.PreferenceHelper;
import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.appwidget.service.WeatherAppWidgetService;
import com.king.weather.bean.LocationBean;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.location.LocationTracker;
import com.king.weather.splash.SplashActivity;
import com.king.weather.support.WidgetDataLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widgets as a user places them: each provider draws its time and tap targets,
 * and the widget service fills in the weather of the widget city.
 */
@Config(shadows = WeatherAppWidgetTest.ShadowPartialUpdates.class)
public class WeatherAppWidgetTest extends AppTestBase {

    /**
     * Robolectric's AppWidgetManager drops partial updates; a home screen merges them into the
     * views it shows.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowPartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                // reapply runs only the actions recorded in this RemoteViews against the view
                // already held for the id, so views this update leaves alone keep the text earlier
                // updates gave them.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    /**
     * Shadow of the app's AppWidgetManager, keeping one inflated view per placed widget id; JUnit
     * builds a fresh test instance per test, so each test sets it again.
     */
    private ShadowAppWidgetManager widgets;

    @Test
    public void placedWidgetsOpenTheAppAndShowTheWeatherOfTheWidgetCity() throws Exception {
        // Two saved cities, sids 101 and 107; the refresh loop below makes each the widget city in
        // turn.
        saveCity(101, "北京", 39.9, 116.4);
        saveCity(107, "哈尔滨", 45.8, 126.5);
        WeatherApplication.setAppRunning(false);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Drains any service starts from setup, so the next assertion sees only what placing the
        // first widget starts.
        startedServices();
        int basic = widgets.createWidget(WeatherAppWidget.class, R.layout.appwidget_weather);
        // Placing the basic widget starts exactly one service, the widget service; the location
        // SDK's own services are filtered out by startedServices.
        assertEquals("[" + WeatherAppWidgetService.class.getName() + "]", startedServices().toString());
        int small = widgets.createWidget(SmallWeatherAppWidget.class, R.layout.appwidget_weather_small);
        int middle = widgets.createWidget(MiddleWeatherAppWidget.class, R.layout.appwidget_weather_middle);
        int big = widgets.createWidget(BigWeatherAppWidget.class, R.layout.appwidget_weather_big);
        // Right after placement, the small, middle and big widgets already show a non-empty time.
        for (int widget : new int[]{small, middle, big}) {
            assertFalse(text(widget, R.id.widget_time).isEmpty());
        }
        // a home screen shows the widget in a visible window (Robolectric's never turns visible),
        // where its clock runs by itself on the device's time
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2026, Calendar.JANUARY, 2, 13, 7).getTimeInMillis());
        // Hour and minute are separate views, each notified on its own; the assertion then joins
        // them with a colon to compare against the 13:07 set above.
        for (int clock : new int[]{R.id.widget_hour, R.id.widget_min}) {
            widgets.getViewFor(big).findViewById(clock).onVisibilityAggregated(true);
        }
        assertEquals("13:07", text(big, R.id.widget_hour) + ":" + text(big, R.id.widget_min));
        String splash = SplashActivity.class.getName();
        String refresh = WeatherAppWidgetService.class.getName();
        // Whole-widget taps open SplashActivity, the tip and minute views fire the data-roaming
        // settings action, and refresh buttons start the widget service; tap also consumes each
        // start, so none is left for the drain below.
        assertEquals(splash, tap(basic, R.id.widget_layout));
        assertEquals(splash, tap(middle, R.id.widget_layout));
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, tap(middle, R.id.widget_tip));
        assertEquals(refresh, tap(middle, R.id.widget_refresh));
        assertEquals(splash, tap(big, R.id.widget_layout));
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, tap(big, R.id.widget_min));
        assertEquals(refresh, tap(big, R.id.widget_refresh));
        // a second after its update the small widget's broadcast reaches WidgetBroadCastReceiver
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals("[" + refresh + "]", startedServices().toString());

        String[] names = {"北京", "哈尔滨"};
        int[] sids = {101, 107};
        // For each city: write its sid as the widget city preference, run the service until the
        // big widget shows the name, then check the request and all four widgets.
        for (int i = 0; i < 2; i++) {
            PreferenceHelper.setInt(app, "KEY_APPWIDGET_CITY", sids[i]);
            refresh(big, names[i]);
            // The last request to weather/widget must carry the chosen sid inside its address
            // parameter.
            assertTrue(server.stored("weather/widget").get("address").contains("\"sid\":" + sids[i]));
            // The expected text comes from the data the loader now holds, passed through
            // formatTemperature, so no server value is hard-coded; every widget must show that
            // exact string.
            String temperature = WeatherFormatter.formatTemperature(WidgetDataLoader.getInstance().getData().temperature);
            for (int widget : new int[]{basic, small, middle, big}) {
                assertEquals(names[i], text(widget, R.id.widget_city));
                assertEquals(temperature, text(widget, R.id.widget_temperature));
            }
        }
        // After the loop the widget city is 哈尔滨, and these checks depend on the test server's data
        // for it: a negative temperature and the SNOW_L sky text.
        assertTrue(text(big, R.id.widget_temperature).startsWith("-"));
        assertEquals(app.getString(WeatherFormatter.getWeatherTextRes("SNOW_L")), text(small, R.id.widget_skycon));
        assertEquals(splash, tap(big, R.id.widget_layout));
        // removing the small widget stops its clock timer
        widgets.getAppWidgetProviderFor(small).onDeleted(app, new int[]{small});
    }

    @Test
    public void withoutAWidgetCityTheWidgetsShowTheLocatedCity() throws Exception {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(WeatherAppWidget.class, R.layout.appwidget_weather);
        // A request with empty callbacks; the test only needs the tracker to take the fix handed
        // to it below.
        LocationTracker.getInstance().requestLocation(new LocationTracker.LocationCallback() {
            @Override
            public void onLocationFound(LocationBean bean) {
            }

            @Override
            public void onLocationFailed() {
            }
        });
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setCity("杭州");
        LocationTracker.getInstance().onLocationChanged(fix);
        // No widget city preference is set here, so the request must carry the fix's latitude, and
        // the widget shows the fix's city.
        refresh(widget, "杭州");
        assertEquals("30.27", server.stored("weather/widget").get("latitude"));
    }

    @Test
    public void smallWidgetsKeepTheTimeCurrentUntilRemoved() throws Exception {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Snapshot of the live threads, so that later only threads started during this test are
        // looked at.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Robolectric enables only the first provider placed; a device enables each one, handing
        // its receiver the framework's restricted context
        widgets.createWidget(WeatherAppWidget.class, R.layout.appwidget_weather);
        // Builds the framework's ReceiverRestrictedContext by reflection, wrapping the app.
        Context receiverContext = (Context) ReflectionHelpers.callConstructor(Class.forName("android.app.ReceiverRestrictedContext"),
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        // A fresh SmallWeatherAppWidget receives ENABLED with that restricted context, as a device
        // would deliver it.
        new SmallWeatherAppWidget().onReceive(receiverContext, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        int[] small = {widgets.createWidget(SmallWeatherAppWidget.class, R.layout.appwidget_weather_small),
                widgets.createWidget(SmallWeatherAppWidget.class, R.layout.appwidget_weather_small)};
        startedServices();
        // Fires the PendingIntent of the next scheduled alarm; after the looper runs, exactly the
        // widget service must have started.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals("[" + WeatherAppWidgetService.class.getName() + "]", startedServices().toString());

        // The default zone is JVM-wide, so it is saved here and restored in finally for the tests
        // that follow.
        TimeZone zone = TimeZone.getDefault();
        try {
            // the clock timer shows the time of a new time zone in both widgets
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // Both small widgets must come to show HH:mm in Kolkata time; waitFor polls because
            // the clock timer runs on its own thread.
            waitFor(() -> now().equals(text(small[0], R.id.widget_time)) && now().equals(text(small[1], R.id.widget_time)));
            // on a device each broadcast, the removal too, reaches a new provider instance
            new SmallWeatherAppWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, small[1]));
            // java.util.Timer names its threads "Timer-N" by default, so this waits until no such
            // thread started during the test is still alive.
            waitFor(() -> {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                        return false;
                    }
                }
                return true;
            });
            ShadowLooper.idleMainLooper();
            // the time broadcasts keep the other widget current
            TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            ShadowLooper.idleMainLooper();
            assertEquals(now(), text(small[0], R.id.widget_time));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static String now() {
        // Formats in the default zone at call time, so it follows each TimeZone.setDefault above.
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /** Runs the widget service until the widget shows the city. */
    private void refresh(final int widget, final String city) throws Exception {
        // Builds the service from an explicit intent, then calls onCreate and onStartCommand with
        // flags 0 and start id 1.
        final ServiceController<WeatherAppWidgetService> service = Robolectric.buildService(WeatherAppWidgetService.class,
                new Intent(app, WeatherAppWidgetService.class)).create().startCommand(0, 1);
        // Waits on both conditions, so later assertions see a finished run rather than a
        // half-updated widget.
        waitFor(() -> city.equals(text(widget, R.id.widget_city)) && shadowOf(service.get()).isStoppedBySelf());
    }

    private String text(int widget, int view) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) widgets.getViewFor(widget).findViewById(view)).getText().toString();
    }

    /** Taps a view of a placed widget; gives the started screen (or settings action) or service. */
    private String tap(int widget, int view) {
        // The click fires the view's pending intent; an activity start is checked first, then a
        // service start.
        widgets.getViewFor(widget).findViewById(view).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(app).getNextStartedService();
        }
        if (started == null) {
            return "nothing";
        }
        // Settings intents carry only an action and no component, so the action is returned for
        // them.
        return started.getComponent() == null ? started.getAction() : started.getComponent().getClassName();
    }

    /** The services started since the last call, skipping the location SDK's own. */
    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        // Loops until the shadow's queue of started services is empty, which leaves it drained for
        // the next call.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Location SDK services, whose class names start with com.amap, are skipped.
            if (!intent.getComponent().getClassName().startsWith("com.amap")) {
                started.add(intent.getComponent().getClassName());
            }
        }
        return started;
    }
}
