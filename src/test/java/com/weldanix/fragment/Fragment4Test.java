/*
 * Checks the health-test grid on the main screen's tab 1: nine tiles, the label of tile index 3,
 * and the login gate in front of a tile. The test hands the login screen's result back by hand
 * with receiveResult. Result code 0 gives the failure toast and starts nothing. Result code 1,
 * sent after loginNewUser, gives the success toast and starts Test_bmi. Tile index 8 only shows a
 * toast.
 */
package com.weldanix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weldanix.test.HealthScreens;
import com.weldanix.test.Test_bmi;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Fragment4Test extends HealthScreens {

	/** Logged out, a tile asks for the login; refused → toast, logged in → the tile's test opens. */
	@Test
	public void tileNeedsLogin() {
		FragmentActivity a = mainScreen(1).get();
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.grid_test);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("身高体重", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.test_item_name)).getText());

		// A logged-out click starts LoginActivity instead of the tile's test.
		clickItem(grid, 3);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(a).receiveResult(login, 0, new Intent());
		assertEquals("登录失败!", ShadowToast.getTextOfLatestToast());
		// null means the refused login started no further screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		clickItem(grid, 3);
		login = shadowOf(a).getNextStartedActivity();
		// The session is made between the click and the result, so it exists by the time result
		// code 1 is handled.
		loginNewUser();
		shadowOf(a).receiveResult(login, 1, new Intent());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Test_bmi.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Tile index 8 opens nothing and only toasts, with no login asked.
		clickItem(grid, 8);
		assertEquals("该功能即将开放", ShadowToast.getTextOfLatestToast());
	}
}
