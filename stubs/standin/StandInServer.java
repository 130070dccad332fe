/*
 * Stand-in (stub) for the three servers this project talks to and that can't be had here:
 *  - the app's backend: the twelve GET endpoints .../property_insurance/pa18AutoInquiry/pas/*.do that
 *    ApiManagerImpl calls, answering JSON under the pojo classes' keys (status "0" is success, any other
 *    status comes with error_msg);
 *  - the push server of com.renronia.cron4j (the paths res/xml/pns_config.xml names under /pns/): the app
 *    list, an app's unread messages for a device (retCode "000"), marking them read by sendDate, and
 *    /pns/sendMessage.do, a POST (appID, msgBody, optional deviceID and msgType) that queues a message;
 *  - the paframe example's server (MyAction): /EyeScream/Login.do and /EyeScream/getImgList.do (XML).
 * Product and campaign images are drawn on request under /images/.
 * State (devices, accounts, coupons, products, redemptions, messages) is kept in memory, seeded from
 * stubs/standin-data.json (system property "standin.data" names another file). Serves on 127.0.0.1, port
 * from system property "standin.port" (default 18080). The SMS codes of sendCheckCodeForPAS are printed
 * on the console.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StandInServer {

	private static final String API = "/property_insurance/pa18AutoInquiry/pas/";
	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static final Random random = new Random();
	private static HttpServer server;
	private static String base;
	private static Map<String, String> app;
	private static List<Map<String, String>> campaigns, products, pushApps, messages, images;
	private static final Map<String, Map<String, String>> devices = new HashMap<String, Map<String, String>>();
	private static final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	/** activation_code_deg -> {code, mobile, time sent} */
	private static final Map<String, String[]> codes = new HashMap<String, String[]>();
	private static final List<Coupon> coupons = new ArrayList<Coupon>();
	/** newest first; each is a RedeemInfo plus the owner's user_id */
	private static final List<Map<String, Object>> redemptions = new ArrayList<Map<String, Object>>();
	private static int seq;

	/** A batch of coupons won in one go: its owner (a user, else the device), what is left, and its expiry. */
	private static class Coupon {
		String device, user, campaign, expiry;
		int won, left;
	}

	public static void main(String[] args) throws Exception {
		start();
		if (server != null) {
			Thread.currentThread().join();
		}
	}

	/** Starts the server once; a start that finds the port taken (by this or another class loader) leaves it alone. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		int port = Integer.getInteger("standin.port", 18080);
		try {
			base = "http://127.0.0.1:" + port + "/";
			load();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", StandInServer::handle);
			s.start();
			server = s;
			System.out.println("[standin] serving on " + base);
		} catch (BindException e) {
			System.out.println("[standin] port " + port + " is taken, leaving the server there alone");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void load() throws IOException {
		String file = System.getProperty("standin.data", "stubs/standin-data.json");
		JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
		Type one = new TypeToken<Map<String, String>>() {}.getType(), many = new TypeToken<List<Map<String, String>>>() {}.getType();
		app = gson.fromJson(d.get("app"), one);
		campaigns = gson.fromJson(d.get("campaigns"), many);
		products = gson.fromJson(d.get("products"), many);
		pushApps = gson.fromJson(d.get("push_apps"), many);
		images = gson.fromJson(d.get("images"), many);
		messages = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : gson.<List<Map<String, String>>>fromJson(d.get("messages"), many)) {
			messages.add(message(m.get("appID"), m.get("deviceID"), m.get("msgBody"), m.get("msgType"), m.get("sendDate")));
		}
		// relative links in the data file point at this server
		for (List<Map<String, String>> l : Arrays.asList(Arrays.asList(app), campaigns, products, images)) {
			for (Map<String, String> m : l) {
				for (Map.Entry<String, String> e : m.entrySet()) {
					if (e.getKey().endsWith("url") || e.getKey().startsWith("image_url")) {
						if (e.getValue() != null && !e.getValue().startsWith("http")) {
							e.setValue(base + e.getValue());
						}
					}
				}
			}
		}
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		int code = 200;
		String type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			Map<String, String> p = params(x);
			System.out.println("[standin] " + x.getRequestMethod() + " " + path + " " + p);
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "").replace(".png", "");
			Object r = null;
			synchronized (StandInServer.class) {
				if (path.startsWith(API)) {
					r = api(name, p);
				} else if (path.startsWith("/pns/")) {
					r = push(name, p);
				} else if (path.startsWith("/EyeScream/")) {
					r = frame(name, p);
				} else if (path.startsWith("/images/")) {
					r = png(name);
				}
			}
			if (r == null) {
				code = 404;
				type = "text/plain";
				out = "not found".getBytes(StandardCharsets.UTF_8);
			} else if (r instanceof byte[]) {
				type = "image/png";
				out = (byte[]) r;
			} else if (r instanceof String) {
				type = ((String) r).startsWith("<") ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8";
				out = ((String) r).getBytes(StandardCharsets.UTF_8);
			} else {
				out = ascii(gson.toJson(r)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** Query and form body together; empty values and "null" count as absent. */
	private static Map<String, String> params(HttpExchange x) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String q = x.getRequestURI().getRawQuery(), body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = s.indexOf('=');
			String v = i > 0 ? URLDecoder.decode(s.substring(i + 1), "UTF-8") : "";
			if (!v.isEmpty() && !"null".equals(v)) {
				p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), v);
			}
		}
		return p;
	}

	// ---- the app's backend ----

	private static Object api(String name, Map<String, String> p) {
		String dev = p.get("device_id");
		if (dev == null) {
			return err("1000", "缺少设备号");
		}
		Map<String, String> d = devices.computeIfAbsent(dev, k -> new HashMap<String, String>());
		if (p.get("device_type") != null) {
			d.put("device_type", p.get("device_type"));
		}
		// the account a request acts for: its user_id, else the one enrolled from this device, else none
		String user = p.get("user_id") != null ? p.get("user_id") : d.get("user_id");
		if (user != null && !users.containsKey(user)) {
			return err("1001", "用户不存在，请先开户");
		}
		switch (name) {
		case "queryAccountInfo": {
			String v = p.get("app_version");
			String up = v == null || older(v, app.get("min_version")) ? "now" : v.equals(app.get("version_name")) ? "nil" : "optional";
			return ok("api_version", app.get("api_version"), "gender", d.get("gender"), "valid_coupon_number", String.valueOf(count(valid(dev, user))),
					"update_app", up, "update_url", "nil".equals(up) ? null : app.get("update_url"));
		}
		case "updateDeviceInfo":
			d.put("token", p.get("token"));
			d.put("longlat", p.get("longlat"));
			return ok();
		case "updateAccountInfo": {
			String g = p.get("gender");
			if (!"M".equals(g) && !"F".equals(g)) {
				return err("1002", "性别不正确");
			}
			d.put("gender", g);
			return ok();
		}
		case "queryAccountInfoAndFinanceInfo": {
			Map<String, Integer> byExpiry = new TreeMap<String, Integer>();
			for (Coupon c : valid(dev, user)) {
				byExpiry.merge(c.expiry, c.left, Integer::sum);
			}
			List<Object> info = new ArrayList<Object>();
			for (Map.Entry<String, Integer> e : byExpiry.entrySet()) {
				info.add(map("coupon_number", String.valueOf(e.getValue()), "expiry_time", e.getKey()));
			}
			Map<String, String> u = user == null ? new HashMap<String, String>() : users.get(user);
			return ok("total_coupon_number", String.valueOf(count(valid(dev, user))), "user_name", u.get("user_name"),
					"user_mobile_number", u.get("user_mobile_number"), "coupon_info", info);
		}
		case "getProductList":
			return ok("product_info", page(products, p));
		case "queryPlayInfosForPas": {
			List<Object> infos = new ArrayList<Object>();
			for (Map<String, String> c : page(campaigns, p)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(c);
				m.put("user_got_coupon_number", String.valueOf(won(dev, user, c.get("campaign_id"))));
				infos.add(m);
			}
			return ok("campaign_info", infos, "playInfos", infos);
		}
		case "addFinanceInfoForPas": {
			Map<String, String> c = find(campaigns, "campaign_id", p.get("campaign_id"));
			String today = day(new Date());
			if (c == null || today.compareTo(c.get("campaign_start_time")) < 0 || today.compareTo(c.get("campaign_end_time")) > 0) {
				return err("9005", "活动不存在或不在活动期内");
			}
			int n = num(p.get("coupon_number"), 0);
			if (n <= 0) {
				return err("9005", "兑换券数量不正确");
			}
			if (won(dev, user, c.get("campaign_id")) + n > num(c.get("user_get_coupon_upper_limit"), 0)) {
				return err("9006", "您在本活动获得的兑换券已达上限");
			}
			Coupon k = new Coupon();
			k.device = dev;
			k.user = user;
			k.campaign = c.get("campaign_id");
			k.won = k.left = n;
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, num(c.get("coupon_valid_days"), 30));
			k.expiry = day(cal.getTime()) + " 23:59:59";
			coupons.add(k);
			return ok("coupon_expiry_time", k.expiry);
		}
		case "sendCheckCodeForPAS": {
			String mobile = p.get("user_mobile_number");
			if (p.get("user_name") == null) {
				return err("1002", "请填写姓名");
			}
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return err("1010", "手机号码不正确");
			}
			String code = String.format("%06d", random.nextInt(1000000)), deg = UUID.randomUUID().toString().replace("-", "");
			codes.put(deg, new String[] { code, mobile, String.valueOf(System.currentTimeMillis()) });
			System.out.println("[standin] SMS to " + mobile + ": check code " + code);
			return ok("activation_code_deg", deg);
		}
		case "enrolAccountInfo": {
			String[] c = codes.get(p.get("activation_code_deg"));
			String mobile = p.get("user_mobile_number");
			if (c == null || !c[0].equals(p.get("activation_code")) || !c[1].equals(mobile) || System.currentTimeMillis() - Long.parseLong(c[2]) > 10 * 60 * 1000) {
				return err("1011", "验证码不正确或已过期");
			}
			for (String k : new String[] { "user_name", "gender", "id_type", "id_number", "date_of_birth" }) {
				if (p.get(k) == null) {
					return err("1002", "开户资料不完整");
				}
			}
			String id = null;
			for (Map.Entry<String, Map<String, String>> e : users.entrySet()) {
				if (mobile.equals(e.getValue().get("user_mobile_number"))) {
					id = e.getKey();
				}
			}
			id = id != null ? id : String.valueOf(800001 + users.size());
			Map<String, String> u = new HashMap<String, String>(p);
			u.remove("activation_code");
			u.remove("activation_code_deg");
			users.put(id, u);
			codes.remove(p.get("activation_code_deg"));
			d.put("user_id", id);
			for (Coupon k : coupons) {
				if (k.user == null && dev.equals(k.device)) {
					k.user = id;
				}
			}
			return ok("user_id", id);
		}
		case "queryCheckRedeemProduct": {
			Object e = check(p, dev, user);
			return e != null ? e : ok();
		}
		case "redeemProdouctByFin": {
			Object e = check(p, dev, user);
			if (e != null) {
				return e;
			}
			Map<String, String> pr = find(products, "product_id", p.get("product_id")), u = users.get(user);
			int need = num(pr.get("coupon_required"), 0);
			for (Coupon k : valid(dev, user)) {
				int t = Math.min(need, k.left);
				k.left -= t;
				need -= t;
			}
			pr.put("product_remaining_number", String.valueOf(num(pr.get("product_remaining_number"), 0) - 1));
			String date = p.get("flight_date"), fn = p.get("flight_number").toUpperCase(), begin = date + " 00:00:00", end = date + " 23:59:59";
			String pn = String.format("PA%s%06d", new SimpleDateFormat("yyyyMMdd").format(new Date()), ++seq);
			Map<String, Object> info = map("product_type", pr.get("product_type"), "account", user, "reference_code", pn, "remark", pr.get("remark"),
					"flight_date", date, "flight_number", fn, "policy_number", pn, "insurance_begin_time", begin, "insurance_end_time", end);
			redemptions.add(0, map("user_id", user, "redeem_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "product_id", pr.get("product_id"),
					"product_name", pr.get("product_name"), "coupon_consumed", pr.get("coupon_required"), "product_reference_number", pn,
					"image_url_lr", pr.get("image_url_lr"), "image_url_hr", pr.get("image_url_hr"), "product_info", info,
					"flight_date", date, "flight_number", fn, "policy_number", pn));
			return ok("product_info", info, "insurance_start_time", begin, "insurance_end_time", end, "product_type", pr.get("product_type"),
					"policy_number", pn, "flight_number", fn, "remark", pr.get("remark"), "insured_person", u.get("user_name"));
		}
		case "getRedeemProductHistory": {
			if (user == null) {
				return err("1001", "用户不存在，请先开户");
			}
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : redemptions) {
				if (user.equals(r.get("user_id"))) {
					mine.add(r);
				}
			}
			return ok("redeem_info", page(mine, p));
		}
		default:
			return null;
		}
	}

	/** What queryCheckRedeemProduct and redeemProdouctByFin check: user, product, coupons, flight. Null when all is well. */
	private static Object check(Map<String, String> p, String dev, String user) {
		if (user == null) {
			return err("1001", "用户不存在，请先开户");
		}
		Map<String, String> pr = find(products, "product_id", p.get("product_id"));
		if (pr == null) {
			return err("1003", "产品不存在");
		}
		if (num(pr.get("product_remaining_number"), 0) <= 0) {
			return err("1004", "产品已兑完");
		}
		String fn = p.get("flight_number") == null ? "" : p.get("flight_number").toUpperCase(), date = p.get("flight_date");
		int had = 0;
		boolean insured = false;
		for (Map<String, Object> r : redemptions) {
			if (user.equals(r.get("user_id"))) {
				had += pr.get("product_id").equals(r.get("product_id")) ? 1 : 0;
				insured |= fn.equals(r.get("flight_number")) && String.valueOf(date).equals(r.get("flight_date"));
			}
		}
		if (had >= num(pr.get("product_per_number"), Integer.MAX_VALUE)) {
			return err("1005", "您兑换该产品的次数已达上限");
		}
		int need = num(pr.get("coupon_required"), 0);
		if (num(p.get("use_coupon"), 0) < need || count(valid(dev, user)) < need) {
			return err("1006", "兑换券不足");
		}
		if (!fn.matches("[A-Z0-9]{2}\\d{1,5}")) {
			return err("1007", "航班号不正确");
		}
		if (!isDay(date) || date.compareTo(day(new Date())) < 0) {
			return err("1008", "航班日期不正确");
		}
		if (insured) {
			return err("1009", "该航班已投保");
		}
		return null;
	}

	private static boolean mine(Coupon c, String dev, String user) {
		return user != null ? user.equals(c.user) : c.user == null && dev.equals(c.device);
	}

	/** Unexpired coupons with some left, the soonest to expire first. */
	private static List<Coupon> valid(String dev, String user) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		List<Coupon> l = new ArrayList<Coupon>();
		for (Coupon c : coupons) {
			if (mine(c, dev, user) && c.left > 0 && c.expiry.compareTo(now) >= 0) {
				l.add(c);
			}
		}
		l.sort((a, b) -> a.expiry.compareTo(b.expiry));
		return l;
	}

	private static int count(List<Coupon> l) {
		int n = 0;
		for (Coupon c : l) {
			n += c.left;
		}
		return n;
	}

	private static int won(String dev, String user, String campaign) {
		int n = 0;
		for (Coupon c : coupons) {
			n += mine(c, dev, user) && c.campaign.equals(campaign) ? c.won : 0;
		}
		return n;
	}

	// ---- the push server ----

	private static Object push(String name, Map<String, String> p) {
		switch (name) {
		case "getAndroidNotifictionParams":
			return map("retCode", "000", "array", pushApps);
		case "getAndroidNotifiction": {
			String appId = p.get("appName"), dev = p.get("deviceID");
			if (appId == null || dev == null) {
				return map("retCode", "001", "retMsg", "appName and deviceID are required");
			}
			List<Map<String, String>> l = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : messages) {
				if (appId.equals(m.get("appID")) && "0".equals(m.get("state")) && (m.get("deviceID").isEmpty() || dev.equals(m.get("deviceID")))) {
					Map<String, String> c = new LinkedHashMap<String, String>(m);
					c.put("deviceID", dev);
					l.add(c);
				}
			}
			l.sort((a, b) -> b.get("sendDate").compareTo(a.get("sendDate")));
			return map("retCode", "000", "array", l);
		}
		case "updateAndroidNotifictionState": {
			// the acknowledgement names only a sendDate: every unread message sent until then is read
			String date = p.get("sendDate");
			if (date == null) {
				return map("retCode", "001", "retMsg", "sendDate is required");
			}
			int n = 0;
			for (Map<String, String> m : messages) {
				if ("0".equals(m.get("state")) && m.get("sendDate").compareTo(date) <= 0) {
					m.put("state", "1");
					n++;
				}
			}
			return map("retCode", "000", "count", n);
		}
		case "sendMessage": {
			if (p.get("appID") == null || p.get("msgBody") == null) {
				return map("retCode", "001", "retMsg", "appID and msgBody are required");
			}
			Map<String, String> m = message(p.get("appID"), p.get("deviceID"), p.get("msgBody"), p.get("msgType"), null);
			messages.add(m);
			return map("retCode", "000", "msgId", m.get("msgId"));
		}
		default:
			return null;
		}
	}

	/** An unread message; no deviceID means every device, no sendDate means now. */
	private static Map<String, String> message(String appId, String dev, String body, String type, String sendDate) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("appID", appId);
		m.put("deviceID", dev == null ? "" : dev);
		m.put("msgBody", body);
		m.put("msgId", String.valueOf(++seq));
		m.put("msgType", type == null ? "1" : type);
		m.put("sendDate", sendDate != null ? sendDate : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		m.put("state", "0");
		return m;
	}

	// ---- the paframe example's server ----

	private static Object frame(String name, Map<String, String> p) {
		if ("Login".equals(name)) {
			return "login";
		}
		if (!"getImgList".equals(name)) {
			return null;
		}
		int page = Math.max(num(p.get("pageNum"), 1), 1), rating = num(p.get("rating"), 0), i = 0;
		List<String> types = Arrays.asList(p.getOrDefault("typeIds", "0").split(","));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><errorCode>0</errorCode><pageNum>" + page + "</pageNum><imgList>");
		for (Map<String, String> m : images) {
			if (num(m.get("rating"), 0) >= rating && (types.contains("0") || types.contains(m.get("type"))) && i++ / 10 + 1 == page) {
				sb.append("<img><id>").append(m.get("id")).append("</id><name>").append(m.get("name")).append("</name><type>").append(m.get("type"))
						.append("</type><rating>").append(m.get("rating")).append("</rating><url>").append(m.get("url")).append("</url></img>");
			}
		}
		return sb.append("</imgList></data>").toString();
	}

	/** A plain picture for the links in the data file, coloured after its name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(name.hashCode() | 0x404040));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.WHITE);
		g.fillOval(50, 30, 60, 60);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- helpers ----

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = map("status", "0");
		m.putAll(map(kv));
		return m;
	}

	private static Map<String, Object> err(String status, String msg) {
		return map("status", status, "error_msg", msg);
	}

	private static Map<String, String> find(List<Map<String, String>> l, String key, String value) {
		for (Map<String, String> m : l) {
			if (m.get(key).equals(value)) {
				return m;
			}
		}
		return null;
	}

	/** page_start_id is the index of the first item ("" or absent: 0), page_size the count. */
	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		int from = Math.min(Math.max(num(p.get("page_start_id"), 0), 0), l.size());
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + Math.max(num(p.get("page_size"), 20), 0))));
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** True when version a is below version b, e.g. "0.9" below "1.0". */
	private static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(num(i < x.length ? x[i] : "0", 0), num(i < y.length ? y[i] : "0", 0));
			if (c != 0) {
				return c < 0;
			}
		}
		return false;
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	private static boolean isDay(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		try {
			return s != null && s.matches("\\d{4}-\\d{2}-\\d{2}") && f.parse(s) != null;
		} catch (ParseException e) {
			return false;
		}
	}

	/** JSON with non-ASCII characters escaped, so a reader decoding with any default charset gets them right. */
	private static String ascii(String json) {
		StringBuilder sb = new StringBuilder();
		for (char c : json.toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}
}
