/*
 * Checks the main tabbed screen. Building IndexActivity opens the UserConfig store, each of the
 * four bottom tabs shows exactly one fragment class, and back turns into a start of the home
 * screen without finishing. shown scans the activity's fragment list for visible fragments and
 * fails unless exactly one is visible.
 */
package net.garneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.bridanor.android.UserConfig;
import com.weldanix.fragment.Fragment1;
import com.weldanix.fragment.Fragment3;
import com.weldanix.fragment.Fragment4;
import com.weldanix.fragment.Fragment5;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import support.AppTest;

public class IndexActivityTest extends AppTest {

	@Test
	public void startActionEnablesTheConfigStore() {
		Robolectric.buildActivity(IndexActivity.class).setup();
		settle();
		// StartAction opened the config store: values now persist to it and read back
		assertTrue(UserConfig.putDb("IndexActivityTest", "kept"));
		assertEquals("kept", UserConfig.getDbString("IndexActivityTest"));
	}

	@Test
	public void eachTabTapShowsExactlyItsFragment() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		advance(1000);
		ViewGroup tabs = (ViewGroup) index.findViewById(R.id.bottom_tools);
		// Index i is the fragment that tab i must show; Fragment1 is on screen before any tap.
		Class<?>[] expected = { Fragment1.class, Fragment4.class, Fragment5.class, Fragment3.class };
		assertEquals(expected.length, tabs.getChildCount());
		assertEquals(Fragment1.class, shown(index));
		// Tab 1 is visited before tab 0 and tab 0 again last, so both leaving a tab and coming
		// back are covered; each tap must also mark its tab selected.
		for (int tab : new int[] { 1, 0, 2, 3, 0 }) {
			tabs.getChildAt(tab).performClick();
			settle();
			assertEquals(expected[tab], shown(index));
			assertTrue(tabs.getChildAt(tab).isSelected());
		}
	}

	@Test
	public void backGoesHomeAndOtherKeysKeepTheirAction() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// A key other than back returns false and starts nothing.
		assertFalse(index.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertNull(shadowOf(index).getNextStartedActivity());
		// Back is consumed and starts a home-category intent, and the activity keeps running.
		assertTrue(index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(index).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(index.isFinishing());
	}

	/** The one fragment on screen (fails when there are several). */
	static Class<?> shown(IndexActivity index) {
		List<Class<?>> visible = new ArrayList<Class<?>>();
		for (Fragment f : index.fragment) {
			if (f.isVisible()) {
				visible.add(f.getClass());
			}
		}
		// The list of visible classes is the failure message, so a mismatch shows which fragments
		// were on screen.
		assertEquals(visible.toString(), 1, visible.size());
		return visible.get(0);
	}
}
