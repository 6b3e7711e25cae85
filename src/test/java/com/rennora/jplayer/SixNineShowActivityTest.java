package com.rennora.jplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.Rooms;

import com.garretra.kshare.requestobjs.Room;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live show page: SixNineShowActivity hosting the karaoke client's MainFragment. */
@RunWith(RobolectricTestRunner.class)
public class SixNineShowActivityTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	@Test
	public void aRoomTappedOnTheLiveShowPageOpens() throws Exception {
		try (Rooms.Peer a = new Rooms.Peer("Jo"); Rooms.Peer b = new Rooms.Peer("Kai"); Rooms.Peer c = new Rooms.Peer("Lu")) {
			Rooms.signIn("Ivy");
			Room room = Rooms.createRoom("Ivy's place");
			a.join(room.rid);
			b.join(room.rid);
			c.join(room.rid);
			SixNineShowActivity six = Robolectric.buildActivity(SixNineShowActivity.class).setup().get();
			View decor = six.getWindow().getDecorView();
			View tile = Rooms.await(() -> {
				View v = Rooms.find(decor, R.id.hot_item_image_01, t -> t instanceof Room && room.rid.equals(((Room) t).rid));
				return v != null ? v : Rooms.find(decor, R.id.hot_item_image_02, t -> t instanceof Room && room.rid.equals(((Room) t).rid));
			});
			tile.performClick();
			Intent open = shadowOf(six).getNextStartedActivity();
			assertEquals(LiveRoomActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(room.rid, Rooms.roomOf(open).rid);
		}
	}
}
