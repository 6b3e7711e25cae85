package cn.symetix.aichang.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.room.edit.EditRoomActivity;
import cn.symetix.aichang.share.ShareRoomActivity;
import cn.symetix.aichang.ui.SimpleWebView;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.PreferencesUtils;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.sns.SnsSdk;

/** The room's "more" menu and its share button. */
@RunWith(RobolectricTestRunner.class)
public class RoomMoreTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	@After
	public void leave() {
		Rooms.leaveRooms();
	}

	@After
	public void signOutOfTheShareSdk() {
		SnsSdk.setSignInForTest(null, null);
	}

	/** Opens the "more" menu and picks the item with this text. */
	public static void more(LiveRoomActivity live, String item) {
		live.findViewById(R.id.room_more_btn).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (Rooms.texts(menu.getListView().getAdapter().getView(i, null, menu.getListView())).contains(item)) {
				Shadows.shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no " + item + " in the menu");
	}

	@Test
	public void aListenerSharesTheRoomReportsItAndReadsItsInfo() throws Exception {
		Rooms.signIn("Vic");
		Room room = Rooms.createRoom("Vic's stage");
		Rooms.signIn("Wes");
		LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);

		live.findViewById(R.id.room_share_btn).performClick();
		Shadows.shadowOf(Rooms.await(() -> Rooms.dialog("分享到"))).clickOnItem(5);
		ShareRoomActivity share = Rooms.next(live, ShareRoomActivity.class);
		String text = ((EditText) share.findViewById(R.id.sendmessage_edittext_edit)).getText().toString();
		assertTrue(text, text.contains("Vic's stage") && text.contains(room.rid));
		((EditText) share.findViewById(R.id.sendmessage_edittext_edit)).setText("");
		share.findViewById(R.id.head_right).performClick();
		assertEquals("转发内容不能为空", Rooms.toast());
		((EditText) share.findViewById(R.id.sendmessage_edittext_edit)).setText("come sing");
		share.findViewById(R.id.head_right).performClick();
		assertTrue(share.isFinishing());

		more(live, live.getString(R.string.report));
		Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("感谢举报", Rooms.toast());
		assertTrue(Rooms.waitFor(() -> {
			List<JSONObject> reports = LocalServers.api.reports();
			return !reports.isEmpty() && room.rid.equals(reports.get(reports.size() - 1).optString("rid"))
					&& "房间包含言语攻击和辱骂".equals(reports.get(reports.size() - 1).optString("reason"));
		}));

		more(live, live.getString(R.string.room_info));
		String url = Rooms.started(live, SimpleWebView.class).getStringExtra("url");
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("Vic's stage") && page.contains("Room ID " + room.rid));
	}

	@Test
	public void theOwnersMenuEditsTheRoomAndHidesFreeGifts() throws Exception {
		Rooms.signIn("Xia");
		Room room = Rooms.createRoom("Xia's club");
		LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);

		more(live, live.getString(R.string.free_gift_no_show));
		assertTrue(!PreferencesUtils.loadPrefBoolean(live, LiveRoomActivity.PRE_KEY_SHOWFREEGIFT, true));
		more(live, live.getString(R.string.room_edit));
		Rooms.started(live, EditRoomActivity.class);
	}

	/** On the room share screen, the QQ icon is selected by a tap once signed in through the share SDK. */
	@Test
	public void theQQIconOnTheRoomShareScreenIsSelectedWhenSignedInThroughTheShareSdk() {
		Rooms.signIn("Yan");
		LiveRoomActivity live = Rooms.enter(Rooms.home("message"), Rooms.createRoom("Yan's corner"));
		live.findViewById(R.id.room_share_btn).performClick();
		Shadows.shadowOf(Rooms.await(() -> Rooms.dialog("分享到"))).clickOnItem(5);
		ShareRoomActivity share = Rooms.next(live, ShareRoomActivity.class);
		SnsSdk.setSignInForTest("room-share-open-id", "room-share-token");
		share.findViewById(R.id.sendmessage_tv_qq).performClick();
		assertTrue(Rooms.waitFor(() -> share.findViewById(R.id.sendmessage_tv_qq).isSelected()));
	}
}
