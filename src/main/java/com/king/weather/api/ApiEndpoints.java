/*
 * Holds service addresses as strings: a base URL, relative paths for weather, city, token, install
 * and push calls, and three full URLs for version, ad report and ad requests.
 */
package com.king.weather.api;

public class ApiEndpoints {

    /**
     * Fields are static but not final, so any code can reassign them; the base ends in a slash
     * that the relative paths omit.
     */
    public static String baseUrl = "http://weatherapi.example:8080/";
    public static String weatherData = "weather/data";
    public static String weatherChannel = "weather/channel";
    public static String citySearch = "city/search";
    public static String cityGetHot = "city/get-hot";
    public static String cityGet = "city/get";
    public static String cityUpload = "city/upload";
    public static String tokenReport = "token/report";
    public static String installFirst = "install/first";
    public static String pushGet = "push/get";
    public static String pushSet = "push/set";
    public static String weatherComponent = "weather/component";
    public static String weatherWidget = "weather/widget";


    //升级接口
    public static String versionUrl = "http://promo.example/version";
    //汇报url
    public static String adReportUrl = "http://stats.example:8081/adv/report";
    //广告url
    public static String adUrl = "http://promo.example/ad";

}
