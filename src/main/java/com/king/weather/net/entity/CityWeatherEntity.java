package com.king.weather.net.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Current weather of the uploaded cities, one element per city. JSON: [{"sid": 101, "skycon":
 * "CLEAR_DAY", "temp": 21.5}, ...]
 */
public class CityWeatherEntity {
    public ArrayList<CityEntity> data = new ArrayList<>();

    /**
     * Throws when an element is not a JSON object.
     */
    public CityWeatherEntity(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            data.add(new CityEntity(array.getJSONObject(i)));
        }
    }

    /**
     * Serializable: it travels to CitySearchActivity as the "EXTRA_DATA" extra.
     */
    public static class CityEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        public int sid;
        public String skycon;
        public double temp;

        CityEntity(JSONObject json) {
            sid = json.optInt("sid");
            skycon = json.optString("skycon");
            temp = json.optDouble("temp");
        }
    }
}
