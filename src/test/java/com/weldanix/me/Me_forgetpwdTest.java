/*
 * Tests the forgotten-password screen, reached from LoginActivity's forget button. The user asks
 * for a code with a user name. The code is read from the SMS line written to target/server.log and
 * is then sent back with a new password. The send button and the new-password field stay GONE
 * until a code has been issued. Login status 0 counts as accepted and 1 as refused.
 */
package com.weldanix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class Me_forgetpwdTest extends AppTest {

	static Me_forgetpwd openFromLogin() {
		// The login screen is built with an empty Intent; only the intent its forget button starts
		// is used.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		login.findViewById(R.id.btn_forget).performClick();
		return Robolectric.buildActivity(Me_forgetpwd.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	static void askCode(Me_forgetpwd a, String name) {
		((EditText) a.findViewById(R.id.user_phone_forget)).setText(name);
		a.findViewById(R.id.get_yzm).performClick();
		settle();
	}

	static void reset(Me_forgetpwd a, String code, String pwd) {
		((EditText) a.findViewById(R.id.edit_yzm_forget)).setText(code);
		((EditText) a.findViewById(R.id.edit_yzm_pwd)).setText(pwd);
		a.findViewById(R.id.send_yzm).performClick();
		settle();
	}

	/** The code the stand-in "sent" to the user: its log stands in for the SMS. */
	static String sentCode(String name) throws Exception {
		String log = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("SMS " + name + " verify (\\d+)").matcher(log);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	@Test
	public void aVerifyCodeResetsThePassword() throws Exception {
		String name = loginNewUser();
		Me_forgetpwd a = openFromLogin();
		// The reset button is hidden until a code has been requested.
		assertEquals(View.GONE, a.findViewById(R.id.send_yzm).getVisibility());
		askCode(a, name);
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_yzm_pwd).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.send_yzm).getVisibility());
		reset(a, sentCode(name), "newpw9");
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Only the new password logs in after the reset; the old one gets status 1.
		assertEquals(0, login(name, "newpw9").path("status").asInt());
		assertEquals(1, login(name, "123456").path("status").asInt());
	}

	@Test
	public void anUnknownUserOrAWrongCodeIsRefused() throws Exception {
		Me_forgetpwd a = openFromLogin();
		// freshName gives a name that is not registered, so the request for a code is refused.
		askCode(a, freshName("nobody"));
		assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.send_yzm).getVisibility());
		String name = loginNewUser();
		askCode(a, name);
		String code = sentCode(name);
		// Picks a six-digit code that surely differs from the sent one: 000001 if the sent code is
		// 000000, otherwise 000000.
		reset(a, code.equals("000000") ? "000001" : "000000", "newpw9");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The right code with an empty password is still refused, by the password check.
		reset(a, code, "");
		assertEquals("请输入新密码！", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt changed the password: the original one still logs in.
		assertEquals(0, login(name, "123456").path("status").asInt());
	}
}
