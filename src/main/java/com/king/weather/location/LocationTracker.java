/*
 * Wraps the AMap location client as a singleton that delivers one position fix per request as a
 * LocationBean. configureClient must run first to build the client in battery-saving mode;
 * requestLocation then stores the callback and restarts the client. onLocationChanged reports
 * success or failure to that callback and stops the client after any non-null result; on success
 * it also keeps the bean as the last location and saves it as JSON in preferences. parseLocation
 * reads that JSON form back into a bean.
 */
package com.king.weather.location;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.king.common.config.AppConfig;
import com.king.common.config.WeatherConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.util.LogUtils;
import com.king.weather.WeatherApplication;
import com.king.weather.bean.LocationBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationTracker implements AMapLocationListener {

    private volatile static LocationTracker instance;

    private LocationBean lastLocation;

    //声明AMapLocationClient类对象
    private AMapLocationClient client;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption clientOption = null;

    /**
     * Only the latest requestLocation caller is held; a new request replaces an earlier pending
     * one.
     */
    private LocationCallback callback;

    private LocationTracker() {
        //不允许外部初始化
    }

    public static LocationTracker getInstance() {
        if (instance == null)
            synchronized (LocationTracker.class) {
                if (instance == null)
                    instance = new LocationTracker();
            }
        return instance;
    }


    /**
     * Must run before requestLocation, which uses the client without a null check.
     */
    public void configureClient() {
        //初始化定位
        client = new AMapLocationClient(WeatherApplication.getInstance());
        //初始化AMapLocationClientOption对象
        clientOption = new AMapLocationClientOption();
        //设置定位监听
        client.setLocationListener(this);
        //设置定位模式为低功耗模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //单位是毫秒
        clientOption.setInterval(WeatherConfig.millisPerMinute * 5L);
        // The interval is WeatherConfig.millisPerMinute times 5, and the long literal keeps the
        // product in long arithmetic.
        client.setLocationOption(clientOption);
    }

    public void requestLocation(LocationCallback callback) {
        this.callback = callback;
        // A client still running from an earlier request is stopped first, so start is called on a
        // stopped client.
        if (client.isStarted())
            client.stopLocation();
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.i("LocationTracker", "onLocationChanged");
        // A null result neither notifies the callback nor stops the client; error code 0 below is
        // the only success case.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // The fix time, in epoch milliseconds, is formatted in the device's default time
                // zone as a date with 24-hour time.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                String time = df.format(date);//定位时间
                lastLocation = new LocationBean();
                lastLocation.locationType = amapLocation.getLocationType();
                lastLocation.latitude = amapLocation.getLatitude();
                lastLocation.longitude = amapLocation.getLongitude();
                lastLocation.address = amapLocation.getAddress();
                lastLocation.city = amapLocation.getCity();
                lastLocation.cityCode = amapLocation.getCityCode();
                lastLocation.adCode = amapLocation.getAdCode();
                lastLocation.accuracy = amapLocation.getAccuracy();
                lastLocation.district = amapLocation.getDistrict();
                lastLocation.street = amapLocation.getStreet();
                lastLocation.streetNum = amapLocation.getStreetNum();
                lastLocation.province = amapLocation.getProvince();
                lastLocation.country = amapLocation.getCountry();
                lastLocation.aoiName = amapLocation.getAoiName();
                // Beans built from a device fix get location 1; parseLocation leaves this field
                // unset.
                lastLocation.location = 1;
                lastLocation.date = time;
                // The callback gets the bean before the preferences write below stores the same
                // bean under KEY_LOCATION_DATA.
                callback.onLocationFound(lastLocation);

                PreferenceHelper.setString(WeatherApplication.getInstance(), "KEY_LOCATION_DATA", toJson(lastLocation));
            } else {
                callback.onLocationFailed();
                //定位失败,
                LogUtils.error("LocationTracker", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
            // Stopping after each non-null result makes every requestLocation yield one callback
            // despite the repeating interval set in configureClient.
            client.stopLocation();
        } else {
            //定位失败
            LogUtils.error("LocationTracker", "amapLocation = null");

        }
    }

    /**
     * Null until the first successful fix; it is not restored from preferences.
     */
    public LocationBean getLastLocation() {
        return lastLocation;
    }


    public interface LocationCallback {
        void onLocationFound(LocationBean bean);

        void onLocationFailed();

    }

    /**
     * Reads the JSON that toJson writes. city is set from state and then overwritten from city,
     * which toJson fills with the same value. Coordinates stored as strings are converted back by
     * optDouble, and a missing one gives NaN. Unparsable input is logged and returns a bean with
     * only its default values; sid and countryCode are not read back.
     */
    public LocationBean parseLocation(String locationInfo) {

        LocationBean location = new LocationBean();
        try {
            JSONObject obj = new JSONObject(locationInfo);
            location.city = obj.optString("state");
            location.district = obj.optString("subLocality");
            location.longitude = obj.optDouble("longitude");
            location.street = obj.optString("street");
            location.latitude = obj.optDouble("latitude");
            location.city = obj.optString("city");
            location.country = obj.optString("country");
            location.streetNum = obj.optString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Coordinates become strings by appending an empty string, so 31.2 is stored as "31.2".
     * countryCode comes from AppConfig rather than the bean. A null bean field drops its key,
     * since JSONObject.put with a null value removes the mapping.
     */
    private String toJson(LocationBean locationBean) {
        JSONObject object = new JSONObject();
        try {
            object.put("state", locationBean.city);
            object.put("subLocality", locationBean.district);
            object.put("longitude", locationBean.longitude + "");
            object.put("street", locationBean.street);
            object.put("countryCode", AppConfig.countryCode);
            object.put("latitude", locationBean.latitude + "");
            object.put("sid", locationBean.sid);
            object.put("city", locationBean.city);
            object.put("country", locationBean.country);
            object.put("name", locationBean.streetNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
