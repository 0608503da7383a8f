/*
 * Static lookup helpers turn weather condition codes, life-index keys and numeric readings
 * (temperature, wind speed and direction, AQI, PM) into Android resource ids or ready-to-show
 * strings. The class keeps no state of its own: the formatting methods read
 * AppConfig.temperatureUnit and AppConfig.windUnit on every call, so a unit change shows on the
 * next call. formatWindSpeed combines the km/h conversion helpers with getBeaufortScale, and
 * getCityName reads LocationCache and, for the current location, the location data stored in
 * preferences. Every String switch here throws NullPointerException for a null key, because Java's
 * switch on a String does.
 */
package com.king.weather.display;

import android.content.Context;
import android.text.TextUtils;

import com.king.common.prefs.PreferenceHelper;
import com.king.common.config.AppConfig;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.bean.LocationBean;
import com.king.weather.location.LocationCache;
import com.king.weather.location.LocationTracker;

/**
 * Weather formatter
 */
public class WeatherFormatter {

    /**
     * @return  One of the weather_* string res, {@link R.string#weather_clear} for
     *          clear or unknown weather codes
     */
    public static int getWeatherTextRes(String weatherCode) {
        // Day and night variants share one text, so CLEAR_DAY and CLEAR_NIGHT both give
        // weather_clear; keys are matched exactly and case-sensitively, so "clear_day" falls
        // through to the default.
        switch (weatherCode) {
            case "CLEAR_DAY":
            case "CLEAR_NIGHT":
                return R.string.weather_clear;
            case "PARTLY_CLOUDY_DAY":
            case "PARTLY_CLOUDY_NIGHT":
                return R.string.weather_partly;
            case "CLOUDY":
                return R.string.weather_cloudy;
            case "RAIN":
                return R.string.weather_rain;
            case "RAIN_L":
                return R.string.weather_rain_l;
            case "RAIN_M":
                return R.string.weather_rain_m;
            case "RAIN_H":
                return R.string.weather_rain_h;
            case "SNOW":
                return R.string.weather_snow;
            case "SNOW_L":
                return R.string.weather_snow_l;
            case "SNOW_M":
                return R.string.weather_snow_m;
            case "SNOW_H":
                return R.string.weather_snow_h;
            case "WIND":
                return R.string.weather_wind;
            case "FOG":
                return R.string.weather_fog;
            case "HAZE":
                return R.string.weather_haze;
            case "SLEET":
                return R.string.weather_sleet;
        }
        return R.string.weather_clear;
    }

    /**
     * @return  One of the drawable res
     */
    public static int getWeatherHourlyIconRes(String weatherCode) {
        // Each day and night variant gets its own hourly icon, unlike the text lookup. An unlisted
        // code falls back to the unkown_hourly drawable rather than to a clear-sky icon.
        switch (weatherCode) {
            case "CLEAR_DAY":
                return R.mipmap.clear_day_hourly;
            case "CLEAR_NIGHT":
                return R.mipmap.clear_night_hourly;
            case "PARTLY_CLOUDY_DAY":
                return R.mipmap.partly_cloud_day_hourly;
            case "PARTLY_CLOUDY_NIGHT":
                return R.mipmap.partly_cloud_night_hourly;
            case "CLOUDY":
                return R.mipmap.cloudy_hourly;
            case "RAIN":
                return R.mipmap.rain_hourly;
            case "RAIN_L":
                return R.mipmap.rain_l_hourly;
            case "RAIN_M":
                return R.mipmap.rain_m_hourly;
            case "RAIN_H":
                return R.mipmap.rain_h_hourly;
            case "SNOW":
                return R.mipmap.snow_hourly;
            case "SNOW_L":
                return R.mipmap.snow_l_hourly;
            case "SNOW_M":
                return R.mipmap.snow_m_hourly;
            case "SNOW_H":
                return R.mipmap.snow_h_hourly;
            case "WIND":
                return R.mipmap.wind_hourly;
            case "FOG":
                return R.mipmap.fog_hourly;
            case "HAZE":
                return R.mipmap.haze_hourly;
            case "SLEET":
                return R.mipmap.sleet_hourly;
        }
        return R.mipmap.unkown_hourly;
    }

