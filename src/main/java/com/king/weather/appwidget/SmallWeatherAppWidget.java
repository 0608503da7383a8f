package com.king.weather.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.RemoteViews;

import com.king.common.ui.util.ThreadUtils;
import com.king.weather.R;
import com.king.weather.appwidget.service.WeatherAppWidgetService;
import com.king.weather.display.DateTimeUtil;
import com.king.weather.display.Navigator;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Small widget that keeps its time text current through a timer and a time-change receiver, and
 * its weather through a repeating alarm that starts the widget service.
 */
public class SmallWeatherAppWidget extends AppWidgetProvider {
    IntentFilter filter;
    static TimeTickReceiver receiver;
    PendingIntent alarmIntent=null;
    static Timer timer;

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);

    }


    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("caicai", "onUpdate");
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather_small);
        // One second after each update, broadcasts the custom APPWIDGET_UPDATETIME action.
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(new Intent("android.appwidget.action.APPWIDGET_UPDATETIME"));
            }
        }, 1000);
        // Allows one timer for all provider instances (each broadcast gets a new one). onDeleted
        // clears it so a later update can start a new one.
        if (timer == null) {
            timer = new Timer();

            // Starts at once and repeats every 1000 ms, posting the text change of every small widget
            // to the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RemoteViews timeViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather_small);
                            timeViews.setTextViewText(R.id.widget_time, DateTimeUtil.formatRelativeTime(context, System.currentTimeMillis() / 1000));
                            AppWidgetManager manager = AppWidgetManager.getInstance(context);
                            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(new ComponentName(context, SmallWeatherAppWidget.class)), timeViews);
                        }
                    });
                }
            }, 0, 1000);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // Zeroing minute, second and millisecond gives the start of the current hour, which is
        // already past, so the alarm fires at once.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(context, WeatherAppWidgetService.class);
        // Built once per provider instance and reused by later updates.
        if(alarmIntent==null){
            alarmIntent= PendingIntent.getService(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // RTC does not wake the device; the repeat interval is 1000 ms.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTime()
                .getTime(), 1000, alarmIntent);
        remoteViews.setTextViewText(R.id.widget_time, DateTimeUtil.formatRelativeTime(context, System.currentTimeMillis() / 1000));
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

    }

    @Override
    public void onEnabled(Context context) {
        Log.i("caicai", "onEnabled");
        Navigator.startWeatherAppWidgetService(context);
        filter = new IntentFilter();
        // ACTION_TIME_TICK reaches only receivers registered in code, not ones declared in the
        // manifest, so it is registered here, on the application context: the context a receiver
        // is handed may not register receivers.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        receiver = new TimeTickReceiver();
        context.getApplicationContext().registerReceiver(receiver, filter);

    }


    @Override
    public void onDisabled(Context context) {
        Log.i("caicai", "onDisabled");
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getService(context, 0, new Intent(context, WeatherAppWidgetService.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (timer != null) {
            timer.cancel();
        }
        // Nulled so the next onUpdate creates a new timer.
        timer = null;
    }

    class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.i("caicai", "onReceive");
            // The filter from onEnabled admits only these three actions.
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                case Intent.ACTION_TIME_CHANGED:
                case Intent.ACTION_TIMEZONE_CHANGED:
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Builds fresh views on each tick, sets the time from epoch seconds
                            // and sends it to every small widget.
                            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_weather_small);
                            remoteViews.setTextViewText(R.id.widget_time,
                                    DateTimeUtil.formatRelativeTime(context, System.currentTimeMillis() / 1000));
                            AppWidgetManager manager = AppWidgetManager.getInstance(context);
                            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(new ComponentName(context, SmallWeatherAppWidget.class)), remoteViews);

                        }
                    });
                    break;
            }
        }
    }
}
