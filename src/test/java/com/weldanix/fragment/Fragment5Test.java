/*
 * Checks the personal centre header on tab 2 through three states. Logged out, it shows the
 * not-logged-in block, and its button starts LoginActivity. After a new user logs in, it shows the
 * logged-in block, keeps the QR row me_code GONE, and a tap opens Me_edit. After logging in as the
 * demo account, it shows that account's nickname, "ID: 1" and a visible QR row.
 */
package com.weldanix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.weldanix.me.Me_edit;

import net.garneto.activity.IndexActivity;
import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import support.AppTest;

public class Fragment5Test extends AppTest {

	@Test
	public void theHeaderOffersLoginThenShowsTheUserAndTheQrRowOnlyForAProprietor() {
		ActivityController<IndexActivity> c = mainScreen(2);
		IndexActivity host = c.get();
		Fragment5 fg5 = tab(host, 2);
		// Before any login, the top_notlog block is the one visible.
		assertEquals(View.VISIBLE, fg5.findViewById(R.id.top_notlogin).getVisibility());
		fg5.findViewById(R.id.btn_go_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		loginNewUser();
		// The fragment is only checked after pause().resume(), which gives it the chance to read
		// the new session into its header.
		c.pause().resume();
		assertEquals(View.VISIBLE, fg5.findViewById(R.id.top_login).getVisibility());
		assertEquals(View.GONE, fg5.findViewById(R.id.me_code).getVisibility());
		fg5.findViewById(R.id.top_login).performClick();
		assertEquals(Me_edit.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// login returns the reply JSON; the nickname expected below is taken from its user_info
		// rather than written out.
		JsonNode demo = login("demo", "123456").path("data").path("user_info");
		c.pause().resume();
		assertEquals(demo.path("nickname").asText(), ((TextView) fg5.findViewById(R.id.text_nickname)).getText().toString());
		assertEquals("ID: 1", ((TextView) fg5.findViewById(R.id.text_slzyid)).getText().toString());
		// The same QR row that stayed GONE for the new user is VISIBLE for the demo account.
		assertEquals(View.VISIBLE, fg5.findViewById(R.id.me_code).getVisibility());
	}
}
