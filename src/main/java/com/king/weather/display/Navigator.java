/*
 * Starts the app's screens and the widget service from a Context and packs each screen's inputs
 * into Intent extras. Each method builds one explicit Intent and fires it at once, and nothing is
 * kept between calls. Extras sit under fixed string keys, so any reader has to use the same
 * literals. The entity types must stay parcelable or serializable for an Intent to carry them.
 * installApk differs from the rest: it starts through the application instance instead of a
 * caller's context.
 */
package com.king.weather.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.king.weather.WeatherApplication;
import com.king.weather.appwidget.service.WeatherAppWidgetService;
import com.king.weather.city.CityManagerActivity;
import com.king.weather.city.search.CitySearchActivity;
import com.king.weather.main.MainActivity;
import com.king.weather.main.alert.AlertActivity;
import com.king.weather.main.life.LifeWeatherActivity;
import com.king.weather.net.entity.CityWeatherEntity;
import com.king.weather.net.entity.UpdateEntity;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.settings.AboutActivity;
import com.king.weather.settings.CompanySettingsActivity;
import com.king.weather.settings.LanguageSettingsActivity;
import com.king.weather.settings.SettingsActivity;
import com.king.weather.settings.push.PushSettingsActivity;
import com.king.weather.settings.update.UpdateSelfActivity;
import com.king.weather.web.WebViewActivity;

import java.io.File;
import java.util.ArrayList;

public class Navigator {

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // setFlags replaces any existing flags. CLEAR_TOP finishes the activities above an
        // existing MainActivity in the task and brings it forward instead of stacking another
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startCityManagerActivity(Context context) {
        Intent intent = new Intent(context, CityManagerActivity.class);
        context.startActivity(intent);
    }

    public static void startCitySearchActivity(Context context, boolean hasLocation, CityWeatherEntity.CityEntity data) {
        Intent intent = new Intent(context, CitySearchActivity.class);
        intent.putExtra("EXTRA_HAS_LOCATION", hasLocation);
        intent.putExtra("EXTRA_DATA", data);
        context.startActivity(intent);
    }

    public static void startAlertActivity(Context context, ArrayList<WeatherDataEntity.AlertData> data, boolean isFormNotifiaction) {
        Intent intent = new Intent(context, AlertActivity.class);
        // An ArrayList goes through the Serializable overload of putExtra, so each AlertData must
        // be serializable as well.
        intent.putExtra("EXTRA_ALERT_DATA", data);
        intent.putExtra("EXTRA_IS_FORM_NOTIFY", isFormNotifiaction);
        context.startActivity(intent);
    }

    public static void startLifeWeatherActivity(Context context, int index, WeatherDataEntity.ChannelData data,String skycon) {
        Intent intent = new Intent(context, LifeWeatherActivity.class);
        intent.putExtra("EXTRA_LIFE_DATA", data);
        intent.putExtra("EXTRA_SEQUENCE", index);
        intent.putExtra("EXTRA_SKYCON", skycon);
        context.startActivity(intent);
    }

    public static void startWebViewActivity(Context context, String url, String title, boolean isFormNotifiaction) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("EXTRA_IS_FORM_NOTIFY", isFormNotifiaction);
        // NEW_TASK lets this start from a non-Activity context such as a service or receiver.
        // CLEAR_TOP reuses an existing web view screen by clearing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startSettingsActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    public static void startCompanySettingsActivity(Context context) {
        Intent intent = new Intent(context, CompanySettingsActivity.class);
        context.startActivity(intent);
    }

    public static void startPushSettingsActivity(Context context) {
        Intent intent = new Intent(context, PushSettingsActivity.class);
        context.startActivity(intent);
    }

    public static void startLanguageSettingsActivity(Context context) {
        Intent intent = new Intent(context, LanguageSettingsActivity.class);
        context.startActivity(intent);
    }

    public static void startWeatherAppWidgetService(Context context) {
        Intent intent = new Intent(context, WeatherAppWidgetService.class);
        // Uses startService rather than startActivity because the target is a Service.
        context.startService(intent);
    }

    public static void startAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity rather than a Context because overridePendingTransition exists only on
     * Activity.
     */
    public static void startSelfUpdateActivity(Activity context, UpdateEntity updateEntity) {
        Intent intent = new Intent(context, UpdateSelfActivity.class);
        intent.putExtra("EXTRA_UPDATE_DATA", updateEntity);
        context.startActivity(intent);
        // Passing 0, 0 turns off the enter and exit animations. The call must follow startActivity
        // to apply to this launch.
        context.overridePendingTransition(0, 0);
    }

    public static void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // The application context is not an Activity, so NEW_TASK is needed for startActivity to
        // succeed from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WeatherApplication.getInstance().startActivity(intent);
    }
}
