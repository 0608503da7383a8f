package com.king.weather.net.entity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The cities matching a search key, in the hot cities' form without their weather. JSON:
 * [{"sid": 101, "latitude": 39.9, "longitude": 116.4, "country": "中国", "state": "北京市",
 * "city": "北京", "subLocality": "东城区"}, ...]
 */
public class CitySearchEntity extends CityHotEntity {

    public CitySearchEntity(JSONArray array) throws JSONException {
        super(array);
    }
}
