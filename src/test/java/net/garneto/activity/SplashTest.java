/*
 * Checks the screens the app shows at launch against the test backend: the launcher stores the
 * slides in UserConfig.SplashData and moves on to the adverts, the adverts move on to the weather
 * screen, and the weather screen shows the forecast, logs in with saved credentials and opens the
 * main screen. A last test pins the dates Lunar gives for fixed days. AppTest's reset clears
 * SplashData and UserInfo before each test, so every value checked here was set during that test.
 */
package net.garneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.fasterxml.jackson.databind.JsonNode;
import com.weldanix.utils.Lunar;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

public class SplashTest extends AppTest {

	@Test
	public void launcherLoadsTheSlidesAndOpensTheAdverts() {
		Splash_main launcher = Robolectric.buildActivity(Splash_main.class).setup().get();
		settle();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Splash_adver.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		JsonNode slides = (JsonNode) UserConfig.SplashData.get("SPLASH");
		// Compares the stored slides with a fresh call to the same route, so the check holds for
		// whatever the backend serves; the next line then pins the count at three.
		assertEquals(call("http://www.app-server.example/index2.php?s=/interfaces/Slide/lists/").path("data"), slides.path("data"));
		assertEquals(3, slides.path("data").size());
	}

	@Test
	public void weatherShowsTodayFromTheServer() {
		Splash_Weather weather = Robolectric.buildActivity(Splash_Weather.class).setup().get();
		settle();
		assertEquals("示例市  ", text(weather, R.id.city));
		assertEquals("PM2.5: 75", text(weather, R.id.pm25));
		assertEquals("晴", text(weather, R.id.weather));
		assertEquals("5", text(weather, R.id.date3));
		// Both sides are computed from today's Calendar, so the test passes on any day unless it
		// runs across midnight.
		assertEquals(new Lunar(Calendar.getInstance()).toString(), text(weather, R.id.date4));
		String[] week = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes week; a
		// Wednesday gives 4 - 1 = 3, "周三".
		assertEquals(week[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], text(weather, R.id.date1));
		// the following three days, one cell each
		assertEquals(3, ((GridView) weather.findViewById(R.id.grid_weather)).getAdapter().getCount());
		assertEquals(6, ((GridView) weather.findViewById(R.id.grid_index)).getAdapter().getCount());

		weather.findViewById(R.id.in).performClick();
		assertEquals(IndexActivity.class.getName(), shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weatherLogsInSilentlyWithTheSavedUser() {
		String name = freshName("w");
		// The password holds / and #, so the silent login has to deliver them intact for UserInfo
		// to be set.
		call("http://www.portal.example/index2.php?s=/interfaces/User/register/", "username", name, "password", "ab/c#123",
				"repassword", "ab/c#123", "inviter", "");
		RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.class.getName(), 0).edit()
				.putString("mUser", name).putString("mPass", "ab/c#123").commit();
		Robolectric.buildActivity(Splash_Weather.class).setup();
		settle();
		// UserInfo was removed by AppTest's reset, so a value here proves the weather screen
		// logged in by itself.
		JsonNode info = UserConfig.get("UserInfo");
		assertNotNull(info);
		assertEquals(name, info.path("username").asText());
	}

	@Test
	public void advertsWithNoSlidesGoOnToTheWeatherAndStopTheirThread() {
		// An empty slide list leaves the adverts nothing to show.
		UserConfig.SplashData.put("SPLASH", Client.getJson("{\"status\":0,\"data\":[]}"));
		Splash_adver adverts = Robolectric.buildActivity(Splash_adver.class).setup().get();
		// waitUntil also advances the main looper's clock 100 ms per round, so delayed posts from
		// the adverts get their turn.
		waitUntil(() -> adverts.isFinishing());
		assertEquals(Splash_Weather.class.getName(), shadowOf(adverts).getNextStartedActivity().getComponent().getClassName());
		// Passes once no live thread has a frame from Splash_adver or a class whose name starts
		// with it, such as an inner class, so the advert thread must end and not just the
		// activity; after 30 s waitUntil fails.
		waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(
				stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(Splash_adver.class.getName()))));
	}

	@Test
	public void lunarDatesFollowTheChineseCalendar() {
		// getInstance keeps the current time of day; only the date fields are set below.
		Calendar day = Calendar.getInstance();
		day.set(2026, Calendar.FEBRUARY, 17);
		assertEquals("正月初一", new Lunar(day).toString());
		day.set(2025, Calendar.AUGUST, 1);
		assertEquals("闰六月初八", new Lunar(day).toString());
		// Nine days after the first day of the first month, 17 February 2026, so the tenth day.
		day.set(2026, Calendar.FEBRUARY, 26);
		assertEquals("正月初十", new Lunar(day).toString());
		// Twenty days after 17 February (11 to the end of February's 28 days, plus 9), so the
		// twenty-first day.
		day.set(2026, Calendar.MARCH, 9);
		assertEquals("正月廿一", new Lunar(day).toString());
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
