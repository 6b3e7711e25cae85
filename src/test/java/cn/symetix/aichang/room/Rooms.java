package cn.symetix.aichang.room;

import cn.symetix.aichang.Steps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.main.MainTabHostActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.WelcomeActivity;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.PreferencesUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Test helpers for the room screens: sign-in through the app's Account, rooms through its Room, a raw socket peer. */
public final class Rooms {
	private static final AtomicInteger NEXT = new AtomicInteger();

	private Rooms() {
	}

	/** Runs the main looper until the condition holds; returns whether it held. */
	public static boolean waitFor(BooleanSupplier condition) {
		return Steps.waitFor(condition);
	}

	/** Runs the main looper until the supplier gives a value, at most 10 s; fails without one. */
	public static <T> T await(java.util.function.Supplier<T> value) {
		Object[] got = new Object[1];
		assertTrue("nothing came", waitFor(() -> (got[0] = value.get()) != null));
		@SuppressWarnings("unchecked")
		T t = (T) got[0];
		return t;
	}

	/** Runs the main looper for the given time, for "nothing more happens" checks. */
	public static void settle(long millis) {
		Steps.waitFor(() -> false, millis);
	}

	/** A new user on the stand-in server; returns its uid. The password is "pw". */
	public static String newUser(String nickname) {
		String name = "u" + NEXT.incrementAndGet() + System.nanoTime() % 100000;
		String uid = LocalServers.api.addUser(name, "pw", nickname);
		NAMES.add(new String[] { uid, name });
		return uid;
	}

	private static final List<String[]> NAMES = new ArrayList<>();

	/** Signs the user in through the app's own Account.login; the session account is then his. */
	public static Account login(String uid) {
		String name = null;
		for (String[] n : NAMES) {
			if (n[0].equals(uid)) {
				name = n[1];
			}
		}
		final Account a = new Account();
		a.userName = name;
		a.passwordMd5 = MD5.md5sum(name + MD5.md5sum("pw"));
		a.login();
		assertTrue(waitFor(() -> uid.equals(Session.getCurrentAccount().uid)
				&& !Session.getCurrentAccount().nickname.isEmpty()));
		return Session.getCurrentAccount();
	}

	/** A new signed-in user. */
	public static Account signIn(String nickname) {
		return login(newUser(nickname));
	}

	/** The signed-in user's room, opened and named through the app's Room.createRoom and editRoom. */
	public static Room createRoom(String name) {
		final Room r = new Room();
		r.createRoom();
		assertTrue(waitFor(() -> r.getStatus() == RequestObj.RequestStatus.Finished && !r.rid.isEmpty()));
		r.name = name;
		r.editRoom();
		assertTrue(waitFor(() -> r.getStatus() == RequestObj.RequestStatus.Finished && !r.isNew));
		return r;
	}

	/** The intent of the activity the given one asked to start, which must be of this type. */
	public static Intent started(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return intent;
	}

	/** The room the intent opens (LiveRoomActivity's extra). */
	public static Room roomOf(Intent intent) {
		return (Room) intent.getSerializableExtra(LiveRoomActivity.ROOM);
	}

	private static final List<org.robolectric.android.controller.ActivityController<?>> ROOMS = new ArrayList<>();

	/** Opens the activity the given one asked to start, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type,
				started(from, type)).setup();
		if (screen.get() instanceof LiveRoomActivity) {
			ROOMS.add(screen);
		}
		return screen.get();
	}

	/** Closes the rooms opened with next (or enter) in this test, so their users leave them. */
	public static void leaveRooms() {
		for (org.robolectric.android.controller.ActivityController<?> screen : ROOMS) {
			try {
				if (!screen.get().isDestroyed()) {
					screen.pause().stop().destroy();
				}
			} catch (RuntimeException e) {
				// a room left open by an earlier test class that did not close its rooms
			}
		}
		ROOMS.clear();
	}

