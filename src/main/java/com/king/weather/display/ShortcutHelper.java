/*
 * Adds or removes a home screen shortcut that opens SplashActivity by broadcasting the launcher
 * install and uninstall actions. A stored boolean under KEY_LABEL_LAUNCHER records that the
 * install broadcast was sent, so addShortcut sends it only once until removeShortcut clears the
 * flag. initShortcut first raises a stored code to at least 52 and then calls addShortcut.
 */
package com.king.weather.display;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.king.common.util.LogUtils;
import com.king.common.prefs.PreferenceHelper;
import com.king.weather.R;
import com.king.weather.splash.SplashActivity;

import java.sql.Date;

public class ShortcutHelper {
    public static String launcherPermission = "com.android.launcher.permission.READ_SETTINGS";
    private static boolean enabled = true;

    public static void initShortcut(Activity context) {
        // Only raises the stored value, so a stored value of 52 or more is left as is.
        if (PreferenceHelper.getIntOrDefault(context, "KEY_LABEL_LAUNCHER_CODE", 0) < 52) {
            PreferenceHelper.setInt(context, "KEY_LABEL_LAUNCHER_CODE", 52);
        }
        ShortcutHelper.addShortcut(context);
    }

    /**
     * 删除快捷方式
     *
     * @param context
     */
    public static void removeShortcut(Context context) {
        Intent shortcut = new Intent();
        shortcut.setClass(context, SplashActivity.class);
        shortcut.setAction(Intent.ACTION_MAIN);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        context.sendBroadcast(intent);
        // Clearing the flag lets the next addShortcut call send the install broadcast again.
        PreferenceHelper.setBoolean(context, "KEY_LABEL_LAUNCHER", false);
    }

    /**
     * 添加快捷方式
     *
     * @param context
     */
    public static void addShortcut(Activity context) {
        if (context == null)
            return;
        // The flag only records that the broadcast went out, not whether a launcher actually
        // created the icon.
        if (PreferenceHelper.getBooleanOrDefault(context, "KEY_LABEL_LAUNCHER", false)) {
            LogUtils.log("SoftUtil", "addShortcut");
            return;
        }
        String appClass = "com.king.weather.splash.SplashActivity";
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // Asks the launcher not to create a second icon if one with this name already exists.
        shortcut.putExtra("duplicate", false);
        Intent intentShortcut = new Intent(Intent.ACTION_MAIN);
        intentShortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        // The target activity is named by a class-name string, so renaming or moving
        // SplashActivity requires updating this literal.
        intentShortcut.setComponent(new ComponentName(context.getPackageName(), appClass));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentShortcut);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        context.sendBroadcast(shortcut);
        PreferenceHelper.setBoolean(context, "KEY_LABEL_LAUNCHER", true);
        // java.sql.Date is used here only to produce a local date-time string for the log line.
        Date aDate = new Date(System.currentTimeMillis());
        String dateStr = aDate.toLocaleString();
        LogUtils.log("SoftUtil", "after addShortcut : " + dateStr);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

}
