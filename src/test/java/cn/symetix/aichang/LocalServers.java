package cn.symetix.aichang;

import java.io.IOException;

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
}
