package cn.symetix.aichang.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.room.message.User;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.UserRelationship;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The profile card of a user in a room: follow, whisper, and the owner's kick, vice admin and block. */
@RunWith(RobolectricTestRunner.class)
public class DialogZoneTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	@After
	public void leave() {
		Rooms.leaveRooms();
	}

	/** The card of the peer, opened from the avatar of his line in the room. */
	public static Dialog card(LiveRoomActivity live, Rooms.Peer peer, String rid, String says) throws Exception {
		peer.send("talk", "room", rid, "msg", says, "touid", "");
		Rooms.await(() -> Rooms.line(live, says)).findViewById(R.id.room_img_usericon).performClick();
		return Rooms.await(() -> ShadowDialog.getLatestDialog());
	}

	/** The card's "more" menu, and the item chosen from it. */
	static void manage(Dialog card, String item) {
		card.findViewById(R.id.zone_other_btn).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (Rooms.texts(menu.getListView().getAdapter().getView(i, null, menu.getListView())).contains(item)) {
				Shadows.shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	static UserRelationship relation(String uid) {
		UserRelationship r = new UserRelationship();
		r.getRelationShipWithMe(uid);
		assertTrue(Rooms.waitFor(() -> r.getStatus() == RequestObj.RequestStatus.Finished));
		return r;
	}

	@Test
	public void aListenerFollowsAndWhispersFromTheCard() throws Exception {
		Rooms.signIn("Card host");
		Room room = Rooms.createRoom("Card room");
		try (Rooms.Peer olga = new Rooms.Peer("Olga")) {
			olga.join(room.rid);
			Rooms.signIn("Paul");
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);

			Dialog card = card(live, olga, room.rid, "follow me");
			// A tap while the card still loads who follows whom is not taken: tap again, as a user would.
			assertTrue(Rooms.waitFor(() -> {
				card.findViewById(R.id.zone_head_follow_btn).performClick();
				Rooms.settle(200);
				return relation(olga.uid).isFollow;
			}));
			card.findViewById(R.id.zone_head_sms_btn).performClick();
			assertTrue(!card.isShowing());
			assertEquals("悄悄地 @Olga", ((EditText) live.findViewById(R.id.room_message_input)).getHint().toString());
		}
	}

	@Test
	public void theOwnerKicksOneMakesAnotherViceAdminAndBlocksAThird() throws Exception {
		Rooms.signIn("Quentin");
		Room room = Rooms.createRoom("Quentin's rules");
		try (Rooms.Peer pete = new Rooms.Peer("Pete"); Rooms.Peer rosa = new Rooms.Peer("Rosa");
				Rooms.Peer sven = new Rooms.Peer("Sven")) {
			pete.join(room.rid);
			rosa.join(room.rid);
			sven.join(room.rid);
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);

			manage(card(live, pete, room.rid, "I am loud"), "Kick out");
			Rooms.await(() -> Rooms.dialog("踢出房间")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(Rooms.waitFor(() -> "踢人成功".equals(Rooms.toast())));
			assertEquals(pete.uid, pete.expect("kickuser", "").getString("uid"));
			assertTrue(Rooms.waitFor(() -> !Rooms.inRoom(room.rid, pete.uid)));
			pete.send("join", "room", room.rid, "name", "Pete");
			assertEquals(503, pete.expect("join", null).getInt("error"));

			manage(card(live, rosa, room.rid, "I can help"), "Make vice manager");
			assertTrue(Rooms.waitFor(() -> "操作成功".equals(Rooms.toast())));
			Room now = new Room();
			now.rid = room.rid;
			now.getRoomInfo();
			assertTrue(Rooms.waitFor(() -> now.getStatus() == RequestObj.RequestStatus.Finished));
			assertTrue(now.isViceAdmin(rosa.uid));

			manage(card(live, sven, room.rid, "spam spam"), "Block");
			Rooms.await(() -> Rooms.dialog("拉黑")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(Rooms.waitFor(() -> relation(sven.uid).isBlacked));
			sven.expect("kickuser", "");
		}
	}

	@Test
	public void aKickedListenerIsToldAndCannotComeBackRightAway() throws Exception {
		try (Rooms.Peer owner = new Rooms.Peer("Tom")) {
			Rooms.login(owner.uid);
			Room room = Rooms.createRoom("Tom's door");
			owner.join(room.rid);
			String ute = Rooms.signIn("Ute").uid;
			android.support.v4.app.FragmentActivity main = Rooms.home("message");
			LiveRoomActivity live = Rooms.enter(main, room);

			owner.send("kickuser", "room", room.rid, "touid", ute, "time", "600");
			AlertDialog told = Rooms.await(() -> Rooms.dialog("通知"));
			assertEquals("你被管理员踢出了房间", String.valueOf(Shadows.shadowOf(told).getMessage()));
			told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(Rooms.waitFor(live::isFinishing));

			LiveRoomActivity.launch(main, room);
			LiveRoomActivity again = Rooms.next(main, LiveRoomActivity.class);
			AlertDialog refused = Rooms.await(() -> Rooms.dialog("通知"));
			assertEquals("管理员不让你玩了，一会儿再来吧。", String.valueOf(Shadows.shadowOf(refused).getMessage()));
			assertTrue(!Rooms.inRoom(room.rid, ute));
		}
	}

	/** A user whose birthday has only a year and a month gets a card with his name and city, and no birth date. */
	@Test
	public void aBirthdayOfYearAndMonthOnlyShowsTheCardWithoutABirthDate() throws Exception {
		Rooms.signIn("Month host");
		Room room = Rooms.createRoom("Month room");
		try (Rooms.Peer nora = new Rooms.Peer("Nora")) {
			nora.join(room.rid);
			Rooms.login(nora.uid);
			Account profile = new Account();
			profile.nickname = "Nora";
			profile.birthday = "1990-05";
			profile.city = "Suzhou";
			profile.modifyMyInfo();
			assertTrue(Rooms.waitFor(() -> profile.getStatus() == RequestObj.RequestStatus.Finished));
			Rooms.signIn("Otto");
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);

			Dialog card = card(live, nora, room.rid, "born in May");
			assertTrue(Rooms.waitFor(() -> Rooms.texts(card.getWindow().getDecorView()).contains("Suzhou")));
			assertTrue(card.isShowing());
			assertEquals("Nora", ((TextView) card.findViewById(R.id.face_pager_nickname)).getText().toString());
			assertEquals("", ((TextView) card.findViewById(R.id.face_pager_birth)).getText().toString());
		}
	}
}
