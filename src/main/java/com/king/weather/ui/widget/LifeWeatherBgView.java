package com.king.weather.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Background of the life index screen. It picks its colour the same way as WeatherBgView; the
 * screen passes it the index suggestion key, which is no weather code and so gives the clear
 * background.
 */
public class LifeWeatherBgView extends WeatherBgView {

    public LifeWeatherBgView(Context context) {
        super(context);
    }

    public LifeWeatherBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
