package cn.symetix.aichang.songstudio;

import static org.junit.Assert.assertEquals;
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
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.accompany.SimpleAccompanyActivity;
import cn.symetix.aichang.accompany.SimpleAccompanyActivityTest;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.ui.BanzouSimpleActivity;

import com.garretra.kshare.requestobjs.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sing tab: the song categories, the hot accompaniments, the song search and the downloaded list. */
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
}
