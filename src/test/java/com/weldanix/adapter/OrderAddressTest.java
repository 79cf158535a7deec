/*
 * Drives the address screens through Robolectric as a newly logged-in user and checks each result
 * both in the UI and on the server. The first test adds an address through Shop_add_address, where
 * a province pick fills the address from CityData, then edits it with another pick and deletes it
 * from its row. The other tests cover the order of form validation, the Shop_address placeholder
 * with long-press removal and its UserConfig cache, and OrderAddressAction after clear.
 */
package com.weldanix.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bridanor.android.Activity;
import com.bridanor.android.ListViewActivity;
import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.bridanor.utils.CityData;
import com.fasterxml.jackson.databind.JsonNode;
import com.weldanix.activity.Action.OrderAddressAction;
import com.weldanix.fragment.Fragment1Test;
import com.weldanix.shopping.ShopTest;
import com.weldanix.shopping.Shop_add_address;
import com.weldanix.shopping.Shop_address;

import net.garneto.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderAddressTest extends ShopTest {

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static JsonNode addresses() {
		// Reads the user's stored addresses from the server, so the tests can compare the UI with
		// saved state.
		return call(API + "OrderAddress/lists/").path("data");
	}

	/** Personal centre → addresses: add (province pickers fill the address), edit, delete. */
	@Test
	public void addressesAddEditDelete() {
		loginNewUser();
		// The address row on tab 2 of the main screen starts the list screen, which is then built
		// from that intent.
		Intent open = tapMeRow(mainScreen(2).get(), R.id.me_address);
		ListViewActivity list = Robolectric.buildActivity(ListViewActivity.class, open).setup().get();
		settle();
		ListView rows = list.getListView();
		assertEquals(0, rows.getAdapter().getCount());

		list.findViewById(R.id.btn_add).performClick();
		// Robolectric only records started activities, so each form is built by hand from its
		// intent.
		Intent add = shadowOf(list).getNextStartedActivity();
		Shop_add_address form = Robolectric.buildActivity(Shop_add_address.class, add).setup().get();
		settle();
		((Spinner) form.findViewById(R.id.spin_province)).setSelection(2);
		settle();
		// Picking a province fills the address with that province, its first city and that city's
		// first county.
		String place = CityData.province[2] + CityData.city[2][0] + CityData.county[2][0][0];
		assertEquals(place, text(form, R.id.user_address));
		type(form, R.id.user_name, "王五");
		type(form, R.id.user_phone, "13700000000");
		type(form, R.id.user_address, place + "中山路8号");
		form.findViewById(R.id.btn_submit).performClick();
		settle();
		// Saving a new address ends the form with code 1, and handing that result to the list
		// makes it show the new row.
		assertEquals(1, shadowOf(form).getResultCode());
		shadowOf(list).receiveResult(add, 1, shadowOf(form).getResultIntent());
		settle();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(place + "中山路8号", addresses().path(0).path("address").asText());

		// Each row is built with getView so its buttons can be clicked.
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.addr_change).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		form = Robolectric.buildActivity(Shop_add_address.class, edit).setup().get();
		settle();
		assertEquals(place + "中山路8号", text(form, R.id.user_address));
		((Spinner) form.findViewById(R.id.spin_province)).setSelection(0);
		settle();
		String beijing = CityData.province[0] + CityData.city[0][0] + CityData.county[0][0][0];
		// The new pick replaces the whole field, street included, with the province's first city
		// and county.
		assertEquals(beijing, text(form, R.id.user_address));
		form.findViewById(R.id.btn_submit).performClick();
		settle();
		assertTrue(form.isFinishing());
		// The edit returns code 0 with no intent, and the server check then shows the edit was
		// saved.
		shadowOf(list).receiveResult(edit, 0, null);
		settle();
		assertEquals(beijing, addresses().path(0).path("address").asText());

		// Deleting from a row removes the address from the list and from the server without
		// reopening the screen.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.addr_delete).performClick();
		settle();
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(0, addresses().size());
	}

	/** Empty receiver, phone or address is refused before anything is sent. */
	@Test
	public void emptyAddressFieldIsRefused() {
		loginNewUser();
		Shop_add_address form = Robolectric.buildActivity(Shop_add_address.class).setup().get();
		settle();
		// Each submit stops at the first empty field, in the order receiver, phone, address, and
		// the toast names that field.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("收货人不能为空！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.user_name, "王五");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("电话不能为空！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.user_phone, "13700000000");
		// The address is cleared by hand so the check does not depend on what the form filled in
		// at start.
		type(form, R.id.user_address, "");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("地址不能为空！", ShadowToast.getTextOfLatestToast());
		settle();
		// No refused submit reached the server.
		assertEquals(0, addresses().size());
	}

	/** My addresses: the placeholder until there are addresses, then a tap lists them; a long press removes one. */
	@Test
	public void myAddressesListAfterARetryAndALongPressRemovesOne() {
		loginNewUser();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Shop_address.class);
		Shop_address screen = Robolectric.buildActivity(Shop_address.class, open).setup().get();
		settle();
		// With no addresses, the screen shows the text_notlog placeholder.
		assertTrue(shown(screen, R.id.text_notlog));

		// Addresses added after the screen opened appear only once the placeholder is tapped.
		addAddress("甲", "一号");
		addAddress("乙", "二号");
		screen.findViewById(R.id.text_notlog).performClick();
		settle();
		assertTrue(!shown(screen, R.id.text_notlog));
		ListView list = screen.findViewById(R.id.list_me);
		// row 0 is the list's pull header
		assertEquals(1 + 2, list.getCount());
		// Row 1 holds 乙, the second address added, so the newest is listed first.
		assertEquals("乙", Fragment1Test.text(list, 1, R.id.list_addr_name));
		assertEquals("二号", Fragment1Test.text(list, 1, R.id.list_addr_addr));

		// A long press on row 1 removes 乙 from the list and from the me_address cache.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		assertEquals(1 + 1, list.getCount());
		assertEquals("甲", Fragment1Test.text(list, 1, R.id.list_addr_name));
		JsonNode cached = UserConfig.get("me_address");
		assertEquals(1, cached.size());
		assertEquals("甲", cached.path(0).path("realname").asText());
	}

	@Test
	public void anAddressAddedAfterTheListWasClearedStartsANewList() {
		// After clear, addItem starts a new one-item list, which is also stored under
		// OrderAddress.
		OrderAddressAction action = new OrderAddressAction();
		action.clear();
		action.addItem(Client.getJson("{\"realname\":\"丙\"}"));
		assertEquals(1, action.getData().size());
		assertEquals(action.getData(), UserConfig.get("OrderAddress"));
	}
}
