/*
 * Each request goes through handle, which parses it into a Req and, under the server's own lock,
 * expires overdue bespeaks before routing, so request handling and the synchronized Java calls
 * never interleave. An /api/ endpoint listed in SIGNED must pass checkSign; a failure comes back
 * as status 200 with a JSON string of escaped JSON. Otherwise api dispatches: a null reply becomes
 * 404 and a Raw goes out as is. The two Alipay notify paths credit once per out_trade_no, other
 * paths fall to page, and any exception while parsing or routing gives a 500 plain-text reply.
 */
package standin;

import com.lorrolia.dxbike.cn.utils.AppComm;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static standin.Web.*;

/**
 * Stand-in for the app's backend (not the real one): JDK com.sun.net.httpserver，状态在内存里，只绑定 127.0.0.1。
 * 账号、余额押金、预约、骑行计费、手动锁车、流水、提现、反馈、信用邀请、优惠券、围栏、广告活动页都由请求和状态算出；
 * 锁被手动关上、平台审核由 closeLock / reviewClaim 两个 Java 调用代替。单独运行：java … standin.BackendServer 端口
 */
public class BackendServer {

	// 种子数据的中心点和规则
	static final double CENTER_LON = 116.397, CENTER_LAT = 39.908;
	static final int DEPOSIT = 300;           // GetRulesDeposit 的押金金额（DepositCash 固定退 300）
	static final long BESPEAK_MS = 900_000;   // 预约保留 15 分钟
	static final double RADIUS_M = 3000;      // 附近车辆的范围（AppComm.mRadius）
	static final long SMS_MS = 300_000;       // 验证码 5 分钟有效
	static final String DAY = "yyyy-MM-dd HH:mm:ss";

	/** 需要验签的接口和参与签名的参数名（"?" 开头的只在请求带了时参与），另加 ts、uid */
	static final Map<String, String[]> SIGNED = new HashMap<>();

	static {
		String[][] t = {
				{"sms/SendSmsMsg", "smssenduser", "smstype"},
				{"accounts/CheckVerifyCode", "mobiletel", "smstype", "verifycode", "?ischangemobile"},
				{"accounts/ResetPassword", "password", "userid"},
				{"accounts/ChangeMobileTel", "newmobiletel", "oldmobiletel", "verifycode"},
				{"accounts/CheckRealName", "cardnumber", "fullname", "username"},
				{"accounts/GetUserInfo", "userid"},
				{"accounts/GetFreightBasis"},
				{"accounts/GetRulesDeposit"},
				{"locks/Onlock", "deviceno", "userid"},
				{"locks/CheckLockStatus", "deviceno", "lockType", "userid"},
				{"ridingrecord/QueryRidingInfoNow", "userid"},
				{"ridingrecord/ModifyStopTime", "seqno"},
				{"ridingrecord/SetOutstandingFee", "address", "deviceno", "userid"},
				{"ridingrecord/QueryRidingInfo", "page", "querytype", "rows", "userid"},
				{"accounts/QueryConsumerInfo", "page", "rows", "userid", "?querytype"},
				{"accounts/QueryUserCash", "page", "rows", "userid"},
				{"accounts/UserCash", "bankaccount", "bankaccountname", "bankcardnumber", "bankname", "cashmoney", "idcardnumber", "userid"},
				{"accounts/DepositCash", "bankaccount", "bankaccountname", "bankcardnumber", "bankname", "cashmoney", "idcardnumber", "userid"},
		};
		for (String[] row : t) SIGNED.put(row[0], Arrays.copyOfRange(row, 1, row.length));
	}

	/** 账号，手机号即用户 id；流水、信用、优惠券、提现、手动锁车申请都挂在账号上（换手机号时一起走） */
	static class Account {
		String phone, fullName = "", cardNumber = "", password = "", avatarType;
		double balance, deposit;
		byte[] avatar;
		final Set<String> jpush = new LinkedHashSet<>();
		final List<Map<String, Object>> txns = new ArrayList<>(), credits = new ArrayList<>(),
				coupons = new ArrayList<>(), cashes = new ArrayList<>();
		final List<Account> invitees = new ArrayList<>();
		final List<Claim> claims = new ArrayList<>();

		Account(String phone) {
			this.phone = phone;
		}
	}

	/** 车：一个编号同时当 qrcodenum / deviceno / equipmentname 用；state free / reserved / riding */
	static class Bike {
		String id, type, address, state = "free";
		double lon, lat, chargeValue;   // chargeValue：每个计费单位的价格
		int chargeTime = 30;            // 每个计费单位的分钟数
	}

	/** 预约：state 1 预约中、3 已取消、4 已过期、5 已用车 */
	static class Bespeak {
		String seqno, state = "1";
		Account user;
		Bike bike;
		long time;
	}

	/** 骑行：status 1 骑行中、3 临时停车、2 已结束 */
	static class Ride {
		String seqno, status = "1", startAddr, endAddr;
		Account user;
		Bike bike;
		long start, end;
		double startLon, startLat, endLon, endLat, pay;

		boolean open() {
			return !status.equals("2");
		}
	}

	/** 手动锁车申请：isdeal 0 待审核、1 通过、2 拒绝 */
	static class Claim {
		Ride ride;
		String address, isdeal = "0", reason = "";
		long time;
	}

