package com.king.weather.bean;

/**
 * Event telling MainActivity to redraw its page indicators.
 */
public class IndexBean {
}
