package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: the Articles routes (see shared SERVER.md §4): categories, lists by category,
 * search (page 1's filter kept per session), the article, its comments, favourites.
 * Data: data/articles.json (article_categories, articles, article_comments).
 */
class Articles {
	/** page 1's search filter (type, category_id) by session; LAST for a request with no known session */
	static final Map<String, ObjectNode> SEARCH = new HashMap<>();
	static ObjectNode last;

	static void register() {
		Server.route("Zixun/category_list", Articles::categories);
		Server.route("Zixun/lists", r -> Json.ok(Store.page(list(r.p("category_id"), "ZIXUN", ""), r.page())));
		Server.route("Document/search", Articles::search);
		Server.route("Zixun/info", Articles::info);
		Server.route("Zixun/comment_lists", Articles::comments);
		Server.route("Document/comment_add", Articles::addComment);
		Server.route("Document/favor", r -> favor(r, true));
		Server.route("Document/cancel_favor", r -> favor(r, false));
		Server.route("User/favor", Articles::favourites);
	}

	/** Zixun/category_list: the top categories, or with form pid that category's children. */
	static ObjectNode categories(Req r) {
		String pid = r.p("pid").isEmpty() ? "0" : r.p("pid");
		ArrayNode out = Store.M.createArrayNode();
		for (JsonNode c : Store.SEED.path("article_categories")) {
			if (c.path("pid").asText().equals(pid)) {
				ObjectNode row = out.addObject();
				for (String f : new String[] { "id", "title", "icon", "name" }) {
					row.set(f, c.get(f));
				}
			}
		}
		return Json.ok(out);
	}

	/** "BAIKE" for an article of a BAIKE_ category, else "ZIXUN". */
	static String group(JsonNode article) {
		for (JsonNode c : Store.SEED.path("article_categories")) {
			if (c.path("id").asText().equals(article.path("category_id").asText())) {
				return c.path("name").asText().startsWith("BAIKE_") ? "BAIKE" : "ZIXUN";
			}
		}
		return "ZIXUN";
	}

	/** List rows of one category (or, with none, of the group) whose title or description holds text. */
	static List<JsonNode> list(String category, String group, String text) {
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode a : Store.shared("articles")) {
			boolean in = category.isEmpty() ? group(a).equals(group) : a.path("category_id").asText().equals(category);
			if (in && (a.path("title").asText().contains(text) || a.path("description").asText().contains(text))) {
				rows.add(row(a));
			}
		}
		return rows;
	}

	static ObjectNode row(JsonNode a) {
		ObjectNode row = Json.object();
		for (String f : new String[] { "id", "title", "icon", "comment", "view", "description" }) {
			row.set(f, a.get(f));
		}
		return row;
	}

	static ObjectNode article(String id) {
		for (JsonNode a : Store.shared("articles")) {
			if (a.path("id").asText().equals(id)) {
				return (ObjectNode) a;
			}
		}
		return null;
	}

	/** Document/search: page 1 (type, category_id, src in the path) stores its filter for the session. */
	static ObjectNode search(Req r) {
		ObjectNode filter;
		if (r.params.containsKey("type")) {
			filter = Json.object();
			filter.put("type", r.p("type"));
			filter.put("category_id", r.p("category_id"));
			SEARCH.put(r.sid, filter);
			last = filter;
		} else {
			filter = SEARCH.containsKey(r.sid) ? SEARCH.get(r.sid) : last;
			if (filter == null) {
				return Json.fail("请重新搜索");
			}
		}
		String group = filter.path("type").asText().equals("BAIKE") ? "BAIKE" : "ZIXUN";
		return Json.ok(Store.page(list(filter.path("category_id").asText(), group, r.p("src")), r.page()));
	}

	/** Zixun/info/id/{id}: counts a view; is_collect for the current user. */
	static ObjectNode info(Req r) {
		ObjectNode a = article(r.p("id"));
		if (a == null) {
			return Json.fail("文章不存在");
		}
		a.put("view", a.path("view").asInt() + 1);
		ObjectNode data = Json.object();
		data.set("title", a.get("title"));
		data.putObject("content").set("content", a.get("content"));
		data.put("is_collect", r.user() != null && indexOf(Store.of(r.user(), "favor"), a) >= 0 ? 1 : 0);
		data.set("comment", a.get("comment"));
		data.set("view", a.get("view"));
		return Json.ok(data);
	}

	/** Zixun/comment_lists: form doc_id; all of the article's comments, newest first. */
	static ObjectNode comments(Req r) {
		ArrayNode out = Store.M.createArrayNode();
		for (JsonNode c : Store.shared("article_comments")) {
			if (c.path("doc_id").asText().equals(r.p("doc_id"))) {
				ObjectNode row = Json.object();
				row.set("id", c.get("id"));
				row.set("content", c.get("content"));
				row.set("create_time", c.get("create_time"));
				ObjectNode u = Store.userById(c.path("uid").asInt());
				ObjectNode info = row.putObject("user_info");
				String nick = u == null ? "" : u.path("nickname").asText();
				info.put("nickname", nick.isEmpty() && u != null ? u.path("username").asText() : nick);
				info.put("header", u == null ? "/uploads/header/default.png" : u.path("header").asText());
				out.insert(0, row);
			}
		}
		return Json.ok(out);
	}

	/** Document/comment_add (user): form doc_id, content (1..255 characters). */
	static ObjectNode addComment(Req r) {
		ObjectNode a = article(r.p("doc_id"));
		String content = r.p("content").trim();
		if (r.user() == null) {
			return Json.fail("请先登录");
		}
		if (a == null || content.isEmpty() || content.length() > 255) {
			return Json.fail("评论内容不能为空且不超过255字");
		}
		ObjectNode c = Store.shared("article_comments").addObject();
		c.put("id", Store.newId());
		c.set("doc_id", a.get("id"));
		c.put("uid", r.user().path("uid").asInt());
		c.put("content", content);
		c.put("create_time", System.currentTimeMillis() / 1000);
		a.put("comment", a.path("comment").asInt() + 1);
		return Json.ok("评论成功", c);
	}

	static int indexOf(ArrayNode favs, JsonNode a) {
		for (int i = 0; i < favs.size(); i++) {
			if (favs.get(i).path("id").asText().equals(a.path("id").asText())) {
				return i;
			}
		}
		return -1;
	}

	/** Document/favor and cancel_favor (user): form id (type is ignored: the article's own group counts). */
	static ObjectNode favor(Req r, boolean add) {
		ObjectNode a = article(r.p("id"));
		if (r.user() == null) {
			return Json.fail("请先登录");
		}
		if (a == null) {
			return Json.fail("文章不存在");
		}
		ArrayNode favs = Store.of(r.user(), "favor");
		int i = indexOf(favs, a);
		if (add && i < 0) {
			favs.addObject().set("id", a.get("id"));
		} else if (!add && i >= 0) {
			favs.remove(i);
		}
		return Json.ok(add ? "收藏成功" : "取消成功", Json.object());
	}

	/** User/favor (user): form or path type ZIXUN | BAIKE; the user's favourites of that group, 20 a page. */
	static ObjectNode favourites(Req r) {
		if (r.user() == null) {
			return Json.fail("请先登录");
		}
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode f : Store.of(r.user(), "favor")) {
			ObjectNode a = article(f.path("id").asText());
			if (a != null && group(a).equals(r.p("type"))) {
				ObjectNode row = row(a);
				row.put("group_name", group(a));
				row.set("path", a.get("icon"));
				rows.add(row);
			}
		}
		return Json.ok(Store.page(rows, r.page()));
	}
}
