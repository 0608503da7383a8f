package com.king.weather.support;

import android.content.Context;
import android.util.Log;

import com.king.common.prefs.PreferenceHelper;
import com.king.common.net.interior.ApiExceptions.ApiError;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.weather.WeatherApplication;
import com.king.weather.net.api.WeatherApi;
import com.king.weather.net.entity.WeatherWidgetDataEntity;

/**
 * Lazily created singleton that fetches the widget weather for the saved city and keeps the last
 * successful result for getData.
 */
public class WidgetDataLoader {
    private WeatherWidgetDataEntity data;
    /**
     * volatile, together with the second null check inside the lock, makes every thread get the
     * one instance.
     */
    private static volatile WidgetDataLoader instance;

    public static WidgetDataLoader getInstance() {
        if (instance == null) {
            synchronized (WidgetDataLoader.class) {
                if (instance == null) {
                    instance = new WidgetDataLoader();
                }
            }
        }
        return instance;
    }

    public void load(final LoadCallback callback) {
        WeatherApi api = new WeatherApi();
        Context context = WeatherApplication.getContext();
        // The city defaults to 0 when none has been saved.
        int city = PreferenceHelper.getIntOrDefault(context, "KEY_APPWIDGET_CITY", 0);
        api.getWidgetData(city, new BaseObserver<BaseResponse<WeatherWidgetDataEntity>>() {
            @Override
            public void onError(ApiError e) {
                // On error, data keeps the last successful result, or stays null if no request has
                // succeeded yet.
                callback.onError();
            }

            @Override
            public void onSuccess(BaseResponse<WeatherWidgetDataEntity> response) {
                Log.i("caicai", response.getDataJson());
                // data is assigned before the callback runs, so getData called from onSuccess
                // already returns the new value.
                data = response.getData(WeatherWidgetDataEntity.class);
                callback.onSuccess(data);
            }
        });
    }

    public WeatherWidgetDataEntity getData() {
        return data;
    }

    public interface LoadCallback {
        void onSuccess(WeatherWidgetDataEntity data);
        void onError();
    }
}
