package com.king.weather.support;

import android.app.Activity;

import com.king.common.config.AppConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.net.interior.ApiExceptions.ApiError;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.common.util.AppUtils;
import com.king.weather.display.ShortcutHelper;
import com.king.weather.net.api.WeatherApi;

/**
 * Runs the startup steps against one activity: it refreshes the shortcuts after a version upgrade,
 * reports location once until that succeeds, and checks for an app update. submitToken sends a
 * token and ignores the result either way.
 */
public class StartupHelper {
    Activity activity;
    public void start(Activity activity) {
        this.activity = activity;
        recordFirstEnter();
        // Both start methods use the activity field set just above, so it must be assigned first.
        checkFirstLaunch();

        // Passing false skips the 24-hour interval rule, so any response with a download URL can
        // open the update screen.
        new UpdateChecker().check(false, activity);
    }

    public void submitToken(String token) {
        WeatherApi api = new WeatherApi();
        api.submitToken(token, new BaseObserver<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {

            }

            @Override
            public void onError(ApiError e) {

            }
        });
    }

    /**
     * 记录进入时的版本号，版本升级后重新设置快捷方式
     */
    private void recordFirstEnter() {
        // On a fresh install, the stored value defaults to 0, so 0 < versionCode and the shortcuts
        // are rebuilt.
        int versionCode = AppUtils.getVersionCode(this.activity);
        int enterVersion = PreferenceHelper.getIntOrDefault(this.activity, "KEY_FIRST_ENTER", 0);
        if (enterVersion < versionCode) {
            // AppConfig.VERSION_CODE is stored, so the block runs again only after the version
            // goes up.
            PreferenceHelper.setInt(this.activity, "KEY_FIRST_ENTER", AppConfig.VERSION_CODE);
            ShortcutHelper.removeShortcut(this.activity);
            // This is the same comparison as the enclosing condition, so it passes true inside
            // this branch.
            ShortcutHelper.setEnabled(enterVersion < AppUtils.getVersionCode(this.activity));
            ShortcutHelper.initShortcut(this.activity);
        }

    }

    private void checkFirstLaunch() {
        // The flag defaults to true and is cleared only when the report succeeds, so a failed
        // report is retried on the next start.
        boolean isFirst = PreferenceHelper.getBooleanOrDefault(activity, "KEY_FIRST", true);
        if (isFirst) {
            WeatherApi api = new WeatherApi();
            api.reportLocation(new BaseObserver<BaseResponse<String>>() {
                @Override
                public void onSuccess(BaseResponse<String> response) {
                    PreferenceHelper.setBoolean(activity, "KEY_FIRST", false);

                }

                @Override
                public void onError(ApiError e) {

                }
            });
        }
    }

}
