package com.king.weather.ui.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.king.weather.display.WeatherFormatter;
import com.king.weather.net.entity.WeatherDataEntity;

import java.util.List;

/**
 * Hourly wind row: one wind direction icon per hourly entry, centred in a
 * ScrollAQIHourlyWeatherView.ITEM_WIDTH dp column and VIEW_HEIGHT dp tall.
 */
public class WindHourlyView extends View {

    public static final int VIEW_HEIGHT = 30;
    /**
     * Side of each icon in dp.
     */
    private static final int ICON_SIZE = 14;

    private Context mContext;
    private List<WeatherDataEntity.HourlyListData> datas;

    public WindHourlyView(Context context) {
        this(context, null);
    }

    public WindHourlyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The size requested afterwards follows the list size, so a null list throws here.
     */
    public void setDatas(List<WeatherDataEntity.HourlyListData> datas) {
        this.datas = datas;
        requestLayout();
        postInvalidate();
    }

    /**
     * Width is one column per entry and height is VIEW_HEIGHT dp; both ignore the specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = datas == null ? 0 : datas.size();
        float itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ScrollAQIHourlyWeatherView.ITEM_WIDTH, getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, VIEW_HEIGHT, getResources().getDisplayMetrics());
        setMeasuredDimension((int) (itemWidth * size), (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (datas == null || datas.size() == 0) {
            return;
        }
        float itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ScrollAQIHourlyWeatherView.ITEM_WIDTH, getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, VIEW_HEIGHT, getResources().getDisplayMetrics());
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE, getResources().getDisplayMetrics());
        int top = (int) (height - iconSize) / 2;
        for (int i = 0; i < datas.size(); i++) {
            // For example, with 30dp columns at density 2 the icon of entry 1 is centred at 90px.
            int left = (int) (itemWidth / 2 + i * itemWidth) - iconSize / 2;
            Drawable icon = ContextCompat.getDrawable(mContext, WeatherFormatter.getWindDirectionIconRes(datas.get(i).windDirection));
            icon.setBounds(left, top, left + iconSize, top + iconSize);
            icon.draw(canvas);
        }
    }
}
