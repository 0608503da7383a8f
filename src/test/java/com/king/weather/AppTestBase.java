package com.king.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.king.common.config.WeatherConfig;
import com.king.weather.bean.LocationBean;
import com.king.weather.db.DatabaseManager;
import com.king.weather.location.LocationCache;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in API server, with the app pointed at it, a fresh city
 * database and an empty city list (the app's singletons outlive one test in this JVM).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final List<ActivityController<?>> started = new ArrayList<>();
    protected ApiServer server;
    protected WeatherApplication app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        Start.pointAt(server.baseUrl());
        app = (WeatherApplication) RuntimeEnvironment.getApplication();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DatabaseManager.getInstance(app).openDatabase();
        LocationCache.getInstance().reloadLocations();
        // A click on a bound view disables all bound clicks until the main looper runs the
        // re-enabling post, which a test that ends right after the click never does.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
        // the share folder and the FileProvider's roots were fixed under an earlier test's storage
        WeatherConfig.tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weather/temp/";
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        // Activities left running would still lay out over the shared city list in later tests.
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        started.clear();
        server.stop();
    }

    /**
     * Saves a city of the server's data as the search would: in the database and the city list.
     */
    protected LocationBean saveCity(int sid, String city, double latitude, double longitude) {
        LocationBean bean = new LocationBean();
        bean.sid = sid;
        bean.city = city;
        bean.latitude = latitude;
        bean.longitude = longitude;
        bean.postion = LocationCache.getInstance().getLocations().size();
        DatabaseManager.getInstance(app).insertLocation(bean);
        LocationCache.getInstance().getLocations().add(bean);
        return bean;
    }

    protected void grantStartPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive from other threads).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Clicks a view and runs the main looper: ButterKnife's click listeners ignore every further
     * click until a runnable they post has run.
     */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes the started screens up to the first one of this class name or action; others (such as
     * the update offer, whose answer comes at any time) are dropped. Null when there is none.
     */
    protected Intent nextStarted(String classOrAction) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (classOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }
}
