package com.king.weather.bean;

/**
 * Event posted when the app language has changed.
 */
public class LanguageBean {
}
