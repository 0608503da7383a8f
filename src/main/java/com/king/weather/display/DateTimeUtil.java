/*
 * Turns epoch timestamps into short display strings in the device's default time zone, such as
 * hour labels, month/day, weekday names and relative labels like today, tomorrow or yesterday.
 * Most methods take seconds and multiply by 1000 before loading a Calendar, while
 * formatHourFromMillis takes milliseconds. formatWeekday uses getDayOffsetFromToday to choose the
 * today and tomorrow labels, and formatRelativeTime falls back to getWeekdayName for the past
 * week.
 */
package com.king.weather.display;

import android.content.Context;

import com.king.weather.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {

    static SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static String formatHourFromSeconds(long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date(time * 1000));

        // The hour is not zero-padded, so 9 AM gives "9:00" and 21 gives "21:00".
        return calendar.get(Calendar.HOUR_OF_DAY) + ":00";
    }

    /**
     * Takes milliseconds, so passing seconds here would land near 1970.
     */
    public static String formatHourFromMillis(long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date(time));

        return calendar.get(Calendar.HOUR_OF_DAY) + ":00";
    }

    public static int getHourOfDay(long time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date(time * 1000));

        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static String formatMonthDay(long time) {

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        calendar.setTime(new Date(time * 1000));
        // Calendar.MONTH is zero-based, hence the +1, so March 5 gives "3/5" with no padding.
        return calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatWeekday(Context context, long time) {

        String[] weeks = context.getResources().getStringArray(R.array.weeks);
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date(time * 1000));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the weeks array is indexed 0 for
        // Sunday through 6 for Saturday and needs seven entries.
        int weekdays = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekdays < 0)
            weekdays = 0;
        // Past dates give a negative offset and dates in other years give -1, so both fall through
        // to the weekday name.
        if (getDayOffsetFromToday(calendar) == 0) {
            return context.getString(R.string.weather_today);

        }

        if (getDayOffsetFromToday(calendar) == 1) {
            return context.getString(R.string.weather_tomorrow);
        }

        return weeks[weekdays];
    }

    public static String getWeekdayName(Context context, long time) {
        String[] weeks = context.getResources().getStringArray(R.array.weeks);
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date(time * 1000));
        int weekdays = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weeks[weekdays];

    }

    /**
     * Compares day-of-year within the same calendar year or into the next one. For example, target
     * day 100 against today 98 gives 2, and January 1 against December 31 gives 1. Any other year
     * gives -1.
     */
    public static int getDayOffsetFromToday(Calendar target) {
        Calendar currentTime = Calendar.getInstance(TimeZone.getDefault());
        currentTime.setTime(new Date(System.currentTimeMillis()));

        if (target.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)) {

            return target.get(Calendar.DAY_OF_YEAR) - currentTime.get(Calendar.DAY_OF_YEAR);

        }
        if (target.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR) + 1) {
            // Adds the days left in the current year. If today is day 360 of a 366-day year and
            // the target is day 3 of next year, the result is 3 + 366 - 360 = 9.
            return target.get(Calendar.DAY_OF_YEAR) + currentTime.getActualMaximum(Calendar.DAY_OF_YEAR) - currentTime.get(Calendar.DAY_OF_YEAR);
        }
        return -1;
    }


    public static String getCurrentDate() {
        // Builds a new formatter on each call, using the default time zone and a zero-padded
        // year-month-day pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

        /*
     * return date by rule
	 * date = today:      (time) e.g. 21:00
	 * date = yesterday   (yesterday)
	 * date = now - today (weekday)
	 * date = now - past  (date) e.g. 2010/5/9
	 */

    public static String formatRelativeTime(Context context, long timestamp) {
        // Zero is treated as no timestamp and yields an empty string.
        if (timestamp == 0)
            return "";

        long milliseconds = timestamp * 1000;

        Calendar lastDay = Calendar.getInstance();
        lastDay.setTimeInMillis(milliseconds);
        Date targeDate = lastDay.getTime();

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        // After these resets, today holds midnight at the start of the current day, which is the
        // lower bound for the time-of-day case.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // before() is strict, so a timestamp exactly at midnight drops to the next, older bucket.
        if (today.before(lastDay)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(targeDate);

        }

        // The bound becomes yesterday's midnight. At Wednesday 10:00, a Tuesday 20:00 timestamp
        // returns the fixed yesterday label.
        today.add(Calendar.DATE, -1);
        if (today.before(lastDay)) {
            return "昨天";
        }

        // The bound becomes midnight six days before today, so timestamps from two to six days
        // back get a weekday name.
        today.add(Calendar.DATE, -5);
        if (today.before(lastDay)) {
            return getWeekdayName(context, timestamp);
        }

        today.set(Calendar.DAY_OF_MONTH, 1);
        today.set(Calendar.MONTH, Calendar.JANUARY);

        return lastDay.get(Calendar.YEAR) + "/" + (lastDay.get(Calendar.MONTH) + 1) + "/" + lastDay.get(Calendar.DAY_OF_MONTH);
    }

    public static Date convertTimeZone(Date dt, TimeZone fromTZ, TimeZone toTZ) {
        Date time = null;
        if (dt != null) {

            // Offsets are taken at dt's own instant, so the daylight saving in effect then counts.
            // Going from UTC+8 to UTC gives an offset of 8 hours, and the result is 8 hours
            // earlier. A null dt returns null.
            int offset = fromTZ.getOffset(dt.getTime()) - toTZ.getOffset(dt.getTime());
            time = new Date(dt.getTime() - offset);

        }
        return time;
    }
}
