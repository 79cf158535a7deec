/*
 * Robolectric tests for AbsFragment, driven through Page, a fragment that uses the activity_login
 * layout, adds a title bar and records each login outcome it is told about. hosted places a Page
 * in a fresh FragmentActivity and waits until it is created. The tests check display metrics, the
 * toast from the title and the back button, and that the login gate reports each outcome with the
 * caller's request id.
 */
package com.bridanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class AbsFragmentTest extends AppTest {

	/** A caller's page as the app writes one, hosted in a FragmentActivity. */
	public static class Page extends AbsFragment {
		final List<String> calls = new ArrayList<String>();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_login);
			initTitleBar(R.id.title_bar, "Page", true);
		}

		@Override
		public void onLoginSuccess(int resquestId, Intent intent) {
			calls.add("success " + resquestId);
		}

		@Override
		public void onLoginFail(int resquestId, Intent intent) {
			calls.add("fail " + resquestId);
		}
	}

	static Page hosted() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Page page = new Page();
		// Added to the back stack so the back button has something to pop, which the title bar
		// test relies on.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).addToBackStack(null).commit();
		// Runs the commit now, so the fragment's onCreate and title bar exist when hosted returns.
		host.getSupportFragmentManager().executePendingTransactions();
		return page;
	}

	@Test
	public void displayMetricsAreTheScreens() {
		Page page = hosted();
		int width = page.getActivity().getResources().getDisplayMetrics().widthPixels;
		assertTrue(width > 0);
		assertEquals(width, page.getDisplayMetrics().widthPixels);
	}

	@Test
	public void titleBarShowsTheTitleAndItsBackLeavesThePage() {
		Page page = hosted();
		assertEquals("Page", page.getTitle());
		page.getTitleBar().getTitle().performClick();
		assertEquals("Page", ShadowToast.getTextOfLatestToast());
		FragmentActivity host = page.getActivity();
		page.getBackButton().performClick();
		host.getSupportFragmentManager().executePendingTransactions();
		assertFalse(page.isAdded());
	}

	@Test
	public void loginGateReportsTheOutcomeWithTheCallersId() {
		Page page = hosted();
		FragmentActivity host = page.getActivity();
		// Here the gate opens LoginActivity rather than the target.
		page.startSafeActivity(new Intent(host, FragmentActivity.class), 7, true);
		Intent toLogin = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// the login screen answers with its own intent (LoginActivity: setResult(LOGIN_SUCCESS, getIntent()))
		shadowOf(host).receiveResult(toLogin, IActivity.RESULT_SUCCESS, toLogin);
		// loginJump opens the login screen directly with its own id, here 8, which is then
		// answered with RESULT_FAIL.
		page.loginJump(8);
		toLogin = shadowOf(host).getNextStartedActivity();
		shadowOf(host).receiveResult(toLogin, IActivity.RESULT_FAIL, toLogin);
		assertEquals("[success 7, fail 8]", page.calls.toString());
	}
}
