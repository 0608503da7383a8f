package com.king.weather.net.entity;

import com.king.common.proguard.UnProguard;

/**
 * Whether the splash ad is on (show == 1). JSON: {"show": 1}
 */
public class AdSwitchEntity implements UnProguard {
    public int show;
}
