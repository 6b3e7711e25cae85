package cn.symetix.aichang.room.farmily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.RoomMoreTest;
import cn.symetix.aichang.room.Rooms;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.zone.ZoneSteps;

import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Families: founding one from the family hall, applying, accepting, quitting. */
@RunWith(RobolectricTestRunner.class)
public class FarmilyTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	@After
	public void leave() {
		Rooms.leaveRooms();
	}

	/** The user's family as the server has it now (the app's own Club request). */
	static Club myFamily() {
		Club c = new Club(Club.ClubType.MyClub);
		c.getMyClub(false);
		assertTrue(Rooms.waitFor(() -> c.getStatus() == RequestObj.RequestStatus.Finished));
		return c;
	}

	static void confirm(String title) {
		AlertDialog dialog = Rooms.await(() -> Rooms.dialog(title));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aRoomOwnerFoundsAFamilyFromTheFamilyHallAndItsRoomTakesTheFormsName() {
		Rooms.signIn("Yan");
		Room room = Rooms.createRoom("Yan's room");
		FragmentActivity main = Rooms.home("my_zone");
		main.findViewById(R.id.find_enter_farmily).performClick();
		ActivityController<FarmilyRoomActivity> hallScreen = Robolectric.buildActivity(FarmilyRoomActivity.class,
				Rooms.started(main, FarmilyRoomActivity.class)).setup();
		FarmilyRoomActivity hall = hallScreen.get();
		TextView create = (TextView) hall.findViewById(R.id.head_right);
		// The hall's answer (whether the user may found a family) has come once its list has an adapter.
		assertTrue(Rooms.waitFor(() -> ((android.widget.ListView) hall.findViewById(android.R.id.list)).getAdapter() != null));
		create.performClick();
		EditFarmilyRoomActivity form = Rooms.next(hall, EditFarmilyRoomActivity.class);

		form.findViewById(R.id.edit_room_save_button).performClick();
		assertEquals(form.getString(R.string.farmily_name_empty_toast), Rooms.toast());
		((EditText) form.findViewById(R.id.farmily_name)).setText("Singers");
		((EditText) form.findViewById(R.id.edit_room_name)).setText("Singers' home");
		((EditText) form.findViewById(R.id.edit_room_contact_info)).setText("12345");
		form.findViewById(R.id.edit_room_save_button).performClick();
		confirm(form.getString(R.string.farmily_creat));
		assertTrue(Rooms.waitFor(form::isFinishing));
		assertEquals("创建成功", Rooms.toast());

		Club mine = myFamily();
		assertEquals("Singers", mine.mName);
		assertEquals("12345", mine.mQQClub);
		assertEquals(room.rid, mine.mRoom.rid);
		assertEquals("Singers' home", mine.mRoom.name);
		hallScreen.pause().resume();
		assertTrue(Rooms.waitFor(() -> hall.getString(R.string.farmily_head_item_title1).equals(create.getText().toString())));
		create.performClick();
		assertEquals(room.rid, Rooms.roomOf(Rooms.started(hall, LiveRoomActivity.class)).rid);
	}

	/** Enters the family's room and waits until the app knows how the user stands to the family. */
	static LiveRoomActivity enterFamilyRoom(Room room) {
		LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);
		assertTrue(Rooms.waitFor(() -> live.mGetRelation != null
				&& live.mGetRelation.mRelation != Club.ClubRelation.NO_GET));
		return live;
	}

	static boolean member(Club family, String uid) {
		RoomUserList members = new RoomUserList(RoomUserList.UserListType.Club_User_List);
		members.clubid = family.mId;
		members.refreshPage();
		assertTrue(Rooms.waitFor(() -> members.getStatus() == RequestObj.RequestStatus.Finished));
		for (User u : members.getList()) {
			if (u.mUid.equals(uid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aListenerAppliesInTheFamilyRoomTheHeadAcceptsAndTheMemberQuits() {
		String zed = Rooms.signIn("Zed").uid;
		Room room = Rooms.createRoom("Zed's hall");
		Club family = new Club();
		family.mName = "Zed clan";
		family.addClub();
		assertTrue(Rooms.waitFor(() -> family.hasClub()));

		String amy = Rooms.signIn("Amy").uid;
		LiveRoomActivity asAmy = enterFamilyRoom(room);
		RoomMoreTest.more(asAmy, asAmy.getString(R.string.farmily_apply_for));
		assertTrue(Rooms.waitFor(() -> asAmy.getString(R.string.farmily_apply_for_success).equals(Rooms.toast())));

		Rooms.login(zed);
		LiveRoomActivity asZed = enterFamilyRoom(room);
		RoomMoreTest.more(asZed, asZed.getString(R.string.farmily_member_apply_for));
		Rooms.<android.view.View>await(() -> Rooms.find(asZed.findViewById(R.id.container), R.id.mic_process_btn,
				t -> true)).performClick();
		assertTrue(Rooms.waitFor(() -> member(family, amy)));

		Rooms.login(amy);
		LiveRoomActivity again = enterFamilyRoom(room);
		assertEquals(Club.ClubRelation.Member, again.mGetRelation.mRelation);
		RoomMoreTest.more(again, again.getString(R.string.farmily_exit));
		confirm(again.getString(R.string.alert));
		assertTrue(Rooms.waitFor(() -> again.getString(R.string.farmily_exit_success).equals(Rooms.toast())));
		assertTrue(!member(family, amy));
	}

	@Test
	public void theHeadDisbandsTheFamilyFromItsRoomAndMyZoneNoLongerShowsIt() {
		Rooms.signIn("Kai");
		Room room = Rooms.createRoom("Kai's hall");
		Club family = new Club();
		family.mName = "Kai clan";
		family.addClub();
		assertTrue(Rooms.waitFor(() -> family.hasClub()));

		FragmentActivity main = Rooms.home("message");
		LiveRoomActivity live = Rooms.enter(main, room);
		RoomMoreTest.more(live, live.getString(R.string.farmily_manager));
		EditFarmilyRoomActivity form = Rooms.next(live, EditFarmilyRoomActivity.class);
		TextView name = (TextView) form.findViewById(R.id.farmily_name);
		assertTrue(Rooms.waitFor(() -> "Kai clan".equals(name.getText().toString())));
		form.findViewById(R.id.edit_room_save_button).performClick();
		confirm(form.getString(R.string.farmily_delete));
		confirm(form.getString(R.string.farmily_delete));
		assertTrue(Rooms.waitFor(form::isFinishing));
		assertEquals("解散家族成功", Rooms.toast());

		// back on the main screen, the user opens My zone
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("main");
		Rooms.settle(300);
		ZoneSteps.loaded(main);
		assertEquals(main.getString(R.string.zone_no_join_farmily),
				((TextView) main.findViewById(R.id.zone_my_farmily_text)).getText().toString());
		main.findViewById(R.id.zone_my_farmily).performClick();
		Rooms.started(main, FarmilyRoomActivity.class);
	}

	/** The family rank lists another user's family room under its owner, and a tap on the row enters that room. */
	@Test
	public void theFamilyRankListsAFamilysRoomUnderItsOwnerAndATapEntersIt() {
		Rooms.signIn("Bea");
		Room room = Rooms.createRoom("Bea's parlour");
		Club family = new Club();
		family.mName = "Bea clan";
		family.addClub();
		assertTrue(Rooms.waitFor(() -> family.hasClub()));

		Rooms.signIn("Cal");
		FarmilyRankActivity rank = Robolectric.buildActivity(FarmilyRankActivity.class).setup().get();
		View row = Rooms.await(() -> Rooms.withText(rank.findViewById(R.id.public_items_listview), "Bea's parlour"));
		assertTrue(Rooms.shows(rank, ".Bea"));
		Rooms.tapRow(row);
		assertEquals(room.rid, Rooms.roomOf(Rooms.started(rank, LiveRoomActivity.class)).rid);
	}
}
