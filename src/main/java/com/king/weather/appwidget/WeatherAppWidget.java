/*
 * Builds the plain weather widget, whose only behaviour is a tap on the whole layout that opens
 * the app. Each widget id gets its own update. When the first instance is added, the widget
 * service is started; removing the last one does nothing.
 */
package com.king.weather.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.display.Navigator;
import com.king.weather.main.MainActivity;
import com.king.weather.splash.SplashActivity;

public class WeatherAppWidget extends AppWidgetProvider {
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather);
        Intent intent = null;
        // The target is chosen when the widget updates: MainActivity if the app is running,
        // SplashActivity if not.
        if (WeatherApplication.isAppRunning())
            intent = new Intent(context, MainActivity.class);
        else {
            intent = new Intent(context, SplashActivity.class);
        }
        // Request code 200 matches the other widgets' open-app intents. FLAG_UPDATE_CURRENT
        // refreshes an existing matching pending intent instead of creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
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
