package cn.symetix.aichang.zone;

import static cn.symetix.aichang.login.UserSteps.backTo;
import static cn.symetix.aichang.login.UserSteps.blocked;
import static cn.symetix.aichang.login.UserSteps.fetchUser;
import static cn.symetix.aichang.login.UserSteps.logInNew;
import static cn.symetix.aichang.login.UserSteps.next;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static cn.symetix.aichang.login.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.dynamic.MessageActivity;
import cn.symetix.aichang.main.MainTabHostActivity;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZoneTest {

	/** Opens the zone of the user with this name, as a list row or an avatar does (uid and name). */
	static ZoneActivity openZone(MainTabHostActivity main, String uid, String name) {
		Account user = new Account(name);
		user.uid = uid;
		ZoneActivity.launch(main, user);
		ZoneActivity zone = next(main, ZoneActivity.class);
		waitFor("zone of " + name, () -> name.equals(text(zone, R.id.zone_user_nickname)));
		// the relation and block checks the page starts have answered (a tap meanwhile is not sent)
		BaseZoneFragment page = (BaseZoneFragment) zone.getSupportFragmentManager().findFragmentById(1);
		waitFor("relation of " + name, () -> !page.isFirst && page.userRelationship.getStatus() != RequestObj.RequestStatus.Requesting);
		return zone;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	static void confirm() {
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String follow(ZoneActivity zone) {
		return text(zone, R.id.zone_head_follow_btn);
	}

	@Test
	public void aFanFollowsAStarAndStopsFollowing() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String star = LocalServers.api.addUser("star", "secret1", "star");
		logInNew(app, "fan");
		ZoneActivity zone = openZone(backTo(app), star, "star");
		waitFor("relation", () -> zone.getString(R.string.zone_attention).equals(follow(zone)));

		zone.findViewById(R.id.zone_head_follow_btn).performClick();
		waitFor("following", () -> zone.getString(R.string.zone_has_attention).equals(follow(zone)));
		assertEquals("1", fetchUser(star).fans_count);

		zone.findViewById(R.id.zone_head_follow_btn).performClick();
		confirm();
		waitFor("not following", () -> zone.getString(R.string.zone_attention).equals(follow(zone)));
		assertEquals("0", fetchUser(star).fans_count);
	}

	@Test
	public void aUserBlocksAnotherFromTheMoreMenuAndUnblocksHim() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String pest = LocalServers.api.addUser("pest", "secret1", "pest");
		logInNew(app, "calm");
		ZoneActivity zone = openZone(backTo(app), pest, "pest");

		zone.findViewById(R.id.zone_head_right).performClick();
		shadowOf((AlertDialog) dialog()).clickOnItem(1);
		waitForToast("拉黑成功");
		assertEquals(zone.getString(R.string.zone_unblack), follow(zone));
		assertTrue(blocked(pest));

		zone.findViewById(R.id.zone_head_follow_btn).performClick();
		waitForToast("解除拉黑成功");
		assertEquals(zone.getString(R.string.zone_attention), follow(zone));
		assertFalse(blocked(pest));
	}

	@Test
	public void aUserReportsAnotherChatsWithHimAndSeesHisCard() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String singer = LocalServers.api.addUser("singer", "secret1", "singer");
		String judge = logInNew(app, "judge");
		ZoneActivity zone = openZone(backTo(app), singer, "singer");

		zone.findViewById(R.id.zone_head_right).performClick();
		shadowOf((AlertDialog) dialog()).clickOnItem(0);
		shadowOf((AlertDialog) dialog()).clickOnItem(0);
		assertEquals("感谢举报!", ShadowToast.getTextOfLatestToast());
		waitFor("report recorded", () -> LocalServers.api.reports().stream()
				.anyMatch(r -> singer.equals(r.optString("uid")) && judge.equals(r.optString("from"))));

		zone.findViewById(R.id.zone_head_sms_btn).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());

		zone.findViewById(R.id.zone_userhead_image).performClick();
		Dialog card = dialog();
		assertEquals("singer", ((TextView) card.findViewById(R.id.face_pager_nickname)).getText().toString());
	}

	@Test
	public void aVisitorIsAskedToLogInAndHisReportIsNotSent() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String idol = LocalServers.api.addUser("idol", "secret1", "idol");
		ZoneActivity zone = openZone(app.get(), idol, "idol");

		zone.findViewById(R.id.zone_head_follow_btn).performClick();
		assertEquals(zone.getString(R.string.alert_longin_msg), shadowOf((AlertDialog) dialog()).getMessage().toString());
		confirm();
		assertEquals(cn.symetix.aichang.login.LoginByThirdActivity.class.getName(),
				shadowOf(zone).getNextStartedActivity().getComponent().getClassName());

		int toasts = ShadowToast.shownToastCount();
		zone.findViewById(R.id.zone_head_right).performClick();
		shadowOf((AlertDialog) dialog()).clickOnItem(0);
		shadowOf((AlertDialog) dialog()).clickOnItem(0);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
