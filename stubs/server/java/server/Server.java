package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (the hosts in stubs/hosts): one process answers every host name,
 * http on 127.0.0.1:80 and https on 127.0.0.1:443. Routes: index2.php?s=/interfaces/Module/action/k/v…,
 * weather.php, the avatar upload, the UnionPay serial number; any other path is an image.
 * Arguments: the stubs/server folder (its data/*.json seed the store), the https key store, and
 * optionally a log file.
 */
public class Server {

	/** A route answers an ObjectNode (sent as JSON) or a byte[] (sent as a PNG). */
	public interface Route {
		Object handle(Req r) throws Exception;
	}

	static final Map<String, Route> ROUTES = new HashMap<>();

	/** Registers a route under "module/action" (matched case-insensitively) or a path key. */
	public static void route(String key, Route route) {
		ROUTES.put(key.toLowerCase(), route);
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 2) {
			PrintStream log = new PrintStream(new FileOutputStream(args[2], true), true, "UTF-8");
			System.setOut(log);
			System.setErr(log);
		}
		Store.load(new java.io.File(args[0]));
		Start.register();
		Account.register();
		Articles.register();
		Health.register();
		Shop.register();
		Centre.register();

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", Server::serve);
			s.setExecutor(Executors.newFixedThreadPool(8));
			s.start();
		}
		System.out.println("server up");
	}

	static void serve(HttpExchange ex) {
		try {
			byte[] body = readAll(ex.getRequestBody());
			Req r = new Req(ex, body);
			String sid = r.sid;
			if (sid == null) {
				sid = UUID.randomUUID().toString();
				ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
				r.sid = sid;
			}
			// the goods page (a file:// page in a WebView) reads Goods/info across origins
			ex.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
			Object reply;
			Route route = ROUTES.get(r.key.toLowerCase());
			synchronized (Store.class) {
				if (route != null) {
					reply = route.handle(r);
				} else if (r.module != null) {
					reply = Json.fail("no such interface: " + r.key);
				} else {
					reply = Store.image(r.path);
				}
			}
			System.out.println(ex.getRequestMethod() + " " + r.host + " " + r.key + " " + r.params + " -> "
					+ (reply instanceof byte[] ? ((byte[]) reply).length + " bytes" : reply));
			byte[] out;
			if (reply instanceof byte[]) {
				out = (byte[]) reply;
				ex.getResponseHeaders().add("Content-Type", "image/png");
			} else {
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			}
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				byte[] out = Json.fail("server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