	private HttpServer server;
	private ExecutorService pool;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String[]> sms = new HashMap<>();      // 手机号/类型 -> {验证码, 过期时间}
	private final Map<String, Bike> bikes = new LinkedHashMap<>();
	private final List<Bespeak> bespeaks = new ArrayList<>();
	private final List<Ride> rides = new ArrayList<>();
	private final List<String> reports = new ArrayList<>();
	private final List<String> rings = new ArrayList<>();        // 响过铃的车号
	private final Set<String> paidOrders = new HashSet<>();
	private final List<String> fences = new ArrayList<>();
	private final List<String[]> ads = new ArrayList<>(), actives = new ArrayList<>();  // {标题, 颜色}
	private int seq = 10000;

	// ================= 对外的 Java 调用 =================

	/** 在 127.0.0.1:port 启动（0 = 任意空闲端口） */
	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer();
		s.seed();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::handle);
		s.server.start();
		System.out.println("[standin] 后端替身已启动 http://127.0.0.1:" + s.getPort() + "/");
		return s;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args.length > 0 ? args[0] : "18080"));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** 最近一次发给该手机号、该类型的验证码，没有则 null */
	public synchronized String smsCode(String phone, String smstype) {
		String[] c = sms.get(phone + "/" + smstype);
		return c == null ? null : c[0];
	}

	/** 锁被手动关上：结束这辆车进行中的骑行并扣费 */
	public synchronized void closeLock(String deviceno) {
		Ride ride = rides.stream().filter(x -> x.open() && x.bike.id.equals(deviceno)).findFirst()
				.orElseThrow(() -> new IllegalStateException("no open ride on " + deviceno));
		endRide(ride, now(), ride.bike.address);
	}

	/** 平台审核该用户最新的待审核手动锁车申请；通过时按申请时间结束骑行并扣费 */
	public synchronized void reviewClaim(String userid, boolean approved, String reason) {
		Account a = accounts.get(userid);
		Claim c = a == null ? null : a.claims.stream().filter(x -> x.isdeal.equals("0")).findFirst().orElse(null);
		if (c == null) throw new IllegalStateException("no pending claim of " + userid);
		c.isdeal = approved ? "1" : "2";
		c.reason = reason == null ? "" : reason;
		if (approved && c.ride.open()) endRide(c.ride, c.time, c.address);
	}

	public synchronized void setBalance(String userid, double balance) {
		account(userid).balance = balance;
	}

	public synchronized void setDeposit(String userid, double deposit) {
		account(userid).deposit = deposit;
	}

	/** 实名信息（账号不存在则新建） */
	public synchronized void setRealName(String userid, String fullName, String cardNumber) {
		Account a = account(userid);
		a.fullName = fullName;
		a.cardNumber = cardNumber;
	}

	/** 回到种子数据：清空账号、验证码、预约、骑行、反馈等全部状态 */
	public synchronized void reset() {
		accounts.clear();
		sms.clear();
		bikes.clear();
		bespeaks.clear();
		rides.clear();
		reports.clear();
		rings.clear();
		paidOrders.clear();
		fences.clear();
		ads.clear();
		actives.clear();
		seed();
	}

	/** 收到的反馈/举报，每条一行文字 */
	public synchronized List<String> reports() {
		return new ArrayList<>(reports);
	}

	/** 响过铃的车号（locks/Sound，车上的喇叭没有接口可查） */
	public synchronized List<String> rings() {
		return new ArrayList<>(rings);
	}

	/** 该账号绑定的推送 id（没有账号则为空） */
	public synchronized List<String> jpushIds(String userid) {
		Account a = accounts.get(userid);
		return a == null ? new ArrayList<>() : new ArrayList<>(a.jpush);
	}

	// ================= 种子数据 =================

	private void seed() {
		Object[][] b = {
				{"100001", "军士车", 0.0010, 0.0008, "1号停车点"},
				{"100002", "军士车", -0.0015, 0.0005, "2号停车点"},
				{"100003", "军士车", 0.0020, -0.0012, "3号停车点"},
				{"100004", "军士车", -0.0008, -0.0016, "4号停车点"},
				{"100005", "将军车", 0.0030, 0.0020, "5号停车点"},
				{"100006", "将军车", -0.0025, -0.0005, "6号停车点"},
		};
		for (Object[] x : b) {
			Bike k = new Bike();
			k.id = (String) x[0];
			k.type = (String) x[1];
			k.lon = Math.round((CENTER_LON + (double) x[2]) * 1e6) / 1e6;
			k.lat = Math.round((CENTER_LAT + (double) x[3]) * 1e6) / 1e6;
			k.address = (String) x[4];
			k.chargeValue = k.type.equals("军士车") ? 1 : 2;
			bikes.put(k.id, k);
		}
		// 围栏：围住这些车的一个矩形，首尾相接
		fences.add("116.391,39.903;116.403,39.903;116.403,39.913;116.391,39.913;116.391,39.903");
		ads.add(new String[]{"新用户首骑优惠", "FF9800"});
		actives.add(new String[]{"骑行送优惠券", "4CAF50"});
		actives.add(new String[]{"邀请好友得信用分", "2196F3"});
	}

	private Account account(String phone) {
		Account a = accounts.get(phone);
		return a != null ? a : newAccount(phone);
	}

	/** 新账号：注册信用记录 100 分，送一张 5 元优惠券（30 天有效） */
	private Account newAccount(String phone) {
		Account a = new Account(phone);
		a.credits.add(credit(100, "1"));
		a.coupons.add(obj("EndTime", fmt(now() + 30L * 86_400_000, "yyyy-MM-dd'T'HH:mm:ss"), "Account", "5"));
		accounts.put(phone, a);
		return a;
	}

	private Map<String, Object> credit(int score, String type) {
		return obj("createtime", fmt(now(), DAY), "creditscore", String.valueOf(score), "credittype", type);
	}

	private static int creditScore(Account a) {
		return a.credits.stream().mapToInt(c -> Integer.parseInt((String) c.get("creditscore"))).sum();
	}

	private Map<String, Object> txn(Account a, String seqno, String biztype, double amount, String paytype, String status) {
		Map<String, Object> t = obj("seqno", seqno, "biztype", biztype, "payamount", plain(round2(amount)),
				"paydate", fmt(now(), DAY), "paytype", paytype, "paystatus", status);
		a.txns.add(0, t);
		return t;
	}

	// ================= HTTP =================

	private void handle(HttpExchange ex) throws IOException {
		Raw out;
		try {
			Req r = new Req(ex);
			synchronized (this) {
				expireBespeaks();
				out = route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = text(500, "text/plain", "server error");
		}
		ex.getResponseHeaders().set("Content-Type", out.type());
		ex.sendResponseHeaders(out.status(), out.body().length == 0 ? -1 : out.body().length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out.body());
		}
	}

	private Raw route(Req r) throws IOException {
		String p = r.path;
		if (p.startsWith("/api/")) {
			String ep = p.substring(5);
			String[] names = SIGNED.get(ep);
			String bad = names == null ? null : checkSign(r, names);
			if (bad != null) {
				// 验签失败：一个 JSON 字符串，里面是转义过的 JSON
				return text(200, "application/json", "\"" + json(obj("Code", "9999", "Message", bad)).replace("\"", "\\\"") + "\"");
			}
			Object reply = api(ep, r);
			if (reply instanceof Raw) return (Raw) reply;
			return reply == null ? text(404, "text/plain", "not found") : text(200, "application/json", json(reply));
		}
		if (p.equals("/AlipayPayNotify/AlipayCallback")) return text(200, "text/plain", alipayNotify(r, false));
		if (p.equals("/AlipayPayNotify/DepositAlipayNoticeHandle")) return text(200, "text/plain", alipayNotify(r, true));
		return page(r);
	}

	/** 按后台约定验签：签名参数（名字不区分大小写取值）+ ts + uid 排序拼接，加 Key 做 MD5 */
	private String checkSign(Req r, String[] names) {
		String sign = r.header("sign"), ts = r.header("ts");
		long t;
		try {
			t = Long.parseLong(ts.trim());
		} catch (RuntimeException e) {
			return "签名错误";
		}
		if (Math.abs(now() / 1000 - t) > 300) return "请求时间与服务器相差过大";
		Map<String, String> m = new TreeMap<>();
		for (String n : names) {
			boolean optional = n.startsWith("?");
			if (optional) n = n.substring(1);
			if (!optional || r.has(n)) m.put(n, r.get(n));
		}
		m.put("ts", ts.trim());
		m.put("uid", "110");
		StringJoiner j = new StringJoiner("&");
		m.forEach((k, v) -> j.add(k + "=" + v));
		return sign != null && md5(j + AppComm.Key).equalsIgnoreCase(sign.trim()) ? null : "签名错误";
	}

	private Object api(String ep, Req r) throws IOException {
		switch (ep) {
			// ---- 账号与登录 ----
			case "sms/SendSmsMsg":
				return sendSms(r.get("smssenduser"), r.get("smstype"));
			case "accounts/CheckVerifyCode": {
				String phone = r.get("mobiletel"), type = r.get("smstype");
				if (!useCode(phone, type, r.get("verifycode"))) return err("验证码错误或已过期");
				if (type.equals("1")) account(phone);   // 短信登录即注册
				return ok("验证码验证成功");
			}
			case "accounts/ResetPassword": {
				Account a = accounts.get(r.get("userid"));
				if (a == null) return err("该手机号未注册");
				a.password = r.get("password");
				return ok("密码重置成功");
			}
			case "accounts/ChangeMobileTel":
				return changeTel(r.get("oldmobiletel"), r.get("newmobiletel"), r.get("verifycode"));
			case "accounts/CheckRealName": {
				Account a = accounts.get(r.get("username"));
				String name = r.get("fullname").trim(), card = r.get("cardnumber").trim();
				if (a == null) return err("用户不存在，请重新登录");
				if (name.length() < 2) return err("请输入真实姓名");
				if (!card.matches("\\d{15}|\\d{17}[0-9Xx]")) return err("身份证号格式不正确");
				a.fullName = name;
				a.cardNumber = card.toUpperCase();
				return ok("实名认证成功");
			}
			case "accounts/GetUserInfo": {
				Account a = accounts.get(r.get("userid"));
				if (a == null) return err("用户不存在，请重新登录");
				return obj("UserId", a.phone, "Balance", round2(a.balance), "Deposit", round2(a.deposit),
						"Integral", creditScore(a), "CreditScore", creditScore(a),
						"CardNumber", a.cardNumber, "FullName", a.fullName);
			}
			case "JpushUser/InsertJpushUser":
			case "JpushUser/DeleteJpushUser": {
				Account a = accounts.get(r.get("UserId"));
				if (a == null) return err("用户不存在");
				boolean add = ep.endsWith("InsertJpushUser");
				if (add) a.jpush.add(r.get("JpushId"));
				else a.jpush.remove(r.get("JpushId"));
				return ok(add ? "推送绑定成功" : "推送解绑成功");
			}
			case "UploadFile/UploadImg": {
				Account a = accounts.get(r.get("UserId"));
				byte[] img = r.files.get("file");
				if (a == null) return err("用户不存在");
				if (img == null) return err("没有收到图片");
				a.avatar = img;
				a.avatarType = img.length > 1 && img[0] == (byte) 0x89 && img[1] == 'P' ? "image/png" : "image/jpeg";
				return ok("上传成功");
			}
			case "UploadFile/GetImg": {
				Account a = accounts.get(r.get("UserId"));
				if (a == null || a.avatar == null) return text(404, "text/plain", "no image");
				return new Raw(200, a.avatarType, a.avatar);
			}
			// ---- 计费与配置 ----
			case "accounts/GetFreightBasis":
				return obj("Code", pricing(), "Message", "不足一个计费时段按一个时段计费，费用从余额扣除");
			case "accounts/GetRulesDeposit":
				return obj("Code", DEPOSIT, "Message", "押金" + DEPOSIT + "元，可随时申请退还");
			case "accounts/GetFreightBasisDeviceNo": {
				Bike b = bikes.get(r.get("DeviceNo"));
				if (b == null) return err("车辆不存在");
				return obj("CarType", b.type, "ChargeTime", String.valueOf(b.chargeTime), "ChargeValue", plain(b.chargeValue));
			}
			// ---- 地图与围栏 ----
			case "GpsInfo/GetGpsInfo":
				return nearBikes(dbl(r.get("Longitude")), dbl(r.get("Latitude")));
			case "EleFence/GetEleFence": {
				List<Map<String, Object>> list = new ArrayList<>();
				for (String f : fences) list.add(obj("ElePoint", f));
				return rows(list, 1, list.size() + 1);
			}
			case "EleFence/CheckEleFencePoint": {
				double lat = dbl(r.get("Lat")), lon = dbl(r.get("Lng"));
				if (Double.isNaN(lat) || Double.isNaN(lon)) return err("坐标不正确");
				boolean in = fences.stream().anyMatch(f -> inPolygon(lon, lat, f));
				return in ? ok("车辆在电子围栏内") : obj("Code", "0002", "Message", "车辆不在电子围栏内，请停放到电子围栏内");
			}
			// ---- 预约 ----
			case "Bespeak/InsertBespeak":
				return insertBespeak(accounts.get(r.get("UserId")), bikes.get(r.get("EquipmentName")));
			case "Bespeak/QueryBespeakNow": {
				Bespeak k = activeBespeak(accounts.get(r.get("userId")));
				if (k == null) return noData("当前没有预约");
				return rows(List.of(obj("userid", k.user.phone, "deviceno", k.bike.id, "seqno", k.seqno,
						"bespeaktime", fmt(k.time, DAY), "gpsaddress", k.bike.address, "equipmentname", k.bike.id,
						"longitude", k.bike.lon, "latitude", k.bike.lat)), 1, 1);
			}
			case "Bespeak/UpdateBespeak": {
				Bespeak k = bespeaks.stream().filter(x -> x.state.equals("1") && x.seqno.equals(r.get("SeqNo")))
						.findFirst().orElse(null);
				if (k == null) return err("该车辆不在预约中");
				k.state = "3";
				k.bike.state = "free";
				return ok("取消预约成功");
			}
			case "locks/Sound": {
				Bike b = bikes.get(r.get("deviceNo"));
				if (b == null) return obj("Code", "0001", "Message", "车辆不存在");
				rings.add(b.id);
				return ok("响铃成功");
			}
			// ---- 骑行 ----
			case "locks/Onlock":
				return onLock(r);
			case "ridingrecord/QueryRidingInfoNow": {
				String uid = r.has("userid") ? r.get("userid") : String.valueOf(r.header("userid"));
				List<Map<String, Object>> list = new ArrayList<>();
				for (Ride x : ridesOf(accounts.get(uid))) {
					if (x.open()) list.add(obj("seqno", x.seqno, "status", x.status,
							"startpointtime", fmt(x.start, "yyyy-MM-dd'T'HH:mm:ss.SSS"), "createdate", fmt(x.start, DAY),
							"equipmentname", x.bike.id, "deviceno", x.bike.id, "userid", x.user.phone));
				}
				return list.isEmpty() ? noData("当前没有骑行中的车辆") : rows(list, 1, list.size());
			}
			case "ridingrecord/ModifyStopTime": {
				Ride x = rides.stream().filter(y -> y.open() && y.seqno.equals(r.get("SeqNo"))).findFirst().orElse(null);
				if (x == null) return err("订单不存在或已结束");
				boolean again = x.status.equals("3");
				x.status = "3";
				return ok(again ? "延长临时停车成功" : "临时停车成功，车辆为您保留60分钟，照常计费");
			}
			case "locks/Unlock": {
				Account a = accounts.get(r.get("userid"));
				Ride x = rides.stream().filter(y -> y.open() && (y.seqno.equals(r.get("seqNo"))
						|| y.user == a && y.bike.id.equals(r.get("deviceNo")))).findFirst().orElse(null);
				if (x == null) return err("没有进行中的骑行");
				endRide(x, now(), x.bike.address);
				return obj("Code", "0000", "Message", "关锁成功", "UserId", x.user.phone, "SeqNo", x.seqno, "PayAmount", x.pay);
			}
			case "locks/UploadAddress": {
				Bike b = bikes.get(r.get("deviceNo"));
				double lon = dbl(r.get("Lon")), lat = dbl(r.get("Lat"));
				if (b == null) return err("车辆不存在");
				if (Double.isNaN(lon) || Double.isNaN(lat)) return err("坐标不正确");
				b.lon = lon;
				b.lat = lat;
				Account a = accounts.get(r.get("UserId"));
				ridesOf(a).stream().filter(x -> !x.open() && x.bike == b).findFirst().ifPresent(x -> {
					x.endLon = lon;
					x.endLat = lat;
				});
				return ok("上传成功");
			}
			case "ridingrecord/SetOutstandingFee": {
				Account a = accounts.get(r.get("userid"));
				Ride x = ridesOf(a).stream().filter(Ride::open).findFirst().orElse(null);
				if (x == null) return err("没有进行中的骑行");
				if (a.claims.stream().anyMatch(c -> c.ride == x && c.isdeal.equals("0"))) return err("已提交过申请，请等待平台审核");
				Claim c = new Claim();
				c.ride = x;
				c.address = r.get("address");
				c.time = now();
				a.claims.add(0, c);
				return obj("Code", "0028", "Message", "提交成功，等待平台审核");
			}
			case "OutstandingFee/GetOutstandingFee": {
				Account a = accounts.get(r.get("userid"));
				List<Map<String, Object>> list = new ArrayList<>();
				if (a != null) for (Claim c : a.claims) {
					list.add(obj("isdeal", c.isdeal, "reason", c.reason, "qrcodenum", c.ride.bike.id,
							"address", c.address, "createtime", fmt(c.time, DAY)));
				}
				return paged(list, r, "暂无手动锁车记录");
			}
			case "locks/CheckLockStatus": {
				Account a = accounts.get(r.get("userid"));
				boolean riding = ridesOf(a).stream().anyMatch(x -> x.open() && x.bike.id.equals(r.get("deviceno")));
				boolean open = r.get("lockType").equals("201");
				if (open == riding) return obj("Code", "0037", "Message", open ? "开锁成功" : "关锁成功");
				return err(open ? "车辆尚未开锁" : "车辆尚未关锁");
			}
			// ---- 记录与钱包 ----
			case "ridingrecord/QueryRidingInfo":
				return rideRecords(r);
			case "ridingrecord/GetRidingGps": {
				// 按订单号查一次骑行：起终点坐标、时长、费用、车辆（行程详情页用）
				Ride x = rides.stream().filter(y -> y.seqno.equals(r.get("SeqNo"))).findFirst().orElse(null);
				return x == null ? err("订单不存在") : rideRow(x);
			}
			case "accounts/QueryConsumerInfo": {
				Account a = accounts.get(r.get("userid"));
				String q = r.get("querytype");
				List<Map<String, Object>> list = new ArrayList<>();
				if (a != null) for (Map<String, Object> t : a.txns) {
					Object bt = t.get("biztype");
					// querytype 5 列出提现类（3 余额提现、5 押金退还），其他值按 biztype 过滤
					if (q.isEmpty() || bt.equals(q) || q.equals("5") && bt.equals("3")) list.add(t);
				}
				return paged(list, r, "暂无交易记录");
			}
			case "Coupon/GetCouponInfo": {
				Account a = accounts.get(r.get("UserId"));
				List<Map<String, Object>> list = a == null ? new ArrayList<>() : a.coupons;
				return obj("Data", rows(list, r.num("Page", 1), r.num("Row", 10)));
			}
			case "Refund/RetreatDeposit": {
				Account a = accounts.get(r.get("UserId"));
				if (a == null) return obj("Success", false, "Message", "用户不存在");
				if (a.deposit <= 0) return obj("Success", false, "Code", "", "Message", "您没有可退的押金");
				Map<String, Object> pay = a.txns.stream().filter(t -> t.get("biztype").equals("4")).findFirst().orElse(null);
				return obj("Success", true, "Code", pay == null ? "" : pay.get("seqno"), "Message", "可以申请退还押金");
			}
			case "Refund/RefundDeposit": {
				Account a = accounts.get(r.get("UserId"));
				if (a == null || a.deposit <= 0) return obj("Code", "0001", "Message", "您没有可退的押金");
				Map<String, Object> pay = a.txns.stream().filter(t -> t.get("seqno").equals(r.get("PayId"))).findFirst().orElse(null);
				txn(a, next("P"), "5", a.deposit, pay == null ? "1" : (String) pay.get("paytype"), "已退款");
				a.deposit = 0;
				return ok("退押金申请已受理，押金将原路退回");
			}
			case "accounts/UserCash":
			case "accounts/DepositCash":
				return withdraw(r, ep.endsWith("DepositCash"));
			case "accounts/QueryUserCash": {
				Account a = accounts.get(r.get("userid"));
				return paged(a == null ? new ArrayList<>() : a.cashes, r, "暂无提现记录");
			}
			case "CreditScoreInfo/GetCreditInfo": {
				Account a = accounts.get(r.get("UserId"));
				return paged(a == null ? new ArrayList<>() : a.credits, r, "暂无信用记录");
			}
			case "InvitedUsers/GetInviterUsers": {
				Account a = accounts.get(r.get("UserId"));
				List<Map<String, Object>> list = new ArrayList<>();
				if (a != null) for (Account i : a.invitees) {
					list.add(obj("inviter", mask(i.phone), "isrealname", i.cardNumber.isEmpty() ? "0" : "1"));
				}
				return paged(list, r, "暂无邀请记录");
			}
			// ---- 反馈 ----
			case "UploadFile/SubmitUserFeedback": {
				Account a = accounts.get(r.get("UserId"));
				if (a == null) return err("请先登录");
				if (r.get("deviceNo").trim().isEmpty()) return err("请输入车辆编号");
				byte[] photo = r.files.get("file");
				String title = r.get("title");
				reports.add(fmt(now(), DAY) + " 用户" + a.phone + " 车辆" + r.get("deviceNo") + " 标题:" + title
						+ " 内容:" + r.get("content") + " 照片:" + (photo == null ? "无" : photo.length + "字节"));
				a.credits.add(0, credit(1, title.contains("违停") ? "3" : "4"));  // 举报违停 3、报修 4，各加 1 分
				return ok("提交成功，感谢您的反馈");
			}
			// ---- 内容 ----
			case "Advertisement/GetIsShow":
				return obj("Code", "0037", "Message", ads.isEmpty() ? "0" : "1");
			case "Advertisement/QueryHomeAdvertisePage": {
				List<Map<String, Object>> list = new ArrayList<>();
				for (int i = 0; i < ads.size(); i++) {
					list.add(obj("title", ads.get(i)[0], "image", base(r) + "ad/" + (i + 1) + ".png", "url", base(r) + "ad/" + (i + 1) + ".html"));
				}
				return rows(list, 1, list.size() + 1);
			}
			case "ActivePage/QueryActivePage": {
				List<Map<String, Object>> list = new ArrayList<>();
				for (int i = 0; i < actives.size(); i++) {
					list.add(obj("title", actives.get(i)[0], "url", base(r) + "active/" + (i + 1) + ".html",
							"homeimage", base(r) + "active/" + (i + 1) + ".png"));
				}
				return rows(list, r.num("page", 1), r.num("rows", 10));
			}
			default:
				return null;
		}
	}

	// ================= 各接口的实现 =================

	private Map<String, Object> sendSms(String phone, String type) {
		if (!phone.matches("1\\d{10}")) return err("手机号格式不正确");
		if (!type.matches("[127]")) return err("短信类型不正确");
		if (type.equals("2") && !accounts.containsKey(phone)) return err("该手机号未注册");
		if (type.equals("7") && accounts.containsKey(phone)) return err("该手机号已被使用");
		String code = String.valueOf(100000 + random.nextInt(900000));
		sms.put(phone + "/" + type, new String[]{code, String.valueOf(now() + SMS_MS)});
		System.out.println("[standin] 短信验证码 " + phone + " (smstype " + type + "): " + code);
		return ok("验证码发送成功");
	}

	/** 核对验证码，对了就作废（smsCode 仍能读到） */
	private boolean useCode(String phone, String type, String code) {
		String[] c = sms.get(phone + "/" + type);
		if (c == null || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < now()) return false;
		c[1] = "0";
		return true;
	}

	private Object changeTel(String old, String nw, String code) {
		Account a = accounts.get(old);
		if (a == null) return err("原手机号未注册");
		if (accounts.containsKey(nw)) return err("新手机号已被使用");
		if (!useCode(nw, "7", code)) return err("验证码错误或已过期");
		accounts.remove(old);
		a.phone = nw;
		accounts.put(nw, a);
		return ok("更换手机号成功");
	}

	private String pricing() {
		Map<String, String> byType = new LinkedHashMap<>();
		for (Bike b : bikes.values()) byType.putIfAbsent(b.type, b.type + "每" + b.chargeTime + "分钟" + plain(b.chargeValue) + "元");
		return String.join("，", byType.values());
	}

	private Object nearBikes(double lon, double lat) {
		if (Double.isNaN(lon) || Double.isNaN(lat)) return err("坐标不正确");
		List<Bike> near = new ArrayList<>();
		for (Bike b : bikes.values()) if (b.state.equals("free") && distance(lon, lat, b.lon, b.lat) <= RADIUS_M) near.add(b);
		if (near.isEmpty()) return noData("附近暂无可用车辆");
		near.sort(Comparator.comparingDouble(b -> distance(lon, lat, b.lon, b.lat)));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Bike b : near) {
			list.add(obj("qrcodenum", b.id, "longitude", plain(b.lon), "latitude", plain(b.lat), "gpsaddress", b.address, "cartype", b.type));
		}
		return rows(list, 1, list.size());
	}

	/** 大圆距离（米） */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** 点是否在 "lon,lat;lon,lat;…" 多边形内（射线法） */
	static boolean inPolygon(double lon, double lat, String poly) {
		String[] pts = poly.split(";");
		boolean in = false;
		for (int i = 0, j = pts.length - 1; i < pts.length; j = i++) {
			String[] a = pts[i].split(","), b = pts[j].split(",");
			double xi = dbl(a[0]), yi = dbl(a[1]), xj = dbl(b[0]), yj = dbl(b[1]);
			if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
		}
		return in;
	}

	private Object insertBespeak(Account a, Bike b) {
		if (a == null) return err("请先登录");
		if (activeBespeak(a) != null) return err("您已有预约中的车辆");
		if (ridesOf(a).stream().anyMatch(Ride::open)) return err("您正在用车，不能预约");
		if (b == null) return err("车辆不存在");
		if (!b.state.equals("free")) return err("该车辆已被预约或正在使用");
		Bespeak k = new Bespeak();
		k.seqno = next("B");
		k.user = a;
		k.bike = b;
		k.time = now();
		bespeaks.add(k);
		b.state = "reserved";
		return obj("Code", "0000", "Message", "预约成功", "Data", List.of(obj("UserId", a.phone, "EquipmentName", b.id,
				"GpsAddress", b.address, "SeqNo", k.seqno, "Longitude", b.lon, "Latitude", b.lat, "DeviceNo", b.id,
				"BespeakTime", fmt(k.time, DAY))));
	}

	private Bespeak activeBespeak(Account a) {
		return bespeaks.stream().filter(k -> k.user == a && k.state.equals("1")).findFirst().orElse(null);
	}

	/** 预约超过 15 分钟即过期，车恢复空闲 */
	private void expireBespeaks() {
		for (Bespeak k : bespeaks) {
			if (k.state.equals("1") && now() - k.time >= BESPEAK_MS) {
				k.state = "4";
				k.bike.state = "free";
			}
		}
	}

	private Object onLock(Req r) {
		Account a = accounts.get(r.get("userid"));
		if (a == null) return err("用户不存在，请重新登录");
		if (a.cardNumber.isEmpty()) return err("请先完成实名认证");
		if (a.deposit <= 0) return err("请先缴纳押金");
		if (a.balance <= 0) return obj("Code", "0032", "Message", "余额不足，请先充值", "Balance", round2(a.balance));
		if (ridesOf(a).stream().anyMatch(Ride::open)) return err("您有未结束的骑行");
		Bike b = bikes.get(r.get("deviceno"));
		if (b == null) return err("车辆不存在，请核对车辆编号");
		Bespeak k = activeBespeak(a);
		if (b.state.equals("riding")) return err("该车辆正在使用中");
		if (b.state.equals("reserved") && (k == null || k.bike != b)) return err("该车辆已被他人预约");
		if (k != null) {
			k.state = k.bike == b ? "5" : "3";
			k.bike.state = "free";
		}
		double lon = dbl(r.get("Lon")), lat = dbl(r.get("Lat"));
		Ride x = new Ride();
		x.seqno = next("T");
		x.user = a;
		x.bike = b;
		x.start = now();
		x.startLon = Double.isNaN(lon) ? b.lon : lon;
		x.startLat = Double.isNaN(lat) ? b.lat : lat;
		x.startAddr = b.address;
		rides.add(0, x);
		b.state = "riding";
		return obj("Code", "0037", "Message", "开锁成功");
	}

	private List<Ride> ridesOf(Account a) {
		List<Ride> list = new ArrayList<>();
		if (a != null) for (Ride x : rides) if (x.user == a) list.add(x);
		return list;
	}

	/** 结束骑行：按车的 ChargeTime/ChargeValue 计费 ⌈分钟/ChargeTime⌉·ChargeValue（至少一个单位），从余额扣 */
	private void endRide(Ride x, long end, String endAddr) {
		Bike b = x.bike;
		long minutes = Math.max(1, (end - x.start + 59_999) / 60_000);
		long units = Math.max(1, (minutes + b.chargeTime - 1) / b.chargeTime);
		x.pay = round2(units * b.chargeValue);
		x.end = end;
		x.status = "2";
		x.endLon = b.lon;
		x.endLat = b.lat;
		x.endAddr = endAddr;
		x.user.balance = round2(x.user.balance - x.pay);
		txn(x.user, next("P"), "2", x.pay, "3", "支付成功");
		b.state = "free";
	}

	private Object rideRecords(Req r) {
		Account a = accounts.get(r.get("userid"));
		String q = r.get("querytype");
		long since = q.equals("7") ? now() - 7 * 86_400_000L : q.equals("30") ? now() - 30 * 86_400_000L : 0;
		List<Map<String, Object>> list = new ArrayList<>();
		for (Ride x : ridesOf(a)) {
			if (x.start < since) continue;
			list.add(rideRow(x));
		}
		return paged(list, r, "暂无骑行记录");
	}

	/** 一条骑行记录；骑行中的终点、结束时间为 JSON null */
	private Map<String, Object> rideRow(Ride x) {
		boolean open = x.open();
		long minutes = Math.max(1, ((open ? now() : x.end) - x.start + 59_999) / 60_000);
		return obj("seqno", x.seqno, "equipmentname", x.bike.id, "deviceno", x.bike.id,
				"usedtime", minutes + "分钟", "createdate", fmt(x.start, DAY),
				"startpoint", x.startAddr, "endpoint", open ? null : x.endAddr,
				"endpointtime", open ? null : fmt(x.end, DAY), "payamount", plain(x.pay),
				"startlong", x.startLon, "startlat", x.startLat,
				"endlong", open ? null : x.endLon, "endlat", open ? null : x.endLat);
	}

	private Object withdraw(Req r, boolean deposit) {
		Account a = accounts.get(r.get("userid"));
		double m = round2(dbl(r.get("cashmoney")));
		if (a == null) return err("用户不存在，请重新登录");
		if (!(m > 0)) return err("提现金额不正确");
		if (r.get("bankcardnumber").isEmpty()) return err("银行卡号不能为空");
		if (m > (deposit ? a.deposit : a.balance)) return err(deposit ? "押金不足" : "余额不足");
		String no = next("W");
		if (deposit) a.deposit = round2(a.deposit - m);
		else a.balance = round2(a.balance - m);
		a.cashes.add(0, obj("seqno", no, "bankcardnumber", r.get("bankcardnumber"), "bankname", r.get("bankname"),
				"bankaccount", r.get("bankaccount"), "bankaccountname", r.get("bankaccountname"),
				"cashmoney", plain(m), "cashdatetime", fmt(now(), DAY)));
		txn(a, no, deposit ? "5" : "3", m, "3", "已提交");
		return deposit ? obj("Code", "0000", "Message", "押金提现申请已提交", "userDepositTotal", a.deposit)
				: obj("Code", "0000", "Message", "提现申请已提交", "userTotal", a.balance);
	}

	/** 支付宝异步通知：按 out_trade_no 只入账一次，body 是用户手机号 */
	private String alipayNotify(Req r, boolean deposit) {
		Account a = accounts.get(r.get("body"));
		double m = round2(dbl(r.get("total_amount")));
		String no = r.get("out_trade_no");
		if (a == null || !(m > 0) || no.isEmpty() || !r.get("trade_status").equals("TRADE_SUCCESS")) return "fail";
		if (paidOrders.add(no)) {
			if (deposit) a.deposit = round2(a.deposit + m);
			else a.balance = round2(a.balance + m);
			txn(a, no, deposit ? "4" : "1", m, "1", "支付成功");
		}
		return "success";
	}

	// ================= 页面（H5、广告、活动、协议） =================

	private Raw page(Req r) throws IOException {
		String p = r.path;
		if (p.matches("/(ad|active)/\\d+\\.(html|png)")) {
			List<String[]> src = p.startsWith("/ad/") ? ads : actives;
			int i = Integer.parseInt(p.replaceAll("\\D", "")) - 1;
			if (i < 0 || i >= src.size()) return text(404, "text/plain", "not found");
			if (p.endsWith(".png")) return new Raw(200, "image/png", png(src.get(i)[1]));
			return htmlPage(src.get(i)[0], "<img src=\"" + (i + 1) + ".png\" style=\"width:100%\"><p>" + html(src.get(i)[0]) + "，详情请见App。</p>");
		}
		switch (p) {
			case "/UserProtocol.html":
			case "/UserAgree.html":
				return htmlPage("用户协议", "<p>1. 用户以手机号登录，需实名认证并缴纳押金后方可用车。</p>"
						+ "<p>2. 用车按车型计费：" + html(pricing()) + "，费用从余额扣除。</p>"
						+ "<p>3. 请将车辆停放在电子围栏内，文明用车。</p>");
			case "/userchange.html":
				return htmlPage("充值协议", "<p>充值金额存入账户余额，仅用于支付骑行费用，余额可申请提现。</p>");
			case "/9M_guanyu.html":
				return htmlPage("用车规则", "<p>计费：" + html(pricing()) + "，不足一个时段按一个时段计。</p>"
						+ "<p>押金：" + DEPOSIT + "元，可随时退还。</p><p>预约：每次保留15分钟。</p>");
			case "/9M_login.html":
				return invitePage(r);
			case "/index.php":
				return htmlPage("意见反馈", "<p>反馈手机号：" + html(r.get("tel")) + "</p><p>请在App中“举报/报修”提交具体问题。</p>");
			default:
				return text(404, "text/plain", "not found");
		}
	}

	/** 分享出去的邀请页：被邀请人填手机号取验证码，再填验证码注册，邀请记录和信用分记给邀请人 */
	private Raw invitePage(Req r) {
		String inviter = r.get("UserTel"), phone = r.get("phone").trim(), code = r.get("code").trim(), msg = "";
		if (!phone.isEmpty() && code.isEmpty()) {
			msg = (String) sendSms(phone, "1").get("Message");
		} else if (!phone.isEmpty()) {
			if (accounts.containsKey(phone)) {
				msg = "该手机号已注册，请直接在App登录";
			} else if (!useCode(phone, "1", code)) {
				msg = "验证码错误或已过期";
			} else {
				Account a = newAccount(phone), inv = accounts.get(inviter);
				if (inv != null) {
					inv.invitees.add(0, a);
					inv.credits.add(0, credit(5, "2"));
				}
				msg = "注册成功，请在App中用此手机号登录";
			}
		}
		return htmlPage("邀请注册", "<p>好友" + html(mask(inviter)) + "邀请您一起骑行</p><p>" + html(msg) + "</p>"
				+ "<form method=\"get\"><input type=\"hidden\" name=\"UserTel\" value=\"" + html(inviter) + "\">"
				+ "<p>手机号 <input name=\"phone\" value=\"" + html(phone) + "\"></p>"
				+ "<p>验证码 <input name=\"code\">（留空则发送验证码）</p><p><button>提交</button></p></form>");
	}

	private static Raw htmlPage(String title, String body) {
		return text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title)
				+ "</title></head><body><h2>" + html(title) + "</h2>" + body + "</body></html>");
	}

	/** 纯色 PNG 图（广告、活动的图片） */
	private static byte[] png(String rgb) throws IOException {
		BufferedImage img = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
		int c = Integer.parseInt(rgb, 16);
		for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, c);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ================= 小工具 =================

	private static Map<String, Object> ok(String msg) {
		return obj("Code", "0000", "Message", msg);
	}

	private static Map<String, Object> err(String msg) {
		return obj("Code", "0001", "Message", msg);
	}

	private static Map<String, Object> noData(String msg) {
		return obj("Code", "0030", "Message", msg);
	}

	/** 按 rows/page（从 1 开始）分页，每项带 rownum；没有数据回 0030 */
	private static Object paged(List<Map<String, Object>> all, Req r, String none) {
		List<Map<String, Object>> list = rows(all, r.num("page", 1), r.num("rows", 10));
		return list.isEmpty() ? noData(none) : list;
	}

	private static List<Map<String, Object>> rows(List<Map<String, Object>> all, int page, int rows) {
		List<Map<String, Object>> out = new ArrayList<>();
		long from = (long) (page - 1) * rows;
		for (long i = from; i < Math.min(all.size(), from + rows); i++) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("rownum", i + 1);
			m.putAll(all.get((int) i));
			out.add(m);
		}
		return out;
	}

	private String base(Req r) {
		return "http://" + (r.host != null ? r.host : "127.0.0.1:" + getPort()) + "/";
	}

	private static String mask(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	private String next(String prefix) {
		return prefix + (++seq);
	}

	private static long now() {
		return System.currentTimeMillis();
	}
}
