/*
 * Holds one weather response as a tree of plain public-field holders: minutely values, a zone and
 * timestamp, current conditions, hourly points with sunup and sundown strings, daily forecasts,
 * three channel lists and alerts. The holders contain no logic, and all of them, including the
 * root, implement Serializable so the whole tree can be serialized together.
 */
package com.king.weather.net.entity;

import com.king.common.proguard.UnProguard;

import java.io.Serializable;
import java.util.ArrayList;

public  class WeatherDataEntity implements UnProguard, Serializable {

    public double[] minutely;
    public String zone;
    public long timestamp;
    public CurData cur;
    public HourlyData hourly;
    public ArrayList<DailyData> daily;
    /**
     * Three separate lists of the same type share one declaration; none has an initializer, so
     * each stays null until assigned.
     */
    public ArrayList<ChannelData> channel , channel2 , channel3;
    public AlertData alert;
    public ArrayList<AlertData> alerts;

    /**
     * CurData, HourlyData, HourlyListData and ChannelData are non-static inner classes, so each
     * instance needs an enclosing WeatherDataEntity, which is written along with it when it is
     * serialized.
     */
    public class CurData implements UnProguard, Serializable{
        public int aqi;
        public String desc;
        public String skycon;
        public float temperature;
        public float windDirection;
        public float windSpeed;
        public float humidity;
    }

    public class HourlyData implements UnProguard, Serializable{
        public ArrayList<HourlyListData> list;
        public String sunup;
        public String sundown;
    }

    public class HourlyListData implements UnProguard, Serializable{
        public float aqi;
        public float pm25;
        public String skycon;
        public float temperature;
        public long time;
        public float windDirection;
        public float windSpeed;
    }

    /**
     * DailyData and AlertData are static nested classes, so they can be created without a
     * WeatherDataEntity instance.
     */
    public static class DailyData implements UnProguard, Serializable{
        public float aqi;
        public String skycon;
        public float windDirection;
        public float windSpeed;
        public long time;
        public float htemp;
        public float ltemp;
        /**
         * Integer day and night temperatures, kept beside the float htemp and ltemp fields.
         */
        public int daytemp;
        public int nighttemp;

        public String uppic;
        public String downpic;
        /**
         * Both resource ids start at 0, which Android never assigns to a real resource, until code
         * elsewhere sets them.
         */
        public int upResid = 0;
        public int downResid = 0;
    }

    public class  ChannelData implements UnProguard, Serializable{
        public String name;
        public String tag;
        public int level;
        public String tip;
        public int type;
    }

    public static class AlertData implements UnProguard, Serializable{
        public String Location;
        public String Code;
        public String City;
        public String Description;
        public String Status;
        public String AlertId;
        public String Title;
        public long Pubtimestamp;
    }
}
