package com.king.common.net.interior;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * The server's answer: {"code": 0, "msg": "...", "data": ...}. Code 0 is success; data is read
 * as the type the caller asks for, or as its JSON text.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public <E> E getData(Class<E> type) {
        return new Gson().fromJson(data, type);
    }

    public String getDataJson() {
        return data == null ? null : data.toString();
    }
}
