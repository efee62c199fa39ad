/*
 * Serves the app's server calls from the JSON tree returned by ShopServer.state(), reading and
 * changing it in place, so a test can edit the state before a call and inspect it after. call
 * looks up user_id and goods_id first. It answers 101 or 102 for a call in LOGIN or GOODS whose
 * user or goods is missing, then hands the module/action name to one handler, giving null for an
 * unknown name. page builds the goods and shop HTML pages. Handlers share the helpers find, where,
 * mine and nextId, and wrap results with ok or fail.
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The calls of the stand-in shop server, each doing its work on {@link ShopServer#state()}. Every
 * reply is {"status": "100" or another code, "info": message, "date": payload}. Called with the
 * server's lock held.
 */
final class ShopApi {
	private static final Random RANDOM = new Random();
	private static final String[] CHILD_KEYS = { "goods_spec_child_one", "goods_spec_child_two", "goods_spec_child_three" };
	private static final String[] ATTR_KEYS = { "goods_attr_one", "goods_attr_two" };

	/** Calls that need the user named by user_id. */
	private static final List<String> LOGIN = Arrays.asList("user/update_password", "user/edit_profile",
			"user/edit_headerImg", "user/get_address_list", "user/add_address", "user/change_address_one",
			"user/delete_address", "user/get_collect_goods", "user/add_collect_goods", "user/get_orders",
			"user/delete_order", "user/get_shopmessage_list", "goods/get_goodsCollectTpye", "goods/addto_cart",
			"goods/add_comment", "order/cart_goods_list", "order/confirm_order_info", "order/saveOrder_payorder");
	/** Calls that need the goods named by goods_id. */
	private static final List<String> GOODS = Arrays.asList("user/add_collect_goods", "goods/get_goods_info",
			"goods/get_picture_list", "goods/get_goods_properties", "goods/get_spec_priceandkucun",
			"goods/get_goodsCollectTpye", "goods/addto_cart", "goods/get_comment_list");

	/** Answers module/action, or null when there is no such call. */
	static JSONObject call(String call, Map<String, String> p, Map<String, byte[]> up) {
		JSONObject u = find("users", "user_id", str(p, "user_id"));
		JSONObject g = goods(str(p, "goods_id"));
		if (LOGIN.contains(call) && u == null) {
			return fail("101", "请先登录");
		}
		if (GOODS.contains(call) && g == null) {
			return fail("102", "商品不存在");
		}
		switch (call) {
		case "user/user_login": return userLogin(p);
		case "user/user_register": return userRegister(p);
		case "user/get_mobile_code": return mobileCode(p);
		case "user/get_password": return getPassword(p);
		case "user/update_password": return updatePassword(p, u);
		case "user/edit_profile": return editProfile(p, u);
		case "user/edit_headerImg": return editHeaderImg(u, up);
		case "user/get_address_list": return addressList(u);
		case "user/add_address": return addAddress(p, u);
		case "user/change_address_one": return changeAddress(p, u);
		case "user/delete_address": return deleteAddress(p, u);
		case "user/get_collect_goods": return collectList(u);
		case "user/add_collect_goods": return addCollect(u, g);
		case "user/drop_collect_goods": return dropCollect(p, u);
		case "user/get_orders": return orderList(p, u);
		case "user/delete_order": return deleteOrder(p, u);
		case "user/get_shopmessage_list": return messageList(u);
		case "user/get_message_info": return messageInfo(p);
		case "goods/get_goods_info": return goodsInfo(g);
		case "goods/get_picture_list": return pictureList(g);
		case "goods/get_goods_properties": return ok(copy(g.getJSONArray("specs")), "获取成功");
		case "goods/get_spec_priceandkucun": return specPrice(p, g);
		case "goods/get_goodsCollectTpye":
			return ok(obj("type", mineById("collects", "goods_id", g.getString("goods_id"), u) == null ? "0" : "1"), "获取成功");
		case "goods/addto_cart": return addToCart(p, u, g);
		case "goods/get_comment_list": return commentList(g);
		case "goods/add_comment": return addComment(p, u);
		case "goods/get_goodscat": return goodsCat();
		case "goods/get_shopcats_list": return shopCats();
		case "goods/get_catId_list": return catIdList(p);
		case "goods/get_catshop_info": return catShopInfo(p);
		case "goods/get_shop_info": return shopInfo(p);
		case "order/cart_goods_list": return cartList(u);
		case "order/change_cart_goods": return changeCart(p);
		case "order/delete_cart_goods": return deleteCart(p);
		case "order/batch_drop_cart_goods": return batchDropCart(p);
		case "order/confirm_order_info": return confirmOrder(p, u);
		case "order/saveOrder_payorder": return saveOrder(p, u);
		case "index/get_bannerlist": return bannerList(p);
		case "index/get_favourable_activity": return activityList();
		case "index/get_recommend_best": return recommend("recommend_best");
		case "index/get_recommend_hot": return recommend("recommend_hot");
		case "index/get_catSearchgoods_list": return searchGoods(p);
		case "index/show_activity": return showActivity(p);
		case "index/update_version": return ok(copy(state().getJSONObject("app")), "获取成功");
		case "index/get_citylist": return cityList();
		case "index/get_districlist": return districtList(p);
		case "index/get_about_us": return ok(obj("content", state().getString("about_us")), "获取成功");
		default: return null;
		}
	}