	/** The app from its launcher (WelcomeActivity) to the main tabs, on the tab with this tag. */
	public static FragmentActivity home(String tab) {
		PreferencesUtils.savePrefBoolean(RuntimeEnvironment.getApplication(), "WELCOME_GUID_5.1", true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		settle(300);
		FragmentActivity main = next(welcome, MainTabHostActivity.class);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
		settle(700);
		return main;
	}

	/** Enters the room the way the app launches it, and waits for the socket join. */
	public static LiveRoomActivity enter(Activity from, Room room) {
		LiveRoomActivity.launch(from, room);
		LiveRoomActivity live = next(from, LiveRoomActivity.class);
		String me = Session.getCurrentAccount().uid;
		assertTrue("not in the room", waitFor(() -> inRoom(room.rid, me)));
		return live;
	}

	public static boolean inRoom(String rid, String uid) {
		return LocalServers.sockets.users(rid).toString().contains("\"uid\":\"" + uid + "\"");
	}

	/** The visible texts under the view. */
	public static List<String> texts(View v) {
		return Steps.shown(v);
	}

	/** The first visible view under root with this id whose tag passes the test, or null. */
	public static View find(View root, int id, java.util.function.Predicate<Object> tag) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root.getId() == id && tag.test(root.getTag())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), id, tag);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * The row of the room's message pages with a text containing this one, drawn as its list draws
	 * it (the list may not have scrolled to it yet), or null.
	 */
	public static View line(LiveRoomActivity live, String text) {
		for (android.widget.ListView list : lists(live.findViewById(R.id.pager), new ArrayList<>())) {
			android.widget.ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				for (String shown : texts(row)) {
					if (shown.contains(text)) {
						row.setTag(R.id.pager, new Object[] { list, i });
						return row;
					}
				}
			}
		}
		return null;
	}

	/** Taps the room's message line that shows the text. */
	public static void tapLine(LiveRoomActivity live, String text) {
		View row = await(() -> line(live, text));
		Object[] at = (Object[]) row.getTag(R.id.pager);
		((android.widget.ListView) at[0]).performItemClick(row, (Integer) at[1], (Integer) at[1]);
	}

	private static List<android.widget.ListView> lists(View v, List<android.widget.ListView> out) {
		if (v instanceof android.widget.ListView) {
			out.add((android.widget.ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Taps the list row the view is in, as a finger on it would. */
	public static void tapRow(View inRow) {
		View row = inRow;
		while (!(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The first visible view of this type under root, or null. */
	public static <T extends View> T first(View root, Class<T> type) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = first(((ViewGroup) root).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The visible view under root showing exactly this text, or null. */
	public static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	public static boolean shows(Activity a, String text) {
		for (String s : texts(a.getWindow().getDecorView())) {
			if (s.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The newest showing dialog with this title, or null. */
	public static android.app.AlertDialog dialog(String title) {
		android.app.AlertDialog found = null;
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d instanceof android.app.AlertDialog && d.isShowing()
					&& title.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))) {
				found = (android.app.AlertDialog) d;
			}
		}
		return found;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Another user in a room, as a plain socket client speaking the room protocol. */
	public static class Peer implements AutoCloseable {
		public final String uid;
		public final String name;
		private final Socket mSocket;
		private final OutputStream mOut;
		private final LinkedBlockingQueue<JSONObject> mIn = new LinkedBlockingQueue<>();

		public Peer(String nickname) throws IOException {
			uid = newUser(nickname);
			name = nickname;
			mSocket = new Socket("127.0.0.1", LocalServers.sockets.getPort());
			mOut = mSocket.getOutputStream();
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(
						new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8))) {
					for (String line; (line = in.readLine()) != null;) {
						mIn.add(new JSONObject(line));
					}
				} catch (Exception e) {
					// closed
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		/** Sends one command: name, value pairs after the cmd. */
		public void send(String cmd, String... nameValues) throws IOException {
			StringBuilder line = new StringBuilder("cmd=").append(cmd).append("&uid=").append(uid);
			for (int i = 0; i < nameValues.length; i += 2) {
				line.append('&').append(nameValues[i]).append('=')
						.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			mOut.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			mOut.flush();
		}

		public Peer join(String rid) throws Exception {
			send("join", "room", rid, "name", name, "gender", "1", "face", "");
			expect("join", "ack");
			return this;
		}

		/** The next line of this type (and flag, if given) within 10 s; others before it are dropped. */
		public JSONObject expect(String type, String flag) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				JSONObject o = mIn.poll(50, TimeUnit.MILLISECONDS);
				if (o != null && o.optString("type").equals(type) && (flag == null || flag.equals(o.optString("flag")))) {
					return o;
				}
			}
			throw new AssertionError("no " + type + " for " + name);
		}

		/** A line of this type received so far and not yet taken, or null. */
		public JSONObject received(String type) {
			for (JSONObject o : mIn) {
				if (o.optString("type").equals(type)) {
					return o;
				}
			}
			return null;
		}

		@Override
		public void close() throws IOException {
			mSocket.close();
		}
	}
}
