package com.weldanix.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.TextView;


import net.garneto.activity.R;

import org.robolectric.Robolectric;

import support.AppTest;

/** Shared steps of the health self-test tests: the tabs' fragments, the test grid, opening a screen. */
public abstract class HealthScreens extends AppTest {

	/** Clicks item n of a grid or list as a tap on it does. */
	public static void clickItem(AdapterView<?> v, int n) {
		v.performItemClick(v.getAdapter().getView(n, null, v), n, n);
		settle();
	}

	/** Clicks tile n of the self-test grid (Fragment4, logged in) and returns the screen it starts. */
	public static Intent tile(int n) {
		FragmentActivity a = mainScreen(1).get();
		clickItem((AdapterView<?>) a.findViewById(R.id.grid_test), n);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Starts the screen an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent i) throws ClassNotFoundException {
		T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		settle();
		return a;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}
}
