/*
 * Loads the life-index data for one sequence and tag through WeatherApi and reports the result to
 * the LifeView. On success the view is switched to its content state and then given the parsed
 * LifeWeatherentity through showLifeWeather. On failure the message is logged and the view is put
 * into its error state.
 */
package com.king.weather.main.life;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.king.common.base.ui.load.BaseLoadPresenter;
import com.king.common.base.ui.load.LoadContract;
import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.common.util.LogUtils;
import com.king.weather.net.api.WeatherApi;
import com.king.weather.net.entity.LifeWeatherentity;

public class LifeWeatherPresenter extends BaseLoadPresenter<LifeContract.LifeView> implements LifeContract.LifePresenter {

    int sequence;
    String tag;

    public LifeWeatherPresenter(Activity activity, @NonNull LifeContract.LifeView view, int sequence, String tag) {
        super(activity, view);
        this.sequence = sequence;
        this.tag = tag;
    }

    @Override
    protected void loadData() {
        // A new WeatherApi is created on every loadData call.
        WeatherApi weatherApi = new WeatherApi();
        weatherApi.getLifeWeather(sequence, tag, new BaseObserver() {
            @Override
            public void onSuccess(Object basereponse) {
                handleResponse((BaseResponse) basereponse);
            }

            @Override
            public void onError(ApiExceptions.ApiError error) {
                LogUtils.log("LifeWeather", error.message);
                view.setErrorState(error.message);
            }

            public void handleResponse(BaseResponse<LifeWeatherentity> response) {
                // The view switches to its content state before it receives the parsed data.
                view.setCurState(LoadContract.STATE_CONTENT);
                LifeWeatherentity weather = response.getData(LifeWeatherentity.class);
                view.showLifeWeather(weather);
            }
        });
    }

    @Override
    protected void release() {

    }

}
