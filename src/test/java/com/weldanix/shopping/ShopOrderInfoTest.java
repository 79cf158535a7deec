/*
 * Opens the order detail screen directly, with an order id in the infomations0 extra and a state
 * code in infomations00. It checks how the title, fields and buttons follow that state. One test
 * edits the receiver of a freshly bought unpaid order. The other confirms receipt of a shipped
 * order on an existing account. Both tests read the order back from the server afterwards.
 */
package com.weldanix.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopOrderInfoTest extends ShopTest {

	private static Shop_order_info open(String id, String state) {
		// The state code picks the screen's mode: 1 gives the unpaid title and 3 the
		// awaiting-receipt one.
		Intent intent = new Intent().putExtra("infomations0", id).putExtra("infomations00", state);
		Shop_order_info info = Robolectric.buildActivity(Shop_order_info.class, intent).setup().get();
		settle();
		return info;
	}

	private static String title(Shop_order_info info) {
		return info.getTitleBar().getTitle().getText().toString();
	}

	/** An unpaid order: its fields, a new receiver saved, and payment answered cancelled. */
	@Test
	public void unpaidOrderChangesReceiverAndPays() {
		loginNewUser();
		JsonNode order = buyNow("1", "1");
		Shop_order_info info = open(order.path("id").asText(), "1");
		assertEquals("未支付订单", title(info));
		assertEquals(order.path("orderid").asText(), text(info, R.id.order_id));
		// buyNow ordered one unit of goods 1, which is 38.00 plus 20.00 shipping.
		assertEquals("¥ 58.00", text(info, R.id.order_total));
		assertEquals("李四", text(info, R.id.order_man));
		// The logistics block stays hidden for an unpaid order.
		assertFalse(shown(info, R.id.layout_wuliu));

		// order_change makes the receiver fields editable, and the title bar's menu button saves
		// them; the server's realname then holds the new name.
		info.findViewById(R.id.order_change).performClick();
		((EditText) info.findViewById(R.id.order_man)).setText("周六");
		info.getTitleBar().getMenuButton().performClick();
		settle();
		assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("周六", call(API + "Order/info/id/" + order.path("id").asText()).path("data").path("realname").asText());

		info.findViewById(R.id.order_pay).performClick();
		// The neutral button of the payment dialog starts a payment that answers cancelled, and a
		// second dialog reports it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A shipped order shows its logistics; confirming receipt makes it received, without the button. */
	@Test
	public void shippedOrderConfirmsReceipt() {
		login("demo", "123456");
		Shop_order_info info = open("503", "3");
		assertEquals("待收货订单", title(info));
		assertTrue(shown(info, R.id.layout_wuliu));
		assertEquals("中通快递", text(info, R.id.dingdan_logisticsName));
		// For a shipped order the same order_pay button confirms receipt: the title changes, the
		// button hides and the server status becomes 4.
		info.findViewById(R.id.order_pay).performClick();
		settle();
		assertEquals("发送已成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("已收货订单", title(info));
		assertFalse(shown(info, R.id.order_pay));
		assertEquals(4, call(API + "Order/info/id/503").path("data").path("status").asInt());
	}
}
