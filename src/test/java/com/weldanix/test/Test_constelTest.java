/*
 * Checks the constellation screen reached from tile(6) after a new user logs in. The grid must
 * hold twelve signs, and tapping one must start the result screen with that sign's title and two
 * result lines.
 */
package com.weldanix.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AdapterView;

import net.garneto.activity.R;

import org.junit.Test;

public class Test_constelTest extends HealthScreens {

	@Test
	public void pickAConstellationSeeItsResult() throws Exception {
		loginNewUser();
		Test_constel a = open(tile(6));
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.grid_constel);
		assertEquals(12, grid.getAdapter().getCount());
		// Position 4 is the fifth grid item, whose result the next lines check.
		clickItem(grid, 4);
		Test_constel_result r = open(shadowOf(a).getNextStartedActivity());
		assertEquals("狮子座", text(r, R.id.constel_title));
		assertEquals("暗恋成功指数：90%", text(r, R.id.constel_result));
		assertEquals("建议：大方地表达欣赏。", text(r, R.id.constel_result2));
	}
}
