/*
 * Holds life-index entries for three days, day1 to day3, each a pair of title and detail strings.
 */
package com.king.weather.net.entity;

import com.king.common.proguard.UnProguard;

public class LifeWeatherentity implements UnProguard {
    public LifeIndex day1;
    public LifeIndex day2;
    public LifeIndex day3;
    public static class LifeIndex {
        public String title;
        public String detail;

    }
}
