package server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in: the account routes (see shared SERVER.md §3): register, agreement, forgotten
 * password (verify codes are "sent" by writing them to the log), password change, profile and the
 * avatar upload.
 */
class Account {
	/** the verify code issued to each user name */
	static final Map<String, String> VERIFY = new HashMap<>();
	static final Random RANDOM = new Random();

	static void register() {
		Server.route("User/register", Account::registerUser);
		Server.route("TextDeal/get_register_deal", r -> Json.ok(Store.SEED.path("register_deal")));
		Server.route("ForgetPwd/get_verify", Account::getVerify);
		Server.route("ForgetPwd/index", Account::resetPassword);
		Server.route("User/modifyPwd", Account::modifyPassword);
		Server.route("User/modify", Account::modify);
		Server.route("/interface.php/File/uploadPicture", Account::upload);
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

	/** ForgetPwd/get_verify/username/{name}: issues a code for a known user; there is no SMS, the log shows it. */
	static ObjectNode getVerify(Req r) {
		String name = r.p("username").trim();
		if (Store.userByName(name) == null) {
			return Json.fail("该用户不存在");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		VERIFY.put(name, code);
		System.out.println("SMS " + name + " verify " + code);
		return Json.ok("验证码已发送", Json.object());
	}

	/** ForgetPwd/index: username, pwd, verify (the code issued for that name) reset the password. */
	static ObjectNode resetPassword(Req r) {
		String name = r.p("username").trim();
		ObjectNode user = Store.userByName(name);
		if (user == null || r.p("verify").isEmpty() || !r.p("verify").equals(VERIFY.get(name))) {
			return Json.fail("验证码错误");
		}
		if (r.p("pwd").isEmpty()) {
			return Json.fail("密码不能为空");
		}
		VERIFY.remove(name);
		Store.setPassword(user, r.p("pwd"));
		return Json.ok("密码修改成功", Json.object());
	}

	/** User/modifyPwd (user): old_pwd must be right; new_pwd = renew_pwd. */
	static ObjectNode modifyPassword(Req r) {
		ObjectNode user = r.user();
		if (user == null) {
			return Json.fail("请先登录");
		}
		if (!Store.checkPassword(user, r.p("old_pwd"))) {
			return Json.fail("原密码错误");
		}
		if (r.p("new_pwd").isEmpty() || !r.p("new_pwd").equals(r.p("renew_pwd"))) {
			return Json.fail("两次密码不一致");
		}
		Store.setPassword(user, r.p("new_pwd"));
		return Json.ok("密码修改成功", Json.object());
	}

	/** User/modify (user): nickname, sign, header ("" keeps it), sexy ("1" → sex 0, "2" → sex 1, else kept). */
	static ObjectNode modify(Req r) {
		ObjectNode user = r.user();
		if (user == null) {
			return Json.fail("请先登录");
		}
		user.put("nickname", r.p("nickname"));
		user.put("sign", r.p("sign"));
		if (!r.p("header").isEmpty()) {
			user.put("header", r.p("header"));
		}
		if (r.p("sexy").equals("1") || r.p("sexy").equals("2")) {
			user.put("sex", r.p("sexy").equals("1") ? 0 : 1);
		}
		return Json.ok("修改成功", user);
	}

	/** interface.php/File/uploadPicture: multipart; each file part is stored and its served path returned. */
	static ObjectNode upload(Req r) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
		if (!m.find()) {
			return Json.fail("不是文件上传");
		}
		byte[] sep = ("--" + m.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
		ArrayNode data = Store.M.createArrayNode();
		int at = indexOf(r.body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length;
			int next = indexOf(r.body, sep, start);
			int head = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(r.body, start, head - start, StandardCharsets.UTF_8);
			Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			int end = next >= 2 && r.body[next - 2] == '\r' && r.body[next - 1] == '\n' ? next - 2 : next;
			if (f.find() && end > head + 4) {
				String path = Store.upload(f.group(1), Arrays.copyOfRange(r.body, head + 4, end));
				data.addObject().put("path", path);
			}
			at = next;
		}
		return data.size() == 0 ? Json.fail("没有文件") : Json.ok(data);
	}

	static int indexOf(byte[] b, byte[] sub, int from) {
		outer: for (int i = from; i <= b.length - sub.length; i++) {
			for (int j = 0; j < sub.length; j++) {
				if (b[i + j] != sub[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
