/*
 * Fetches city weather from the network and hands the parsed result to the city view. loadData
 * asks WeatherApi for the saved cities, switches the view to its content state, parses the
 * response's data JSON as an array into a CityWeatherEntity and calls showCityWeather. A network
 * error is logged and puts the view in its error state. loadLocationWeather does the same for one
 * LocationBean but reports through showLocationWeather, and ignores both network errors and parse
 * failures.
 */
package com.king.weather.city;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.king.common.base.ui.load.BaseLoadPresenter;
import com.king.common.base.ui.load.LoadContract;
import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.common.util.LogUtils;
import com.king.weather.bean.LocationBean;
import com.king.weather.net.api.WeatherApi;
import com.king.weather.net.entity.CityWeatherEntity;

import org.json.JSONArray;
import org.json.JSONException;

public class CityPresenter extends BaseLoadPresenter<CityContract.CityWeatherView> implements CityContract.PresenterContract {

    public CityPresenter(Activity activity, @NonNull CityContract.CityWeatherView view) {
        super(activity,view);
    }

    @Override
    protected void loadData() {
        new WeatherApi().uploadCities(new BaseObserver() {
            @Override
            public void onSuccess(Object response) {
                // The observer is untyped, so the response is cast here; a response that is not a
                // BaseResponse throws ClassCastException.
                handleResponse((BaseResponse<String>) response);
            }

            @Override
            public void onError(ApiExceptions.ApiError error) {
                LogUtils.log("weather_dev",error.message);
                view.setErrorState(error.message);
            }

            public void handleResponse(BaseResponse<String> response) {
                // Content state is set before parsing, so a malformed array still leaves the view
                // in content state with no weather shown.
                view.setCurState(LoadContract.STATE_CONTENT);
                try {
                    // The data JSON must be a JSON array; anything else throws JSONException,
                    // which is only printed.
                    CityWeatherEntity entity = new CityWeatherEntity(new JSONArray(response.getDataJson()));
                    view.showCityWeather(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void release() {

    }

    /**
     * 进行实时定位天气查找
     * @param l 城市信息
     */
    public void loadLocationWeather(LocationBean l) {
        new WeatherApi().uploadLocation(l,new BaseObserver() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((BaseResponse<String>) response);
            }

            @Override
            public void onError(ApiExceptions.ApiError error) {

            }

            public void handleResponse(BaseResponse<String> response) {
                try {
                    // No state change happens on this path, so a parse failure leaves the view
                    // exactly as it was.
                    CityWeatherEntity entity = new CityWeatherEntity(new JSONArray(response.getDataJson()));
                    view.showLocationWeather(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
