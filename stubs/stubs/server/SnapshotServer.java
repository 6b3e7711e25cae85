// Stands in for the app's snapshot server (the address "url_snapshot" of the URL config): on
// 127.0.0.1, UDP. Each datagram is what room.message.Snapshot sends: a 2-byte length and the query
// (rid, uid, nickname, usercount, roomname), a 2-byte length and the JPEG picture. It keeps the
// latest picture of each room with its query.
package stubs.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class SnapshotServer {
	/** One room's latest snapshot. */
	public static class Shot {
		public final Map<String, String> query = new HashMap<>();
		public byte[] picture;
	}

	private final DatagramSocket mSocket;
	private final Map<String, Shot> mShots = new HashMap<>();

	/** port 0 takes any free port. */
	public SnapshotServer(int port) throws IOException {
		mSocket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::receive, "SnapshotServer");
		t.setDaemon(true);
		t.start();
	}

	/** The address for "url_snapshot", taking a snapshot every intervalSeconds. */
	public String getUrl(int intervalSeconds) {
		return "udp://127.0.0.1:" + mSocket.getLocalPort() + "?intervaltime=" + intervalSeconds;
	}

	/** The latest snapshot of the room, or null. */
	public synchronized Shot latest(String rid) {
		return mShots.get(rid);
	}

	private void receive() {
		byte[] buf = new byte[65536];
		while (!mSocket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				mSocket.receive(packet);
				ByteBuffer in = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
				byte[] query = new byte[in.getShort() & 0xffff];
				in.get(query);
				Shot shot = new Shot();
				for (NameValuePair p : URLEncodedUtils.parse(new String(query, StandardCharsets.UTF_8),
						StandardCharsets.UTF_8)) {
					shot.query.put(p.getName(), p.getValue());
				}
				shot.picture = new byte[in.getShort() & 0xffff];
				in.get(shot.picture);
				synchronized (this) {
					mShots.put(shot.query.get("rid"), shot);
				}
			} catch (Exception e) {
				// a short or broken datagram is dropped
			}
		}
	}
}
