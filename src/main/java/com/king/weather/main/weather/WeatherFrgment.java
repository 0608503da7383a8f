/*
 * Shows one location's weather page and its ads. The fragment inflates its content in initView,
 * passes itself as the view to a WeatherPresenter in initData, and fills every section when
 * onWeatherLoaded is called; the last data is kept so a bus event can redraw temperature and wind
 * without reloading. Express and feed ads go into a top and a bottom container, each newcomer
 * replacing what was there. A second bus subscription reloads on events posted under
 * LanguageSettingsActivity.class, and share renders the scroll content with a footer into one
 * saved image.
 */
package com.king.weather.main.weather;

import io.reactivex.functions.Consumer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.king.common.config.AppConfig;
import com.king.common.config.WeatherConfig;
import com.king.common.base.ui.load.BaseLoadFragment;
import com.king.common.bus.EventBus;
import com.king.common.ui.util.DensityUtils;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.bean.LanguageBean;
import com.king.weather.bean.LocationBean;
import com.king.weather.bean.WeatherBean;
import com.king.weather.display.FileUriHelper;
import com.king.weather.display.Navigator;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.location.LocationCache;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.settings.LanguageSettingsActivity;
import com.king.weather.ui.widget.AQIWeatherView;
import com.king.weather.ui.widget.ChannelWeatherView;
import com.king.weather.ui.widget.DailyWeatherView;
import com.king.weather.ui.widget.HourlyWeatherView;
import com.king.weather.ui.widget.WeatherBgView;
import com.king.weather.ui.widget.weather.RainCurChart;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The framework recreates fragments through the no-argument constructor; locationIndex and
 * sid then come back from the arguments.
 */
