package cn.symetix.aichang.songstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import cn.symetix.aichang.AudioDevices;
import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.accompany.SimpleAccompanyActivity;
import cn.symetix.aichang.accompany.SimpleAccompanyActivityTest;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.room.Rooms;
import cn.symetix.aichang.ui.BanzouSimpleActivity;

import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sing tab: the song categories, the hot accompaniments, the song search, the downloaded list (a download
 * paused and resumed there), and the menus to the singer screens and local songs.
 */
@RunWith(RobolectricTestRunner.class)
public class SongStudioFragmentTest {
	private FragmentActivity mMain;

	@Before
	public void singTab() throws Exception {
		SimpleAccompanyActivityTest.appStarts();
		mMain = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		((TabHost) mMain.findViewById(android.R.id.tabhost)).setCurrentTabByTag("singing");
		assertTrue(AudioDevices.until(() -> Steps.shown(mMain.getWindow().getDecorView()).contains("热门伴奏"), 20000));
	}

	public static <T extends View> List<T> all(View v, Class<T> type) {
		List<T> out = new ArrayList<>();
		if (type.isInstance(v) && v.isShown()) out.add(type.cast(v));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
		return out;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	@Config(qualifiers = "h1000dp") // the whole list on screen: it goes by downloads, which other tests add to
	public void hotAccompanimentsListTheCatalogueAndOpenAnAccompanimentsPage() {
		ListView categories = all(mMain.getWindow().getDecorView(), ListView.class).get(0);
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		BanzouSimpleActivity hot = next(mMain, BanzouSimpleActivity.class);
		assertTrue(AudioDevices.until(() -> Steps.shown(hot.getWindow().getDecorView()).contains("甜蜜蜜"), 20000));
		List<String> shown = Steps.shown(hot.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("热门伴奏", "月亮代表我的心", "邓丽君", "朋友", "周华健")));

		ListView songs = all(hot.getWindow().getDecorView(), ListView.class).get(0);
		View row = null;
		for (int i = 0; i < songs.getChildCount() && row == null; i++) {
			if (Steps.shown(songs.getChildAt(i)).contains("朋友")) row = songs.getChildAt(i);
		}
		row.findViewById(R.id.song_item_layout).performClick();
		SimpleAccompanyActivity page = next(hot, SimpleAccompanyActivity.class);
		assertTrue(Steps.shown(page.getWindow().getDecorView()).contains("朋友 - 周华健"));
	}

	@Test
	public void theSongSearchShowsOnlyTheResultsOfWhatIsTypedNow() {
		mMain.findViewById(R.id.vod_search_layout).performClick();
		AudioDevices.until(() -> false, 200);
		EditText key = all(mMain.getWindow().getDecorView(), EditText.class).get(0);
		key.setText("邓丽君");
		AudioDevices.until(() -> false, 1000);
		key.setText("邓丽");
		AudioDevices.until(() -> false, 1000);
		List<String> shown = Steps.shown(mMain.findViewById(R.id.search_result_layout));
		assertEquals(shown.toString(), 1, Collections.frequency(shown, "甜蜜蜜"));
		assertEquals(shown.toString(), 0, Collections.frequency(shown, "朋友"));
	}

	@Test
	public void aDownloadedAccompanimentIsOnTheDownloadedPage() {
		Song song = SimpleAccompanyActivityTest.catalogue(4);
		SimpleAccompanyActivityTest.download(SimpleAccompanyActivityTest.open(song), song);
		mMain.findViewById(R.id.head_weibo_btn_middle).performClick();
		assertTrue(AudioDevices.until(() -> Steps.shown(mMain.getWindow().getDecorView()).contains("童年"), 20000));
	}

	@After
	public void fullSpeed() {
		LocalServers.api.setLineSpeed(0);
	}

