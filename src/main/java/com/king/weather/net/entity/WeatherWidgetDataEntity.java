package com.king.weather.net.entity;

import com.king.common.proguard.UnProguard;

/**
 * What the home-screen widgets show for one city: its name, current sky and temperature, the day's
 * high and low and the air quality. JSON: {"sid": 101, "city": "北京", "skycon": "CLEAR_DAY",
 * "temperature": 21.5, "htemp": 25, "ltemp": 15, "aqi": 42}
 */
public class WeatherWidgetDataEntity implements UnProguard {
    public int sid;
    public String city;
    public String skycon;
    public float temperature;
    public float htemp;
    public float ltemp;
    public int aqi;
}
