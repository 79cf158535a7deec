package com.weldanix.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridanor.android.Activity;
import com.fasterxml.jackson.databind.JsonNode;
import com.unionpay.UPPayAssistEx;


import org.junit.After;

import support.AppTest;

/** Shared steps of the shop's tests: the main screen's tabs, and set-up calls to the stand-in. */
public abstract class ShopTest extends AppTest {
	protected static final String API = "http://www.shop.example/index2.php?s=/interfaces/";

	@After
	public void resetPayments() {
		com.alipay.pay.Pay.setTestResult(null);
		UPPayAssistEx.setTestResult(null);
	}

	/** Taps a row of the personal centre and returns the screen it starts. */
	protected static Intent tapMeRow(Activity screen, int rowId) {
		screen.findViewById(rowId).performClick();
		settle();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The current user's new address (the test's own set-up). */
	protected static JsonNode addAddress(String name, String address) {
		return call("https://www.store.example/index2.php?s=/interfaces/OrderAddress/add/", "realname", name, "phone",
				"13900000000", "address", address).path("data");
	}

	/** A new unpaid order of num of goods id for the current user, at a new address. */
	protected static JsonNode buyNow(String goodsId, String num) {
		return call(API + "Order/goPay/", "realname", "李四", "phone", "13900000000", "address", "上海市市辖区黄浦区一号",
				"goods_id", goodsId, "num", num).path("data");
	}

	protected static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static boolean shown(android.app.Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
