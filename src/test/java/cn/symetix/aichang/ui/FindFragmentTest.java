package cn.symetix.aichang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.zone.ZoneActivity;

import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The More tab's searches for people and families (rooms: RoomSearchTest). */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
	private FragmentActivity mMain;
	private View mMore;

	@Before
	public void servers() throws Exception {
		Steps.start();
		Steps.login(Steps.newUser("Bohemia"));
		Room room = new Room();
		room.createRoom();
		Steps.waitFor(() -> !room.rid.isEmpty());
		Club club = new Club();
		club.mName = "Bohemian Family";
		club.addClub();
		Steps.waitFor(() -> club.getStatus() != Club.RequestStatus.Requesting);
		Steps.login(Steps.newUser("Mia"));

		mMain = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((TabHost) mMain.findViewById(android.R.id.tabhost)).setCurrentTabByTag("my_zone");
		ShadowLooper.idleMainLooper();
		mMore = mMain.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getView();
	}

	/** Opens a search from the More tab, searches for key and returns the screen. */
	private SearchCommonActivity search(int entry, String key) {
		mMore.findViewById(entry).performClick();
		SearchCommonActivity search = Robolectric.buildActivity(SearchCommonActivity.class,
				shadowOf(mMain).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.search_edit_text)).setText(key);
		search.findViewById(R.id.search_btn).performClick();
		return search;
	}

	private static ListView list(SearchCommonActivity search) {
		return ((PullToRefreshListView) search.findViewById(R.id.public_items_listview)).getRefreshableView();
	}

	/** Taps the first result and returns the screen it opens. */
	private static String openFirst(SearchCommonActivity search) {
		list(search).performItemClick(null, 1, 0);
		return shadowOf(search).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void peopleAndFamiliesAreFoundAndOpened() {
		SearchCommonActivity people = search(R.id.find_people, "  BOHEMIA ");
		assertTrue(Steps.waitFor(() -> Steps.shown(people.getWindow().getDecorView()).contains("Bohemia")));
		assertEquals(ZoneActivity.class.getName(), openFirst(people));

		SearchCommonActivity families = search(R.id.find_farmilys, "bohemian");
		assertTrue(Steps.waitFor(() -> Steps.shown(families.getWindow().getDecorView()).contains("Bohemian Family")));
		assertEquals(LiveRoomActivity.class.getName(), openFirst(families));
	}
}
