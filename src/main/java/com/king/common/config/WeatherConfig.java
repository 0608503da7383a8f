package com.king.common.config;

import android.os.Environment;

/**
 * Fixed values and the folders the app writes its files to.
 */
public class WeatherConfig {
    public static final long millisPerMinute = 60 * 1000L;
    public static String apkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weather/apk/";
    public static String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weather/temp/";
    public static String weatherImageName = "weather.jpg";
}
