package com.king.weather.bean;

/**
 * Event posted when the temperature or wind unit has changed.
 */
public class WeatherBean {
}
