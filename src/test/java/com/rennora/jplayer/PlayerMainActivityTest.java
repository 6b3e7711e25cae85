package com.rennora.jplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The player's home (PlayerMainActivity) and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMainActivityTest {
	private PlayerMainActivity mHome;

	@Before
	public void start() throws Exception {
		LocalServers.start();
	}

	@After
	public void end() {
		Videos.endProcess();
	}

	private void open() {
		mHome = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Taps the tab's title, as the user does; returns the tab's page. */
	private View tab(int index) {
		mHome.findViewById(new int[] { R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3 }[index]).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return mHome.getCurrentFrag().getView();
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The rows of the page's list as shown: each row's texts joined by " | ". */
	private static List<String> rows(View page) {
		ListView list = find(page, ListView.class);
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
					: ((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
							+ ((TextView) row.findViewById(android.R.id.text2)).getText());
		}
		return rows;
	}

	private static void tapRow(View page, String startingWith) {
		ListView list = find(page, ListView.class);
		List<String> rows = rows(page);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).startsWith(startingWith)) {
				list.performItemClick(list.getChildAt(i), i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError(startingWith + " not in " + rows);
	}

	private Intent started() {
		return shadowOf(mHome).getNextStartedActivity();
	}

	@Test
	public void localVideosTabListsTheVideosFoundOnStorageAndPlaysOne() throws Exception {
		File holiday = Videos.write("holiday.mp4", 120);
		File concert = Videos.write("concert.3gp", 60);
		MediaStoreFake.index(holiday, concert);
		open();
		View page = tab(0);
		TextView empty = find(page, TextView.class);
		assertEquals(mHome.getString(R.string.video_list_empty), empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertTrue(rows(page).isEmpty());

		mHome.findViewById(R.id.right_zone).performClick();
		assertFalse(mHome.findViewById(R.id.title_right_img).isEnabled());
		Videos.until(() -> rows(page).size() == 2);
		assertEquals(Arrays.asList("concert.3gp | 136 B", "holiday.mp4 | 136 B"), rows(page));
		assertTrue(mHome.findViewById(R.id.title_right_img).isEnabled());

		tapRow(page, "holiday.mp4");
		Intent play = started();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(holiday.getPath(), play.getDataString());
	}

	@Test
	public void aVideoGoneFromStorageSaysSoAndTheNextRefreshDropsIt() throws Exception {
		File gone = Videos.write("gone.mp4", 60);
		File kept = Videos.write("kept.mp4", 60);
		MediaStoreFake.index(kept);
		Globals.insert(RuntimeEnvironment.getApplication(), new FileInfo(0, gone.getName(), gone.getPath(), gone.length(), true));
		Globals.insert(RuntimeEnvironment.getApplication(), new FileInfo(0, kept.getName(), kept.getPath(), kept.length(), true));
		open();
		View page = tab(0);
		assertEquals(2, rows(page).size());
		assertTrue(gone.delete());

		tapRow(page, "gone.mp4");
		assertEquals(mHome.getString(R.string.no_video_file), ShadowToast.getTextOfLatestToast());
		assertNull(started());

		mHome.findViewById(R.id.right_zone).performClick();
		Videos.until(() -> rows(page).size() == 1);
		assertEquals(Arrays.asList("kept.mp4 | 136 B"), rows(page));
	}

	@Test
	public void folderTabBrowsesFoldersFirstThenVideosAndBackGoesUp() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		File film = Videos.write("b.mp4", 60);
		Videos.write("A.AVI", 60);
		Videos.write(".hidden.mp4", 60);
		new File(film.getParentFile(), "notes.txt").createNewFile();
		new File(storage, "Music").mkdirs();
		open();
		View page = tab(1);
		assertEquals(storage.getPath(), find(page, TextView.class).getText().toString());
		List<String> top = rows(page);
		assertTrue(top.toString(), top.indexOf("Movies/") >= 0 && top.indexOf("Music/") == top.indexOf("Movies/") + 1);

		tapRow(page, "Movies/");
		assertEquals(film.getParent(), find(page, TextView.class).getText().toString());
		assertEquals(Arrays.asList("A.AVI", "b.mp4"), rows(page));

		mHome.onBackPressed();
		assertEquals(storage.getPath(), find(page, TextView.class).getText().toString());
		assertFalse(mHome.isFinishing());

		tapRow(page, "Movies/");
		tapRow(page, "b.mp4");
		assertEquals(film.getPath(), started().getDataString());
	}

	@Test
	public void urlTabPlaysATypedAddressAndAnEmptyOneNothing() throws Exception {
		open();
		View page = tab(2);
		find(page, Button.class).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String url = LocalServers.api.getBaseUrl() + "/file/clip.mp4";
		((EditText) dialog.findViewById(R.id.play_url)).setText(url);
		dialog.findViewById(R.id.btn_1).performClick();
		assertFalse(dialog.isShowing());
		Intent play = started();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(url, play.getDataString());

		// the dialog comes back with the last address; emptied, it just closes
		find(page, Button.class).performClick();
		dialog = ShadowDialog.getLatestDialog();
		EditText typed = (EditText) dialog.findViewById(R.id.play_url);
		assertEquals(url, typed.getText().toString());
		typed.setText("");
		dialog.findViewById(R.id.btn_1).performClick();
		assertFalse(dialog.isShowing());
		assertNull(started());
	}

	@Test
	public void remoteTabStartsTheServerAClientConnectsTo() throws Exception {
		open();
		View page = tab(3);
		Button button = find(page, Button.class);
		assertEquals(mHome.getString(R.string.start_server), button.getText().toString());

		button.performClick();
		assertEquals(mHome.getString(R.string.stop_server), button.getText().toString());
		String address = find(page, TextView.class).getText().toString();
		int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
		try (Socket client = new Socket("127.0.0.1", port)) {
			OutputStream out = client.getOutputStream();
			out.write(new byte[2048]);
			out.flush();
		}

		button.performClick();
		assertEquals(mHome.getString(R.string.start_server), button.getText().toString());
		assertEquals("", find(page, TextView.class).getText().toString());
	}

	@Test
	public void backOnTheFirstTabClosesTheHome() throws Exception {
		open();
		tab(0);
		mHome.onBackPressed();
		assertTrue(mHome.isFinishing());
	}
}
