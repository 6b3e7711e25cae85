package cn.symetix.aichang.login;

import static cn.symetix.aichang.login.UserSteps.backTo;
import static cn.symetix.aichang.login.UserSteps.fetchUser;
import static cn.symetix.aichang.login.UserSteps.logIn;
import static cn.symetix.aichang.login.UserSteps.logInNew;
import static cn.symetix.aichang.login.UserSteps.next;
import static cn.symetix.aichang.login.UserSteps.openAccountManager;
import static cn.symetix.aichang.login.UserSteps.openLogin;
import static cn.symetix.aichang.login.UserSteps.openSettings;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.type;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static cn.symetix.aichang.login.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.main.MainTabHostActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.SettingActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.sns.SnsSdk;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

	@After
	public void nobodySignedInWithQQ() {
		SnsSdk.setSignInForTest(null, null);
	}

	static ActivityController<MainTabHostActivity> loggedIn(String name) throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		logInNew(app, name);
		backTo(app);
		// The user looks at My zone before going on, as no one taps within half a second: its
		// refresh, posted 500 ms after the resume, sets its listener on the account it read. Made
		// later, it would take the account manager's callbacks on that same account.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return app;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void confirm() {
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aUserBindsAQQAccountAndUnbindsIt() throws Exception {
		AccountManagerActivity manager = openAccountManager(loggedIn("binder")).get();
		TextView qq = (TextView) manager.findViewById(R.id.add_qq_account_text);
		assertEquals(manager.getString(R.string.account_no_bound), qq.getText().toString());

		SnsSdk.setSignInForTest("qq-binder", "t1");
		qq.performClick();
		waitFor("bound", qq::isSelected);
		assertEquals(manager.getString(R.string.account_bounded), qq.getText().toString());
		assertTrue(fetchUser(Session.getCurrentAccount().uid).auth_string.contains("qq_login"));

		qq.performClick();
		confirm();
		waitFor("unbound", () -> !qq.isSelected());
		assertEquals(manager.getString(R.string.account_no_bound), qq.getText().toString());
		assertFalse(fetchUser(Session.getCurrentAccount().uid).auth_string.contains("qq_login"));
	}

	@Test
	public void aUserBindsAPhoneThenChangesThePassword() throws Exception {
		ActivityController<MainTabHostActivity> app = loggedIn("phoner");
		ActivityController<AccountManagerActivity> screen = openAccountManager(app);
		AccountManagerActivity manager = screen.get();
		assertEquals(manager.getString(R.string.account_phone_tie_text), text(manager, R.id.account_phone_tie_btn));

		manager.findViewById(R.id.account_phone_tie_btn).performClick();
		SmsRegisterActivity bind = next(manager, SmsRegisterActivity.class);
		assertEquals(manager.getString(R.string.photo_bind_title), text(bind, R.id.head_title));
		SmsRegisterTest.phoneAndSmsSteps(bind, "13700001111");
		SmsRegisterTest.setPassword(bind, "phone11", "phone11");
		waitFor("bound", bind::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		backTo(screen);
		waitFor("phone shown", () -> text(manager, R.id.account_phone_tie_title).contains("137******11"));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.account_phone_change_btn).getVisibility());
		assertEquals(manager.getString(R.string.account_password_change), text(manager, R.id.account_phone_tie_btn));

		manager.findViewById(R.id.account_phone_tie_btn).performClick();
		ModifyPasswordActivity modify = next(manager, ModifyPasswordActivity.class);
		type(modify, R.id.password_old_edit, "phone11");
		type(modify, R.id.password_edit, "newpass1");
		type(modify, R.id.password_edit_again, "newpass1");
		modify.findViewById(R.id.head_right).performClick();
		waitFor("changed", modify::isFinishing);
		assertEquals("密码更改成功", ShadowToast.getTextOfLatestToast());

		Session.getSharedSession().deleteAccount();
		LoginByThirdActivity login = openLogin(startApp());
		type(login, R.id.login_et_name, "phoner");
		type(login, R.id.login_et_password, "phone11");
		login.findViewById(R.id.login_layout_aichang).performClick();
		waitForToast("用户名或密码错误");
		logIn(login, "phoner", "newpass1");
		assertEquals("phoner", Session.getCurrentAccount().userName);
	}

	@Test
	public void changingThePasswordChecksWhatWasTyped() throws Exception {
		loggedIn("typer");
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		modify.findViewById(R.id.head_right).performClick();
		assertEquals(modify.getString(R.string.password_edit_hint), ShadowToast.getTextOfLatestToast());

		type(modify, R.id.password_old_edit, "secret1");
		type(modify, R.id.password_edit, "newpass1");
		type(modify, R.id.password_edit_again, "newpass2");
		modify.findViewById(R.id.head_right).performClick();
		assertEquals(modify.getString(R.string.password_error_tip), ShadowToast.getTextOfLatestToast());

		type(modify, R.id.password_edit_again, "new");
		modify.findViewById(R.id.head_right).performClick();
		assertEquals(modify.getString(R.string.password_no_allow_tip), ShadowToast.getTextOfLatestToast());

		type(modify, R.id.password_old_edit, "secret9");
		type(modify, R.id.password_edit_again, "newpass1");
		modify.findViewById(R.id.head_right).performClick();
		waitForToast("原密码错误");
		assertFalse(modify.isFinishing());
	}

	@Test
	public void loggingOutLeavesAVisitor() throws Exception {
		ActivityController<MainTabHostActivity> app = loggedIn("leaver");
		ActivityController<SettingActivity> settings = openSettings(app);
		settings.get().findViewById(R.id.setting_layout_account_manager).performClick();
		AccountManagerActivity manager = next(settings.get(), AccountManagerActivity.class);

		manager.findViewById(R.id.btn_account_exit).performClick();
		confirm();
		assertTrue(manager.isFinishing());
		assertEquals("您退出了!", ShadowToast.getTextOfLatestToast());
		assertTrue(Session.getCurrentAccount().isAnonymous());
		SettingActivity back = backTo(settings);
		assertEquals(View.VISIBLE, back.findViewById(R.id.setting_layout_loginorlogout).getVisibility());
		assertEquals(View.GONE, back.findViewById(R.id.setting_layout_account_manager).getVisibility());
	}
}
