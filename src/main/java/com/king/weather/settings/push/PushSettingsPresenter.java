/*
 * Presenter for the push settings screen. Its load step fetches nothing and only switches the view
 * to its content state. saveSettings turns the flagged locations into JSON and sends them, along
 * with both times and both on/off flags, through the weather API. The callback receives success
 * and error results but takes no action on either.
 */
package com.king.weather.settings.push;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.king.common.base.ui.load.BaseLoadPresenter;
import com.king.common.base.ui.load.LoadContract;
import com.king.common.net.interior.ApiExceptions;
import com.king.common.net.interior.BaseObserver;
import com.king.common.net.interior.BaseResponse;
import com.king.weather.bean.LocationBean;
import com.king.weather.net.api.WeatherApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushSettingsPresenter extends BaseLoadPresenter<PushSettingsContract.ViewContract> implements PushSettingsContract.PresenterContract {

    public PushSettingsPresenter(Activity activity, @NonNull PushSettingsContract.ViewContract view) {
        super(activity, view);
    }

    @Override
    protected void loadData() {
        // With nothing to fetch, the view is put straight into the content state.
        view.setCurState(LoadContract.STATE_CONTENT);
    }

    @Override
    protected void release() {
    }

    /**
     * Only beans with isSelect set are added to the array, and unflagged beans are skipped. If
     * none are flagged, an empty array is still sent. Longitude and latitude go in as strings, so
     * 116.4 becomes "116.4". A JSONException from put reaches the caller, which catches it.
     */
    public void saveSettings(ArrayList<LocationBean> list, String amTime, String pmTime, int amPush, int pmPush) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (LocationBean bean : list) {
            if (bean.isSelect) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("sid", bean.sid);
                jsonObj.put("longitude", bean.longitude + "");
                jsonObj.put("latitude", bean.latitude + "");
                jsonArray.put(jsonObj);
            }
        }
        // The call returns before the request finishes. Note the argument order: morning time,
        // morning flag, evening flag, evening time.
        new WeatherApi().updateSettings(jsonArray, amTime, amPush, pmPush, pmTime, new BaseObserver() {
            @Override
            public void onSuccess(Object response) {
                // The result is cast to BaseResponse and handed to handleResponse, which has an
                // empty body.
                handleResponse((BaseResponse) response);
            }

            public void handleResponse(BaseResponse<String> response) {
            }

            @Override
            public void onError(ApiExceptions.ApiError error) {
            }
        });
    }
}
