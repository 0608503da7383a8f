/*
 * Thin wrappers over runtime permission results: one checks a single permission for this process,
 * and the other reports whether every entry in a request's result array was granted.
 */
package com.king.weather.display;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    public static boolean isPermissionDenied(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * An empty array counts as all granted.
     */
    public static boolean allPermissionsGranted(final int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
