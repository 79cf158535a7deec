package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The reply envelope of the backend stand-in: {"status":0,"msg":"…","data":…}.
 */
public class Json {

	public static ObjectNode ok(JsonNode data) {
		return ok("ok", data);
	}

	public static ObjectNode ok(String msg, JsonNode data) {
		ObjectNode o = Store.M.createObjectNode();
		o.put("status", 0);
		o.put("msg", msg);
		o.set("data", data);
		return o;
	}

	public static ObjectNode fail(String msg) {
		ObjectNode o = Store.M.createObjectNode();
		o.put("status", 1);
		o.put("msg", msg);
		o.set("data", Store.M.createObjectNode());
		return o;
	}

	public static ObjectNode object() {
		return Store.M.createObjectNode();
	}
}
