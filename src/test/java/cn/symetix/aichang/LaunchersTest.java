package cn.symetix.aichang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.symetix.aichang.dynamic.TalkListFragment;
import cn.symetix.aichang.ui.FindFragment;
import cn.symetix.aichang.main.MainFragment;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.songstudio.SongStudioFragment;
import cn.symetix.aichang.zone.MyZoneFragment;

import com.garretra.kshare.WelcomeActivity;
import com.garretra.kshare.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Each launcher as the host starts it, with the stand-in servers up; prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** The visible texts of the activity's screen, printed for README's start command. */
	static List<String> show(String launcher, Activity a) {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		List<String> out = new ArrayList<>();
		texts(a.getWindow().getDecorView(), out);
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
}
