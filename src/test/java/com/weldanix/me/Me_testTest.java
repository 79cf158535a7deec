/*
 * Tests the test-results row of the personal centre tab. The row starts Me_test, which asks for a
 * login at once. The login result is handed back by hand: result code 0 gives the failure toast
 * and closes Me_test. After loginNewUser, result code 1 keeps Me_test open with test_tizhi GONE,
 * and the blood row starts Test_blood.
 */
package com.weldanix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.weldanix.test.HealthScreens;
import com.weldanix.test.Test_blood;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Me_testTest extends HealthScreens {

	/** The "测试结果" row: logged out it asks for the login (refused → closes); logged in, blood pressure. */
	@Test
	public void testResultsFromThePersonalCentre() throws Exception {
		FragmentActivity centre = mainScreen(2).get();
		centre.findViewById(R.id.me_test).performClick();
		Intent row = shadowOf(centre).getNextStartedActivity();
		// Me_test starts LoginActivity as soon as it opens, before any tap on it.
		Me_test me = open(row);
		Intent login = shadowOf(me).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(me).receiveResult(login, 0, new Intent());
		assertEquals("登录失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(me.isFinishing());

		// The refused instance is finished, so a new one is opened from the same row intent.
		me = open(row);
		login = shadowOf(me).getNextStartedActivity();
		loginNewUser();
		shadowOf(me).receiveResult(login, 1, new Intent());
		// After the login, the test_tizhi row is GONE.
		assertEquals(View.GONE, me.findViewById(R.id.test_tizhi).getVisibility());
		click(me, R.id.test_xue);
		assertEquals(Test_blood.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}
}
