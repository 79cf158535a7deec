/*
 * Tests the settings screen Me_set and the password change screen it opens. A successful change
 * logs the user out, clears the stored password and finishes both screens. The checks run in a
 * fixed order, down to the old password refused by the server reply. The test also covers the
 * hotline dial, the help and about pages, and logging out. Exiting the app must end the process,
 * which the test catches with a SecurityManager that turns System.exit into an exception.
 */
package com.weldanix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bridanor.android.FileOperate;
import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;

import java.security.Permission;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class Me_setTest extends AppTest {

	static Me_updatepsd openUpdate(Me_set set) {
		set.findViewById(R.id.me_updatepsw).performClick();
		return Robolectric.buildActivity(Me_updatepsd.class, shadowOf(set).getNextStartedActivity()).setup().get();
	}

	static void change(Me_updatepsd a, String old, String pwd, String repeat) {
		((EditText) a.findViewById(R.id.psd)).setText(old);
		((EditText) a.findViewById(R.id.new_psd)).setText(pwd);
		((EditText) a.findViewById(R.id.new_psd1)).setText(repeat);
		a.findViewById(R.id.up_ok).performClick();
		settle();
	}

	/**
	 * LoginActivity keeps its saved login in a private preferences file named after its class.
	 */
	static SharedPreferences loginPrefs(Context c) {
		return c.getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE);
	}

	@Test
	public void changingThePasswordLogsOutAndClosesBothScreens() {
		String name = loginNewUser();
		Me_set set = Robolectric.buildActivity(Me_set.class).setup().get();
		Me_updatepsd a = openUpdate(set);
		assertEquals(name, ((TextView) a.findViewById(R.id.user_name)).getText().toString());
		change(a, "123456", "abcdef", "abcdef");
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		// The change closes the password screen and the settings screen beneath it.
		assertTrue(a.isFinishing() && set.isFinishing());
		assertNull(UserConfig.get("UserInfo"));
		// mPass is kept as an empty string, not removed; removed, getString would return the null
		// default.
		assertEquals("", loginPrefs(a).getString("mPass", null));
		assertEquals(0, login(name, "abcdef").path("status").asInt());
	}

	@Test
	public void aPasswordChangeIsRefusedByTheChecksAndAWrongOldPassword() {
		String name = loginNewUser();
		Me_updatepsd a = openUpdate(Robolectric.buildActivity(Me_set.class).setup().get());
		// Each row holds old password, new password, repeat and the expected toast. The first
		// three rows fail local checks: new equals the entered old, fewer than 6 characters,
		// repeat differs. The last row passes them and is refused by the reply.
		String[][] cases = { { "abcdef", "abcdef", "abcdef", "新密码不能跟旧密码相同，请重新输入！" },
				{ "123456", "abc", "abc", "密码不能低于6位！" }, { "123456", "abcdef", "abcdeg", "两次密码不一至，请重新输入！" },
				{ "wrong1", "abcdef", "abcdef", "原密码错误" } };
		// All cases run on the same still-open screen, since none may finish it.
		for (String[] c : cases) {
			change(a, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(a.isFinishing());
		assertEquals(0, login(name, "123456").path("status").asInt());
	}

	@Test
	public void settingsDialHelpAboutAndLogOut() throws Exception {
		loginNewUser();
		Me_set set = Robolectric.buildActivity(Me_set.class).setup().get();
		set.findViewById(R.id.me_hotline).performClick();
		Intent dial = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://400-800-1234", dial.getDataString());

		set.findViewById(R.id.me_help).performClick();
		Me_help help = Robolectric.buildActivity(Me_help.class, shadowOf(set).getNextStartedActivity()).setup().get();
		// Robolectric's WebView records the loaded URL without rendering it, so the asset's text
		// is checked by reading the asset directly.
		assertEquals("file:///android_asset/set_help.html", shadowOf((WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl());
		assertTrue(FileOperate.getFileString(help.getAssets().open("set_help.html")).contains("忘记密码"));
		set.findViewById(R.id.me_about).performClick();
		Me_about about = Robolectric.buildActivity(Me_about.class, shadowOf(set).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/set_about.html", shadowOf((WebView) about.findViewById(R.id.about_webView)).getLastLoadedUrl());
		assertTrue(FileOperate.getFileString(about.getAssets().open("set_about.html")).contains("关于"));
		// back leaves the page
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isFinishing());

		// A stored password is set first, so finding it empty afterwards shows that logout cleared
		// it.
		loginPrefs(set).edit().putString("mPass", "123456").commit();
		// Cookies exist after the login, so their emptiness after logout is the logout's doing.
		assertFalse(Client.getAllCookies().isEmpty());
		set.findViewById(R.id.me_quit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_user).performClick();
		assertTrue(Client.getAllCookies().isEmpty());
		assertNull(UserConfig.get("UserInfo"));
		assertEquals("", loginPrefs(set).getString("mPass", null));
		assertTrue(set.isFinishing());
	}

	@Test
	public void exitFinishesTheRegisteredScreensAndEndsTheProcess() {
		// No login is needed; exit works from a logged-out session.
		Me_set set = Robolectric.buildActivity(Me_set.class).setup().get();
		set.findViewById(R.id.me_quit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SecurityManager before = System.getSecurityManager();
		// stands between the app and System.exit, so that this JVM lives on
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The exit status travels in the message, so System.exit(0) unwinds back here as
				// "exit 0".
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.findViewById(R.id.exit_close).performClick();
			// Reached only if the click returned without System.exit being called.
			fail("the process was not ended");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The settings screen was finished before the process exit was attempted.
		assertTrue(set.isFinishing());
	}
}
