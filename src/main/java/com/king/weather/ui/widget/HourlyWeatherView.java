package com.king.weather.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.weather.R;
import com.king.weather.display.DateTimeUtil;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.net.entity.WeatherDataEntity;

/**
 * Hourly forecast row. It scrolls horizontally and shows one column per hourly entry with the
 * hour, the weather icon and the temperature.
 */
public class HourlyWeatherView extends HorizontalScrollView {

    Context mContext;

    LinearLayout mContainer;

    public HourlyWeatherView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HourlyWeatherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(mContext);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    /**
     * Rebuilds the row from data.hourly.list, so repeated calls do not stack old columns. A null
     * list leaves the row empty.
     */
    public void setHourlyData(WeatherDataEntity data) {
        mContainer.removeAllViews();
        if (data.hourly.list == null) {
            return;
        }
        for (WeatherDataEntity.HourlyListData hourlyData : data.hourly.list) {
            // Inflated against the row so the item keeps its fixed column width.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_hourly_weather, mContainer, false);
            TextView timeView = itemView.findViewById(R.id.hourly_time);
            ImageView iconView = itemView.findViewById(R.id.hourly_icon);
            TextView temView = itemView.findViewById(R.id.hourly_tem);
            // Hourly times are in seconds, e.g. 21:00 shows as "21:00".
            timeView.setText(DateTimeUtil.formatHourFromSeconds(hourlyData.time));
            iconView.setImageResource(WeatherFormatter.getWeatherHourlyIconRes(hourlyData.skycon));
            temView.setText(WeatherFormatter.formatTemperatureDegree(hourlyData.temperature));
            mContainer.addView(itemView);
        }
    }
}
