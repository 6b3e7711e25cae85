package cn.symetix.aichang.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TabHost;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.ui.WeiBoListSimpleActivity;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The ranking square of the More tab and the lists its entries open. */
@RunWith(RobolectricTestRunner.class)
public class GuangChangActivityTest {
	private String mBoUid;

	@Before
	public void servers() throws Exception {
		Steps.start();
		mBoUid = Steps.login(Steps.newUser("Bo")).uid;
		Steps.login(Steps.newUser("Mia"));
	}

	private static GuangChangActivity square() {
		FragmentActivity main = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("my_zone");
		ShadowLooper.idleMainLooper();
		main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getView()
				.findViewById(R.id.find_enter_ranking).performClick();
		GuangChangActivity square = Robolectric.buildActivity(GuangChangActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		Steps.waitFor(() -> ((ListView) square.findViewById(R.id.public_items_listview)).getAdapter().getCount() == 3);
		return square;
	}

	/** Taps the ranking with this title; returns what it starts. */
	private static Intent open(GuangChangActivity square, String title) {
		ListView list = (ListView) square.findViewById(R.id.public_items_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((TopListAdapter) list.getAdapter()).getItem(i).title)) {
				list.performItemClick(null, i, 0);
			}
		}
		return shadowOf(square).getNextStartedActivity();
	}

	@Test
	public void theHotSongsRankingListsSongsThatOpenThePlayer() {
		LocalServers.api.postSong(mBoUid, "甜蜜蜜", "ranked");
		GuangChangActivity square = square();
		assertTrue(Steps.shown(square.getWindow().getDecorView()).containsAll(List.of("热门伴奏", "人气歌手", "热门作品")));

		Intent songs = open(square, "热门作品");
		assertEquals(WeiBoListSimpleActivity.class.getName(), songs.getComponent().getClassName());
		WeiBoListSimpleActivity list = Robolectric.buildActivity(WeiBoListSimpleActivity.class, songs).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.public_items_listview)).getRefreshableView();
		assertTrue(Steps.waitFor(() -> rows.getAdapter().getCount() > 1)); // besides the pull header
		assertTrue(Steps.shown(list.getWindow().getDecorView()).contains("热门作品"));
		WeiBo top = (WeiBo) rows.getAdapter().getItem(1);
		rows.performItemClick(null, 1, 0);
		Intent player = shadowOf(list).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(top.tid, ((WeiBo) player.getSerializableExtra("weibo")).tid);
	}
}
