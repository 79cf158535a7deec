/*
 * Tests the payment screen for one order, opened with the order's server id in the orderid extra.
 * go_pay pays with the first method, or with UnionPay once pay_title2 is tapped, and each answer
 * appears as a dialog read by dialog. Pay and UPPayAssistEx answer cancelled unless a test sets a
 * result, and ShopTest resets that result after every test. info reads the order's server state to
 * show what a payment changed.
 */
package com.weldanix.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.pay.Pay;
import com.fasterxml.jackson.databind.JsonNode;
import com.unionpay.UPPayAssistEx;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopPayTest extends ShopTest {

	private static Shop_pay open(JsonNode order) {
		Intent intent = new Intent().putExtra("orderid", order.path("id").asText());
		Shop_pay pay = Robolectric.buildActivity(Shop_pay.class, intent).setup().get();
		settle();
		return pay;
	}

	private static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static JsonNode info(JsonNode order) {
		return call(API + "Order/info/id/" + order.path("id").asText()).path("data");
	}

	/** The order to pay; Alipay and UnionPay answer cancelled, and the order stays unpaid. */
	@Test
	public void payShowsTheOrderAndTheCancelledAnswers() {
		loginNewUser();
		JsonNode order = buyNow("1", "1");
		Shop_pay pay = open(order);
		assertEquals(order.path("orderid").asText(), text(pay, R.id.order_id));
		// One unit of goods 1 is 38.00 plus 20.00 shipping.
		assertEquals("¥ 58.00", text(pay, R.id.order_total));
		assertEquals("李四", text(pay, R.id.order_man));
		GridView goods = (GridView) pay.findViewById(R.id.grid_shop);
		assertEquals("有机黑米 500g",
				((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.shop_name)).getText().toString());

		pay.findViewById(R.id.go_pay).performClick();
		settle();
		assertEquals("您取消了支付，该订单已转入未支付订单。", dialog());
		pay.findViewById(R.id.pay_title2).performClick();
		pay.findViewById(R.id.go_pay).performClick();
		settle();
		assertEquals("用户取消了支付。", dialog());
		// Both cancelled payments leave the order at status 1, and it heads the server's list of
		// type 1 orders.
		assertEquals(1, info(order).path("status").asInt());
		JsonNode unpaid = call("https://www.shop-service.example/index2.php?s=/interfaces/Order/lists/", "type", "1");
		assertEquals(order.path("id").asInt(), unpaid.path("data").path(0).path("id").asInt());
	}

	/** UnionPay gets the amount in fen, rounded: 32.98 is 3298 (truncating gave 3297, which is refused). */
	@Test
	public void unionPayAmountIsInFenRounded() {
		loginNewUser();
		JsonNode order = buyNow("2", "1");
		// Goods 2 costs 12.98 plus 20.00 shipping; in double arithmetic 32.98 × 100 comes out just
		// below 3298, so only rounding gives the right fen.
		assertEquals("32.98", order.path("total").asText());
		Shop_pay pay = open(order);
		pay.findViewById(R.id.pay_title2).performClick();
		pay.findViewById(R.id.go_pay).performClick();
		settle();
		// The order gets a digits-only tn once UnionPay accepts the amount.
		assertTrue(info(order).path("tn").asText().matches("\\d+"));
	}

	/** Only a test's own call makes the payment answer paid; the app then shows its success dialog. */
	@Test
	public void paidAnswerShowsSuccess() {
		loginNewUser();
		Shop_pay pay = open(buyNow("1", "1"));
		// Set before the tap so the next Alipay call answers paid; the reset after each test puts
		// later tests back on cancelled.
		Pay.setTestResult("9000");
		pay.findViewById(R.id.go_pay).performClick();
		settle();
		assertEquals("支付成功了，亲！", dialog());
		UPPayAssistEx.setTestResult("success");
		pay.findViewById(R.id.pay_title2).performClick();
		pay.findViewById(R.id.go_pay).performClick();
		settle();
		assertEquals("支付成功！", dialog());
	}
}
