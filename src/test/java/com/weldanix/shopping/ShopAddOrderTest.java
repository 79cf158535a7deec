/*
 * Drives the order confirmation screen through Robolectric from two entry points, the cart's
 * settle button and a goods page's buy-now, and also starts it with only a total extra. Each test
 * logs in a fresh user and seeds addresses or cart lines through server calls. It then builds each
 * next activity from the intent the previous one started, and calls settle after every step that
 * waits on the network. Results are checked on screen through text and shown, then on the server
 * by reading the created order back with order.
 */
package com.weldanix.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bridanor.android.ListViewActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.weldanix.fragment.Fragment3;

import net.garneto.activity.IndexActivity;
import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopAddOrderTest extends ShopTest {

	/**
	 * Reads an order back from the server by its id and returns its data node, so fields such as
	 * realname and total can be compared with what the screen sent.
	 */
	private static JsonNode order(String id) {
		return call(API + "Order/info/id/" + id).path("data");
	}

	/** Cart → settle: newest address, total, shipping; another address chosen; submit orders the cart. */
	@Test
	public void orderFromTheCartWithAnotherAddress() {
		loginNewUser();
		// The two addresses are added in this order so that the confirm screen's default, asserted
		// below to be the second contact, is the newer one.
		addAddress("赵一", "北京市市辖区东城区一号");
		addAddress("钱二", "北京市市辖区西城区二号");
		// Puts one unit of goods 1 into the server cart before the cart screen is built, so its
		// first load already has the line.
		call("http://www.app-host.example/index2.php?s=/interfaces/Shopcart/add/", "goodid", "1", "num", "1");
		Shop_car car = Robolectric.buildActivity(Shop_car.class).setup().get();
		settle();
		car.findViewById(R.id.btn_gwc).performClick();
		Shop_add_order confirm = Robolectric.buildActivity(Shop_add_order.class, shadowOf(car).getNextStartedActivity())
				.setup().get();
		settle();
		assertTrue(text(confirm, R.id.text_contact).startsWith("钱二"));
		// Goods 1 costs 38.00, which is below 100, so 20.00 shipping is added: 38.00 + 20.00 gives
		// a pay total of 58.0, shown with one decimal.
		assertEquals("38.00", text(confirm, R.id.text_goods_total));
		assertEquals("20.00", text(confirm, R.id.text_goods_yunfei));
		assertEquals("58.0", text(confirm, R.id.pay_total));

		confirm.findViewById(R.id.text_other_address).performClick();
		Intent choose = shadowOf(confirm).getNextStartedActivity();
		ListViewActivity list = Robolectric.buildActivity(ListViewActivity.class, choose).setup().get();
		settle();
		ListView rows = list.getListView();
		assertEquals(2, rows.getAdapter().getCount());
		// Taps row index 1, the older address, and the list finishes with it as its result.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertTrue(list.isFinishing());
		// Robolectric does not carry results between separately built activities, so receiveResult
		// hands the list's result to the confirm screen.
		shadowOf(confirm).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("北京市市辖区东城区一号", text(confirm, R.id.text_contact_address));

		confirm.findViewById(R.id.mybutton).performClick();
		settle();
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(Shop_pay.class.getName(), pay.getComponent().getClassName());
		JsonNode order = order(pay.getStringExtra("orderid"));
		// The server order has the chosen contact, not the default one, and the same 58.00 total.
		assertEquals("赵一", order.path("realname").asText());
		assertEquals("58.00", order.path("total").asText());
		assertTrue(order.path("orderid").asText().matches("EA\\d+"));
		// Ordering from the cart empties it on the server.
		assertEquals(0, call(API + "Shopcart/lists/").path("data").size());
	}

	/** Goods page → buy now with no address yet: "add an address", names and total, then Order/goPay. */
	@Test
	public void buyNowAddsAnAddressAndOrdersOneItem() {
		loginNewUser();
		IndexActivity shop = mainScreen(3).get();
		Fragment3 page = tab(shop, 3);
		page.onGoodsInfo(call(API + "Goods/info/id/3").toString());
		page.gobuy("3", "1");
		Shop_add_order confirm = Robolectric.buildActivity(Shop_add_order.class, shadowOf(shop).getNextStartedActivity())
				.setup().get();
		settle();
		assertTrue(shown(confirm, R.id.layout_not_address));
		assertFalse(confirm.findViewById(R.id.mybutton).isEnabled());
		assertEquals("黑芝麻礼盒", text(confirm, R.id.text_goods_names));
		// Goods 3 costs 128.0, which is at least 100, so shipping is zero; on this path both
		// figures carry the ￥ sign.
		assertEquals("￥0.00", text(confirm, R.id.text_goods_yunfei));
		assertEquals("￥128.0", text(confirm, R.id.pay_total));

		confirm.findViewById(R.id.btn_add_address).performClick();
		Intent add = shadowOf(confirm).getNextStartedActivity();
		Shop_add_address form = Robolectric.buildActivity(Shop_add_address.class, add).setup().get();
		((EditText) form.findViewById(R.id.user_name)).setText("孙三");
		((EditText) form.findViewById(R.id.user_phone)).setText("13600000000");
		form.findViewById(R.id.btn_submit).performClick();
		settle();
		// The form's result swaps the no-address layout for the address layout and enables submit.
		shadowOf(confirm).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(shown(confirm, R.id.layout_address));
		assertTrue(text(confirm, R.id.text_contact).startsWith("孙三"));

		confirm.findViewById(R.id.mybutton).performClick();
		settle();
		JsonNode order = order(shadowOf(confirm).getNextStartedActivity().getStringExtra("orderid"));
		assertEquals("128.00", order.path("total").asText());
		assertEquals("黑芝麻礼盒", order.path("shoplist").path(0).path("title").asText());
	}

	/** Shipping is 20.00 below 100 and free from 100. */
	@Test
	public void shippingBelowAndFrom100() {
		loginNewUser();
		addAddress("赵一", "北京市市辖区东城区一号");
		// Each row is goods total, shipping and pay total: 99.99 pays 20.00 for 119.99, while
		// exactly 100.00 ships free.
		String[][] cases = { { "99.99", "20.00", "119.99" }, { "100.00", "0.00", "100.0" } };
		for (String[] c : cases) {
			Intent intent = new Intent().putExtra("total", c[0]);
			Shop_add_order confirm = Robolectric.buildActivity(Shop_add_order.class, intent).setup().get();
			settle();
			assertEquals(c[1], text(confirm, R.id.text_goods_yunfei));
			assertEquals(c[2], text(confirm, R.id.pay_total));
		}
	}
}
