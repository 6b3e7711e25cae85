package cn.symetix.aichang.dynamic;

import static cn.symetix.aichang.login.UserSteps.backTo;
import static cn.symetix.aichang.login.UserSteps.blocked;
import static cn.symetix.aichang.login.UserSteps.delivered;
import static cn.symetix.aichang.login.UserSteps.logInNew;
import static cn.symetix.aichang.login.UserSteps.myZone;
import static cn.symetix.aichang.login.UserSteps.next;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static cn.symetix.aichang.login.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.zone.ZoneSteps;
import cn.symetix.aichang.zone.ZoneActivity;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.UserRelationship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserListTest {

	/** The logged-in user follows or blocks another, as the buttons of a zone do. */
	static void relate(boolean block, String uid) {
		UserRelationship r = new UserRelationship();
		if (block) {
			r.addBlack(uid);
		} else {
			r.follow(uid);
		}
		waitFor("relation set", () -> r.getStatus() != RequestObj.RequestStatus.Requesting);
		assertEquals(-1000, r.getErrno());
	}

	static ListView rows(SimpleUserListActivity list) {
		return (ListView) list.findViewById(R.id.firends_listview);
	}

	static String name(ListView rows, int i) {
		return ((Account) rows.getAdapter().getItem(i)).getFullName();
	}

	@Test
	public void theFollowsListShowsWhomIFollowFiltersByNameAndOpensAZone() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String anna = LocalServers.api.addUser("anna", "secret1", "Anna");
		LocalServers.api.addUser("bert", "secret1", "Bert");
		logInNew(app, "follower");
		relate(false, anna);
		relate(false, LocalServers.api.addUser("bella", "secret1", "Bella"));
		MainTabHostActivity main = backTo(app);
		myZone(app);
		ZoneSteps.loaded(main);
		waitFor("follow count", () -> "2".equals(((TextView) main.findViewById(R.id.zone_follow_count)).getText().toString()));

		main.findViewById(R.id.zone_follow_btn).performClick();
		SimpleUserListActivity list = next(main, SimpleUserListActivity.class);
		ListView rows = rows(list);
		waitFor("two rows", () -> rows.getAdapter().getCount() == 2);

		((EditText) list.findViewById(R.id.search_user_edit)).setText("Ann");
		waitFor("filtered", () -> rows.getAdapter().getCount() == 1);
		assertEquals("Anna", name(rows, 0));

		rows.performItemClick(null, 0, 0);
		Intent zone = shadowOf(list).getNextStartedActivity();
		assertEquals(ZoneActivity.class.getName(), zone.getComponent().getClassName());
		assertEquals(anna, ((Account) delivered(zone).getSerializableExtra("account")).uid);
	}

	/** name, blocked by a new user, is unblocked from the blacklist that My zone opens; the list is then empty. */
	private static SimpleUserListActivity unblockedFromMyZone(String name, String nickname) throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String uid = LocalServers.api.addUser(name, "secret1", nickname);
		logInNew(app, "blocker");
		relate(true, uid);
		MainTabHostActivity main = backTo(app);
		myZone(app);
		ZoneSteps.loaded(main);

		main.findViewById(R.id.zone_head_right).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		SimpleUserListActivity list = next(main, SimpleUserListActivity.class);
		ListView rows = rows(list);
		waitFor("blocked user", () -> rows.getAdapter().getCount() == 1);
		assertEquals(nickname, name(rows, 0));

		rows.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		waitForToast("操作成功");
		assertEquals(0, rows.getAdapter().getCount());
		assertFalse(blocked(uid));
		return list;
	}

	@Test
	public void theBlacklistFromMyZoneUnblocksAUser() throws Exception {
		unblockedFromMyZone("troll", "Troll");
	}

	@Test
	public void anUnblockedUserDoesNotComeBackWhenTheBlacklistIsSearched() throws Exception {
		SimpleUserListActivity list = unblockedFromMyZone("grump", "Grump");
		((EditText) list.findViewById(R.id.search_user_edit)).setText("G");
		assertFalse("the unblocked user is listed again", Steps.waitFor(() -> rows(list).getAdapter().getCount() > 0, 2000));
	}
}
