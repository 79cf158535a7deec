/*
 * Drives the registration screen under Robolectric against the test backend, reached as a user
 * would by tapping register on the login screen. openFromLogin builds LoginActivity, clicks its
 * register button and builds RegisterActivity from the intent that click started. fill then types
 * the four fields, taps register and calls settle, so the request and the main looper have
 * finished before a test reads the dialog, toast or clipboard.
 */
package net.garneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

public class RegisterActivityTest extends AppTest {

	/**
	 * Fails at once if the register button starts anything but RegisterActivity; the returned
	 * activity is built from that very intent, so whatever extras LoginActivity put in reach it.
	 */
	static RegisterActivity openFromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
	}

	static void fill(RegisterActivity a, String user, String pwd, String repeat, String inviter) {
		((TextView) a.findViewById(R.id.edit_username)).setText(user);
		((TextView) a.findViewById(R.id.edit_password)).setText(pwd);
		((TextView) a.findViewById(R.id.edit_repassword)).setText(repeat);
		((TextView) a.findViewById(R.id.edit_inviter)).setText(inviter);
		a.findViewById(R.id.btn_register).performClick();
		// settle waits for three quiet rounds of workers and main looper, so the resulting dialog
		// or toast already exists when the caller checks it.
		settle();
	}

	@Test
	public void registerShowsTheLoginAndCopiesIt() {
		RegisterActivity a = openFromLogin();
		// freshName gives a name no other test uses, so this registration is never refused as
		// taken.
		String name = freshName("re");
		fill(a, name, "pw5678", "pw5678", "demo");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = "用户名:" + name + "\n密码:pw5678";
		// Only the end of the message is pinned, so any text ahead of the user name and password
		// lines is allowed.
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith(text));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button must copy exactly those two lines, without whatever text precedes
		// them in the dialog.
		assertEquals(text, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(0, login(name, "pw5678").path("status").asInt());
	}

	@Test
	public void registerRefusesEmptyFieldsADifferentRepeatAndATakenName() {
		RegisterActivity a = openFromLogin();
		// Each row is user name, password, repeat, inviter and the expected toast; the same
		// activity is reused, since fill overwrites all four fields each time. The last row needs
		// a user named demo to exist already.
		String[][] cases = { { "", "p1", "p1", "demo", "用户名不能为空" }, { "x", "", "p1", "demo", "密码不能为空" },
				{ "x", "p1", "", "demo", "确认不能为空" }, { "x", "p1", "p2", "demo", "两次密码不一致" },
				{ "x", "p1", "p1", "", "邀请人不能为空" }, { "demo", "p1", "p1", "demo", "用户名已存在" } };
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void theAgreementLinkShowsTheBundledTextWhenTheServerSendsNone() {
		RegisterActivity a = openFromLogin();
		a.findViewById(R.id.textlogin).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		RegisterSplash splash = Robolectric.buildActivity(RegisterSplash.class, next).setup().get();
		settle();
		// Only the opening of the agreement text is pinned.
		assertTrue(((TextView) splash.findViewById(R.id.register_text)).getText().toString().startsWith("用户注册协议一、注册本应用"));
	}
}
