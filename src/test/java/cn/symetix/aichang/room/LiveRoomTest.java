package cn.symetix.aichang.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.messagecenter.MessageCenterAction;
import cn.symetix.aichang.ui.SearchCommonActivity;

import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.PreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Entering a room, who is in it, and the room password. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	@After
	public void leave() {
		Rooms.leaveRooms();
	}

	@Test
	public void aRoomFoundBySearchIsEnteredAndTheOthersSeeTheNewcomer() throws Exception {
		try (Rooms.Peer rita = new Rooms.Peer("Rita")) {
			Rooms.signIn("Quinn");
			Room room = Rooms.createRoom("Quinn's jukebox");
			rita.join(room.rid);
			Rooms.signIn("Sam");

			FragmentActivity main = Rooms.home("my_zone");
			main.findViewById(R.id.find_room).performClick();
			SearchCommonActivity search = Rooms.next(main, SearchCommonActivity.class);
			((EditText) search.findViewById(R.id.search_edit_text)).setText("quinn's jukebox");
			search.findViewById(R.id.search_btn).performClick();
			ListView found = (ListView) search.findViewById(android.R.id.list);
			assertTrue(Rooms.waitFor(() -> Rooms.shows(search, "Quinn's jukebox")));
			found.performItemClick(found.getChildAt(found.getHeaderViewsCount()), found.getHeaderViewsCount(), 0);
			LiveRoomActivity live = Rooms.next(search, LiveRoomActivity.class);

			JSONObject seen = rita.expect("join", "broadcast");
			assertEquals("Sam", seen.getJSONObject("user").getString("name"));
			assertTrue(Rooms.waitFor(() -> "2".equals(((TextView) live.findViewById(R.id.head_room_people_num)).getText().toString())));
			assertEquals("Quinn's jukebox", ((TextView) live.findViewById(R.id.head_title)).getText().toString());

			live.findViewById(R.id.room_viewers_btn).performClick();
			assertTrue(Rooms.waitFor(() -> Rooms.shows(live, "Rita") && Rooms.shows(live, "Sam")));
		}
	}

	@Test
	public void leavingAfterTheQuestionTakesTheUserOutOfTheRoom() throws Exception {
		Rooms.signIn("Lea host");
		Room room = Rooms.createRoom("Lea's room");
		try (Rooms.Peer max = new Rooms.Peer("Max")) {
			max.join(room.rid);
			String lea = Rooms.signIn("Lea").uid;
			FragmentActivity main = Rooms.home("message");
			LiveRoomActivity.launch(main, room);
			org.robolectric.android.controller.ActivityController<LiveRoomActivity> screen = org.robolectric.Robolectric
					.buildActivity(LiveRoomActivity.class, Rooms.started(main, LiveRoomActivity.class)).setup();
			LiveRoomActivity live = screen.get();
			assertTrue(Rooms.waitFor(() -> Rooms.inRoom(room.rid, lea)));

			live.findViewById(R.id.head_back).performClick();
			Rooms.await(() -> Rooms.dialog("退出")).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Rooms.settle(200);
			assertTrue(!live.isFinishing());
			live.findViewById(R.id.head_back).performClick();
			Rooms.await(() -> Rooms.dialog("退出")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(Rooms.waitFor(live::isFinishing));
			screen.pause().stop().destroy();
			assertEquals(lea, max.expect("leave", "broadcast").getString("uid"));
			assertTrue(!Rooms.inRoom(room.rid, lea));
		}
	}

	static void answerPassword(String password) {
		AlertDialog prompt = Rooms.await(() -> Rooms.dialog("请输入房间密码"));
		((EditText) prompt.findViewById(R.id.dialog_input)).setText(password);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aLockedRoomAsksForThePasswordUntilItIsRightAndThenRemembersIt() throws Exception {
		Rooms.signIn("Tina");
		Room room = Rooms.createRoom("Tina's secret");
		room.needpwd = true;
		room.passward = "4321";
		room.editRoom();
		assertTrue(Rooms.waitFor(() -> room.getStatus() == RequestObj.RequestStatus.Finished));
		String uwe = Rooms.signIn("Uwe").uid;

		FragmentActivity from = Rooms.home("message");
		LiveRoomActivity.launch(from, room);
		LiveRoomActivity live = Rooms.next(from, LiveRoomActivity.class);
		Rooms.await(() -> Rooms.dialog("请输入房间密码"));
		assertTrue(!Rooms.inRoom(room.rid, uwe));
		answerPassword("0000");
		assertTrue(Rooms.waitFor(() -> "密码错误".equals(Rooms.toast())));
		assertTrue(!Rooms.inRoom(room.rid, uwe));
		answerPassword("4321");
		assertTrue(Rooms.waitFor(() -> Rooms.inRoom(room.rid, uwe)));
		assertEquals("4321", PreferencesUtils.loadPrefString(live, "rid" + room.rid, ""));
	}

	/** In a room, the private-message and get-mic receivers are registered as not exported. */
	@Test
	public void theRoomsPrivateMessageAndGetMicReceiversAreNotExported() {
		Rooms.signIn("Ivy");
		Rooms.enter(Rooms.home("message"), Rooms.createRoom("Ivy's den"));
		for (String action : new String[] { MessageCenterAction.MessageCenter_Private.getValue(),
				LiveRoomActivity.GET_MIC_NOTIFY_BROADCAST }) {
			int found = 0;
			for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
				if (r.intentFilter.hasAction(action)) {
					found++;
					assertTrue(action + " exported", (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
				}
			}
			assertTrue("no receiver for " + action, found > 0);
		}
	}
}
