/*
 * Drives the shop tab's page (main screen tab 3) through the methods its page script calls: the
 * Goods/info reply, add to cart, favour, open cart and buy. Each step is checked by its toast, by
 * the next started activity, or by reading the shop data back through call. Order matters here:
 * the first addShopcart runs logged out and must only start LoginActivity, and the cart is filled
 * only once loginNewUser has made a session.
 */
package com.weldanix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.weldanix.shopping.ShopTest;
import com.weldanix.shopping.Shop_add_order;
import com.weldanix.shopping.Shop_car;

import net.garneto.activity.IndexActivity;
import net.garneto.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Fragment3Test extends ShopTest {

	/** The shop tab's page hands the goods to the bridge, then the user adds, favours, buys, opens the cart. */
	@Test
	public void goodsPageTabAddsFavoursBuysAndOpensTheCart() {
		IndexActivity index = mainScreen(3).get();
		Fragment3 page = tab(index, 3);
		// what the page's script does once Goods/info answers
		page.onGoodsInfo(call(API + "Goods/info/id/1").toString());

		// Logged out, the add goes no further than starting the login screen.
		page.addShopcart("1", "2");
		assertEquals(LoginActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		loginNewUser();
		page.addShopcart("1", "2");
		// settle lets the add request's reply arrive, so the toast read next is its own.
		settle();
		assertEquals("商品添加成功!", ShadowToast.getTextOfLatestToast());
		// The cart holds exactly one row whose num is 2, which ties addShopcart's second argument
		// to the quantity.
		JsonNode cart = call(API + "Shopcart/lists/").path("data");
		assertEquals(1, cart.size());
		assertEquals(2, cart.path(0).path("num").asInt());

		page.cellect("1", 0);
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The goods' favor field reads 1 after cellect("1", 0), so cellect's first argument is the
		// goods id.
		assertEquals(1, call(API + "Goods/info/id/1").path("data").path("favor").asInt());

		page.inShortcart();
		assertEquals(Shop_car.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		// The DATA extra is JSON text; only its name field is checked, against the goods title
		// read back from Goods/info.
		page.gobuy("1", "3");
		Intent buy = shadowOf(index).getNextStartedActivity();
		assertEquals(Shop_add_order.class.getName(), buy.getComponent().getClassName());
		JsonNode item = call(API + "Goods/info/id/1").path("data");
		assertTrue(buy.getStringExtra("DATA").contains("\"name\":\"" + item.path("title").asText() + "\""));
	}
}
