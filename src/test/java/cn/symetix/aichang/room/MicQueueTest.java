package cn.symetix.aichang.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;

import com.garretra.kshare.requestobjs.Room;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The mic queue: who waits for the mic, in which order, and what the room's owner does with it. */
@RunWith(RobolectricTestRunner.class)
public class MicQueueTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	@After
	public void leave() {
		Rooms.leaveRooms();
	}

	/** The names on the mic list, top down. */
	static List<String> queue(View list, String... names) {
		List<View> rows = new ArrayList<>();
		rows(list, rows);
		List<String> out = new ArrayList<>();
		for (View row : rows) {
			for (String name : names) {
				if (shows(row, name)) {
					out.add(name);
				}
			}
		}
		return out;
	}

	/** The row names the user, as "Ann" or, in the queue, "1. Ann". */
	private static boolean shows(View row, String name) {
		for (String t : Rooms.texts(row)) {
			if (t.equals(name) || t.endsWith(". " + name)) {
				return true;
			}
		}
		return false;
	}

	private static void rows(View v, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == R.id.item_layout) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				rows(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Taps the row of the named user and picks the item from the menu it opens. */
	static void act(View list, String name, String item) {
		List<View> rows = new ArrayList<>();
		rows(list, rows);
		for (View row : rows) {
			if (shows(row, name)) {
				row.performClick();
				AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
				for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
					if (item.equals(menu.getListView().getAdapter().getItem(i))) {
						Shadows.shadowOf(menu).clickOnItem(i);
						return;
					}
				}
				throw new AssertionError("no " + item);
			}
		}
		throw new AssertionError("no row of " + name);
	}

	static void reqMic(Rooms.Peer peer, String song) throws Exception {
		peer.send("reqmic", "bzid", "1", "name", song, "singer", "Someone", "bztime", "200", "media", "audio");
		while (!peer.uid.equals(peer.expect("reqmic", "broadcast").optString("uid"))) {
			// another's request, queued before
		}
	}

	/** The download button of the song's row in the studio's search, once it shows this text. */
	static android.widget.TextView songButton(android.app.Activity studio, String song, String label) {
		return Rooms.await(() -> {
			View row = Rooms.find(studio.findViewById(R.id.search_result_layout), R.id.song_item_name, t -> true);
			while (row != null && !(row instanceof android.widget.TextView && song.equals(((android.widget.TextView) row).getText().toString()))) {
				row = null;
			}
			while (row != null && !(row.getParent() instanceof android.widget.AdapterView)) {
				row = (View) row.getParent();
			}
			android.widget.TextView button = row == null ? null : (android.widget.TextView) row.findViewById(R.id.song_item_btn);
			return button != null && label.equals(button.getText().toString()) ? button : null;
		});
	}

	@Test
	public void aSongPickedInTheStudioQueuesTheUserWhoSingsOnTheOfferedMicAndSeesHisMatchResult() throws Exception {
		// A song of its own: one that an earlier test downloaded would show another button in the studio.
		LocalServers.api.addSong("光阴的故事", "罗大佑", "guangyindegushi", "male", 1);
		Rooms.signIn("Mic host");
		Room room = Rooms.createRoom("Open mic");
		room.mClass = Room.RoomClass.Match;
		room.editRoom();
		assertTrue(Rooms.waitFor(() -> room.getStatus() == com.garretra.kshare.requestobjs.RequestObj.RequestStatus.Finished));
		try (Rooms.Peer dee = new Rooms.Peer("Dee")) {
			dee.join(room.rid);
			String eli = Rooms.signIn("Eli").uid;
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);

			live.findViewById(R.id.room_getmic_btn).performClick();
			View list = Rooms.await(() -> live.findViewById(R.id.container));
			// Once loaded, the list tells whether the user may queue; it is empty now.
			assertTrue(Rooms.waitFor(() -> Rooms.shows(live, "现在没有人排麦哦，快去点歌吧")));
			Rooms.find(list, R.id.head_right, t -> true).performClick();
			cn.symetix.aichang.room.getmic.SongStudioActivity studio = Rooms.next(live,
					cn.symetix.aichang.room.getmic.SongStudioActivity.class);
			studio.findViewById(R.id.vod_search_layout).performClick();
			android.widget.EditText key = Rooms.await(() -> (android.widget.EditText) Rooms.find(
					studio.findViewById(R.id.search_result_layout), R.id.search_edit_text, t -> true));
			key.setText("光阴的故事");
			songButton(studio, "光阴的故事", studio.getString(R.string.begin_down)).performClick();
			songButton(studio, "光阴的故事", studio.getString(R.string.room_getmic)).performClick();
			assertTrue(studio.isFinishing());

			org.json.JSONObject queued = dee.expect("reqmic", "broadcast");
			assertEquals(eli, queued.getString("uid"));
			assertTrue(!queued.getJSONObject("banzou").getString("bzid").isEmpty());
			// The app sends a catalogue song by its bzid alone; the room names it from the catalogue.
			assertEquals("光阴的故事", queued.getJSONObject("banzou").getString("name"));
			assertTrue(Rooms.waitFor(() -> Rooms.line(live, "点了《光阴的故事》") != null));
			android.app.Dialog offer = Rooms.await(() -> {
				for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && d.findViewById(R.id.btn_audio_mode) != null) {
						return d;
					}
				}
				return null;
			});
			offer.findViewById(R.id.btn_audio_mode).performClick();
			org.json.JSONObject up = dee.expect("changemic", "broadcast");
			assertEquals(eli, up.getJSONObject("up").getString("uid"));

			Rooms.settle(1500); // taking the mic closes what was open over the room, a second later
			live.findViewById(R.id.room_getmic_btn).performClick();
			View mics = Rooms.await(() -> live.findViewById(R.id.container));
			assertTrue(Rooms.waitFor(() -> queue(mics, "Eli").size() == 1));
			assertTrue(Rooms.texts(mics).contains("光阴的故事-罗大佑"));
			act(mics, "Eli", "切歌");
			org.json.JSONObject down = dee.expect("changemic", "broadcast");
			assertEquals(eli, down.getJSONObject("down").getString("uid"));
			android.app.Dialog result = Rooms.await(() -> {
				for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && d.findViewById(R.id.face_page_user_rank) != null) {
						return d;
					}
				}
				return null;
			});
			assertEquals("第1名", ((android.widget.TextView) result.findViewById(R.id.face_page_user_rank)).getText().toString());
			assertEquals("光阴的故事", ((android.widget.TextView) result.findViewById(R.id.face_pager_song_name)).getText().toString());
			assertEquals("0个", ((android.widget.TextView) result.findViewById(R.id.face_pager_gift_num)).getText().toString());
		}
	}

	@Test
	public void theOwnerSeesTheQueueMovesOneUpAndTakesAnotherOff() throws Exception {
		Rooms.signIn("Boss");
		Room room = Rooms.createRoom("Queue room");
		try (Rooms.Peer ann = new Rooms.Peer("Ann"); Rooms.Peer ben = new Rooms.Peer("Ben");
				Rooms.Peer cid = new Rooms.Peer("Cid")) {
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);
			ann.join(room.rid);
			ben.join(room.rid);
			cid.join(room.rid);
			reqMic(ann, "朋友");
			reqMic(ben, "后来");
			reqMic(cid, "童年");

			live.findViewById(R.id.room_getmic_btn).performClick();
			View list = Rooms.await(() -> live.findViewById(R.id.container));
			assertTrue(Rooms.waitFor(() -> queue(list, "Ann", "Ben", "Cid").size() == 3));
			assertEquals(List.of("Ann", "Ben", "Cid"), queue(list, "Ann", "Ben", "Cid"));

			act(list, "Cid", "优先");
			assertTrue(Rooms.waitFor(() -> "调整排麦顺序成功".equals(Rooms.toast())));
			ben.expect("adjustmic", "broadcast");
			assertTrue(Rooms.waitFor(() -> List.of("Ann", "Cid", "Ben").equals(queue(list, "Ann", "Ben", "Cid"))));

			act(list, "Ben", "删除点歌");
			assertTrue(Rooms.waitFor(() -> "操作成功".equals(Rooms.toast())));
			assertEquals(9, ben.expect("cancelmic", "broadcast").getInt("action"));
			assertTrue(Rooms.waitFor(() -> List.of("Ann", "Cid").equals(queue(list, "Ann", "Ben", "Cid"))));
		}
	}
}
