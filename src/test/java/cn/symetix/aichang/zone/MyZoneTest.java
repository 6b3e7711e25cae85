package cn.symetix.aichang.zone;

import static cn.symetix.aichang.login.UserSteps.backTo;
import static cn.symetix.aichang.login.UserSteps.fetchUser;
import static cn.symetix.aichang.login.UserSteps.logInNew;
import static cn.symetix.aichang.login.UserSteps.myZone;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static cn.symetix.aichang.login.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.dynamic.SimpleUserListActivity;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.ui.SimpleWebView;

import com.garretra.kshare.SettingActivity;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyZoneTest {

	/** A post of the logged-in user, sent as the send screen sends one. */
	static WeiBo post(String text) {
		WeiBo w = new WeiBo();
		w.weiboType = WeiBo.WeiBoType.writeWeibo;
		w.content = text;
		w.WriteWeibo();
		waitFor("posted", () -> w.getStatus() != RequestObj.RequestStatus.Requesting);
		return w;
	}

	static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Rows of the song list, without its header and footer. */
	static int songs(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void myZoneShowsMeAndMySongsAndDeletesOne() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		logInNew(app, "zoe");
		post("first song");
		post("second song");
		MainTabHostActivity main = backTo(app);
		myZone(app);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		waitFor("my songs", () -> songs(list) == 2);
		assertEquals("zoe", ((TextView) main.findViewById(R.id.zone_user_nickname)).getText().toString());
		int first = list.getHeaderViewsCount();
		WeiBo newest = (WeiBo) list.getAdapter().getItem(first);
		assertEquals("second song", newest.content);

		list.performItemClick(null, first, 0);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(PlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		list.performItemClick(null, first, 0);
		shadowOf(dialog()).clickOnItem(2);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast(main.getString(R.string.delete_weibo_ok));
		assertEquals(1, songs(list));
		WeiBoList mine = new WeiBoList(WeiBoList.WeiBoListType.MyRelease);
		mine.uid = newest.uid;
		mine.getNew();
		waitFor("list", () -> mine.getStatus() != RequestObj.RequestStatus.Requesting);
		assertEquals(1, mine.getMySendList().size());
		assertEquals("first song", mine.getMySendList().get(0).content);
	}

	/** The user picks a photo in the album the screen opened, then the crop app crops it. */
	static void pickAndCrop(Activity screen) throws Exception {
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// what the crop app writes: a JPEG picture
		ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void aPhotoPickedForTheFaceIsCroppedAndUploaded() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String uid = logInNew(app, "faye");
		String oldFace = fetchUser(uid).face;
		MainTabHostActivity main = backTo(app);
		myZone(app);
		ZoneSteps.loaded(main);

		main.findViewById(R.id.zone_userhead_image).performClick();
		shadowOf(dialog()).clickOnItem(0);
		pickAndCrop(main);

		waitForToast(main.getString(R.string.success_edituser));
		assertNotEquals(oldFace, fetchUser(uid).face);
	}

	@Test
	public void theHeaderOpensFansFollowsLevelAndSettings() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String uid = logInNew(app, "hana");
		MainTabHostActivity main = backTo(app);
		myZone(app);

		main.findViewById(R.id.zone_fans_btn).performClick();
		Intent fans = shadowOf(main).getNextStartedActivity();
		assertEquals(SimpleUserListActivity.class.getName(), fans.getComponent().getClassName());
		UserList list = (UserList) fans.getSerializableExtra("user_list");
		assertEquals(UserList.UserListType.Fans, list.type);
		assertEquals(uid, list.uid);

		main.findViewById(R.id.zone_follow_btn).performClick();
		waitForToast("该用户还没有关注");

		main.findViewById(R.id.zone_my_grade_btn).performClick();
		Intent level = shadowOf(main).getNextStartedActivity();
		assertEquals(SimpleWebView.class.getName(), level.getComponent().getClassName());
		assertTrue(level.getStringExtra("url").contains("uid=" + uid + "&sig="));
		String page = new String(new URL(level.getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("Level 1: 新手"));

		main.findViewById(R.id.head_back).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
