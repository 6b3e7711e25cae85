package cn.symetix.aichang.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.service.UpdateNotifyService;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The main shell: the five tabs' badges, leaving with back, and the live tab's three pages. The
 * tab host is Android's own (Robolectric's shadow puts the tab buttons outside the TabWidget, where
 * the badges are looked up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { MainTabHostActivityTest.AndroidTabHost.class, MainTabHostActivityTest.AndroidTabSpec.class })
public class MainTabHostActivityTest {
	@Implements(TabHost.class)
	public static class AndroidTabHost extends org.robolectric.shadows.ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class AndroidTabSpec {
	}

	private String mMe;
	private String mMyUid;

	@Before
	public void servers() throws Exception {
		LocalServers.start();
		mMe = Steps.newUser("Mia");
		mMyUid = Steps.login(mMe).uid;
	}

	private MainTabHostActivity start() {
		MainTabHostActivity main = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // initDate
		return main;
	}

	private static boolean badge(MainTabHostActivity main, int tab) {
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		return tabs.getTabWidget().getChildAt(tab).findViewById(R.id.menu_item_notify_count).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aFollowAndACommentLightTheBadgesAndBackTwiceLeaves() {
		String tid = LocalServers.api.postSong(mMyUid, "甜蜜蜜", "my song");
		Steps.login(Steps.newUser("Fan"));
		UserRelationship follow = new UserRelationship();
		follow.follow(mMyUid);
		WeiBo comment = new WeiBo();
		comment.tid = tid;
		comment.content = "nice";
		comment.writeComment();
		Steps.waitFor(() -> follow.isFollow && comment.getStatus() == WeiBo.RequestStatus.Finished);
		Steps.login(mMe);

		MainTabHostActivity main = start();
		Intent poll = null;
		for (Intent i; (i = shadowOf(main).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(UpdateNotifyService.class.getName())) poll = i;
		}
		Robolectric.buildService(UpdateNotifyService.class, poll).create().startCommand(0, 1);
		Steps.waitFor(() -> badge(main, 3)); System.out.println("J13DBG at=" + Session.getSharedSession().getNotifyNum().notifyat + " reply=" + Session.getSharedSession().getNotifyNum().notifyReply + " fans=" + Session.getSharedSession().getNotifyNum().notifyFans + " kids=" + ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildCount() + " b4=" + badge(main, 4) + " run=" + MainTabHostActivity.isRunning);
		assertTrue(badge(main, 3));
		assertTrue(badge(main, 4)); // a new fan, under More
		assertFalse(badge(main, 1));

		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) == false);
		assertEquals(main.getString(R.string.exit_tip_text), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void theLiveTabOpensOnHotRoomsAndItsHeadButtonsTurnThePages() {
		LocalServers.api.postSong(mMyUid, "朋友", "hot one");
		MainTabHostActivity main = start();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("message");
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		MainFragment live = (MainFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
		ViewPager pager = (ViewPager) live.getView().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		live.getView().findViewById(R.id.head_weibo_btn_right).performClick();
		assertEquals(2, pager.getCurrentItem());
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertTrue(Steps.waitFor(() -> Steps.shown(live.getView()).contains("朋友")));
		live.getView().findViewById(R.id.head_weibo_btn_left).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	/** An unread count that was never saved is not added again when the main screen starts. */
	@Test
	public void theUnreadMessageCountIsNotDoubledWhenNoneWasSaved() {
		Session.getSharedSession().getNotifyNum().notifyMessage = 2;
		start();
		assertEquals(2, Session.getSharedSession().getNotifyNum().notifyMessage);
	}
}
