/*
 * Turns a pushed message into a system notification, and only for the categories it knows. Each
 * known category builds the intent to open: 10018 and 10019 open the splash or main screen, 10020
 * and 10024 open the alert screen with one alert built from the message, and 10023 opens a web
 * page. Each of these except 10023 also logs an analytics event. Any other category gets no
 * intent, so no notification is shown. The category serves as both the request code and the
 * notification id.
 */
package com.king.weather.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.main.MainActivity;
import com.king.weather.main.alert.AlertActivity;
import com.king.weather.net.entity.MessageDataEntity;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.splash.SplashActivity;
import com.king.weather.web.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NotificationHelper {
    public NotificationCompat.Builder buildNotification(MessageDataEntity message) {
        // The builder uses the application context, not the caller's context, so it does not
        // depend on the caller's lifecycle.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(WeatherApplication.getContext());
        builder.setContentTitle(message.title)
                .setContentText(message.body)
                .setTicker(message.title)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher);
        return builder;
    }

    public void showNotification(Context context, MessageDataEntity message) {
        Intent intent = null;
        // A null intent after this switch means the category is unknown, and showNotification then
        // returns without notifying.
        switch (message.category) {

            case 10018:
                MobclickAgent.onEvent(WeatherApplication.getContext(), "10032");
                // Send the user through the splash screen if the app is not running, and straight
                // to the main screen if it is.
                if (!WeatherApplication.isAppRunning())
                    intent = new Intent(context, SplashActivity.class);
                else {
                    intent = new Intent(context, MainActivity.class);
                }

                break;
            case 10019:
                MobclickAgent.onEvent(WeatherApplication.getContext(), "10033");
                if (!WeatherApplication.isAppRunning())
                    intent = new Intent(context, SplashActivity.class);
                else {
                    intent = new Intent(context, MainActivity.class);
                }
                break;
            case 10020:
            case 10024:

                MobclickAgent.onEvent(WeatherApplication.getContext(), "10034");
                // The alert screen takes a list, so the message becomes a one-item list: body
                // becomes Description, title becomes Title, timestamp becomes Pubtimestamp.
                ArrayList<WeatherDataEntity.AlertData> alerts = new ArrayList<>();
                WeatherDataEntity.AlertData alert = new WeatherDataEntity.AlertData();
                alert.Description = message.body;
                alert.Title = message.title;
                alert.Pubtimestamp = message.timestamp;
                alerts.add(alert);
                intent = new Intent(context, AlertActivity.class);
                intent.putExtra("EXTRA_ALERT_DATA", alerts);
                // EXTRA_IS_FORM_NOTIFY tells the opened screen that it was started from a
                // notification.
                intent.putExtra("EXTRA_IS_FORM_NOTIFY", true);
                break;
            case 10023:
                intent = new Intent(context, WebViewActivity.class);
                // The web screen gets the message's href as its URL and its title as the page
                // title.
                intent.putExtra("URL", message.href);
                intent.putExtra("TITLE", message.title);
                intent.putExtra("EXTRA_IS_FORM_NOTIFY", true);
                break;
            default:
                break;
        }
        if (intent != null) {

            // The activity is started from the notification, outside any activity task, so it
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationCompat.Builder builder = buildNotification(message);
            NotificationManager manager = (NotificationManager) WeatherApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The category is the request code, as it is the notification id: a later message
            // updates the extras only of the pending intent of its own category's notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(WeatherApplication.getContext(), message.category, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            

            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // Assigning the flags field replaces every flag the builder set with auto-cancel
            // alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // A message with the same category replaces the notification already shown for that
            // category.
            manager.notify(message.category, notification);
        }
    }
}
