/*
 * Runs the app once inside a Robolectric test and prints what it shows. start() first points the
 * endpoint fields at a local ApiServer, or at an address with no server, and sets the server's ad
 * switch. It then seeds the stored ad switch and the saved cities, and only then launches the
 * launcher activity. From there it steps the main looper, answering permission requests and
 * opening each activity the app starts, until loaded() sees every MainActivity page filled or the
 * step budget runs out. The other methods are helpers that start() calls.
 */
package com.king.weather;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.king.common.config.AppConfig;
import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.common.prefs.PreferenceHelper;
import com.king.weather.api.ApiEndpoints;
import com.king.weather.bean.LocationBean;
import com.king.weather.db.DatabaseManager;
import com.king.weather.main.MainActivity;
import com.king.weather.net.api.WeatherApi;
import com.king.weather.net.entity.CitySearchEntity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as Android would, under Robolectric (the host here), against the
 * stand-in API server. It launches the manifest's launcher activity through the real
 * WeatherApplication, answers permission requests, starts each screen the app asks for, and prints
 * what the screens show, then the server's log.
 * Settings (-D...): cities=北京,上海 (cities saved before the start, found with the app's own
 * search request), adSwitch=0|1 (the server's ad switch for the app's channel), server=down (no
 * server), storedSwitch=0|1 (the ad switch an earlier start stored), permissions=deny, port=N.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void pointAt(String baseUrl) {
        ApiEndpoints.baseUrl = baseUrl;
        ApiEndpoints.adUrl = baseUrl + "ad";
        ApiEndpoints.adReportUrl = baseUrl + "adv/report";
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = null;
        if ("down".equals(System.getProperty("server"))) {
            // server stays null on this path, so the server log is never printed and there is
            // nothing to stop.
            pointAt("http://127.0.0.1:9/");
        } else {
            // The port comes from -Dport and is 0 when that property is absent.
            server = ApiServer.start(Integer.getInteger("port", 0));
            pointAt(server.baseUrl());
            if (System.getProperty("adSwitch") != null) {
                server.setAdSwitch(AppConfig.AD_SWITCH_ID, Integer.getInteger("adSwitch"));
            }
        }
        // This is written before the launch, so the app finds it as the value an earlier start
        // stored; it is 0 when -DstoredSwitch is absent.
        PreferenceHelper.setInt(app, "KEY_AD_SWITCH", Integer.getInteger("storedSwitch", 0));
        // An absent property splits to a single empty name, which the trim check skips;
        // surrounding spaces such as in "北京, 上海" are trimmed off.
        for (String name : System.getProperty("cities", "").split(",")) {
            if (!name.trim().isEmpty()) {
                saveCity(app, name.trim());
            }
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = show(launch);
        MainActivity main = null;
        String toast = null;
        Object answered = null;
        // Each step advances the main looper by 10 ms and sleeps 5 ms of real time, so work on
        // other threads can post back. The loop stops as soon as loaded(main) is true, or after
        // 3000 steps.
        for (int step = 0; step < 3000 && !loaded(main); step++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
            ShadowActivity shadow = shadowOf(current);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // The same request object keeps coming back from getLastRequestedPermission, so a
            // request is answered only when its identity differs from the last one answered.
            if (request != null && request != answered) {
                answered = request;
                answer(app, current, request);
            }
            // A toast is printed only when its text differs from the last printed one, so one
            // toast seen over many steps prints once.
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("toast: " + toast);
            }
            // Started intents without a component are skipped. The new activity becomes current,
            // and the earlier one is left as it is.
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = show(next);
                if (current instanceof MainActivity) {
                    main = (MainActivity) current;
                }
            }
        }
        // If MainActivity was never started, only the top screen and the server log are printed.
        if (main != null) {
            System.out.println("main screen title: " + text(main.findViewById(R.id.main_title)));
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                System.out.println("  page: temperature " + text(page.getView().findViewById(R.id.weather_tem))
                        + ", sky " + text(page.getView().findViewById(R.id.weather_skyn))
                        + ", error " + text(page.getView().findViewById(R.id.load_error)));
            }
        }
        System.out.println("screen on top: " + current.getClass().getSimpleName());
        if (server != null) {
            System.out.println("server log:");
            for (String line : server.log()) {
                System.out.println("  " + line);
            }
            server.stop();
        }
    }

    private static Activity show(Intent intent) throws Exception {
        // The class must be an Activity subclass, otherwise asSubclass throws ClassCastException;
        // setup() drives it to the resumed state.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        System.out.println("screen: " + type.getSimpleName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    /** The system's permission dialog: the user allows, or with -Dpermissions=deny refuses. */
    private static void answer(Application app, Activity activity, ShadowActivity.PermissionsRequest request) {
        // Any value other than "deny", including an absent property, means allow.
        boolean allow = !"deny".equals(System.getProperty("permissions"));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // The permissions are granted before the callback runs, so permission checks made
            // inside the callback already see them as granted.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        System.out.println("permissions " + (allow ? "allowed: " : "denied: ") + Arrays.toString(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static boolean loaded(MainActivity main) {
        // A finishing MainActivity never counts as loaded.
        if (main == null || main.isFinishing()) {
            return false;
        }
        // A page counts once its temperature or its error text is non-empty. With no fragments at
        // all the loop is skipped and the method returns true.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            View view = page.getView();
            if (view == null || (text(view.findViewById(R.id.weather_tem)).isEmpty() && text(view.findViewById(R.id.load_error)).isEmpty())) {
                return false;
            }
        }
        return true;
    }

    private static String text(View view) {
        // A null or non-TextView view yields "", because instanceof is false for null.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** Saves the first city the app's own search request finds for the name. */
    private static void saveCity(final Application app, final String name) throws Exception {
        // The one-element array lets the anonymous observer hand back its result. It stays null on
        // a request error or a JSON failure.
        final CitySearchEntity[] found = new CitySearchEntity[1];
        new WeatherApi().getLocationByKey(name, new BaseObserver<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                try {
                    found[0] = new CitySearchEntity(new JSONArray(response.getDataJson()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiExceptions.ApiError error) {
                System.out.println("city " + name + ": " + error.message);
            }
        });
        // The loop waits at most 500 rounds of about 10 ms each. After an error found[0] stays
        // null, so the wait runs its full length and "not found" is printed after the error line.
        for (int step = 0; step < 500 && found[0] == null; step++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (found[0] == null || found[0].data.isEmpty()) {
            System.out.println("city " + name + ": not found");
            return;
        }
        // Only the first match is saved; the entity's state maps to province and subLocality to
        // district.
        CitySearchEntity.CityEntity city = found[0].data.get(0);
        LocationBean bean = new LocationBean();
        bean.sid = city.sid;
        bean.city = city.city;
        bean.province = city.state;
        bean.district = city.subLocality;
        bean.country = city.country;
        bean.latitude = city.latitude;
        bean.longitude = city.longitude;
        // The city is inserted before the launch, so it is already stored when the app starts.
        DatabaseManager.getInstance(app).insertLocation(bean);
        System.out.println("saved city: " + bean.city + " (sid " + bean.sid + ")");
    }
}
