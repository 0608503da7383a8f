/*
 * Wraps one private SharedPreferences file with static getters and setters for strings, ints,
 * booleans and longs. Each call looks the file up again from the given context. Writes use apply,
 * so they reach memory at once and are written to disk later.
 */
package com.king.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, read with a default and written at once.
 */
public class PreferenceHelper {
    /**
     * Changing this name points every read at a new, empty file, so stored values such as the guid
     * and the language would be lost.
     */
    private static final String NAME = "weather_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is missing; AppConfig relies on this to create the guid only
        // once.
        return prefs(context).getString(key, null);
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static int getIntOrDefault(Context context, String key, int defaultValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static long getLongOrDefault(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
