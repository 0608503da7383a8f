/*
 * Builds the views of the big home-screen widget and pushes them to each of its widget ids. Each
 * update writes the current relative time and wires three taps: the whole layout opens the app,
 * the hour and minute views open the system data-roaming settings, and the refresh view starts the
 * widget service. When the first instance is added, the service is started; removing the last one
 * does nothing.
 */
package com.king.weather.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.appwidget.service.WeatherAppWidgetService;
import com.king.weather.display.DateTimeUtil;
import com.king.weather.display.Navigator;
import com.king.weather.main.MainActivity;
import com.king.weather.splash.SplashActivity;

public class BigWeatherAppWidget extends AppWidgetProvider {

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather_big);
        // The time comes from the current epoch seconds (millis / 1000), so it is correct only as
        // of this update.
        remoteViews.setTextViewText(R.id.widget_time, DateTimeUtil.formatRelativeTime(context, System.currentTimeMillis() / 1000));
        Intent intent = null;
        // Whether the app is running is checked now and fixed into the pending intent, so a later
        // tap opens the screen chosen at update time.
        if (WeatherApplication.isAppRunning())
            intent = new Intent(context, MainActivity.class);
        else {
            intent = new Intent(context, SplashActivity.class);
        }
        PendingIntent openAppPendingIntent = PendingIntent.getActivity(context, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, openAppPendingIntent);

        Intent roamingSettingsIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        // Request codes 200, 210 and 220 keep the three pending intents apart.
        PendingIntent roamingSettingsPendingIntent = PendingIntent.getActivity(context, 210, roamingSettingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The hour and minute views share one pending intent, so tapping either opens the same
        // settings screen.
        remoteViews.setOnClickPendingIntent(R.id.widget_hour, roamingSettingsPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.widget_min, roamingSettingsPendingIntent);
        Intent serviceIntent = new Intent(context, WeatherAppWidgetService.class);
        // getService makes the refresh tap start WeatherAppWidgetService directly, without opening
        // any activity.
        PendingIntent refreshPendingIntent = PendingIntent.getService(context, 220, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_refresh, refreshPendingIntent);


        // updateAppWidget replaces this widget's whole view set, so every click binding must be
        // set again on each update.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets its own full rebuild; an empty array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }

    }

    @Override
    public void onEnabled(Context context) {
        Navigator.startWeatherAppWidgetService(context);
    }

    @Override
    public void onDisabled(Context context) {

    }
}
