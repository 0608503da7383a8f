/*
 * Shows one inflated hourly item per data entry, side by side at 30dp each, with an AQIHourlyChart
 * added as the last child and laid over the items' chart and wind areas. setDatas rebuilds the
 * items and the chart from the list. Before the first call the width is 0 and nothing is placed. A
 * click on an item passes the new position to the chart and swaps the pm icon backgrounds of the
 * old and new items between normal and highlighted. The wind view is created but never added as a
 * child; callers reach it through its getter.
 */
package com.king.weather.ui.widget.weather;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.king.weather.R;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.net.entity.WeatherDataEntity;

import java.util.ArrayList;
import java.util.List;

public class ScrollAQIHourlyWeatherView extends ViewGroup {
    private static final String TAG = "ScrollFutureDaysWeatherView";
    public static final int ITEM_WIDTH = 30;

    /**
     * Static, so every instance shares it and the last setDatas call on any instance sets it.
     */
    public static int hourlys = 15;
    private AQIHourlyChart aqiChart;
    private WindHourlyView windHourlyView;
    private int totalWidth;
    private int itemWidth;
    private int chartHeight;
    private int windChartHeight;

    private Context mContext;
    private List<View> contents;
    private List<WeatherDataEntity.HourlyListData> datas;
    private int mCurPostion = 0; //当前的position

    public ScrollAQIHourlyWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contents = new ArrayList<>();
        mContext = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScrollAQIHourlyWeatherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        contents = new ArrayList<>();
        mContext = context;
    }

    public ScrollAQIHourlyWeatherView(Context context) {
        this(context, null);
    }

    public ScrollAQIHourlyWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        //根据数据的数量计算view的宽度
        hourlys = datas.size();

        // Rebuilding from scratch keeps repeated setDatas calls from stacking old items, and the
        // selection starts again at the first item.
        removeAllViews();
        contents.clear();
        mCurPostion = 0;

        itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_WIDTH, context.getResources().getDisplayMetrics());
        chartHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AQIHourlyChart.CHART_HEIGHT, context.getResources().getDisplayMetrics());

        //风力view高度
        windChartHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WindHourlyView.VIEW_HEIGHT, context.getResources().getDisplayMetrics());
        // For example, 24 entries × 30dp give a 720dp-wide row, which onMeasure reports whatever
        // width the parent offers.
        totalWidth = itemWidth * hourlys;

        //先添加内容试图
        for (int a = 0; a < hourlys; a++) {
            View content = LayoutInflater.from(context).inflate(R.layout.item_aqi_days_weather, null, false);
            //设置高度
            content.findViewById(R.id.view).getLayoutParams().height = chartHeight;
            content.findViewById(R.id.wind_view).getLayoutParams().height = windChartHeight;
            final int position = a;
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // aqiChart is assigned after this loop, but it is already set by the time a
                    // click can arrive.
                    aqiChart.setCurPostion(position);

                    //将原始背景去掉
                    View oldItem = contents.get(mCurPostion);
                    oldItem.findViewById(R.id.aqi_pm).setBackgroundResource(WeatherFormatter.getPmIconRes((int) datas.get(mCurPostion).pm25));
                    //将选中的item加亮
                    View newItem = contents.get(position);
                    newItem.findViewById(R.id.aqi_pm).setBackgroundResource(WeatherFormatter.getPmHighlightedIconRes((int) datas.get(position).pm25));
                    mCurPostion = position;
                }
            });

            //添加到view中
            contents.add(content);

            ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(content, contentParams);
        }
        //添加图表
        aqiChart = new AQIHourlyChart(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(totalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(aqiChart, params);
        //创建风力view（不添加到布局中）
        windHourlyView = new WindHourlyView(context);
    }

    public List<View> getAllViews() {
        return contents;
    }

    public void setDatas(List<WeatherDataEntity.HourlyListData> datas) {
        this.datas = datas;
        init(mContext);
    }

    public AQIHourlyChart getAQIHourlyChart() {
        return aqiChart;
    }

    public WindHourlyView getWindHourlyView() {
        return windHourlyView;
    }

    /**
     * Width ignores the spec and is 0 before setDatas. Height is that of the tallest visible
     * child, because the items sit side by side and the chart lies over them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int height = 0;
        for (int a = 0; a < childCount; a++) {
            View child = getChildAt(a);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(totalWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The last child is the chart, so this loop places only the item views.
        int childCount = getChildCount() - 1;
        int left = 0;

        //先将所有内容view布局
        for (int a = 0; a < childCount; a++) {
            View child = getChildAt(a);
            if (child.getVisibility() == GONE) continue;
            //设置布局
            int right = (0 + child.getMeasuredWidth()) + left;
            int bottom = child.getMeasuredHeight();
            child.layout(left, 0, right, bottom);

            // Items step by itemWidth from x 0 at top 0; a GONE item does not advance left, so the
            // following items shift into its slot.
            left += itemWidth;
        }
        // With no items (before setDatas, or an empty list) there is no chart area to place.
        if (contents.isEmpty()) return;
        //将最后添加的图表view放到内容view的图表区域
        int chartTop = contents.get(0).findViewById(R.id.view).getTop();
        // The chart covers the chart area plus the wind area below it, across the full measured
        // width.
        int windBottom = chartTop + chartHeight + windChartHeight;
        View chartView = getChildAt(getChildCount() - 1);
        chartView.layout(0, chartTop, getMeasuredWidth(), windBottom);
    }
}
