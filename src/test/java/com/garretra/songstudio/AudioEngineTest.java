package com.garretra.songstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.symetix.aichang.AudioDevices;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the native audio engine that recording rests on: mixing, the microphone buffer, effects, decoding. */
@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {
	private static final StreamDescription STEREO_24K = new StreamDescription(24000, 2, 1);

	@Before
	public void engine() throws Exception {
		Class.forName(SongStudio.class.getName()); // loads ffmpeg_jni, as the studio does
	}

	@After
	public void off() {
		AudioDevices.off();
	}

	static short sample(byte[] b, int i) {
		return (short) ((b[2 * i] & 0xff) | b[2 * i + 1] << 8);
	}

	static AudioNode.RenderCallback level(final int value) {
		return (bus, data, frames) -> {
			for (int i = 0; i < frames * 2; i++) {
				data[2 * i] = (byte) value;
				data[2 * i + 1] = (byte) (value >> 8);
			}
			return frames;
		};
	}

	@Test
	public void theMixerAddsTheBusesByTheirVolumesAndClips() {
		AudioNodeMixer mixer = new AudioNodeMixer(STEREO_24K);
		mixer.setRenderCallback(0, level(10000));
		mixer.setRenderCallback(1, level(30000));
		byte[] out = new byte[64 * 4];

		mixer.setInputVolume(0, 0.5f);
		mixer.setInputVolume(1, 0.5f);
		assertEquals(64, mixer.render(out, 64));
		assertEquals(20000, sample(out, 0));
		assertEquals(20000, sample(out, 127));

		mixer.setInputVolume(1, 1.0f);
		mixer.render(out, 64);
		assertEquals(32767, sample(out, 5));

		mixer.disableBus(1, true);
		mixer.render(out, 64);
		assertEquals(5000, sample(out, 5));
	}

	@Test
	public void theMicrophoneGivesItsMonoCaptureAsStereoAtTheStreamRate() {
		AudioDevices.micHears(1000, 8000);
		AudioNodeMic mic = new AudioNodeMic();
		mic.setOutputStreamFormat(STEREO_24K);
		mic.prepare();
		mic.startNode();
		byte[] tenth = new byte[2400 * 4];
		assertEquals(2400, mic.render(tenth, 2400));
		mic.stopNode();

		int crossings = 0;
		for (int f = 1; f < 2400; f++) {
			assertEquals(sample(tenth, 2 * f), sample(tenth, 2 * f + 1));
			if ((sample(tenth, 2 * f - 2) < 0) != (sample(tenth, 2 * f) < 0)) crossings++;
		}
		assertEquals(200, crossings, 4); // 1000 Hz for 0.1 s
	}

	@Test
	public void reverbLeavesATailThatTheOriginalSoundHasNot() {
		AudioEffect hall = new AudioEffect();
		hall.attachEffect("reverb");
		hall.setEffectParam(AudioEffect.MUSIC_HALL);
		AudioEffect original = new AudioEffect();
		original.attachEffect("reverb");
		original.setEffectParam(AudioEffect.ORIGINAL_SOUND);
		for (AudioEffect effect : new AudioEffect[] { hall, original }) {
			final AtomicInteger calls = new AtomicInteger();
			AudioNodeStub voice = new AudioNodeStub();
			voice.setOutputStreamFormat(STEREO_24K);
			voice.setRenderCallback(0, (bus, data, frames) -> level(calls.getAndIncrement() == 0 ? 12000 : 0).renderCallback(bus, data, frames));
			voice.attachEffect(effect);
			byte[] clap = new byte[1200 * 4], after = new byte[1200 * 4];
			voice.render(clap, 1200);
			voice.render(after, 1200);
			int tail = 0;
			for (int i = 0; i < 2400; i++) tail = Math.max(tail, Math.abs(sample(after, i)));
			if (effect == hall) {
				assertTrue("tail " + tail, tail > 200);
			} else {
				assertEquals(0, tail);
				assertEquals(12000, sample(clap, 100));
			}
		}
	}

	@Test
	public void anAccompanimentIsDecodedToTheStreamFormatAndEndsTheNode() throws Exception {
		File wav = File.createTempFile("song", ".wav");
		try (FileOutputStream out = new FileOutputStream(wav)) {
			out.write(AudioDevices.wav(44100, 1, 0.5, 441));
		}
		FFAudioDecoder decoder = new FFAudioDecoder();
		final AtomicInteger finished = new AtomicInteger();
		decoder.setFinishListener(n -> finished.incrementAndGet());
		decoder.setDataSource(wav.getPath(), STEREO_24K);
		assertEquals(0.5, decoder.getDuration(), 0.01);
		decoder.setInputVolume(0, 1.0f);
		decoder.startNode();
		int frames = 0, got;
		while ((got = decoder.render(new byte[4096], 1024)) > 0 && frames < 12000) {
			frames += got;
		}
		assertTrue(AudioDevices.until(() -> decoder.getStatus() == FFAudioDecoder.Stopped, 20000));
		assertEquals(1, finished.get());
		assertEquals(12000, frames, 64);
	}

	@Test
	public void anAccompanimentThatCannotBeReadEndsTheNodeAtOnce() {
		FFAudioDecoder decoder = new FFAudioDecoder();
		final AtomicInteger finished = new AtomicInteger();
		decoder.setFinishListener(n -> finished.incrementAndGet());
		decoder.setDataSource(new File("missing.mp3").getAbsolutePath(), STEREO_24K);
		assertEquals(0.0, decoder.getDuration(), 0);
		decoder.startNode();
		assertTrue(AudioDevices.until(() -> decoder.getStatus() == FFAudioDecoder.Stopped, 20000));
		assertEquals(1, finished.get());
		assertEquals(0, decoder.render(new byte[4096], 1024));
	}
}
