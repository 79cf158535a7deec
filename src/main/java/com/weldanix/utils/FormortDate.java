/*
 * Formats a Unix timestamp in seconds as local-time text, either YYYY-MM-DD HH:MM or YYYY-MM-DD.
 * Each formatter stores its Date in a static field and calls initView, which fills the static
 * zero-padded strings that the formatter joins right afterwards, so initView must run before those
 * strings are read.
 */
package com.weldanix.utils;

import java.util.Date;

public class FormortDate {

    private static Date date;
    private static String month;
    private static String day;
    private static String hours;
    private static String minutes;
    private static String seconds;

    // 格式化时间 输出：YYYY-MM-DD HH:MM  参数：时间戳
    public static String dateFormort(long creatDate) {
        // The timestamp is in seconds, and multiplying by 1000 gives the milliseconds that Date
        // expects; the fields below are read in the default time zone.
        date = new Date(creatDate * 1000);
        initView(date);

        // getYear counts years from 1900, hence the added 1900.
        String formorteddate = (date.getYear() + 1900)
                + "-" + month + "-" + day + " " + hours + ":" + minutes;

        return formorteddate;
    }
    // 格式化时间 输出：YYYY-MM-DD  参数：时间戳

    public static String dateFormortShort(long creatDate) {
        date = new Date(creatDate * 1000);
        FormortDate.initView(date);

        // 拼接字符串
        String formorteddate = (date.getYear() + 1900)
                + "-" + month + "-" + day;

        return formorteddate;
    }

    public static void initView(Date dt) {

        // getMonth is zero-based, which is why the test is against 9: month index 8 gives "09" and
        // index 9 gives "10".
        if (dt.getMonth() >= 9) {
            month = String.valueOf(dt.getMonth() + 1);
        } else {
            month = "0" + String.valueOf(dt.getMonth() + 1);
        }

        if (dt.getDate() >= 10) {
            day = String.valueOf(dt.getDate());
        } else {
            day = "0" + String.valueOf(dt.getDate());
        }

        if (dt.getHours() >= 10) {
            hours = String.valueOf(dt.getHours());
        } else {
            hours = "0" + String.valueOf(dt.getHours());
        }

        if (dt.getMinutes() >= 10) {
            minutes = String.valueOf(dt.getMinutes());
        } else {
            minutes = "0" + String.valueOf(dt.getMinutes());
        }

        if (dt.getSeconds() >= 10) {
            seconds = String.valueOf(dt.getSeconds());
        } else {
            seconds = "0" + String.valueOf(dt.getSeconds());
        }

    }
}
