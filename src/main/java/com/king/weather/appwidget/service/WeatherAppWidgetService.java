/*
 * Refreshes the home-screen weather widgets: each start asks WidgetDataLoader for data, and its
 * callback writes city, temperature, sky text and icon into the placed widgets of all four
 * provider classes before stopping. The service stays alive until one of the two callbacks calls
 * stopSelf(startId). Passing startId means only the latest start stops the service, so an older
 * start finishing first does not end a newer load. START_NOT_STICKY keeps the system from
 * recreating the service if it is killed before a callback runs.
 */
package com.king.weather.appwidget.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.king.weather.R;
import com.king.weather.appwidget.BigWeatherAppWidget;
import com.king.weather.appwidget.MiddleWeatherAppWidget;
import com.king.weather.appwidget.SmallWeatherAppWidget;
import com.king.weather.appwidget.WeatherAppWidget;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.net.entity.WeatherWidgetDataEntity;
import com.king.weather.support.WidgetDataLoader;

/**
 * Loads the widget weather once per start, writes it into every placed widget of the four
 * providers and stops.
 */
public class WeatherAppWidgetService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Both outcomes end in stopSelf, so the service never outlives the load it began.
        WidgetDataLoader.getInstance().load(new WidgetDataLoader.LoadCallback() {
            @Override
            public void onSuccess(WeatherWidgetDataEntity data) {
                // One data object fills all four providers; each has its own layout, but all are
                // addressed with the same view ids below.
                updateWidgets(WeatherAppWidget.class, R.layout.appwidget_weather, data);
                updateWidgets(SmallWeatherAppWidget.class, R.layout.appwidget_weather_small, data);
                updateWidgets(MiddleWeatherAppWidget.class, R.layout.appwidget_weather_middle, data);
                updateWidgets(BigWeatherAppWidget.class, R.layout.appwidget_weather_big, data);
                stopSelf(startId);
            }

            @Override
            public void onError() {
                // On failure nothing is written, so the widgets keep their previous content.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * A partial update changes only the weather views, so the tap targets the providers set stay.
     */
    private void updateWidgets(Class<?> provider, int layoutId, WeatherWidgetDataEntity data) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Ids of every placed widget of this provider; when none is placed the array is empty.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, provider));
        RemoteViews remoteViews = new RemoteViews(getPackageName(), layoutId);
        remoteViews.setTextViewText(R.id.widget_city, data.city);
        remoteViews.setTextViewText(R.id.widget_temperature, WeatherFormatter.formatTemperature(data.temperature));
        // skycon is mapped by WeatherFormatter to a string resource here and to an icon resource
        // on the next line.
        remoteViews.setTextViewText(R.id.widget_skycon, getString(WeatherFormatter.getWeatherTextRes(data.skycon)));
        remoteViews.setImageViewResource(R.id.widget_icon, WeatherFormatter.getWeatherIconRes(data.skycon));
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
    }
}
