package cn.symetix.aichang.room.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.Rooms;
import cn.symetix.aichang.ui.SearchCommonActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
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
	public void aPictureFromTheGalleryCroppedBecomesTheRoomPicture() throws Exception {
		Rooms.signIn("Nils");
		Room mine = Rooms.createRoom("Nils plays");
		EditRoomActivity edit = org.robolectric.Robolectric.buildActivity(EditRoomActivity.class).setup().get();
		assertTrue(Rooms.waitFor(() -> ((TextView) edit.findViewById(R.id.edit_room_name)).length() > 0));

		edit.findViewById(R.id.edit_room_image).performClick();
		pick(0);
		ShadowActivity screen = org.robolectric.Shadows.shadowOf(edit);
		Intent gallery = screen.getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("photo", ".jpg");
		screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0xFF0000);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "jpg", jpeg);
		byte[] picture = jpeg.toByteArray();
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cropped.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			out.write(picture);
		}
		screen.receiveResult(crop, Activity.RESULT_OK, null);
		edit.findViewById(R.id.head_right).performClick();

		assertTrue(Rooms.waitFor(edit::isFinishing));
		Room room = stored(mine.rid);
		try (InputStream in = new URL(room.pic_mid).openStream()) {
			java.awt.image.BufferedImage shown = javax.imageio.ImageIO.read(in);
			assertEquals(60, shown.getWidth());
			assertEquals(40, shown.getHeight());
		}
	}

	@Test
	public void aShowRoomsOwnerAddsAUserToTheMicWhiteListFromPeopleSearchAndRemovesHim() {
		String ola = Rooms.newUser("Ola Whitelisted");
		Rooms.signIn("Pia");
		Room mine = Rooms.createRoom("Pia's show");
		EditRoomActivity edit = org.robolectric.Robolectric.buildActivity(EditRoomActivity.class).setup().get();
		assertTrue(Rooms.waitFor(() -> ((TextView) edit.findViewById(R.id.edit_room_name)).length() > 0));
		assertEquals(View.GONE, edit.findViewById(R.id.edit_room_allow_a_little_mic_layout).getVisibility());
		edit.findViewById(R.id.edit_room_mode_layout).performClick();
		edit.findViewById(R.id.edit_room_allow_a_little_mic_layout).performClick();

		org.robolectric.android.controller.ActivityController<WhiteListAcitivity> white = org.robolectric.Robolectric
				.buildActivity(WhiteListAcitivity.class, Rooms.started(edit, WhiteListAcitivity.class)).setup();
		WhiteListAcitivity list = white.get();
		assertTrue(Rooms.waitFor(() -> list.findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE));
		list.findViewById(R.id.head_right).performClick();
		SearchCommonActivity search = Rooms.next(list, SearchCommonActivity.class);
		((EditText) search.findViewById(R.id.search_edit_text)).setText("ola white");
		search.findViewById(R.id.search_btn).performClick();
		TextView add = Rooms.await(() -> (TextView) Rooms.find(search.getWindow().getDecorView(), R.id.useritem_add_or_del_btn,
				t -> t instanceof Account && ((Account) t).uid.equals(ola)));
		assertEquals("Add", add.getText().toString());
		add.performClick();
		assertTrue(Rooms.waitFor(() -> "Added".equals(add.getText().toString())));

		white.pause().resume();
		assertTrue(Rooms.waitFor(() -> Rooms.shows(list, "Ola Whitelisted")));
		assertEquals("White list (1)", ((TextView) list.findViewById(R.id.head_title)).getText().toString());
		Rooms.find(list.getWindow().getDecorView(), R.id.useritem_add_or_del_btn, t -> t instanceof Account).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Rooms.waitFor(() -> !Rooms.shows(list, "Ola Whitelisted")));
		assertEquals("White list (0)", ((TextView) list.findViewById(R.id.head_title)).getText().toString());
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
