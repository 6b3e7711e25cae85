package cn.symetix.aichang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.main.MainTabHostActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.service.UpdateNotifyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "news" notification the update poll posts while the app's main screen is not running. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {
	private String mMe;
	private final boolean mWasRunning = MainTabHostActivity.isRunning;

	@Before
	public void servers() throws Exception {
		Steps.start();
		mMe = Steps.newUser("Mia");
		String myUid = Steps.login(mMe).uid;
		String tid = LocalServers.api.postSong(myUid, "后来", "mine");
		Steps.login(Steps.newUser("Fan"));
		UserRelationship follow = new UserRelationship();
		follow.follow(myUid);
		WeiBo comment = new WeiBo();
		comment.tid = tid;
		comment.content = "@Mia wow";
		comment.writeComment();
		Steps.waitFor(() -> follow.isFollow && comment.getStatus() == WeiBo.RequestStatus.Finished);
		Steps.login(mMe);
	}

	@After
	public void asBefore() {
		MainTabHostActivity.isRunning = mWasRunning;
	}

	/** The poll as the alarm starts it. */
	private static void poll() {
		Robolectric.buildService(UpdateNotifyService.class).create().startCommand(0, 1);
		Steps.waitFor(() -> Session.getSharedSession().getNotifyNum().notifyFans > 0);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void newsWhileTheAppIsClosedIsNotifiedAndOpensTheMainScreen() {
		MainTabHostActivity.isRunning = false; // a fresh process: the main screen has not started
		poll();
		assertEquals(1, shadowOf(notifications()).size());
		Notification news = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("动态提醒：", shadowOf(news).getContentTitle().toString());
		assertEquals("您在爱唱有3新的动态，快点击查看吧。", shadowOf(news).getContentText().toString());
		Intent open = shadowOf(news.contentIntent).getSavedIntent();
		assertEquals(MainTabHostActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void whileTheMainScreenRunsTheNewsOnlyGoesToItsBadges() {
		MainTabHostActivity.isRunning = true;
		poll();
		assertEquals(0, shadowOf(notifications()).size());
		assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "update_notify_broadcast".equals(i.getAction())));
	}
}
