package cn.symetix.aichang.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.aichang.LocalRtmpServer;
import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.rtmpclient.AudioPubChannel;
import cn.symetix.aichang.rtmpclient.Client;
import cn.symetix.aichang.rtmpclient.GLVideoPlayView;
import cn.symetix.aichang.rtmpclient.NetStream;
import cn.symetix.aichang.rtmpclient.RtmpClientManager2;
import cn.symetix.aichang.rtmpclient.VideoPubChannel;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import project.android.imageprocessing.FastImageProcessingView;
import stubs.server.SnapshotServer;

/** Live sound and pictures in a room: the singer publishes to the room's RTMP address, listeners play it. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMediaTest {
	private Thread mFeed;
	private volatile boolean mFeeding;
	private Rooms.Peer mSinger;
	private ActivityController<LiveRoomActivity> mRoomScreen;
	private final AtomicInteger mLoud = new AtomicInteger();

	@Before
	public void servers() throws Exception {
		LocalRtmpServer.start();
		Context app = RuntimeEnvironment.getApplication();
		LocalServers.restartClient((Application) app);
		// The device: on Wi-Fi, with OpenGL ES 2.0.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
	}

	@After
	public void leave() throws Exception {
		if (mRoomScreen != null) {
			mRoomScreen.pause().stop().destroy();
		}
		if (mSinger != null) {
			mSinger.close();
		}
		mFeeding = false;
		if (mFeed != null) {
			mFeed.join();
		}
		RtmpClientManager2.getInstance().stopConnect(-1);
	}

	@Test
	public void theSingersVoiceSongAndCameraArePublishedToTheRoomsAddress() throws Exception {
		LiveRoomActivity live = singerOnTheMic("Stage");
		String rid = LiveRoomActivity.mRoom.rid;
		filmFor(3000, live);
		assertTrue(Rooms.waitFor(() -> tags(LocalRtmpServer.recorded(rid), 8) > 20
				&& tags(LocalRtmpServer.recorded(rid + "_v"), 9) > 10));
	}

	@Test
	public void theSingersCameraSendsSnapshotsOfTheRoom() throws Exception {
		LiveRoomActivity live = singerOnTheMic("Show");
		String rid = LiveRoomActivity.mRoom.rid;
		filmFor(500, live);
		SnapshotServer.Shot shot = Rooms.await(() -> LocalServers.snapshots.latest(rid));
		assertEquals(Session.getCurrentAccount().uid, shot.query.get("uid"));
		assertEquals("Show", shot.query.get("roomname"));
		assertEquals(0xffd8, (shot.picture[0] & 0xff) << 8 | shot.picture[1] & 0xff);
	}

	@Test
	public void aListenerHearsAndSeesTheSingerOnTheMic() throws Exception {
		LiveRoomActivity live = listening(false);
		assertTrue(Rooms.waitFor(() -> mLoud.get() > 24000 && picture(live) != null));
		assertEquals(View.VISIBLE, live.findViewById(R.id.room_video_layout).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.room_video_live_loading).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.room_live_loading).getVisibility());
	}

	@Test
	public void aListenerWhoComesInWhileSomeoneSingsHearsAndSeesHim() throws Exception {
		LiveRoomActivity live = listening(true);
		assertTrue(Rooms.waitFor(() -> mLoud.get() > 24000 && picture(live) != null));
	}

	@Test
	public void aListenerCanTurnTheSingersPicturesOffAndOnAndHearsHimThroughout() throws Exception {
		LiveRoomActivity live = listening(false);
		assertTrue(Rooms.waitFor(() -> picture(live) != null));
		View button = live.findViewById(R.id.room_video_button);
		button.performClick();
		assertEquals(View.GONE, live.findViewById(R.id.room_video_layout).getVisibility());
		int heard = mLoud.get();
		assertTrue(Rooms.waitFor(() -> mLoud.get() > heard + 24000));
		button.performClick();
		assertTrue(Rooms.waitFor(() -> picture(live) != null));
		assertEquals(View.VISIBLE, live.findViewById(R.id.room_video_layout).getVisibility());
	}

	/**
	 * The user sits in his room (comes in after the singer took the mic, if late); another user
	 * takes the mic with camera and sings to the addresses the room gave him.
	 */
	private LiveRoomActivity listening(boolean late) throws Exception {
		FragmentActivity main = Rooms.home("main");
		Rooms.signIn("Listener");
		Room room = Rooms.createRoom("Concert");
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			for (int i = 0; i + 1 < data.length; i += 2) {
				if (Math.abs((short) ((data[i] & 0xff) | data[i + 1] << 8)) > 1000) {
					mLoud.incrementAndGet();
				}
			}
		});
		LiveRoomActivity live = late ? null : enter(main, room);
		mSinger = new Rooms.Peer("Singer").join(room.rid);
		mSinger.send("reqmic", "bzid", "1", "name", "Song", "singer", "Someone", "bztime", "200", "media", "video");
		JSONObject offer = mSinger.expect("openmic", null);
		mSinger.send("media", "media", "video");
		mSinger.expect("media", "ack");
		if (late) {
			live = enter(main, room);
		}
		assertTrue(Rooms.waitFor(() -> RtmpClientManager2.getInstance().isRunning()));
		publish(offer.getJSONObject("rtmp").getJSONArray("urls").getJSONObject(0));
		return live;
	}

	/** Enters the room as the app launches it, and waits for the socket join. */
	private LiveRoomActivity enter(FragmentActivity from, Room room) {
		LiveRoomActivity.launch(from, room);
		mRoomScreen = Robolectric.buildActivity(LiveRoomActivity.class, Rooms.started(from, LiveRoomActivity.class))
				.setup();
		String me = Session.getCurrentAccount().uid;
		assertTrue(Rooms.waitFor(() -> Rooms.inRoom(room.rid, me)));
		return mRoomScreen.get();
	}

	/** The picture the room's video view was last given to draw, or null. */
	private static byte[] picture(LiveRoomActivity live) {
		View view = ((ViewGroup) live.findViewById(R.id.room_video_layout)).getChildAt(0);
		if (!(view instanceof GLVideoPlayView)) {
			return null;
		}
		try {
			Field frame = GLVideoPlayView.class.getDeclaredField("mFrame");
			frame.setAccessible(true);
			return (byte[]) frame.get(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The user signs in, opens his room, picks a song for the mic with camera and takes the mic
	 * when it is offered. The phone: a microphone that hears a tone, a speaker that tells when it
	 * has played its first frame, one front camera.
	 */
	private LiveRoomActivity singerOnTheMic(String roomName) throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long mFrames;

			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				try {
					Thread.sleep(len / 4 * 1000 / 44100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				for (int i = 0; i + 1 < len; i += 2, mFrames++) {
					short s = (short) (6000 * Math.sin(mFrames * Math.PI * 660 / 44100));
					b[off + i] = (byte) s;
					b[off + i + 1] = (byte) (s >> 8);
				}
				return len;
			}
		});
		final Set<AudioTrack> started = new HashSet<>();
		ShadowAudioTrack.addAudioDataListener((shadow, data, format) -> {
			AudioTrack track = (AudioTrack) (Object) shadow; // Robolectric hands over the track itself
			try {
				if (started.add(track)) {
					Method event = AudioTrack.class.getDeclaredMethod("postEventFromNative", Object.class, int.class,
							int.class, int.class, Object.class);
					event.setAccessible(true);
					event.invoke(null, new WeakReference<>(track), 3 /* marker reached */, 0, 0, null);
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, front);

		FragmentActivity main = Rooms.home("main");
		Rooms.signIn("Singer");
		Room room = Rooms.createRoom(roomName);
		LiveRoomActivity live = enter(main, room);
		File wav = new File(CommonUtil.getSongsDir(), "live-song");
		wav.getParentFile().mkdirs();
		writeTone(wav, 44100, 10);
		Song song = new Song();
		song.uid = "live-song";
		song.bzid = "live-song";
		song.name = "Song";
		song.singer = "Someone";
		song.fileURL = wav.getPath();
		live.sendBroadcast(new Intent(LiveRoomActivity.GET_MIC_NOTIFY_BROADCAST).putExtra("song", (Serializable) song)
				.putExtra("media", "V"));
		Dialog offer = Rooms.await(() -> ShadowDialog.getLatestDialog());
		offer.findViewById(R.id.btn_audio_mode).performClick();
		assertTrue(Rooms.waitFor(() -> live.findViewById(R.id.room_video_show_layout).getVisibility() == View.VISIBLE));
		return live;
	}

	/** The front camera hands a new picture to the view about 15 times a second. */
	private static void filmFor(long millis, LiveRoomActivity live) {
		FastImageProcessingView camera = (FastImageProcessingView) ((ViewGroup) live
				.findViewById(R.id.room_video_show_layout)).getChildAt(0);
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			camera.requestRender();
			Rooms.settle(66);
		}
	}

	/** 16-bit stereo WAV of a 440 Hz tone. */
	private static void writeTone(File f, int rate, int seconds) throws IOException {
		int frames = rate * seconds;
		ByteBuffer b = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 2).putInt(rate).putInt(rate * 4).putShort((short) 4).putShort((short) 16)
				.put("data".getBytes()).putInt(frames * 4);
		for (int i = 0; i < frames; i++) {
			short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate));
			b.putShort(s).putShort(s);
		}
		Files.write(f.toPath(), b.array());
	}

	/**
	 * The FLV tags of this type (8 sound, 9 pictures) that carry AAC or H.264 data, in what the
	 * RTMP server recorded so far.
	 */
	private static int tags(File flv, int type) {
		int count = 0;
		try {
			ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(flv.toPath()));
			in.position(13);
			while (in.remaining() >= 15) {
				int tag = in.get() & 0xff;
				int size = (in.get() & 0xff) << 16 | (in.getShort() & 0xffff);
				in.position(in.position() + 7);
				if (in.remaining() < size + 4) {
					break;
				}
				int codec = in.get(in.position()) & 0xff;
				boolean data = in.get(in.position() + 1) == 1;
				if (tag == type && data && (type == 8 ? codec >> 4 == 10 : (codec & 15) == 7)) {
					count++;
				}
				in.position(in.position() + size + 4);
			}
		} catch (IOException e) {
			return 0;
		}
		return count;
	}

	/** The singer's phone: a 440 Hz tone and grey pictures sent to the addresses the room gave it. */
	private void publish(JSONObject urls) throws Exception {
		String audio = urls.getString("a");
		String video = urls.getString("v");
		final AudioPubChannel sound = new AudioPubChannel("singer", null);
		sound.setSid(2);
		sound.setCid(9);
		final VideoPubChannel pictures = new VideoPubChannel("singer", null);
		pictures.setSid(3);
		pictures.setCid(9);
		pictures.setInOutSize(320, 240, 320, 240);
		NetStream a = new NetStream(audio.substring(audio.lastIndexOf('/') + 1), sound, null, true);
		a.setSid(2);
		NetStream v = new NetStream(video.substring(video.lastIndexOf('/') + 1), null, pictures, true);
		v.setSid(3);
		Client phone = new Client(audio.substring(0, audio.lastIndexOf('/')), null);
		phone.setCid(9);
		phone.addStream(a);
		phone.addStream(v);
		RtmpClientManager2.getInstance().addClient(phone);
		mFeeding = true;
		mFeed = new Thread(() -> {
			byte[] pcm = new byte[512 * 4];
			byte[] yuv = new byte[320 * 240 * 3 / 2];
			java.util.Arrays.fill(yuv, (byte) 128);
			long start = System.currentTimeMillis();
			for (long frames = 0; mFeeding && frames < 24000 * 10; frames += 512) {
				for (int k = 0; k < 512; k++) {
					short s = (short) (8000 * Math.sin((frames + k) * 2 * Math.PI * 440 / 24000));
					pcm[4 * k] = pcm[4 * k + 2] = (byte) s;
					pcm[4 * k + 1] = pcm[4 * k + 3] = (byte) (s >> 8);
				}
				long ms = frames * 1000 / 24000;
				sound.pushdata(pcm, pcm.length, ms, false);
				pictures.pushdata(yuv, yuv.length, ms + 1, false);
				try {
					Thread.sleep(Math.max(0, start + ms - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		mFeed.start();
	}
}