	/** Taps the menu entry with this title. */
	private static void tap(ListView menu, String title) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(((GuangChang.Item) menu.getAdapter().getItem(i)).title)) {
				menu.performItemClick(null, i, i);
			}
		}
	}

	/** The button of the row showing this song. */
	private static View button(View root, String name) {
		View row = Rooms.await(() -> Rooms.withText(root, name));
		while (row.findViewById(R.id.song_item_btn) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.song_item_btn);
	}

	@Test
	public void aDownloadPausedOnTheDownloadedPageStaysPausedAndATapResumesItToTheServersFile() throws Exception {
		String bzid = LocalServers.api.addSong("大海", "张雨生", "dahai", "male", 200); // 3.2 MB
		LocalServers.api.setLineSpeed(200 * 1024);
		tap(all(mMain.getWindow().getDecorView(), ListView.class).get(0), "热门伴奏");
		BanzouSimpleActivity hot = Rooms.next(mMain, BanzouSimpleActivity.class);
		ListView songs = all(hot.getWindow().getDecorView(), ListView.class).get(0);
		int[] at = { 0 };
		Rooms.await(() -> { // scrolled down to it
			songs.setSelection(at[0]++ % Math.max(1, songs.getCount()));
			return Rooms.withText(songs, "大海");
		});
		button(songs, "大海").performClick();
		File tmp = new File(CommonUtil.getSongsDir() + bzid + ".tmp");
		assertTrue(Steps.waitFor(() -> tmp.length() > 0));
		hot.finish();
		TabHost tabs = (TabHost) mMain.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("message"); // a look at the live tab while it loads
		Rooms.settle(300);
		tabs.setCurrentTabByTag("singing");

		mMain.findViewById(R.id.head_weibo_btn_middle).performClick();
		button(mMain.getWindow().getDecorView(), "大海").performClick();
		assertTrue(Steps.waitFor(() -> Channel.getDownloadSong(bzid).getStatus() == RequestObj.RequestStatus.Canceled));
		long paused = tmp.length();
		Rooms.settle(1500);
		assertEquals(paused, tmp.length());
		byte[] server = LocalServers.api.songFile(bzid);
		assertTrue(paused < server.length);
		assertTrue(Song.isDownloadPaused(bzid));

		LocalServers.api.setLineSpeed(0);
		button(mMain.getWindow().getDecorView(), "大海").performClick();
		File file = new File(CommonUtil.getSongsDir() + bzid);
		assertTrue(Steps.waitFor(() -> Song.isDownloaded(bzid) && file.exists()));
		assertArrayEquals(server, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void theMenusOpenTheSingerIndexASingerCategoryAndLocalSongs() {
		ListView menu = all(mMain.getWindow().getDecorView(), ListView.class).get(0);
		tap(menu, "歌手索引");
		SearchSingerActivity index = Rooms.next(mMain, SearchSingerActivity.class);
		assertTrue(Steps.waitFor(() -> Steps.shown(index.getWindow().getDecorView())
				.containsAll(List.of("歌手索引", "邓丽君", "周华健", "刘若英", "罗大佑"))));

		tap(menu, "歌手分类");
		VodCategorySingerClassActivity classes = Rooms.next(mMain, VodCategorySingerClassActivity.class);
		ListView kinds = (ListView) classes.findViewById(R.id.public_items_listview);
		assertTrue(Steps.waitFor(() -> kinds.getAdapter().getCount() == 2));
		tap(kinds, "女歌手");
		SearchSingerActivity women = Rooms.next(classes, SearchSingerActivity.class);
		assertTrue(Steps.waitFor(() -> Steps.shown(women.getWindow().getDecorView())
				.containsAll(List.of("女歌手", "邓丽君", "刘若英"))));
		assertFalse(Steps.shown(women.getWindow().getDecorView()).contains("周华健"));

		tap(menu, "本地歌曲");
		LocalSongActivity local = Rooms.next(mMain, LocalSongActivity.class);
		assertTrue(Steps.waitFor(() -> Steps.shown(local.getWindow().getDecorView())
				.containsAll(List.of(local.getString(R.string.local_song_title), local.getString(R.string.local_song_empty)))));
	}
}
