package com.king.common.util;

import android.widget.Toast;

import com.king.common.base.application.BaseApplication;

/**
 * Tells the user of an error or a result in a toast.
 */
public class ErrorReporter {

    public static void show(String message) {
        Toast.makeText(BaseApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int messageRes) {
        show(BaseApplication.getApplication().getString(messageRes));
    }

    public static void report(String message) {
        show(message);
    }

    public static void report(int messageRes) {
        show(messageRes);
    }
}
