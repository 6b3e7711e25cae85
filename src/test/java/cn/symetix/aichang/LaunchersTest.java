package cn.symetix.aichang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import cn.symetix.aichang.dynamic.TalkListFragment;
import cn.symetix.aichang.ui.FindFragment;
import cn.symetix.aichang.main.MainFragment;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.Rooms;
import cn.symetix.aichang.songstudio.SongStudioFragment;
import cn.symetix.aichang.zone.MyZoneFragment;

import com.garretra.kshare.WelcomeActivity;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.PreferencesUtils;
import com.rennora.jplayer.PlayerMainActivity;
import com.rennora.jplayer.SixNineShowActivity;
import com.rennora.jplayer.VideoFilelistActvity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Each launcher as the host starts it, with the stand-in servers up; prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	/** The visible texts of the activity's screen, printed for README's start command. */
	static List<String> show(String launcher, Activity a) {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		List<String> out = Steps.shown(a.getWindow().getDecorView());
		System.out.println("[" + launcher + "] " + a.getClass().getSimpleName() + " shows: " + out);
		return out;
	}

	@Test
	public void welcomeOpensTheFiveMainTabsOnceTheGuideWasSeen() {
		PreferencesUtils.savePrefBoolean(RuntimeEnvironment.getApplication(), "WELCOME_GUID_5.1", true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainTabHostActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		FragmentActivity main = Robolectric.buildActivity(MainTabHostActivity.class, next).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		String[] tags = { "main", "message", "singing", "find", "my_zone" };
		Class<?>[] pages = { MyZoneFragment.class, MainFragment.class, SongStudioFragment.class, TalkListFragment.class, FindFragment.class };
		for (int i = tags.length - 1; i >= 0; i--) {
			tabs.setCurrentTabByTag(tags[i]);
			ShadowLooper.idleMainLooper();
			assertEquals(pages[i], main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getClass());
		}
		List<String> shown = show("WelcomeActivity", main);
		assertTrue(shown.containsAll(java.util.Arrays.asList("Home", "Live", "Sing", "Messages", "More")));
	}

	@Test
	public void welcomeShowsTheGuideOnTheFirstRun() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ViewFlipper flipper = (ViewFlipper) welcome.findViewById(R.id.welcome_viewflipper_container);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(View.VISIBLE, flipper.getCurrentView().findViewById(R.id.image_guide_end).getVisibility());
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		show("WelcomeActivity, first run", welcome);
	}

	@Test
	public void playerMainActivityShowsItsFourTabs() {
		PlayerMainActivity home = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
		List<String> shown = show("PlayerMainActivity", home);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Video", "Folders", "URL", "Remote")));
		assertEquals(4, home.mViewPager.getAdapter().getCount());
		assertEquals(VideoFilelistActvity.class, home.getCurrentFrag().getClass());
	}

	@Test
	public void sixNineShowShowsTheLiveMainFragmentWithTheServersRooms() throws Exception {
		try (Rooms.Peer a = new Rooms.Peer("Ann"); Rooms.Peer b = new Rooms.Peer("Ben"); Rooms.Peer c = new Rooms.Peer("Cid")) {
			Rooms.signIn("Dora");
			Room room = Rooms.createRoom("Dora's stage");
			a.join(room.rid);
			b.join(room.rid);
			c.join(room.rid);
			SixNineShowActivity six = Robolectric.buildActivity(SixNineShowActivity.class).setup().get();
			assertTrue(Rooms.waitFor(() -> Rooms.shows(six, room.name)));
			assertTrue(six.getSupportFragmentManager().getFragments().get(0) instanceof MainFragment);
			assertTrue(show("SixNineShowActivity", six).contains(room.name));
		}
	}

	@Test
	public void anAichangRoomLinkOpensThatLiveRoom() {
		Rooms.signIn("Eve");
		Room room = Rooms.createRoom("Eve's lounge");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aichang://www.aichang.example/room?roomid=" + room.rid));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
		Intent open = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LiveRoomActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(room.rid, Rooms.roomOf(open).rid);
		assertTrue(welcome.isFinishing());

		ActivityController<LiveRoomActivity> live = Robolectric.buildActivity(LiveRoomActivity.class, open).setup();
		assertTrue(Rooms.waitFor(() -> Rooms.shows(live.get(), room.name)));
		show("WelcomeActivity, aichang://...roomid=" + room.rid, live.get());
		live.pause().stop().destroy();
	}
}
