package com.bridanor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;

import support.AppTest;

public class ClientCookieStoreTest extends AppTest {

	/**
	 * A store given to Client for a host takes the SID the stand-in sets and sends it back: the stand-in
	 * sets a new SID only on a request without one, and the store keeps every cookie added to it.
	 */
	@Test
	public void storeForAHostTakesItsCookieAndSendsItBack() {
		ClientCookieStore store = new ClientCookieStore();
		Client.getAllCookies().put("www.portal.example", store);
		String url = "http://www.portal.example/index2.php?s=/interfaces/TextDeal/get_register_deal/";
		Client.getJson(url, Client.TYPE.GET, null);
		Client.getJson(url, Client.TYPE.GET, null);
		assertSame(store, Client.getCookies("www.portal.example"));
		assertEquals(1, store.getCookies().size());
		assertEquals("SID", store.getCookies().get(0).getName());
	}

	@Test
	public void aCookieWithTheSameNameDomainAndPathReplacesTheStoredOne() {
		ClientCookieStore store = new ClientCookieStore();
		BasicClientCookie old = new BasicClientCookie("SID", "old");
		old.setDomain("www.portal.example");
		old.setPath("/");
		store.addCookie(old);
		BasicClientCookie fresh = new BasicClientCookie("SID", "new");
		fresh.setDomain("www.portal.example");
		fresh.setPath("/");
		store.addCookie(fresh);
		BasicClientCookie other = new BasicClientCookie("SID", "shop");
		other.setDomain("www.shop.example");
		other.setPath("/");
		store.addCookie(other);
		assertEquals(2, store.getCookies().size());
		assertEquals("new", store.getCookies().get(0).getValue());
	}
}