    /**
     * @return  One of the drawable res
     */
    public static int getWeatherIconRes(String weatherCode) {
        // Covers the same code set as the hourly lookup, with the _w drawables. An unlisted code
        // also falls back to an "unknown" drawable, unkown_w.
        switch (weatherCode) {
            case "CLEAR_DAY":
                return R.mipmap.clear_day_w;
            case "CLEAR_NIGHT":
                return R.mipmap.clear_night_w;
            case "PARTLY_CLOUDY_DAY":
                return R.mipmap.partly_cloud_day_w;
            case "PARTLY_CLOUDY_NIGHT":
                return R.mipmap.partly_cloud_night_w;
            case "CLOUDY":
                return R.mipmap.cloudy_w;
            case "RAIN":
                return R.mipmap.rain_w;
            case "RAIN_L":
                return R.mipmap.rain_l_w;
            case "RAIN_M":
                return R.mipmap.rain_m_w;
            case "RAIN_H":
                return R.mipmap.rain_h_w;
            case "SNOW":
                return R.mipmap.snow_w;
            case "SNOW_L":
                return R.mipmap.snow_l_w;
            case "SNOW_M":
                return R.mipmap.snow_m_w;
            case "SNOW_H":
                return R.mipmap.snow_h_w;
            case "WIND":
                return R.mipmap.wind_w;
            case "FOG":
                return R.mipmap.fog_w;
            case "HAZE":
                return R.mipmap.haze_w;
            case "SLEET":
                return R.mipmap.sleet_w;
        }
        return R.mipmap.unkown_w;
    }

    /**
     * @return  One of the drawable res
     */
    public static int getWeatherCityIconRes(String weatherCode) {
        // The four rain codes share one city icon, and so do the four snow codes, so intensity is
        // not shown at this size. An unlisted code gives clear_day_city, so an unknown condition
        // looks like a clear day here rather than showing an "unknown" icon.
        switch (weatherCode) {
            case "CLEAR_DAY":
                return R.mipmap.clear_day_city;
            case "CLEAR_NIGHT":
                return R.mipmap.clear_night_city;
            case "PARTLY_CLOUDY_DAY":
                return R.mipmap.partly_cloud_day_city;
            case "PARTLY_CLOUDY_NIGHT":
                return R.mipmap.partly_cloud_night_city;
            case "CLOUDY":
                return R.mipmap.cloudy_city;
            case "RAIN":
            case "RAIN_L":
            case "RAIN_M":
            case "RAIN_H":
                return R.mipmap.rain_city;
            case "SNOW":
            case "SNOW_L":
            case "SNOW_M":
            case "SNOW_H":
                return R.mipmap.snow_city;
            case "WIND":
                return R.mipmap.wind_city;
            case "FOG":
                return R.mipmap.fog_city;
            case "HAZE":
                return R.mipmap.haze_city;
            case "SLEET":
                return R.mipmap.sleet_city;
        }
        return R.mipmap.clear_day_city;
    }

    /**
     * @return  One of the color res
     */
    public static int getWeatherBackgroundColor(String weatherCode) {
        // CLOUDY, FOG and WIND share one background, and rain and snow ignore intensity. An
        // unlisted code gives bg_clear, the same as CLEAR_DAY.
        switch (weatherCode) {
            case "CLEAR_DAY":
                return R.color.bg_clear;
            case "CLEAR_NIGHT":
                return R.color.bg_clear_night;
            case "PARTLY_CLOUDY_DAY":
                return R.color.bg_partly_cloudy;
            case "PARTLY_CLOUDY_NIGHT":
                return R.color.bg_partly_cloudy_night;
            case "CLOUDY":
            case "FOG":
            case "WIND":
                return R.color.bg_cloudy;
            case "RAIN":
            case "RAIN_L":
            case "RAIN_M":
            case "RAIN_H":
                return R.color.bg_rain;
            case "SNOW":
            case "SNOW_L":
            case "SNOW_M":
            case "SNOW_H":
                return R.color.bg_snow;
            case "HAZE":
                return R.color.bg_haze;
            case "SLEET":
                return R.color.bg_sleet;
        }
        return R.color.bg_clear;
    }

