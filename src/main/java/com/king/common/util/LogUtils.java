/*
 * Writes info and error lines to the Android log under a tag.
 */
package com.king.common.util;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String message) {
        // String.valueOf logs a null message as the text null.
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
