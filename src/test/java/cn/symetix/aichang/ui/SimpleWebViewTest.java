package cn.symetix.aichang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.dynamic.SimpleUserListActivity;
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.songstudio.LocalSongActivity;
import cn.symetix.aichang.songstudio.VodCategorySingerClassActivity;
import cn.symetix.aichang.zone.ZoneActivity;

import com.garretra.kshare.WelcomeActivity;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.WeiBo;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** aichang:// links: from outside through WelcomeActivity, inside the in-app web page, and the dispatcher behind both. */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewTest {
	private String mBase;

	@Before
	public void servers() throws Exception {
		Steps.start();
		mBase = LocalServers.api.getBaseUrl();
	}

	private static String link(String query) {
		return "aichang://open?" + query;
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static SimpleWebView web(Intent open) {
		return Robolectric.buildActivity(SimpleWebView.class, open).setup().get();
	}

	private static boolean tap(SimpleWebView web, String url) {
		WebView page = (WebView) web.findViewById(R.id.webview);
		return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
	}

	@Test
	public void aLinkFromOutsideOpensTheWebPageWhoseLinksOpenScreensOrCloseIt() throws Exception {
		String page = mBase + "/share/Help?Topic=Songs";
		Intent view = new Intent(Intent.ACTION_VIEW,
				Uri.parse(link("data_type=6&access_type=1&title=" + enc("Help") + "&url=" + enc(page))));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, view).setup().get();
		assertTrue(welcome.isFinishing());
		Intent open = shadowOf(welcome).getNextStartedActivity();
		assertEquals(SimpleWebView.class.getName(), open.getComponent().getClassName());

		SimpleWebView web = web(open);
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("Help", ((android.widget.TextView) web.findViewById(R.id.head_title)).getText().toString());

		assertTrue(tap(web, link("data_type=12&access_type=1&url=" + enc(mBase + "/?uid=") + "&keywords=105")));
		Intent zone = shadowOf(web).getNextStartedActivity();
		assertEquals(ZoneActivity.class.getName(), zone.getComponent().getClassName());

		assertTrue(tap(web, link("data_type=3&access_type=1&url=" + enc(page))));
		assertEquals(web.getString(R.string.not_suport_type), ShadowToast.getTextOfLatestToast());
		assertFalse(web.isFinishing());
		assertTrue(tap(web, link("close_view=1")));
		assertTrue(web.isFinishing());
	}

	@Test
	public void aRoomLinkFromOutsideOpensTheRoom() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("aichang://room?roomid=12"));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, view).setup().get();
		Intent room = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	/** Each data type the dispatcher knows opens its screen; others open nothing. */
	@Test
	public void theDispatcherOpensTheScreenOfEachDataType() throws Exception {
		Activity from = web(new Intent(RuntimeEnvironment.getApplication(), SimpleWebView.class));
		Map<String, Class<?>> screens = new LinkedHashMap<>();
		screens.put("2", SimpleUserListActivity.class);
		screens.put("4", WeiBoListSimpleActivity.class);
		screens.put("5", BanzouSimpleActivity.class);
		screens.put("6", SimpleWebView.class);
		screens.put("10", VodCategorySingerClassActivity.class);
		screens.put("12", ZoneActivity.class);
		screens.put("13", SimpleRoomListActivity.class);
		screens.put("14", LiveRoomActivity.class);
		screens.put("16", WeiBoListSimpleActivity.class);
		screens.put("18", LocalSongActivity.class);
		for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
			GuangChang.Item item = new GuangChang.Item();
			item.datatype = e.getKey();
			item.url = mBase + "/?id=";
			assertTrue(e.getKey(), UIUtils.GuangChangItemEntry(from, item, false));
			assertEquals(e.getKey(), e.getValue().getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		}
		GuangChang.Item icons = new GuangChang.Item();
		icons.datatype = "13";
		icons.view_type = "2";
		UIUtils.GuangChangItemEntry(from, icons, false);
		assertEquals(SimpleRoomListIconActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

		GuangChang.Item unknown = new GuangChang.Item();
		unknown.datatype = "3";
		assertFalse(UIUtils.GuangChangItemEntry(from, unknown, false));
		assertEquals(null, shadowOf(from).getNextStartedActivity());
	}

	/** A song link (type 11) fetches the post it names, then opens the player with it. */
	@Test
	public void aSongLinkOpensThePlayerWithThePostItNames() throws Exception {
		Steps.login(Steps.newUser("Bo"));
		String tid = LocalServers.api.postSong(Session.getCurrentAccount().uid, "童年", "linked song");
		Activity from = web(new Intent(RuntimeEnvironment.getApplication(), SimpleWebView.class));
		GuangChang.Item item = new GuangChang.Item();
		item.datatype = "11";
		item.url = mBase + "/?tid=";
		item.keywords = tid;
		assertTrue(UIUtils.GuangChangItemEntry(from, item, false));
		assertTrue(Steps.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent player = shadowOf(from).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("linked song", ((WeiBo) player.getSerializableExtra("weibo")).content);
	}
}