    /**
     * @return  One of the {@link R.string#dressing_index}, {@link R.string#uv_index},
     *          {@link R.string#car_wash}, {@link R.string#outdoor_sports},
     *          {@link R.string#fishing} or {@link R.string#cold_risk}
     */
    public static int getIndexNameRes(String name) {
        // Keys are the English index labels matched exactly, with mixed case: "fishing" and "cold
        // risk" are lowercase, so "Fishing" gives EMPTY. getIndexIconRes uses the same six keys,
        // so a label added here also needs a case there.
        switch (name) {
            case "Dressing index":
                return R.string.dressing_index;
            case "UV index":
                return R.string.uv_index;
            case "Car Wash":
                return R.string.car_wash;
            case "Outdoor sports":
                return R.string.outdoor_sports;
            case "fishing":
                return R.string.fishing;
            case "cold risk":
                return R.string.cold_risk;
        }
        return R.string.EMPTY;
    }

    /**
     * @return  One of the {@link R.mipmap#dressing}, {@link R.mipmap#uv},
     *          {@link R.mipmap#carwash}, {@link R.mipmap#outdoor}, {@link R.mipmap#fishing}
     *          or {@link R.mipmap#coldrisk}
     */
    public static int getIndexIconRes(String name) {
        // An unmatched label gives default_icon, while getIndexNameRes gives EMPTY for the same
        // label.
        switch (name) {
            case "Dressing index":
                return R.mipmap.dressing;
            case "UV index":
                return R.mipmap.uv;
            case "Car Wash":
                return R.mipmap.carwash;
            case "Outdoor sports":
                return R.mipmap.outdoor;
            case "fishing":
                return R.mipmap.fishing;
            case "cold risk":
                return R.mipmap.coldrisk;
        }
        return R.mipmap.default_icon;
    }

    /**
     * @return  The index suggestion string res for keys starting with "DR_", "UV_", "CW_",
     *          "OD_", "FH_" or "CD_", otherwise {@link R.string#EMPTY}.
     */
    public static int getIndexSuggestionRes(String key) {
        // Only the exact keys listed below match. A key that has one of the prefixes but is not
        // listed, such as "UV_EXTREME", still gives EMPTY. The key set matches getIndexTipRes case
        // for case.
        switch (key) {
            case "DR_HOT1":
                return R.string.DR_HOT1;
            case "DR_HOT2":
                return R.string.DR_HOT2;
            case "DR_WARM":
                return R.string.DR_WARM;
            case "DR_COMF":
                return R.string.DR_COMF;
            case "DR_COOL1":
                return R.string.DR_COOL1;
            case "DR_COOL2":
                return R.string.DR_COOL2;
            case "DR_COLD1":
                return R.string.DR_COLD1;
            case "DR_COLD2":
                return R.string.DR_COLD2;

            case "UV_WEAK":
                return R.string.UV_WEAK;
            case "UV_MEDIUM":
                return R.string.UV_MEDIUM;
            case "UV_STRONG":
                return R.string.UV_STRONG;
            case "UV_V_STRONG":
                return R.string.UV_V_STRONG;

            case "CW_SUITABLE":
                return R.string.CW_SUITABLE;
            case "CW_M_SUBITABLE":
                return R.string.CW_M_SUBITABLE;
            case "CW_L_SUBITABLE":
                return R.string.CW_L_SUBITABLE;
            case "CW_N_SUBITABLE":
                return R.string.CW_N_SUBITABLE;

            case "OD_N_SUBITABLE1":
                return R.string.OD_N_SUBITABLE1;
            case "OD_N_SUBITABLE2":
                return R.string.OD_N_SUBITABLE2;
            case "OD_SUBITABLE":
                return R.string.OD_SUBITABLE;

            case "FH_N_SUBITABLE1":
                return R.string.FH_N_SUBITABLE1;
            case "FH_M_SUBITABLE":
                return R.string.FH_M_SUBITABLE;
            case "FH_SUBITABLE":
                return R.string.FH_SUBITABLE;
            case "FH_N_SUBITABLE2":
                return R.string.FH_N_SUBITABLE2;

            case "CD_EASY1":
                return R.string.CD_EASY1;
            case "CD_EASY2":
                return R.string.CD_EASY2;
            case "CD_M_SUSC":
                return R.string.CD_M_SUSC;
            case "CD_LESS":
                return R.string.CD_LESS;
        }
        return R.string.EMPTY;
    }

