// Test stand-in for the phone's microphone and speaker, on top of Robolectric's audio shadows: the microphone
// hears a steady tone in real time, the speaker tells the track when its first frame is played.
package cn.symetix.aichang;

import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

public final class AudioDevices {
	private static final ShadowAudioTrack.OnAudioDataWrittenListener FIRST_FRAME = new ShadowAudioTrack.OnAudioDataWrittenListener() {
		private AudioTrack mLast;

		@Override
		public void onAudioDataWritten(AudioTrack track, byte[] data, android.media.AudioFormat format) {
			if (track != mLast) {
				mLast = track;
				try {
					Method post = AudioTrack.class.getDeclaredMethod("postEventFromNative", Object.class, int.class,
							int.class, int.class, Object.class);
					post.setAccessible(true);
					post.invoke(null, new WeakReference<AudioTrack>(track), 3 /* NATIVE_EVENT_MARKER */, 0, 0, null);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}
	};

	/** The microphone hears a tone of hz at the given amplitude, paced like a real one. */
	public static void micHears(final double hz, final int amplitude) {
		final double[] phase = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				try {
					Thread.sleep(len / 2 * 1000L / 44100);
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i + 1 < len; i += 2) {
					int s = (int) (amplitude * Math.sin(phase[0]));
					phase[0] += 2 * Math.PI * hz / 44100;
					b[off + i] = (byte) s;
					b[off + i + 1] = (byte) (s >> 8);
				}
				return len;
			}
		});
		ShadowAudioTrack.addAudioDataListener(FIRST_FRAME);
	}

	public static void off() {
		ShadowAudioRecord.clearSource();
		ShadowAudioTrack.removeAudioDataListener(FIRST_FRAME);
	}

	/** A 16-bit PCM WAV of a tone. */
	public static byte[] wav(int rate, int channels, double seconds, double hz) {
		int n = (int) (rate * seconds), data = n * channels * 2;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] header = { 0x46464952, 36 + data, 0x45564157, 0x20746d66, 16, 1 | channels << 16, rate,
				rate * channels * 2, channels * 2 | 16 << 16, 0x61746164, data };
		for (int h : header) {
			for (int k = 0; k < 32; k += 8) {
				out.write(h >> k);
			}
		}
		for (int i = 0; i < n; i++) {
			int s = (int) (8000 * Math.sin(2 * Math.PI * hz * i / rate));
			for (int c = 0; c < channels; c++) {
				out.write(s);
				out.write(s >> 8);
			}
		}
		return out.toByteArray();
	}

	/** Runs the main looper, its clock in step with real time, until done or ms have passed. */
	public static boolean until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		ShadowLooper.idleMainLooper();
		return true;
	}
}
