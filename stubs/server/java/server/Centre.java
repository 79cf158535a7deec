package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Backend stand-in: the user centre routes (see shared SERVER.md §7): dealers, the team of invited
 * users, the QR card image, the venture (bank details), user info and the earnings rows of
 * data/centre.json.
 */
class Centre {

	static void register() {
		Server.route("Public/lists", r -> "seller".equals(r.p("table")) ? Json.ok(Store.SEED.path("sellers"))
				: Json.fail("no such table"));
		Server.route("Recommend/recom_ok", Centre::team);
		Server.route("app/get_phpqrcode", Centre::qrcode);
		Server.route("User/venture", Centre::venture);
		Server.route("User/getInfo", r -> r.user() == null ? Json.fail("请先登录") : Json.ok(r.user()));
		Server.route("User/my_ratio_group", Centre::months);
		Server.route("User/my_ratio", Centre::month);
		Server.route("User/my_ratio2", Centre::returns);
	}

	/** The users who registered with the current user as inviter, by uid; state 1 = has a session. */
	static ObjectNode team(Req r) {
		ObjectNode me = r.user();
		if (me == null) {
			return Json.fail("请先登录");
		}
		List<ObjectNode> members = new ArrayList<>();
		for (ObjectNode u : Store.users()) {
			if (Integer.valueOf(me.path("uid").asInt()).equals(Store.INVITER.get(u.path("uid").asInt()))) {
				members.add(u);
			}
		}
		members.sort((a, b) -> a.path("uid").asInt() - b.path("uid").asInt());
		List<JsonNode> rows = new ArrayList<>();
		for (ObjectNode u : members) {
			ObjectNode row = Json.object();
			row.put("state", Store.SESSIONS.containsValue(u.path("uid").asInt()) ? 1 : 0);
			row.set("header", u.path("header"));
			row.set("nickname", u.path("nickname"));
			row.set("frd_id", u.path("uid"));
			row.set("frd_name", u.path("username"));
			row.set("sign", u.path("sign"));
			rows.add(row);
		}
		return Json.ok(Store.page(rows, r.page()));
	}

	/** A PNG of the QR code of the (already decoded) str parameter. */
	static byte[] qrcode(Req r) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(r.query.getOrDefault("str", ""),
				BarcodeFormat.QR_CODE, 300, 300), "PNG", out);
		return out.toByteArray();
	}

	/** Stores the bank details and makes the user a proprietor. */
	static ObjectNode venture(Req r) {
		ObjectNode me = r.user();
		if (me == null) {
			return Json.fail("请先登录");
		}
		ObjectNode bank = me.putArray("user_bank").addObject();
		bank.put("name", r.p("name"));
		bank.put("true_name", r.p("true_name"));
		bank.put("number", r.p("number"));
		me.put("is_to_work", "1");
		me.put("proprieter", 1);
		return Json.ok("提交成功", Json.object());
	}

	/** The current user's rows of a seed array (earnings or returns). */
	static List<JsonNode> rows(Req r, String name) {
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode row : Store.SEED.path(name)) {
			if (r.user() != null && row.path("uid").asInt() == r.user().path("uid").asInt()) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The months ("YYYY-MM") in which the current user has earnings rows. */
	static ObjectNode months(Req r) {
		TreeSet<String> months = new TreeSet<>();
		for (JsonNode row : rows(r, "earnings")) {
			months.add(row.path("date_group").asText());
		}
		ArrayNode data = Store.M.createArrayNode();
		for (String m : months.descendingSet()) {
			data.addObject().put("date_group", m);
		}
		return Json.ok(data);
	}

	/** The current user's earnings rows of one month (form year, month). */
	static ObjectNode month(Req r) {
		ArrayNode data = Store.M.createArrayNode();
		for (JsonNode row : rows(r, "earnings")) {
			if (row.path("date_group").asText().equals(r.p("year") + "-" + r.p("month"))) {
				data.add(row);
			}
		}
		return Json.ok(data);
	}

	static ObjectNode returns(Req r) {
		ArrayNode data = Store.M.createArrayNode();
		data.addAll(rows(r, "returns"));
		return Json.ok(data);
	}
}
