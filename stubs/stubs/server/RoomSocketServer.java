// Stands in for the app's room / message socket server (what SocketRouter, LiveRoomActivity and
// MessageCenter talk to): in memory, on 127.0.0.1, MINA UTF-8 text lines.
//
// A client line is the form-encoded parameters that ACkey.encode leaves as they are, e.g.
// "cmd=talk&uid=7&room=12&touid=&msg=hi". Every answer is one JSON object whose "type" is the
// MessageKey of the command, with "flag" "ack" (to the sender) or "broadcast" (to the others in
// the room; for mic queue moves and removals to all), or "cmd" "server" for orders to one user;
// an error is {"type":..,"error":code}.
//
// It keeps who is in which room, the mic queue (the head is offered the mic with OpenMic and
// takes it with Media; an offer not taken in 20 s passes on), chat, whispers, gifts and kicks.
// Room "1" is the hall the message center joins: a whisper there to a user who is not in it
// waits until that user joins. Room details (name, owner, ...) come from the room source the HTTP
// stand-in gives with setRooms; the live fields (usercount, anchor) are this server's.
package stubs.server;

import cn.symetix.aichang.room.message.ContextError;
import cn.symetix.aichang.room.message.LiveMessage;
import cn.symetix.aichang.room.message.MessageKey;
import cn.symetix.aichang.room.message.SocketMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSocketServer extends IoHandlerAdapter {
	public static final String HALL = "1";
	private static final String MEMBER = "member";
	private static final long OFFER_TIME = 20;
	/** The longest chat line, as the app's input field allows. */
	private static final int MAX_TALK = 300;

	private final int mPort;
	private NioSocketAcceptor mAcceptor;
	private ScheduledExecutorService mTimer;
	private Function<String, JSONObject> mRooms = rid -> null;
	private Function<String, JSONObject> mSongs = bzid -> null;
	private String mRtmp = "rtmp://127.0.0.1/live";
	private final Map<String, RoomState> mRoomStates = new HashMap<>();
	private final Map<String, List<JSONObject>> mPending = new HashMap<>();
	private final Map<String, Mic> mMics = new HashMap<>(); // mid -> every mic asked for
	private int mNextMid = 1;

	private static class Member {
		IoSession session;
		String uid = "";
		String name = "";
		String gender = "0";
		String face = "";
		String rid;
		long lastTalk;
	}

	private static class Mic {
		Member member;
		String mid;
		String media;
		String songId;
		JSONObject banzou;
	}

	private static class RoomState {
		final String rid;
		final List<Member> members = new ArrayList<>();
		final LinkedList<Mic> queue = new LinkedList<>();
		Mic offered;
		Mic onMic;
		final Map<String, Long> kicked = new HashMap<>();

		RoomState(String rid) {
			this.rid = rid;
		}
	}

	/**
	 * port 0 takes any free port; getPort tells which after start.
	 */
	public RoomSocketServer(int port) {
		mPort = port;
	}

	public void start() throws IOException {
		mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "RoomSocketServer-timer");
			t.setDaemon(true);
			return t;
		});
		mAcceptor = new NioSocketAcceptor();
		mAcceptor.setReuseAddress(true);
		TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8, LineDelimiter.UNIX.getValue(),
				LineDelimiter.UNIX.getValue());
		codec.setDecoderMaxLineLength(1024 * 1024);
		codec.setEncoderMaxLineLength(1024 * 1024);
		mAcceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		mAcceptor.setHandler(this);
		mAcceptor.bind(new InetSocketAddress("127.0.0.1", mPort));
	}

	public void stop() {
		mAcceptor.unbind();
		mAcceptor.dispose(true);
		mTimer.shutdownNow();
	}

	public int getPort() {
		return mAcceptor.getLocalAddress().getPort();
	}

	/**
	 * Where room details come from: rid to the room object as the HTTP API gives it (with its
	 * "password", which is checked on join and not handed on), or null.
	 */
	public void setRooms(Function<String, JSONObject> rooms) {
		mRooms = rooms;
	}

	/**
	 * Where catalogue songs come from: bzid to the accompaniment as a "banzou" (bzid, name,
	 * singer, bztime in ms), or null. A mic asked for with a bzid but no name sings that song.
	 */
	public void setSongs(Function<String, JSONObject> songs) {
		mSongs = songs;
	}

	/**
	 * The RTMP server's application address, e.g. "rtmp://127.0.0.1:1935/live"; each room streams
	 * under it by its rid (the singer's video under rid + "_v").
	 */
	public void setRtmp(String url) {
		mRtmp = url;
	}

	/**
	 * Announces a gift bought over HTTP to everyone in the room.
	 */
	public synchronized void gift(String rid, String fromUid, String toUid, String gid) {
		RoomState room = room(rid);
		JSONObject out = json("type", MessageKey.Message_Gift.getKey(), "flag", "broadcast", "rid", rid, "uid", fromUid,
				"touid", toUid, "gid", gid, "from", user(room, fromUid), "to", user(room, toUid));
		for (Member m : room.members) {
			send(m, out);
		}
	}

	/**
	 * The users in the room, for the HTTP user list.
	 */
	public synchronized JSONArray users(String rid) {
		JSONArray array = new JSONArray();
		for (Member m : room(rid).members) {
			array.put(user(m));
		}
		return array;
	}

	/**
	 * The name of the song sung on the mic with this mid, or null.
	 */
	public synchronized String songName(String mid) {
		Mic mic = mMics.get(mid);
		return mic == null ? null : mic.banzou.optString("name");
	}

	/**
	 * The singer (if any) then the queue, for the HTTP mic list.
	 */
	public synchronized JSONArray mics(String rid) {
		RoomState room = room(rid);
		JSONArray array = new JSONArray();
		if (room.onMic != null) {
			array.put(mic(room.onMic, 0));
		}
		int order = 1;
		if (room.offered != null) {
			array.put(mic(room.offered, order++));
		}
		for (Mic mic : room.queue) {
			array.put(mic(mic, order++));
		}
		return array;
	}

	@Override
	public synchronized void messageReceived(IoSession session, Object message) {
		Map<String, String> p = new HashMap<>();
		for (NameValuePair pair : URLEncodedUtils.parse((String) message, StandardCharsets.UTF_8)) {
			p.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
		}
		Member me = (Member) session.getAttribute(MEMBER);
		if (me == null) {
			me = new Member();
			me.session = session;
			session.setAttribute(MEMBER, me);
		}
		MessageKey key = LiveMessage.getMessageKey(p.get("cmd"));
		RoomState room = me.rid == null ? null : room(me.rid);
		switch (key) {
		case Message_Login:
			login(me, p);
			send(me, reply(key, me, "ack"));
			break;
		case Message_Join:
			login(me, p);
			join(me, room(p.get("room")), p.get("password"));
			break;
		case Message_Leave:
		case Message_Logout:
			leave(me);
			break;
		case Message_Talk:
		case Message_STalk:
			if (room != null) {
				talk(me, room, key, p);
			}
			break;
		case Message_Gift:
			if (room != null) {
				gift(room.rid, me.uid, p.get("touid"), p.get("gift"));
			}
			break;
		case Message_ReqMic:
			if (room != null) {
				reqMic(me, room, p);
			}
			break;
		case Message_CancelMic:
			if (room != null) {
				cancelMic(me, room, p);
			}
			break;
		case Message_Media:
			if (room != null && room.offered != null && room.offered.member == me) {
				takeMic(room, p.get("media"));
			}
			break;
		case Message_ChangeBanzou:
			if (room != null && room.onMic != null && room.onMic.member == me) {
				room.onMic.banzou = banzou(p);
				toOthers(room, me, with(reply(key, me, "broadcast"), "banzou", room.onMic.banzou));
			}
			break;
		case Message_AdjustMic:
			if (room != null) {
				Mic mic = queued(room, p.get("touid"));
				if (mic != null) {
					room.queue.remove(mic);
					room.queue.add(Math.min(Math.max(toInt(p.get("order")) - 1, 0), room.queue.size()), mic);
					send(me, reply(key, me, "ack"));
					// Everyone (the mover too) is told, so every mic list is fetched again.
					toOthers(room, null, with(reply(key, me, "broadcast"), "user", user(mic.member)));
				}
			}
			break;
		case Message_KickUser:
			if (room != null && p.containsKey("touid")) {
				JSONObject info = mRooms.apply(room.rid);
				if (info != null && !manages(info, me.uid)) {
					send(me, json("type", key.getKey(), SocketMessage.MSG_ERROR_KEY, 506));
				} else {
					kick(me, room, p.get("touid"), toInt(p.get("time")));
				}
			}
			break;
		default:
			// HeartBeat and ACK need no answer.
			break;
		}
	}

	@Override
	public synchronized void sessionClosed(IoSession session) {
		Member me = (Member) session.getAttribute(MEMBER);
		if (me != null) {
			leave(me);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		session.closeNow();
	}

	private void login(Member me, Map<String, String> p) {
		me.uid = p.getOrDefault("uid", "");
		me.name = p.getOrDefault("name", "");
		me.gender = p.getOrDefault("gender", "0");
		me.face = p.getOrDefault("face", "");
	}

	private void join(Member me, RoomState room, String password) {
		Long until = room.kicked.get(me.uid);
		if (until != null && until > System.currentTimeMillis()) {
			send(me, json("type", MessageKey.Message_Join.getKey(), SocketMessage.MSG_ERROR_KEY, ContextError.User_MUTED));
			return;
		}
		JSONObject info = mRooms.apply(room.rid);
		if (info != null && "1".equals(info.optString("needpwd")) && !me.uid.equals(info.optString("creator"))
				&& !info.optString("password").equals(password)) {
			send(me, json("type", MessageKey.Message_Join.getKey(), SocketMessage.MSG_ERROR_KEY, ContextError.Room_PassWord));
			return;
		}
		leave(me);
		me.rid = room.rid;
		room.members.add(me);
		send(me, with(reply(MessageKey.Message_Join, me, "ack"), "user", user(me), "room", roomInfo(room), "rtmp",
				rtmp(room)));
		toOthers(room, me, with(reply(MessageKey.Message_Join, me, "broadcast"), "user", user(me), "room",
				json("rid", room.rid, "usercount", room.members.size(), "isonline", "1")));
		List<JSONObject> pending = HALL.equals(room.rid) ? mPending.remove(me.uid) : null;
		if (pending != null) {
			for (JSONObject out : pending) {
				send(me, out);
			}
		}
	}

	/**
	 * Takes the member out of its room and off the mic or the queue.
	 */
	private void leave(Member me) {
		if (me.rid == null) {
			return;
		}
		RoomState room = room(me.rid);
		JSONObject out = with(reply(MessageKey.Message_Leave, me, "broadcast"), "user", user(me));
		me.rid = null;
		room.members.remove(me);
		dropMic(room, me.uid, 6);
		toOthers(room, me, with(out, "room", json("rid", room.rid, "usercount", room.members.size(), "isonline", "1")));
	}

	private void talk(Member me, RoomState room, MessageKey key, Map<String, String> p) {
		if (p.getOrDefault("msg", "").length() > MAX_TALK) {
			send(me, json("type", key.getKey(), SocketMessage.MSG_ERROR_KEY, 513));
			return;
		}
		// A room's talk interval holds for public lines of all but its owner and admins.
		JSONObject info = mRooms.apply(room.rid);
		long now = System.currentTimeMillis();
		if (key == MessageKey.Message_Talk && info != null && !manages(info, me.uid)
				&& now - me.lastTalk < info.optInt("talk_freq") * 1000L) {
			send(me, json("type", key.getKey(), SocketMessage.MSG_ERROR_KEY, ContextError.CHAT_FREQUENCY));
			return;
		}
		if (key == MessageKey.Message_Talk) {
			me.lastTalk = now;
		}
		String touid = p.getOrDefault("touid", "");
		Member to = member(room, touid);
		JSONObject out = json("type", key.getKey(), "rid", room.rid, "uid", me.uid, "touid", touid, "text", p.get("msg"),
				"from", user(me), "to", to == null ? null : user(to), "src", HALL.equals(room.rid) ? "HALL" : "ROOM",
				"cdata", p.get("cdata"), "ts", System.currentTimeMillis() / 1000);
		if (key == MessageKey.Message_Talk) {
			toOthers(room, me, with(out, "flag", "broadcast"));
		} else if (to != null) {
			for (Member m : room.members) {
				if (m.uid.equals(touid)) {
					send(m, out);
				}
			}
		} else if (HALL.equals(room.rid)) {
			mPending.computeIfAbsent(touid, k -> new ArrayList<>()).add(out);
		} else {
			send(me, json("type", key.getKey(), SocketMessage.MSG_ERROR_KEY, 508));
			return;
		}
		send(me, with(out, "flag", "ack"));
	}

	private void reqMic(Member me, RoomState room, Map<String, String> p) {
		if (findMic(room, me.uid) != null) {
			send(me, json("type", MessageKey.Message_ReqMic.getKey(), SocketMessage.MSG_ERROR_KEY, ContextError.REQ_MIC_Twice));
			return;
		}
		Mic mic = new Mic();
		mic.member = me;
		mic.mid = String.valueOf(mNextMid++);
		mic.media = "V".equalsIgnoreCase(p.get("media")) ? "video" : p.getOrDefault("media", "audio");
		mic.songId = p.getOrDefault("cdata", "");
		mic.banzou = banzou(p);
		mMics.put(mic.mid, mic);
		room.queue.add(mic);
		JSONObject out = with(reply(MessageKey.Message_ReqMic, me, "broadcast"), "user", mic(mic, room.queue.size()),
				"banzou", mic.banzou);
		for (Member m : room.members) {
			send(m, out);
		}
		offerNext(room);
	}

	/**
	 * Takes the target (touid, else the sender) off the mic or out of the queue. A singer taken
	 * down by someone else is told to stop with CloseMic.
	 */
	private void cancelMic(Member me, RoomState room, Map<String, String> p) {
		String uid = p.containsKey("touid") ? p.get("touid") : me.uid;
		Mic mic = findMic(room, uid);
		if (mic == null) {
			send(me, json("type", MessageKey.Message_CancelMic.getKey(), SocketMessage.MSG_ERROR_KEY, 517));
			return;
		}
		if (mic == room.onMic && mic.member != me) {
			send(mic.member, json("type", MessageKey.Message_CloseMic.getKey(), "cmd", "server", "rid", room.rid, "uid", uid));
		}
		int action = toInt(p.get("action"));
		dropMic(room, uid, action);
		send(me, reply(MessageKey.Message_CancelMic, me, "ack"));
		toOthers(room, null, with(reply(MessageKey.Message_CancelMic, me, "broadcast"), "user", user(mic.member),
				"action", action));
	}

	private void dropMic(RoomState room, String uid, int action) {
		Mic mic = findMic(room, uid);
		if (mic == null) {
			return;
		}
		room.queue.remove(mic);
		if (mic == room.offered) {
			room.offered = null;
		}
		if (mic == room.onMic) {
			room.onMic = null;
			JSONObject out = json("type", MessageKey.Message_ChangeMic.getKey(), "flag", "broadcast", "rid", room.rid,
					"uid", uid, "down", put(user(mic.member), "mid", mic.mid), "action", action, "rtmp", rtmp(room));
			for (Member m : room.members) {
				send(m, out);
			}
		}
		offerNext(room);
	}

	/**
	 * With nobody on or offered the mic, offers it to the head of the queue.
	 */
	private void offerNext(final RoomState room) {
		if (room.onMic != null || room.offered != null || room.queue.isEmpty()) {
			return;
		}
		final Mic mic = room.queue.removeFirst();
		room.offered = mic;
		send(mic.member, json("type", MessageKey.Message_OpenMic.getKey(), "cmd", "server", "rid", room.rid, "uid",
				mic.member.uid, "rtmp", rtmp(room), "banzou", mic.banzou, "cdata", mic.songId, "media", mic.media));
		mTimer.schedule(() -> {
			synchronized (RoomSocketServer.this) {
				if (room.offered == mic) {
					room.offered = null;
					offerNext(room);
				}
			}
		}, OFFER_TIME, TimeUnit.SECONDS);
	}

	/**
	 * The offered user takes the mic: the singer may publish, the others switch to the singer.
	 */
	private void takeMic(RoomState room, String media) {
		Mic mic = room.offered;
		room.offered = null;
		room.onMic = mic;
		mic.media = media;
		send(mic.member, with(reply(MessageKey.Message_Media, mic.member, "ack"), "media", media));
		toOthers(room, mic.member, json("type", MessageKey.Message_ChangeMic.getKey(), "flag", "broadcast", "rid", room.rid,
				"uid", mic.member.uid, "up", mic(mic, 0), "banzou", mic.banzou, "rtmp", rtmp(room)));
		toOthers(room, mic.member, with(reply(MessageKey.Message_Media, mic.member, "broadcast"), "anchor",
				mic(mic, 0), "media", media));
	}

	/**
	 * The target is told, taken out of the room and kept out for the given seconds.
	 */
	private void kick(Member me, RoomState room, String uid, int seconds) {
		room.kicked.put(uid, System.currentTimeMillis() + seconds * 1000L);
		JSONObject user = user(room, uid);
		Member target = member(room, uid);
		if (target != null) {
			send(target, json("type", MessageKey.Message_KickUser.getKey(), "cmd", "server", "rid", room.rid, "uid", uid,
					"user", user));
			leave(target);
		}
		send(me, reply(MessageKey.Message_KickUser, me, "ack"));
		toOthers(room, me, with(reply(MessageKey.Message_KickUser, me, "broadcast"), "user", user));
	}

	private RoomState room(String rid) {
		return mRoomStates.computeIfAbsent(rid == null ? "" : rid, RoomState::new);
	}

	private JSONObject roomInfo(RoomState room) {
		JSONObject info = mRooms.apply(room.rid);
		JSONObject out;
		try {
			out = info == null ? new JSONObject() : new JSONObject(info.toString());
		} catch (JSONException e) {
			out = new JSONObject();
		}
		out.remove("password");
		return put(out, "rid", room.rid, "usercount", room.members.size(), "isonline", "1", "anchor",
				room.onMic == null ? null : mic(room.onMic, 0));
	}

	private JSONObject rtmp(RoomState room) {
		String url = mRtmp + "/" + room.rid;
		return json("urlaud", url, "urlpub", url,
				"urls", new JSONArray().put(json("a", url, "v", url + "_v")));
	}

	private JSONObject banzou(Map<String, String> p) {
		// A catalogue song comes with its bzid alone (a local one with its name): the catalogue's.
		JSONObject song = p.getOrDefault("name", "").isEmpty() ? mSongs.apply(p.get("bzid")) : null;
		if (song != null) {
			return song;
		}
		return json("bzid", p.get("bzid"), "name", p.get("name"), "singer", p.get("singer"), "bztime",
				toInt(p.get("bztime")));
	}

	/** The room's owner or one of its admins. */
	private static boolean manages(JSONObject info, String uid) {
		return uid.equals(info.optString("creator")) || info.optJSONArray("admins") != null
				&& info.optJSONArray("admins").toString().contains("\"" + uid + "\"");
	}

	private static Member member(RoomState room, String uid) {
		for (Member m : room.members) {
			if (m.uid.equals(uid)) {
				return m;
			}
		}
		return null;
	}

	private static Mic findMic(RoomState room, String uid) {
		if (room.onMic != null && room.onMic.member.uid.equals(uid)) {
			return room.onMic;
		}
		if (room.offered != null && room.offered.member.uid.equals(uid)) {
			return room.offered;
		}
		return queued(room, uid);
	}

	private static Mic queued(RoomState room, String uid) {
		for (Mic mic : room.queue) {
			if (mic.member.uid.equals(uid)) {
				return mic;
			}
		}
		return null;
	}

	private static JSONObject user(Member m) {
		return json("uid", m.uid, "name", m.name, "gender", toInt(m.gender), "face", m.face);
	}

	private static JSONObject user(RoomState room, String uid) {
		Member m = member(room, uid);
		return m == null ? json("uid", uid) : user(m);
	}

	private static JSONObject mic(Mic mic, int order) {
		return put(user(mic.member), "onmic", order == 0, "micorder", order, "mid", mic.mid, "media", mic.media,
				"banzou", mic.banzou);
	}

	private static JSONObject reply(MessageKey key, Member from, String flag) {
		return json("type", key.getKey(), "flag", flag, "rid", from.rid, "uid", from.uid);
	}

	private static void send(Member m, JSONObject out) {
		m.session.write(out.toString());
	}

	private static void toOthers(RoomState room, Member me, JSONObject out) {
		for (Member m : room.members) {
			if (m != me) {
				send(m, out);
			}
		}
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A copy of the object with more keys; a null value leaves its key out.
	 */
	private static JSONObject with(JSONObject o, Object... keyValues) {
		try {
			return put(new JSONObject(o.toString()), keyValues);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject json(Object... keyValues) {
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
}
