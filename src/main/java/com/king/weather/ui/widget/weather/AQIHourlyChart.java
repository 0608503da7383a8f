/*
 * Draws hourly AQI values as a line (straight or smoothed), one point per entry in fixed-width
 * columns, with a marker, a background bitmap and a text label on the selected hour. The setters
 * setDatas, setCurPostion and setCubic only store state and call postInvalidate. onDraw does all
 * the work in one pass: for each entry it maps AQI to a y inside a fixed-height band and picks the
 * label text size by language and AQI band. For the selected index it also draws the marker, the
 * bitmap and the label, and it adds the point to a shared Path that is stroked at the end.
 * getAQIBackground picks the bitmap and reads eachHeight, which onDraw sets before calling it.
 */
package com.king.weather.ui.widget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.king.common.config.AppConfig;
import com.king.common.ui.util.DensityUtils;
import com.king.weather.R;
import com.king.weather.display.FileUriHelper;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.net.entity.WeatherDataEntity;

import java.util.List;

public class AQIHourlyChart extends View {
    private static final String TAG = "FutureDaysChart";


    //贝塞尔参数，此参数越大线越圆滑
    private static final float LINE_SMOOTHNESS = 0.16f;
    //折现点的半径
    private float pointRaidus;
    /**
     * Used to load the bubble bitmaps and to resolve the level strings.
     */
    private Context mContext;

    //线的数量
    private int lineSize = 0;

    //当前选中位置
    private int mCurPostion = 0;

    //最大AQI
    private int maxAQI = 300;

    //是否平滑显示曲线
    private boolean isCubic = false;

    /**
     * Height of the plotting band in dp; onDraw converts it to pixels and stores the result in
     * eachHeight on every draw.
     */
    public static final int CHART_HEIGHT = 80;

    /**
     * This is the caller's list, held by reference. onDraw writes back into these same entities,
     * so the caller's data changes after the first draw. onDraw loops lineSize times, so the list
     * must keep the size it had when setDatas was called.
     */
    private List<WeatherDataEntity.HourlyListData> datas;

    //图表高度
    private float eachHeight;

    //画笔
    private Paint linePaint = new Paint();

    /**
     * The stroke width of 20 is in raw pixels, not dp. The marker radius is only 0.5dp, so the
     * visible dot is mostly this stroke.
     */
    private Paint pointPaint = new Paint();

    /**
     * The text size set in init survives only for zh and ja; for other languages onDraw resets
     * this paint for each point and picks a new size.
     */
    private TextPaint labelPaint = new TextPaint();

    private Paint bitmapPaint = new Paint();

    /**
     * Reused across draws; onDraw resets it before adding points.
     */
    private Path path = new Path();

    public AQIHourlyChart(Context context) {
        this(context, null);
    }