	/** The HTML pages of module Web: goods_detail/goods_id/N and shop_detail/id/N; null if unknown. */
	static String page(String action, Map<String, String> p) {
		if (action.equals("goods_detail")) {
			JSONObject g = find("goods", "goods_id", p.get("goods_id"));
			if (g == null) {
				return null;
			}
			StringBuilder b = new StringBuilder(g.getString("goods_desc"));
			JSONArray pics = g.getJSONArray("pictures");
			for (int i = 0; i < pics.size(); i++) {
				b.append("<p><img src=\"/").append(pics.getString(i)).append("\" width=\"100%\"/></p>");
			}
			return html(g.getString("goods_name"), b.toString());
		}
		if (action.equals("shop_detail")) {
			JSONObject s = find("shops", "id", p.get("id"));
			return s == null ? null : html(s.getString("title"), "<h3>" + s.getString("title") + "</h3>"
					+ s.getString("content") + "<p>地址：" + s.getString("address") + "</p><p>电话：" + s.getString("phone") + "</p>");
		}
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/><title>"
				+ title + "</title></head><body>" + body + "</body></html>";
	}

	// ---- user ----

	private static JSONObject userLogin(Map<String, String> p) {
		String name = str(p, "username"), password = str(p, "password");
		if (name == null || password == null) {
			return fail("101", "账号和密码不能为空");
		}
		JSONObject u = find("users", "mobile_phone", name);
		if (u == null) {
			u = find("users", "user_name", name);
		}
		if (u == null) {
			return fail("102", "该账号不存在");
		}
		if (!password.equals(u.getString("password"))) {
			return fail("103", "密码错误");
		}
		return ok(userView(u), "登录成功");
	}

	private static JSONObject userRegister(Map<String, String> p) {
		String mobile = str(p, "mobile_phone");
		if (!isMobile(mobile)) {
			return fail("101", "请输入正确的手机号");
		}
		JSONObject bad = checkPassword(p);
		if (bad != null) {
			return bad;
		}
		if (find("users", "mobile_phone", mobile) != null || find("users", "user_name", mobile) != null) {
			return fail("104", "该手机号已注册");
		}
		JSONObject u = obj("user_id", nextId("users", "user_id"), "user_name", mobile, "mobile_phone", mobile,
				"password", str(p, "password"), "nick_name", mobile, "age", "", "sex", "2", "email", "",
				"head_img", "/img/head.png", "pay_points", "0");
		list("users").add(u);
		return ok(userView(u), "注册成功");
	}

	private static JSONObject mobileCode(Map<String, String> p) {
		String mobile = str(p, "mobile_phone");
		if (!isMobile(mobile)) {
			return fail("101", "请输入正确的手机号");
		}
		String code = String.valueOf(1000 + RANDOM.nextInt(9000));
		state().getJSONObject("codes").put(mobile, code);
		return ok(code, "验证码已发送，请注意查收");
	}

	private static JSONObject getPassword(Map<String, String> p) {
		JSONObject u = find("users", "mobile_phone", str(p, "mobile_phone"));
		if (u == null) {
			return fail("101", "该手机号未注册");
		}
		JSONObject bad = checkPassword(p);
		if (bad != null) {
			return bad;
		}
		u.put("password", str(p, "password"));
		return ok(null, "密码重置成功，请重新登录");
	}

	private static JSONObject updatePassword(Map<String, String> p, JSONObject u) {
		if (!u.getString("mobile_phone").equals(str(p, "mobile_phone"))) {
			return fail("104", "手机号与当前账号不符");
		}
		JSONObject bad = checkPassword(p);
		if (bad != null) {
			return bad;
		}
		u.put("password", str(p, "password"));
		return ok(null, "密码修改成功，请重新登录");
	}

	private static JSONObject checkPassword(Map<String, String> p) {
		String password = str(p, "password");
		if (password == null) {
			return fail("102", "密码不能为空");
		}
		if (!password.equals(str(p, "confirm_password"))) {
			return fail("103", "两次输入的密码不一致");
		}
		return null;
	}

	private static JSONObject editProfile(Map<String, String> p, JSONObject u) {
		String mobile = str(p, "mobile"), sex = str(p, "sex");
		if (mobile != null) {
			if (!isMobile(mobile)) {
				return fail("102", "请输入正确的手机号");
			}
			JSONObject other = find("users", "mobile_phone", mobile);
			if (other != null && other != u) {
				return fail("103", "该手机号已被其他账号使用");
			}
		}
		if (sex != null && !sex.equals("1") && !sex.equals("2")) {
			return fail("104", "性别不正确");
		}
		String[][] fields = { { "nickname", "nick_name" }, { "mobile", "mobile_phone" }, { "age", "age" },
				{ "email", "email" }, { "sex", "sex" }, { "user_img", "head_img" } };
		for (String[] f : fields) {
			if (str(p, f[0]) != null) {
				u.put(f[1], str(p, f[0]));
			}
		}
		return ok(userView(u), "修改成功");
	}

	private static JSONObject editHeaderImg(JSONObject u, Map<String, byte[]> up) {
		byte[] file = up.get("file");
		if (file == null || file.length == 0) {
			return fail("102", "请选择要上传的图片");
		}
		String path = "/upload/head_" + u.getString("user_id") + "_" + (++ShopServer.uploads) + ".jpg";
		ShopServer.files.put(path, file);
		return ok(path, "上传成功");
	}