    /**
     * Uses the same keys as getIndexSuggestionRes and returns the matching resource with a _TIP
     * suffix, for example "CD_LESS" gives CD_LESS_TIP. Any other key gives EMPTY, so both switches
     * must change together.
     */
    public static int getIndexTipRes(String key) {
        switch (key) {
            case "DR_HOT1":
                return R.string.DR_HOT1_TIP;
            case "DR_HOT2":
                return R.string.DR_HOT2_TIP;
            case "DR_WARM":
                return R.string.DR_WARM_TIP;
            case "DR_COMF":
                return R.string.DR_COMF_TIP;
            case "DR_COOL1":
                return R.string.DR_COOL1_TIP;
            case "DR_COOL2":
                return R.string.DR_COOL2_TIP;
            case "DR_COLD1":
                return R.string.DR_COLD1_TIP;
            case "DR_COLD2":
                return R.string.DR_COLD2_TIP;

            case "UV_WEAK":
                return R.string.UV_WEAK_TIP;
            case "UV_MEDIUM":
                return R.string.UV_MEDIUM_TIP;
            case "UV_STRONG":
                return R.string.UV_STRONG_TIP;
            case "UV_V_STRONG":
                return R.string.UV_V_STRONG_TIP;

            case "CW_SUITABLE":
                return R.string.CW_SUITABLE_TIP;
            case "CW_M_SUBITABLE":
                return R.string.CW_M_SUBITABLE_TIP;
            case "CW_L_SUBITABLE":
                return R.string.CW_L_SUBITABLE_TIP;
            case "CW_N_SUBITABLE":
                return R.string.CW_N_SUBITABLE_TIP;

            case "OD_N_SUBITABLE1":
                return R.string.OD_N_SUBITABLE1_TIP;
            case "OD_N_SUBITABLE2":
                return R.string.OD_N_SUBITABLE2_TIP;
            case "OD_SUBITABLE":
                return R.string.OD_SUBITABLE_TIP;

            case "FH_N_SUBITABLE1":
                return R.string.FH_N_SUBITABLE1_TIP;
            case "FH_M_SUBITABLE":
                return R.string.FH_M_SUBITABLE_TIP;
            case "FH_SUBITABLE":
                return R.string.FH_SUBITABLE_TIP;
            case "FH_N_SUBITABLE2":
                return R.string.FH_N_SUBITABLE2_TIP;

            case "CD_EASY1":
                return R.string.CD_EASY1_TIP;
            case "CD_EASY2":
                return R.string.CD_EASY2_TIP;
            case "CD_M_SUSC":
                return R.string.CD_M_SUSC_TIP;
            case "CD_LESS":
                return R.string.CD_LESS_TIP;
        }
        return R.string.EMPTY;
    }

    /**
     * Input is Celsius, and the unit is read from AppConfig on every call. For 21.5, TEM_C
     * gives "22℃", and TEM_F gives 1.8*21.5+32 = 70.7, shown as "71℉".
     */
    public static String formatTemperature(float t) {
        // Math.round on a float returns an int, and on the double from celsiusToFahrenheit it
        // returns a long. Either way the number is concatenated with no decimals.
        switch (AppConfig.temperatureUnit) {
            case "TEM_C":
                return Math.round(t) + "℃";
            case "TEM_F":
                return Math.round(WeatherFormatter.celsiusToFahrenheit(t)) + "℉";
            default:
                // For any other unit value the Celsius reading is cast to int first, which
                // truncates toward zero before rounding. So -3.7 shows "-3℃" here, but "-4℃" under
                // TEM_C, and 21.9 shows "21℃" instead of "22℃".
                return Math.round((int) t) + "℃";
        }
    }

    /**
     * Converts with the same unit rules as formatTemperature but ends with a bare degree sign, so
     * the unit is not shown. For 21.5, TEM_F gives "71°" and TEM_C gives "22°".
     */
    public static String formatTemperatureDegree(float t) {

        switch (AppConfig.temperatureUnit) {
            case "TEM_C":
                return Math.round(t) + "°";
            case "TEM_F":
                return Math.round(WeatherFormatter.celsiusToFahrenheit(t)) + "°";
            default:
                return Math.round((int) t) + "°";
        }
    }

    public static String formatWindSpeed(Context context, float speed) {

        // The input is in km/h. For 36: WIND_M gives 36*0.2777778 ≈ 10.0, shown as "10m/s";
        // WIND_MILE gives ≈ 22.37, shown as "22mile/h"; WIND_KT gives ≈ 19.44, shown as "19kt";
        // WIND_BEAUFORT gives level 5.
        switch (AppConfig.windUnit) {
            case "WIND_M":
                return Math.round(WeatherFormatter.kmhToMetersPerSecond(speed)) + "m/s";
            case "WIND_KM":
                return Math.round(speed) + "km/h";
            case "WIND_MILE":
                return Math.round(WeatherFormatter.kmhToMph(speed)) + "mile/h";
            case "WIND_KT":
                return Math.round(WeatherFormatter.kmhToKnots(speed)) + "kt";

            case "WIND_BEAUFORT":
                // The Beaufort level is turned into a String before it is passed as the format
                // argument of the wind_size resource, so that resource's placeholder receives
                // text, not an int.
                return context.getString(R.string.wind_size, getBeaufortScale(speed) + "");
        }
        // Any unit value not listed returns the rounded km/h number with no unit suffix.
        return Math.round(speed) + "";
    }

