/*
 * Assigns WeatherFrgment's WeatherBgView from its root view and clears that field on unbind.
 */
package com.king.weather.main.weather;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;
import com.king.weather.ui.widget.WeatherBgView;

/**
 * Binds WeatherFrgment's weather background; the rest of its views are looked up in initView.
 */
public class WeatherFrgment_ViewBinding implements Unbinder {
    private WeatherFrgment target;

    @UiThread
    public WeatherFrgment_ViewBinding(WeatherFrgment target, View source) {
        this.target = target;

        // Throws IllegalStateException if the id is missing or the view is not a WeatherBgView.
        target.mWeatherBgView = Utils.findRequiredViewAsType(source, R.id.weather_bg, "field 'mWeatherBgView'", WeatherBgView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherFrgment target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWeatherBgView = null;
    }
}
