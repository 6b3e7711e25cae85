package cn.symetix.aichang.zone;

import static cn.symetix.aichang.login.UserSteps.backTo;
import static cn.symetix.aichang.login.UserSteps.fetchUser;
import static cn.symetix.aichang.login.UserSteps.logInNew;
import static cn.symetix.aichang.login.UserSteps.myZone;
import static cn.symetix.aichang.login.UserSteps.next;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.main.MainTabHostActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	static EditProfileActivity openEditProfile(ActivityController<MainTabHostActivity> app, String name) throws Exception {
		logInNew(app, name);
		MainTabHostActivity main = backTo(app);
		myZone(app);
		ZoneSteps.loaded(main);
		main.findViewById(R.id.zone_head_edit_btn).performClick();
		return next(main, EditProfileActivity.class);
	}

	/** Taps a text row and types the text in the dialog it opens, then saves. */
	static void edit(EditProfileActivity edit, int row, String text) {
		edit.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String text(EditProfileActivity edit, int id) {
		return ((TextView) edit.findViewById(id)).getText().toString();
	}

	@Test
	public void aUserChangesNicknameFaceSignatureAreaSexAndBirthday() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		EditProfileActivity edit = openEditProfile(app, "eddie");
		String uid = Session.getCurrentAccount().uid;
		String oldFace = fetchUser(uid).face;

		edit.findViewById(R.id.editprofile_face_layout).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		MyZoneTest.pickAndCrop(edit);
		edit(edit, R.id.editprofile_nike_name_layout, "EddieNew");
		edit(edit, R.id.editprofile_saysing_layout, "I sing every day");
		edit(edit, R.id.editprofile_area_layout, "Hangzhou");
		edit.findViewById(R.id.editprofile_sex_layout).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		edit.findViewById(R.id.editprofile_birthday_layout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1992, 2, 25);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1992-03-25", text(edit, R.id.editprofile_tv_birthday));
		assertEquals("白羊座", text(edit, R.id.editprofile_tv_constellation));
		assertEquals("Female", text(edit, R.id.editprofile_sex_text));

		edit.findViewById(R.id.head_right).performClick();
		waitFor("saved", edit::isFinishing);
		assertEquals(edit.getString(R.string.success_editinfo), ShadowToast.getTextOfLatestToast());
		TextView nick = (TextView) backTo(app).findViewById(R.id.zone_user_nickname);
		waitFor("my zone shows the new nickname", () -> "EddieNew".equals(nick.getText().toString()));
		Account saved = fetchUser(uid);
		assertEquals("EddieNew", saved.nickname);
		assertEquals("I sing every day", saved.signature);
		assertEquals("Hangzhou", saved.city);
		assertEquals(Integer.valueOf(2), saved.gender);
		assertEquals("1992-03-25", saved.birthday);
		assertNotEquals(oldFace, saved.face);
	}

	@Test
	public void aNicknameThatIsEmptyOrHasOtherCharactersIsNotSaved() throws Exception {
		EditProfileActivity edit = openEditProfile(startApp(), "nick");

		edit(edit, R.id.editprofile_nike_name_layout, "");
		edit.findViewById(R.id.head_right).performClick();
		assertEquals(edit.getString(R.string.nickname_empty_toast), ShadowToast.getTextOfLatestToast());

		edit(edit, R.id.editprofile_nike_name_layout, "no way!");
		edit.findViewById(R.id.head_right).performClick();
		assertEquals(edit.getString(R.string.confirm_info_error_tip2), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals("nick", fetchUser(Session.getCurrentAccount().uid).nickname);
	}
}
