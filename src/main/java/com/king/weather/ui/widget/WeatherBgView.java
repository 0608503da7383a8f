package com.king.weather.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.king.weather.display.WeatherFormatter;

/**
 * Container of a weather page. Its background colour follows the current weather code, and the
 * page content is added into it once the data is shown.
 */
public class WeatherBgView extends FrameLayout {

    public WeatherBgView(Context context) {
        super(context);
    }

    public WeatherBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unknown codes get the clear background; a null code throws in WeatherFormatter's switch.
     */
    public void setSkycon(String skycon) {
        setBackgroundResource(WeatherFormatter.getWeatherBackgroundColor(skycon));
    }
}
