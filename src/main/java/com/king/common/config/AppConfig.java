/*
 * Gathers request and display values into static fields that any class reads directly. init must
 * run before they are read: until then most of them are null or zero, and language,
 * temperatureUnit and windUnit hold their initial defaults. The values come from the package
 * manager, the stored preferences, the current locale, the default time zone, the active network
 * and the display. ServiceManager also overwrites language and locale when it applies a language.
 */
package com.king.common.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.king.common.R;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.util.ErrorReporter;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * What the requests and screens read about the app, the device, the locale and the chosen units;
 * init fills it.
 */
public class AppConfig {
    /**
     * The channel whose ad switch the splash asks for.
     */
    public static final String AD_SWITCH_ID = "weather";

    public static String guid;
    public static String version;
    public static int versionCode;
    /**
     * Holds the same value as versionCode; init sets both of them together.
     */
    public static int VERSION_CODE;
    public static String versionName;
    public static String packageName;
    public static String bundleId;
    /**
     * device and systemVersion are read from Build when the class loads, not in init.
     */
    public static String device = Build.MODEL;
    public static String systemVersion = Build.VERSION.RELEASE;
    public static String language = "";
    public static String locale;
    public static String zone;
    public static String network;
    public static String channel = "official";
    public static String countryCode;
    public static int screenWidth;
    public static String temperatureUnit = "TEM_C";
    public static String windUnit = "WIND_BEAUFORT";

    public static void init(Context context) {
        packageName = context.getPackageName();
        // bundleId is the package name as well.
        bundleId = packageName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            VERSION_CODE = info.versionCode;
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The guid is made once and then stored, so it stays the same across launches until the
        // preferences are cleared.
        guid = PreferenceHelper.getString(context, "KEY_GUID");
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            PreferenceHelper.setString(context, "KEY_GUID", guid);
        }
        // Reads the resources' locale, so running ServiceManager.applyLanguage first makes these
        // fields follow the chosen language.
        Locale current = context.getResources().getConfiguration().locale;
        language = current.getLanguage();
        locale = current.toString();
        countryCode = current.getCountry();
        zone = TimeZone.getDefault().getID();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        // With no connectivity service or no active network, network is the empty string.
        network = networkInfo == null ? "" : networkInfo.getTypeName();
        // The width in pixels is read once per init call and is not refreshed afterwards.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // When nothing is stored, the units fall back to TEM_C and WIND_BEAUFORT, the same as the
        // field defaults.
        temperatureUnit = PreferenceHelper.getStringOrDefault(context, "COMPANY_TEM", "TEM_C");
        windUnit = PreferenceHelper.getStringOrDefault(context, "COMPANY_WIND", "WIND_BEAUFORT");
    }

    /**
     * Says that the app goes on without the permissions it was refused.
     */
    public static void onPermissionDenied(Activity activity) {
        // The activity is used only to resolve the string; the toast itself is shown through
        // ErrorReporter.
        ErrorReporter.show(activity.getString(R.string.common_permission_denied_tip));
    }
}
