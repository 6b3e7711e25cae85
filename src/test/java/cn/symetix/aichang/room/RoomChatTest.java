package cn.symetix.aichang.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.emoji.EmojiParser;

import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Public and private chat in a room, and the rules on what may be said. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	@After
	public void leave() {
		Rooms.leaveRooms();
	}

	/** A new room with the given talk interval and level ("" for none); its owner is signed in. */
	static Room room(String name, String talkFreq, String level) {
		Rooms.signIn(name + " owner");
		Room room = Rooms.createRoom(name);
		room.setting_talk_fre_time = talkFreq;
		room.setting_talk_level = level;
		room.editRoom();
		assertTrue(Rooms.waitFor(() -> room.getStatus() == RequestObj.RequestStatus.Finished));
		return room;
	}

	static void type(LiveRoomActivity live, String text) {
		((EditText) live.findViewById(R.id.room_message_input)).setText(text);
		live.findViewById(R.id.room_message_send_btn).performClick();
	}

	@Test
	public void publicLinesWithEmojiReachTheRoomAndTheOthersLinesShow() throws Exception {
		Room room = room("Chat corner", "", "");
		try (Rooms.Peer vera = new Rooms.Peer("Vera")) {
			vera.join(room.rid);
			Rooms.signIn("Walt");
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);

			live.findViewById(R.id.room_sendmessage_btn).performClick();
			((EditText) live.findViewById(R.id.room_message_input)).setText("hello room ");
			((EditText) live.findViewById(R.id.room_message_input)).setSelection(11);
			live.findViewById(R.id.room_message_gif).performClick();
			GridView emoji = Rooms.first(live.findViewById(R.id.emotion_grid_layout), GridView.class);
			emoji.performItemClick(null, 0, 0);
			live.findViewById(R.id.room_message_send_btn).performClick();
			JSONObject line = vera.expect("talk", "broadcast");
			assertEquals("hello room " + EmojiParser.mEmojiTexts[0], line.getString("text"));
			assertEquals("Walt", line.getJSONObject("from").getString("name"));

			vera.send("talk", "room", room.rid, "msg", "hi Walt", "touid", "");
			View shown = Rooms.await(() -> Rooms.line(live, "hi Walt"));
			assertTrue(Rooms.texts(shown).contains("Vera"));
		}
	}

	@Test
	public void emptyLinesAreRefusedLongOnesCutAndTheTalkIntervalHoldsTheNextLineBack() throws Exception {
		Room room = room("Slow talk", "10", "");
		try (Rooms.Peer ada = new Rooms.Peer("Ada")) {
			ada.join(room.rid);
			Rooms.signIn("Ben");
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);
			live.findViewById(R.id.room_sendmessage_btn).performClick();
			TextView send = (TextView) live.findViewById(R.id.room_message_send_btn);

			type(live, "   ");
			assertEquals(live.getString(R.string.empty_sms), Rooms.toast());
			StringBuilder longLine = new StringBuilder();
			for (int i = 0; i < 40; i++) {
				longLine.append("0123456789");
			}
			type(live, longLine.toString());
			assertEquals(300, ada.expect("talk", "broadcast").getString("text").length());
			assertEquals("10s", send.getText().toString());
			type(live, "too soon");
			Rooms.settle(300);
			assertTrue(ada.received("talk") == null);
			assertEquals("too soon", ((EditText) live.findViewById(R.id.room_message_input)).getText().toString());
		}
	}

	@Test
	public void theServersIntervalAndTheRoomsTalkLevelGiveTheirMessages() throws Exception {
		Room room = room("Changing rules", "", "");
		String owner = com.garretra.kshare.Session.getCurrentAccount().uid;
		try (Rooms.Peer cleo = new Rooms.Peer("Cleo")) {
			cleo.join(room.rid);
			String dora = Rooms.signIn("Dora").uid;
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);
			// The owner sets an interval while Dora is inside: her app does not know it yet.
			Rooms.login(owner);
			room.setting_talk_fre_time = "30";
			room.editRoom();
			assertTrue(Rooms.waitFor(() -> room.getStatus() == RequestObj.RequestStatus.Finished));
			Rooms.login(dora);

			live.findViewById(R.id.room_sendmessage_btn).performClick();
			type(live, "one");
			type(live, "two");
			assertTrue(Rooms.waitFor(() -> "聊天频率太快，等等在发吧".equals(Rooms.toast())));
			assertEquals("one", cleo.expect("talk", "broadcast").getString("text"));
			Rooms.settle(300);
			assertTrue(cleo.received("talk") == null);
		}

		Room strict = room("Grown-ups only", "", "3");
		try (Rooms.Peer eve = new Rooms.Peer("Eve")) {
			eve.join(strict.rid);
			Rooms.signIn("Finn");
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), strict);
			live.findViewById(R.id.room_sendmessage_btn).performClick();
			type(live, "may I?");
			assertEquals("您的等级不够，不能发言，管理员设置了发言等级", Rooms.toast());
			Rooms.settle(300);
			assertTrue(eve.received("talk") == null);
		}
	}

	@Test
	public void aWhisperShowsOnThePrivatePageAndTappingItWhispersBack() throws Exception {
		Room room = room("Whisper booth", "", "");
		try (Rooms.Peer xena = new Rooms.Peer("Xena"); Rooms.Peer yuri = new Rooms.Peer("Yuri")) {
			xena.join(room.rid);
			yuri.join(room.rid);
			String zoe = Rooms.signIn("Zoe").uid;
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);

			xena.send("stalk", "room", room.rid, "msg", "psst Zoe", "touid", zoe);
			assertTrue(Rooms.waitFor(() -> "1".equals(((TextView) live.findViewById(R.id.notify_count_middle)).getText().toString())));
			live.findViewById(R.id.head_rb_1).performClick();
			Rooms.tapLine(live, "psst Zoe");
			assertEquals("悄悄地 @Xena", ((EditText) live.findViewById(R.id.room_message_input)).getHint().toString());
			type(live, "hush Xena");
			JSONObject back = xena.expect("stalk", "");
			assertEquals("hush Xena", back.getString("text"));
			assertEquals(xena.uid, back.getString("touid"));
			yuri.send("talk", "room", room.rid, "msg", "anyone?", "touid", "");
			assertEquals("anyone?", yuri.expect("talk", "ack").getString("text"));
			assertTrue(yuri.received("stalk") == null);
		}
	}

	/** A tap on the chat list with small moves, under the 30 px drag distance, closes the input panel. */
	@Test
	public void aTapWithSmallMovesOnTheChatListClosesTheInputPanel() {
		Room room = room("Quiet tap", "", "");
		LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);
		live.findViewById(R.id.room_sendmessage_btn).performClick();
		assertEquals(View.VISIBLE, live.findViewById(R.id.room_message).getVisibility());

		ListView list = Rooms.first(live.findViewById(R.id.pager), ListView.class);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 112; y <= 116; y += 2) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 100, 116, 0));
		assertEquals(View.GONE, live.findViewById(R.id.room_message).getVisibility());
	}
}
