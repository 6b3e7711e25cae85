package cn.symetix.aichang.ui;

import android.content.Context;

import cn.symetix.aichang.main.HotRoomAdapter;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;

/**
 * SimpleRoomListActivity with the big room-picture rows of the hot room list.
 */
public class SimpleRoomListIconActivity extends SimpleRoomListActivity {

	public static void launch(Context c, RoomList roomList) {
		launch(c, roomList, SimpleRoomListIconActivity.class);
	}

	@Override
	protected ArrayListAdapter<Room> createAdapter() {
		return new HotRoomAdapter(this);
	}
}
