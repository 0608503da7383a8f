/*
 * Builds and sends the app's server requests. Each request method creates an HttpClient and an
 * ApiRequest for one endpoint, adds parameters or extras, calls buildUrl after the last of them
 * and then sends by GET, form POST or JSON POST, with the caller's observer receiving the result.
 * Most methods also attach a location through setLocation, taken from LocationCache's saved list
 * or LocationTracker's last known location, and toLocationJson turns a LocationBean into the
 * "address" object many requests carry. getWeatherData and getLifeWeather report failure through
 * observer.onError with code 10087 instead of sending when no matching saved location exists.
 */
package com.king.weather.net.api;

import android.text.TextUtils;

import com.king.common.config.AppConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.common.net.HttpClient;
import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.weather.WeatherApplication;
import com.king.weather.api.ApiEndpoints;
import com.king.weather.bean.LocationBean;
import com.king.weather.location.LocationCache;
import com.king.weather.location.LocationTracker;
import com.king.weather.net.entity.AdSwitchEntity;
import com.king.weather.net.entity.AdTypeEntity;
import com.king.weather.net.entity.LifeWeatherentity;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.net.entity.WeatherWidgetDataEntity;
import com.king.weather.net.request.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherApi {

    /**
     * 获取天气信息
     *
     * @param position
     * @param sid
     */
    public void getWeatherData(int position, int sid, final BaseObserver<BaseResponse<WeatherDataEntity>> observer) {
        // Fails with 10087 when the list is missing or empty, or when position exceeds size + 1;
        // with three saved locations, positions up to 4 pass. position is not used to index the
        // list here: sid chooses the location.
        if (LocationCache.getInstance().getLocations() == null ||
                LocationCache.getInstance().getLocations().size() == 0 ||
                position > LocationCache.getInstance().getLocations().size() + 1) {
            observer.onError(new ApiExceptions.ServerException("", 10087));
            return;
        }

        LocationBean location = null;
        // The scan does not stop at a match, so if several entries share the sid, the last one is
        // used.
        for (LocationBean bean : LocationCache.getInstance().getLocations()) {
            if (bean.sid == sid) {
                location = bean;
            }
        }
        if (location == null) {
            observer.onError(new ApiExceptions.ServerException("", 10087));
            return;
        }

        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.weatherData);
        request.addExtra("address", toLocationJson(location));
        // Coordinates, the location value and the caller's position go to setLocation together;
        // position is passed through unchanged.
        request.setLocation(location.latitude, location.longitude, location.location, position);
        request.buildUrl();
        httpClient.postForm(request, observer);
    }

    /**
     * 生活天气
     *
     * @param position
     * @param tag
     * @param observer
     */
    public void getLifeWeather(int position, String tag, final BaseObserver<BaseResponse<LifeWeatherentity>> observer) {
        // Here position indexes the list directly, so it must lie in [0, size); with three saved
        // locations only 0, 1 and 2 pass.
        if (LocationCache.getInstance().getLocations() == null ||
                LocationCache.getInstance().getLocations().size() == 0 ||
                position < 0 || position >= LocationCache.getInstance().getLocations().size()) {
            observer.onError(new ApiExceptions.ServerException("", 10087));
            return;
        }
        LocationBean location = LocationCache.getInstance().getLocations().get(position);
        // The list may hold a null entry at that index, which is treated the same as an
        // out-of-range position.
        if (location == null) {
            observer.onError(new ApiExceptions.ServerException("", 10087));
            return;
        }

        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.weatherComponent);
        request.addParam("tag", tag);
        request.addExtra("address", toLocationJson(location));
        request.setLocation(location.latitude, location.longitude, location.location, position);
        request.buildUrl();
        httpClient.postForm(request, observer);
    }

    /**
     * 搜索定位
     *
     * @param city
     * @param observer
     */
    public void getLocationByKey(String city, final BaseObserver<BaseResponse<String>> observer) {
        LocationBean location = LocationTracker.getInstance().getLastLocation();
        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.cityGet);
        request.addExtra("key", city);
        // With no last known location, zeros are sent for all four location values.
        if (location == null) {
            request.setLocation(0, 0, 0, 0);
        } else {
            request.setLocation(location.latitude, location.longitude, location.location, 0);
        }
        request.buildUrl();
        httpClient.get(request, observer);
    }

    /**
     * 获取城市信息
     *
     * @param observer
     */
    public void getLocalInfo(final BaseObserver<BaseResponse<String>> observer) {
        LocationBean location = LocationTracker.getInstance().getLastLocation();
        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.cityGetHot);
        if (location == null) {
            request.setLocation(0, 0, 0, 0);
        } else {
            request.setLocation(location.latitude, location.longitude, location.location, 0);
        }
        request.buildUrl();
        httpClient.get(request, observer);

    }

    /**
     * 上传城市列表
     *
     * @param observer
     */
    public void uploadCities(final BaseObserver<BaseResponse<String>> observer) {
        // All saved locations go into a single JSON array under "address"; an empty list sends an
        // empty array.
        ArrayList<LocationBean> locations = LocationCache.getInstance().getLocations();
        LocationBean curLocation = LocationTracker.getInstance().getLastLocation();
        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.cityUpload);
        JSONArray ja = new JSONArray();
        for (LocationBean location : locations) {
            ja.put(toLocationJson(location));
        }
        request.addExtra("address", ja);
        if (curLocation == null) {
            request.setLocation(0, 0, 0, 0);
        } else {
            request.setLocation(curLocation.latitude, curLocation.longitude, curLocation.location, 0);
        }
        request.buildUrl();
        httpClient.postForm(request, observer);
    }

    /**
     * 上传单个城市
     *
     * @param location
     * @param observer
     */
    public void uploadLocation(LocationBean location, final BaseObserver<BaseResponse<String>> observer) {
        // Uses the same upload endpoint as uploadCities, but the array holds only the given
        // location.
        LocationBean curLocation = LocationTracker.getInstance().getLastLocation();
        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.cityUpload);
        JSONArray ja = new JSONArray();
        ja.put(toLocationJson(location));
        request.addExtra("address", ja);
        if (curLocation == null) {
            request.setLocation(0, 0, 0, 0);
        } else {
            request.setLocation(curLocation.latitude, curLocation.longitude, curLocation.location, 0);
        }
        request.buildUrl();
        httpClient.postForm(request, observer);
    }

    /**
     * 获取天气widget数据
     *
     * @param sid
     * @param observer
     */
    public void getWidgetData(int sid, final BaseObserver<BaseResponse<WeatherWidgetDataEntity>> observer) {
        // Only a JSONException from building the sid-only object is caught; it is printed, no
        // request is sent and the observer is not called.
        try {
            LocationBean location = null;
            if (LocationCache.getInstance().getLocations() != null && LocationCache.getInstance().getLocations().size() > 0) {
                for (LocationBean bean : LocationCache.getInstance().getLocations()) {
                    if (bean.sid == sid) {
                        location = bean;
                    }
                }
            }

            HttpClient httpClient = new HttpClient();
            ApiRequest request = new ApiRequest(ApiEndpoints.weatherWidget);
            // Three cases: the sid is in the saved list, so its address and coordinates are sent;
            // sid 0 is not in the list, so the location parsed from the stored "KEY_LOCATION_DATA"
            // value is sent; any other sid sends an address holding only the sid and no
            // coordinates.
            if (location != null) {
                request.addExtra("address", toLocationJson(location));
                request.setLocation(location.latitude, location.longitude, location.location, 0);
            } else {
                if (sid == 0) { // 定位城市
                    String locationJson = PreferenceHelper.getString(
                            WeatherApplication.getContext(), "KEY_LOCATION_DATA");
                    LocationBean loc = LocationTracker.getInstance().parseLocation(locationJson);
                    request.addExtra("address", toLocationJson(loc));
                    request.setLocation(loc.latitude, loc.longitude, loc.location, 0);
                } else {
                    JSONObject json = new JSONObject();
                    json.put("sid", sid);
                    request.addExtra("address", json);
                }
            }
            request.buildUrl();
            httpClient.postForm(request, observer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交token
     *
     * @param token
     * @param observer
     */
    public void submitToken(String token, final BaseObserver<BaseResponse<String>> observer) {
        LocationBean curLocation = LocationTracker.getInstance().getLastLocation();
        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.tokenReport);
        // The token travels as an extra in a GET request alongside the current location.
        request.addExtra("token", token);
        if (curLocation == null) {
            request.setLocation(0, 0, 0, 0);
        } else {
            request.setLocation(curLocation.latitude, curLocation.longitude, curLocation.location, 0);
        }
        request.buildUrl();
        httpClient.get(request, observer);
    }

    /**
     * 首次安装上报
     *
     * @param observer
     */
    public void reportLocation(final BaseObserver<BaseResponse<String>> observer) {
        LocationBean curLocation = LocationTracker.getInstance().getLastLocation();
        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.installFirst);
        if (curLocation == null) {
            request.setLocation(0, 0, 0, 0);
        } else {
            request.setLocation(curLocation.latitude, curLocation.longitude, curLocation.location, 0);
        }
        request.buildUrl();
        httpClient.postForm(request, observer);
    }

    /**
     * 更新推送设置
     *
     * @param cites
     * @param ztime
     * @param zopen
     * @param wopen
     * @param wtime
     * @param observer
     */
    public void updateSettings(JSONArray cites, String ztime, int zopen, int wopen, String wtime,
                               final BaseObserver<BaseResponse<String>> observer) {
        LocationBean curLocation = LocationTracker.getInstance().getLastLocation();
        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.pushSet);
        // The city array is passed through as given under "cityReqs"; the two time strings and
        // open flags are sent with no checks here.
        request.addExtra("cityReqs", cites);
        request.addExtra("ztime", ztime);
        request.addExtra("zopen", zopen);
        request.addExtra("wopen", wopen);
        request.addExtra("wtime", wtime);
        if (curLocation == null) {
            request.setLocation(0, 0, 0, 0);
        } else {
            request.setLocation(curLocation.latitude, curLocation.longitude, curLocation.location, 0);
        }
        request.buildUrl();
        httpClient.postForm(request, observer);
    }

    /**
     * Sends only the channel; unlike most requests here, no location is attached.
     */
    public void getAdSwitch(String channel, final BaseObserver<BaseResponse<AdSwitchEntity>> observer) {
        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.weatherChannel);
        request.addExtra("channel", channel);
        request.buildUrl();
        httpClient.get(request, observer);
    }

    public void reportAdClick(String channel, String pos, String index, String evt,
                              final BaseObserver<BaseResponse<String>> observer) {
        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.adReportUrl);
        request.addExtra("adv_chl", channel);
        request.addExtra("adv_pos", pos);
        // adv_idx is added only for a non-empty index; WeatherPresenter passes "", so its reports
        // leave it out.
        if (!TextUtils.isEmpty(index)) {
            request.addExtra("adv_idx", index);
        }
        request.addExtra("act", evt);
        request.buildUrl();
        httpClient.postForm(request, observer);
    }

    public void getAdType(String pos, final BaseObserver<BaseResponse<AdTypeEntity>> observer) {
        HttpClient httpClient = new HttpClient();
        ApiRequest request = new ApiRequest(ApiEndpoints.adUrl);
        request.addExtra("adv_pos", pos);
        request.buildUrl();
        // Sent as a JSON POST, while the other POST requests in this class use form encoding.
        httpClient.postJson(request, observer);
    }

    /**
     * Coordinates are stored as strings through "" + value, street fills both "street" and
     * "thoroughfare", streetNum goes under "name", and countryCode comes from AppConfig rather
     * than the location. If a put throws, the exception is printed and the partly filled object is
     * returned.
     */
    private JSONObject toLocationJson(LocationBean location) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", location.province);
            json.put("subLocality", location.district);
            json.put("longitude", "" + location.longitude);
            json.put("street", location.street);
            json.put("countryCode", AppConfig.countryCode);
            json.put("thoroughfare", location.street);
            json.put("latitude", "" + location.latitude);
            json.put("sid", location.sid);
            json.put("city", location.city);
            json.put("country", location.country);
            json.put("name", location.streetNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