	private static JSONObject userView(JSONObject u) {
		return pick(u, "user_id", "user_name", "nick_name", "age", "sex", "mobile_phone", "email", "head_img", "pay_points");
	}

	// ---- addresses ----

	private static JSONObject addressList(JSONObject u) {
		JSONArray list = new JSONArray();
		for (JSONObject a : mine("addresses", u)) {
			list.add(addressView(a));
		}
		return list.isEmpty() ? fail("102", "你还没有添加收货地址") : ok(list, "获取成功");
	}

	private static JSONObject addAddress(Map<String, String> p, JSONObject u) {
		String consignee = str(p, "consignee"), mobile = str(p, "mobile"), address = str(p, "address");
		String id = str(p, "address_id");
		if (consignee == null) {
			return fail("101", "请填写收货人姓名");
		}
		if (!isMobile(mobile)) {
			return fail("102", "请输入正确的手机号码");
		}
		JSONObject city = find("regions", "region_id", str(p, "city"));
		if (city == null || findIn(city.getJSONArray("districts"), "region_id", str(p, "district")) == null) {
			return fail("103", "请选择所在地区");
		}
		if (address == null) {
			return fail("104", "请填写详细地址");
		}
		boolean add = id == null || id.equals("0");
		JSONObject a;
		if (add) {
			a = obj("address_id", nextId("addresses", "address_id"), "user_id", u.getString("user_id"));
			list("addresses").add(a);
		} else {
			a = mineById("addresses", "address_id", id, u);
			if (a == null) {
				return fail("105", "该地址不存在");
			}
		}
		a.put("consignee", consignee);
		a.put("mobile", mobile);
		a.put("city", str(p, "city"));
		a.put("district", str(p, "district"));
		a.put("address", address);
		a.put("df_address", "0");
		if ("1".equals(str(p, "is_address"))) {
			makeDefault(a, u);
		}
		keepDefault(u);
		return ok(null, add ? "添加成功" : "修改成功");
	}

	private static JSONObject changeAddress(Map<String, String> p, JSONObject u) {
		JSONObject a = mineById("addresses", "address_id", str(p, "address_id"), u);
		if (a == null) {
			return fail("102", "该地址不存在");
		}
		makeDefault(a, u);
		return ok(null, "默认地址设置成功");
	}

	private static JSONObject deleteAddress(Map<String, String> p, JSONObject u) {
		JSONObject a = mineById("addresses", "address_id", str(p, "address_id"), u);
		if (a == null) {
			return fail("102", "该地址不存在");
		}
		list("addresses").remove(a);
		keepDefault(u);
		return ok(null, "删除成功");
	}

	private static void makeDefault(JSONObject a, JSONObject u) {
		for (JSONObject o : mine("addresses", u)) {
			o.put("df_address", o == a ? "1" : "0");
		}
	}

	/** A user with addresses always has a default one: the first, when none is marked. */
	private static void keepDefault(JSONObject u) {
		List<JSONObject> all = mine("addresses", u);
		if (!all.isEmpty() && defaultAddress(u) == null) {
			all.get(0).put("df_address", "1");
		}
	}

	private static JSONObject defaultAddress(JSONObject u) {
		for (JSONObject a : mine("addresses", u)) {
			if ("1".equals(a.getString("df_address"))) {
				return a;
			}
		}
		return null;
	}

	private static JSONObject addressView(JSONObject a) {
		JSONObject v = pick(a, "address_id", "user_id", "consignee", "mobile", "city", "district");
		JSONObject city = find("regions", "region_id", a.getString("city"));
		v.put("selcity", city.getString("region_name"));
		v.put("seldistrict", findIn(city.getJSONArray("districts"), "region_id", a.getString("district")).getString("region_name"));
		v.put("address", a.getString("address"));
		v.put("df_address", a.getString("df_address"));
		return v;
	}

	// ---- favourites ----

	private static JSONObject collectList(JSONObject u) {
		JSONArray list = new JSONArray();
		for (JSONObject c : mine("collects", u)) {
			JSONObject v = goodsView(goods(c.getString("goods_id")));
			v.put("rec_id", c.getString("rec_id"));
			list.add(v);
		}
		return list.isEmpty() ? ok(null, "暂无收藏商品") : ok(list, "获取成功");
	}

	private static JSONObject addCollect(JSONObject u, JSONObject g) {
		if (mineById("collects", "goods_id", g.getString("goods_id"), u) != null) {
			return fail("103", "您已收藏过该商品");
		}
		list("collects").add(obj("rec_id", nextId("collects", "rec_id"), "user_id", u.getString("user_id"),
				"goods_id", g.getString("goods_id")));
		return ok(null, "收藏成功");
	}

	private static JSONObject dropCollect(Map<String, String> p, JSONObject u) {
		JSONObject c;
		if (str(p, "rec_id") != null) {
			c = find("collects", "rec_id", str(p, "rec_id"));
		} else if (u == null) {
			return fail("101", "请先登录");
		} else {
			c = mineById("collects", "goods_id", str(p, "goods_id"), u);
		}
		if (c == null) {
			return fail("102", "该收藏不存在");
		}
		list("collects").remove(c);
		return ok(null, "取消收藏成功");
	}

	// ---- orders and messages ----

