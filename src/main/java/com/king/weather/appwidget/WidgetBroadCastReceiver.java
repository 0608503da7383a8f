/*
 * Starts the widget service on every broadcast it receives, whatever the intent's action.
 */
package com.king.weather.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.king.weather.display.Navigator;

public class WidgetBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("caicai", "onReceive");
        Navigator.startWeatherAppWidgetService(context);
    }
}
