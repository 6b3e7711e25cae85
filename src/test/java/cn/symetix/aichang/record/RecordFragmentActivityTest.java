package cn.symetix.aichang.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symetix.aichang.AudioDevices;
import cn.symetix.aichang.R;
import cn.symetix.aichang.accompany.SimpleAccompanyActivity;
import cn.symetix.aichang.accompany.SimpleAccompanyActivityTest;

import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.songstudio.FFAudioDecoder;
import com.garretra.songstudio.StreamDescription;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import project.android.imageprocessing.FastImageProcessingView;

/** Singing over an accompaniment, then reviewing and saving the take. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentActivityTest {

	@Before
	public void devices() throws Exception {
		SimpleAccompanyActivityTest.appStarts();
		AudioDevices.micHears(660, 6000);
	}

	@After
	public void off() {
		AudioDevices.off();
	}

	/** Sings alone over the catalogue's accompaniment i (a tone of 220 + 40 i Hz), up to the screen that shows the finished take. */
	static FragmentActivity recordATake(int i) {
		Intent start = SimpleAccompanyActivityTest.singAlone(SimpleAccompanyActivityTest.catalogue(i));
		final FragmentActivity recording = Robolectric.buildActivity(RecordFragmentActivity.class, start).setup().get();
		assertTrue(AudioDevices.until(() -> fragment(recording) instanceof RecordMakeFragment, 20000));
		return recording;
	}

	static Fragment fragment(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.hot_frag);
	}

	/** Seconds of audio in a file, and whether the tone of hz is clearly in it. */
	static double[] listen(String path, double hz) {
		FFAudioDecoder d = new FFAudioDecoder();
		d.setDataSource(path, new StreamDescription(24000, 2, 1));
		d.startNode();
		byte[] b = new byte[4096];
		double re = 0, im = 0, energy = 0;
		long n = 0;
		int got;
		while ((got = d.getDecodedData(b, 1024)) > 0) {
			for (int i = 0; i < got; i++, n++) {
				double s = (short) ((b[4 * i] & 0xff) | b[4 * i + 1] << 8);
				re += s * Math.cos(2 * Math.PI * hz * n / 24000);
				im += s * Math.sin(2 * Math.PI * hz * n / 24000);
				energy += s * s;
			}
		}
		d.stopNode();
		double share = n == 0 ? 0 : 2 * (re * re + im * im) / n / energy;
		return new double[] { n / 24000.0, share };
	}

	@Test
	public void singingOverTheAccompanimentMixesVoiceAndSongIntoTheTake() throws Exception {
		FragmentActivity recording = recordATake(0);

		String take = new File(CommonUtil.getKshareRootPath(), "recording.mp4").getPath();
		double[] voice = listen(take, 660);
		double[] accompaniment = listen(take, 220);
		assertEquals(1.0, voice[0], 0.25);
		assertTrue("voice in the take: " + voice[1], voice[1] > 0.1);
		assertTrue("song in the take: " + accompaniment[1], accompaniment[1] > 0.1);
	}

	@Test
	public void aReAlignedTakeIsMixedAgainSavedAndListedAsMine() throws Exception {
		FragmentActivity recording = recordATake(3);
		recording.findViewById(R.id.head_right).performClick();
		PopupWindow tuning = shadowOf(recording.getApplication()).getLatestPopupWindow();
		for (int i = 0; i < 5; i++) {
			tuning.getContentView().findViewById(R.id.btn_tonging_add).performClick();
		}
		assertEquals("50", ((TextView) tuning.getContentView().findViewById(R.id.tonging_delay_time_tip)).getText().toString());
		recording.findViewById(R.id.record_btn_save).performClick();
		assertTrue(AudioDevices.until(recording::isFinishing, 20000));

		Song mine = Channel.getUploadSongs().get(0);
		assertEquals(CommonUtil.getRecordSongDir() + mine.uuid + ".mp4", mine.fileURL);
		assertEquals(50, mine.delayTime);
		List<String> boxes = new ArrayList<>();
		try (RandomAccessFile f = new RandomAccessFile(mine.fileURL, "r")) {
			for (long at = 0; at < f.length(); at += f.readInt()) {
				f.seek(at + 4);
				boxes.add(new String(new byte[] { f.readByte(), f.readByte(), f.readByte(), f.readByte() }, "ISO-8859-1"));
				f.seek(at);
			}
		}
		assertTrue("moov before mdat: " + boxes, boxes.indexOf("moov") < boxes.indexOf("mdat"));
		double[] voice = listen(mine.fileURL, 660);
		assertEquals(1.0, voice[0], 0.25);
		assertTrue("voice in the saved take: " + voice[1], voice[1] > 0.1);
		assertTrue(listen(mine.fileURL, 340)[1] > 0.1);
	}

	@Test
	public void reRecordingStartsTheTakeOverAndDropsWhatWasSungBefore() throws Exception {
		Intent start = SimpleAccompanyActivityTest.singAlone(SimpleAccompanyActivityTest.catalogue(0));
		FragmentActivity recording = Robolectric.buildActivity(RecordFragmentActivity.class, start).setup().get();
		ProgressBar progress = (ProgressBar) recording.findViewById(R.id.record_progressbar);
		assertTrue(AudioDevices.until(() -> progress.getProgress() > 300, 20000));
		AudioDevices.off();
		AudioDevices.micHears(880, 6000);
		recording.findViewById(R.id.record_btn_rerecord).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AudioDevices.until(() -> progress.getProgress() < 300, 20000));
		assertTrue(AudioDevices.until(() -> fragment(recording) instanceof RecordMakeFragment, 20000));

		String take = new File(CommonUtil.getKshareRootPath(), "recording.mp4").getPath();
		double[] again = listen(take, 880);
		assertEquals(1.0, again[0], 0.25);
		assertTrue("the new voice in the take: " + again[1], again[1] > 0.1);
		assertTrue("the dropped voice in the take", listen(take, 660)[1] < 0.01);
	}

	/** Samples in each track of an MP4 by the track's handler ("soun", "vide"), down the boxes to hdlr and stsz. */
	static void tracks(ByteBuffer in, Map<String, Integer> samples, String[] handler) {
		while (in.remaining() >= 8) {
			int size = in.getInt();
			String type = new String(new byte[] { in.get(), in.get(), in.get(), in.get() }, StandardCharsets.ISO_8859_1);
			ByteBuffer box = (ByteBuffer) in.slice().limit(size - 8);
			in.position(in.position() + size - 8);
			if (type.equals("hdlr")) {
				handler[0] = new String(new byte[] { box.get(8), box.get(9), box.get(10), box.get(11) }, StandardCharsets.ISO_8859_1);
			} else if (type.equals("stsz")) {
				samples.put(handler[0], box.getInt(8));
			} else if (Arrays.asList("moov", "trak", "mdia", "minf", "stbl").contains(type)) {
				tracks(box, samples, handler);
			}
		}
	}

	/** A video take with the front camera, recorded to its end: the screen then shows its review. */
	private static FragmentActivity videoTaken() throws Exception {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, front);
		Song song = SimpleAccompanyActivityTest.catalogue(4);
		SimpleAccompanyActivity page = SimpleAccompanyActivityTest.open(song);
		SimpleAccompanyActivityTest.download(page, song);
		page.findViewById(R.id.btn_remote_music).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		FragmentActivity recording = Robolectric.buildActivity(RecordFragmentActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		recording.findViewById(R.id.record_start).performClick();
		// The front camera hands the view a new picture about 15 times a second.
		FastImageProcessingView camera = (FastImageProcessingView) recording.findViewById(R.id.record_video);
		assertTrue(AudioDevices.until(() -> {
			camera.requestRender();
			AudioDevices.until(() -> false, 66);
			return fragment(recording) instanceof RecordVideoMakeFragment;
		}, 20000));
		return recording;
	}

	@Test
	public void aVideoTakeIsSavedWithTheSongAndTheCamerasPictures() throws Exception {
		FragmentActivity recording = videoTaken();
		recording.findViewById(R.id.record_btn_save).performClick();
		assertTrue(recording.isFinishing());
		assertTrue(AudioDevices.until(() -> !Channel.getUploadSongs().isEmpty(), 20000));

		Song mine = Channel.getUploadSongs().get(0);
		assertEquals(CommonUtil.getRecordSongDir() + mine.uuid + ".mp4", mine.fileURL);
		assertEquals(WeiBo.MediaType.Video, mine.getMediaType());
		Map<String, Integer> samples = new HashMap<>();
		tracks(ByteBuffer.wrap(Files.readAllBytes(Paths.get(mine.fileURL))), samples, new String[1]);
		assertTrue("sound: " + samples, samples.getOrDefault("soun", 0) > 0);
		assertTrue("pictures: " + samples, samples.getOrDefault("vide", 0) > 0);
		double[] voice = listen(mine.fileURL, 660);
		assertEquals(1.0, voice[0], 0.25);
		assertTrue("voice in the saved take: " + voice[1], voice[1] > 0.1);
		assertTrue("song in the saved take", listen(mine.fileURL, 380)[1] > 0.1);
	}

	/** The screenshot is taken a second after the tap; a re-record confirmed within that second goes ahead without it. */
	@Test
	public void reRecordingRightAfterTheScreenshotTapStartsTheVideoTakeOver() throws Exception {
		FragmentActivity recording = videoTaken();
		Fragment review = fragment(recording);
		recording.findViewById(R.id.record_screenshot).performClick();
		recording.findViewById(R.id.head_back).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AudioDevices.until(() -> fragment(recording) != review && fragment(recording) instanceof RecordVideoMakeFragment, 20000));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(recording.isFinishing());
	}

	/** Home during a take and straight back: the take ends while the screen is shown again, and is reviewed. */
	@Test
	public void aTakeLeftWithHomeAndResumedAtOnceStillEndsInTheReview() throws Exception {
		Intent start = SimpleAccompanyActivityTest.singAlone(SimpleAccompanyActivityTest.catalogue(0));
		ActivityController<RecordFragmentActivity> screen = Robolectric.buildActivity(RecordFragmentActivity.class, start).setup();
		FragmentActivity recording = screen.get();
		ProgressBar progress = (ProgressBar) recording.findViewById(R.id.record_progressbar);
		assertTrue(AudioDevices.until(() -> progress.getProgress() > 300, 20000));
		screen.pause().stop().restart().resume();
		assertTrue(AudioDevices.until(() -> fragment(recording) instanceof RecordMakeFragment, 20000));
		assertFalse(recording.isFinishing());
	}
}
