/*
 * Tests LoginActivity. tryLogin builds the screen, types a user and password, taps login and lets
 * the work settle. A good login stores the user data in UserConfig, remembers the credentials,
 * starts MyService, returns result code 1, finishes, and leaves the next login screen pre-filled.
 * Refused input toasts and keeps the screen open, and backing out hands a result to Me_set without
 * closing it.
 */
package net.garneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.bridanor.android.UserConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.weldanix.me.Me_set;
import com.weldanix.utils.MyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class LoginActivityTest extends AppTest {

	static LoginActivity tryLogin(String user, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) a.findViewById(R.id.edit_user)).setText(user);
		((EditText) a.findViewById(R.id.edit_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		settle();
		return a;
	}

	@Test
	public void logInStoresTheUserAndAnswersTheCaller() {
		String name = freshName("li");
		// a password with characters that a URL path does not carry as they are
		call("http://www.portal.example/index2.php?s=/interfaces/User/register/", "username", name, "password", "pw/12#34",
				"repassword", "pw/12#34", "inviter", "demo");
		// The account was registered with the server using exactly this password, so a login that
		// altered those characters would be refused.
		LoginActivity a = tryLogin(name, "pw/12#34");
		// UserInfo holds the server's user JSON, and PROP in LoginData is 0 for this new account.
		assertEquals(name, ((JsonNode) UserConfig.get("UserInfo")).path("username").asText());
		assertEquals(0, ((JsonNode) UserConfig.LoginData.get("PROP")).asInt());
		// The preferences are named after the activity class and keep the password as typed.
		SharedPreferences prefs = a.getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE);
		assertEquals(name, prefs.getString("mUser", null));
		assertEquals("pw/12#34", prefs.getString("mPass", null));
		assertEquals(MyService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// the remembered login fills the screen next time
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		assertEquals(name, ((EditText) again.findViewById(R.id.edit_user)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		assertFalse(tryLogin("", "123456").isFinishing());
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		// A password of a single space counts as empty.
		tryLogin("demo", " ");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		LoginActivity a = tryLogin("demo", "wrong1");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// A refused login leaves no UserInfo stored.
		assertNull(UserConfig.get("UserInfo"));
	}

	@Test
	public void backingOutOfTheLoginScreenDoesNotCrashTheCaller() {
		ActivityController<Me_set> caller = Robolectric.buildActivity(Me_set.class).setup();
		// loginJump makes Me_set start the login screen, which is then built from that same
		// intent.
		caller.get().loginJump(7);
		Intent toLogin = shadowOf(caller.get()).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		login.getBackButton().performClick();
		assertTrue(login.isFinishing());
		// Whatever result and intent the back button left are delivered to Me_set, which must stay
		// open.
		shadowOf(caller.get()).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertFalse(caller.get().isFinishing());
	}
}
