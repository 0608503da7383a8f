/*
 * Shows an hourly air-quality strip. setDailyData takes the hourly list from a WeatherDataEntity
 * and picks a chart scale of 100 or 300 from the highest AQI. It then passes the list to the
 * scrolling container, its AQI chart and its wind row. Finally it walks the container's per-hour
 * child views in order and fills each one's PM2.5 badge, Beaufort wind level and time label from
 * the hourly entry at the same index. init must inflate and bind the layout before setDailyData
 * runs.
 */
package com.king.weather.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.king.weather.R;
import com.king.weather.display.DateTimeUtil;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.ui.widget.weather.AQIHourlyChart;
import com.king.weather.ui.widget.weather.ScrollAQIHourlyWeatherView;
import com.king.weather.ui.widget.weather.WindHourlyView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AQIWeatherView extends FrameLayout {

    Context mContext;

    View mView;
    @BindView(R.id.daily_aqi)
    ScrollAQIHourlyWeatherView mWeatherView;
    AQIHourlyChart mAQIChart;
    WindHourlyView mWindHourlyView;
    @BindView(R.id.daily_aqi_max)
    TextView mAqiMax;

    public AQIWeatherView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AQIWeatherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mView = View.inflate(mContext, R.layout.view_aqiweather, null);
        // ButterKnife.bind fills the @BindView fields from mView, so mWeatherView and mAqiMax are
        // only set after this call.
        ButterKnife.bind(this, mView);
        addView(mView);
    }


    public void setDailyData(WeatherDataEntity dailyData) {
        int aqiMax = getMaxAQI(dailyData.hourly.list);
        // The scale stays at 100 unless the truncated maximum is above it. A max AQI of 100.9
        // truncates to 100 and keeps 100, while 150 switches the scale to 300.
        int aqiMaxLevel = 100;
        if (aqiMax > aqiMaxLevel) {
            aqiMaxLevel = 300;
        }
        mAqiMax.setText(aqiMaxLevel + "");
        mWeatherView.setDatas(dailyData.hourly.list);
        // The chart and wind row are fetched from the container after its setDatas call, and each
        // gets the same hourly list; only the chart also gets the scale.
        mAQIChart = mWeatherView.getAQIHourlyChart();
        mAQIChart.setDatas(dailyData.hourly.list, aqiMaxLevel);
        mWindHourlyView = mWeatherView.getWindHourlyView();
        mWindHourlyView.setDatas(dailyData.hourly.list);

        List<View> childViews = mWeatherView.getAllViews();
        // Child views and hourly entries are paired by index, so the list must hold at least as
        // many entries as the container has child views.
        for (int i = 0; i < childViews.size(); i++) {
            View childView = childViews.get(i);
            WeatherDataEntity.HourlyListData hourlyData = dailyData.hourly.list.get(i);
            TextView aqiTextView = childView.findViewById(R.id.aqi_pm);
            TextView windSizeView = childView.findViewById(R.id.aqi_wind);
            TextView timeView = childView.findViewById(R.id.aqi_time);
            aqiTextView.setText((int) hourlyData.pm25 + "");
            if (i == 0) {
                // Only the first hour gets the highlighted badge; later hours use the normal icon
                // for their PM2.5 value, truncated to int.
                aqiTextView.setBackgroundResource(WeatherFormatter.getPmHighlightedIconRes((int) hourlyData.pm25));
            } else {
                aqiTextView.setBackgroundResource(WeatherFormatter.getPmIconRes((int) hourlyData.pm25));
            }
            windSizeView.setText(mContext.getString(R.string.wind_size, WeatherFormatter.getBeaufortScale(hourlyData.windSpeed) + ""));
            timeView.setText(i % 2 == 0 ? "" : DateTimeUtil.formatRelativeTime(mContext, hourlyData.time));//每2小时显示时间
        }

    }

    /**
     * A null or empty list returns 0, which keeps the chart scale at 100.
     */
    private int getMaxAQI(List<WeatherDataEntity.HourlyListData> list) {
        if (list != null && list.size() > 0) {
            // Collections.max with AQIComparator walks the whole list and returns the entry with
            // the largest aqi, whose value is then truncated to int.
            WeatherDataEntity.HourlyListData aqiHourly = Collections.max(list, new AQIComparator());
            return (int) aqiHourly.aqi;
        }
        return 0;
    }

    /**
     * Orders hourly entries by their aqi field alone, returning -1, 0 or 1.
     */
    private static class AQIComparator implements Comparator<WeatherDataEntity.HourlyListData> {
        @Override
        public int compare(WeatherDataEntity.HourlyListData d1, WeatherDataEntity.HourlyListData d2) {
            if (d1.aqi == d2.aqi) {
                return 0;
            }
            return d1.aqi > d2.aqi ? 1 : -1;
        }
    }
}