@SuppressLint("ValidFragment")
public class WeatherFrgment extends BaseLoadFragment<WeatherPresenter> implements
    SwipeRefreshLayout.OnRefreshListener, WeatherContract.WeatherView {

    /**
     * Last data passed to onWeatherLoaded; null until then, and the bus handler in initView does
     * nothing while it is null.
     */
    WeatherDataEntity weatherData;

    /**
     * Content inflated in initView without a parent; the view fields below, except mWeatherBgView,
     * are looked up in it, and it is added to mWeatherBgView only once onWeatherLoaded gets to its
     * end.
     */
    View rootView;
    /**
     * 顶部广告容器
     */
    FrameLayout adContainer;
    /**
     * 底部广告容器
     */
    FrameLayout bottomAdContainer;

    /**
     *顶部标题
     */
    TextView titleView;

    /**
     *标题
     */
    TextView mainTitleView;

    /**
     *标题容器
     */
    LinearLayout mainTitleLayout;

    /**
     * 支持内部嵌套滑动
     */
    NestedScrollView scrollView;

    /**
     * Checked for null before use in onWeatherLoaded, unlike the other views.
     */
    Toolbar toolbar;

    /**
     * Bound through the annotation rather than looked up in rootView; it is the parent that
     * rootView is added to.
     */
    @BindView(R.id.weather_bg) WeatherBgView mWeatherBgView;

    /**
     * 天气温度容器
     */
    RelativeLayout temLayout;
    /**
     * 天气预警容器
     */
    LinearLayout alertLayout;

    /**
     * 天气预警信息
     */
    TextView alertView;

    /**
     * 天气温度
     */
    TextView temView;

    /**
     * 天气信息
     */
    TextView skyconView;

    /**
     * 天气图标
     */
    ImageView skyconIcon;

    /**
     * 天气描述
     */
    TextView descView;

    /**
     * 分钟降雨图表容器
     */
    RelativeLayout rainLayout;

    /**
     * 分钟降雨图表
     */
    RainCurChart rainChart;

    /**
     * 风向风力速度等级
     */
    TextView windView;

    /**
     * 湿度
     */
    TextView humidityView;

    /**
     * 空气质量等级
     */
    TextView aqiTextView;

    SwipeRefreshLayout refreshLayout;

    /**
     * 每小时天气
     */
    HourlyWeatherView hourlyView;
    DailyWeatherView dailyView;
    AQIWeatherView aqiView;
    View aqiLineView;

    /**
     * 综合信息
     */
    ChannelWeatherView channelView;


    /**
     * 0：自动定位，其他：添加定位
     */
    int locationIndex = 0;

    /**
     * 定位城市的 sid
     */
    int sid = 0;

    /**
     * 定位城市列表
     */
    ArrayList<LocationBean> cityList;
    /**
     * Color resource id chosen from the current skycon in onWeatherLoaded and applied to the
     * toolbar and scroll view; transparent until the first load.
     */
    int bgColor = R.color.transparent;




    /**
     * Leaves locationIndex and sid at 0 until initView reads them back from the arguments.
     */
    public WeatherFrgment() {
        //Android 反射，需要默认构造函数
    }

    /**
     * locationIndex selects the entry in LocationCache; 0 is the automatic location.
     */
    public WeatherFrgment(int locationIndex, int sid) {
        this.locationIndex = locationIndex;
        this.sid = sid;
        // Storing both values in the arguments lets a recreated instance, built through the empty
        // constructor, recover them in initView.
        Bundle args = new Bundle();
        args.putInt("locationIndex", locationIndex);
        args.putInt("sid", sid);
        setArguments(args);
    }



//=======================穿山甲广告=====================

    /**
     * 监听APK
     */
    private Map<TTFeedAd, TTAppDownloadListener> downloadListeners =
        new WeakHashMap<>();

    /**
     * 加载广告图片
     */
    AQuery aQuery;

//=======================穿山甲广告=====================



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather;
    }

    /**
     * Creates the presenter with this fragment as its view and starts the first load, so
     * locationIndex and sid must already hold their final values when it runs.
     */
    @Override
    protected void initData() {
        // Hides the base class's loading view before the first load begins.
        loadingView.setVisibility(View.GONE);
        presenter = new WeatherPresenter(getActivity(), this, locationIndex, sid);
        presenter.loadData();

        // Events posted under LanguageSettingsActivity.class are cast to LanguageBean and trigger
        // a full reload; the bean's contents are not used, only the fact that the event arrived.
        EventBus.getInstance().subscribe(LanguageSettingsActivity.class, new
            Consumer() {
                @Override
                public void accept(Object event) throws Exception {
                    onLanguageChanged(
                        (LanguageBean) event);
                }

                public void onLanguageChanged(
                    LanguageBean languageBean) throws Exception {
                    // Guards against an event arriving while presenter is null.
                    if (presenter != null) {
                        presenter.loadData();
                    }
                }
            });
    }

    @Override
    protected void initView() {
        // Restores the values the two-argument constructor stored; without arguments the current
        // fields stay, which are 0 for an instance built with the empty constructor.
        if (getArguments() != null) {
            locationIndex = getArguments().getInt("locationIndex");
            sid = getArguments().getInt("sid");
        }
        // Image loader used by bindFeedAd for ad icons and pictures.
        aQuery = new AQuery(getActivity());
        // Inflated with no parent, so none of these views is on screen until onWeatherLoaded
        // attaches rootView.
        rootView = View.inflate(getContext(), R.layout.view_main_weather, null);
        scrollView = rootView.findViewById(R.id.weather_scroll);
        toolbar = rootView.findViewById(R.id.toolbar_layout);
        mainTitleView = rootView.findViewById(R.id.main_title);
        mainTitleLayout = rootView.findViewById(R.id.main_title_layout);
        titleView = rootView.findViewById(R.id.title);
        temLayout = rootView.findViewById(R.id.weather_tem_layout);
        alertLayout = rootView.findViewById(R.id.weather_alert_layout);
        alertView = rootView.findViewById(R.id.weather_alert);
        temView = rootView.findViewById(R.id.weather_tem);
        skyconView = rootView.findViewById(R.id.weather_skyn);
        skyconIcon = rootView.findViewById(R.id.weather_skyn_icon);
        descView = rootView.findViewById(R.id.weather_desc);
        rainLayout = rootView.findViewById(R.id.weather_rain_layout);
        rainChart = rootView.findViewById(R.id.weather_rainchart);
        windView = rootView.findViewById(R.id.weather_wind_direction);
        aqiTextView = rootView.findViewById(R.id.weather_aqi);
        humidityView = rootView.findViewById(R.id.weather_humiditypublic);
        refreshLayout = rootView.findViewById(R.id.weather_refresh_layout);
        adContainer = rootView.findViewById(R.id.weather_ad_container);
        hourlyView = rootView.findViewById(R.id.weather_hourly);
        dailyView = rootView.findViewById(R.id.weather_daily);
        aqiView = rootView.findViewById(R.id.weather_aqiview);
        aqiLineView = rootView.findViewById(R.id.weather_aqiview_line);
        channelView = rootView.findViewById(R.id.weather_channel);
        bottomAdContainer = rootView.findViewById(R.id.weather_buttom_ad_container);

        // Pull-to-refresh calls onRefresh, and the spinner stops only when onRefreshDone is
        // called.
        refreshLayout.setOnRefreshListener(this);

        // cityList.get(locationIndex) below throws if the cache holds fewer than locationIndex + 1
        // entries, so the cache must be filled before this view is built.
        cityList = LocationCache.getInstance().getLocations();

        /**
         * 根据地区显示顶部标题信息
         */
        if(locationIndex == 0) {
            /**
             * 自动定位时优先采用街道信息
             */
            if (cityList.get(0).location == 1) {
                // Entry 0 with location == 1 prefers street plus street number, e.g. street "Main
                // Rd" and streetNum "12" give "Main Rd12" with no separator; an empty street falls
                // back to city, as does any other location value.
                if(!TextUtils.isEmpty(cityList.get(0).street)){
                    titleView.setText(cityList.get(0).street+cityList.get(0).streetNum);
                } else {
                    titleView.setText(cityList.get(0).city);
                }
            } else {
                titleView.setText(cityList.get(0).city);
            }

        } else {
            // Added cities use city, then province when city is empty; if both are empty the title
            // is set to the empty or null city anyway.
            if(!TextUtils.isEmpty(cityList.get(locationIndex).city)){
                titleView.setText(cityList.get(locationIndex).city);
            } else if(!TextUtils.isEmpty(cityList.get(locationIndex).province)){
                titleView.setText(cityList.get(locationIndex).province);
            } else {
                titleView.setText(cityList.get(locationIndex).city);
            }
        }

        // Redraws only temperature and wind from the stored weatherData, using the current
        // AppConfig.temperatureUnit; the WeatherBean cast from the event is not read.
        EventBus.getInstance().subscribe(WeatherFrgment.class, new Consumer() {
            @Override
            public void accept(Object event) throws Exception {
                onWeatherChanged((WeatherBean) event);
            }

            public void onWeatherChanged(WeatherBean bean) throws Exception{
                if(weatherData != null) {
                    // TEM_C and any unknown unit show Celsius; (int) truncates toward zero, so
                    // 23.7 shows "23" and -0.6 shows "0".
                    switch (AppConfig.temperatureUnit) {
                        case "TEM_C":
                            temView.setText(""+(int)(weatherData.cur.temperature));
                            break;
                        case "TEM_F":
                            temView.setText(""+(int) WeatherFormatter.celsiusToFahrenheit(weatherData.cur.temperature));
                            break;
                        default:
                            temView.setText(""+(int)(weatherData.cur.temperature));
                            break;
                    }
                    windView.setText(WeatherFormatter.formatWindSpeed(getActivity(), weatherData.cur.windSpeed));
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reloads the same location and logs the analytics event id passed as a string; the
        // spinner stays on until onRefreshDone is called.
        presenter.loadData();
        MobclickAgent.onEvent(WeatherApplication.getAppContext(),"10019");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onWeatherLoaded(WeatherDataEntity data) {
        // The whole update runs in one try: any exception, such as a null cur or hourly, is
        // printed and skips every later step, including attaching rootView.
        try {
            this.weatherData = data;
            bgColor = WeatherFormatter.getWeatherBackgroundColor(data.cur.skycon);

            if(toolbar != null) {
                toolbar.setBackgroundResource(bgColor);
            }
            scrollView.setBackgroundResource(bgColor);

            // Same unit handling as the bus handler in initView; both must change together if
            // units are added.
            switch (AppConfig.temperatureUnit) {
                case "TEM_C":
                    temView.setText(""+(int)(data.cur.temperature));
                    break;
                case "TEM_F":
                    temView.setText(""+(int) WeatherFormatter.celsiusToFahrenheit(data.cur.temperature));
                    break;
                default:
                    temView.setText(""+(int)(data.cur.temperature));
                    break;
            }

            skyconView.setText(WeatherFormatter.getWeatherTextRes(data.cur.skycon));
            skyconIcon.setBackgroundResource(WeatherFormatter.getWeatherHourlyIconRes(data.cur.skycon));

            // Hidden when alerts is null or empty; otherwise the text shows the count, and a click
            // opens the alert screen with this load's list.
            alertLayout.setVisibility(data.alerts==null||data.alerts.size()<=0?View.GONE:View.VISIBLE);
            if(data.alerts!=null && data.alerts.size()>0) {
                alertView.setText(getString(R.string.weather_alert,""+data.alerts.size()));

                // A new listener replaces the old one on each load that has alerts, so a click
                // opens the list from the latest such load.
                alertLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigator.startAlertActivity(getActivity(), data.alerts, false);
                    }
                });
            }

            // Wind direction picks the leading icon and wind speed the text; 3 dp of padding
            // separates them.
            Drawable drawable = getResources().getDrawable(WeatherFormatter.getWindDirectionIconRes(data.cur.windDirection));
            windView.setText(WeatherFormatter.formatWindSpeed(getActivity(), data.cur.windSpeed));
            windView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            windView.setCompoundDrawablePadding(DensityUtils.dp2px(3));

            Drawable drawableAQI = getResources().getDrawable(WeatherFormatter.getAqiIconRes(data.cur.aqi));
            // An aqi of 0 hides the value; a nonzero value shows as its level text, a space and
            // the number, e.g. aqi 85 ends in " 85".
            aqiTextView.setVisibility(data.cur.aqi == 0?View.GONE:View.VISIBLE);
            aqiTextView.setText(getString(WeatherFormatter.getAqiLevelRes(data.cur.aqi)) + " " + data.cur.aqi);
            aqiTextView.setCompoundDrawablesWithIntrinsicBounds(drawableAQI, null, null, null);
            aqiTextView.setCompoundDrawablePadding(DensityUtils.dp2px(3));

            // humidity is a fraction: 0.635 * 100 = 63.5, truncated to "63%".
            humidityView.setText((int)(data.cur.humidity*100)+"%" );

            // Rain is assumed when any minute value is above 0; a null or all-zero array leaves
            // isRain false.
            boolean isRain = false;
            if(data.minutely!=null) {
                for (int i = 0; i < data.minutely.length; i++) {
                    if (data.minutely[i] > 0.0) { //下雨降水量
                        isRain = true;
                    }
                }
            }

            descView.setText(data.cur.desc);

            // isRain picks the open or closed umbrella icon and whether the minute chart is shown.
            Drawable drawableDes = getResources().getDrawable(isRain?R.mipmap.openumbrella:R.mipmap.closeumbrella);
            descView.setCompoundDrawablesWithIntrinsicBounds(drawableDes, null, null, null);
            descView.setCompoundDrawablePadding(DensityUtils.dp2px(3));

            rainLayout.setVisibility(isRain?View.VISIBLE:View.GONE);
            // The chart still gets the array when hidden, so it holds the latest values, null
            // included.
            rainChart.setCubic(true);
            rainChart.setDatas(data.minutely);

            // Uses the first hourly entry's aqi to show or hide the hourly AQI view and its
            // divider; an empty or null list leaves both as they were.
            if(data.hourly.list != null && data.hourly.list.size() > 0) {
                aqiView.setVisibility(data.hourly.list.get(0).aqi == 0?View.GONE:View.VISIBLE);
                aqiLineView.setVisibility(data.hourly.list.get(0).aqi == 0?View.GONE:View.VISIBLE);//小时 空气质量
            }

            mWeatherBgView.setSkycon(data.cur.skycon);
            // Each section widget reads what it needs from the whole entity; channelView also gets
            // locationIndex.
            hourlyView.setHourlyData(data);
            dailyView.setDailyData(data);
            aqiView.setDailyData(data);
            channelView.setData(data, locationIndex);
            // The layout inflated in initView has no parent until this line, so the weather
            // content appears only after a load gets this far; later loads find it attached.
            if (rootView.getParent() == null) {
                mWeatherBgView.addView(rootView);
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onTopAdLoaded(NativeExpressADView ad) {
        // Shows the top container and replaces any previous ad, so only the newest ad from either
        // network remains; render is called after the view is in the container.
        if(adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if(adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        adContainer.addView(ad);
        ad.render();
    }

    @Override
    public void onBottomAdLoaded(NativeExpressADView ad) {
        // Bottom counterpart of onTopAdLoaded, with the same replace-then-render order.
        if(bottomAdContainer.getVisibility() != View.VISIBLE) {
            bottomAdContainer.setVisibility(View.VISIBLE);
        }
        if(bottomAdContainer.getChildCount() > 0) {
            bottomAdContainer.removeAllViews();
        }
        bottomAdContainer.addView(ad);
        ad.render();
    }

    /**
     * 穿山甲广告回调
     */
    @Override
    public void onFeedAdsLoaded(ArrayList<TTFeedAd> ads) {
        // The first feed ad goes to the top container and the second to the bottom; further ads
        // are ignored, and an empty list changes nothing.
        if(ads.size() > 0) {
            // Each ad gets its own freshly inflated item view, bound before it is added.
            View view = View.inflate(getActivity(), R.layout.view_main_ad_pangolin, null);
            bindFeedAd(view, ads.get(0));
            if(adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
            if(adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            adContainer.addView(view);
        }
        if(ads.size() > 1) {
            View view = View.inflate(getActivity(), R.layout.view_main_ad_pangolin, null);
            bindFeedAd(view, ads.get(1));
            if(bottomAdContainer.getVisibility() != View.VISIBLE) {
                bottomAdContainer.setVisibility(View.VISIBLE);
            }
            if(bottomAdContainer.getChildCount() > 0) {
                bottomAdContainer.removeAllViews();
            }
            bottomAdContainer.addView(view);
        }

    }

    @Override
    public void onRefreshDone() {
        // refreshLayout is assigned in initView, so a call before that is skipped.
        if(refreshLayout != null){
            refreshLayout.setRefreshing(false);//停止刷新
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole shared LocationCache list, not just this page's city, so
        // onViewStateRestored can refill the cache.
        outState.putSerializable("citys", LocationCache.getInstance().getLocations());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            // Refills the cache only when it is empty, so entries already loaded are not
            // duplicated.
            if(LocationCache.getInstance().getLocations().size() == 0) {
                ArrayList<LocationBean> cityList =
                        (ArrayList<LocationBean>) savedInstanceState.getSerializable("citys");
                if(cityList != null) {
                    LocationCache.getInstance().getLocations().addAll(cityList);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            // The null check covers a fragment destroyed before initData created the presenter.
            presenter.destroyAds();
        }
    }

    /**
     * Result of share: a saved image path on success, or a bare failure.
     */
    public interface ShareCallback {
        void onShareFailed();
        void onShareSuccess(String path);
    }

    /**
     * Builds one image from the full scroll content and a share footer, saves it, and reports
     * through callback; an empty path and any exception both end in onShareFailed.
     */
    public void share(final ShareCallback callback) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The footer is never attached to a window, so it is rendered at the screen width and
            // a fixed 125 dp height.
            View footerView = inflater.inflate(R.layout.view_share_buttom, null, false);
            Bitmap contentBitmap = FileUriHelper.captureScrollView(scrollView);
            Bitmap footerBitmap = FileUriHelper.getViewBitmap(footerView, AppConfig.screenWidth, DensityUtils.dp2px(125));

            Bitmap shareBitmap = FileUriHelper.mergeBitmap(contentBitmap, footerBitmap);

            final String path = FileUriHelper.saveBitmap(shareBitmap, WeatherConfig.tempDir + WeatherConfig.weatherImageName,20);
            if (!TextUtils.isEmpty(path)) {
                callback.onShareSuccess(path);

            } else {
                callback.onShareFailed();

            }

        } catch(Exception e) {
            e.printStackTrace();
            callback.onShareFailed();

        }


    }

    /**
     * 绑定广告数据，注册广告行为
     */
    private void bindFeedAd(final View itemView, TTFeedAd ad) {
        // Fills an inflated ad item from a feed ad and registers it with the SDK, which reports
        // shows and clicks through the listener below.
        final TextView tvListItemAdTitle = itemView.findViewById(R.id.tv_listitem_ad_title);
        TextView tvListItemAdDesc = itemView.findViewById(R.id.tv_listitem_ad_desc);
        TextView tvListItemAdSource = itemView.findViewById(R.id.tv_listitem_ad_source);
        ImageView ivListItemImage = itemView.findViewById(R.id.iv_listitem_image);
        ImageView ivListItemIcon = itemView.findViewById(R.id.iv_listitem_icon);
        ImageView ivListItemDislike = itemView.findViewById(R.id.iv_listitem_dislike);
        Button btnListItemCreative = itemView.findViewById(R.id.btn_listitem_creative);

        // The whole item is a click view, and the button plus the item are creative views; both
        // click callbacks log the same analytics event id and report adv_click, so the two kinds
        // of tap are counted alike.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(itemView);
        //可以被点击的创意view，包括按钮和整个item
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(btnListItemCreative);
        creativeViews.add(itemView);
        ad.registerViewForInteraction((ViewGroup) itemView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    MobclickAgent.onEvent(WeatherApplication.getAppContext(),"10008");//分析广告点击数
                    presenter.reportAdEvent("csj","adv_click");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    MobclickAgent.onEvent(WeatherApplication.getAppContext(),"10008");//分析广告点击数
                    presenter.reportAdEvent("csj","adv_click");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Shows log a different event id and report adv_show.
                if (ad != null) {
                    MobclickAgent.onEvent(WeatherApplication.getAppContext(),"10007");//分析广告展示数
                    presenter.reportAdEvent("csj","adv_show");
                }
            }
        });
        tvListItemAdTitle.setText(ad.getTitle());
        tvListItemAdDesc.setText(ad.getDescription());
        // A null source falls back to a fixed label.
        tvListItemAdSource.setText(ad.getSource() == null ? "广告来源" : ad.getSource());
        // The icon loads with default ImageOptions, and only the first image of the list is shown;
        // a null or invalid image leaves its view untouched.
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            ImageOptions options = new ImageOptions();
            aQuery.id(ivListItemIcon).image(icon.getImageUrl(),options);

        }

        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                aQuery.id(ivListItemImage).image(image.getImageUrl());
            }
        }

        // Type 4 passes the activity for downloads, shows the button and tracks download progress
        // on it; type 5 and types 2 and 3 show it with fixed labels; any other type hides it.
        switch (ad.getInteractionType()) {
            case 4:
                ad.setActivityForDownloadApp(getActivity());
                btnListItemCreative.setVisibility(View.VISIBLE);
                bindDownloadListener(btnListItemCreative, ad);
                break;
            case 5:
                btnListItemCreative.setVisibility(View.VISIBLE);
                btnListItemCreative.setText("立即拨打");
                break;
            case 3:
            case 2:
                btnListItemCreative.setVisibility(View.VISIBLE);
                btnListItemCreative.setText("查看详情");
                break;
            default:
                btnListItemCreative.setVisibility(View.GONE);
        }
        // Dislike only hides this item view; the container stays visible and nothing is reported.
        ivListItemDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 绑定下载数据状态
     */
    private void bindDownloadListener(final Button button, TTFeedAd feedAd) {
        // Updates the button text through the download states; each callback first checks that it
        // is still the listener recorded for this ad.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (!isBoundToAd()) return;
                button.setText("开始下载");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isBoundToAd()) return;

                // Progress is an integer percent: 1500 of 4000 bytes gives 150000 / 4000 = 37; a
                // total of 0 or less shows 0 instead of dividing by zero.
                if (totalBytes <= 0L) {
                    button.setText("下载中 percent: " + 0);
                } else {
                    button.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isBoundToAd()) return;
                if (totalBytes <= 0L) {
                    button.setText("下载暂停 percent: " + 0);
                } else {
                    button.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isBoundToAd()) return;
                button.setText("重新下载");

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isBoundToAd()) return;
                button.setText("点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isBoundToAd()) return;
                button.setText("点击安装");
            }

            /** 判断监听者与广告否已经绑定**/
            private boolean isBoundToAd() {
                // True only while the map holds this instance for feedAd; binding the same ad
                // again replaces the entry, so the older listener and its button stop updating,
                // and once the weak key is gone the lookup returns null.
                return downloadListeners.get(feedAd) == this;
            }
        };
        feedAd.setDownloadListener(downloadListener);
        // Recorded after setDownloadListener, so a callback arriving in between finds no match and
        // is skipped.
        downloadListeners.put(feedAd, downloadListener);
    }
}
