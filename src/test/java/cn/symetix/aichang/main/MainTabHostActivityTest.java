package cn.symetix.aichang.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;

import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The main shell: new replies and @s reaching the Messages tab, leaving with back, and the live
 * tab's three pages. (Robolectric's TabHost keeps the tab buttons out of the TabWidget, where the
 * app looks up the tab badges, so those are not seen here; the five tabs: LaunchersTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabHostActivityTest {
	private String mMe;
	private String mMyUid;

	@Before
	public void servers() throws Exception {
		Steps.start();
		mMe = Steps.newUser("Mia");
		mMyUid = Steps.login(mMe).uid;
	}

	private MainTabHostActivity start() {
		MainTabHostActivity main = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // initDate
		return main;
	}

	/** The Messages tab's reply and @ rows show what the poll brought, through the main screen's receiver. */
	@Test
	public void aCommentAndAnAtShowOnTheMessagesTabAndBackTwiceLeaves() {
		String tid = LocalServers.api.postSong(mMyUid, "甜蜜蜜", "my song");
		String fan = Steps.login(Steps.newUser("Fan")).uid;
		WeiBo comment = new WeiBo();
		comment.tid = tid;
		comment.content = "nice";
		comment.writeComment();
		Steps.waitFor(() -> comment.getStatus() == WeiBo.RequestStatus.Finished);
		LocalServers.api.postSong(fan, "后来", "@Mia for you");
		Steps.login(mMe);

		MainTabHostActivity main = start();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("find");
		ShadowLooper.idleMainLooper();
		View messages = main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getView();
		assertFalse(Steps.shown(messages).contains("1"));
		Steps.waitFor(() -> Session.getCurrentAccount().getStatus() != WeiBo.RequestStatus.Requesting); // the zone tab's refresh
		Intent poll = null;
		for (Intent i; (i = shadowOf(main).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(UpdateNotifyService.class.getName())) poll = i;
		}
		Robolectric.buildService(UpdateNotifyService.class, poll).create().startCommand(0, 1);
		assertTrue(Steps.waitFor(() -> Collections.frequency(Steps.shown(messages), "1") == 2)); // replies 1, @ 1

		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(main.getString(R.string.exit_tip_text), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** The rows a page's list holds (all of them, not only those on screen). */
	private static List<?> rows(Fragment page) {
		ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.public_items_listview)).getRefreshableView();
		return ((ArrayListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
	}

	@Test
	public void theLiveTabOpensOnHotRoomsAndItsHeadButtonsTurnToFriendsAndHotSongs() {
		String tid = LocalServers.api.postSong(mMyUid, "朋友", "hot one");
		MainTabHostActivity main = start();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("message");
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		MainFragment live = (MainFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
		ViewPager pager = (ViewPager) live.getView().findViewById(R.id.pager);
		MainFragmentAdapter pages = (MainFragmentAdapter) pager.getAdapter();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(pages.getItem(1) instanceof HotRoomFragment);

		live.getView().findViewById(R.id.head_weibo_btn_right).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(Steps.waitFor(() -> rows(pages.getItem(2)).stream().anyMatch(w -> tid.equals(((WeiBo) w).tid))));
		live.getView().findViewById(R.id.head_weibo_btn_left).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getChildFragmentManager()
				.getFragments().stream().anyMatch(f -> f instanceof FriendsFragment && f.isVisible()));
	}

	/** An unread count that was never saved is not added again when the main screen starts. */
	@Test
	public void theUnreadMessageCountIsNotDoubledWhenNoneWasSaved() {
		Session.getSharedSession().getNotifyNum().notifyMessage = 2;
		start();
		assertEquals(2, Session.getSharedSession().getNotifyNum().notifyMessage);
	}
}
