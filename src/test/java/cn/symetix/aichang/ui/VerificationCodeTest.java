package cn.symetix.aichang.ui;

import static cn.symetix.aichang.login.UserSteps.logIn;
import static cn.symetix.aichang.login.UserSteps.openLogin;
import static cn.symetix.aichang.login.UserSteps.passCaptcha;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.type;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static cn.symetix.aichang.login.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.login.LoginByThirdActivity;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.WeiBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeTest {

	/** A comment on the feedback thread, as the feedback board sends it; returns the request when it has ended. */
	static WeiBo comment(String text) {
		WeiBo w = new WeiBo();
		w.tid = UrlConfig.getConfigUrl("common_suggestion");
		w.content = text;
		w.writeComment();
		waitFor("comment sent", () -> w.getStatus() != RequestObj.RequestStatus.Requesting);
		return w;
	}

	/** The screen the app started from its application context (not from an activity). */
	static Intent nextFromApp() throws Exception {
		return shadowOf(KShareApplication.getInstance().getApp()).getNextStartedActivity();
	}

	@Test
	public void postingTooFastAsksForThePictureCodeAndThenGoesOn() throws Exception {
		LoginByThirdActivity login = openLogin(startApp());
		LocalServers.api.addUser("quick", "secret1", "Quick");
		logIn(login, "quick", "secret1");
		while (nextFromApp() != null) {
		}
		int i = 0;
		while (comment("feedback " + i++).getErrno() == -1000) {
		}
		assertEquals(24, comment("again").getErrno());
		waitForToast("发言太快了，请输入验证码");

		Intent check = nextFromApp();
		assertEquals(VerificationCodeActivity.class.getName(), check.getComponent().getClassName());
		ActivityController<VerificationCodeActivity> screen = Robolectric.buildActivity(VerificationCodeActivity.class, check).setup();
		passCaptcha(screen);
		waitForToast("登录成功");
		assertFalse(Session.getCurrentAccount().isAnonymous());
		assertEquals(-1000, comment("now slower").getErrno());
	}

	@Test
	public void aWrongCodeGetsANewPictureAndLeavingTheCheckLogsOut() throws Exception {
		LoginByThirdActivity login = openLogin(startApp());
		LocalServers.api.addUser("wrong", "secret1", "Wrong");
		type(login, R.id.login_et_name, "wrong");
		type(login, R.id.login_et_password, "secret1");
		login.findViewById(R.id.login_layout_aichang).performClick();
		waitFor("login", login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		ActivityController<VerificationCodeActivity> screen = Robolectric.buildActivity(VerificationCodeActivity.class, next).setup();
		VerificationCodeActivity check = screen.get();
		ImageView picture = (ImageView) check.findViewById(R.id.validcode_img);
		waitFor("picture", () -> picture.getDrawable() != null);
		String first = LocalServers.api.lastCaptcha();

		check.findViewById(R.id.head_right).performClick();
		assertFalse(check.isFinishing());
		type(check, R.id.validcode_edit, first.equals("0000") ? "1111" : "0000");
		check.findViewById(R.id.head_right).performClick();
		waitForToast("验证码错误");
		assertFalse(check.isFinishing());
		assertEquals("", ((android.widget.EditText) check.findViewById(R.id.validcode_edit)).getText().toString());
		assertTrue(picture.getDrawable() != null);

		check.onBackPressed();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(check.isFinishing());
		assertTrue(Session.getCurrentAccount().isAnonymous());
		screen.pause().stop().destroy();
	}

	@Test
	public void aRequestThatNeedsASessionSendsTheVisitorToLogIn() throws Exception {
		startApp();
		while (nextFromApp() != null) {
		}
		String uid = LocalServers.api.addUser("star", "secret1", "Star");
		UserRelationship follow = new UserRelationship();
		follow.follow(uid);
		waitFor("follow answered", () -> follow.getStatus() != RequestObj.RequestStatus.Requesting);
		assertEquals(23, follow.getErrno());
		waitForToast("请先登录");
		Intent next = nextFromApp();
		assertEquals(LoginByThirdActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
