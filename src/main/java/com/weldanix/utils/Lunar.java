/*
 * Turns a date into its Chinese lunar month and day text through ICU's ChineseCalendar, with 闰 in
 * front for a leap month.
 */
package com.weldanix.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历：某天的农历月和日，闰月前加“闰”
 */
public class Lunar {
	private static final String[] MONTH = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] TEN = { "初", "十", "廿", "三" };
	private static final String[] DIGIT = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private final int month;
	private final int day;
	private final boolean leap;

	public Lunar(Calendar calendar) {
		ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
		month = chinese.get(ChineseCalendar.MONTH);
		day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	@Override
	public String toString() {
		// Days 10, 20 and 30 have set names; the others join a tens word and a digit, e.g. 5 gives
		// 初五, 15 gives 十五 and 21 gives 廿一.
		String dayName = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
				: TEN[day / 10] + DIGIT[(day - 1) % 10];
		return (leap ? "闰" : "") + MONTH[month] + "月" + dayName;
	}
}
