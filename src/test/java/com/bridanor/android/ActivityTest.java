/*
 * Robolectric tests for the base Activity, run against Screen. Screen uses the activity_login
 * layout, builds a title bar whose back and menu buttons the tests click, and records menu clicks,
 * login outcomes and what the loading indicators show when a request starts. Each test builds a
 * fresh Screen with setup, which runs it through resume. The tests cover the title bar, the login
 * gate with a real login against the portal server, the iOS-style and plain alerts, loading
 * indicators, the right-swipe finish, keyboard hiding, the back-twice exit, network state and
 * dip/px conversion.
 */
package com.bridanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import support.AppTest;

public class ActivityTest extends AppTest {

	/** A caller's screen as the app writes one: its layout, a title bar, and the callbacks it overrides. */
	public static class Screen extends Activity {
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_login);
			initTitleBar(R.id.title_bar, "Caller", true, true);
		}

		@Override
		public boolean onMenuClick(View v) {
			calls.add("menu");
			return super.onMenuClick(v);
		}

		@Override
		public void onLoginSuccess(int resquestId, Intent intent) {
			calls.add("success " + resquestId);
		}

		@Override
		public void onLoginFail(int resquestId, Intent intent) {
			calls.add("fail " + resquestId);
		}

		@Override
		public void onNetWorkRequest(Message msg) {
			super.onNetWorkRequest(msg);
			// Runs after the base handler, so it captures whether the title bar spinner and the
			// progress dialog show while the request is in flight.
			calls.add("loading " + getTitleBar().getLoadingTop().isShown() + " " + getProgressDialog().isShowing());
		}
	}

	static Screen screen() {
		return Robolectric.buildActivity(Screen.class).setup().get();
	}

	@Test
	public void titleBarShowsTheTitleAndReportsItsClicks() {
		Screen a = screen();
		assertEquals("Caller", a.getTitleBar().getTitle().getText());
		a.setTitle("Renamed");
		assertEquals("Renamed", a.getTitleBar().getTitle().getText());
		// Tapping the title toasts its current text.
		a.getTitleBar().getTitle().performClick();
		assertEquals("Renamed", ShadowToast.getTextOfLatestToast());
		a.getMenuButton().performClick();
		assertEquals("[menu]", a.calls.toString());
		assertFalse(a.isFinishing());
		a.getBackButton().performClick();
		assertTrue(a.isFinishing());

		// a null title takes the screen's own; false hides the back button
		Screen b = screen();
		b.setTitle("Own");
		b.initTitleBar(R.id.title_bar, null, false);
		assertEquals("Own", b.getTitleBar().getTitle().getText());
		assertEquals(View.INVISIBLE, b.getBackButton().getVisibility());
	}

	@Test
	public void loginGateOpensTheLoginScreenAndReportsItsOutcome() {
		Screen a = screen();
		Intent target = new Intent(a, Screen.class);
		a.startSafeActivity(target, 7, true);
		Intent toLogin = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		// backing out of the login screen fails the gate
		shadowOf(a).receiveResult(toLogin, android.app.Activity.RESULT_CANCELED, null);
		// the real login screen logs a registered user in and answers the gate
		String name = freshName("gate");
		// Registers the new name on the portal server so the real LoginActivity can log it in.
		call("http://www.portal.example/index2.php?s=/interfaces/User/register/", "username", name, "password", "123456",
				"repassword", "123456", "inviter", "demo");
		a.loginJump(9);
		toLogin = shadowOf(a).getNextStartedActivity();
		// The real LoginActivity is started with the gate's intent, so its answer carries the
		// gate's request id.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.edit_user)).setText(name);
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Waits for the login request before the login screen's result is read.
		settle();
		shadowOf(a).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// The cancelled gate, answered without an intent, is reported with id 10000 rather than
		// the 7 it was opened with; the completed login is reported with 9.
		assertEquals("[fail 10000, success 9]", a.calls.toString());

		// logged in, the gate starts the target itself
		a.startSafeActivity(target);
		assertEquals(target, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void alertsAndToastsShowTheCallersTexts() {
		Screen a = screen();
		final List<String> clicks = new ArrayList<String>();
		a.Alert("Saved", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.add("ios");
			}
		});
		// ShadowDialog keeps the last shown Dialog, which here is the iOS-style one built by
		// Alert.
		Dialog ios = ShadowDialog.getLatestDialog();
		assertEquals("Saved", ((TextView) ios.findViewById(R.id.txt_msg)).getText());
		// The negative button runs the caller's listener and then dismisses the dialog.
		ios.findViewById(R.id.btn_neg).performClick();
		assertFalse(ios.isShowing());
		a.Alert("Head", "Body").show();
		assertEquals("Head", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText());

		// The plain alert takes the message first, then the title.
		a.alert("Plain", "Title", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clicks.add("plain");
			}
		});
		android.app.AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Plain", shadowOf(plain).getMessage().toString());
		assertEquals("Title", shadowOf(plain).getTitle().toString());
		plain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The plain dialog's button hands its click on through a handler message, so pending work
		// must run before the listener has fired.
		settle();
		assertEquals("[ios, plain]", clicks.toString());

		a.Toast(R.string.loading_data);
		assertEquals(a.getString(R.string.loading_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadingIndicatorsShowDuringARequestAndHideAfterIt() {
		Screen a = screen();
		// The URL's content does not matter; only the start and end of the request are observed.
		a.getClient().getString_T("http://www.app-host.example/any/path.png");
		settle();
		assertEquals("[loading true true]", a.calls.toString());
		assertFalse(a.getTitleBar().getLoadingTop().isShown());
		assertFalse(a.getProgressDialog().isShowing());

		// a failed request hides them as well, and says so
		a.getClient().getString_T("http://127.0.0.1:1/refused");
		settle();
		// Port 1 on the loopback address refuses the connection, so the request fails and the base
		// class shows its network error toast.
		assertEquals("网络异常！！！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.getTitleBar().getLoadingTop().isShown());
		assertFalse(a.getProgressDialog().isShowing());
	}

	/**
	 * Sends one motion event through the activity's dispatch, so its own touch handling sees it,
	 * then recycles the event.
	 */
	static void touch(Activity a, int action, long down, long at, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(down, at, action, x, y, 0);
		a.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/**
	 * A right swipe: down at fromX and up at toX 100 ms later, on the same row.
	 */
	static void swipe(Activity a, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, t, t, fromX, y);
		touch(a, MotionEvent.ACTION_UP, t, t + 100, toX, y);
	}

	@Test
	public void aQuickSwipeRightFinishesUnlessTheScreenTurnsItOff() {
		Screen a = screen();
		int width = a.getDisplayMetrics().widthPixels;
		assertTrue(width > 0);
		// From x 5 to half the screen width within 100 ms counts as a quick right swipe.
		swipe(a, 5, width / 2, 300);
		assertTrue(a.isFinishing());

		Screen b = screen();
		// With right-touch finishing off, the same swipe has no effect.
		b.setRightTouchFinish(false);
		swipe(b, 5, width / 2, 300);
		assertFalse(b.isFinishing());
	}

	@Test
	public void aTapOutsideTheEditBoxHidesTheKeyboard() {
		Screen a = screen();
		EditText edit = (EditText) a.findViewById(R.id.edit_user);
		// Robolectric answers getCurrentFocus only from what the test tells it
		shadowOf(a).setCurrentFocus(edit);
		InputMethodManager im = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the soft keyboard, so the taps below can reveal whether it gets hidden.
		im.showSoftInput(edit, 0);
		int[] at = new int[2];
		edit.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// a tap inside the box keeps it
		touch(a, MotionEvent.ACTION_DOWN, t, t, at[0] + edit.getWidth() / 2, at[1] + edit.getHeight() / 2);
		assertTrue(shadowOf(im).isSoftInputVisible());
		// Five box heights below the box's top lands outside the edit box.
		touch(a, MotionEvent.ACTION_DOWN, t, t, at[0] + edit.getWidth() / 2, at[1] + edit.getHeight() * 5);
		assertFalse(shadowOf(im).isSoftInputVisible());
	}

	static void back(Activity a) {
		// A single key-down is enough for the base class to count a press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceExitsAndOnceOnlyWarns() {
		Screen a = screen();
		a.setBackTwoExit(true);
		back(a);
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	static NetworkInfo network(int type, String typeName) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// the shadow leaves the type name empty; the framework names its networks so
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	@Test
	public void networkStateFollowsTheActiveNetwork() {
		Screen a = screen();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi counts as connected and as Wi-Fi, mobile only as connected, and no active network
		// as neither.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		assertTrue(a.isNetworkConnected());
		assertTrue(a.isWifi());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		assertTrue(a.isNetworkConnected());
		assertFalse(a.isWifi());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(a.isNetworkConnected());
		assertFalse(a.isWifi());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dipAndPxConvertAtTheScreensDensity() {
		Screen a = screen();
		// At hdpi the density is 1.5: 3 dp is 4.5 px, expected as 5, and 5 px is 3.33 dp, expected
		// as 3.
		assertEquals(5, a.dip2px(3));
		assertEquals(3, a.px2dip(5));
	}
}
