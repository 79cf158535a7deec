package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Backend stand-in: the shop (SERVER.md §6): goods and their favour, each user's cart, addresses and
 * orders, and the UnionPay serial number. Seed: data/shop.json ("goods", and "shop_orders" that the
 * shop moved on, per uid). Money is kept as text with two decimals and summed exactly.
 */
class Shop {

	static void register() {
		for (JsonNode o : Store.SEED.path("shop_orders")) {
			ObjectNode order = ((ObjectNode) o).deepCopy();
			ObjectNode user = Store.userById(order.remove("uid").asInt());
			if (user != null) {
				Store.of(user, "orders").add(order);
			}
		}
		Server.route("Goods/info", Shop::goodsInfo);
		Server.route("Goods/favor", r -> favor(r, true));
		Server.route("Goods/cancel_favor", r -> favor(r, false));
		Server.route("Shopcart/add", Shop::cartAdd);
		Server.route("Shopcart/lists", r -> r.user() == null ? Json.fail("请先登录") : Json.ok(cart(r.user())));
		Server.route("Shopcart/del", Shop::cartDel);
		Server.route("Shopcart/modify_nums", Shop::cartNums);
		Server.route("Shopcart/clear", r -> {
			if (r.user() == null) {
				return Json.fail("请先登录");
			}
			Store.of(r.user(), "cart").removeAll();
			return Json.ok(Store.M.createArrayNode());
		});
		// the address screens take any other answer than a list as fatal: no user has no addresses
		Server.route("OrderAddress/lists",
				r -> Json.ok(r.user() == null ? Store.M.createArrayNode() : Store.of(r.user(), "addresses")));
		Server.route("OrderAddress/add", r -> saveAddress(r, false));
		Server.route("OrderAddress/save", r -> saveAddress(r, true));
		Server.route("OrderAddress/del", Shop::delAddress);
		Server.route("Order/add", r -> addOrder(r, false));
		Server.route("Order/goPay", r -> addOrder(r, true));
		Server.route("Order/info", Shop::orderInfo);
		Server.route("Order/lists", Shop::orderList);
		Server.route("Order/del", Shop::delOrder);
		Server.route("Order/modify", Shop::modifyOrder);
		Server.route("Order/confirm", Shop::confirmOrder);
		Server.route("/unionpay.php/AppConsume/pay", Shop::tn);
	}

	static ObjectNode goods(String id) {
		for (JsonNode g : Store.shared("goods")) {
			if (g.path("id").asText().equals(id)) {
				return (ObjectNode) g;
			}
		}
		return null;
	}

	/** Goods/info/id/{id}: the goods item, with favor = 1 when the current user favours it. */
	static ObjectNode goodsInfo(Req r) {
		ObjectNode g = goods(r.p("id"));
		if (g == null) {
			return Json.fail("商品不存在");
		}
		ObjectNode data = g.deepCopy();
		data.put("favor", r.user() != null && has(Store.of(r.user(), "goods_favor"), g.path("id").asText()) >= 0 ? 1 : 0);
		return Json.ok(data);
	}

	/** Index of the row whose id is id (or of the text id in an array of texts), -1 when none. */
	static int has(ArrayNode rows, String id) {
		for (int i = 0; i < rows.size(); i++) {
			JsonNode row = rows.get(i);
			if ((row.isObject() ? row.path("id").asText() : row.asText()).equals(id)) {
				return i;
			}
		}
		return -1;
	}

