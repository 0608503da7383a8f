/*
 * Reads the app's own version code and checks whether the device is connected.
 */
package com.king.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.king.common.R;

public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Says so when the device has no connection.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No service, no active network, or a network that is not yet connected all count as
        // offline, and the toast is shown before false is returned.
        boolean connected = info != null && info.isConnected();
        if (!connected) {
            ErrorReporter.show(R.string.common_network_error_tip);
        }
        return connected;
    }
}
