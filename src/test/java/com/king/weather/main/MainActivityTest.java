/*
 * Robolectric tests of MainActivity against the local server, whose log records each request. The
 * first test walks a session over three saved cities: page content, pull-to-refresh, titles and
 * indicator dots, an unknown city's error, taps into the alert, life, settings and city screens,
 * unit and language events, a refused connection, double-Back exit, and which cities stay stored.
 * Other tests feed the panels edge-case data, deliver ads of different forms including after
 * recreation, and post a location event after the list shrank. Helpers simulate a pull and wait
 * for a page's view.
 */
package com.king.weather.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.king.common.bus.EventBus;
import com.king.common.config.AppConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.Start;
import com.king.weather.api.ApiEndpoints;
import com.king.weather.bean.LanguageBean;
import com.king.weather.bean.LocationBean;
import com.king.weather.bean.WeatherBean;
import com.king.weather.db.DatabaseManager;
import com.king.weather.display.WeatherFormatter;
import com.king.weather.location.LocationCache;
import com.king.weather.main.weather.WeatherFrgment;
import com.king.weather.main.weather.WeatherPresenter;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.settings.LanguageSettingsActivity;
import com.king.weather.ui.widget.AQIWeatherView;
import com.king.weather.ui.widget.ChannelWeatherView;
import com.king.weather.ui.widget.weather.AQIHourlyChart;
import com.king.weather.ui.widget.weather.RainCurChart;
import com.king.weather.ui.widget.weather.ScrollAQIHourlyWeatherView;
import com.qq.e.ads.nativ.NativeExpressADView;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void pagesShowEachSavedCityAndLeadToTheirScreens() throws Exception {
        LocationBean here = saveCity(101, "北京", 39.9, 116.4);
        // Marking 101 with location 1 makes the title show street plus number with a left
        // drawable, which 102 lacks.
        here.location = 1;
        here.street = "长安街";
        here.streetNum = "1号";
        saveCity(102, "上海", 31.2, 121.5);
        // Coordinates 0,0 with sid 999 lead to the not-found error page checked below.
        saveCity(999, "无名", 0, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        TextView title = main.findViewById(R.id.main_title);
        ViewGroup dots = main.findViewById(R.id.main_indicator);
        ViewPager pager = main.findViewById(R.id.main_viewpager);

        final View page = loaded(main, 101);
        // Page 0's weather is cached at index 0.
        WeatherDataEntity data = LocationCache.getInstance().getWeatherCache().get(0);
        assertEquals("长安街1号", title.getText().toString());
        assertNotNull(title.getCompoundDrawables()[0]);
        assertEquals(3, dots.getChildCount());
        // The temperature shows only its integer part, e.g. 23.7 becomes "23".
        assertEquals("" + (int) data.cur.temperature, text(page, R.id.weather_tem));
        assertEquals(main.getString(R.string.weather_clear), text(page, R.id.weather_skyn));
        assertEquals(main.getString(R.string.weather_alert, "1"), text(page, R.id.weather_alert));
        // Wind, humidity and AQI texts are joined with spaces to compare all three in one
        // assertion.
        assertEquals(main.getString(R.string.wind_size, "3") + " 32% " + main.getString(R.string.weather_normal) + " 86",
                text(page, R.id.weather_wind_direction) + " " + text(page, R.id.weather_humiditypublic) + " " + text(page, R.id.weather_aqi));
        assertEquals(View.GONE, page.findViewById(R.id.weather_rain_layout).getVisibility());
        // The first child of the hourly view holds 24 hourly items.
        assertEquals(24, ((ViewGroup) ((ViewGroup) page.findViewById(R.id.weather_hourly)).getChildAt(0)).getChildCount());
        assertEquals(8, ((ViewGroup) page.findViewById(R.id.sfdwv)).getChildCount());
        assertEquals(main.getString(R.string.weather_today), text(((ViewGroup) page.findViewById(R.id.sfdwv)).getChildAt(0), R.id.tv_week));
        assertEquals(25, ((ViewGroup) page.findViewById(R.id.daily_aqi)).getChildCount());
        RecyclerView channels = page.findViewById(R.id.life_recyclerview);
        assertEquals(6, channels.getChildCount());
        assertEquals(main.getString(R.string.dressing_index), text(channels.getChildAt(0), R.id.life_weather_title));
        // The weather request body must carry the latitude, the location flag and the sid.
        assertTrue(server.log().stream().anyMatch(line -> line.startsWith("POST weather/data")
                && line.contains("latitude=39.9") && line.contains("location=1") && line.contains("\"sid\":101")));
        // No ad request was sent; the ad test below sets KEY_AD_SWITCH to 1 before waiting for
        // this parameter.
        assertFalse(server.log().toString().contains("adv_pos=1006"));

        // Remembers the log size so only requests made by the pull are searched.
        int requests = server.log().size();
        pullToRefresh(page);
        assertTrue(server.log().subList(requests, server.log().size()).stream()
                .anyMatch(line -> line.startsWith("POST weather/data") && line.contains("sequence=0")));

        pager.setCurrentItem(1, false);
        View shanghai = loaded(main, 102);
        assertEquals("上海", title.getText().toString());
        assertNull(title.getCompoundDrawables()[0]);
        // Dots are told apart by the drawable resource each background was created from.
        assertEquals(R.drawable.indicator_selected_bg, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.indicator_normal_bg, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, shanghai.findViewById(R.id.weather_rain_layout).getVisibility());
        assertEquals(main.getString(R.string.weather_alert, "2"), text(shanghai, R.id.weather_alert));

        pager.setCurrentItem(2, false);
        assertEquals("无名", title.getText().toString());
        // fragmentCache is keyed by city sid, not by page index.
        final WeatherFrgment unknown = main.fragmentCache.get(999);
        waitFor(() -> unknown.getView() != null && unknown.getView().findViewById(R.id.load_error).getVisibility() == View.VISIBLE);
        assertEquals("未找到该城市", text(unknown.getView(), R.id.load_error));

        // Read again after the refresh so the checks use the entity now cached for page 0.
        data = LocationCache.getInstance().getWeatherCache().get(0);
        page.findViewById(R.id.weather_alert_layout).performClick();
        Intent alert = shadowOf(main).getNextStartedActivity();
        assertEquals("com.king.weather.main.alert.AlertActivity", alert.getComponent().getClassName());
        assertEquals(data.alerts.get(0).Title, ((List<WeatherDataEntity.AlertData>) alert.getSerializableExtra("EXTRA_ALERT_DATA")).get(0).Title);
        // The default is true, so reading false proves the extra was put as false.
        assertFalse(alert.getBooleanExtra("EXTRA_IS_FORM_NOTIFY", true));
        // Channel row 1 holds the "uv" index.
        channels.getChildAt(1).performClick();
        Intent life = shadowOf(main).getNextStartedActivity();
        assertEquals("com.king.weather.main.life.LifeWeatherActivity", life.getComponent().getClassName());
        assertEquals("uv", ((WeatherDataEntity.ChannelData) life.getSerializableExtra("EXTRA_LIFE_DATA")).tag);
        assertEquals(0, life.getIntExtra("EXTRA_SEQUENCE", -1));
        assertEquals(data.cur.skycon, life.getStringExtra("EXTRA_SKYCON"));

        // The units are static settings; posting a WeatherBean to WeatherFrgment makes the page
        // redisplay with them.
        AppConfig.temperatureUnit = "TEM_F";
        AppConfig.windUnit = "WIND_KM";
        EventBus.getInstance().post(WeatherFrgment.class, new WeatherBean());
        // Fahrenheit is 1.8 * C + 32, e.g. 20 °C shows "68".
        assertEquals("" + (int) (1.8 * data.cur.temperature + 32), text(page, R.id.weather_tem));
        assertEquals("14km/h", text(page, R.id.weather_wind_direction));
        // Restored so the later steps read Celsius and Beaufort.
        AppConfig.temperatureUnit = "TEM_C";
        AppConfig.windUnit = "WIND_BEAUFORT";
        final int before = server.log().size();
        EventBus.getInstance().post(LanguageSettingsActivity.class, new LanguageBean());
        // A language change leads to at least three new requests.
        waitFor(() -> server.log().size() >= before + 3);
        // Binding port 0 picks a free port; closing it leaves a port that refuses connections, and
        // Start.pointAt sends the API there.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Start.pointAt("http://127.0.0.1:" + closed.getLocalPort() + "/");
        pullToRefresh(page);
        // The failed refresh shows the network error tip.
        assertEquals(main.getString(R.string.common_network_error_tip), text(page, R.id.load_error));

        main.findViewById(R.id.main_more).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = (ListView) ((ViewGroup) menu.getContentView()).getChildAt(1);
        // Runs pending main-thread work before the item is clicked.
        ShadowLooper.idleMainLooper();
        // Menu item 1 opens settings and closes the popup.
        shadowOf(items).performItemClick(1);
        assertFalse(menu.isShowing());
        assertEquals("com.king.weather.settings.SettingsActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_add).performClick();
        assertEquals("com.king.weather.city.CityManagerActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The sleep makes the first Back too old, so the second only shows the exit toast and the
        // third, right after, finishes.
        main.onBackPressed();
        Thread.sleep(3600); // the app times Back with the wall clock
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        List<Integer> saved = new ArrayList<>();
        for (LocationBean bean : DatabaseManager.getInstance(app).loadLocations()) {
            saved.add(bean.sid);
        }
        // City 101, the one marked with location 1, is gone from storage after destroy; 102 and
        // 999 remain.
        assertEquals("[102, 999]", saved.toString());
    }

    @Test
    public void panelsFollowNewDataOfAnyLength() throws Exception {
        saveCity(102, "上海", 31.2, 121.5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = loaded(main, 102);
        WeatherDataEntity data = LocationCache.getInstance().getWeatherCache().get(0);
        // Day 0's wind text must match the resource WeatherFormatter picks for its direction.
        assertEquals(main.getString(WeatherFormatter.getWindDirectionRes(data.daily.get(0).windDirection)),
                text(((ViewGroup) page.findViewById(R.id.sfdwv)).getChildAt(0), R.id.tv_wind_ori));

        // a reload while the day-after tab is selected keeps that day's list
        click(page.findViewById(R.id.life_last_tommrow));
        ((ChannelWeatherView) page.findViewById(R.id.weather_channel)).setData(data, 0);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = page.findViewById(R.id.life_recyclerview);
        StringBuilder shown = new StringBuilder(), dayAfter = new StringBuilder(), today = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(text(rows.getChildAt(i), R.id.life_weather_tip)).append(' ');
            // Expected tips come from channel3 for the day after and channel for today, row by
            // row.
            dayAfter.append(main.getString(WeatherFormatter.getIndexTipRes(data.channel3.get(i).tip))).append(' ');
            today.append(main.getString(WeatherFormatter.getIndexTipRes(data.channel.get(i).tip))).append(' ');
        }
        // Guards the check below: the two days' tips must differ for the match to prove which list
        // is shown.
        assertNotEquals(today.toString(), dayAfter.toString());
        assertEquals(dayAfter.toString(), shown.toString());

        // the hourly AQI strip is as tall as one of its side-by-side items
        ScrollAQIHourlyWeatherView strip = page.findViewById(R.id.daily_aqi);
        assertEquals(strip.getChildAt(0).getMeasuredHeight(), strip.getMeasuredHeight());
        // a selection past the end of a shorter new list
        click(strip.getChildAt(20));
        strip.setDatas(data.hourly.list.subList(0, 5));
        click(strip.getChildAt(1));

        // the cubic curve rises to the second point (AQI 0 then 100 of 100)
        List<WeatherDataEntity.HourlyListData> points = new ArrayList<>(data.hourly.list.subList(0, 2));
        points.get(0).aqi = 0;
        points.get(1).aqi = 100;
        AQIHourlyChart chart = new AQIHourlyChart(main);
        // The second argument 100 is the chart's maximum, so AQI 100 is the full height.
        chart.setDatas(points, 100);
        chart.setCubic(true);
        final RectF drawn = new RectF();
        // The canvas subclass records the bounds of each drawn path instead of drawing it; drawn
        // keeps the last path's bounds.
        chart.draw(new Canvas(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                path.computeBounds(drawn, true);
            }
        });
        // The curve's top lies at y = 0 within half a pixel, the height for AQI 100 of 100.
        assertEquals(0, drawn.top, 0.5);

        // no minute rain data, then no hourly data
        RainCurChart rain = page.findViewById(R.id.weather_rainchart);
        // Drawing with null minute data must not throw.
        rain.setDatas(null);
        rain.draw(new Canvas(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)));
        // An empty hourly list is set and laid out; the max label must still read "100".
        data.hourly.list = new ArrayList<>();
        ((AQIWeatherView) page.findViewById(R.id.weather_aqiview)).setDailyData(data);
        page.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals("100", text(page, R.id.daily_aqi_max));
    }

    @Test
    public void adsShowOnTheirPageWhateverTheirFormAndAfterTheFrameworkRemadeIt() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        // Turns the ad switch on so the page requests ads.
        PreferenceHelper.setInt(app, "KEY_AD_SWITCH", 1);
        ApiEndpoints.adUrl = server.baseUrl() + "install/first"; // an answer without data
        List<Throwable> crashes = new ArrayList<>();
        // Rx errors that reach the global handler are collected instead of thrown; the list must
        // stay empty.
        RxJavaPlugins.setErrorHandler(crashes::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WeatherFrgment page = controller.get().fragmentCache.get(101);
        // The returned view is unused; the call only waits for the page to load.
        loaded(controller.get(), 101);
        waitFor(() -> server.log().toString().contains("adv_pos=1006"));

        // an express ad with no bound data
        Constructor<NativeExpressADView> make = NativeExpressADView.class.getDeclaredConstructor(Context.class);
        make.setAccessible(true);
        NativeExpressADView express = make.newInstance(controller.get());
        // A new presenter for page 0 and sid 101 delivers the ad to the existing fragment.
        new WeatherPresenter(controller.get(), page, 0, 101).onADLoaded(Collections.singletonList(express));
        assertSame(express, ((ViewGroup) page.getView().findViewById(R.id.weather_ad_container)).getChildAt(0));

        // a feed ad with an icon, on the page made by the pager and on the one the framework remakes
        page.onFeedAdsLoaded(feedAd());
        // After the feed ad arrives, the container holds a single view.
        assertEquals(1, ((ViewGroup) page.getView().findViewById(R.id.weather_ad_container)).getChildCount());
        // Recreation makes a new fragment, restored by the FragmentManager rather than by the
        // pager.
        controller.recreate();
        final WeatherFrgment remade = (WeatherFrgment) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertNotSame(page, remade);
        waitFor(() -> remade.getView().findViewById(R.id.weather_ad_container) != null);
        remade.onFeedAdsLoaded(feedAd());
        assertEquals(1, ((ViewGroup) remade.getView().findViewById(R.id.weather_ad_container)).getChildCount());
        // Reset before the assertion so the handler is removed even if the assertion fails.
        RxJavaPlugins.reset();
        assertEquals("[]", crashes.toString());
    }

    private ArrayList<TTFeedAd> feedAd() {
        // One proxy implements both TTFeedAd and TTImage: getIcon returns the proxy itself as the
        // image, isValid is true, getImageUrl points at the server's icon.png, getInteractionType
        // is 2, and any other method returns null.
        Object ad = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{TTFeedAd.class, TTImage.class},
                (proxy, method, args) -> method.getName().equals("getIcon") ? proxy
                        : method.getName().equals("isValid") ? Boolean.TRUE
                        : method.getName().equals("getImageUrl") ? server.baseUrl() + "icon.png"
                        : method.getName().equals("getInteractionType") ? 2 : null);
        return new ArrayList<>(Collections.singletonList((TTFeedAd) ad));
    }

    @Test
    public void aLocationEventAfterTheListShrankShowsTheRemainingPage() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        LocationBean shanghai = saveCity(102, "上海", 31.2, 121.5);
        MainActivity main = start(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        pager.setCurrentItem(1, false);
        loaded(main, 102);
        // the list is read again from storage, one entry shorter, then 北京 is opened
        DatabaseManager.getInstance(app).deleteLocation(shanghai);
        LocationCache.getInstance().reloadLocations();
        // Posting that bean to MainActivity selects its page after the pager's list shrank.
        EventBus.getInstance().post(MainActivity.class, LocationCache.getInstance().getLocations().get(0));
        ShadowLooper.idleMainLooper();
        // The 102 fragment is hidden and the 101 fragment shown.
        assertTrue(main.fragmentCache.get(102).isHidden());
        assertFalse(main.fragmentCache.get(101).isHidden());
    }

    /**
     * Pulls the page down; Robolectric draws no frame to end the spinner's animation, so the
     * listener that animation would call is called here. Returns once the spinner stops.
     */
    private static void pullToRefresh(View page) throws Exception {
        final SwipeRefreshLayout refresh = page.findViewById(R.id.weather_refresh_layout);
        // Event times are based on the current uptime.
        long t = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Ten moves of 40 px each, 10 ms apart, drag the finger from y=10 to y=410.
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 40, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 410, 0));
        assertTrue(refresh.isRefreshing());
        // Reads the support library's private field mListener by reflection, so it depends on that
        // field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Waits until the refresh triggered by the listener ends.
        waitFor(() -> !refresh.isRefreshing());
    }

    private View loaded(MainActivity main, int sid) throws Exception {
        final WeatherFrgment page = main.fragmentCache.get(sid);
        // The page content is attached only once its data has been shown.
        waitFor(() -> page.getView() != null && page.getView().findViewById(R.id.weather_tem) != null);
        // Runs pending main-thread work so the returned view shows the loaded data.
        ShadowLooper.idleMainLooper();
        return page.getView();
    }
}
