package com.king.weather.support;

import android.app.Activity;
import android.text.TextUtils;

import com.king.common.config.AppConfig;
import com.king.common.base.config.TimeConstants;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.net.HttpClient;
import com.king.common.net.interior.ApiExceptions.ApiError;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.weather.WeatherApplication;
import com.king.weather.display.Navigator;
import com.king.weather.net.entity.UpdateEntity;
import com.king.weather.net.request.ApiRequest;

/**
 * Fetches app/update with the current version code and opens the self-update screen when the
 * response has a download URL and shouldUpdate agrees. Whenever shouldUpdate returns true, it
 * stores the offered version and the current time, and these drive its next decision.
 */
public class UpdateChecker {
    /**
     * Twenty-four hours in milliseconds: the minimum gap between prompts when the interval is
     * checked.
     */
    private static final long updateInterval = TimeConstants.MILLIS_PER_HOUR * 24L;
    private UpdateEntity updateInfo;
    public void check(boolean checkInterval, Activity activity) {
        ApiRequest request = new ApiRequest("app/update");
        request.addExtra("versioncode", AppConfig.VERSION_CODE + "");
        request.buildUrl();
        new HttpClient().get(request, new BaseObserver<BaseResponse<UpdateEntity>>() {
            @Override
            public void onSuccess(BaseResponse<UpdateEntity> response) {
                updateInfo = response.getData(UpdateEntity.class);
                if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getDownurl())
                        && shouldUpdate(updateInfo, checkInterval)) {
                    Navigator.startSelfUpdateActivity(activity,updateInfo);
                }
            }

            @Override
            public void onError(ApiError e) {

            }
        });
    }

    private boolean shouldUpdate(UpdateEntity update, boolean checkInterval) {
        int version = update.getVersion();
        // The stored version defaults to the running version code, so on a first check only a
        // newer server version passes the version test.
        int latest = PreferenceHelper.getIntOrDefault(WeatherApplication.getContext(), "MAIN_VERSION_MYSELT_UPDATE", AppConfig.VERSION_CODE);
        // An isupload value of 1 forces the prompt, whatever the versions or the interval.
        if (update.getIsupload()==1) {
            PreferenceHelper.setInt(WeatherApplication.getContext(), "MAIN_VERSION_MYSELT_UPDATE", version);
            PreferenceHelper.setLong(WeatherApplication.getContext(), "MAIN_REUEST_MYSELT_UPDATE", System.currentTimeMillis());
            return true;
        }
        // Example: stored 5 and offered 6 gives a prompt and stores 6; offered 5 falls through to
        // the rules below.
        if (version > latest) {
            PreferenceHelper.setInt(WeatherApplication.getContext(), "MAIN_VERSION_MYSELT_UPDATE", version);
            PreferenceHelper.setLong(WeatherApplication.getContext(), "MAIN_REUEST_MYSELT_UPDATE", System.currentTimeMillis());
            return true;
        }

        if (checkInterval) {
            long lastChecked = PreferenceHelper.getLongOrDefault(WeatherApplication.getContext(),
                    "MAIN_REUEST_MYSELT_UPDATE", 0L);
            // lastChecked defaults to 0, so the first interval check always passes. With a prompt
            // 10 hours ago it returns false; with one 25 hours ago it returns true.
            if (System.currentTimeMillis() - lastChecked > updateInterval) {
                PreferenceHelper.setInt(WeatherApplication.getContext(), "MAIN_VERSION_MYSELT_UPDATE", version);
                PreferenceHelper.setLong(WeatherApplication.getContext(), "MAIN_REUEST_MYSELT_UPDATE", System.currentTimeMillis());
                return true;
            }
            return false;
        }
        // When the interval is not checked, every response reaching here prompts.
        PreferenceHelper.setInt(WeatherApplication.getContext(), "MAIN_VERSION_MYSELT_UPDATE", version);
        PreferenceHelper.setLong(WeatherApplication.getContext(), "MAIN_REUEST_MYSELT_UPDATE", System.currentTimeMillis());
        return true;
    }
}
