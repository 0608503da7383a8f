package com.king.weather.ui.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.king.weather.display.WeatherFormatter;
import com.king.weather.net.entity.WeatherDataEntity;

import java.util.List;

/**
 * Draws the daily high temperatures and low temperatures as two polylines, one point per
 * ScrollFutureDaysWeatherView.ITEM_WIDTH dp column, each point labelled with its temperature: the
 * high label above its point and the low label below. It draws nothing until setDatas supplies a
 * non-empty list.
 */
public class FutureDaysChart extends View {

    /**
     * Height of the chart in dp. The highest htemp is drawn at the top of the plotting area and the
     * lowest ltemp at its bottom; the labels take the space above and below.
     */
    public static final int CHART_HEIGHT = 160;

    private int lineSize = 0;
    private List<WeatherDataEntity.DailyData> datas;

    //折线点的半径
    private float pointRadius;

    private Paint highLinePaint = new Paint();
    private Paint lowLinePaint = new Paint();
    private Paint highPointPaint = new Paint();
    private Paint lowPointPaint = new Paint();
    private TextPaint labelPaint = new TextPaint();

    private Path highPath = new Path();
    private Path lowPath = new Path();

    public FutureDaysChart(Context context) {
        this(context, null);
    }

    public FutureDaysChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        pointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        float lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());

        highLinePaint.setAntiAlias(true);
        highLinePaint.setStyle(Paint.Style.STROKE);
        highLinePaint.setStrokeJoin(Paint.Join.ROUND);
        highLinePaint.setStrokeWidth(lineWidth);
        highLinePaint.setColor(0xffffc35b);

        lowLinePaint.setAntiAlias(true);
        lowLinePaint.setStyle(Paint.Style.STROKE);
        lowLinePaint.setStrokeJoin(Paint.Join.ROUND);
        lowLinePaint.setStrokeWidth(lineWidth);
        lowLinePaint.setColor(0xffa2d1ef);

        highPointPaint.setAntiAlias(true);
        highPointPaint.setStyle(Paint.Style.FILL);
        highPointPaint.setColor(0xffffc35b);

        lowPointPaint.setAntiAlias(true);
        lowPointPaint.setStyle(Paint.Style.FILL);
        lowPointPaint.setColor(0xffa2d1ef);

        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * lineSize is captured here, so onDraw loops over this count. A null list throws here.
     */
    public void setDatas(List<WeatherDataEntity.DailyData> datas) {
        this.datas = datas;
        lineSize = datas.size();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (datas == null || datas.size() == 0) {
            return;
        }
        float eachWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ScrollFutureDaysWeatherView.ITEM_WIDTH, getResources().getDisplayMetrics());
        float realHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CHART_HEIGHT, getResources().getDisplayMetrics());
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // One label height plus the point and a small gap is kept free above and below the lines.
        float labelSpace = textHeight + pointRadius * 2;
        float plotHeight = realHeight - labelSpace * 2;

        float maxTemp = datas.get(0).htemp;
        float minTemp = datas.get(0).ltemp;
        for (int i = 0; i < lineSize; i++) {
            maxTemp = Math.max(maxTemp, Math.max(datas.get(i).htemp, datas.get(i).ltemp));
            minTemp = Math.min(minTemp, Math.min(datas.get(i).htemp, datas.get(i).ltemp));
        }
        // Equal temperatures everywhere would divide by zero; they are drawn on the top line.
        float range = maxTemp - minTemp == 0 ? 1 : maxTemp - minTemp;

        highPath.reset();
        lowPath.reset();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        for (int i = 0; i < lineSize; i++) {
            WeatherDataEntity.DailyData data = datas.get(i);
            // Points sit at the column centres, e.g. at density 2 with 60dp columns, i = 1 gives
            // x = 60 + 120 = 180px.
            float x = eachWidth / 2 + i * eachWidth;
            float highY = labelSpace + (maxTemp - data.htemp) / range * plotHeight;
            float lowY = labelSpace + (maxTemp - data.ltemp) / range * plotHeight;
            if (i == 0) {
                highPath.moveTo(x, highY);
                lowPath.moveTo(x, lowY);
            } else {
                highPath.lineTo(x, highY);
                lowPath.lineTo(x, lowY);
            }
            canvas.drawCircle(x, highY, pointRadius, highPointPaint);
            canvas.drawCircle(x, lowY, pointRadius, lowPointPaint);
            canvas.drawText(WeatherFormatter.formatTemperatureDegree(data.htemp), x, highY - pointRadius * 2 - fontMetrics.bottom, labelPaint);
            canvas.drawText(WeatherFormatter.formatTemperatureDegree(data.ltemp), x, lowY + pointRadius * 2 - fontMetrics.top, labelPaint);
        }
        canvas.drawPath(highPath, highLinePaint);
        canvas.drawPath(lowPath, lowLinePaint);
    }
}
