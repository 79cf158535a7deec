/*
 * Formats timestamps and the current time as strings with SimpleDateFormat, using the device's
 * default time zone and locale. Each method builds its own formatter, so no instance is shared
 * between calls or threads. dateFormat, timeFormat and datetimeFormat take seconds since the
 * epoch, while format and __FORMAT__ take milliseconds.
 */
package com.bridanor.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class SDate {

    /**
     * The argument is in seconds and is multiplied by 1000, so 90 becomes 90000 milliseconds
     * before formatting.
     */
    public static String dateFormat(long creatDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(creatDate * 1000));
    }

    public static String timeFormat(long creatDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(creatDate * 1000));
    }

    public static String datetimeFormat(long creatDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(creatDate * 1000));
    }

    public static String format(long creatDate, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(creatDate));
    }

    public static final String __DATETIME__() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public static final String __DATE__() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * Date.getDay gives 0 for Sunday through 6 for Saturday, in the local time zone.
     */
    public static final int __WEEK__() {
        return new Date().getDay();
    }

    /**
     * The hh pattern is a 12-hour clock with no AM/PM marker, so 13:05:00 prints as 01:05:00.
     */
    public static final String __TIME__() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
        return sdf.format(new Date());
    }

    public static final String __SHORT_TIME__() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        return sdf.format(new Date());
    }

    public static final String __FORMAT__(String dateformat, long date) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        // DateFormat.format(Object) accepts a Number and treats it as milliseconds since the
        // epoch.
        return sdf.format(date);
    }

    public static final String __FORMAT__(String dateformat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        return sdf.format(new Date());
    }

    public static final long __UDATETIME__() {
        return new Date().getTime();
    }

    /**
     * Splits a duration in seconds into days, hours and minutes and drops the leftover seconds:
     * 90061 gives 1天 with 3661 left, then 1时 with 61 left, then 1分, so 1天1时1分.
     */
    public static final String __SURPLUS__(long date) {
        String str = "";
        long days = date / 86400;
        str += days + "天";
        long dayRemainder = date % 86400;
        long hours = dayRemainder / 3600;
        str += hours + "时";
        long hourRemainder = dayRemainder % 3600;
        long minutes = hourRemainder / 60;
        str += minutes + "分";
        return str;
    }
}