	static ObjectNode favor(Req r, boolean on) {
		if (r.user() == null) {
			return Json.fail("请先登录");
		}
		ObjectNode g = goods(r.p("id"));
		if (g == null) {
			return Json.fail("商品不存在");
		}
		ArrayNode favs = Store.of(r.user(), "goods_favor");
		int i = has(favs, r.p("id"));
		if (on && i < 0) {
			favs.add(r.p("id"));
		} else if (!on && i >= 0) {
			favs.remove(i);
		}
		return Json.ok(on ? "收藏成功" : "已取消收藏", Json.object());
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Shopcart/add: goodid, num; adds num to the user's row for that goods, within its stock. */
	static ObjectNode cartAdd(Req r) {
		if (r.user() == null) {
			return Json.fail("请先登录");
		}
		ObjectNode g = goods(r.p("goodid"));
		int n = num(r.p("num"));
		if (g == null || n < 1) {
			return Json.fail("参数错误");
		}
		ArrayNode cart = Store.of(r.user(), "cart");
		ObjectNode row = null;
		for (JsonNode c : cart) {
			if (c.path("goods_id").asText().equals(g.path("id").asText())) {
				row = (ObjectNode) c;
			}
		}
		int total = n + (row == null ? 0 : row.path("num").asInt());
		if (total > g.path("stock").asInt()) {
			return Json.fail("库存不足");
		}
		if (row == null) {
			row = cart.addObject();
			row.put("id", Store.newId());
			row.put("goods_id", g.path("id").asInt());
		}
		row.put("num", total);
		return Json.ok("已加入购物车", row);
	}

	/** The cart rows with the goods' current title, price, image and stock. */
	static ArrayNode cart(ObjectNode user) {
		ArrayNode out = Store.M.createArrayNode();
		for (JsonNode c : Store.of(user, "cart")) {
			ObjectNode g = goods(c.path("goods_id").asText());
			ObjectNode row = out.addObject();
			row.put("id", c.path("id").asInt());
			row.put("goods_id", c.path("goods_id").asInt());
			row.put("title", g.path("title").asText());
			row.put("price", g.path("price").asText());
			row.put("num", c.path("num").asInt());
			row.put("path", g.path("path").asText());
			row.put("stock", g.path("stock").asInt());
		}
		return out;
	}

	/** Shopcart/del: id, one cart row or a comma-separated list. */
	static ObjectNode cartDel(Req r) {
		if (r.user() == null) {
			return Json.fail("请先登录");
		}
		List<String> ids = Arrays.asList(r.p("id").split(","));
		Iterator<JsonNode> it = Store.of(r.user(), "cart").iterator();
		int removed = 0;
		while (it.hasNext()) {
			if (ids.contains(it.next().path("id").asText())) {
				it.remove();
				removed++;
			}
		}
		return removed == 0 ? Json.fail("没有这件商品") : Json.ok("删除成功", cart(r.user()));
	}

	/** Shopcart/modify_nums: id, num (1 up to the stock). */
	static ObjectNode cartNums(Req r) {
		if (r.user() == null) {
			return Json.fail("请先登录");
		}
		ArrayNode cart = Store.of(r.user(), "cart");
		int i = has(cart, r.p("id"));
		int n = num(r.p("num"));
		if (i < 0 || n < 1) {
			return Json.fail("参数错误");
		}
		if (n > goods(cart.get(i).path("goods_id").asText()).path("stock").asInt()) {
			return Json.fail("库存不足");
		}
		((ObjectNode) cart.get(i)).put("num", n);
		return Json.ok("修改成功", cart(r.user()));
	}

	/** OrderAddress/add (realname, phone, address) and /save (id too); new addresses come first. */
	static ObjectNode saveAddress(Req r, boolean save) {
		if (r.user() == null) {
			return Json.fail("请先登录");
		}
		if (r.p("realname").trim().isEmpty() || r.p("phone").trim().isEmpty() || r.p("address").trim().isEmpty()) {
			return Json.fail("收货人、电话和地址都不能为空");
		}
		ArrayNode list = Store.of(r.user(), "addresses");
		ObjectNode a;
		if (save) {
			int i = has(list, r.p("id"));
			if (i < 0) {
				return Json.fail("地址不存在");
			}
			a = (ObjectNode) list.get(i);
		} else {
			a = list.insertObject(0);
			a.put("id", Store.newId());
		}
		a.put("realname", r.p("realname").trim());
		a.put("phone", r.p("phone").trim());
		a.put("address", r.p("address").trim());
		return Json.ok(save ? "修改成功" : "添加成功", a);
	}

	static ObjectNode delAddress(Req r) {
		if (r.user() == null) {
			return Json.fail("请先登录");
		}
		ArrayNode list = Store.of(r.user(), "addresses");
		int i = has(list, r.p("id"));
		if (i < 0) {
			return Json.fail("地址不存在");
		}
		list.remove(i);
		return Json.ok("删除成功", list);
	}

	static BigDecimal money(JsonNode v) {
		return new BigDecimal(v.asText("0")).setScale(2);
	}

	/**
	 * Order/add orders the whole cart and empties it; Order/goPay orders num of goods_id. Both take
	 * realname, address, phone. Shipping is 20.00 when the goods come to less than 100.
	 */
	static ObjectNode addOrder(Req r, boolean one) {
		ObjectNode user = r.user();
		if (user == null) {
			return Json.fail("请先登录");
		}
		if (r.p("realname").isEmpty() || r.p("phone").isEmpty() || r.p("address").isEmpty()) {
			return Json.fail("请填写收货地址");
		}
		List<JsonNode> lines = new ArrayList<>();
		if (one) {
			ObjectNode g = goods(r.p("goods_id"));
			int n = num(r.p("num"));
			if (g == null || n < 1) {
				return Json.fail("参数错误");
			}
			if (n > g.path("stock").asInt()) {
				return Json.fail("库存不足");
			}
			ObjectNode line = Json.object();
			line.put("goods_id", g.path("id").asInt());
			line.put("title", g.path("title").asText());
			line.put("price", g.path("price").asText());
			line.put("num", n);
			line.put("path", g.path("path").asText());
			lines.add(line);
		} else {
			cart(user).forEach(lines::add);
			if (lines.isEmpty()) {
				return Json.fail("购物车是空的");
			}
		}
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		ObjectNode order = Json.object();
		int id = Store.newId();
		order.put("id", id);
		order.put("orderid", "EA" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
		order.put("status", 1);
		order.put("create_time", System.currentTimeMillis() / 1000);
		order.put("realname", r.p("realname"));
		order.put("phone", r.p("phone"));
		order.put("address", r.p("address"));
		order.put("logistics_name", "");
		order.put("logistics_number", "");
		order.put("logistics_time", "");
		ArrayNode shoplist = order.putArray("shoplist");
		for (JsonNode l : lines) {
			ObjectNode item = shoplist.addObject();
			item.put("title", l.path("title").asText());
			item.put("price", l.path("price").asText());
			item.put("num", l.path("num").asInt());
			item.put("path", l.path("path").asText());
			item.put("is_zero", 0);
			sum = sum.add(money(l.path("price")).multiply(BigDecimal.valueOf(l.path("num").asInt())));
		}
		if (sum.compareTo(BigDecimal.valueOf(100)) < 0) {
			sum = sum.add(BigDecimal.valueOf(20));
		}
		order.put("total", sum.setScale(2).toPlainString());
		Store.of(user, "orders").insert(0, order);
		if (!one) {
			Store.of(user, "cart").removeAll();
		}
		return Json.ok("下单成功", order);
	}

	/** The current user's order whose id is id, as its numeric id or its "EA" number. */
	static ObjectNode order(Req r, String id) {
		if (r.user() == null || id.isEmpty()) {
			return null;
		}
		for (JsonNode o : Store.of(r.user(), "orders")) {
			if (o.path("id").asText().equals(id) || o.path("orderid").asText().equals(id)) {
				return (ObjectNode) o;
			}
		}
		return null;
	}

	static ObjectNode orderInfo(Req r) {
		ObjectNode o = order(r, r.p("id"));
		return o == null ? Json.fail("订单不存在") : Json.ok(o);
	}

	/** Order/lists: form type = the state (1 unpaid, 2 paid, 3 shipped, 4 received). */
	static ObjectNode orderList(Req r) {
		if (r.user() == null) {
			return Json.fail("请先登录");
		}
		List<JsonNode> rows = new ArrayList<>();
		for (JsonNode o : Store.of(r.user(), "orders")) {
			if (o.path("status").asText().equals(r.p("type"))) {
				rows.add(o);
			}
		}
		return Json.ok(Store.page(rows, r.page()));
	}

	/** Order/del: ids, one order; only unpaid and received orders may go. */
	static ObjectNode delOrder(Req r) {
		ObjectNode o = order(r, r.p("ids"));
		if (o == null) {
			return Json.fail("订单不存在");
		}
		int s = o.path("status").asInt();
		if (s != 1 && s != 4) {
			return Json.fail("该订单不能删除");
		}
		ArrayNode orders = Store.of(r.user(), "orders");
		orders.remove(has(orders, o.path("id").asText()));
		return Json.ok("删除成功", Json.object());
	}

	/** Order/modify: id, realname, phone, address of an unpaid order. */
	static ObjectNode modifyOrder(Req r) {
		ObjectNode o = order(r, r.p("id"));
		if (o == null || o.path("status").asInt() != 1) {
			return Json.fail("订单不能修改");
		}
		if (r.p("realname").isEmpty() || r.p("phone").isEmpty() || r.p("address").isEmpty()) {
			return Json.fail("收货人、电话和地址都不能为空");
		}
		o.put("realname", r.p("realname"));
		o.put("phone", r.p("phone"));
		o.put("address", r.p("address"));
		return Json.ok("修改成功", o);
	}

	/** Order/confirm: id; a shipped order (3) becomes received (4). */
	static ObjectNode confirmOrder(Req r) {
		ObjectNode o = order(r, r.p("id"));
		if (o == null || o.path("status").asInt() != 3) {
			return Json.fail("订单不能确认收货");
		}
		o.put("status", 4);
		return Json.ok("已确认收货", o);
	}

	/**
	 * The UnionPay serial number for order_id (the digits after "EA") and txn_amt (the total in fen,
	 * which must match). The order keeps the last tn issued; issuing one pays nothing.
	 */
	static ObjectNode tn(Req r) {
		ObjectNode o = order(r, "EA" + r.p("order_id"));
		if (o == null) {
			return Json.fail("订单不存在");
		}
		if (o.path("status").asInt() != 1) {
			return Json.fail("订单已支付");
		}
		if (!money(o.path("total")).movePointRight(2).toPlainString().equals(r.p("txn_amt"))) {
			return Json.fail("金额不符");
		}
		String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Store.newId();
		o.put("tn", tn);
		ObjectNode data = Json.object();
		data.put("tn", tn);
		return Json.ok(data);
	}
}
