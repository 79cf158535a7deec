package server;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the backend stand-in: host, the route key ("Module/action" or the path), the
 * params (path k/v pairs plus POST form fields), the session cookie and the raw body.
 */
public class Req {
	public final String method, host, path, key;
	public final String module, action;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final Map<String, String> query = new LinkedHashMap<>();
	public final byte[] body;
	public final String contentType;
	public String sid;

	Req(HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
		this.method = ex.getRequestMethod();
		this.body = body;
		String h = ex.getRequestHeaders().getFirst("Host");
		this.host = h == null ? "" : h.replaceAll(":\\d+$", "");
		this.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String c : cookies) {
				for (String part : c.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("SID")) {
						sid = kv[1];
					}
				}
			}
		}
		// the raw target: "//uploads/a.png" is a path here, not an authority
		String target = ex.getRequestURI().toString();
		int q = target.indexOf('?');
		this.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
		String rawQuery = q < 0 ? null : target.substring(q + 1);
		String s = null;
		if (rawQuery != null) {
			// s runs up to the first '&'; the other parameters (str) are plain query fields
			String[] parts = rawQuery.split("&");
			for (String part : parts) {
				String[] kv = part.split("=", 2);
				if (kv[0].equals("s") && s == null) {
					s = kv.length > 1 ? kv[1] : "";
				} else {
					query.put(kv[0], kv.length > 1 ? decode(kv[1]) : "");
				}
			}
		}
		if (path.equals("/index2.php") && s != null) {
			String rest = s.replaceFirst("^/*interfaces/", "");
			String[] seg = rest.split("/", -1);
			int i = 0;
			while (i < seg.length && seg[i].isEmpty()) {
				i++;
			}
			module = i < seg.length ? decode(seg[i++]) : "";
			action = i < seg.length ? decode(seg[i++]) : "";
			// k/v pairs after the action; empty values are kept, one trailing empty segment is not
			int end = seg.length;
			if (end > i && seg[end - 1].isEmpty()) {
				end--;
			}
			for (; i < end; i += 2) {
				String k = decode(seg[i]);
				if (k.equals("src")) {
					// the search text may hold '/': it takes the rest of the path
					StringBuilder v = new StringBuilder();
					for (int j = i + 1; j < end; j++) {
						v.append(j > i + 1 ? "/" : "").append(seg[j]);
					}
					params.put(k, decode(v.toString()));
					break;
				}
				params.put(k, i + 1 < end ? decode(seg[i + 1]) : "");
			}
			key = module + "/" + action;
		} else {
			module = null;
			action = null;
			key = path.length() > 1 ? path.replaceAll("/$", "") : path;
		}
		if (contentType.startsWith("application/x-www-form-urlencoded") && body.length > 0) {
			for (String part : new String(body, StandardCharsets.UTF_8).split("&")) {
				String[] kv = part.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
	}

	/** Path values are raw: %-escapes are decoded as UTF-8 and '+' stays a plus. */
	static String decode(String v) {
		try {
			return URLDecoder.decode(v.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	/** A param, or "" when absent. */
	public String p(String k) {
		String v = params.get(k);
		return v == null ? "" : v;
	}

	/** The page number p (default 1). */
	public int page() {
		try {
			return Math.max(1, Integer.parseInt(p("p")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** The current user: the session's user, else the user who logged in last (null if none). */
	public ObjectNode user() {
		return Store.currentUser(sid);
	}
}