    /**
     * Returns a double, so formatTemperature rounds the result itself. For example, 0 gives 32 and
     * -40 gives -40.
     */
    public static double celsiusToFahrenheit(float c) {
        return 1.8 * c + 32;
    }

    /**
     * Multiplies km/h by the miles-per-kilometre factor, so 100 km/h gives about 62.14.
     */
    public static double kmhToMph(float value) {
        return value * 0.6213711;
    }

    /**
     * Dividing by 3.6 is written as a multiplication, so 36 km/h gives about 10.0 m/s.
     */
    public static double kmhToMetersPerSecond(float value) {
         return value * 0.2777778;
    }

    /**
     * Multiplies km/h by the knots-per-km/h factor, so 100 km/h gives about 54.0 kt.
     */
    public static double kmhToKnots(float value) {
        return value * 0.5399568;
    }

    /**
     * The current location (sid 0) prefers its street name and falls back to the
     * stored location data when it is not in the location list.
     */
    public static String getCityName(int sid) {
        // Walks the cached locations in list order, and the first entry whose sid matches wins, so
        // a duplicate sid later in the list is never read.
        for (LocationBean locationBean : LocationCache.getInstance().getLocations()) {
            if (sid == locationBean.sid) {
                // The street is used only for sid 0 and only when TextUtils.isEmpty reports it as
                // neither null nor empty. Otherwise the city is returned, even if it is empty.
                if (sid == 0) {
                    if (!TextUtils.isEmpty(locationBean.street)) {
                        return locationBean.street;
                    } else {
                        return locationBean.city;
                    }
                } else {
                    return locationBean.city;
                }
            }
        }

        if (sid == 0) {
            // This fallback runs only for the current location. It reads the stored location data
            // and parses it again on every call that misses the cache.
            String body = PreferenceHelper.getString(WeatherApplication.getInstance(), "KEY_LOCATION_DATA");
            LocationBean locationBean = LocationTracker.getInstance().parseLocation(body);
            return locationBean.city;
        }
        // A nonzero sid that is not in the cache gives an empty string, not null.
        return "";
    }

    public static int getWindDirectionRes(float wd) {
        // The exact cardinal directions need exact float equality. So 90 gives east, but 89.9 and
        // 90.1 fall into the intercardinal ranges below, giving northeast and southeast.
        if (wd == 0 || wd == 360) {
            return R.string.weather_north;
        } else if (wd == 90) {
            return R.string.weather_east;
        } else if (wd == 180) {
            return R.string.weather_south;
        } else if (wd == 270) {
            return R.string.weather_west;
        }

        // Open intervals between the cardinal points. Because the exact values were handled above,
        // every degree from 0 to 360 is covered, for example 45 gives northeast and 300 gives
        // northwest.
        if (wd > 0 && wd < 90) {
            return R.string.weather_northeast;
        } else if (wd > 90 && wd < 180) {
            return R.string.weather_southeast;
        } else if (wd > 180 && wd < 270) {
            return R.string.weather_southwest;
        } else if (wd > 270 && wd < 360) {
            return R.string.weather_northwest;
        }

        // Negative degrees, values above 360 and NaN match no range and are shown as north.
        return R.string.weather_north;
    }

    public static int getAqiLevelRes(int aqi) {
        // Bands are inclusive: 50 is good, 51 to 100 is normal, and 101 or more is bad.
        if (aqi >= 0 && aqi <= 50) {
            return R.string.weather_good;
        } else if (aqi >= 51 && aqi <= 100) {
            return R.string.weather_normal;
        } else if (aqi > 100) {
            return R.string.weather_bad;
        }
        // This is reached only by a negative AQI, which is shown as good.
        return R.string.weather_good;
    }

