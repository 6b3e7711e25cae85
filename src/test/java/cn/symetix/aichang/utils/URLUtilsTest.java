package cn.symetix.aichang.utils;

import static org.junit.Assert.assertEquals;

import cn.symetix.aichang.room.message.Snapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLUtilsTest {
	private static String config(String url) {
		Snapshot.SnapshotConfig c = URLUtils.parseUrlToSnapshotConfig(url);
		return c.mHost + ":" + c.mPort + " every " + c.mTime;
	}

	@Test
	public void theSnapshotAddressGivesHostPortAndIntervalElseTheDefaults() {
		assertEquals("127.0.0.1:7701 every 3", config("udp://127.0.0.1:7701?intervaltime=3"));
		assertEquals("snapshot.example:7700 every 10", config("udp://127.0.0.1:7701"));
		assertEquals("snapshot.example:7700 every 10", config("udp://127.0.0.1:7701?intervaltime=soon"));
		assertEquals("snapshot.example:7700 every 10", config(null));
	}
}
