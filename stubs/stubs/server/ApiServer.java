// Stands in for the app's HTTP API server (the *.karaoke.example hosts): in memory, on 127.0.0.1.
// It answers the contract written at the top of com.garretra.kshare.API.JSGAPI: the form field
// (or query parameter) "action" picks the operation, the answer is {"errno":-1000,"result":{..}}
// or {"errno":n,"msg":".."}, and links (pictures, audio, lyrics) get the file itself.
//
// It keeps accounts (password, phone with SMS code and captcha, third-party logins), follows and
// blacklists, posts with replies, forwards, likes and favorites, uploaded recordings, a small
// accompaniment catalogue, rooms with admins and white lists, families, gifts and coins, and
// recharge orders. Start it, then point the app at it:
// System.setProperty("kshare.api", server.getBaseUrl()). With setSocketServer the room
// socket stand-in is told about rooms and asked who is in them.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
	private static final int OK = -1000;
	private static final int SLICE = 64 * 1024;

	private final int mPort;
	private HttpServer mServer;
	private RoomSocketServer mSockets;
	private SnapshotServer mSnapshots;
	private final Map<String, Handler> mActions = new HashMap<>();
	private final Random mRandom = new Random();
	private int mNextId = 100;

	private final Map<String, JSONObject> mUsers = new LinkedHashMap<>();
	private final Map<String, String> mPasswords = new HashMap<>(); // uid -> md5(password)
	private final Map<String, String> mTokens = new HashMap<>(); // token -> uid
	private final Set<String> mCaptchaNeeded = new HashSet<>(); // tokens
	private final Map<String, LinkedList<Long>> mPostTimes = new HashMap<>();
	private final Map<String, Set<String>> mFollows = new HashMap<>();
	private final Map<String, Set<String>> mBlacks = new HashMap<>();
	private final Map<String, String> mThird = new HashMap<>(); // "type:openid" -> uid
	private final Map<String, int[]> mNotify = new HashMap<>(); // uid -> fans, at, reply, gift, clubapply
	private final Map<String, String> mCaptchas = new HashMap<>(); // device -> code
	private String mLastCaptcha;
	private final Map<String, String[]> mSms = new HashMap<>(); // phone -> code, sid, verified
	private final List<JSONObject> mWeibos = new ArrayList<>();
	private final Map<String, Set<String>> mFavorites = new HashMap<>(); // uid -> tids
	private final Map<String, Set<String>> mLikes = new HashMap<>(); // tid -> uids
	private final Map<String, JSONObject> mSongs = new LinkedHashMap<>(); // bzid -> accompaniment
	private final Map<String, JSONObject> mFanchangs = new HashMap<>(); // fcid -> recording
	private final Map<String, byte[]> mFiles = new HashMap<>();
	private final Map<String, Upload> mUploads = new HashMap<>();
	private final Map<String, JSONObject> mRooms = new LinkedHashMap<>();
	private final Map<String, Set<String>> mWhites = new HashMap<>(); // rid -> uids
	private final Map<String, Map<String, Long>> mKicks = new HashMap<>(); // rid -> uid -> until
	private final Map<String, JSONObject> mClubs = new LinkedHashMap<>();
	private final Map<String, Set<String>> mMembers = new HashMap<>();
	private final Map<String, Set<String>> mApplies = new HashMap<>();
	private final List<JSONObject> mGiftTypes = new ArrayList<>();
	private final List<JSONObject> mGifts = new ArrayList<>(); // gifts given, oldest first
	private final Map<String, JSONObject> mOrders = new LinkedHashMap<>();
	private final List<JSONObject> mLogs = new ArrayList<>();
	private final String mSuggestionTid;
	private final List<JSONObject> mPlayerReleases = new ArrayList<>(); // the video player's versions, oldest first
	private final List<JSONObject> mAppReleases = new ArrayList<>(); // the karaoke client's versions, oldest first
	private final List<String> mCrashReports = new ArrayList<>(); // crash reports the video player sent
	private final Map<String, JSONObject> mMenus = new HashMap<>(); // the sing tab's menus: action, or "datatype:keywords" of the entry
	private volatile int mLineSpeed; // bytes a second that files go out at (0: at once)

	private interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A file answer. */
	private static class Blob {
		final byte[] data;
		final String type;

		Blob(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	private static class Upload {
		String uid;
		JSONObject meta;
		long size;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
	}

	private static class Fail extends RuntimeException {
		final int errno;
		final JSONObject result;

		Fail(int errno, String msg, JSONObject result) {
			super(msg);
			this.errno = errno;
			this.result = result;
		}

		Fail(int errno, String msg) {
			this(errno, msg, null);
		}
	}

	private class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String uid;

		String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}

		int num(String name, int def) {
			try {
				return Integer.parseInt(p.get(name));
			} catch (Exception e) {
				return def;
			}
		}

		String me() {
			if (uid == null) {
				throw new Fail(23, "请先登录");
			}
			return uid;
		}

		/** The session's uid, "" (nobody) for a visitor: lists of "mine" are then empty. */
		String mine() {
			return uid == null ? "" : uid;
		}

		/** The given uid, or the session's when none is given. */
		String uidOr(String name) {
			String v = get(name);
			return v.isEmpty() || "0".equals(v) || "-1".equals(v) ? mine() : v;
		}
	}

	/**
	 * port 0 takes any free port; getPort tells which after start.
	 */
	public ApiServer(int port) {
		mPort = port;
		routes();
		String[][] songs = { { "月亮代表我的心", "邓丽君", "yueliangdaibiaowodexin", "female" },
				{ "甜蜜蜜", "邓丽君", "tianmimi", "female" }, { "朋友", "周华健", "pengyou", "male" },
				{ "后来", "刘若英", "houlai", "female" }, { "童年", "罗大佑", "tongnian", "male" } };
		for (String[] s : songs) {
			addSong(s[0], s[1], s[2], s[3], 1);
		}
		menu("category_square", "square", "点歌", "5", "热门伴奏", "/rank/banzou", "", "1", "歌手索引", "/singers?category=", "",
				"10", "歌手分类", "/menu?of=", "singer", "18", "本地歌曲", "", "", "2", "人气歌手", "/rank/user", "", "4", "热门作品",
				"/rank/weibo", "");
		menu("category_toplist", "square_top", "排行榜", "5", "热门伴奏", "/rank/banzou", "", "2", "人气歌手", "/rank/user", "",
				"4", "热门作品", "/rank/weibo", "");
		menu("10:singer", "square_item", "歌手分类", "1", "男歌手", "/singers?category=", "male", "1", "女歌手",
				"/singers?category=", "female");
		String[][] gifts = { { "鲜花", "0" }, { "荧光棒", "10" }, { "掌声", "20" }, { "香吻", "50" }, { "飞机", "1000" } };
		for (String[] g : gifts) {
			mGiftTypes.add(j("gid", id(), "name", g[0], "price", g[1], "filetype", "png", "playtime", 3000,
					"stock", "-1", "ifprecious", Integer.parseInt(g[1]) >= 1000 ? 1 : 0));
		}
		JSONObject staff = newUser("support", null, "爱唱客服");
		mSuggestionTid = post(staff.optString("uid"), "first", "意见反馈：有问题请在这里留言", null, "", "").optString("tid");
	}

	public synchronized void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", mPort), 0);
		mServer.createContext("/", this::serve);
		mServer.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ApiServer");
			t.setDaemon(true);
			return t;
		}));
		mServer.start();
	}

	public synchronized void stop() {
		mServer.stop(0);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** The value for the "kshare.api" property. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The snapshot stand-in: the URL config hands out its address as url_snapshot. */
	public synchronized void setSnapshotServer(SnapshotServer snapshots) {
		mSnapshots = snapshots;
	}

	/**
	 * The room socket stand-in: its address is handed out by live_server / live_server_hall, and
	 * it is asked who is in a room and told of gifts.
	 */
	public synchronized void setSocketServer(RoomSocketServer sockets) {
		mSockets = sockets;
		sockets.setRooms(rid -> {
			synchronized (ApiServer.this) {
				return mRooms.containsKey(rid) ? put(room(rid, null), "password", mRooms.get(rid).optString("password"))
						: null;
			}
		});
		sockets.setSongs(bzid -> {
			synchronized (ApiServer.this) {
				JSONObject s = mSongs.get(bzid);
				// An accompaniment is 8 kHz 16-bit mono WAV: 16 bytes a millisecond after a 44-byte header.
				return s == null ? null : j("bzid", bzid, "name", s.optString("name"), "singer", s.optString("singer"),
						"bztime", (s.optInt("size") - 44) / 16);
			}
		});
	}

	/** Creates an account that logs in with this name and password; returns its uid. */
	public synchronized String addUser(String username, String password, String nickname) {
		return newUser(username, md5(password), nickname).optString("uid");
	}

	/** The SMS code last "sent" to the phone, as its owner would read it. */
	public synchronized String smsCode(String phone) {
		String[] sms = mSms.get(phone);
		return sms == null ? null : sms[0];
	}

	/** The text of the captcha picture handed out last. */
	public synchronized String lastCaptcha() {
		return mLastCaptcha;
	}

	/** A recording of the named accompaniment that the user sang and posted (as song_upload does); its tid. */
	public synchronized String postSong(String uid, String songName, String content) {
		for (JSONObject s : mSongs.values()) {
			if (s.optString("name").equals(songName)) {
				String fcid = id();
				byte[] audio = mFiles.get("bz" + s.optString("bzid"));
				mFiles.put("fc" + fcid, audio);
				mFanchangs.put(fcid, j("fcid", fcid, "uid", uid, "bzid", s.optString("bzid"), "name", songName,
						"singer", s.optString("singer"), "media", "a", "size", audio.length));
				return post(uid, "first", content, null, s.optString("bzid"), fcid).optString("tid");
			}
		}
		return null;
	}

	/**
	 * The reports received (report_server), oldest first: each the form the app sent (the reported
	 * "uid" or "rid"), with the reporter's uid as "from".
	 */
	public synchronized List<JSONObject> reports() {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject log : mLogs) {
			if ("report_server".equals(log.optString("action"))) {
				list.add(log);
			}
		}
		return list;
	}

	/** The payment provider's notice that an order is paid: the coins go to the buyer. */
	public synchronized void payOrder(String orderId) {
		JSONObject order = mOrders.get(orderId);
		if (order != null && order.optInt("status") != 2) {
			put(order, "status", 2);
			JSONObject user = mUsers.get(order.optString("uid"));
			put(user, "balance", user.optInt("balance") + order.optInt("amount"));
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		int speed = 0;
		try {
			Req r = new Req();
			for (NameValuePair v : URLEncodedUtils.parse(ex.getRequestURI(), StandardCharsets.UTF_8)) {
				r.p.put(v.getName(), v.getValue());
			}
			readBody(ex, r);
			String path = ex.getRequestURI().getPath();
			Object answer;
			// The room socket stand-in's lock first: its calls into this server come with it held.
			synchronized (mSockets != null ? mSockets : this) {
				synchronized (this) {
					String token = r.p.get("token");
					if (token != null) {
						r.uid = mTokens.get(token);
					} else if (r.p.containsKey("username")) {
						r.uid = login(r.get("username"), r.get("password"));
					}
					if (path.startsWith("/face/") || path.endsWith("/getface.php")) {
						answer = face(path.startsWith("/face/") ? path.substring(6) : r.get("uid"));
					} else if (path.endsWith("/update.php")) {
						answer = playerUpdate(r.num("vercode", 0));
					} else if (path.endsWith("/waphelp.php")) {
						String[] help = HELP.getOrDefault(r.get("aid"), HELP.get(""));
						answer = page(help[0], help[1]);
					} else if (path.endsWith("/level/detail.php") && "roomdetail".equals(r.get("cmd"))) {
						JSONObject room = mRooms.containsKey(r.get("rid")) ? room(r.get("rid"), null) : null;
						answer = room == null ? null : page(room.optString("name"), "Room ID " + room.optString("rid")
								+ ", owner " + room.optJSONObject("owner").optString("nickname") + ", "
								+ room.optInt("usercount") + " in the room now");
					} else if (path.endsWith("/level/detail.php")) {
						JSONObject u = mUsers.get(r.get("uid"));
						answer = u == null ? null : page("My level", "Level " + u.optInt("level") + ": " + u.optString("levelname"));
					} else if (path.endsWith("/crash.php")) {
						mCrashReports.add(r.get("report"));
						answer = j();
					} else if (path.startsWith("/file/")) {
						byte[] data = mFiles.get(path.substring(6));
						answer = data == null ? null : new Blob(data, fileType(data));
						JSONObject song = path.startsWith("/file/bz") ? mSongs.get(path.substring(8)) : null;
						if (song != null && rangeStart(ex) == 0) { // a download from the start, not a resumed one
							put(song, "downloads", song.optInt("downloads") + 1);
						}
					} else {
						Handler h = mActions.get(r.get("action"));
						if (h == null) {
							answer = null;
						} else {
							try {
								answer = j("errno", OK, "result", h.handle(r));
							} catch (Fail f) {
								answer = j("errno", f.errno, "msg", f.getMessage(), "result", f.result);
							}
						}
					}
					if (answer instanceof JSONObject && ((JSONObject) answer).opt("result") instanceof Blob) {
						answer = ((JSONObject) answer).opt("result");
					}
				}
			}
			if (answer == null) {
				status = 404;
				out = "{}".getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof Blob) {
				out = ((Blob) answer).data;
				type = ((Blob) answer).type;
				speed = mLineSpeed;
				int from = rangeStart(ex);
				if (from > 0 && from <= out.length) { // the rest from there
					status = 206;
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (out.length - 1) + "/" + out.length);
					out = java.util.Arrays.copyOfRange(out, from, out.length);
				}
			} else {
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = j("errno", 530, "msg", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			// At the line speed set, a tenth of a second's worth at a time.
			int step = Math.max(1, speed > 0 ? speed / 10 : out.length);
			for (int at = 0; at < out.length; at += step) {
				os.write(out, at, Math.min(step, out.length - at));
				if (speed > 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}
	}

	/** N of the header "Range: bytes=N-" (a resumed download asks for the rest from N), else 0. */
	private static int rangeStart(HttpExchange ex) {
		String range = ex.getRequestHeaders().getFirst("Range");
		return range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
	}

	/** The help pages by "aid" (none: the terms of use): title and text. */
	private static final Map<String, String[]> HELP = Map.of(
			"", new String[] { "Terms of use", "Sing, post and chat kindly: recordings and words that hurt others are removed." },
			"22", new String[] { "Help", "Log in with your user name and password, or register with your phone number." },
			"23", new String[] { "Change phone number",
					"Send your user name and both numbers to support, who move the account to the new one." });

	/** A plain web page: the title, and a short text under it. */
	private static Blob page(String title, String text) {
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + text + "</p></body></html>";
		return new Blob(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	/**
	 * Adds the form fields; a parameter already in the query (as from a square item's link) wins.
	 */
	/** The user's uploaded face, else a picture of the uid ("sys" for the system's). */
	private Blob face(String uid) {
		JSONObject u = mUsers.get(uid);
		byte[] data = u == null || !u.has("face") ? null : mFiles.get(u.optString("face").substring(6));
		return data != null ? new Blob(data, fileType(data)) : new Blob(picture(uid.replaceAll("\\D", ""), 8), "image/png");
	}

	private static void readBody(HttpExchange ex, Req r) throws IOException {
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || body.length == 0) {
			return;
		}
		if (!type.startsWith("multipart/")) {
			for (NameValuePair v : URLEncodedUtils.parse(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8)) {
				r.p.putIfAbsent(v.getName(), v.getValue());
			}
			return;
		}
		byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				r.files.put(name, data);
			} else {
				r.p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int k = 0; k < what.length; k++) {
				if (data[i + k] != what[k]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String fileType(byte[] data) {
		if (data.length > 4 && data[0] == (byte) 0x89 && data[1] == 'P') {
			return "image/png";
		}
		if (data.length > 4 && data[0] == 'R' && data[1] == 'I') {
			return "audio/wav";
		}
		if (data.length > 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	// ------------------------------------------------------------------ helpers

	private static JSONObject j(Object... keyValues) {
		return put(new JSONObject(), keyValues);
	}

	private static JSONObject put(JSONObject o, Object... keyValues) {
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				o.putOpt((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONArray array(List<?> items) {
		JSONArray a = new JSONArray();
		for (Object o : items) {
			a.put(o);
		}
		return a;
	}

	private String id() {
		return String.valueOf(mNextId++);
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Publishes a version of the video player on its update server (update.player.example); the apk is served
	 * as a file, with its md5.
	 */
	public synchronized void addPlayerRelease(int verCode, String verName, String description, byte[] apk) {
		String md5;
		try {
			md5 = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		mPlayerReleases.add(j("verCode", verCode, "verName", verName, "description", description, "md5", md5,
				"url", getBaseUrl() + file(apk)));
	}

	/** Publishes a version of the karaoke client: its update check then offers it to older ones. */
	public synchronized void addAppRelease(int versionCode, String version, String changelog, byte[] apk) {
		mAppReleases.add(j("version", version, "version_code", "" + versionCode, "changelog", changelog, "url",
				getBaseUrl() + file(apk)));
	}

	/** Takes the karaoke client's published versions off the update server again. */
	public synchronized void withdrawAppReleases() {
		mAppReleases.clear();
	}

	/** A file put on the server as a web site hosts it (a video to play by URL); its URL. */
	public synchronized String addFile(byte[] data) {
		return getBaseUrl() + file(data);
	}

	/** An accompaniment put in the catalogue, as its editors do: a tone of this many seconds; its bzid. */
	public synchronized String addSong(String name, String singer, String pinyin, String category, int seconds) {
		String bzid = id();
		byte[] audio = tone(220 + 40 * mSongs.size(), seconds);
		mFiles.put("bz" + bzid, audio);
		mSongs.put(bzid, j("bzid", bzid, "name", name, "singer", singer, "pinyin", pinyin, "category", category,
				"size", audio.length, "media", "a"));
		return bzid;
	}

	/** The file an accompaniment's link gives. */
	public synchronized byte[] songFile(String bzid) {
		return mFiles.get("bz" + bzid);
	}

	/** Files go out at this many bytes a second from now on, as over a slow network; 0: at once. */
	public synchronized void setLineSpeed(int bytesPerSecond) {
		mLineSpeed = bytesPerSecond;
	}

	/** A menu of the sing tab: its entries as datatype, title, link on this server ("": none), keywords. */
	private void menu(String key, String viewType, String title, String... entries) {
		JSONArray items = new JSONArray();
		for (int i = 0; i < entries.length; i += 4) {
			items.put(j("datatype", entries[i], "title", entries[i + 1], "url", entries[i + 2], "keywords", entries[i + 3]));
		}
		mMenus.put(key, j("type", viewType, "title", title, "view_type", viewType, "items", items));
	}

	/** The crash reports the video player has sent. */
	public synchronized List<String> playerCrashReports() {
		return new ArrayList<>(mCrashReports);
	}

	/** The update check: the newest player version if it is newer than the asker's version code, else {}. */
	private JSONObject playerUpdate(int verCode) {
		JSONObject last = mPlayerReleases.isEmpty() ? null : mPlayerReleases.get(mPlayerReleases.size() - 1);
		return last != null && last.optInt("verCode") > verCode ? last : j();
	}

	private static Set<String> set(Map<String, Set<String>> map, String key) {
		return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
	}

	/** One page of the list: {"items", "total", "page", "page_count"}. */
	private static JSONObject page(Req r, List<?> all) {
		int limit = Math.max(1, r.num("limit", 20));
		int page = Math.max(1, r.num("page", 1));
		int from = Math.min(all.size(), (page - 1) * limit);
		return j("items", array(all.subList(from, Math.min(all.size(), from + limit))), "total", all.size(),
				"page", page, "page_count", Math.max(1, (all.size() + limit - 1) / limit));
	}

	private String file(byte[] data) {
		String id = "f" + id();
		mFiles.put(id, data);
		return "/file/" + id;
	}

	private byte[] upload(Req r) {
		byte[] data = r.files.get("file");
		if (data == null || data.length == 0) {
			throw new Fail(2, "没有收到文件");
		}
		return data;
	}

	private void notify(String uid, int which) {
		mNotify.computeIfAbsent(uid, k -> new int[5])[which]++;
	}

	// ------------------------------------------------------------------ users

	private JSONObject newUser(String username, String passwordMd5, String nickname) {
		String uid = id();
		JSONObject u = j("uid", uid, "username", username, "nickname", nickname, "gender", 0, "signature", "",
				"birthday", "", "single", 0, "level", 1, "levelname", "新手", "balance", 0, "phone", "",
				"homeimage", "");
		mUsers.put(uid, u);
		if (passwordMd5 != null) {
			mPasswords.put(uid, passwordMd5);
		}
		return u;
	}

	private String uidByName(String username) {
		for (JSONObject u : mUsers.values()) {
			if (u.optString("username").equals(username)) {
				return u.optString("uid");
			}
		}
		return null;
	}

	/** The app sends md5(name + md5(password)); null when they do not match. */
	private String login(String username, String password) {
		String uid = uidByName(username);
		String stored = uid == null ? null : mPasswords.get(uid);
		return stored != null && md5(username + stored).equals(password) ? uid : null;
	}

	private JSONObject user(String uid) {
		JSONObject u = mUsers.get(uid);
		if (u == null) {
			throw new Fail(505, "该用户不存在");
		}
		return u;
	}

	/** A user as others see him, with counts; the account owner also sees phone, coins, bindings. */
	private JSONObject userOut(String uid, String viewer) {
		JSONObject u = copy(user(uid));
		u.remove("album");
		String face = "/face/" + uid;
		face = u.optString("face", face);
		int fans = 0, gifts = 0, songs = 0, liked = 0;
		for (Map.Entry<String, Set<String>> f : mFollows.entrySet()) {
			fans += f.getValue().contains(uid) ? 1 : 0;
		}
		for (JSONObject g : mGifts) {
			gifts += g.optJSONObject("touser").optString("uid").equals(uid) ? 1 : 0;
		}
		int topics = 0;
		for (JSONObject w : mWeibos) {
			if (w.optString("uid").equals(uid) && !w.optBoolean("isdeleted")) {
				topics++;
				songs += w.optString("fcid").isEmpty() ? 0 : 1;
				liked += w.optInt("liked_count");
			}
		}
		put(u, "face", base() + face, "face_small", base() + face, "face_original", base() + face, "fans_count",
				"" + fans, "follow_count", "" + set(mFollows, uid).size(), "topic_count", "" + topics, "gift_count",
				"" + gifts, "songs_count", "" + songs, "liked_count", "" + liked, "name", u.optString("nickname"),
				"full", u.optString("nickname"));
		JSONObject room = roomOf(uid);
		put(u, "rid", room == null ? null : room.optString("rid"));
		if (!uid.equals(viewer)) {
			u.remove("phone");
			u.remove("balance");
		} else {
			JSONObject auth = new JSONObject();
			for (Map.Entry<String, String> t : mThird.entrySet()) {
				if (t.getValue().equals(uid)) {
					String[] k = t.getKey().split(":", 2);
					put(auth, k[0], j("openid", k[1]));
				}
			}
			put(u, "auth_string", auth.toString());
		}
		return u;
	}

	private String base() {
		return mServer == null ? "" : getBaseUrl();
	}

	private List<JSONObject> users(Iterable<String> uids, String viewer) {
		List<JSONObject> list = new ArrayList<>();
		for (String uid : uids) {
			if (mUsers.containsKey(uid)) {
				list.add(userOut(uid, viewer));
			}
		}
		return list;
	}

	/** Answer of a sign-in: the account, a new session token and the password md5 to log in with. */
	private JSONObject signedIn(String uid, int isNew) {
		String token = md5(uid + System.nanoTime() + mRandom.nextLong());
		mTokens.put(token, uid);
		String username = user(uid).optString("username");
		String stored = mPasswords.get(uid);
		return put(userOut(uid, uid), "token", token, "password", stored == null ? "" : md5(username + stored),
				"isnew", isNew);
	}

	private String openId(Req r) {
		try {
			JSONObject auth = new JSONObject(r.get("third_auth"));
			String id = auth.optString("openId", auth.optString("openid", auth.optString("uid")));
			if (!id.isEmpty()) {
				return r.get("account_type") + ":" + id;
			}
		} catch (JSONException e) {
			// falls through
		}
		throw new Fail(3, "第三方授权信息不完整");
	}

	// ------------------------------------------------------------------ captcha and SMS

	private static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
			"111101111101111", "111101111001111" };

	/** A PNG of the digits, drawn with a 3x5 pixel font. */
	private static byte[] picture(String digits, int scale) {
		BufferedImage img = new BufferedImage((digits.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, 0xFFFFFF);
			}
		}
		for (int i = 0; i < digits.length(); i++) {
			String glyph = DIGITS[digits.charAt(i) - '0'];
			for (int k = 0; k < 15; k++) {
				if (glyph.charAt(k) == '1') {
					for (int dx = 0; dx < scale; dx++) {
						for (int dy = 0; dy < scale; dy++) {
							img.setRGB((1 + i * 4 + k % 3) * scale + dx, (1 + k / 3) * scale + dy, 0x3050A0);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A new captcha for the device: {"image": base64 PNG}. */
	private JSONObject captcha(Req r) {
		String code = String.format("%04d", mRandom.nextInt(10000));
		mCaptchas.put(r.get("device_id"), code);
		mLastCaptcha = code;
		return j("image", Base64.getEncoder().encodeToString(picture(code, 4)));
	}

	/** Each captcha is good for one try; a wrong one fails with errno 500 and a new picture. */
	private void checkCaptcha(Req r) {
		String code = mCaptchas.remove(r.get("device_id"));
		if (code == null || !code.equals(r.get("code"))) {
			throw new Fail(500, "验证码错误", captcha(r));
		}
	}

	private JSONObject sendSms(String phone) {
		String sid = id();
		mSms.put(phone, new String[] { String.format("%06d", mRandom.nextInt(1000000)), sid, "0" });
		String owner = null;
		for (JSONObject u : mUsers.values()) {
			if (u.optString("phone").equals(phone)) {
				owner = u.optString("uid");
			}
		}
		return j("sid", sid, "uid", owner == null ? "" : owner);
	}

	/** The phone's SMS step is done: returns the phone. */
	private String smsDone(Req r) {
		String[] sms = mSms.get(r.get("phone"));
		if (sms == null || !sms[1].equals(r.get("sid")) || !sms[0].equals(r.get("smscode")) || !"1".equals(sms[2])) {
			throw new Fail(7, "短信验证码错误或已过期");
		}
		mSms.remove(r.get("phone"));
		return r.get("phone");
	}

	/** md5(password) from {"token": md5(password), "phone": ..}. */
	private static String openToken(Req r) {
		try {
			String token = new JSONObject(r.get("opentoken")).optString("token");
			if (!token.isEmpty()) {
				return token;
			}
		} catch (JSONException e) {
			// falls through
		}
		throw new Fail(6, "密码不能为空");
	}

	// ------------------------------------------------------------------ posts and songs

	private JSONObject weiboById(String tid) {
		for (JSONObject w : mWeibos) {
			if (w.optString("tid").equals(tid)) {
				return w;
			}
		}
		throw new Fail(8, "该动态不存在");
	}

	/** The post a comment's thread hangs on: up the totid chain past the comments. */
	private String threadOf(JSONObject w) {
		while (isType(w, "reply", "both") && !"-1".equals(w.optString("totid"))) {
			JSONObject to = weiboById(w.optString("totid"));
			if (!isType(to, "reply", "both")) {
				return to.optString("tid");
			}
			w = to;
		}
		return "";
	}

	private JSONObject post(String uid, String type, String content, JSONObject to, String bzid, String fcid) {
		JSONObject w = j("tid", id(), "uid", uid, "type", type, "content", content, "addtime",
				"" + System.currentTimeMillis() / 1000, "replys", "0",
				"forwards", "0", "liked_count", "0", "listend_count", "0", "totid", to == null ? "-1" : to.optString("tid"),
				"bzid", bzid, "fcid", fcid);
		JSONObject song = mSongs.get(bzid);
		JSONObject fc = mFanchangs.get(fcid);
		if (fc != null) {
			put(w, "bzid", fc.optString("bzid"), "song_name", fc.optString("name"), "song_singer",
					fc.optString("singer"), "media", fc.optString("media"), "cover_img", fc.optString("cover", null));
		} else if (song != null) {
			put(w, "song_name", song.optString("name"), "song_singer", song.optString("singer"));
		}
		mWeibos.add(w);
		for (JSONObject u : mUsers.values()) {
			if (!u.optString("nickname").isEmpty() && content.contains("@" + u.optString("nickname"))) {
				notify(u.optString("uid"), 1);
			}
		}
		return w;
	}

	private JSONObject weiboOut(JSONObject w, String viewer, boolean withTarget) {
		JSONObject o = copy(w);
		JSONObject u = userOut(w.optString("uid"), null);
		put(o, "username", u.optString("username"), "nickname", u.optString("nickname"), "face", u.optString("face"),
				"gender", u.optInt("gender"), "level", u.optString("level"), "levelname", u.optString("levelname"),
				"isfavorited", viewer != null && set(mFavorites, viewer).contains(w.optString("tid")));
		if (!o.optString("cover_img").isEmpty()) {
			put(o, "cover_img", base() + o.optString("cover_img"));
		}
		if (!o.optString("fcid").isEmpty()) {
			put(o, "fc_url", base() + "/file/fc" + o.optString("fcid"));
		}
		if (mSongs.containsKey(o.optString("bzid"))) {
			put(o, "lyrc_url", base() + "/?action=get_lyc_url&bzid=" + o.optString("bzid"));
		}
		if (withTarget && !"-1".equals(w.optString("totid"))) {
			put(o, "replyto", weiboOut(weiboById(w.optString("totid")), viewer, false));
		}
		return o;
	}

	private JSONObject weibos(Req r, Predicate<JSONObject> which, Comparator<JSONObject> order) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject w : mWeibos) {
			if (!w.optBoolean("isdeleted") && which.test(w)) {
				list.add(w);
			}
		}
		Collections.reverse(list);
		if (order != null) {
			list.sort(order);
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject w : list) {
			out.add(weiboOut(w, r.uid, true));
		}
		return page(r, out);
	}

	private static boolean isType(JSONObject w, String... types) {
		for (String t : types) {
			if (t.equals(w.optString("type"))) {
				return true;
			}
		}
		return false;
	}

	private JSONObject write(Req r, String type) {
		String me = r.me();
		LinkedList<Long> times = mPostTimes.computeIfAbsent(me, k -> new LinkedList<>());
		long now = System.currentTimeMillis();
		while (!times.isEmpty() && now - times.getFirst() > 60000) {
			times.removeFirst();
		}
		if (times.size() >= 5) {
			mCaptchaNeeded.add(r.get("token"));
		}
		if (mCaptchaNeeded.contains(r.get("token"))) {
			throw new Fail(24, "发言太快了，请输入验证码");
		}
		if (r.get("content").trim().isEmpty()) {
			throw new Fail(512, "内容不能为空");
		}
		times.add(now);
		JSONObject to = "first".equals(type) ? null : weiboById(r.get("totid"));
		JSONObject w = post(me, type, r.get("content"), to, r.get("bzid"), r.get("fcid"));
		if (to != null) {
			if (!"forward".equals(type)) {
				put(to, "replys", "" + (to.optInt("replys") + 1));
				if (!to.optString("uid").equals(me)) {
					notify(to.optString("uid"), 2);
				}
			}
			if (!"reply".equals(type)) {
				put(to, "forwards", "" + (to.optInt("forwards") + 1));
			}
		}
		return weiboOut(w, me, true);
	}

	/** A tone of this many seconds as 8 kHz 16-bit mono WAV. */
	private static byte[] tone(int hz, int seconds) {
		int n = 8000 * seconds;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] header = { 0x46464952, 36 + n * 2, 0x45564157, 0x20746d66, 16, 0x00010001, 8000, 16000, 0x00100002,
				0x61746164, n * 2 };
		for (int h : header) {
			out.write(h);
			out.write(h >> 8);
			out.write(h >> 16);
			out.write(h >> 24);
		}
		for (int i = 0; i < n; i++) {
			int s = (int) (8000 * Math.sin(2 * Math.PI * hz * i / 8000.0));
			out.write(s);
			out.write(s >> 8);
		}
		return out.toByteArray();
	}

	private JSONObject songOut(JSONObject s) {
		String bzid = s.optString("bzid");
		return put(copy(s), "url", base() + "/file/bz" + bzid, "lyric", base() + "/?action=get_lyc_url&bzid=" + bzid);
	}

	private JSONObject channel(Req r, Predicate<JSONObject> which) {
		String key = r.get("keyword").toLowerCase();
		List<JSONObject> songs = new ArrayList<>();
		Map<String, JSONObject> singers = new LinkedHashMap<>();
		List<JSONObject> all = new ArrayList<>(mSongs.values());
		if (r.get("action").equals("get_channel_by_topbanzou") || r.get("action").equals("channel_rank")) {
			all.sort((a, b) -> b.optInt("downloads") - a.optInt("downloads")); // the most downloaded first
		}
		for (JSONObject s : all) {
			if (which.test(s) && (s.optString("name").toLowerCase().contains(key)
					|| s.optString("singer").toLowerCase().contains(key) || s.optString("pinyin").contains(key))) {
				songs.add(songOut(s));
				JSONObject singer = singers.computeIfAbsent(s.optString("singer"),
						k -> j("name", k, "pinyin", s.optString("pinyin").substring(0, 1).toUpperCase(), "count", 0));
				put(singer, "count", singer.optInt("count") + 1);
			}
		}
		return put(page(r, songs), "singers", array(new ArrayList<>(singers.values())));
	}

	// ------------------------------------------------------------------ rooms, families, gifts

	private JSONObject roomOf(String uid) {
		for (JSONObject room : mRooms.values()) {
			if (room.optString("creator").equals(uid)) {
				return room;
			}
		}
		return null;
	}

	private JSONObject room(String rid, String viewer) {
		JSONObject stored = mRooms.get(rid);
		if (stored == null) {
			throw new Fail(501, "该房间不存在");
		}
		JSONObject o = copy(stored);
		int count = mSockets == null ? 0 : mSockets.users(rid).length();
		put(o, "owner", userOut(stored.optString("creator"), null), "usercount", count, "isonline", count > 0 ? "1" : "0",
				"heartbeat", 5);
		if (!o.optString("img_path_m").isEmpty()) {
			put(o, "img_path_s", base() + o.optString("img_path_m"), "img_path_m", base() + o.optString("img_path_m"));
		}
		if (!stored.optString("creator").equals(viewer)) {
			o.remove("password");
		} else {
			// The owner may run a show room (video only after applying for it).
			put(o, "privilege", j("show", j("allow", true)));
		}
		JSONObject club = clubOfRoom(rid);
		if (club != null) {
			put(o, "fid", club.optString("fid"), "family_name", club.optString("family_name"), "family_owner",
					club.optString("family_owner"), "population", "" + set(mMembers, club.optString("fid")).size());
		}
		return o;
	}

	private boolean manages(String rid, String uid) {
		JSONObject room = mRooms.get(rid);
		if (room == null) {
			throw new Fail(501, "该房间不存在");
		}
		return room.optString("creator").equals(uid) || room.optJSONArray("admins").toString().contains("\"" + uid + "\"");
	}

	/**
	 * Whether the user may queue for the room's mic: its managers always, others as its rule says
	 * (allowmic 0 nobody, 2 those the owner follows; a show room only its white list).
	 */
	private boolean mayMic(String rid, String uid) {
		JSONObject room = mRooms.get(rid);
		if (manages(rid, uid)) {
			return true;
		}
		if ("show".equals(room.optString("type"))) {
			return set(mWhites, rid).contains(uid);
		}
		int rule = room.optInt("allowmic", 1);
		return rule == 1 || rule == 2 && set(mFollows, room.optString("creator")).contains(uid);
	}

	private JSONObject editRoom(Req r, JSONObject room) throws JSONException {
		for (String k : new String[] { "name", "needpwd", "password", "allowmic", "allowvideo", "welcome", "type",
				"talk_freq", "freegift_freq", "level_restrict" }) {
			// An empty limit ("talk_freq" etc.) is one the owner did not pick again: it stays.
			if (r.p.containsKey(k) && !(r.get(k).isEmpty() && (k.endsWith("_freq") || k.equals("level_restrict")))) {
				room.put(k, r.get(k));
			}
		}
		if (r.files.containsKey("file")) {
			room.put("img_path_m", file(upload(r)));
		}
		return room(room.optString("rid"), r.uid);
	}

	private List<JSONObject> rooms(Predicate<JSONObject> which) {
		List<JSONObject> list = new ArrayList<>();
		for (String rid : mRooms.keySet()) {
			JSONObject room = room(rid, null);
			if (which.test(room)) {
				list.add(room);
			}
		}
		list.sort((a, b) -> b.optInt("usercount") - a.optInt("usercount"));
		return list;
	}

	/** Uids in the room now (from the socket stand-in). */
	private List<String> inRoom(String rid) {
		List<String> list = new ArrayList<>();
		JSONArray users = mSockets == null ? new JSONArray() : mSockets.users(rid);
		for (int i = 0; i < users.length(); i++) {
			list.add(users.optJSONObject(i).optString("uid"));
		}
		return list;
	}

	private JSONObject clubOfRoom(String rid) {
		for (JSONObject c : mClubs.values()) {
			if (c.optString("rid").equals(rid) && !rid.isEmpty()) {
				return c;
			}
		}
		return null;
	}

	private JSONObject clubOf(String uid) {
		for (JSONObject c : mClubs.values()) {
			if (set(mMembers, c.optString("fid")).contains(uid)) {
				return c;
			}
		}
		return null;
	}

	private JSONObject club(String fid) {
		JSONObject c = mClubs.get(fid);
		if (c == null) {
			throw new Fail(9, "该家族不存在");
		}
		JSONObject o = mRooms.containsKey(c.optString("rid")) ? room(c.optString("rid"), null) : new JSONObject();
		for (Iterator<String> it = c.keys(); it.hasNext();) {
			String k = it.next();
			put(o, k, c.opt(k));
		}
		return put(o, "population", "" + set(mMembers, fid).size());
	}

	private JSONObject ownClub(Req r) {
		JSONObject c = club(r.get("fid"));
		if (!c.optString("family_owner").equals(r.me())) {
			throw new Fail(506, "没有权利进行此操作");
		}
		return mClubs.get(r.get("fid"));
	}

	private List<JSONObject> clubs(Predicate<JSONObject> which) {
		List<JSONObject> list = new ArrayList<>();
		for (String fid : mClubs.keySet()) {
			if (which.test(mClubs.get(fid))) {
				list.add(club(fid));
			}
		}
		return list;
	}

	private JSONObject giftType(String gid) {
		for (JSONObject g : mGiftTypes) {
			if (g.optString("gid").equals(gid)) {
				return g;
			}
		}
		throw new Fail(520, "该礼物已经不存在了");
	}

	private JSONObject gifts(Req r, Predicate<JSONObject> which) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject g : mGifts) {
			if (which.test(g)) {
				list.add(0, g);
			}
		}
		return page(r, list);
	}

	/** Gift value per giver or per receiver, highest first: each entry is {side: the user, giftvalue}. */
	private List<JSONObject> giftRank(Predicate<JSONObject> which, String side) {
		Map<String, Integer> sums = new LinkedHashMap<>();
		for (JSONObject g : mGifts) {
			if (which.test(g)) {
				sums.merge(g.optJSONObject(side).optString("uid"), g.optInt("giftvalue"), Integer::sum);
			}
		}
		List<JSONObject> list = new ArrayList<>();
		for (Map.Entry<String, Integer> e : sums.entrySet()) {
			list.add(j(side, userOut(e.getKey(), null), "giftvalue", e.getValue()));
		}
		list.sort((a, b) -> b.optInt("giftvalue") - a.optInt("giftvalue"));
		return list;
	}

	// ------------------------------------------------------------------ the operations

	private void on(String actions, Handler h) {
		for (String a : actions.split(",")) {
			mActions.put(a, h);
		}
	}

	private void routes() {
		// configuration
		on("url_config", r -> j("tag", "1", "urls", j("common_suggestion", mSuggestionTid, "url_snapshot",
				mSnapshots == null ? null : mSnapshots.getUrl(5))));
		on("third_config", r -> {
			String[][] infos = { { "room_new", "我在爱唱现场秀开房啦（房间名：<roomname>，房间ID：<roomid>）！小伙伴们快来一起唱歌吧！" },
					{ "room_info", "我正在爱唱现场秀K歌（房间名：<roomname>, ID：<roomid>）！小伙伴们快来一起唱歌吧！" },
					{ "room_pk", "我正在爱唱比赛现场（房间名：<roomname>，房间ID：<roomid>），排名<rank>，大家快来试试吧！" },
					{ "room_rank", "我刚刚在爱唱现场秀比赛中一展歌喉，速来膜拜我的比赛好成绩！" }, { "invite", "我在爱唱开房唱歌，快来和我一起玩吧！" },
					{ "fanchang", "" } };
			List<JSONObject> items = new ArrayList<>();
			for (String type : new String[] { "qq", "qqweibo", "wx_friend", "wx_friends", "qqzone", "sina" }) {
				for (String[] info : infos) {
					items.add(j("type", type, "info", info[0], "msg", info[1], "url", base() + "/share/" + info[0],
							"imgurl", ""));
				}
			}
			return j("tag", "1", "items", array(items));
		});
		on("machine_config", r -> j("up_video", "1", "monitor", "1"));
		on("start_pic", r -> j("tag", "1", "items", new JSONArray()));
		on("app_get_update_info", r -> {
			JSONObject last = mAppReleases.isEmpty() ? null : mAppReleases.get(mAppReleases.size() - 1);
			if (last != null && last.optInt("version_code") > r.num("version_code", 0)) {
				return put(copy(last), "update", true);
			}
			return j("version", r.get("version"), "version_code", r.get("version_code"), "changelog", "", "url", "",
					"update", false);
		});
		on("event_send,event_day,event_activate,share_song_log,send_log,crash_log,report_server,"
				+ "report_server_lyrc_error,report_server_lyrc_unalign,report_server_banzou_lowquality", r -> {
					JSONObject log = put(new JSONObject(r.p), "from", r.uid);
					log.remove("token");
					log.remove("password");
					mLogs.add(log);
					return new JSONObject();
				});
		on("ommon_property", r -> j("talk_interval", array(List.of("0", "5", "10", "30")), "level_restrict",
				array(List.of("0", "1", "3", "5")), "flower_interval", array(List.of("0", "30", "60", "300"))));
		on("level_img,level_img_url", r -> new Blob(picture(String.valueOf(Math.max(0, r.num("id", 0))), 3), "image/png"));

		// captcha, SMS, accounts
		on("validcode", r -> captcha(r));
		on("validate", r -> {
			checkCaptcha(r);
			String me = r.me();
			mCaptchaNeeded.remove(r.get("token"));
			mTokens.remove(r.get("token"));
			mPostTimes.remove(me);
			return signedIn(me, 0);
		});
		on("get_sms_code", r -> {
			if (!r.get("phone").matches("1\\d{10}")) {
				throw new Fail(10, "手机号码不正确");
			}
			checkCaptcha(r);
			return sendSms(r.get("phone"));
		});
		on("reget_sms_code", r -> {
			String[] sms = mSms.get(r.get("phone"));
			if (sms == null || !sms[1].equals(r.get("sid"))) {
				throw new Fail(7, "请重新获取验证码");
			}
			return sendSms(r.get("phone"));
		});
		on("verify_sms_code", r -> {
			String[] sms = mSms.get(r.get("phone"));
			if (sms == null || !sms[1].equals(r.get("sid")) || !sms[0].equals(r.get("smscode"))) {
				throw new Fail(7, "短信验证码错误");
			}
			sms[2] = "1";
			return j("sid", sms[1]);
		});
		on("change_phone", r -> {
			String phone = smsDone(r);
			String pw = openToken(r);
			for (JSONObject u : mUsers.values()) {
				if (u.optString("phone").equals(phone)) {
					mPasswords.put(u.optString("uid"), pw);
					return signedIn(u.optString("uid"), 0);
				}
			}
			JSONObject u = newUser(phone, pw, "歌友" + phone.substring(phone.length() - 4));
			put(u, "phone", phone);
			return signedIn(u.optString("uid"), 1);
		});
		on("bind_phone", r -> {
			String me = r.me();
			String phone = smsDone(r);
			for (JSONObject u : mUsers.values()) {
				if (u.optString("phone").equals(phone) && !u.optString("uid").equals(me)) {
					throw new Fail(-10, "该手机号已绑定其他账号");
				}
			}
			put(user(me), "phone", phone);
			mPasswords.put(me, openToken(r));
			return signedIn(me, 0);
		});
		on("user_login", r -> {
			String uid = login(r.get("username"), r.get("password"));
			if (uid == null) {
				throw new Fail(1, "用户名或密码错误");
			}
			return signedIn(uid, 0);
		});
		on("user_exchange", r -> {
			String key = openId(r);
			String uid = mThird.get(key);
			if (uid != null) {
				return signedIn(uid, 0);
			}
			JSONObject u = newUser(key, null, "歌友" + (mNextId));
			mThird.put(key, u.optString("uid"));
			return signedIn(u.optString("uid"), 1);
		});
		on("bind_sns", r -> {
			String key = openId(r);
			String owner = mThird.get(key);
			if (owner != null && !owner.equals(r.me())) {
				throw new Fail(4, "该账号已绑定其他用户");
			}
			mThird.put(key, r.me());
			return userOut(r.me(), r.me());
		});
		on("unbind_sns", r -> {
			String me = r.me();
			mThird.entrySet().removeIf(e -> e.getValue().equals(me) && e.getKey().startsWith(r.get("account_type") + ":"));
			return userOut(me, me);
		});
		on("user_modify_password", r -> {
			String me = r.me();
			if (mPasswords.containsKey(me) && !mPasswords.get(me).equals(r.get("old_password"))) {
				throw new Fail(5, "原密码错误");
			}
			mPasswords.put(me, openToken(r));
			return signedIn(me, 0);
		});
		on("user_info,user_info_item,dialog_user_info", r -> userOut(r.uidOr("uid"), r.uid));
		on("get_balance", r -> j("balance", user(r.me()).optInt("balance")));
		on("user_modify_profile", r -> {
			JSONObject u = user(r.me());
			for (String k : new String[] { "nickname", "signature", "birthday", "city" }) {
				if (r.p.containsKey(k)) {
					put(u, k, r.get(k));
				}
			}
			put(u, "gender", r.num("gender", u.optInt("gender")), "single", r.num("single", u.optInt("single")));
			return userOut(r.me(), r.me());
		});
		on("user_modify_face", r -> {
			put(user(r.me()), "face", file(upload(r)));
			// only the new face: the app sends the other profile fields after this
			JSONObject u = userOut(r.me(), r.me());
			return j("face", u.optString("face"), "face_small", u.optString("face_small"), "face_original",
					u.optString("face_original"));
		});
		on("user_modify_zone_homepic", r -> {
			put(user(r.me()), "homeimage", base() + file(upload(r)));
			return userOut(r.me(), r.me());
		});
		on("album_user_album", r -> {
			JSONArray album = user(r.uidOr("uid")).optJSONArray("album");
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; album != null && i < album.length(); i++) {
				JSONObject photo = album.getJSONObject(i);
				list.add(j("pid", photo.optString("pid"), "url", base() + photo.optString("url")));
			}
			return page(r, list);
		});
		on("album_user_addimage", r -> {
			JSONObject u = user(r.me());
			if (u.optJSONArray("album") == null) {
				u.put("album", new JSONArray());
			}
			u.optJSONArray("album").put(j("pid", id(), "url", file(upload(r))));
			return new JSONObject();
		});
		on("album_user_delimage", r -> {
			JSONArray album = user(r.me()).optJSONArray("album");
			List<String> pids = List.of(r.get("pids").split(","));
			JSONArray kept = new JSONArray();
			for (int i = 0; album != null && i < album.length(); i++) {
				if (!pids.contains(album.getJSONObject(i).optString("pid"))) {
					kept.put(album.getJSONObject(i));
				}
			}
			user(r.me()).put("album", kept);
			return new JSONObject();
		});
		on("account_update_message", r -> {
			int[] n = mNotify.remove(r.me());
			n = n == null ? new int[5] : n;
			return j("fans", n[0], "at", n[1], "reply", n[2], "gift", n[3], "clubapply", n[4]);
		});

		// relations
		on("user_relationship", r -> {
			String src = r.uidOr("src_uid"), dst = r.get("dst_uid");
			return j("isfollow", set(mFollows, src).contains(dst), "isfollowed", set(mFollows, dst).contains(src),
					"isblacked", set(mBlacks, src).contains(dst));
		});
		on("user_follownew", r -> {
			user(r.get("dst_uid"));
			if (set(mBlacks, r.get("dst_uid")).contains(r.me())) {
				throw new Fail(502, "该用户已把你拉黑");
			}
			if (set(mFollows, r.me()).add(r.get("dst_uid"))) {
				notify(r.get("dst_uid"), 0);
			}
			return j("isfollow", true);
		});
		on("user_followdel", r -> {
			set(mFollows, r.me()).remove(r.get("dst_uid"));
			return j("isfollow", false);
		});
		on("user_addblack", r -> {
			user(r.get("dst_uid"));
			set(mBlacks, r.me()).add(r.get("dst_uid"));
			set(mFollows, r.get("dst_uid")).remove(r.me());
			return j("isblacked", true);
		});
		on("user_delblack", r -> {
			set(mBlacks, r.me()).remove(r.get("dst_uid"));
			return j("isblacked", false);
		});
		on("user_checkblack", r -> j("isblacked", set(mBlacks, r.mine()).contains(r.get("dst_uid"))));
		on("user_addwhite,user_delwhite", r -> {
			if (!manages(r.get("rid"), r.me())) {
				throw new Fail(506, "没有权利进行此操作");
			}
			boolean add = "user_addwhite".equals(r.get("action"));
			if (add) {
				set(mWhites, r.get("rid")).add(r.get("dst_uid"));
			} else {
				set(mWhites, r.get("rid")).remove(r.get("dst_uid"));
			}
			return j("iswhite", add);
		});
		on("user_checkwhite", r -> j("iswhite", set(mWhites, r.get("rid")).contains(r.get("dst_uid"))));
		on("kick_user", r -> {
			if (!manages(r.get("rid"), r.me())) {
				throw new Fail(506, "没有权利进行此操作");
			}
			mKicks.computeIfAbsent(r.get("rid"), k -> new HashMap<>()).put(r.get("dst_uid"),
					System.currentTimeMillis() + r.num("kicktime", 0) * 1000L);
			return new JSONObject();
		});
		on("add_vice_admin,del_vice_admin", r -> {
			JSONObject room = mRooms.get(r.get("rid"));
			if (room == null || !room.optString("creator").equals(r.me())) {
				throw new Fail(506, "没有权利进行此操作");
			}
			Set<String> admins = new LinkedHashSet<>();
			for (int i = 0; i < room.optJSONArray("admins").length(); i++) {
				admins.add(room.optJSONArray("admins").optString(i));
			}
			boolean add = "add_vice_admin".equals(r.get("action"));
			if (add) {
				admins.add(r.get("dst_uid"));
			} else {
				admins.remove(r.get("dst_uid"));
			}
			room.put("admins", array(new ArrayList<>(admins)));
			return j("isviceadmin", add);
		});

		// user lists
		on("user_fans", r -> {
			String uid = r.uidOr("uid");
			List<String> fans = new ArrayList<>();
			for (Map.Entry<String, Set<String>> f : mFollows.entrySet()) {
				if (f.getValue().contains(uid)) {
					fans.add(f.getKey());
				}
			}
			return page(r, users(fans, r.uid));
		});
		on("user_follow", r -> page(r, users(set(mFollows, r.uidOr("uid")), r.uid)));
		on("user_firends,user_user_friends", r -> {
			String uid = r.uidOr("uid");
			List<String> friends = new ArrayList<>();
			for (String f : set(mFollows, uid)) {
				if (set(mFollows, f).contains(uid)) {
					friends.add(f);
				}
			}
			return page(r, users(friends, r.uid));
		});
		on("user_followlist_short", r -> {
			JSONObject result = page(r, users(set(mFollows, r.mine()), r.uid));
			return put(result, "tag", md5(set(mFollows, r.mine()).toString()));
		});
		on("get_user_top,user_rank", r -> {
			List<JSONObject> list = users(mUsers.keySet(), r.uid);
			list.sort((a, b) -> b.optInt("fans_count") - a.optInt("fans_count"));
			return page(r, list);
		});
		on("user_search", r -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject u : users(mUsers.keySet(), r.uid)) {
				if (!r.get("keyword").isEmpty() && (u.optString("nickname").toLowerCase().contains(r.get("keyword").toLowerCase())
						|| u.optString("uid").equals(r.get("keyword")))) {
					list.add(u);
				}
			}
			return page(r, list);
		});
		on("recentlike", r -> {
			Set<String> likers = new LinkedHashSet<>();
			for (JSONObject w : mWeibos) {
				if (w.optString("uid").equals(r.uidOr("uid"))) {
					likers.addAll(mLikes.getOrDefault(w.optString("tid"), Collections.emptySet()));
				}
			}
			return page(r, users(likers, r.uid));
		});
		on("user_black_list", r -> page(r, users(set(mBlacks, r.mine()), r.uid)));
		on("search_user_by_third,search_user_by_sina,search_user_by_qq_weibo", r -> {
			String type = r.get("action").endsWith("sina") ? "sina"
					: r.get("action").endsWith("qq_weibo") ? "qq" : r.get("third_type");
			Set<String> uids = new LinkedHashSet<>();
			for (Map.Entry<String, String> t : mThird.entrySet()) {
				if (t.getKey().startsWith(type + ":") && !t.getValue().equals(r.uid)) {
					uids.add(t.getValue());
				}
			}
			return page(r, users(uids, r.uid));
		});
		on("room_get_mices_white_list", r -> page(r, users(set(mWhites, r.get("rid")), r.uid)));

		// posts
		on("weibo_new", r -> write(r, "first"));
		on("weibo_comment", r -> write(r, "reply"));
		on("weibo_forward", r -> write(r, "forward"));
		on("weibo_reply_forward", r -> write(r, "both"));
		on("weibo_del", r -> {
			JSONObject w = weiboById(r.get("tid"));
			// The writer, or for a comment the owner of the post its thread hangs on.
			if (!w.optString("uid").equals(r.me()) && !(isType(w, "reply", "both")
					&& weiboById(threadOf(w)).optString("uid").equals(r.me()))) {
				throw new Fail(506, "没有权利进行此操作");
			}
			return put(w, "isdeleted", true);
		});
		on("weibo_show,weibo_refresh,weibo_show_item", r -> {
			JSONObject w = weiboById(r.get("tid"));
			put(w, "listend_count", "" + (w.optInt("listend_count") + 1));
			return weiboOut(w, r.uid, true);
		});
		on("weibo_favorite,weibo_unfavorite", r -> {
			weiboById(r.get("tid"));
			boolean add = "weibo_favorite".equals(r.get("action"));
			if (add) {
				set(mFavorites, r.me()).add(r.get("tid"));
			} else {
				set(mFavorites, r.me()).remove(r.get("tid"));
			}
			return j("isfavorited", add);
		});
		on("weibo_checkfavorite", r -> j("isfavorited", set(mFavorites, r.mine()).contains(r.get("tid"))));
		on("weibo_like", r -> {
			JSONObject w = weiboById(r.get("tid"));
			if (set(mLikes, r.get("tid")).add(r.me())) {
				put(w, "liked_count", "" + (w.optInt("liked_count") + 1));
			}
			return j("liked_count", w.optString("liked_count"));
		});
		on("user_recent_topics", r -> {
			String uid = r.uidOr("uid");
			String filter = r.get("filter");
			return weibos(r, w -> w.optString("uid").equals(uid)
					&& ("forward".equals(filter) ? isType(w, "forward", "both")
							: "reply".equals(filter) ? isType(w, "reply", "both") : isType(w, "first")), null);
		});
		on("user_myfriend_topics,user_myfriend_topics_original", r -> {
			Set<String> who = new HashSet<>(set(mFollows, r.mine()));
			who.add(r.mine());
			boolean original = r.get("action").endsWith("original");
			return weibos(r, w -> who.contains(w.optString("uid"))
					&& (original ? isType(w, "first") : !isType(w, "reply")), null);
		});
		on("weibolist_public", r -> weibos(r, w -> isType(w, "first"), null));
		on("user_myfavorite_topics,user_myfavorite_topics_short",
				r -> weibos(r, w -> set(mFavorites, r.mine()).contains(w.optString("tid")), null));
		on("weibolist_reply", r -> weibos(r, w -> isType(w, "reply", "both") && threadOf(w).equals(r.get("tid")), null));
		on("weibolist_forward", r -> weibos(r, w -> w.optString("totid").equals(r.get("tid")) && isType(w, "forward", "both"), null));
		on("user_atme_topics", r -> {
			String at = r.uid == null ? "\u0000" : "@" + user(r.uid).optString("nickname");
			return weibos(r, w -> w.optString("content").contains(at), null);
		});
		on("user_commentme_topics", r -> {
			String me = r.mine();
			return weibos(r, w -> isType(w, "reply", "both") && !w.optString("uid").equals(me)
					&& !"-1".equals(w.optString("totid")) && weiboById(w.optString("totid")).optString("uid").equals(me), null);
		});
		on("user_mycomment", r -> weibos(r, w -> w.optString("uid").equals(r.mine()) && isType(w, "reply", "both"), null));
		on("weibolist_top,hotrecord_today,hotrecord_history,weibo_rank", r -> {
			String today = now().substring(0, 10);
			boolean onlyToday = "hotrecord_today".equals(r.get("action"));
			return weibos(r, w -> isType(w, "first") && !w.optString("fcid").isEmpty()
					&& (!onlyToday || new SimpleDateFormat("yyyy-MM-dd").format(new Date(w.optLong("addtime") * 1000)).equals(today)),
					(a, b) -> b.optInt("liked_count") * 10 + b.optInt("listend_count") - a.optInt("liked_count") * 10
							- a.optInt("listend_count"));
		});
		on("list_hechang", r -> weibos(r, w -> !w.optString("fcid").isEmpty() && (r.get("yqid").isEmpty()
				? w.optString("bzid").equals(r.get("bzid")) : w.optString("yq_id").equals(r.get("yqid"))), null));
		on("list_people_hechang", r -> weibos(r, w -> w.optString("uid").equals(r.uidOr("uid"))
				&& "1".equals(w.optString("isinvite")), null));

		// accompaniments and recordings
		on("get_channel_by_all,get_channel_by_pinyin,get_channel_by_songname,get_channel_by_singer,"
				+ "get_channel_by_topbanzou,channel_rank", r -> channel(r, s -> true));
		on("get_singer_list", r -> j("items", channel(r, s -> r.get("category").isEmpty()
				|| r.get("category").equals(s.optString("category"))).optJSONArray("singers")));
		on("song_info", r -> {
			JSONObject s = mSongs.get(r.get("bzid"));
			if (s == null) {
				throw new Fail(518, "该伴奏信息有误，请重新下载");
			}
			return songOut(s);
		});
		on("fanchang_info", r -> {
			JSONObject fc = mFanchangs.get(r.get("fcid"));
			if (fc == null) {
				throw new Fail(518, "该伴奏信息有误，请重新下载");
			}
			return put(copy(fc), "url", base() + "/file/fc" + r.get("fcid"));
		});
		on("get_song_url,get_fanchang_url", r -> {
			byte[] data = mFiles.get(r.get("fcid").isEmpty() ? "bz" + r.get("bzid") : "fc" + r.get("fcid"));
			return data == null ? null : new Blob(data, fileType(data));
		});
		on("get_lyc_url,get_net_lyrc_url", r -> {
			JSONObject s = mSongs.get(r.get("bzid"));
			return s == null ? null : new Blob(("[ti:" + s.optString("name") + "]\n[ar:" + s.optString("singer")
					+ "]\n[00:00.00]" + s.optString("name") + "\n[00:00.50]" + s.optString("singer") + "\n")
					.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
		});
		on("get_songpic_url,fanchang_cover,fanchang_cover_data", r -> {
			JSONObject fc = mFanchangs.get(r.get("fcid"));
			byte[] data = fc == null || fc.optString("cover").isEmpty() ? null
					: mFiles.get(fc.optString("cover").substring(6));
			return data == null ? null : new Blob(data, fileType(data));
		});
		on("fanchang_add_cover", r -> {
			JSONObject fc = mFanchangs.get(r.get("fcid"));
			if (fc == null || !fc.optString("uid").equals(r.me())) {
				throw new Fail(506, "没有权利进行此操作");
			}
			put(fc, "cover", file(upload(r)));
			for (JSONObject w : mWeibos) {
				if (w.optString("fcid").equals(r.get("fcid"))) {
					put(w, "cover_img", fc.optString("cover"));
				}
			}
			return j("cover_img", base() + fc.optString("cover"));
		});
		on("song_upload", r -> {
			Upload up = new Upload();
			up.uid = r.me();
			up.size = Long.parseLong(r.get("size").isEmpty() ? "0" : r.get("size"));
			up.meta = new JSONObject(r.p);
			String id = id();
			mUploads.put(id, up);
			return j("upload_id", id, "slice_size", SLICE);
		});
		on("song_upload_slice", r -> {
			Upload up = mUploads.get(r.get("upload_id"));
			if (up == null || !up.uid.equals(r.me())) {
				throw new Fail(2001, "上传已失效");
			}
			if (r.num("offset", -1) != up.data.size()) {
				throw new Fail(2001, "上传数据不连续");
			}
			byte[] data = r.files.getOrDefault("file", new byte[0]);
			up.data.write(data, 0, data.length);
			if (up.data.size() < up.size) {
				return j("received", up.data.size());
			}
			mUploads.remove(r.get("upload_id"));
			String fcid = id();
			JSONObject meta = up.meta;
			mFiles.put("fc" + fcid, up.data.toByteArray());
			JSONObject source = mFanchangs.get(meta.optString("fcid"));
			JSONObject song = mSongs.getOrDefault(meta.optString("bzid"), new JSONObject());
			mFanchangs.put(fcid, j("fcid", fcid, "uid", up.uid, "bzid", meta.optString("bzid"), "name",
					meta.optString("name", song.optString("name")), "singer",
					meta.optString("singer", song.optString("singer")), "media", meta.optString("media", "a"),
					"size", up.data.size()));
			JSONObject w = post(up.uid, "first", meta.optString("content"), null, meta.optString("bzid"), fcid);
			if (source != null) {
				put(w, "yq_id", source.optString("fcid"));
			}
			return j("received", up.data.size(), "weibo", weiboOut(w, up.uid, false));
		});

		// rooms
		on("room_create", r -> {
			JSONObject room = roomOf(r.me());
			if (room == null) {
				room = j("rid", id(), "creator", r.me(), "name", user(r.me()).optString("nickname") + "的房间", "needpwd",
						"0", "password", "", "allowmic", 1, "allowvideo", 0, "welcome", "", "type", "user", "maxuser",
						100, "admins", new JSONArray(), "new", true);
				mRooms.put(room.optString("rid"), room);
			}
			// The app opens its room form with an empty room: the room as it is comes back, new
			// until its first save.
			return room(room.optString("rid"), r.uid);
		});
		on("room_edit", r -> {
			JSONObject room = mRooms.get(r.get("rid"));
			if (room == null || !manages(r.get("rid"), r.me())) {
				throw new Fail(506, "没有权利进行此操作");
			}
			room.remove("new");
			return editRoom(r, room);
		});
		on("room_info,room_info_item", r -> room(r.get("rid"), r.uid));
		// Whispers to someone away are kept and handed over by the room socket stand-in when he joins
		// the hall, so none are left to fetch here.
		on("hall_offline_message", r -> j("tag", r.get("tag"), "items", new JSONArray()));
		on("live_server,live_server_hall", r -> {
			String rid = "live_server_hall".equals(r.get("action")) ? RoomSocketServer.HALL : r.get("rid");
			Long until = mKicks.getOrDefault(rid, Collections.emptyMap()).get(r.uid);
			if (until != null && until > System.currentTimeMillis()) {
				throw new Fail(503, "管理员不让你玩了，一会儿再来吧。");
			}
			return j("addr", "127.0.0.1", "port", mSockets == null ? 0 : mSockets.getPort(), "livesig",
					r.get("token"));
		});
		on("room_param", r -> {
			JSONObject room = mRooms.get(r.get("rid"));
			return j("giftmode", "1", "giftplaytime", 3000, "giftminmoney", 0, "freegift_freq",
					room == null ? 0 : room.optInt("freegift_freq"));
		});
		on("hot_rooms,room_list,room_rank", r -> page(r, rooms(room -> true)));
		on("search_room", r -> page(r, rooms(room -> !r.get("keyword").isEmpty()
				&& (room.optString("name").toLowerCase().contains(r.get("keyword").toLowerCase())
						|| room.optString("rid").equals(r.get("keyword"))))));
		on("follow_rooms", r -> page(r, rooms(room -> set(mFollows, r.mine()).contains(room.optString("creator")))));
		on("room_get_users", r -> {
			JSONObject room = room(r.get("rid"), null);
			List<String> admins = new ArrayList<>();
			for (int i = 0; i < room.optJSONArray("admins").length(); i++) {
				admins.add(room.optJSONArray("admins").optString(i));
			}
			return put(page(r, users(inRoom(r.get("rid")), r.uid)), "owner", room.opt("owner"), "admins",
					array(users(admins, r.uid)), "isallowmic", mayMic(r.get("rid"), r.mine()));
		});
		on("room_get_mices", r -> {
			room(r.get("rid"), null);
			JSONArray mics = mSockets == null ? new JSONArray() : mSockets.mics(r.get("rid"));
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; i < mics.length(); i++) {
				list.add(mics.getJSONObject(i));
			}
			return put(page(r, list), "isallowmic", mayMic(r.get("rid"), r.mine()));
		});
		on("room_friends_list,room_recommend_friends_list", r -> {
			boolean friends = "room_friends_list".equals(r.get("action"));
			List<JSONObject> list = new ArrayList<>();
			for (String rid : mRooms.keySet()) {
				for (String uid : inRoom(rid)) {
					if (!uid.equals(r.uid) && mUsers.containsKey(uid) && friends == set(mFollows, r.mine()).contains(uid)) {
						list.add(put(userOut(uid, null), "room", room(rid, null)));
					}
				}
			}
			return page(r, list);
		});
		on("room_friends_in_room", r -> {
			List<String> uids = inRoom(r.get("rid"));
			uids.retainAll(set(mFollows, r.mine()));
			return page(r, users(uids, r.uid));
		});
		on("get_room_song_score", r -> {
			Map<String, Integer> scores = new HashMap<>();
			int high = 0, count = 0, value = 0;
			for (JSONObject g : mGifts) {
				if (g.optString("rid").equals(r.get("rid")) && !g.optString("mid").isEmpty()) {
					scores.merge(g.optString("mid"), g.optInt("giftvalue"), Integer::sum);
					// The singer's own gifts of this song.
					if (g.optString("mid").equals(r.get("mid"))
							&& g.optJSONObject("touser").optString("uid").equals(r.get("uid"))) {
						count += g.optInt("giftcount");
						value += g.optInt("giftvalue");
					}
				}
			}
			for (JSONObject g : mGifts) {
				if (g.optJSONObject("touser").optString("uid").equals(r.get("uid"))) {
					high = Math.max(high, scores.getOrDefault(g.optString("mid"), 0));
				}
			}
			int score = scores.getOrDefault(r.get("mid"), 0), rank = 1;
			for (int s : scores.values()) {
				rank += s > score ? 1 : 0;
			}
			return put(userOut(r.get("uid"), null), "score", score, "rank", rank, "highscore", high, "rank_str",
					"第" + rank + "名", "giftcount", count, "giftvalue", value, "songname",
					mSockets == null ? null : mSockets.songName(r.get("mid")));
		});

		// families
		on("add_club", r -> {
			if (clubOf(r.me()) != null) {
				throw new Fail(11, "你已经加入了一个家族");
			}
			JSONObject room = roomOf(r.me());
			JSONObject c = j("fid", id(), "family_name", r.get("family_name"), "qqgroup", r.get("qqgroup"),
					"family_owner", r.me(), "rid", room == null ? "" : room.optString("rid"));
			mClubs.put(c.optString("fid"), c);
			set(mMembers, c.optString("fid")).add(r.me());
			// The room settings sent with the family are its room's.
			if (room != null) {
				room.remove("new");
				editRoom(r, room);
			}
			return club(c.optString("fid"));
		});
		on("edit_club", r -> {
			JSONObject c = ownClub(r);
			put(c, "family_name", r.p.getOrDefault("family_name", c.optString("family_name")), "qqgroup",
					r.p.getOrDefault("qqgroup", c.optString("qqgroup")));
			if (mRooms.containsKey(c.optString("rid"))) {
				editRoom(r, mRooms.get(c.optString("rid")));
			}
			return club(c.optString("fid"));
		});
		on("del_club", r -> {
			ownClub(r);
			mClubs.remove(r.get("fid"));
			mMembers.remove(r.get("fid"));
			mApplies.remove(r.get("fid"));
			return new JSONObject();
		});
		on("quit_club", r -> {
			if (club(r.get("fid")).optString("family_owner").equals(r.me())) {
				throw new Fail(506, "族长不能退出家族");
			}
			set(mMembers, r.get("fid")).remove(r.me());
			return new JSONObject();
		});
		on("club_apply_add", r -> {
			JSONObject c = club(r.get("fid"));
			if (clubOf(r.me()) != null) {
				throw new Fail(11, "你已经加入了一个家族");
			}
			if (set(mApplies, r.get("fid")).add(r.me())) {
				notify(c.optString("family_owner"), 4);
			}
			return new JSONObject();
		});
		on("club_apply_del", r -> {
			String who = r.get("touid").isEmpty() ? r.me() : r.get("touid");
			if (!who.equals(r.me())) {
				ownClub(r);
			}
			set(mApplies, r.get("fid")).remove(who);
			return new JSONObject();
		});
		on("add_user_club", r -> {
			ownClub(r);
			if (!set(mApplies, r.get("fid")).remove(r.get("touid"))) {
				throw new Fail(12, "该用户没有申请加入");
			}
			if (clubOf(r.get("touid")) != null) {
				throw new Fail(11, "该用户已经加入了一个家族");
			}
			set(mMembers, r.get("fid")).add(r.get("touid"));
			return new JSONObject();
		});
		on("del_user_club", r -> {
			JSONObject c = ownClub(r);
			if (r.get("touid").equals(c.optString("family_owner"))) {
				throw new Fail(506, "族长不能被移出家族");
			}
			set(mMembers, r.get("fid")).remove(r.get("touid"));
			return new JSONObject();
		});
		on("get_my_club,get_my_club_tuijian", r -> {
			JSONObject mine = clubOf(r.mine());
			// A user in no family who has a room (which becomes the family's) may found one.
			JSONObject result = j("family", mine == null ? null : club(mine.optString("fid")), "allow",
					mine == null && roomOf(r.mine()) != null ? 1 : 0);
			if ("get_my_club_tuijian".equals(r.get("action"))) {
				List<JSONObject> others = clubs(c -> mine == null || c != mine);
				others.sort((a, b) -> set(mMembers, b.optString("fid")).size() - set(mMembers, a.optString("fid")).size());
				put(result, "tuijian_title", "推荐家族", "tuijian", array(others.subList(0, Math.min(5, others.size()))));
			}
			return result;
		});
		// fid "-1" (or none) is the user's own family.
		on("get_club_info", r -> {
			JSONObject mine = r.get("fid").isEmpty() || "-1".equals(r.get("fid")) ? clubOf(r.me()) : null;
			return club(mine != null ? mine.optString("fid") : r.get("fid"));
		});
		on("get_club_relation", r -> {
			club(r.get("fid"));
			JSONObject mine = clubOf(r.me());
			String relation = set(mMembers, r.get("fid")).contains(r.me()) ? "member"
					: set(mApplies, r.get("fid")).contains(r.me()) ? "apply" : mine != null ? "hasfamily" : "no";
			boolean allow = "no".equals(relation);
			return j("relation", relation, "allow", allow ? 1 : 0, "title", "加入家族", "msg",
					allow ? "申请加入该家族？" : "", "reason", allow ? "" : "你已经在一个家族里或已申请");
		});
		on("search_club", r -> page(r, clubs(c -> !r.get("keyword").isEmpty()
				&& (c.optString("family_name").toLowerCase().contains(r.get("keyword").toLowerCase())
						|| c.optString("fid").equals(r.get("keyword"))))));
		on("club_apply_list", r -> page(r, users(set(mApplies, r.get("fid")), r.uid)));
		on("club_user_list", r -> page(r, users(set(mMembers, r.get("fid")), r.uid)));

		// gifts and coins
		// The whole catalogue, whatever page the app's list object is at.
		on("gift_list", r -> j("items", array(mGiftTypes), "total", mGiftTypes.size(), "page", 1, "page_count", 1));
		on("buy_gift", r -> {
			String me = r.me();
			JSONObject type = giftType(r.get("gid"));
			JSONObject to = userOut(r.get("touid"), null);
			int count = Math.max(1, r.num("count", 1));
			int cost = type.optInt("price") * count;
			JSONObject buyer = user(me);
			if (buyer.optInt("balance") < cost) {
				throw new Fail(621, "爱币余额不足");
			}
			if (cost == 0 && !r.get("fcid").isEmpty()) {
				for (JSONObject g : mGifts) {
					if (g.optJSONObject("user").optString("uid").equals(me) && g.optInt("price") == 0
							&& g.optString("fcid").equals(r.get("fcid"))) {
						throw new Fail(536, "每个作品只能送一次免费礼物");
					}
				}
			}
			put(buyer, "balance", buyer.optInt("balance") - cost);
			JSONObject from = userOut(me, null);
			mGifts.add(put(copy(type), "id", id(), "giftcount", "" + count, "giftvalue", cost, "recvtime", now(),
					"message", r.get("message"), "rid", r.get("rid"), "mid", r.get("mid"), "fcid", r.get("fcid"), "user",
					j("uid", me, "nickname", from.optString("nickname"), "face", from.optString("face")), "touser",
					j("uid", to.optString("uid"), "nickname", to.optString("nickname"), "face", to.optString("face"))));
			notify(to.optString("uid"), 3);
			if (mSockets != null && !r.get("rid").isEmpty()) {
				mSockets.gift(r.get("rid"), me, to.optString("uid"), r.get("gid"));
			}
			return j("balance", buyer.optInt("balance"));
		});
		on("user_gift", r -> gifts(r, g -> g.optJSONObject("touser").optString("uid").equals(r.uidOr("uid"))));
		// The user's givers, each once with all he gave, the most generous first.
		on("my_gift_byuser", r -> {
			Map<String, JSONObject> givers = new LinkedHashMap<>();
			for (JSONObject g : mGifts) {
				if (g.optJSONObject("touser").optString("uid").equals(r.uidOr("uid"))) {
					JSONObject giver = givers.computeIfAbsent(g.optJSONObject("user").optString("uid"),
							k -> j("user", g.optJSONObject("user"), "giftvalue", 0));
					put(giver, "giftvalue", giver.optInt("giftvalue") + g.optInt("giftvalue"));
				}
			}
			List<JSONObject> list = new ArrayList<>(givers.values());
			list.sort((a, b) -> b.optInt("giftvalue") - a.optInt("giftvalue"));
			return page(r, list);
		});
		on("account_get_consume_list", r -> gifts(r, g -> g.optJSONObject("user").optString("uid").equals(r.mine())));
		on("my_gift_group", r -> {
			Map<String, JSONObject> groups = new LinkedHashMap<>();
			for (JSONObject g : mGifts) {
				if (g.optJSONObject("touser").optString("uid").equals(r.uidOr("uid"))) {
					JSONObject group = groups.computeIfAbsent(g.optString("gid"), k -> put(copy(g), "giftcount", "0"));
					put(group, "giftcount", "" + (group.optInt("giftcount") + g.optInt("giftcount")));
				}
			}
			return page(r, new ArrayList<>(groups.values()));
		});
		on("get_super_gift_fans", r -> page(r, giftRank(g -> g.optString("fcid").equals(r.get("fcid")), "user")));
		on("account_get_trade_price_list", r -> page(r, List.of(j("total_fee", "1", "amount", "100"),
				j("total_fee", "10", "amount", "1000"), j("total_fee", "30", "amount", "3000"))));
		on("pay_get_pay_event_notice", r -> page(r, List.of(j("title", "充值说明", "content", "1元可购买100爱唱币"))));
		on("account_get_order_info", r -> {
			int price = Math.max(1, r.num("price", 1));
			JSONObject order = j("id", id(), "uid", r.me(), "total_fee", "" + price, "amount", "" + price * 100,
					"subject", r.get("subject"), "body", r.get("body"), "pay_platform", r.get("pay_platform"), "time",
					System.currentTimeMillis() / 1000, "status", 1);
			mOrders.put(order.optString("id"), order);
			return j("id", order.optString("id"), "order", "out_trade_no=\"" + order.optString("id") + "\"&subject=\""
					+ r.get("subject") + "\"&total_fee=\"" + price + "\"");
		});
		on("account_get_order_status", r -> {
			JSONObject order = mOrders.get(r.get("id"));
			if (order == null || !order.optString("uid").equals(r.me())) {
				throw new Fail(13, "订单不存在");
			}
			return put(copy(order), "balance", user(r.me()).optInt("balance"));
		});
		on("account_get_all_orders", r -> {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : mOrders.values()) {
				if (o.optString("uid").equals(r.mine())) {
					list.add(0, o);
				}
			}
			return page(r, list);
		});

		// square: banner and ranking menus
		on("hot_room_page_ad", r -> {
			List<JSONObject> items = new ArrayList<>();
			items.add(j("datatype", "13", "title", "房间排行", "image", "", "view_type", "3"));
			for (JSONObject room : rooms(room -> true)) {
				items.add(j("datatype", "14", "title", room.optString("name"), "image", room.optString("img_path_m"),
						"url", base() + "/?rid=", "keywords", room.optString("rid")));
			}
			return j("items", array(List.of(j("type", "adv", "title", "", "view_type", "adv", "items",
					array(items.subList(0, Math.min(5, items.size())))))));
		});
		on("category_toplist,category_square,get_guangchang_byitem", r -> {
			String key = r.get("action").equals("get_guangchang_byitem") ? r.get("datatype") + ":" + r.get("keywords")
					: r.get("action");
			JSONObject menu = copy(mMenus.getOrDefault(key, j("items", new JSONArray())));
			for (int i = 0; i < menu.getJSONArray("items").length(); i++) {
				JSONObject item = menu.getJSONArray("items").getJSONObject(i);
				put(item, "url", item.optString("url").isEmpty() ? "" : base() + item.optString("url"));
			}
			return menu;
		});
	}
}
