/*
 * Checks how SDate formats epoch seconds, milliseconds and a remaining time. The default zone is
 * forced to UTC so the results do not depend on the machine, and the zone saved at construction is
 * restored after each test.
 */
package com.bridanor.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

import support.AppTest;

public class SDateTest extends AppTest {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void formatsSecondsMillisecondsAndRemainingTime() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// 86400 seconds is one day past the epoch, plus 13:05:07, which gives 1970-01-02 13:05:07
		// in UTC.
		long t = 86400 + 13 * 3600 + 5 * 60 + 7;
		assertEquals("1970-01-02", SDate.dateFormat(t));
		assertEquals("13:05:07", SDate.timeFormat(t));
		assertEquals("1970-01-02 13:05:07", SDate.datetimeFormat(t));
		assertEquals("02.01.1970 13:05", SDate.format(t * 1000, "dd.MM.yyyy HH:mm"));
		assertEquals("1970/01/02", SDate.__FORMAT__("yyyy/MM/dd", t * 1000));
		// 90061 is 86400 + 3600 + 60 + 1, one day, hour, minute and second, and the expected text
		// keeps only the days, hours and minutes.
		assertEquals("1天1时1分", SDate.__SURPLUS__(90061));
	}
}
