/*
 * Fills the area under a curve of per-hour precipitation values, one value per fixed-width column,
 * rising from the bottom of an 80dp band. setDatas and setCubic store state and request a redraw.
 * onDraw rebuilds the one shared Path from the stored array each time. It draws either straight
 * segments through each column's left edge or a smoothed cubic Bézier through each column's
 * centre, then closes the shape along the bottom and fills it with the Paint set up in init.
 */
package com.king.weather.ui.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RainCurChart extends View {
    private static final String TAG = "FutureDaysChart";
    public static final int CHART_HEIGHT = 80;
    public static final int ITEM_WIDTH = 10;

    private int lineSize = 0;
    private double[] datas; //每小时降水数据

    private float minLow = 0;
    private float maxLow = 100;
    private boolean isCubic = false;
    /**
     * Fraction of the neighbouring points' span used to offset Bézier control points; 0 puts them
     * on the end points, giving straight segments between centres.
     */
    private static final float LINE_SMOOTHNESS = 0.16f;

    private Paint linePaint;
    private Path path;

    public RainCurChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint();
        path = new Path();
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RainCurChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        linePaint = new Paint();
        path = new Path();
        init(context);
    }

    public RainCurChart(Context context) {
        this(context, null);
    }

    public RainCurChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        linePaint.setAntiAlias(true);
        // FILL paints the path as a solid area and closes it implicitly, so the stroke width, join
        // and cap set below have no effect while this style is kept.
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setDither(true);
        linePaint.setShader(null);
        linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        linePaint.setColor(0xE63788CD);
    }

    public void setCubic(boolean cubic) {
        isCubic = cubic;
        postInvalidate();
    }

    /**
     * A null array draws nothing. postInvalidate lets this be called off the UI thread; onDraw
     * reads the array once and takes its length from that same array.
     */
    public void setDatas(double[] datas) {
        this.datas = datas;
        lineSize = datas == null ? 0 : datas.length;
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double[] datas = this.datas;
        if (datas == null || datas.length == 0) return;
        int lineSize = datas.length;
        float itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_WIDTH, getContext().getResources().getDisplayMetrics());
        float realHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CHART_HEIGHT, getContext().getResources().getDisplayMetrics());
        // The Path is a reused field, so without reset every redraw would append to the previous
        // frame's outline.
        path.reset();  //！！一定要reset path
        float curX = Float.NaN;
        float preX = Float.NaN;
        float curY = Float.NaN;
        float prePreX = Float.NaN;
        float preY = Float.NaN;
        float prePreY = Float.NaN;
        float nextX;
        float nextY;

        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        for (int index = 0; index < lineSize; index++) {
            float pointX = index * itemWidth;
            // A value v maps to y = realHeight × (1 − 2v): 0 lies on the bottom edge, 0.25 at half
            // height, 0.5 at the top, and larger values go above the view.
            float pointY = realHeight - (float) datas[index] * 200 * (realHeight / 100);

            if (isCubic) {

                // True only at index 0; later iterations carry curX/curY over from the previous
                // next point, so at index i they hold column i's centre.
                if (Float.isNaN(curX)) {
                    curX = itemWidth / 2 + pointX;
                    curY = realHeight - (float) (datas[index] * 200) * (realHeight / 100);
                }

                // preX and prePreX are NaN only at index 0, where both fall back to the first
                // point; the shift at the end of the loop then keeps them at columns i−1 and i−2.
                if (Float.isNaN(preX)) {
                    if (index > 0) {
                        preX = itemWidth / 2 + (index - 1) * itemWidth;
                        preY = realHeight - (float) datas[index] * 200 * (realHeight / 100);
                    } else {
                        preX = curX;
                        preY = curY;
                    }
                }


                if (Float.isNaN(prePreX)) {
                    if (index > 1) {
                        prePreX = itemWidth / 2 + (index - 2) * itemWidth;
                        prePreY = realHeight - (float) (datas[index] * 200) * (realHeight / 100);
                    } else {
                        prePreX = preX;
                        prePreY = preY;
                    }
                }

                // The last point has no successor, so it serves as its own next point.
                if (index < lineSize - 1) {
                    nextX = itemWidth / 2 + (index + 1) * itemWidth;
                    nextY = realHeight - (float) (datas[index + 1] * 200) * (realHeight / 100);
                } else {
                    nextX = curX;
                    nextY = curY;
                }
                // Starting on the bottom edge under the first centre closes the fill's left side
                // with a vertical edge.
                if (index == 0) {
                    //移动到起点

                    path.moveTo(curX, realHeight);
                    path.lineTo(curX, curY);

                } else {
                    //贝塞尔曲线画法，根据前两个的点得出当前点画出来的曲线更加平整
                    path.cubicTo(preX + (curX - prePreX) * LINE_SMOOTHNESS, preY + (curY - prePreY) * LINE_SMOOTHNESS,
                            curX - (nextX - preX) * LINE_SMOOTHNESS, curY - (nextY - preY) * LINE_SMOOTHNESS,
                            curX, curY);
                }
                //向后移动一个点
                prePreX = preX;
                prePreY = preY;
                preX = curX;
                preY = curY;
                curY = nextY;
                curX = nextX;
            } else {
                if (index == 0) {
                    path.moveTo(pointX, pointY);
                } else {
                    path.lineTo(pointX, pointY);
                }
            }
        }
        // The outline runs from the last point to the bottom-right corner of the last column, then
        // along the bottom to x 0; the fill closes the gap back to the start.
        path.lineTo(lineSize * itemWidth, realHeight);
        path.lineTo(0, realHeight);  //画回起点 封闭形状
        canvas.drawPath(path, linePaint);

    }
}
