/*
 * Tests CacheThreadClient's reply cache against a loopback HttpServer whose body counts the
 * requests served so far, so each reply shows whether it came from the network. fetch issues one
 * GET with a given cache time, waits for the Recorder callback and returns n. The server is
 * started and stopped around each test.
 */
package com.bridanor.network;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

/** CacheThreadClient against a loopback server that answers {"n":<requests so far>}. */
public class CacheThreadClientTest extends AppTest {
	HttpServer server;
	final AtomicInteger hits = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which fetch reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = ("{\"n\":" + hits.incrementAndGet() + "}").getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	int fetch(int cacheTime) {
		Recorder r = new Recorder();
		CacheThreadClient client = new CacheThreadClient(RuntimeEnvironment.getApplication());
		client.setOnNetWorkCallListener(r);
		client.getJson_T("http://127.0.0.1:" + server.getAddress().getPort() + "/list", Client.TYPE.GET, null, 1, cacheTime);
		// The call ends later; the result is read only once the recorder reports done.
		waitUntil(() -> r.done);
		return ((JsonNode) r.data).path("n").asInt();
	}

	@Test
	public void freshReplyIsServedFromTheCache() {
		assertEquals(1, fetch(60000));
		assertEquals(1, fetch(60000));
		// Only one request reached the server, so the second reply came from the cache.
		assertEquals(1, hits.get());
	}

	@Test
	public void staleReplyIsFetchedAgain() throws Exception {
		assertEquals(1, fetch(60000));
		// 50 ms exceeds the 10 ms cache time of the next call, so the stored reply is stale.
		Thread.sleep(50);
		assertEquals(2, fetch(10));
		assertEquals(2, hits.get());
	}
}
