package com.king.weather.net.entity;

import com.king.common.proguard.UnProguard;

import java.io.Serializable;

/**
 * The newest app version offered by the server; isupload 1 forces the update. JSON:
 * {"version": 43, "downurl": "http://host/app.apk", "isupload": 0}
 */
public class UpdateEntity implements UnProguard, Serializable {
    private static final long serialVersionUID = 1L;

    private int version;
    private String downurl;
    private int isupload;

    public int getVersion() {
        return version;
    }

    public String getDownurl() {
        return downurl;
    }

    public int getIsupload() {
        return isupload;
    }
}
