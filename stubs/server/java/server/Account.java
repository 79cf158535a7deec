package server;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Backend stand-in: the account routes (see shared SERVER.md §3): register, …
 */
class Account {

	static void register() {
		Server.route("User/register", Account::registerUser);
	}

	/** User/register: username, password, repassword, inviter (a uid or user name links the team). */
	static ObjectNode registerUser(Req r) {
		String name = r.p("username").trim();
		if (name.isEmpty() || r.p("password").isEmpty()) {
			return Json.fail("用户名和密码不能为空");
		}
		if (!r.p("password").equals(r.p("repassword"))) {
			return Json.fail("两次密码不一致");
		}
		if (Store.userByName(name) != null) {
			return Json.fail("用户名已存在");
		}
		int uid = Store.newId();
		ObjectNode u = Json.object();
		u.put("uid", uid);
		u.put("id", uid);
		u.put("username", name);
		u.put("nickname", "");
		u.put("sign", "");
		u.put("sex", 0);
		u.put("header", "/uploads/header/default.png");
		u.put("earnings", "0.00");
		u.put("score", 0);
		u.put("expendamount", 0);
		u.putNull("user_bank");
		u.put("imei", "");
		u.put("is_to_work", "0");
		u.put("proprieter", 0);
		Store.addUser(u, r.p("password"));
		String inviter = r.p("inviter").trim();
		for (ObjectNode other : Store.users()) {
			if (other != u && (other.path("username").asText().equals(inviter) || other.path("uid").asText().equals(inviter))) {
				Store.INVITER.put(uid, other.path("uid").asInt());
				break;
			}
		}
		ObjectNode data = Json.object();
		data.put("username", name);
		return Json.ok("注册成功", data);
	}
}
