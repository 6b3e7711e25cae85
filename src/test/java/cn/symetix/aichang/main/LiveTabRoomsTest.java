package cn.symetix.aichang.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.Rooms;
import cn.symetix.aichang.ui.SimpleRoomListActivity;

import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.UserRelationship;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Live tab's room lists: hot rooms with the banner, and friends' rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabRoomsTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	static FragmentActivity liveTab() {
		return Rooms.home("message");
	}

	static <T extends Fragment> T child(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getChildFragmentManager().getFragments() != null) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (type.isInstance(c)) return type.cast(c);
					if (c != null && c.getChildFragmentManager().getFragments() != null) {
						for (Fragment g : c.getChildFragmentManager().getFragments()) {
							if (type.isInstance(g)) return type.cast(g);
						}
					}
				}
			}
		}
		return null;
	}

	@Test
	public void hotRoomsShowEveryRoomOfThePageUnderTheBannerAndOpenTheTappedOne() throws Exception {
		try (Rooms.Peer fan = new Rooms.Peer("Fan")) {
			Rooms.signIn("Anna");
			Room fullest = Rooms.createRoom("Anna's hall");
			fan.join(fullest.rid);
			// An even number of rooms on the page leaves the two-a-row grid one room in its last row.
			RoomList page = new RoomList(RoomList.RoomListType.HOT);
			page.getNextPage();
			assertTrue(Rooms.waitFor(() -> page.getStatus() == RequestObj.RequestStatus.Finished));
			if (page.length() % 2 == 1) {
				Rooms.signIn("Bert");
				Rooms.createRoom("Bert's corner");
			}
			Rooms.signIn("Viewer");

			FragmentActivity main = liveTab();
			HotRoomFragment hot = Rooms.await(() -> child(main, HotRoomFragment.class));
			ListView list = (ListView) hot.getView().findViewById(android.R.id.list);
			HotRoomAdapter grid = (HotRoomAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			assertTrue(Rooms.waitFor(() -> hot.getView().findViewById(R.id.headbanner_top_layout).getVisibility() == View.VISIBLE
					&& grid.getList().size() % 2 == 0));

			List<View> rows = new ArrayList<>();
			List<String> seen = new ArrayList<>(Rooms.texts(hot.getView()));
			for (int i = 0; i < grid.getCount(); i++) {
				rows.add(grid.getView(i, null, list));
				seen.addAll(Rooms.texts(rows.get(i)));
			}
			for (Object room : grid.getList()) {
				assertTrue(((Room) room).name, seen.contains(((Room) room).name));
			}

			Room last = (Room) grid.getList().get(grid.getList().size() - 1);
			Rooms.find(rows.get(rows.size() - 1), R.id.hot_item_image_01, t -> t == last).performClick();
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(LiveRoomActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(last.rid, ((Room) open.getSerializableExtra(LiveRoomActivity.ROOM)).rid);
		}
	}

	@Test
	public void theBannerOpensTheRoomRankOrderedByPeopleInTheRoom() throws Exception {
		try (Rooms.Peer a = new Rooms.Peer("Ella"); Rooms.Peer b = new Rooms.Peer("Finn")) {
			Rooms.signIn("Gus");
			Room quiet = Rooms.createRoom("Quiet room");
			Rooms.signIn("Hanna");
			Room busy = Rooms.createRoom("Busy room");
			a.join(busy.rid);
			b.join(busy.rid);

			FragmentActivity main = liveTab();
			HotRoomFragment hot = Rooms.await(() -> child(main, HotRoomFragment.class));
			AdapterView<?> banner = (AdapterView<?>) hot.getView().findViewById(R.id.advs_gallery);
			assertTrue(Rooms.waitFor(() -> banner.getAdapter().getCount() > 0 && banner.getChildCount() > 0));
			banner.performItemClick(banner.getChildAt(0), 0, 0);
			SimpleRoomListActivity rank = Rooms.next(main, SimpleRoomListActivity.class);
			ListView list = (ListView) rank.findViewById(android.R.id.list);
			assertTrue(Rooms.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 1));
			assertTrue(Rooms.shows(rank, "房间排行"));
			// Rooms other tests left people in may rank too: the order is by people in the room.
			int busyRow = -1, quietRow = -1;
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
				Room r = (Room) list.getAdapter().getItem(i);
				if (r == null) continue;
				if (i > list.getHeaderViewsCount() && list.getAdapter().getItem(i - 1) != null) {
					assertTrue(((Room) list.getAdapter().getItem(i - 1)).onlineusers >= r.onlineusers);
				}
				busyRow = r.rid.equals(busy.rid) ? i : busyRow;
				quietRow = r.rid.equals(quiet.rid) ? i : quietRow;
			}
			assertEquals(2, ((Room) list.getAdapter().getItem(busyRow)).onlineusers);
			assertTrue(busyRow < quietRow || quietRow < 0);

			list.performItemClick(null, busyRow, 0);
			assertEquals(busy.rid, Rooms.roomOf(Rooms.started(rank, LiveRoomActivity.class)).rid);
		}
	}

	@Test
	public void friendsRoomsListTheRoomsOfFollowedUsersWhoAreInOne() throws Exception {
		try (Rooms.Peer friend = new Rooms.Peer("Carla"); Rooms.Peer stranger = new Rooms.Peer("Dirk")) {
			Rooms.login(friend.uid);
			Room room = Rooms.createRoom("Carla sings");
			Rooms.login(stranger.uid);
			Room other = Rooms.createRoom("Dirk's den");
			Rooms.signIn("Fan");
			new UserRelationship().follow(friend.uid);
			friend.join(room.rid);
			stranger.join(other.rid);

			FragmentActivity main = liveTab();
			FriendsRoomFragment friends = Rooms.await(() -> child(main, FriendsRoomFragment.class));
			assertTrue(Rooms.waitFor(() -> Rooms.withText(friends.getView(), "Carla sings") != null));
			assertTrue(Rooms.texts(friends.getView()).contains("Carla"));
			assertTrue(!Rooms.texts(friends.getView()).contains("Dirk's den"));

			ListView list = (ListView) friends.getView().findViewById(android.R.id.list);
			list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(room.rid, ((Room) open.getSerializableExtra(LiveRoomActivity.ROOM)).rid);
		}
	}
}
