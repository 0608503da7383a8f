/*
 * Shows a horizontally scrolling forecast of daily weather. setDailyData keeps the entity and
 * passes its daily list to the scrolling container and its chart. It then fills each day's child
 * view with weekday, date, day and night weather text and icons, wind, and an air-quality badge. A
 * bus subscription made in init calls setDailyData again with the kept entity whenever an event
 * keyed on WeatherFrgment arrives, so setDailyData runs repeatedly on the same data. setAirLevel
 * maps an AQI value to a label and a badge shape.
 */
package com.king.weather.ui.widget;

import io.reactivex.functions.Consumer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.king.common.bus.EventBus;
import com.king.common.ui.util.DensityUtils;
import com.king.weather.R;
import com.king.weather.bean.WeatherBean;
import com.king.weather.display.DateTimeUtil;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.main.weather.WeatherFrgment;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.ui.widget.weather.FutureDaysChart;
import com.king.weather.ui.widget.weather.ScrollFutureDaysWeatherView;

import java.util.List;

public class DailyWeatherView extends RelativeLayout {

    Context mContext;

    View mView;
    @BindView(R.id.sfdwv)
    ScrollFutureDaysWeatherView scrollFutureDaysWeatherView;
    @BindView(R.id.scrollview)
    HorizontalScrollView scrollView;

    FutureDaysChart futureDaysChart;

    public DailyWeatherView(Context context) {
        super(context);
        init(context);
    }

    public DailyWeatherView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mView = View.inflate(context, R.layout.view_dailyweather, null);
        ButterKnife.bind(this, mView);
        addView(mView);

        scrollFutureDaysWeatherView = mView.findViewById(R.id.sfdwv);
        // Redraw with the last data whenever the weather screen posts an update
        EventBus.getInstance().subscribe(WeatherFrgment.class, new Consumer<WeatherBean>() {
            @Override
            public void accept(WeatherBean weatherBean) throws Exception {
                // No redraw happens until setDailyData has stored an entity at least once.
                if (mDataEntity != null) {
                    setDailyData(mDataEntity);
                }
            }
        });

    }

    /**
     * The last entity passed to setDailyData, which the bus subscriber reuses.
     */
    WeatherDataEntity mDataEntity;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setDailyData(WeatherDataEntity dailyData) {
        this.mDataEntity = dailyData;
        scrollFutureDaysWeatherView.setDatas(dailyData.daily);
        // Only the first day's aqi decides the height. When it is exactly 0, the scroll area is
        // set to 428 dp converted to pixels. A non-null daily list must have at least one entry,
        // since get(0) is read.
        if (dailyData.daily != null && dailyData.daily.get(0).aqi == 0.0f) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(428.0f);
            scrollView.setLayoutParams(layoutParams);
        }
        // The chart is fetched from the container after its setDatas call and gets the same daily
        // list.
        futureDaysChart = scrollFutureDaysWeatherView.getSevenDaysChart();
        futureDaysChart.setDatas(dailyData.daily);

        List<View> childViews = scrollFutureDaysWeatherView.getAllViews();
        // Child views and daily entries are paired by index, so daily must have an entry for every
        // child view.
        for (int i = 0; i < childViews.size(); i++) {
            View childView = childViews.get(i);
            TextView weekView = childView.findViewById(R.id.tv_week);
            TextView dateView = childView.findViewById(R.id.tv_date);
            TextView dayView = childView.findViewById(R.id.tv_day_weather);
            TextView nightView = childView.findViewById(R.id.tv_night_weather);
            TextView windOriView = childView.findViewById(R.id.tv_wind_ori);
            TextView windSizeView = childView.findViewById(R.id.tv_wind_level);
            ImageView dayIconView = childView.findViewById(R.id.iv_day_weather);
            ImageView nightIconView = childView.findViewById(R.id.iv_night_weather);
            TextView levelView = childView.findViewById(R.id.tv_air_level);

            WeatherDataEntity.DailyData dayData = dailyData.daily.get(i);
            weekView.setText(DateTimeUtil.formatWeekday(mContext, dayData.time));
            dateView.setText(DateTimeUtil.formatMonthDay(dayData.time));
            dayView.setText(mContext.getString(WeatherFormatter.getWeatherTextRes(dayData.uppic)));
            nightView.setText(mContext.getString(WeatherFormatter.getWeatherTextRes(dayData.downpic)));
            windOriView.setText(mContext.getString(WeatherFormatter.getWindDirectionRes(dayData.windDirection)));
            windSizeView.setText(WeatherFormatter.formatWindSpeed(mContext, dayData.windSpeed));

            // A resource id of 0 means the icon is not yet resolved. The id is computed once and
            // written back into the entity, so the redraw from the bus reuses it.
            if (dayData.upResid == 0) {
                dayData.upResid = WeatherFormatter.getWeatherHourlyIconRes(dayData.uppic);
            }
            dayIconView.setImageResource(dayData.upResid);
            if (dayData.downResid == 0) {
                dayData.downResid = WeatherFormatter.getWeatherHourlyIconRes(dayData.downpic);
            }
            nightIconView.setImageResource(dayData.downResid);
            // A day with aqi 0 hides its badge, but setAirLevel still fills it and puts 0 in the
            // good band.
            levelView.setVisibility(dayData.aqi == 0 ? View.GONE : View.VISIBLE);
            setAirLevel(levelView, dayData.aqi);
        }
    }

    /**
     * Bands are 0 to 50 good, 51 to 100 normal and above 100 bad; 75 gives normal and 101 gives
     * bad. Values in no band fall to good, such as a negative AQI or 50.5, which is above 50 but
     * below 51.
     */
    public void setAirLevel(TextView textView, float aqi) {
        if (aqi >= 0 && aqi <= 50) {
            textView.setText(R.string.weather_good);
            textView.setBackgroundResource(R.drawable.best_level_shape);
        } else if (aqi >= 51 && aqi <= 100) {
            textView.setText(R.string.weather_normal);
            textView.setBackgroundResource(R.drawable.good_level_shape);
        } else if (aqi > 100) {
            textView.setText(R.string.weather_bad);
            textView.setBackgroundResource(R.drawable.big_level_shape);
        } else {
            textView.setText(R.string.weather_good);
            textView.setBackgroundResource(R.drawable.best_level_shape);
        }
    }
}
