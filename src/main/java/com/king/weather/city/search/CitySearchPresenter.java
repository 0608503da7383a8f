/*
 * Loads hot cities and keyword search results through WeatherApi and passes the parsed entities to
 * the search view. Each request parses the response's data JSON as an array into an entity. For
 * hot cities, both a network error and a parse error end in showEmpty, so the screen can show its
 * retry row. Search errors are ignored and parse failures only printed, so the list on screen
 * stays in place. The view and activity are held from construction.
 */
package com.king.weather.city.search;

import android.app.Activity;

import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.weather.WeatherApplication;
import com.king.weather.net.api.WeatherApi;
import com.king.weather.net.entity.CityHotEntity;
import com.king.weather.net.entity.CitySearchEntity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;

public class CitySearchPresenter implements CitySearchContract.PresenterContract {
    CitySearchContract.CitySearchResultView view;
    Activity activity;

    public CitySearchPresenter(Activity activity,CitySearchContract.CitySearchResultView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void start() {
        // Starting the presenter only loads hot cities; searches are driven by the view.
        loadHotCities();
    }

    /**
     * Also called by the retry row, so it can run many times; each call is a separate request.
     */
    public void loadHotCities() {
        new WeatherApi().getLocalInfo(new BaseObserver() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((BaseResponse<String>) response);
            }

            @Override
            public void onError(ApiExceptions.ApiError error) {
                view.showEmpty();
            }

            public void handleResponse(BaseResponse<String> response) {
                try {
                    CityHotEntity cityHotEntity = new CityHotEntity(new JSONArray(response.getDataJson()));
                    view.showHotCities(cityHotEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showEmpty();
                }
            }
        });
    }

    public void searchCities(String query) {
        // One analytics event is logged per search request, and another per response before it is
        // parsed.
        MobclickAgent.onEvent(WeatherApplication.getInstance(),"10016");
        // Each call starts its own request with no cancellation, so responses for older queries
        // may arrive after newer ones, and each replaces the list shown.
        new WeatherApi().getLocationByKey(query, new BaseObserver() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((BaseResponse<String>) response);
            }

            @Override
            public void onError(ApiExceptions.ApiError error) {

            }

            public void handleResponse(BaseResponse<String> response) {
                try {
                    MobclickAgent.onEvent(WeatherApplication.getInstance(),"10017");
                    CitySearchEntity searchEntity = new CitySearchEntity(new JSONArray(response.getDataJson()));
                    view.showSearchResult(searchEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
