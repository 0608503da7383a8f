/*
 * Covers the settings screen. It is opened from the main menu, and its rows show units, location
 * state and guid. The rows open the update screen or the app store, with a toast when no store can
 * open. Further tests cover the location permission request, the update check with no newer
 * version or a stopped server, and an ad answer without data that must neither crash nor add a
 * banner.
 */
package com.king.weather.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.king.common.config.AppConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.api.ApiEndpoints;
import com.king.weather.main.MainActivity;
import com.king.weather.settings.update.UpdateSelfActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

    @Test
    public void mainMenuOpensSettingsWhoseRowsShowAndOpenTheirScreens() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        grantStartPermissions();
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.main_more));
        ListView menu = (ListView) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1);
        menu.performItemClick(null, 1, 1);
        final SettingsActivity settings = start(SettingsActivity.class, shadowOf(main).getNextStartedActivity());

        // The dot on the update row appears once the update check has found a newer version, so
        // the rows are read only after that.
        waitFor(() -> settings.mUpdate.findViewById(R.id.strip_dot).getVisibility() == View.VISIBLE);
        assertEquals("Units", text(settings.mCompany, R.id.strip_title));
        // Start permissions were granted, so the location row offers to turn location off.
        assertEquals("Turn off", text(settings.mLocation, R.id.strip_describe));
        assertEquals(AppConfig.guid, text(settings.mGuid, R.id.strip_describe));
        click(settings.mUpdate);
        assertEquals(UpdateSelfActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings.mPraise);
        assertEquals("market://details?id=com.king.weather", shadowOf(settings).getNextStartedActivity().getDataString());
        // From here Robolectric resolves only activities that exist, so the store intent finds no
        // handler and the screen shows its "cannot open app store" toast.
        shadowOf(app).checkActivities(true);
        click(settings.mPraise);
        assertEquals("无法打开应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationRowAsksThePermissionWhenNotHeld() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingsActivity settings = start(SettingsActivity.class, null);
        assertEquals("Turn on", text(settings.mLocation, R.id.strip_describe));
        click(settings.mLocation);
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is delivered by hand after granting it, since no real dialog
        // answers the request.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Turn off", text(settings.mLocation, R.id.strip_describe));
    }

    @Test
    public void noNewerVersionSaysLatestAndAFailedCheckShowsTheBanner() throws Exception {
        int versionCode = AppConfig.versionCode;
        // The server offers version 43, so an installed 43 has nothing newer; the real value is
        // restored in finally because AppConfig is static.
        AppConfig.versionCode = 43;
        try {
            final SettingsActivity latest = start(SettingsActivity.class, null);
            waitFor(() -> server.stored("app/update") != null);
            click(latest.mUpdate);
            assertEquals("You already have the latest version", ShadowToast.getTextOfLatestToast());
        } finally {
            AppConfig.versionCode = versionCode;
        }

        // With the server stopped the update check fails, and the screen adds one banner view
        // instead.
        server.stop();
        final SettingsActivity failed = start(SettingsActivity.class, null);
        waitFor(() -> failed.mBannerContainer.getChildCount() == 1);
        assertTrue(failed.mBannerContainer.getChildAt(0) instanceof UnifiedBannerView);
    }

    @Test
    public void anAdTypeAnswerWithoutDataShowsNoBanner() throws Exception {
        PreferenceHelper.setInt(app, "KEY_AD_SWITCH", 1);
        // This endpoint answers without any data, the case this test covers.
        ApiEndpoints.adUrl = server.baseUrl() + "install/first"; // answers without data
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver are collected instead of thrown, so a failed answer would
        // show up in the list.
        RxJavaPlugins.setErrorHandler(crashes::add);
        SettingsActivity settings = start(SettingsActivity.class, null);
        waitFor(() -> server.log().toString().contains("adv_pos=1003"));
        // About a second of looper runs and sleeps gives the answer time to be handled on the main
        // thread before the checks.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The default error handler is restored before asserting, so a failure here cannot leave
        // it in place for later tests.
        RxJavaPlugins.reset();
        assertEquals("[]", crashes.toString());
        assertEquals(0, settings.mBannerContainer.getChildCount());
    }
}
