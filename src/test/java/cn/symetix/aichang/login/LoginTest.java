package cn.symetix.aichang.login;

import static cn.symetix.aichang.login.UserSteps.backTo;
import static cn.symetix.aichang.login.UserSteps.logIn;
import static cn.symetix.aichang.login.UserSteps.openLogin;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.type;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static cn.symetix.aichang.login.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.main.MainTabHostActivity;

import com.garretra.kshare.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void aVisitorLogsInFromMyZoneWithNameAndPassword() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String uid = LocalServers.api.addUser("lily", "secret1", "Lily");
		LoginByThirdActivity login = openLogin(app);

		logIn(login, "lily", "secret1");

		assertEquals(uid, Session.getCurrentAccount().uid);
		MainTabHostActivity main = backTo(app);
		TextView nick = (TextView) main.findViewById(R.id.zone_user_nickname);
		waitFor("my zone shows me", () -> "Lily".equals(nick.getText().toString()));
		assertEquals(View.GONE, main.findViewById(R.id.zone_tv_no_login).getVisibility());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsGiveTheScreensMessages() throws Exception {
		LoginByThirdActivity login = openLogin(startApp());
		LocalServers.api.addUser("rose", "secret1", "Rose");

		login.findViewById(R.id.login_layout_aichang).performClick();
		assertEquals(login.getString(R.string.login_AccounthintToast), ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_et_name, "rose");
		login.findViewById(R.id.login_layout_aichang).performClick();
		assertEquals(login.getString(R.string.login_PasswordthintToast), ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_et_password, "wrong");
		login.findViewById(R.id.login_layout_aichang).performClick();
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertTrue(Session.getCurrentAccount().isAnonymous());
	}

	@Test
	public void aNameOfOnlySpacesGetsTheHintAndNoLogin() throws Exception {
		LoginByThirdActivity login = openLogin(startApp());
		LocalServers.api.addUser("rose", "secret1", "Rose");

		type(login, R.id.login_et_name, "   ");
		type(login, R.id.login_et_password, "secret1");
		login.findViewById(R.id.login_layout_aichang).performClick();
		assertEquals(login.getString(R.string.login_AccounthintToast), ShadowToast.getTextOfLatestToast());
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowToast.showedToast("用户名或密码错误"));
		assertTrue(Session.getCurrentAccount().isAnonymous());
	}
}
