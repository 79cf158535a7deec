package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;

/**
 * Backend stand-in: what the start screens call: the advert slides, the city's weather (dates from
 * today, values from data/start.json) and the login.
 */
class Start {
	static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	static void register() {
		Server.route("Slide/lists", r -> Json.ok(Store.SEED.path("slides")));
		Server.route("/weather.php", r -> weather(LocalDate.now()));
		Server.route("User/login", Start::login);
	}

	static ObjectNode weather(LocalDate today) {
		JsonNode w = Store.SEED.path("weather");
		ObjectNode city = Json.object();
		city.put("currentCity", w.path("city").asText());
		city.put("pm25", w.path("pm25").asText());
		city.set("index", w.path("index"));
		ArrayNode days = city.putArray("weather_data");
		int i = 0;
		for (JsonNode d : w.path("days")) {
			LocalDate date = today.plusDays(i);
			String week = WEEK[date.getDayOfWeek().getValue() - 1];
			ObjectNode day = days.addObject();
			day.put("date", i == 0 ? String.format("%s %02d月%02d日 (实时：%s℃)", week, date.getMonthValue(),
					date.getDayOfMonth(), w.path("now").asText()) : week);
			day.put("weather", d.path("weather").asText());
			day.put("wind", d.path("wind").asText());
			day.put("temperature", d.path("temperature").asText());
			day.put("dayPictureUrl", "http://www.app-server.example/weather/day/" + d.path("picture").asText() + ".png");
			day.put("nightPictureUrl", "http://www.app-server.example/weather/night/" + d.path("picture").asText() + ".png");
			i++;
		}
		ObjectNode o = Json.object();
		o.put("error", 0);
		o.put("status", "success");
		o.putArray("results").add(city);
		return o;
	}

	/** User/login/user/{u}/pwd/{p}: checks the password, binds the session, answers user_info. */
	static ObjectNode login(Req r) {
		ObjectNode user = Store.userByName(r.p("user"));
		if (user == null || !Store.checkPassword(user, r.p("pwd"))) {
			return Json.fail("用户名或密码错误");
		}
		Store.login(r.sid, user);
		ObjectNode data = Json.object();
		data.set("user_info", user);
		data.put("proprieter", user.path("proprieter").asInt());
		return Json.ok("登录成功", data);
	}
}
