package cn.symetix.aichang.songstudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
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
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sing tab: a download paused and resumed on the Downloaded page; the menus to the singer screens and local songs. */
@RunWith(RobolectricTestRunner.class)
public class SingTabTest {
	private FragmentActivity mMain;

	@Before
	public void singTab() throws Exception {
		SimpleAccompanyActivityTest.appStarts();
		mMain = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		((TabHost) mMain.findViewById(android.R.id.tabhost)).setCurrentTabByTag("singing");
		assertTrue(Steps.waitFor(() -> Steps.shown(mMain.getWindow().getDecorView()).contains("热门伴奏")));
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
		tap(SongStudioFragmentTest.all(mMain.getWindow().getDecorView(), ListView.class).get(0), "热门伴奏");
		BanzouSimpleActivity hot = Rooms.next(mMain, BanzouSimpleActivity.class);
		ListView songs = SongStudioFragmentTest.all(hot.getWindow().getDecorView(), ListView.class).get(0);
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
		ListView menu = SongStudioFragmentTest.all(mMain.getWindow().getDecorView(), ListView.class).get(0);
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
