package com.garretra.songstudio;

import static org.junit.Assert.assertEquals;

import cn.symetix.aichang.rtmpclient.AudioPubChannel;
import cn.symetix.aichang.rtmpclient.Client;
import cn.symetix.aichang.rtmpclient.NetStream;
import cn.symetix.aichang.rtmpclient.RtmpClientManager2;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RtmpClientAudioEncoderTest {
	private final RtmpClientAudioEncoder mEncoder = new RtmpClientAudioEncoder();

	@After
	public void stop() {
		mEncoder.stopNode();
		RtmpClientManager2.getInstance().stopConnect(-1);
	}

	@Test
	public void soundThatCannotReachItsServerFor10SecondsIsANetworkError() throws Exception {
		int away;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			away = free.getLocalPort();
		}
		AudioPubChannel sound = new AudioPubChannel("12", null);
		sound.setSid(2);
		sound.setCid(2);
		NetStream stream = new NetStream("12", sound, null, true);
		stream.setSid(2);
		Client client = new Client("rtmp://127.0.0.1:" + away + "/live", null);
		client.setCid(2);
		client.addStream(stream);
		RtmpClientManager2.getInstance().addClient(client);
		RtmpClientManager2.getInstance().startManager();

		AudioNodeStub voice = new AudioNodeStub();
		voice.setRenderCallback(0, (bus, data, frames) -> {
			try {
				Thread.sleep(frames * 1000L / 24000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return frames;
		});
		mEncoder.setInputNode(0, voice);
		mEncoder.setPubChannel(sound);
		final List<AudioNode.InterruptAction> told = new ArrayList<>();
		mEncoder.setInterruptListener((node, action) -> told.add(action));
		long start = System.currentTimeMillis();
		mEncoder.startNode();
		while (told.isEmpty() && System.currentTimeMillis() - start < 15000) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertEquals("[NET_Error]", told.toString());
		long after = System.currentTimeMillis() - start;
		assertEquals("told after " + after + " ms", true, after >= 10000);
	}
}
