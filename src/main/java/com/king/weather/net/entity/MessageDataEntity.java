/*
 * Builds a message from a JSON string: an optional top-level category and, inside an optional
 * alert object, a title, body, link and timestamp, each left at its default when its key is
 * absent.
 */
package com.king.weather.net.entity;

import android.text.TextUtils;

import com.king.common.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDataEntity {

    /**
     * Stays -1 when the input is empty or has no category key.
     */
    public int category = -1;
    public String title;
    public String body;
    public String href;
    public long timestamp;

    public MessageDataEntity(String json) throws JSONException {
        // Null or empty input returns before parsing, so every field keeps its default; non-empty
        // text that is not a JSON object makes the JSONObject constructor throw.
        if (TextUtils.isEmpty(json)){
            return;
        }
        LogUtils.log("weather", "MessageDataEntity json = " + json);
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("category")){
            category = jsonObject.optInt("category");
        }

        JSONObject aler = jsonObject.optJSONObject("alert");
        // Without an alert object only category can be set; the alert fields stay null and 0.
        if (aler == null){
            return;
        }
        if (aler.has("title")){
            title = aler.optString("title");
        }
        if (aler.has("body")){
            body = aler.optString("body");
        }
        if (aler.has("href")){
            href = aler.optString("href");
        }
        if (aler.has("timestamp")){
            timestamp = aler.optLong("timestamp");
        }

    }
}
