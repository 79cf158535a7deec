/*
 * Drives SocketHttp against a loopback server that echoes "METHOD URI cookie body", so each
 * assertion reads back exactly what SocketHttp sent. The tests cover status and header parsing,
 * sending cookies, form encoding, a second post carrying only its own fields, a bare host
 * requesting "/", and Get returning false for a malformed URL or a server that never replies.
 */
package com.bridanor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.AppTest;

/** SocketHttp against a loopback server that answers with what it received: method, path, cookie, body. */
public class SocketHttpTest extends AppTest {
	HttpServer server;
	String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// A request with no Cookie header echoes as null, which is why tests that never call
			// setCookie expect "null".
			byte[] body = (ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Cookie")
					+ " " + new String(ex.getRequestBody().readAllBytes())).getBytes();
			// The extra header gives getHeader a known line to find, and the check lowercases the
			// text so that header case does not matter.
			ex.getResponseHeaders().add("X-Seen", "yes");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getAndPostSendCookieAndReadStatusHeaderAndBody() {
		SocketHttp http = new SocketHttp();
		http.setCookie("SID", "abc");
		assertTrue(http.Get(base + "/page?x=1"));
		assertEquals("200", http.getStatus()[1]);
		assertTrue(http.getHeader(), http.getHeader().toLowerCase().contains("x-seen: yes"));
		// The cookie arrives as "SID=abc; " with its trailing separator, and the GET has an empty
		// body.
		assertEquals("GET /page?x=1 SID=abc; \n", http.getData());

		// The space in "1 2" is form-encoded as "+".
		assertTrue(http.Post(base + "/form", Map.of("a", "1 2")));
		assertEquals("POST /form SID=abc; a=1+2\n", http.getData());
	}

	@Test
	public void secondPostSendsOnlyItsOwnData() {
		SocketHttp http = new SocketHttp();
		http.Post(base + "/form", Map.of("a", "1"));
		assertTrue(http.Post(base + "/form", Map.of("b", "2")));
		assertEquals("POST /form null b=2\n", http.getData());
	}

	@Test
	public void bareHostAsksForTheRootAndNoReplyOrABadUrlIsAFailure() throws Exception {
		SocketHttp http = new SocketHttp();
		assertTrue(http.Get(base));
		assertEquals("GET / null \n", http.getData());
		assertFalse(new SocketHttp().Get("no url"));
		// This socket accepts, reads one byte and closes without answering, so Get gets no reply
		// and returns false.
		try (ServerSocket silent = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = silent.accept()) {
					s.getInputStream().read();
				} catch (Exception e) {
					// the client is gone
				}
			}).start();
			assertFalse(http.Get("http://127.0.0.1:" + silent.getLocalPort() + "/x"));
		}
	}
}
