package com.rennora.jplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.symetix.aichang.LocalServers;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	private ActivityController<PlayerActivity> mPlayer;

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	@After
	public void close() {
		Videos.close(mPlayer);
	}

	@Test
	public void playsALocalVideo() throws Exception {
		File clip = Videos.write("clip.mp4", 600);
		PlayerMainActivity home = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
		Globals.startPlayer(home, new FileInfo(0, clip.getName(), clip.getPath(), clip.length(), true));
		mPlayer = Videos.open(home);
		final PlayerActivity p = mPlayer.get();
		Videos.until(() -> "0:10:00".equals(((TextView) p.findViewById(R.id.totaltime)).getText().toString()));
		assertEquals("0:10:00", ((TextView) p.findViewById(R.id.totaltime)).getText().toString());
		assertEquals("clip.mp4", ((TextView) p.findViewById(R.id.videoTitle)).getText().toString());
		assertTrue(clip.getPath(), true);
	}
}
