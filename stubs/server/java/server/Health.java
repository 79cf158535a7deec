package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Backend stand-in: the Health routes (see shared SERVER.md §5): the current user's bound
 * blood-pressure device and that device's readings (data/health.json, per device code and type).
 */
class Health {

	static void register() {
		Server.route("User/getBind", Health::getBind);
		Server.route("User/putBind", Health::putBind);
		Server.route("Blood/lists", Health::lists);
	}

	/** Blood/lists: imei (device code), type ("1" father, "2" mother): that device's readings. */
	static ObjectNode lists(Req r) {
		JsonNode rows = Store.SEED.path("blood").path(r.p("imei")).path(r.p("type"));
		return Json.ok(rows.isArray() ? rows : Store.M.createArrayNode());
	}

	/** User/getBind/name/{name}: the user's bindings of that name ([] when none). */
	static ObjectNode getBind(Req r) {
		ObjectNode user = r.user();
		if (user == null) {
			return Json.fail("请先登录");
		}
		ArrayNode out = Store.M.createArrayNode();
		for (JsonNode b : Store.of(user, "bind")) {
			if (b.path("name").asText().equals(r.p("name"))) {
				out.add(b);
			}
		}
		return Json.ok(out);
	}

	/** User/putBind: name, value, id; creates or replaces the binding and sets the user's imei. */
	static ObjectNode putBind(Req r) {
		ObjectNode user = r.user();
		if (user == null) {
			return Json.fail("请先登录");
		}
		String value = r.p("value").trim();
		if (value.isEmpty()) {
			return Json.fail("设备码不能为空");
		}
		ArrayNode binds = Store.of(user, "bind");
		ObjectNode bind = null;
		for (JsonNode b : binds) {
			if (b.path("name").asText().equals(r.p("name"))) {
				bind = (ObjectNode) b;
			}
		}
		if (bind == null) {
			bind = binds.addObject();
			bind.put("id", Store.newId());
			bind.put("name", r.p("name"));
		}
		bind.put("value", value);
		user.put("imei", value);
		return Json.ok("绑定成功", bind);
	}
}