	private static JSONObject orderList(Map<String, String> p, JSONObject u) {
		String type = str(p, "type") == null ? "000" : str(p, "type");
		String[] types = { "000", "001", "002", "003" };
		String[] shows = { null, "待付款", "待发货", "待收货" };
		int t = Arrays.asList(types).indexOf(type);
		if (t < 0) {
			return fail("102", "订单类型错误");
		}
		List<JSONObject> orders = mine("orders", u);
		Collections.reverse(orders);
		JSONArray list = new JSONArray();
		for (JSONObject o : orders) {
			if (shows[t] == null || shows[t].equals(o.getString("order_show_type"))) {
				list.add(orderView(o));
			}
		}
		return ok(list, "获取成功");
	}

	private static JSONObject orderView(JSONObject o) {
		JSONObject v = pick(o, "order_id", "order_num", "order_amount", "shipping_fee", "points_money",
				"order_show_type", "order_type", "add_time");
		JSONArray goods = new JSONArray();
		JSONArray items = o.getJSONArray("goods");
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			JSONObject g = goods(it.getString("goods_id"));
			JSONObject x = obj("goods_id", it.getString("goods_id"), "goods_code", it.getString("goods_code"),
					"goods_num", it.getString("goods_num"), "goods_name", g.getString("goods_name"),
					"goods_face", g.getString("goods_face"), "goods_price_true", it.getString("goods_price"),
					"goods_price", it.getString("goods_price"));
			x.put("spec_value", specFields(x, g, sku(g, it.getString("goods_code"))));
			goods.add(x);
		}
		v.put("goods_value", goods);
		return v;
	}

	private static JSONObject deleteOrder(Map<String, String> p, JSONObject u) {
		JSONObject o = mineById("orders", "order_id", str(p, "order_id"), u);
		if (o == null) {
			return fail("102", "订单不存在");
		}
		list("orders").remove(o);
		return ok(null, "订单删除成功");
	}

	private static JSONObject messageList(JSONObject u) {
		JSONArray list = new JSONArray();
		for (JSONObject m : mine("messages", u)) {
			list.add(messageView(m));
		}
		return ok(list, "获取成功");
	}

	private static JSONObject messageInfo(Map<String, String> p) {
		JSONObject m = find("messages", "message_id", str(p, "message_id"));
		if (m == null) {
			return fail("102", "消息不存在");
		}
		m.put("message_type", "已读");
		return ok(messageView(m), "获取成功");
	}

	private static JSONObject messageView(JSONObject m) {
		return pick(m, "message_id", "message_title", "message_content", "add_time", "message_type", "from_user_name");
	}

	// ---- goods ----

	private static JSONObject goodsInfo(JSONObject g) {
		JSONObject s = g.getJSONArray("skus").getJSONObject(0);
		JSONObject v = pick(g, "goods_id", "goods_name", "goods_face", "goods_dw", "sales_num");
		JSONArray specs = g.getJSONArray("specs");
		StringBuilder names = new StringBuilder(), values = new StringBuilder();
		for (int i = 0; i < specs.size(); i++) {
			JSONObject group = specs.getJSONObject(i);
			names.append(i > 0 ? " " : "").append(group.getString("spec_name"));
			values.append(i > 0 ? " " : "").append(child(group, s.getJSONArray("spec").getString(i)).getString("spec_name"));
		}
		v.put("goods_spec", names.toString());
		v.put("commond_num", String.valueOf(comments(g).size()));
		v.put("goods_price_true", s.getString("goods_price_true"));
		v.put("goods_price_vip", s.getString("goods_price_vip"));
		v.put("goods_stock", s.getString("goods_stock"));
		v.put("goods_code", s.getString("goods_code"));
		v.put("spec_value", values.toString());
		String[] keys = { "one", "two", "three" };
		for (int i = 0; i < 3; i++) {
			v.put(keys[i], i < specs.size() ? s.getJSONArray("spec").getString(i) : "");
		}
		return ok(v, "获取成功");
	}

	private static JSONObject pictureList(JSONObject g) {
		JSONArray list = new JSONArray();
		JSONArray pics = g.getJSONArray("pictures");
		for (int i = 0; i < pics.size(); i++) {
			list.add(obj("img_url", pics.getString(i)));
		}
		return ok(list, "获取成功");
	}

	private static JSONObject specPrice(Map<String, String> p, JSONObject g) {
		List<String> chosen = new ArrayList<String>();
		for (String k : new String[] { "spec_one", "spec_two", "spec_three" }) {
			if (str(p, k) != null) {
				chosen.add(str(p, k));
			}
		}
		JSONArray skus = g.getJSONArray("skus");
		for (int i = 0; i < skus.size(); i++) {
			JSONObject s = skus.getJSONObject(i);
			if (s.getJSONArray("spec").equals(chosen)) {
				return ok(pick(s, "goods_price_true", "goods_price_vip", "goods_stock", "goods_code"), "获取成功");
			}
		}
		return fail("103", "请选择完整的商品规格");
	}

	private static JSONObject addToCart(Map<String, String> p, JSONObject u, JSONObject g) {
		JSONObject s = str(p, "goods_code") == null ? g.getJSONArray("skus").getJSONObject(0)
				: sku(g, str(p, "goods_code"));
		if (s == null) {
			return fail("103", "请选择商品规格");
		}
		int n = number(str(p, "goods_number"), 1);
		if (n < 1) {
			return fail("104", "购买数量不能少于1件");
		}
		JSONObject row = mineById("cart", "goods_code", s.getString("goods_code"), u);
		int total = n + (row == null ? 0 : row.getIntValue("goods_number"));
		if (total > s.getIntValue("goods_stock")) {
			return fail("105", "库存不足");
		}
		if (row == null) {
			list("cart").add(obj("rec_id", nextId("cart", "rec_id"), "user_id", u.getString("user_id"), "goods_id",
					g.getString("goods_id"), "goods_code", s.getString("goods_code"), "goods_number", String.valueOf(total)));
		} else {
			row.put("goods_number", String.valueOf(total));
		}
		return ok(null, "加入购物车成功");
	}

	private static JSONObject commentList(JSONObject g) {
		List<JSONObject> all = comments(g);
		Collections.reverse(all);
		JSONArray list = new JSONArray();
		for (JSONObject c : all) {
			list.add(pick(c, "user_name", "user_id", "comment_rank", "add_time", "title", "content", "show_imgtag"));
		}
		return ok(obj("comment_count", String.valueOf(list.size()), "comment_list", list), "获取成功");
	}

	private static JSONObject addComment(Map<String, String> p, JSONObject u) {
		String content = str(p, "content");
		if (content == null) {
			return fail("102", "评价内容不能为空");
		}
		JSONObject o = mineById("orders", "order_id", str(p, "order_id"), u);
		if (o == null) {
			return fail("103", "订单不存在");
		}
		if (o.getString("order_show_type").equals("待付款")) {
			return fail("104", "订单尚未付款，不能评价");
		}
		List<String> done = new ArrayList<String>();
		JSONArray items = o.getJSONArray("goods");
		for (int i = 0; i < items.size(); i++) {
			String gid = items.getJSONObject(i).getString("goods_id");
			if (!done.contains(gid)) {
				done.add(gid);
				list("comments").add(obj("comment_id", nextId("comments", "comment_id"), "goods_id", gid,
						"user_id", u.getString("user_id"), "user_name", u.getString("user_name"), "comment_rank", "5",
						"add_time", now(), "title", "", "content", content, "show_imgtag", ""));
			}
		}
		return ok(null, "评价成功");
	}

	// ---- categories and shops ----

	private static JSONObject goodsCat() {
		JSONArray list = new JSONArray();
		JSONArray top = list("categories");
		for (int i = 0; i < top.size(); i++) {
			list.add(tree(top.getJSONObject(i), 3));
		}
		return ok(list, "获取成功");
	}

	private static JSONObject shopCats() {
		return ok(children(category("20"), 3), "获取成功");
	}

	private static JSONObject catIdList(Map<String, String> p) {
		JSONObject c = category(str(p, "cate_id"));
		return c == null ? fail("102", "分类不存在") : ok(children(c, 2), "获取成功");
	}

	private static JSONObject catShopInfo(Map<String, String> p) {
		JSONObject c = category(str(p, "cate_id"));
		if (c == null || !list("categories").contains(c) || c.getString("cate_id").equals("20")) {
			return fail("102", "该分类没有店铺");
		}
		JSONArray list = new JSONArray();
		JSONArray subs = c.getJSONArray("child");
		for (int i = 0; i < subs.size(); i++) {
			JSONObject sub = subs.getJSONObject(i);
			JSONArray shops = new JSONArray();
			for (JSONObject s : where("shops", "cate_id", sub.getString("cate_id"))) {
				shops.add(pick(s, "id", "title", "shops_face"));
			}
			list.add(obj("cate_id", sub.getString("cate_id"), "cate_name", sub.getString("cate_name"), "child", shops));
		}
		return ok(list, "获取成功");
	}

	private static JSONObject shopInfo(Map<String, String> p) {
		JSONObject s = find("shops", "id", str(p, "id"));
		return s == null ? fail("102", "店铺不存在")
				: ok(pick(s, "id", "title", "price", "content", "shops_face", "phone", "fen", "address"), "获取成功");
	}

	private static JSONObject category(String id) {
		return id == null ? null : findCategory(list("categories"), id);
	}

	private static JSONObject findCategory(JSONArray nodes, String id) {
		for (int i = 0; i < nodes.size(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			JSONObject hit = id.equals(n.getString("cate_id")) ? n : findCategory(n.getJSONArray("child"), id);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** The node with its descendants down to depth levels (the last level with an empty child). */
	private static JSONObject tree(JSONObject n, int depth) {
		return obj("cate_id", n.getString("cate_id"), "cate_name", n.getString("cate_name"),
				"cate_img", n.getString("cate_img"), "child", depth > 1 ? children(n, depth - 1) : new JSONArray());
	}

	private static JSONArray children(JSONObject n, int depth) {
		JSONArray list = new JSONArray();
		JSONArray child = n.getJSONArray("child");
		for (int i = 0; i < child.size(); i++) {
			list.add(tree(child.getJSONObject(i), depth));
		}
		return list;
	}

	private static void descendants(JSONObject n, List<String> ids) {
		ids.add(n.getString("cate_id"));
		JSONArray child = n.getJSONArray("child");
		for (int i = 0; i < child.size(); i++) {
			descendants(child.getJSONObject(i), ids);
		}
	}

	// ---- cart and checkout ----

	private static JSONObject cartList(JSONObject u) {
		JSONArray rows = new JSONArray();
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject r : mine("cart", u)) {
			JSONObject v = cartView(r);
			total = total.add(v.getBigDecimal("goods_price").multiply(v.getBigDecimal("goods_number")));
			rows.add(v);
		}
		return ok(obj("total_price", money(total), "goods_list", rows), "获取成功");
	}

	private static JSONObject cartView(JSONObject r) {
		JSONObject g = goods(r.getString("goods_id"));
		JSONObject s = sku(g, r.getString("goods_code"));
		JSONObject v = pick(r, "rec_id", "user_id", "goods_id", "goods_code", "goods_number");
		v.put("goods_name", g.getString("goods_name"));
		v.put("goods_face", g.getString("goods_face"));
		v.put("goods_price", s.getString("goods_price_true"));
		v.put("goods_price_vip", s.getString("goods_price_vip"));
		v.put("goods_stock", s.getString("goods_stock"));
		v.put("goods_sales", g.getString("sales_num"));
		v.put("rec_type", "0");
		v.put("is_shipping", "0");
		specFields(v, g, s);
		return v;
	}

	private static JSONObject changeCart(Map<String, String> p) {
		JSONObject r = find("cart", "rec_id", str(p, "rec_id"));
		if (r == null || (str(p, "user_id") != null && !str(p, "user_id").equals(r.getString("user_id")))) {
			return fail("102", "购物车中没有该商品");
		}
		int n = number(str(p, "goods_number"), -1);
		if (n < 1) {
			return fail("103", "购买数量不能少于1件");
		}
		if (n > sku(goods(r.getString("goods_id")), r.getString("goods_code")).getIntValue("goods_stock")) {
			return fail("104", "库存不足");
		}
		r.put("goods_number", String.valueOf(n));
		return ok(null, "修改成功");
	}

	private static JSONObject deleteCart(Map<String, String> p) {
		JSONObject r = find("cart", "rec_id", str(p, "rec_id"));
		if (r == null) {
			return fail("102", "购物车中没有该商品");
		}
		list("cart").remove(r);
		return ok(null, "删除成功");
	}

	private static JSONObject batchDropCart(Map<String, String> p) {
		if (str(p, "rec_id") == null) {
			return fail("101", "请选择要删除的商品");
		}
		int removed = 0;
		for (String id : str(p, "rec_id").split(",")) {
			JSONObject r = find("cart", "rec_id", id.trim());
			if (r != null) {
				list("cart").remove(r);
				removed++;
			}
		}
		return removed == 0 ? fail("102", "购物车中没有这些商品") : ok(null, "删除成功");
	}

	/** The user's cart rows named by rec_ids ("3,7"), or null when empty or not all in the cart. */
	private static List<JSONObject> chosenRows(JSONObject u, String recIds) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (recIds == null) {
			return null;
		}
		for (String id : recIds.split(",")) {
			JSONObject r = mineById("cart", "rec_id", id.trim(), u);
			if (r == null) {
				return null;
			}
			if (!rows.contains(r)) {
				rows.add(r);
			}
		}
		return rows;
	}

	/**
	 * Goods total, shipping (10.00 under 99.00 of goods, else free; none when picked up) and points
	 * (100 points = 1.00, for at most a tenth of the goods total).
	 */
	private static JSONObject totals(JSONObject u, List<JSONObject> rows, boolean pickup) {
		BigDecimal subtotal = BigDecimal.ZERO;
		int count = 0;
		JSONArray goods = new JSONArray();
		for (JSONObject r : rows) {
			JSONObject v = cartView(r);
			subtotal = subtotal.add(v.getBigDecimal("goods_price").multiply(v.getBigDecimal("goods_number")));
			count += v.getIntValue("goods_number");
			goods.add(v);
		}
		BigDecimal shipping = pickup || subtotal.compareTo(new BigDecimal("99")) >= 0 ? BigDecimal.ZERO : BigDecimal.TEN;
		BigDecimal points = u.getBigDecimal("pay_points").divide(new BigDecimal("100"))
				.min(subtotal.divide(BigDecimal.TEN)).setScale(2, RoundingMode.DOWN);
		return obj("goods_list", goods, "real_goodsnumber", count, "subtotal", money(subtotal),
				"pay_points", points.movePointRight(2).setScale(0, RoundingMode.DOWN).toString(),
				"points_money", points, "shipping_fee", money(shipping),
				"order_amount", money(subtotal.add(shipping).subtract(points)));
	}

	private static JSONObject confirmOrder(Map<String, String> p, JSONObject u) {
		List<JSONObject> rows = chosenRows(u, str(p, "rec_ids"));
		if (rows == null) {
			return fail("102", "请选择要结算的商品");
		}
		JSONObject a = defaultAddress(u);
		if (a == null) {
			return fail("103", "请先添加收货地址");
		}
		JSONObject t = totals(u, rows, false);
		JSONObject info = addressView(a);
		info.put("email", u.getString("email"));
		info.put("zipcode", "");
		info.put("sign_building", "");
		info.put("best_time", "");
		info.put("subtotal", t.getString("subtotal"));
		JSONObject d = obj("address_info", info);
		d.putAll(t);
		return ok(d, "获取成功");
	}

	private static JSONObject saveOrder(Map<String, String> p, JSONObject u) {
		List<JSONObject> rows = chosenRows(u, str(p, "rec_ids"));
		if (rows == null) {
			return fail("102", "请选择要结算的商品");
		}
		JSONObject a = defaultAddress(u);
		if (a == null) {
			return fail("103", "请先添加收货地址");
		}
		for (JSONObject r : rows) {
			JSONObject g = goods(r.getString("goods_id"));
			if (r.getIntValue("goods_number") > sku(g, r.getString("goods_code")).getIntValue("goods_stock")) {
				return fail("105", "商品库存不足：" + g.getString("goods_name"));
			}
		}
		JSONObject t = totals(u, rows, "0".equals(str(p, "shippingid")));
		String id = nextId("orders", "order_id");
		String num = "DSB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id));
		JSONArray items = new JSONArray();
		for (JSONObject r : rows) {
			JSONObject s = sku(goods(r.getString("goods_id")), r.getString("goods_code"));
			s.put("goods_stock", String.valueOf(s.getIntValue("goods_stock") - r.getIntValue("goods_number")));
			items.add(obj("goods_id", r.getString("goods_id"), "goods_code", r.getString("goods_code"),
					"goods_num", r.getString("goods_number"), "goods_price", s.getString("goods_price_true")));
			list("cart").remove(r);
		}
		u.put("pay_points", String.valueOf(u.getIntValue("pay_points") - t.getIntValue("pay_points")));
		list("orders").add(obj("order_id", id, "order_num", num, "user_id", u.getString("user_id"),
				"order_show_type", "待付款", "order_type", "未付款", "add_time", now(),
				"shipping_fee", t.getString("shipping_fee"), "points_money", t.getString("points_money"),
				"order_amount", t.getString("order_amount"), "address_id", a.getString("address_id"),
				"shippingid", "0".equals(str(p, "shippingid")) ? "0" : "1", "goods", items));
		return ok(num, "订单提交成功");
	}

	// ---- index ----

	private static JSONObject bannerList(Map<String, String> p) {
		if (str(p, "position_id") == null) {
			return fail("101", "缺少广告位");
		}
		JSONArray list = new JSONArray();
		for (JSONObject b : where("banners", "position_id", str(p, "position_id"))) {
			list.add(pick(b, "banner_id", "banner_img", "banner_url"));
		}
		return ok(list, "获取成功");
	}

	private static JSONObject activityList() {
		long now = System.currentTimeMillis() / 1000;
		JSONArray list = new JSONArray();
		JSONArray games = list("games");
		for (int i = 0; i < games.size(); i++) {
			JSONObject g = games.getJSONObject(i);
			if (g.getLongValue("game_start") <= now && now < g.getLongValue("game_end")) {
				list.add(pick(g, "game_id", "game_name", "game_face"));
			}
		}
		return ok(list, "获取成功");
	}

	private static JSONObject recommend(String name) {
		JSONArray list = new JSONArray();
		JSONArray ids = list(name);
		for (int i = 0; i < ids.size(); i++) {
			list.add(goodsView(goods(ids.getString(i))));
		}
		return ok(list, "获取成功");
	}

	private static JSONObject searchGoods(Map<String, String> p) {
		String keyword = str(p, "keyword");
		if ("-1".equals(keyword)) {
			keyword = null;
		}
		List<String> cats = null;
		String cate = str(p, "cate_id");
		if (cate != null && !cate.equals("-1")) {
			JSONObject c = category(cate);
			if (c == null) {
				return fail("102", "分类不存在");
			}
			cats = new ArrayList<String>();
			descendants(c, cats);
		}
		final String sort = str(p, "sort") == null ? "goods_id" : str(p, "sort");
		if (!sort.equals("goods_id") && !sort.equals("goods_price") && !sort.equals("sales_num")) {
			return fail("103", "排序方式不正确");
		}
		String order = str(p, "orderBy") == null ? "desc" : str(p, "orderBy").toLowerCase();
		if (!order.equals("asc") && !order.equals("desc")) {
			return fail("104", "排序方向不正确");
		}
		int page = number(str(p, "pageIndex"), 1), count = number(str(p, "pageCount"), 10);
		if (page < 1 || count < 1) {
			return fail("105", "分页参数不正确");
		}
		List<JSONObject> hits = new ArrayList<JSONObject>();
		JSONArray all = list("goods");
		for (int i = 0; i < all.size(); i++) {
			JSONObject g = all.getJSONObject(i);
			if ((keyword == null || g.getString("goods_name").contains(keyword))
					&& (cats == null || cats.contains(g.getString("cate_id")))) {
				hits.add(g);
			}
		}
		if (keyword != null && hits.isEmpty()) {
			// a keyword that matches nothing fails (HTTP 404): HomeSeek says "no such goods" only on a failed reply
			return fail("404", "没有找到商品");
		}
		Collections.sort(hits, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return sortKey(a, sort).compareTo(sortKey(b, sort));
			}
		});
		if (order.equals("desc")) {
			Collections.reverse(hits);
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * count; i < hits.size() && i < page * count; i++) {
			list.add(goodsView(hits.get(i)));
		}
		return ok(list, hits.isEmpty() ? "没有找到相关商品" : "获取成功");
	}

	private static BigDecimal sortKey(JSONObject g, String sort) {
		return sort.equals("goods_price") ? g.getJSONArray("skus").getJSONObject(0).getBigDecimal("goods_price_true")
				: g.getBigDecimal(sort);
	}

	private static JSONObject showActivity(Map<String, String> p) {
		JSONObject game = find("games", "game_id", str(p, "game_id"));
		if (game == null) {
			return fail("102", "活动不存在");
		}
		JSONObject d = pick(game, "game_id", "game_name", "game_face", "game_top", "game_start", "game_end");
		d.put("game_time", String.valueOf(System.currentTimeMillis() / 1000));
		JSONArray list = new JSONArray();
		JSONArray items = game.getJSONArray("goods");
		for (int i = 0; i < items.size(); i++) {
			JSONObject it = items.getJSONObject(i);
			JSONObject g = goods(it.getString("goods_id"));
			JSONObject h = pick(g, "goods_id", "goods_name", "goods_face");
			h.put("goods_price_true", g.getJSONArray("skus").getJSONObject(0).getString("goods_price_true"));
			h.put("sela_price", it.getString("sela_price"));
			h.put("sela_stock", it.getString("sela_stock"));
			h.put("game_id", game.getString("game_id"));
			h.put("true_id", it.getString("true_id"));
			JSONArray spec = g.getJSONArray("skus").getJSONObject(0).getJSONArray("spec");
			for (int j = 0; j < spec.size(); j++) {
				h.put(CHILD_KEYS[j], spec.getString(j));
			}
			list.add(h);
		}
		d.put("list", list);
		return ok(d, "获取成功");
	}

	private static JSONObject cityList() {
		JSONArray list = new JSONArray();
		JSONArray regions = list("regions");
		for (int i = 0; i < regions.size(); i++) {
			list.add(pick(regions.getJSONObject(i), "region_id", "region_name"));
		}
		return ok(list, "获取成功");
	}

	private static JSONObject districtList(Map<String, String> p) {
		JSONObject city = find("regions", "region_id", str(p, "region_id"));
		return city == null ? fail("102", "地区不存在") : ok(copy(city.getJSONArray("districts")), "获取成功");
	}

	// ---- helpers ----

	static JSONObject ok(Object date, String info) {
		JSONObject r = obj("status", "100", "info", info);
		if (date != null) {
			r.put("date", date);
		}
		return r;
	}

	static JSONObject fail(String status, String info) {
		return obj("status", status, "info", info);
	}

	private static JSONObject state() {
		return ShopServer.state();
	}

	private static JSONArray list(String name) {
		return state().getJSONArray(name);
	}

	/** An ordered object from key, value, key, value... */
	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			if (from.containsKey(k)) {
				o.put(k, from.get(k));
			}
		}
		return o;
	}

	private static Object copy(Object o) {
		return JSON.parse(JSON.toJSONString(o), Feature.OrderedField);
	}

	/** The trimmed parameter, or null when missing or blank. */
	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.trim().length() == 0 ? null : v.trim();
	}

	/** A whole number parameter: def when missing, -1 when not a number. */
	private static int number(String v, int def) {
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean isMobile(String m) {
		return m != null && m.matches("1\\d{10}");
	}

	private static BigDecimal money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject findIn(JSONArray arr, String key, String value) {
		for (int i = 0; value != null && i < arr.size(); i++) {
			if (value.equals(arr.getJSONObject(i).getString(key))) {
				return arr.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject find(String name, String key, String value) {
		return findIn(list(name), key, value);
	}

	private static List<JSONObject> where(String name, String key, String value) {
		List<JSONObject> hits = new ArrayList<JSONObject>();
		JSONArray arr = list(name);
		for (int i = 0; i < arr.size(); i++) {
			if (arr.getJSONObject(i).getString(key).equals(value)) {
				hits.add(arr.getJSONObject(i));
			}
		}
		return hits;
	}

	private static List<JSONObject> mine(String name, JSONObject u) {
		return where(name, "user_id", u.getString("user_id"));
	}

	private static JSONObject mineById(String name, String key, String value, JSONObject u) {
		for (JSONObject o : mine(name, u)) {
			if (o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static String nextId(String name, String key) {
		int max = 0;
		JSONArray arr = list(name);
		for (int i = 0; i < arr.size(); i++) {
			max = Math.max(max, arr.getJSONObject(i).getIntValue(key));
		}
		return String.valueOf(max + 1);
	}

	private static JSONObject goods(String id) {
		return find("goods", "goods_id", id);
	}

	private static JSONObject sku(JSONObject g, String code) {
		return findIn(g.getJSONArray("skus"), "goods_code", code);
	}

	private static JSONObject child(JSONObject group, String childId) {
		return findIn(group.getJSONArray("child"), "child_id", childId);
	}

	private static List<JSONObject> comments(JSONObject g) {
		return where("comments", "goods_id", g.getString("goods_id"));
	}

	/** The list fields of a goods (Boutique, SeekGoods, Collectgoods). */
	private static JSONObject goodsView(JSONObject g) {
		JSONObject v = pick(g, "goods_id", "goods_name", "goods_face");
		JSONObject s = g.getJSONArray("skus").getJSONObject(0);
		v.put("goods_price_true", s.getString("goods_price_true"));
		v.put("goods_price_vip", s.getString("goods_price_vip"));
		v.put("sales_num", g.getString("sales_num"));
		return v;
	}

	/** Puts the spec child ids and option names of a sku into v; returns its spec_value list. */
	private static JSONArray specFields(JSONObject v, JSONObject g, JSONObject s) {
		JSONArray specs = g.getJSONArray("specs");
		JSONArray chosen = s.getJSONArray("spec");
		JSONArray values = new JSONArray();
		for (int i = 0; i < chosen.size(); i++) {
			JSONObject group = specs.getJSONObject(i);
			String name = child(group, chosen.getString(i)).getString("spec_name");
			v.put(CHILD_KEYS[i], chosen.getString(i));
			if (i < ATTR_KEYS.length) {
				v.put(ATTR_KEYS[i], name);
			}
			values.add(obj("top_name", group.getString("spec_name"), "child_name", name));
		}
		return values;
	}
}
