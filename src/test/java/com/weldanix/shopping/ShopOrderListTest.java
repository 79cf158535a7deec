/*
 * Tests the order list screen, whose tabs each hold a ListView with a pull-to-refresh header for
 * one order state. rows unwraps that header, so counts and positions refer to orders alone. The
 * first test creates two unpaid orders for a new user, deletes one after confirming, and opens the
 * other. The second test walks the paid, awaiting-receipt and received tabs of an account with
 * orders in those states.
 */
package com.weldanix.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopOrderListTest extends ShopTest {

	/** The rows of a tab's list (its first item is the pull-to-refresh header). */
	private static ListAdapter rows(ListView list) {
		// The list's own adapter counts the header as an extra item, so only the wrapped adapter's
		// count equals the number of orders.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** Personal centre → my orders: this user's unpaid orders, delete after the dialog, a row opens the order. */
	@Test
	public void myOrdersDeleteAndOpen() {
		loginNewUser();
		JsonNode first = buyNow("1", "1");
		JsonNode second = buyNow("3", "1");
		Intent open = tapMeRow(mainScreen(2).get(), R.id.me_order);
		Shop_order_list orders = Robolectric.buildActivity(Shop_order_list.class, open).setup().get();
		settle();
		// Unpaid orders go to list_dingdan1 with the newest first, so the second purchase is row
		// 0.
		assertEquals(2, rows(orders.list_dingdan1).getCount());
		View newest = row(orders.list_dingdan1, 0);
		assertEquals(second.path("orderid").asText(), ((TextView) newest.findViewById(R.id.order_id)).getText().toString());
		assertEquals("未支付", ((TextView) newest.findViewById(R.id.order_state)).getText().toString());

		newest.findViewById(R.id.order_delete).performClick();
		// The delete happens only after the dialog's positive button, and the list reloads with
		// one order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("发送已成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(orders.list_dingdan1).getCount());

		// The header takes list position 0, so the remaining order's row is at position 1; the
		// detail screen gets the first order's id and state 1.
		orders.list_dingdan1.performItemClick(row(orders.list_dingdan1, 0), 1, 0);
		Intent info = shadowOf(orders).getNextStartedActivity();
		assertEquals(Shop_order_info.class.getName(), info.getComponent().getClassName());
		assertEquals(first.path("id").asText(), info.getStringExtra("infomations0"));
		assertEquals("1", info.getStringExtra("infomations00"));
	}

	/** Each tab lists the orders in its state (the demo user's shop moved some on). */
	@Test
	public void tabsListOrdersByState() {
		login("demo", "123456");
		Shop_order_list orders = Robolectric.buildActivity(Shop_order_list.class).setup().get();
		settle();
		// The tab ids pair by index with states and with list_dingdan2 to list_dingdan4.
		int[] tabs = { R.id.oreder_state2, R.id.oreder_state3, R.id.oreder_state4 };
		String[] states = { "已付款", "待收货", "已收货" };
		for (int t = 0; t < tabs.length; t++) {
			orders.findViewById(tabs[t]).performClick();
			settle();
			ListView list = t == 0 ? orders.list_dingdan2 : t == 1 ? orders.list_dingdan3 : orders.list_dingdan4;
			// Requiring a non-empty list keeps the per-row state check from passing on nothing.
			assertTrue(rows(list).getCount() > 0);
			for (int i = 0; i < rows(list).getCount(); i++) {
				assertEquals(states[t], ((TextView) row(list, i).findViewById(R.id.order_state)).getText().toString());
			}
		}
	}
}
