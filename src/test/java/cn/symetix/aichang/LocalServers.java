package cn.symetix.aichang;

import android.app.Application;

import cn.symetix.aichang.sdk.ACContext;

import com.garretra.kshare.KShareApplication;

import java.io.IOException;
import java.lang.reflect.Field;

import stubs.server.ApiServer;
import stubs.server.RoomSocketServer;
import stubs.server.SnapshotServer;

/** Starts the stand-in HTTP and socket servers on 127.0.0.1 and points the app at them (setting kshare.api). */
public final class LocalServers {
	public static ApiServer api;
	public static RoomSocketServer sockets;
	public static SnapshotServer snapshots;

	public static synchronized ApiServer start() throws IOException {
		if (api == null) {
			sockets = new RoomSocketServer(0);
			sockets.start();
			api = new ApiServer(0);
			api.setSocketServer(sockets);
			snapshots = new SnapshotServer(0);
			api.setSnapshotServer(snapshots);
			api.start();
		}
		System.setProperty("kshare.api", api.getBaseUrl());
		return api;
	}

	/**
	 * As in a new process: the client's singleton is made again for this test's Application. On a device the
	 * process has one Application, which KShareApplication keeps from its first start on; Robolectric keeps
	 * statics from test to test, so screens opened from the application context would go to an earlier test's.
	 */
	public static void restartClient(Application app) throws Exception {
		Field instance = KShareApplication.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ACContext.initContext(app);
	}
}
