package com.king.common.net.interior;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {

    /**
     * The params as one JSON object; JSON values among them stay nested.
     */
    public static String toJson(Map<String, Object> params) {
        return new JSONObject(params).toString();
    }
}
