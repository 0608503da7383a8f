package com.king.weather.net.entity;

import com.king.common.proguard.UnProguard;

/**
 * Which ad network serves an ad slot (adType starting with "5" is Pangle, any other GDT) and its
 * ids. JSON: {"adType": "501", "appId": "5000001", "pid": "800000001"}
 */
public class AdTypeEntity implements UnProguard {
    public String adType;
    public String appId;
    public String pid;
}
