package com.rennora.jplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Playback through PlayerActivity's native Player* methods (the stand-in renderer in stubs/jni/main). */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	private PlayerMainActivity mHome;
	private ActivityController<PlayerActivity> mPlayer;

	@Before
	public void start() throws Exception {
		LocalServers.start();
		mHome = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
	}

	@After
	public void end() {
		Videos.close(mPlayer);
		Videos.endProcess();
	}

	private PlayerActivity play(File video) throws Exception {
		Globals.startPlayer(mHome, new FileInfo(0, video.getName(), video.getPath(), video.length(), true));
		return started();
	}

	private PlayerActivity started() throws Exception {
		Videos.close(mPlayer);
		mPlayer = Videos.open(mHome);
		final PlayerActivity p = mPlayer.get();
		Videos.until(() -> p.findViewById(R.id.hidecontainer).getVisibility() == View.VISIBLE || p.isFinishing()
				|| ShadowToast.getLatestToast() != null);
		return p;
	}

	private static String text(PlayerActivity p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	private static void tap(PlayerActivity p, int id) {
		p.findViewById(id).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void playsALocalVideoWithPauseSeekAndFill() throws Exception {
		PlayerActivity p = play(Videos.write("clip.mp4", 600));
		assertEquals("clip.mp4", text(p, R.id.videoTitle));
		assertEquals("0:10:00", text(p, R.id.totaltime));

		tap(p, R.id.img_vp_forward);
		tap(p, R.id.img_vp_forward);
		assertEquals("0:00:40", text(p, R.id.currenttime));
		tap(p, R.id.img_vp_backward);
		assertEquals("0:00:20", text(p, R.id.currenttime));

		tap(p, R.id.img_vp_play);
		assertEquals(0, p.PlayerIsPlay());
		assertEquals(R.drawable.vp_btn_play, shadowOf(((ImageView) p.findViewById(R.id.img_vp_play)).getDrawable()).getCreatedFromResId());
		tap(p, R.id.img_vp_play);
		assertEquals(1, p.PlayerIsPlay());

		tap(p, R.id.img_vp_fill_sreeen);
		assertEquals(R.drawable.vp_btn_screen_fit, shadowOf(((ImageView) p.findViewById(R.id.img_vp_fill_sreeen)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aVideoTheUserPausedStaysPausedWhenTheScreenComesBack() throws Exception {
		PlayerActivity p = play(Videos.write("clip.mp4", 600));
		tap(p, R.id.img_vp_play);
		assertEquals(0, p.PlayerIsPlay());

		mPlayer.pause().resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, p.PlayerIsPlay());
		assertEquals(R.drawable.vp_btn_play, shadowOf(((ImageView) p.findViewById(R.id.img_vp_play)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void screenshotIsSavedAndItsPlaceShown() throws Exception {
		PlayerActivity p = play(Videos.write("clip.mp4", 60));
		tap(p, R.id.img_vp_snapshot);
		File folder = new File(Environment.getExternalStorageDirectory(), "rennora_Player/Screenshots");
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{14}\\.jpg") && saved[0].length() > 0);
		assertEquals("截图存放在:" + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backingOutKeepsThePositionOnlyBetween5sAnd95Percent() throws Exception {
		File film = Videos.write("film.mp4", 600);
		FileInfo row = new FileInfo(0, film.getName(), film.getPath(), film.length(), true);
		Globals.insert(mHome, row);

		PlayerActivity first = play(film);
		tap(first, R.id.img_vp_forward);
		tap(first, R.id.img_vp_forward);
		tap(first, R.id.img_vp_forward);
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Videos.until(() -> first.isFinishing());
		assertTrue(first.isFinishing());
		Videos.close(mPlayer);
		assertEquals(60000, Globals.GetPlayedTime(mHome, film.getPath()));

		// the next opening resumes there; leaving within the first 5 s keeps nothing
		PlayerActivity p = play(film);
		assertEquals("0:01:00", text(p, R.id.currenttime));
		tap(p, R.id.img_vp_backward);
		tap(p, R.id.img_vp_backward);
		tap(p, R.id.img_vp_backward);
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Videos.close(mPlayer);
		assertEquals(0, Globals.GetPlayedTime(mHome, film.getPath()));

		// past 95 % nothing is kept either, nor when the player closes without the user backing out
		p = play(film);
		for (int i = 0; i < 30; i++) {
			tap(p, R.id.img_vp_forward);
		}
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Videos.close(mPlayer);
		assertEquals(0, Globals.GetPlayedTime(mHome, film.getPath()));
		p = play(film);
		tap(p, R.id.img_vp_forward);
		Videos.close(mPlayer);
		assertEquals(0, Globals.GetPlayedTime(mHome, film.getPath()));
	}

	@Test
	public void aLocalPathKeepsItsPlusAndPercentAndDecodesEscapes() throws Exception {
		PlayerActivity p = play(Videos.write("a+b 100%.mp4", 90));
		assertEquals("a+b 100%.mp4", text(p, R.id.videoTitle));
		assertEquals("0:01:30", text(p, R.id.totaltime));

		File spaced = Videos.write("my clip.mp4", 30);
		Globals.startPlayer(mHome, "file://" + spaced.getParent() + "/my%20clip.mp4");
		p = started();
		assertEquals("my clip.mp4", text(p, R.id.videoTitle));
		assertEquals("0:00:30", text(p, R.id.totaltime));
	}

	@Test
	public void aNetVideoLoadsFromTheServer() throws Exception {
		Videos.network(ConnectivityManager.TYPE_WIFI);
		String url = LocalServers.api.addFile(Videos.mp4(300));
		Globals.startPlayer(mHome, url);
		PlayerActivity p = started();
		assertEquals("0:05:00", text(p, R.id.totaltime));
		assertEquals(100, p.PlayerGetLoadProgress());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.player_loading).getVisibility());

		Globals.startPlayer(mHome, LocalServers.api.getBaseUrl() + "/file/none.mp4");
		p = started();
		assertEquals(p.getString(R.string.str_can_paly), ShadowToast.getTextOfLatestToast());
		assertEquals("00:00", text(p, R.id.totaltime));
	}

	@Test
	public void onMobileDataTheNetVideoWaitsForTheUsersYes() throws Exception {
		Videos.network(ConnectivityManager.TYPE_MOBILE);
		String url = LocalServers.api.addFile(Videos.mp4(300));
		Globals.startPlayer(mHome, url);
		mPlayer = Videos.open(mHome);
		PlayerActivity p = mPlayer.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(p.getString(R.string.wifi_dialog_subject), ((TextView) ask.findViewById(R.id.title)).getText().toString());
		assertEquals("00:00", text(p, R.id.totaltime));
		ask.findViewById(R.id.btnOK).performClick();
		Videos.until(() -> "0:05:00".equals(text(p, R.id.totaltime)));
		assertEquals("0:05:00", text(p, R.id.totaltime));

		Videos.close(mPlayer);
		Globals.startPlayer(mHome, url);
		mPlayer = Videos.open(mHome);
		PlayerActivity q = mPlayer.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertTrue(q.isFinishing());
		assertFalse("0:05:00".equals(text(q, R.id.totaltime)));
	}
}
