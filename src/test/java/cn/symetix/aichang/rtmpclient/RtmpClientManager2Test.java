package cn.symetix.aichang.rtmpclient;

import static org.junit.Assert.assertEquals;

import cn.symetix.aichang.rtmpclient.RtmpClientManager2.RTMP_TYPE;
import cn.symetix.aichang.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the room's addresses become RTMP connections and streams. */
@RunWith(RobolectricTestRunner.class)
public class RtmpClientManager2Test {
	private static RTMP_TYPE type(String audio, String video) {
		return RtmpClientManager2.processURLS(URLUtils.UrlProgress(audio), URLUtils.UrlProgress(video));
	}

	@Test
	public void soundAndPicturesShareAStreamAConnectionOrNeitherAsTheirAddressesDo() {
		assertEquals(RTMP_TYPE.ONE_STREAM, type("rtmp://a.example/live/12", "rtmp://a.example/live/12"));
		assertEquals(RTMP_TYPE.ONE_CLIENT, type("rtmp://a.example/live/12", "rtmp://a.example/live/12_v"));
		assertEquals(RTMP_TYPE.TWO_CLIENT, type("rtmp://a.example/live/12", "rtmp://b.example/live/12_v"));
		assertEquals(RTMP_TYPE.ERROR, type("rtmp://a.example/live/12", null));
		assertEquals(RTMP_TYPE.ERROR, type("rtmp://a.example/live/12", "rtmp://a.example/"));
	}
}
