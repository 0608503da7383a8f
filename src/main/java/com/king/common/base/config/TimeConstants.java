/*
 * Holds a time span in milliseconds: one hour is 3,600,000.
 */
package com.king.common.base.config;

public class TimeConstants {
    public static final long MILLIS_PER_HOUR = 60 * 60 * 1000L;
}
