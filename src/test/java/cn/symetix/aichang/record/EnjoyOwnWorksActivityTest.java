package cn.symetix.aichang.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;

import cn.symetix.aichang.AudioDevices;
import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.accompany.SimpleAccompanyActivityTest;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.ui.SendMessageActivity;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.CommonUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** My saved takes: playing one back, and uploading it with a post. */
@RunWith(RobolectricTestRunner.class)
public class EnjoyOwnWorksActivityTest {
	private Song mTake;

	/** A take saved as the review screen saves one: a file in the record folder, announced by the upload broadcast. */
	@Before
	public void aSavedTake() throws Exception {
		SimpleAccompanyActivityTest.appStarts();
		Steps.login(Steps.newUser("歌手"));
		mTake = (Song) SimpleAccompanyActivityTest.catalogue(2).clone();
		mTake.uid = mTake.uuid;
		mTake.fileURL = CommonUtil.getRecordSongDir() + mTake.uuid + ".mp4";
		try (FileOutputStream out = new FileOutputStream(mTake.fileURL)) {
			out.write(AudioDevices.wav(24000, 2, 1.5, 500));
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mTake.fileURL), new ShadowMediaPlayer.MediaInfo(1500, 0));
		mTake.initStatus();
		Intent saved = new Intent("com.aichang.action.uploadsong");
		saved.putExtra("song", (Serializable) mTake);
		RuntimeEnvironment.getApplication().sendBroadcast(saved);
		AudioDevices.until(() -> false, 100);
	}

	/** The take's page, opened from the sing tab's page of my works. */
	static EnjoyOwnWorksActivity openFromMyWorks(String name) {
		FragmentActivity main = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("singing");
		AudioDevices.until(() -> false, 300);
		main.findViewById(R.id.head_weibo_btn_right).performClick();
		assertTrue(AudioDevices.until(() -> Steps.shown(main.getWindow().getDecorView()).contains(name), 20000));
		View row = null;
		for (ListView list : cn.symetix.aichang.songstudio.SongStudioFragmentTest.all(main.getWindow().getDecorView(), ListView.class)) {
			for (int i = 0; i < list.getChildCount() && row == null; i++) {
				if (Steps.shown(list.getChildAt(i)).contains(name)) row = list.getChildAt(i);
			}
		}
		row.findViewById(R.id.song_item_layout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(EnjoyOwnWorksActivity.class, intent).setup().get();
	}

	@Test
	public void myWorksPlaysBackTheTake() {
		EnjoyOwnWorksActivity page = openFromMyWorks(mTake.name);
		assertTrue(Steps.shown(page.getWindow().getDecorView()).contains(mTake.name));
		SeekBar bar = (SeekBar) page.findViewById(R.id.record_progressbar);
		assertTrue(AudioDevices.until(() -> bar.getMax() == 1500 && bar.getProgress() > 0, 20000));
	}

	/** A take with a cover opens again after it was left, when the cover is already in the image loader's memory. */
	@Test
	public void aTakeWithACoverOpensAgainOnceTheCoverIsInMemory() throws Exception {
		File cover = new File(CommonUtil.getKshareRootPath(), mTake.uuid + "crop.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", cover);
		mTake.uploadCoverImg = cover.getPath(); // saved again, now with a cover picked on the review screen
		Intent saved = new Intent("com.aichang.action.uploadsong");
		saved.putExtra("song", (Serializable) mTake);
		RuntimeEnvironment.getApplication().sendBroadcast(saved);
		AudioDevices.until(() -> false, 100);

		EnjoyOwnWorksActivity first = openFromMyWorks(mTake.name);
		View prompt = first.findViewById(R.id.record_bg_face_btn);
		assertTrue(AudioDevices.until(() -> prompt.getVisibility() == View.GONE, 20000));
		first.findViewById(R.id.head_back).performClick();
		assertTrue(first.isFinishing());

		// The same row tapped again: the cover now comes from the loader's memory at once.
		EnjoyOwnWorksActivity again = Robolectric.buildActivity(EnjoyOwnWorksActivity.class, first.getIntent()).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.record_bg_face_btn).getVisibility());
	}

	@Test
	public void uploadingSendsTheTakeInSlicesAndPostsIt() throws Exception {
		EnjoyOwnWorksActivity page = openFromMyWorks(mTake.name);
		page.findViewById(R.id.record_btn_upload).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent send = shadowOf(page).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), send.getComponent().getClassName());
		SendMessageActivity post = Robolectric.buildActivity(SendMessageActivity.class, send).setup().get();
		((EditText) post.findViewById(R.id.sendmessage_edittext_edit)).setText("我唱的" + mTake.name);
		post.findViewById(R.id.head_right).performClick();
		assertTrue(AudioDevices.until(() -> Song.isUploaded(mTake.uid), 20000));

		WeiBoList recent = new WeiBoList(WeiBoList.WeiBoListType.Public);
		recent.refresh();
		assertTrue(AudioDevices.until(() -> recent.getList().size() > 0, 20000));
		WeiBo posted = recent.getList().get(0);
		assertEquals("我唱的" + mTake.name, posted.content);
		byte[] held = new java.net.URL(LocalServers.api.getBaseUrl() + "/file/fc" + posted.fcid).openStream().readAllBytes();
		assertEquals(new File(mTake.fileURL).length(), held.length);
	}

	/** A slice the network loses once is sent again, and the upload still completes. */
	@Test
	public void aSliceLostOnceIsSentAgain() throws Exception {
		String api = LocalServers.api.getBaseUrl();
		AtomicBoolean lost = new AtomicBoolean();
		HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		flaky.createContext("/", x -> {
			byte[] body = x.getRequestBody().readAllBytes();
			if (new String(body, "ISO-8859-1").contains("song_upload_slice") && !lost.getAndSet(true)) {
				x.sendResponseHeaders(500, -1);
				x.close();
				return;
			}
			HttpURLConnection c = (HttpURLConnection) new URL(api + x.getRequestURI()).openConnection();
			c.setRequestMethod(x.getRequestMethod());
			c.setRequestProperty("Content-Type", x.getRequestHeaders().getFirst("Content-Type"));
			if (body.length > 0) {
				c.setDoOutput(true);
				c.getOutputStream().write(body);
			}
			byte[] answer = c.getInputStream().readAllBytes();
			x.sendResponseHeaders(c.getResponseCode(), answer.length);
			x.getResponseBody().write(answer);
			x.close();
		});
		flaky.start();
		System.setProperty("kshare.api", "http://127.0.0.1:" + flaky.getAddress().getPort());
		try {
			mTake.upload(null);
			assertTrue(AudioDevices.until(() -> Song.isUploaded(mTake.uid), 20000));
			assertTrue(lost.get());
		} finally {
			System.setProperty("kshare.api", api);
			flaky.stop(0);
		}
	}
}
