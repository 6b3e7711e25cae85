package com.garretra.kshare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.symetix.aichang.AudioDevices;
import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.accompany.SimpleAccompanyActivityTest;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The song stream player: a posted recording streamed from the server, its times, its end. */
@RunWith(RobolectricTestRunner.class)
public class SongPlayerServiceTest {
	private final List<Intent> mHeard = new ArrayList<>();
	private WeiBo mPost;

	@Before
	public void aPostedRecording() throws Exception {
		SimpleAccompanyActivityTest.appStarts();
		String name = Steps.newUser("听众");
		LocalServers.api.postSong(Steps.login(name).uid, "后来", "stream me");
		WeiBoList recent = new WeiBoList(WeiBoList.WeiBoListType.Public);
		recent.refresh();
		assertTrue(AudioDevices.until(() -> recent.getList().size() > 0, 20000));
		mPost = recent.getList().get(0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mPost.fc_url), new ShadowMediaPlayer.MediaInfo(800, 0));
		IntentFilter filter = new IntentFilter(SongPlayerService.BACTION_TOTLETIME);
		filter.addAction(SongPlayerService.BACTION_CURRENTTIME);
		filter.addAction(SongPlayerService.BACTION_OVER);
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mHeard.add(intent);
			}
		}, filter);
	}

	Intent last(String action) {
		Intent found = null;
		for (Intent i : new ArrayList<>(mHeard)) if (action.equals(i.getAction())) found = i;
		return found;
	}

	@Test
	public void aPostedRecordingStreamsToItsEndTellingItsTimes() {
		Intent play = new Intent(SongPlayerService.ACTION_URL);
		play.putExtra(SongPlayerService.BUNDLE_WEIBO, mPost);
		ServiceController<SongPlayerService> service = Robolectric.buildService(SongPlayerService.class, play).create().startCommand(0, 1);
		assertTrue(AudioDevices.until(() -> last(SongPlayerService.BACTION_TOTLETIME) != null, 20000));
		assertEquals(800, last(SongPlayerService.BACTION_TOTLETIME).getIntExtra(SongPlayerService.BUNDLE_TOTLETIME, 0));
		assertTrue(AudioDevices.until(() -> last(SongPlayerService.BACTION_OVER) != null, 20000));
		assertTrue(last(SongPlayerService.BACTION_CURRENTTIME).getIntExtra(SongPlayerService.BUNDLE_CURRENTTIME, 0) > 0);
		service.destroy();
	}
}
