package cn.symetix.aichang.login;

import static cn.symetix.aichang.login.UserSteps.next;
import static cn.symetix.aichang.login.UserSteps.openLogin;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.type;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static cn.symetix.aichang.login.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.zone.EditProfileActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsRegisterTest {

	static void waitForPicture(SmsRegisterActivity s) {
		waitFor("captcha picture", () -> ((ImageView) s.findViewById(R.id.validcode_img)).getDrawable() != null);
	}

	/** Picture code and phone, then the SMS code the phone got: the screen then asks for the password. */
	static void phoneAndSmsSteps(SmsRegisterActivity s, String phone) {
		waitForPicture(s);
		type(s, R.id.phone_edit, phone);
		type(s, R.id.validcode_edit, LocalServers.api.lastCaptcha());
		s.findViewById(R.id.head_right).performClick();
		waitFor("sms step", () -> s.findViewById(R.id.layout_re_get_sms_code).getVisibility() == View.VISIBLE);
		type(s, R.id.sms_code_edit, LocalServers.api.smsCode(phone));
		s.findViewById(R.id.head_right).performClick();
		waitFor("password step", () -> s.findViewById(R.id.layout_settting_password).getVisibility() == View.VISIBLE);
	}

	static void setPassword(SmsRegisterActivity s, String password, String again) {
		type(s, R.id.password_edit, password);
		type(s, R.id.password_edit_again, again);
		s.findViewById(R.id.head_right).performClick();
	}

	@Test
	public void aNewUserRegistersByPhoneAndFillsInTheProfile() throws Exception {
		LoginByThirdActivity login = openLogin(startApp());
		login.findViewById(R.id.login_layout_register).performClick();
		SmsRegisterActivity reg = next(login, SmsRegisterActivity.class);
		assertEquals(login.getString(R.string.photo_register_title), ((TextView) reg.findViewById(R.id.head_title)).getText().toString());

		phoneAndSmsSteps(reg, "13900001234");
		setPassword(reg, "secret1", "secret1");
		waitFor("registered", reg::isFinishing);
		assertFalse(Session.getCurrentAccount().isAnonymous());

		EditProfileActivity edit = next(reg, EditProfileActivity.class);
		assertEquals(reg.getString(R.string.editprofile_user), ((TextView) edit.findViewById(R.id.head_title)).getText().toString());
		edit.findViewById(R.id.editprofile_nike_name_layout).performClick();
		AlertDialog nickDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) nickDialog.findViewById(R.id.dialog_edittext)).setText("Xiaoyu");
		nickDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		edit.findViewById(R.id.editprofile_sex_layout).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		edit.findViewById(R.id.editprofile_birthday_layout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1995, 6, 20);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1995-07-20", ((TextView) edit.findViewById(R.id.editprofile_tv_birthday)).getText().toString());
		edit.findViewById(R.id.head_right).performClick();
		waitFor("profile saved", edit::isFinishing);
		assertEquals(edit.getString(R.string.success_editinfo), ShadowToast.getTextOfLatestToast());

		Account saved = UserSteps.fetchUser(Session.getCurrentAccount().uid);
		assertEquals("Xiaoyu", saved.nickname);
		assertEquals(Integer.valueOf(1), saved.gender);
		assertEquals("1995-07-20", saved.birthday);
		assertEquals("13900001234", saved.userName);
	}

	@Test
	public void wrongInputsGiveTheScreensMessages() throws Exception {
		LoginByThirdActivity login = openLogin(startApp());
		login.findViewById(R.id.login_layout_register).performClick();
		SmsRegisterActivity reg = next(login, SmsRegisterActivity.class);
		waitForPicture(reg);

		type(reg, R.id.phone_edit, "13900005678");
		reg.findViewById(R.id.head_right).performClick();
		assertEquals(reg.getString(R.string.photo_code_edit_hint), ShadowToast.getTextOfLatestToast());

		type(reg, R.id.validcode_edit, "x" + LocalServers.api.lastCaptcha());
		reg.findViewById(R.id.head_right).performClick();
		waitForToast("验证码错误");
		assertEquals(View.VISIBLE, reg.findViewById(R.id.layout_get_sms_code).getVisibility());

		type(reg, R.id.validcode_edit, LocalServers.api.lastCaptcha());
		reg.findViewById(R.id.head_right).performClick();
		waitFor("sms step", () -> reg.findViewById(R.id.layout_re_get_sms_code).getVisibility() == View.VISIBLE);
		type(reg, R.id.sms_code_edit, "000000".equals(LocalServers.api.smsCode("13900005678")) ? "111111" : "000000");
		reg.findViewById(R.id.head_right).performClick();
		waitForToast("短信验证码错误");

		type(reg, R.id.sms_code_edit, LocalServers.api.smsCode("13900005678"));
		reg.findViewById(R.id.head_right).performClick();
		waitFor("password step", () -> reg.findViewById(R.id.layout_settting_password).getVisibility() == View.VISIBLE);
		setPassword(reg, "secret1", "secret2");
		assertEquals(reg.getString(R.string.password_error_tip), ShadowToast.getTextOfLatestToast());
		setPassword(reg, "abc", "abc");
		assertEquals(reg.getString(R.string.password_no_allow_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		assertTrue(Session.getCurrentAccount().isAnonymous());
	}

	@Test
	public void aUserWhoForgotThePasswordSetsANewOneByPhone() throws Exception {
		LoginByThirdActivity login = openLogin(startApp());
		login.findViewById(R.id.login_layout_register).performClick();
		SmsRegisterActivity reg = next(login, SmsRegisterActivity.class);
		phoneAndSmsSteps(reg, "13900009999");
		setPassword(reg, "first11", "first11");
		waitFor("registered", reg::isFinishing);
		String uid = Session.getCurrentAccount().uid;
		Session.getSharedSession().deleteAccount();

		login = openLogin(startApp());
		login.findViewById(R.id.resetting_password_btn).performClick();
		reg = next(login, SmsRegisterActivity.class);
		assertEquals(login.getString(R.string.photo_find_password_title), ((TextView) reg.findViewById(R.id.head_title)).getText().toString());
		phoneAndSmsSteps(reg, "13900009999");
		setPassword(reg, "second2", "second2");
		waitFor("password set", reg::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(uid, Session.getCurrentAccount().uid);

		Session.getSharedSession().deleteAccount();
		LoginByThirdActivity again = openLogin(startApp());
		type(again, R.id.login_et_name, "13900009999");
		type(again, R.id.login_et_password, "first11");
		again.findViewById(R.id.login_layout_aichang).performClick();
		waitForToast("用户名或密码错误");
		UserSteps.logIn(again, "13900009999", "second2");
		assertEquals(uid, Session.getCurrentAccount().uid);
	}

	@Test
	public void aPhoneThatIsRegisteredAlreadyIsSentToTheLoginOrThePasswordReset() throws Exception {
		LoginByThirdActivity login = openLogin(startApp());
		login.findViewById(R.id.login_layout_register).performClick();
		SmsRegisterActivity reg = next(login, SmsRegisterActivity.class);
		phoneAndSmsSteps(reg, "13900004444");
		setPassword(reg, "first11", "first11");
		waitFor("registered", reg::isFinishing);
		Session.getSharedSession().deleteAccount();

		login = openLogin(startApp());
		login.findViewById(R.id.login_layout_register).performClick();
		SmsRegisterActivity again = next(login, SmsRegisterActivity.class);
		waitForPicture(again);
		type(again, R.id.phone_edit, "13900004444");
		type(again, R.id.validcode_edit, LocalServers.api.lastCaptcha());
		again.findViewById(R.id.head_right).performClick();
		waitFor("already registered", () -> again.findViewById(R.id.register_tip).getVisibility() == View.VISIBLE);
		assertFalse(again.findViewById(R.id.head_right).isClickable());
		again.findViewById(R.id.register_password_re_setting_btn).performClick();
		assertTrue(again.isFinishing());
		SmsRegisterActivity reset = next(again, SmsRegisterActivity.class);
		assertEquals(again.getString(R.string.photo_find_password_title), ((TextView) reset.findViewById(R.id.head_title)).getText().toString());
	}
}
