package cn.symetix.aichang.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.KShareUtil;

/**
 * The room rank page outside LiveRoomActivity: hosts RoomRankFragment for the room given.
 */
public class RoomRankActivity extends BaseFragmentActivity {
	private static final int CONTENT_ID = 1;

	public static void launch(Context c, Room room) {
		Intent intent = new Intent(c, RoomRankActivity.class);
		intent.putExtra("room", room);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(CONTENT_ID);
		setContentView(frame, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		KShareUtil.push(this, new RoomRankFragment((Room) getIntent().getSerializableExtra("room")), CONTENT_ID);
	}
}
