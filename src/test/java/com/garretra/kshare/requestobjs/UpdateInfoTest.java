package com.garretra.kshare.requestobjs;

import static cn.symetix.aichang.login.UserSteps.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoTest {

	@After
	public void noNewerVersion() {
		LocalServers.api.withdrawAppReleases();
	}

	/** The app's start (main screen and its delayed start tasks); the dialog its update check shows, or null. */
	static AlertDialog startAndCheck() throws Exception {
		startApp();
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		long end = System.currentTimeMillis() + 1000;
		while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void theStartOffersANewerVersionAndItsDownload() throws Exception {
		startApp();
		LocalServers.api.addAppRelease(2, "2.0", "Duets with <b>friends</b>", "apk".getBytes(StandardCharsets.UTF_8));
		AlertDialog offer = startAndCheck();
		assertEquals(offer.getContext().getString(R.string.findupdate), shadowOf(offer).getTitle().toString());
		assertEquals("Duets with friends", ((TextView) offer.findViewById(R.id.leastupdatelog)).getText().toString());

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// the main screen opens the link of the new version
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(LocalServers.api.getBaseUrl(), download.getData().toString().substring(0, LocalServers.api.getBaseUrl().length()));
	}

	@Test
	public void theSameVersionIsNotOffered() throws Exception {
		assertNull(startAndCheck());
	}
}
