package com.rennora.tool.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.rennora.tool.core.manager.GlobalManager;
import com.rennora.tool.core.manager.util.ActionListener;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.Steps;

import com.rennora.jplayer.FileInfo;
import com.rennora.jplayer.Globals;
import com.rennora.jplayer.PlayerActivity;
import com.rennora.jplayer.PlayerMainActivity;
import com.rennora.jplayer.R;
import com.rennora.jplayer.Videos;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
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

import stubs.server.ApiServer;

/** The player's own update check (UpdateUtil, Api.UpdateApi) against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {
	private ApiServer mServer;
	private PlayerMainActivity mHome;
	private ActivityController<PlayerActivity> mPlayer;

	@Before
	public void start() throws Exception {
		// an update server of this test's own, so the versions it publishes reach no other test
		mServer = new ApiServer(0);
		mServer.start();
		System.setProperty("kshare.api", mServer.getBaseUrl());
		Videos.network(ConnectivityManager.TYPE_WIFI);
		mHome = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
	}

	@After
	public void end() throws Exception {
		Videos.close(mPlayer);
		Videos.endProcess();
		mServer.stop();
		LocalServers.start();
	}

	/** Opens a video; the player asks the update server when it comes up. Returns once the answer is handled. */
	private PlayerActivity openPlayer() throws Exception {
		Videos.close(mPlayer);
		final boolean[] answered = { false };
		GlobalManager.getInstance().nodeManager().registerActionListener(new ActionListener() {
			@Override
			public Object actionPerformed(int actionId, Object... args) {
				answered[0] |= actionId == GlobalManager.ACTION_UPDATE_CHECKED;
				return null;
			}
		});
		File clip = Videos.write("clip.mp4", 60);
		Globals.startPlayer(mHome, new FileInfo(0, clip.getName(), clip.getPath(), clip.length(), true));
		mPlayer = Videos.open(mHome);
		Videos.until(() -> answered[0]);
		assertTrue(answered[0]);
		return mPlayer.get();
	}

	/** The update offer on screen, or null. */
	private static Dialog offer() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.btn_2) != null ? d : null;
	}

	private static byte[] apk(int size) {
		byte[] apk = new byte[size];
		new Random(size).nextBytes(apk);
		return apk;
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		byte[] apk = apk(150 * 1024);
		mServer.addPlayerRelease(2, "1.1", "Faster start", apk);
		PlayerActivity p = openPlayer();
		Dialog offer = offer();
		assertEquals(p.getString(R.string.upgrade_check_title), ((TextView) offer.findViewById(R.id.title)).getText().toString());
		assertTrue(texts(offer).contains("检测到更新版本 1.1\nFaster start"));

		offer.findViewById(R.id.btn_1).performClick();
		Videos.until(() -> p.isFinishing());
		Intent install = shadowOf(p).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void offersOnlyANewerVersionOnWifiAndTheSameOneOncePerDay() throws Exception {
		mServer.addPlayerRelease(2, "1.0", "same name", apk(150 * 1024));
		openPlayer();
		assertNull(offer());

		mServer.addPlayerRelease(3, "1.2", "on mobile data", apk(150 * 1024));
		Videos.network(ConnectivityManager.TYPE_MOBILE);
		openPlayer();
		assertNull(offer());

		Videos.network(ConnectivityManager.TYPE_WIFI);
		openPlayer();
		offer().findViewById(R.id.btn_2).performClick();
		assertNull(offer());
		openPlayer();
		assertNull(offer());

		mServer.addPlayerRelease(4, "1.3", "newer still", apk(150 * 1024));
		openPlayer();
		assertTrue(texts(offer()).contains("检测到更新版本 1.3\nnewer still"));
	}

	@Test
	public void aDownloadTooSmallForAnApkIsNotInstalled() throws Exception {
		mServer.addPlayerRelease(2, "1.1", "tiny", apk(10 * 1024));
		PlayerActivity p = openPlayer();
		offer().findViewById(R.id.btn_1).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Videos.until(() -> !isRunning(p));
		assertNull(shadowOf(p).getNextStartedActivity());
		assertFalse(p.isFinishing());
	}

	private static boolean isRunning(PlayerActivity p) {
		return p.getUpdateUtil().isRunning();
	}

	private static List<String> texts(Dialog d) {
		return Steps.shown(d.getWindow().getDecorView());
	}
}
