package com.king.weather.net.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The hot cities with their current weather. JSON: [{"sid": 101, "latitude": 39.9, "longitude":
 * 116.4, "country": "中国", "state": "北京市", "city": "北京", "subLocality": "东城区", "skycon":
 * "CLEAR_DAY", "temp": 21.5}, ...]
 */
public class CityHotEntity {
    public ArrayList<CityEntity> data = new ArrayList<>();

    /**
     * Throws when an element is not a JSON object.
     */
    public CityHotEntity(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            data.add(new CityEntity(array.getJSONObject(i)));
        }
    }

    public static class CityEntity {
        public int sid;
        public double latitude;
        public double longitude;
        public String country;
        public String state;
        public String city;
        public String subLocality;
        public String skycon;
        public double temp;

        CityEntity(JSONObject json) {
            sid = json.optInt("sid");
            latitude = json.optDouble("latitude");
            longitude = json.optDouble("longitude");
            country = json.optString("country");
            state = json.optString("state");
            city = json.optString("city");
            subLocality = json.optString("subLocality");
            skycon = json.optString("skycon");
            temp = json.optDouble("temp");
        }
    }
}
