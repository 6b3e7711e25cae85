package cn.symetix.aichang.accompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.symetix.aichang.AudioDevices;
import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;

import com.garretra.kshare.WelcomeActivity;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** An accompaniment's page: downloading it with its lyrics, then the sing options. */
@RunWith(RobolectricTestRunner.class)
public class SimpleAccompanyActivityTest {

	@Before
	public void servers() throws Exception {
		appStarts();
	}

	/** The program starts as the host starts it, with the stand-in servers up (the welcome screen sets the app up). */
	public static void appStarts() throws Exception {
		LocalServers.start();
		PreferencesUtils.savePrefBoolean(RuntimeEnvironment.getApplication(), "WELCOME_GUID_5.1", true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(AudioDevices.until(() -> shadowOf(welcome).peekNextStartedActivity() != null, 20000));
	}

	/** The catalogue's accompaniments, as a song search for everything lists them. */
	public static Song catalogue(int i) {
		final Channel channel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByAll, "");
		channel.refresh();
		assertTrue(AudioDevices.until(() -> channel.getList().size() > i, 20000));
		return channel.getList().get(i);
	}

	/** The accompaniment's page as its list opens it. */
	public static SimpleAccompanyActivity open(Song song) {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleAccompanyActivity.launch(list, song);
		return Robolectric.buildActivity(SimpleAccompanyActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Taps the page's button until the download is done (a tap before the song's details came in only asks again). */
	public static void download(SimpleAccompanyActivity page, Song song) {
		File file = new File(CommonUtil.getSongsDir() + song.uid);
		page.findViewById(R.id.btn_remote_music).performClick();
		while (!Song.isDownLoading(song.uid) && !(Song.isDownloaded(song.uid) && file.exists())) {
			AudioDevices.until(() -> false, 300);
			page.findViewById(R.id.btn_remote_music).performClick();
		}
		boolean ok = AudioDevices.until(() -> Song.isDownloaded(song.uid) && file.length() == Long.parseLong(song.size), 20000);
		assertTrue(ok);
	}

	/** Downloads the song from its page, then picks "sing alone": the recording screen's intent. */
	public static Intent singAlone(Song song) {
		SimpleAccompanyActivity page = open(song);
		download(page, song);
		page.findViewById(R.id.btn_remote_music).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void downloadingFetchesTheAccompanimentAndItsLyricsThenOffersToSing() throws Exception {
		Song song = catalogue(1);
		SimpleAccompanyActivity page = open(song);
		TextView button = (TextView) page.findViewById(R.id.btn_remote_music);
		assertEquals(page.getString(R.string.begin_down), button.getText().toString());
		download(page, song);

		assertTrue(AudioDevices.until(() -> page.getString(R.string.playmusic_sing).equals(button.getText().toString()), 20000));
		File file = new File(CommonUtil.getSongsDir() + song.uid);
		assertEquals(Long.parseLong(song.size), file.length());
		assertTrue(AudioDevices.until(() -> new File(CommonUtil.getSongLyricPath()).list().length > 0, 20000));
		assertEquals(song.uid, Channel.getDownloadSong(song.uid).uid);
	}

	@Test
	public void aDownloadOfAnotherSizeThanTheServerToldIsAFailure() throws Exception {
		Song song = catalogue(2);
		song.size = String.valueOf(Long.parseLong(song.size) + 1);
		song.download(false);
		assertTrue(AudioDevices.until(() -> Song.isDownloadError(song.uid), 20000));
		assertFalse(Song.isDownloaded(song.uid));
	}
}
