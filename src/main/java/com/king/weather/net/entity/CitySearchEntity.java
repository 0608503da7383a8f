package com.king.weather.net.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The cities matching a search key. JSON: [{"sid": 101, "latitude": 39.9, "longitude": 116.4,
 * "country": "中国", "state": "北京市", "city": "北京", "subLocality": "东城区"}, ...]
 */
public class CitySearchEntity {
    public ArrayList<CityEntity> data = new ArrayList<>();

    /**
     * Throws when an element is not a JSON object.
     */
    public CitySearchEntity(JSONArray array) throws JSONException {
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

        CityEntity(JSONObject json) {
            sid = json.optInt("sid");
            latitude = json.optDouble("latitude");
            longitude = json.optDouble("longitude");
            country = json.optString("country");
            state = json.optString("state");
            city = json.optString("city");
            subLocality = json.optString("subLocality");
        }
    }
}