    /**
     * Uses the same angle rules as getWindDirectionRes, so the icon and the text for one reading
     * always agree, including the north fallback for out-of-range values.
     */
    public static int getWindDirectionIconRes(float wd) {
        if (wd == 0 || wd == 360) {
            return R.mipmap.wind_north;
        } else if (wd == 90) {
            return R.mipmap.wind_east;
        } else if (wd == 180) {
            return R.mipmap.wind_south;
        } else if (wd == 270) {
            return R.mipmap.wind_west;
        }

        if (wd > 0 && wd < 90) {
            return R.mipmap.wind_northeast;
        } else if (wd > 90 && wd < 180) {
            return R.mipmap.wind_southeast;
        } else if (wd > 180 && wd < 270) {
            return R.mipmap.wind_southwest;
        } else if (wd > 270 && wd < 360) {
            return R.mipmap.wind_northwest;
        }

        return R.mipmap.wind_north;
    }

    /**
     * Uses the same AQI bands as getAqiLevelRes, so the icon matches the level text. For example,
     * 100 is moderate and 101 is bad, and a negative value is shown as good.
     */
    public static int getAqiIconRes(int aqi) {
        if (aqi >= 0 && aqi <= 50) {
            return R.mipmap.aqi_good;
        } else if (aqi >= 51 && aqi <= 100) {
            return R.mipmap.aqi_moderate;
        } else if (aqi > 100) {
            return R.mipmap.aqi_bad;
        }
        return R.mipmap.aqi_good;
    }

    /**
     * PM bands: 0 to 35 is green, 36 to 75 is yellow, and above 75 is red. A negative value falls
     * through to green.
     */
    public static int getPmIconRes(int pm) {
        if (pm >= 0 && pm <= 35) {
            return R.mipmap.pm_green;
        } else if (pm > 35 && pm <= 75) {
            return R.mipmap.pm_yellow;
        } else if (pm > 75) {
            return R.mipmap.pm_red;
        }

        return R.mipmap.pm_green;
    }

    /**
     * Uses the same bands as getPmIconRes and returns the highlighted variant, so the plain and
     * highlighted icons stay in step for one reading.
     */
    public static int getPmHighlightedIconRes(int pm) {
        if (pm >= 0 && pm <= 35) {
            return R.mipmap.pm_green_highlighted;
        } else if (pm > 35 && pm <= 75) {
            return R.mipmap.pm_yellow_highlighted;
        } else if (pm > 75) {
            return R.mipmap.pm_red_highlighted;
        }

        return R.mipmap.pm_green_highlighted;
    }

    /**
     * Maps a wind speed in km/h to a Beaufort level; speeds outside the listed ranges give 1.
     */
    public static int getBeaufortScale(float speed) {

        // Ranges are tested in order with inclusive bounds in whole km/h, so the speed is rounded
        // first, as the km/h unit shows it (11.4 gives 2, 11.5 gives 3). For example, 30 gives 5,
        // 118 gives 12 and 220 gives 17.
        speed = Math.round(speed);
        // Both branches below give 1, so any rounded speed from a negative value up to 5 is level
        // 1. Level 0 is never produced.
        int scale = 1;
        if (speed < 1) {
            scale = 1;
        } else if (speed >= 1 && speed <= 5) {
            scale = 1;
        } else if (speed >= 6 && speed <= 11) {
            scale = 2;
        } else if (speed >= 12 && speed <= 19) {
            scale = 3;
        } else if (speed >= 20 && speed <= 28) {
            scale = 4;
        } else if (speed >= 29 && speed <= 38) {
            scale = 5;
        } else if (speed >= 39 && speed <= 49) {
            scale = 6;
        } else if (speed >= 50 && speed <= 61) {
            scale = 7;
        } else if (speed >= 62 && speed <= 74) {
            scale = 8;
        } else if (speed >= 75 && speed <= 88) {
            scale = 9;
        } else if (speed >= 89 && speed <= 102) {
            scale = 10;
        } else if (speed >= 103 && speed <= 117) {
            scale = 11;
        } else if (speed >= 118 && speed <= 133) {
            scale = 12;
        } else if (speed >= 134 && speed <= 149) {
            scale = 13;
        } else if (speed >= 150 && speed <= 166) {
            scale = 14;
        } else if (speed >= 167 && speed <= 183) {
            scale = 15;
        } else if (speed >= 184 && speed <= 201) {
            scale = 16;
        } else if (speed >= 202 && speed <= 220) {
            scale = 17;
        }
        return scale;
    }
}