    public AQIHourlyChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends in init, so the paints are configured however the view is created.
     */
    public AQIHourlyChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Available only from API 21, like the View constructor it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AQIHourlyChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private void init(Context context){
        this.mContext = context;
        // Radius of the selected-point marker: 0.5dp in pixels.
        pointRaidus = DensityUtils.dp2px(0.5f);
        //画线画笔
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setDither(true);
        linePaint.setShader(null);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics()));
        linePaint.setColor(0xffa2d1ef);
        //画点画笔
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(20);
        pointPaint.setColor(0xffa2d1ef);

        //标签文字画笔
        labelPaint.setAntiAlias(true);//抗锯齿
        labelPaint.setColor(Color.WHITE); //颜色
        labelPaint.setTextAlign(Paint.Align.CENTER); //相对于直线的位置
        // AppConfig.language must be non-null here, since equals is called on it. Chinese and
        // Japanese labels get 11dp and all others 10dp.
        if(AppConfig.language.equals("zh")||AppConfig.language.equals("ja")){
            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,11, getResources().getDisplayMetrics()));
        }else {
            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics()));
        }
        //bitmap
        bitmapPaint.setAntiAlias(true);
        //文字高度
        float h = labelPaint.getFontMetrics().bottom - labelPaint.getFontMetrics().top;
    }
    public void setCubic(boolean isCubic) {
        this.isCubic = isCubic;
        // postInvalidate schedules onDraw and may be called off the UI thread.
        postInvalidate();
    }

    public void setDatas(List<WeatherDataEntity.HourlyListData> datas,int maxAQI) {
        this.datas = datas;
        this.maxAQI = maxAQI;
        // A null list throws here. The size is cached and becomes onDraw's loop bound.
        lineSize = datas.size();
        postInvalidate();
    }

    public void setCurPostion(int curPostion) {
        // There is no range check; an index outside the list matches no point, so no marker or
        // bubble is drawn.
        this.mCurPostion = curPostion;
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setDatas has supplied a non-empty list.
        if(datas==null||datas.size()==0){
            return;
        }
        // Columns are ScrollAQIHourlyWeatherView.ITEM_WIDTH dp wide, so points line up with that
        // view's items. Point i sits at its column centre; with 100px columns that is x = 50, 150,
        // 250.
        float eachWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,ScrollAQIHourlyWeatherView.ITEM_WIDTH, getContext().getResources().getDisplayMetrics());
        eachHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,CHART_HEIGHT, getContext().getResources().getDisplayMetrics());

        path.reset();
        //cx、cy为当前点，px、py为上一个点，prpx、prpy为上上个点
        float cx = Float.NaN;
        float cy = Float.NaN;
        float px = Float.NaN;
        float py = Float.NaN;
        float prpx = Float.NaN;
        float prpy = Float.NaN;
        //开始画
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        for (int i = 0; i < lineSize; i++) {
            float x = 0;
            // An AQI above 300 is overwritten with 285 in the entity itself, so both the plotted
            // point and the label show 285. If maxAQI is below 285, y goes negative and the point
            // lands above the band.
            if(datas.get(i).aqi>300){
                datas.get(i).aqi = 300-15;
            }
            x = eachWidth / 2 + i * eachWidth;
            //折线图
            float y =  eachHeight- (datas.get(i).aqi/maxAQI)*eachHeight;

            // zh and ja keep the size set in init; every other language rebuilds the paint below.
            switch (AppConfig.language){
                case "zh":
                case "ja":

                    break;
                default:
                    // reset clears colour, alignment and size, so each is set again for every
                    // point.
                    labelPaint.reset();
                    labelPaint.setAntiAlias(true);//抗锯齿
                    labelPaint.setColor(Color.WHITE); //颜色
                    labelPaint.setTextAlign(Paint.Align.CENTER); //相对于直线的位置

                    // Sizes by band: 51 to 100 gets 7.5dp (8.5dp for ru). Above 100 gets 7.5dp for
                    // de, 8.5dp for ru and 10dp otherwise. Everything else gets 8.5dp for ru and
                    // 10dp otherwise.
                    if(datas.get(i).aqi>=51& datas.get(i).aqi<=100){
                        if(AppConfig.language.equals("ru")){
                            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8.5f, getResources().getDisplayMetrics()));
                        }else {
                            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7.5f, getResources().getDisplayMetrics()));
                        }

                    }else if(datas.get(i).aqi>100){
                        if(AppConfig.language.equals("de")){
                            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7.5f, getResources().getDisplayMetrics()));
                        }else if(AppConfig.language.equals("ru")){
                            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8.5f, getResources().getDisplayMetrics()));
                        }else {
                            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics()));
                        }

                    }else {
                        if(AppConfig.language.equals("ru")){
                            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8.5f, getResources().getDisplayMetrics()));
                        }else {
                            labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics()));
                        }
                    }
                    break;
            }

            // The bitmap depends on the AQI band, on whether this is the last column, and on
            // whether y lies in the top 60% of the band.
            Bitmap bitmap = FileUriHelper.loadBitmap(mContext,getAQIBackground(datas.get(i).aqi,i,y));
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            if (i == mCurPostion) {

                bitmapPaint.reset();
                canvas.drawCircle(x+pointRaidus,y, pointRaidus, pointPaint);//绘制当前点
                // A point in the top 60% of the band gets its bubble 7dp below it; a lower point
                // gets it 27dp above. This matches the down and up images from getAQIBackground.
                // With eachHeight 80px the threshold is 48, so y = 30 puts the bubble below. In
                // the last column the bubble is moved 45dp left, to go with the _left images.
                if(y<eachHeight*0.6){
                    if(i==datas.size()-1){
                        canvas.drawBitmap(bitmap,x-DensityUtils.dp2px(45),y+DensityUtils.dp2px(7),bitmapPaint);
                    }else {
                        canvas.drawBitmap(bitmap,x,y+DensityUtils.dp2px(7),bitmapPaint);
                    }

                }else {
                    if(i==datas.size()-1){
                        canvas.drawBitmap(bitmap,x-DensityUtils.dp2px(45),y-DensityUtils.dp2px(27),bitmapPaint);
                    }else {
                        canvas.drawBitmap(bitmap,x,y-DensityUtils.dp2px(27),bitmapPaint);
                    }
                }


                // The label is centred horizontally on the rectangle the bitmap was drawn into.
                // Its baseline sits a quarter of the bitmap height below the rectangle's centre,
                // e.g. 10px for a 40px bitmap. The text is the localized level name followed by
                // the AQI truncated to an int.
                if(y<eachHeight*0.6){
                    if(i==datas.size()-1){
                        Rect bg = new Rect((int) (x-DensityUtils.dp2px(45)),(int) (y+DensityUtils.dp2px(7)),(int) (x-DensityUtils.dp2px(45))+bitmapWidth,(int) (y+DensityUtils.dp2px(7))+bitmapHeight);
                        canvas.drawText(mContext.getString(WeatherFormatter.getAqiLevelRes((int)datas.get(i).aqi))+" "+(int)datas.get(i).aqi, bg.centerX(),bg.centerY()+bitmapHeight/4, labelPaint);
                    }else {
                        Rect bg = new Rect((int) x,(int) (y+DensityUtils.dp2px(7)),(int) x+bitmapWidth,(int) (y+DensityUtils.dp2px(7))+bitmapHeight);
                        canvas.drawText(mContext.getString(WeatherFormatter.getAqiLevelRes((int)datas.get(i).aqi))+" "+(int)datas.get(i).aqi, bg.centerX(),bg.centerY()+bitmapHeight/4, labelPaint);
                    }
                }else {
                    if(i==datas.size()-1){
                        Rect bg = new Rect((int) (x-DensityUtils.dp2px(45)),(int) (y-DensityUtils.dp2px(27)),(int) (x-DensityUtils.dp2px(45))+bitmapWidth,(int) (y-DensityUtils.dp2px(27))+bitmapHeight);
                        canvas.drawText(mContext.getString(WeatherFormatter.getAqiLevelRes((int)datas.get(i).aqi))+" "+(int)datas.get(i).aqi, bg.centerX(),bg.centerY()+bitmapHeight/4, labelPaint);
                    }else {
                        Rect bg = new Rect((int) x,(int) (y-DensityUtils.dp2px(27)),(int) x+bitmapWidth,(int) (y-DensityUtils.dp2px(27))+bitmapHeight);
                        canvas.drawText(mContext.getString(WeatherFormatter.getAqiLevelRes((int)datas.get(i).aqi))+" "+(int)datas.get(i).aqi, bg.centerX(),bg.centerY()+bitmapHeight/4, labelPaint);
                    }
                }

            }

            // Smoothed mode works one point ahead. After the first pass, cx and cy already hold
            // this point, carried over from the previous bx and by, so x is taken from cx.
            if (isCubic) {
                if (Float.isNaN(cx)) {
                    cy =  eachHeight- (datas.get(i).aqi/maxAQI)*eachHeight;
                }else {
                    x = cx;
                }

                float ay =  Float.NaN;

                // Only at the first point are px and prpx still unset. Both then collapse onto the
                // point itself, so the first segment's opening direction comes from that point.
                if (Float.isNaN(px)) {
                    if(i>0){
                        px =  eachWidth / 2 + (i-1) * eachWidth;
                        ay =  eachHeight- (datas.get(i).aqi/maxAQI)*eachHeight;
                    }else {
                        px = x;
                        ay = cy;
                    }
                }else {
                    ay = py;
                }

                if (Float.isNaN(prpx)) {
                    if(i>1){
                        prpx =  eachWidth / 2 + (i-2) * eachWidth;
                        prpy =  eachHeight- (datas.get(i).aqi/maxAQI)*eachHeight;
                    }else {
                        prpx = px;
                        prpy = ay;
                    }
                }

                float bx =  Float.NaN;
                float by =  Float.NaN;
                // The next point sets the direction of arrival. The last point has no next point
                // and uses itself, so its direction becomes current minus previous.
                if (i < lineSize - 1) {
                    bx =  eachWidth / 2 + (i+1) * eachWidth;
                    by =  eachHeight- (datas.get(i+1).aqi/maxAQI)*eachHeight;
                } else {
                    bx = x;
                    by = cy;
                }
                if (i == 0){
                    path.moveTo(x, cy);
                }else {
                    // The first control point leaves the previous point along (current minus the
                    // point two back); the second reaches the current point along (next minus
                    // previous). Both offsets are scaled by LINE_SMOOTHNESS. With 100px columns,
                    // the segment from 50 to 150 gets control x values 50 + 100·0.16 = 66 and 150
                    // − 200·0.16 = 118.
                    path.cubicTo(//加上LINE_SMOOTHNESS 重新定位X轴位置
                            px + (x - prpx) * LINE_SMOOTHNESS,
                            ay + (cy - prpy) * LINE_SMOOTHNESS,
                            x - (bx - px) * LINE_SMOOTHNESS,
                            cy - (by - ay) * LINE_SMOOTHNESS,
                            x, cy);
                }

                // Slides the window one step: the previous point becomes the one before, the
                // current point becomes previous, and the look-ahead point becomes current.
                prpx = px;
                prpy = ay;
                px = x;
                py = cy;
                cx = bx;
                cy = by;
            } else {
                // Straight mode joins the plotted y values directly.
                if (i == 0){
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }

        // Stroked once after the loop, so the line is drawn over the marker and the bubble.
        canvas.drawPath(path, linePaint);
    }
    /**
     * Returns a drawable resource id. AQI 0 to 50 maps to green, 51 to 100 to yellow and above 100
     * to red; any value matching none of these, such as a negative one, also maps to green. Within
     * a band, the last position gets the _left variant, and a y in the top 60% of eachHeight picks
     * _down over _up. Depends on eachHeight having been set by the current onDraw.
     */
    private int getAQIBackground(float aqi,int position,float y){

        if(aqi>=0&&aqi<=50){
            if(position==datas.size()-1){
                if(y<eachHeight*0.6){
                    return   R.mipmap.aqi_green_down_left;

                }else {
                    return  R.mipmap.aqi_green_up_left;

                }
            }else {

                if(y<eachHeight*0.6){
                    return   R.mipmap.aqi_green_down;

                }else {
                    return  R.mipmap.aqi_green_up;

                }
            }


        }else if(aqi>=51&&aqi<=100){

            if(position==datas.size()-1){

                if(y<eachHeight*0.6){
                    return   R.mipmap.aqi_yellow_down_left;

                }else {
                    return  R.mipmap.aqi_yellow_up_left;

                }

            }else {
                if(y<eachHeight*0.6){
                    return   R.mipmap.aqi_yellow_down;

                }else {
                    return  R.mipmap.aqi_yellow_up;

                }
            }

        }else if(aqi>100){

            if(position==datas.size()-1){

                if(y<eachHeight*0.6){
                    return   R.mipmap.aqi_red_down_left;

                }else {
                    return  R.mipmap.aqi_red_up_left;

                }
            }else {
                if(y<eachHeight*0.6){
                    return   R.mipmap.aqi_red_down;

                }else {
                    return  R.mipmap.aqi_red_up;

                }
            }

        }else {

            if(position==datas.size()-1){
                if(y<eachHeight*0.6){
                    return   R.mipmap.aqi_green_down_left;

                }else {
                    return  R.mipmap.aqi_green_up_left;

                }

            }else {
                if(y<eachHeight*0.6){
                    return   R.mipmap.aqi_green_down;

                }else {
                    return  R.mipmap.aqi_green_up;

                }
            }

        }


    }

}
