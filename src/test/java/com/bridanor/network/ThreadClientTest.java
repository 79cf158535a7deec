/*
 * Sends requests through ThreadClient, which reports to a Recorder listener, and through the
 * static Client calls, which return a ClientResult directly. The first test checks JSON and typed
 * results, POST, PUT, an unknown route and per-host cookie stores. The second checks that a
 * refused connection and a reply that is not JSON both reach onNetWorkError with their ClientCode.
 */
package com.bridanor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.Test;

import support.AppTest;

/** Requests through Client and ThreadClient against the backend stand-in. */
public class ThreadClientTest extends AppTest {
	static final String API = "http://www.portal.example/index2.php?s=/interfaces/";

	/**
	 * Each call uses a new client and listener, starts the request with what 7 and blocks until
	 * the listener sets done, by result or by error.
	 */
	static Recorder getJson(String url) {
		Recorder r = new Recorder();
		ThreadClient client = new ThreadClient();
		client.setOnNetWorkCallListener(r);
		client.getJson_T(url, 7);
		waitUntil(() -> r.done);
		return r;
	}

	@Test
	public void requestsReportJsonAndTypedResultsAndKeepCookiesPerHost() {
		Recorder r = getJson(API + "TextDeal/get_register_deal/");
		assertEquals(1, r.requests);
		assertEquals(0, ((JsonNode) r.data).path("status").asInt());
		// Parsing the raw result text must give the same tree as the data the handler reported.
		assertEquals(r.data, Client.getJson(r.result));
		assertEquals("SID", Client.getCookies("www.portal.example").getCookies().get(0).getName());
		// No request went to this host, so it has no cookie store.
		assertNull(Client.getCookies("www.app.example"));

		// A fresh name keeps registration from colliding with users made by earlier runs.
		String name = freshName("c");
		ClientResult reg = Client.getJson(API + "User/register/", Client.TYPE.POST, Client.MapToNameValuePair(
				Client.StringToMap("username=" + name + "&password=123456&repassword=123456&inviter=demo")));
		assertEquals(0, ((JsonNode) reg.obj).path("status").asInt());
		ClientResult login = Client.getObject(API + "User/login/user/" + name + "/pwd/123456", Client.TYPE.GET, null,
				new TypeReference<Map<String, Object>>() {});
		assertEquals(0, ((Map<?, ?>) login.obj).get("status"));
		ClientResult put = Client.getObject(API + "TextDeal/get_register_deal/", Client.TYPE.PUT, null,
				new TypeReference<Map<String, Object>>() {});
		assertEquals(0, ((Map<?, ?>) put.obj).get("status"));
		assertNotEquals(0, ((JsonNode) Client.getJson(API + "Nope/nothing/", Client.TYPE.GET, null).obj).path("status").asInt());
	}

	@Test
	public void requestErrorsReachTheListenerWithTheirCode() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertEquals(ClientCode.MESH_IOEXCEPTION, getJson("http://127.0.0.1:" + port + "/x").errorCode);
		// An image body cannot be parsed as JSON, so the Jackson processing code is reported.
		assertEquals(ClientCode.JACKSON_PROCESSINGEXCEPTION, getJson("http://www.app-host.example/any/path.png").errorCode);
	}
}
