/*
 * Tests the cart screen and the login gate in front of the cart, the order list and the address
 * row. When logged out, each of these starts the login screen first. A test then either logs in
 * and delivers a result so the screen loads, or delivers RESULT_CANCELED and checks that the
 * screen closes or reports it.
 */
package com.weldanix.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.bridanor.android.Activity;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShopCarTest extends ShopTest {

	private static final String ADD = "http://www.app-host.example/index2.php?s=/interfaces/Shopcart/add/";

	/** Personal centre → cart, through login: lines, count, delete, total, settle; empty cart view. */
	@Test
	public void cartFromPersonalCentreChangesDeletesAndSettles() {
		Activity me = mainScreen(2).get();
		Intent open = tapMeRow(me, R.id.me_gwc);
		Shop_car car = Robolectric.buildActivity(Shop_car.class, open).setup().get();
		Intent login = shadowOf(car).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		loginNewUser();
		call(ADD, "goodid", "2", "num", "2");
		call(ADD, "goodid", "1", "num", "1");
		// The user is logged in and the cart filled before the login result arrives, so the reload
		// it triggers sees both lines.
		shadowOf(car).receiveResult(login, 1, new Intent());
		settle();

		GridView grid = (GridView) car.findViewById(R.id.shop_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Goods 1 is 38.00 and two of goods 2 make up the rest: 63.96 − 38.00 = 25.96, so goods 2
		// costs 12.98 each.
		assertEquals("63.96", text(car, R.id.shopcar_total));
		View line = grid.getAdapter().getView(0, null, grid);
		assertEquals("2", ((android.widget.TextView) line.findViewById(R.id.shop_num)).getText().toString());
		line.findViewById(R.id.shop_num2).performClick();
		settle();
		assertEquals("76.94", text(car, R.id.shopcar_total));

		grid.getAdapter().getView(1, null, grid).findViewById(R.id.shop_delete).performClick();
		settle();
		assertEquals(1, grid.getAdapter().getCount());
		car.findViewById(R.id.btn_gwc).performClick();
		Intent settle = shadowOf(car).getNextStartedActivity();
		assertEquals(Shop_add_order.class.getName(), settle.getComponent().getClassName());
		assertEquals("38.94", settle.getStringExtra("total"));

		// Removing the last line shows the empty-cart view and disables the settle button.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.shop_delete).performClick();
		settle();
		assertTrue(shown(car, R.id.noshops));
		assertFalse(car.findViewById(R.id.btn_gwc).isEnabled());
	}

	/** Logged out, cart and orders go to login; backing out closes them, and the address row says so. */
	@Test
	public void backingOutOfLoginReturnsWithoutACrash() {
		for (Class<? extends Activity> screen : new Class[] { Shop_car.class, Shop_order_list.class }) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			Intent login = shadowOf(a).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			// Backing out of login arrives as RESULT_CANCELED with a null intent, and each screen
			// must finish rather than load without a user.
			shadowOf(a).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
			settle();
			assertTrue(a.isFinishing());
		}
		Activity me = mainScreen(2).get();
		Intent login = tapMeRow(me, R.id.me_address);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(me).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
		// The personal centre stays open and only shows a toast.
		assertEquals("没有登录", ShadowToast.getTextOfLatestToast());
	}
}
