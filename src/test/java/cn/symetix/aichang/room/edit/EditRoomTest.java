package cn.symetix.aichang.room.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.Rooms;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Opening, setting up and editing my room. */
@RunWith(RobolectricTestRunner.class)
public class EditRoomTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	/** The room as the server now gives it to its owner. */
	static Room stored(String rid) {
		Room r = new Room();
		r.rid = rid;
		r.getRoomInfo();
		assertTrue(Rooms.waitFor(() -> r.getStatus() == RequestObj.RequestStatus.Finished));
		return r;
	}

	static void pick(int item) {
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		org.robolectric.Shadows.shadowOf(list).clickOnItem(item);
	}

	@Test
	public void aNewUserOpensHisRoomWithNamePasswordMicAndTalkRulesAndEntersIt() {
		Rooms.signIn("Lena");
		FragmentActivity main = Rooms.home("message");
		main.findViewById(R.id.head_room_btn).performClick();
		EditRoomActivity edit = Rooms.next(main, EditRoomActivity.class);
		assertTrue(Rooms.waitFor(() -> ((TextView) edit.findViewById(R.id.edit_room_id)).length() > 0));
		assertEquals(edit.getString(R.string.zone_room_noopen_my), ((TextView) edit.findViewById(R.id.head_title)).getText().toString());
		String rid = ((TextView) edit.findViewById(R.id.edit_room_id)).getText().toString();

		((EditText) edit.findViewById(R.id.edit_room_name)).setText("Lena's lounge");
		edit.findViewById(R.id.edit_room_passward_layout).performClick();
		((EditText) edit.findViewById(R.id.edit_room_passward)).setText("1234");
		edit.findViewById(R.id.edit_room_no_allow_mic_layout).performClick();
		edit.findViewById(R.id.edit_room_talk_frequency_layout).performClick();
		pick(2);
		assertEquals("10s", ((TextView) edit.findViewById(R.id.edit_room_talk_frequency)).getText().toString());
		edit.findViewById(R.id.edit_room_save_button).performClick();

		assertTrue(Rooms.waitFor(edit::isFinishing));
		assertEquals("修改成功", Rooms.toast());
		assertEquals(rid, Rooms.roomOf(Rooms.started(edit, LiveRoomActivity.class)).rid);
		Room room = stored(rid);
		assertEquals("Lena's lounge", room.name);
		assertTrue(room.needpwd);
		assertEquals("1234", room.passward);
		assertEquals(0, room.allowmic);
		assertEquals(10, room.talk_fre_time);
	}

	@Test
	public void editingKeepsWhatIsNotChangedAndAFormWithoutNameOrPasswordIsNotSent() {
		Rooms.signIn("Milo");
		Room mine = Rooms.createRoom("Milo's place");
		Room r = new Room();
		r.rid = mine.rid;
		r.name = mine.name;
		r.setting_talk_level = "3";
		r.editRoom();
		assertTrue(Rooms.waitFor(() -> r.getStatus() == RequestObj.RequestStatus.Finished));

		EditRoomActivity edit = org.robolectric.Robolectric.buildActivity(EditRoomActivity.class).setup().get();
		assertTrue(Rooms.waitFor(() -> ((TextView) edit.findViewById(R.id.edit_room_name)).length() > 0));
		assertEquals("Milo's place", ((TextView) edit.findViewById(R.id.edit_room_name)).getText().toString());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.head_right).getVisibility());
		assertEquals("3级", ((TextView) edit.findViewById(R.id.edit_room_talk_grade)).getText().toString());

		((EditText) edit.findViewById(R.id.edit_room_name)).setText("");
		edit.findViewById(R.id.head_right).performClick();
		assertEquals("请填写名称", Rooms.toast());
		((EditText) edit.findViewById(R.id.edit_room_name)).setText("Milo's stage");
		edit.findViewById(R.id.edit_room_passward_layout).performClick();
		edit.findViewById(R.id.head_right).performClick();
		assertEquals("请填写密码", Rooms.toast());
		edit.findViewById(R.id.edit_room_passward_layout).performClick();
		edit.findViewById(R.id.head_right).performClick();

		assertTrue(Rooms.waitFor(edit::isFinishing));
		assertEquals(null, org.robolectric.Shadows.shadowOf(edit).getNextStartedActivity());
		Room room = stored(mine.rid);
		assertEquals("Milo's stage", room.name);
		assertFalse(room.needpwd);
		assertEquals(3, room.talk_level);
	}
}
