package com.king.weather.ui.widget.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.king.weather.R;
import com.king.weather.net.entity.WeatherDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip with one inflated item per daily entry placed side by side. A FutureDaysChart
 * is overlaid across the chart area of the items. Width is fixed by the data count, not by the
 * parent.
 */
public class ScrollFutureDaysWeatherView extends ViewGroup {
    public static final int ITEM_WIDTH = 60;

    private FutureDaysChart sevenDaysChart;
    private int days;
    private int futureDayTotalWidth;
    private int futureDayItemWidth;
    private int futureDayChartHeight;

    private Context mContext;
    private List<View> contents;
    private List<WeatherDataEntity.DailyData> datas;

    public ScrollFutureDaysWeatherView(Context context) {
        this(context, null);
    }

    public ScrollFutureDaysWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contents = new ArrayList<>();
        mContext = context;
    }

    private void init(Context context) {
        //根据数据的数量计算view的宽度
        days = datas.size();

        // Rebuilding from scratch keeps repeated setDatas calls from stacking old items.
        removeAllViews();
        contents.clear();

        futureDayItemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_WIDTH, context.getResources().getDisplayMetrics());
        futureDayChartHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FutureDaysChart.CHART_HEIGHT, context.getResources().getDisplayMetrics());
        // For example, 7 days × 60dp gives a width of 420dp.
        futureDayTotalWidth = futureDayItemWidth * days;

        //先添加内容视图
        for (int a = 0; a < days; a++) {
            View content = LayoutInflater.from(context).inflate(R.layout.item_future_days_weather, null, false);
            // The empty chart area of each item is as tall as the chart drawn over it.
            content.findViewById(R.id.view).getLayoutParams().height = futureDayChartHeight;
            contents.add(content);

            ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(futureDayItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(content, contentParams);
        }
        //添加图表
        sevenDaysChart = new FutureDaysChart(context);
        // The chart must be the last child, because onLayout treats the last child as the chart.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(futureDayTotalWidth, futureDayChartHeight);
        addView(sevenDaysChart, params);
    }

    public List<View> getAllViews() {
        return contents;
    }

    /**
     * Rebuilds the items and the chart; the chart's data is set by the caller through
     * getSevenDaysChart. A null list throws.
     */
    public void setDatas(List<WeatherDataEntity.DailyData> datas) {
        this.datas = datas;
        init(mContext);
    }

    public FutureDaysChart getSevenDaysChart() {
        return sevenDaysChart;
    }

    /**
     * Width ignores the spec and is 0 before setDatas. Height is that of the tallest item.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int height = 0;
        for (int a = 0; a < childCount; a++) {
            View child = getChildAt(a);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The chart lies over the items, so only the items decide the height.
            if (child != sevenDaysChart) {
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(futureDayTotalWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (contents.isEmpty()) {
            return;
        }
        // The last child is the chart, which is placed separately after this loop.
        int childCount = getChildCount() - 1;
        int left = 0;

        //先将所有内容view布局
        for (int a = 0; a < childCount; a++) {
            View child = getChildAt(a);
            if (child.getVisibility() == GONE) continue;
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            // Each item advances by the fixed item width, not by its measured width.
            left += futureDayItemWidth;
        }
        //将最后添加的图表view放到内容view的图表区域
        int chartTop = contents.get(0).findViewById(R.id.view).getTop();
        sevenDaysChart.layout(0, chartTop, futureDayTotalWidth, chartTop + futureDayChartHeight);
    }
}
