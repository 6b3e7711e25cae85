package com.rennora.jplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.rennora.tool.core.manager.GlobalManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Video files for the player's tests, and the player opened the way the app opens it. */
public final class Videos {

	/** An MP4 file's head: ftyp, then moov with the mvhd box that gives the length. */
	public static byte[] mp4(int seconds) {
		ByteBuffer b = ByteBuffer.allocate(20 + 8 + 108);
		b.putInt(20).put("ftypisom".getBytes()).putInt(0x200).put("isom".getBytes());
		b.putInt(8 + 108).put("moov".getBytes());
		b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
		return b.array();
	}

	/** A file of that length in the storage's Movies folder. */
	public static File write(String name, int seconds) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(mp4(seconds));
		}
		return f;
	}

	/** Builds and resumes the player for the intent the activity started last, as the system would. */
	public static ActivityController<PlayerActivity> open(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
	}

	/** Runs the main looper until the condition holds, for up to 20 s (a busy machine is slow). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Closes the player as the system would, so the next test may open one. */
	public static void close(ActivityController<PlayerActivity> player) {
		if (player != null && !player.get().isDestroyed()) {
			player.pause().stop().destroy();
		}
	}

	/** Ends the player's process-wide state (manager, database), as the end of the app's process does. */
	public static void endProcess() {
		if (GlobalManager.getInstance() != null) {
			GlobalManager.getInstance().destroyNow();
		}
		Globals.closeDbConn();
	}

	/** Sets the active network: a ConnectivityManager type, or -1 for none. */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}
}
