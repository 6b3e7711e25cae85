package cn.symetix.aichang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.Rooms;

import com.garretra.kshare.requestobjs.Room;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Room search from the Find tab. */
@RunWith(RobolectricTestRunner.class)
public class RoomSearchTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	static SearchCommonActivity roomSearch() {
		FragmentActivity main = Rooms.home("my_zone");
		main.findViewById(R.id.find_room).performClick();
		return Rooms.next(main, SearchCommonActivity.class);
	}

	static void search(SearchCommonActivity search, String key) {
		((EditText) search.findViewById(R.id.search_edit_text)).setText(key);
		search.findViewById(R.id.search_btn).performClick();
	}

	@Test
	public void aRoomFoundByPartOfItsNameOpens() {
		Rooms.signIn("Ivo");
		Room room = Rooms.createRoom("Midnight Karaoke");
		Rooms.signIn("Jana");
		Rooms.createRoom("Morning choir");

		SearchCommonActivity search = roomSearch();
		search(search, "KARAOKE");
		ListView list = (ListView) search.findViewById(android.R.id.list);
		assertTrue(Rooms.waitFor(() -> Rooms.shows(search, "Midnight Karaoke")));
		assertTrue(!Rooms.shows(search, "Morning choir"));

		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, 0);
		assertEquals(room.rid, Rooms.roomOf(Rooms.started(search, LiveRoomActivity.class)).rid);
	}

	@Test
	public void aSearchThatFindsNothingSaysSoAndABlankOneSendsNothing() {
		Rooms.signIn("Kai");
		SearchCommonActivity search = roomSearch();
		search(search, "   ");
		Rooms.settle(1500);
		assertNotEquals("什么也没有搜到", Rooms.toast());
		search(search, "no such room here");
		assertTrue(Rooms.waitFor(() -> "什么也没有搜到".equals(Rooms.toast())));
	}
}
