package cn.symetix.aichang.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TabHost;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.ui.VerificationCodeActivity;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.SettingActivity;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.UserRelationship;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Steps a user takes in the account screens, shared by the tests of the account, zone, settings and pay areas. */
public final class UserSteps {
	private UserSteps() {
	}

	/** Runs the main looper until the condition holds (requests run on their own threads); fails after 20 s (a busy machine is slow). */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until a toast with this text is shown. */
	public static void waitForToast(String text) {
		waitFor("toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** The activity the given one started last, built as the system would; fails if it is of another class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	/** The same, for a test that later pauses or closes the screen. */
	public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, delivered(next)).setup();
	}

	/** The intent as the system hands it to the new screen: its extras are copies, not the sender's objects. */
	public static Intent delivered(Intent sent) {
		Parcel parcel = Parcel.obtain();
		try {
			sent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** The app as started from its launcher (the five main tabs), with the stand-in servers up and nobody logged in. */
	public static ActivityController<MainTabHostActivity> startApp() throws Exception {
		LocalServers.restartClient(RuntimeEnvironment.getApplication());
		LocalServers.start();
		// what the launcher (WelcomeActivity) does first: folders, image loader, configuration
		KShareApplication.getInstance().initData();
		Session.getSharedSession().deleteAccount();
		ActivityController<MainTabHostActivity> main = Robolectric.buildActivity(MainTabHostActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** The screen comes back to the front after the ones started from it closed. */
	public static <T extends Activity> T backTo(ActivityController<T> screen) {
		return screen.pause().stop().restart().resume().get();
	}

	/** Opens the My zone tab and taps the log-in picture shown to a visitor. */
	public static LoginByThirdActivity openLogin(ActivityController<MainTabHostActivity> app) {
		FragmentActivity main = myZone(app);
		main.findViewById(R.id.zone_tv_no_login).performClick();
		return next(main, LoginByThirdActivity.class);
	}

	/** The user as the server now holds him, as anyone opening his zone reads it. */
	public static Account fetchUser(String uid) {
		Account a = new Account();
		a.uid = uid;
		a.refresh();
		waitFor("user " + uid, () -> a.getStatus() != RequestObj.RequestStatus.Requesting);
		assertEquals(-1000, a.getErrno());
		return a;
	}

	/** Opens the My zone tab (the first of the main screen). */
	public static FragmentActivity myZone(ActivityController<MainTabHostActivity> app) {
		FragmentActivity main = app.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("main");
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Taps the settings button at the top left of My zone. */
	public static ActivityController<SettingActivity> openSettings(ActivityController<MainTabHostActivity> app) {
		FragmentActivity main = myZone(app);
		main.findViewById(R.id.head_back).performClick();
		return nextController(main, SettingActivity.class);
	}

	/** The logged-in user opens account management from the settings. */
	public static ActivityController<AccountManagerActivity> openAccountManager(ActivityController<MainTabHostActivity> app) {
		SettingActivity settings = openSettings(app).get();
		settings.findViewById(R.id.setting_layout_account_manager).performClick();
		Account shown = Session.getCurrentAccount();
		ActivityController<AccountManagerActivity> manager = nextController(settings, AccountManagerActivity.class);
		// the screen has read the account anew (a tap meanwhile is not sent)
		waitFor("account read", () -> shown.getStatus() != RequestObj.RequestStatus.Requesting);
		return manager;
	}

	/** Whether the logged-in user has blocked this one, as the server holds it. */
	public static boolean blocked(String uid) {
		UserRelationship r = new UserRelationship();
		r.checkBlackWithMe(uid);
		waitFor("black check", () -> r.getStatus() != RequestObj.RequestStatus.Requesting);
		return r.isBlacked;
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Logs in on the login screen with name and password, then passes the picture check the app
	 * asks for after it, typing the code the server drew.
	 */
	public static void logIn(LoginByThirdActivity login, String name, String password) {
		type(login, R.id.login_et_name, name);
		type(login, R.id.login_et_password, password);
		login.findViewById(R.id.login_layout_aichang).performClick();
		waitFor("login", login::isFinishing);
		passCaptcha(nextController(login, VerificationCodeActivity.class));
	}

	/** A new user with this name (as nickname too) and password "secret1", logged in from My zone. */
	public static String logInNew(ActivityController<MainTabHostActivity> app, String name) {
		String uid = LocalServers.api.addUser(name, "secret1", name);
		logIn(openLogin(app), name, "secret1");
		return uid;
	}

	/** Types the code of the picture on the captcha screen and sends it; returns when the screen has closed. */
	public static void passCaptcha(ActivityController<VerificationCodeActivity> screen) {
		VerificationCodeActivity check = screen.get();
		waitFor("captcha picture", () -> LocalServers.api.lastCaptcha() != null
				&& ((android.widget.ImageView) check.findViewById(R.id.validcode_img)).getDrawable() != null);
		type(check, R.id.validcode_edit, LocalServers.api.lastCaptcha());
		check.findViewById(R.id.head_right).performClick();
		waitFor("captcha accepted", check::isFinishing);
		screen.pause().stop().destroy();
	}
}
