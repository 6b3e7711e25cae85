package cn.symetix.aichang.setting;

import static cn.symetix.aichang.login.UserSteps.backTo;
import static cn.symetix.aichang.login.UserSteps.logIn;
import static cn.symetix.aichang.login.UserSteps.logInNew;
import static cn.symetix.aichang.login.UserSteps.next;
import static cn.symetix.aichang.login.UserSteps.openLogin;
import static cn.symetix.aichang.login.UserSteps.openSettings;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static cn.symetix.aichang.login.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.ui.SendMessageActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.SettingActivity;
import com.garretra.kshare.requestobjs.WeiBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	/** The feedback board, opened from the settings, once its thread and comments are shown. */
	static FeedBackActivity openBoard(ActivityController<MainTabHostActivity> app) {
		SettingActivity settings = openSettings(app).get();
		settings.findViewById(R.id.setting_layout_suggest).performClick();
		FeedBackActivity board = next(settings, FeedBackActivity.class);
		waitFor("feedback thread", () -> board.findViewById(R.id.comment_text) != null
				&& ((TextView) board.findViewById(R.id.comment_text)).getText().toString().contains("意见反馈"));
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		return board;
	}

	static ListView list(FeedBackActivity board) {
		return (ListView) board.findViewById(R.id.public_items_listview).findViewById(android.R.id.list);
	}

	/** The comments shown, newest first. */
	static WeiBo comment(FeedBackActivity board, int i) {
		ListView list = list(board);
		return (WeiBo) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	static int comments(FeedBackActivity board) {
		ListView list = list(board);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static AlertDialog menu() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Types the text after what the send screen shows, and sends it. */
	static void send(SendMessageActivity send, String text) {
		EditText edit = (EditText) send.findViewById(R.id.sendmessage_edittext_edit);
		edit.setText(edit.getText() + text);
		send.findViewById(R.id.head_right).performClick();
		waitFor("sent", send::isFinishing);
	}

	/** Posts feedback through the board's reply menu; the send screen starts with the board's prefix. */
	static void postFeedback(FeedBackActivity board, String text) {
		board.findViewById(R.id.playmusic_weibo_reply).performClick();
		shadowOf(menu()).clickOnItem(1);
		SendMessageActivity send = next(board, SendMessageActivity.class);
		assertTrue(((EditText) send.findViewById(R.id.sendmessage_edittext_edit)).getText().toString().startsWith("【"));
		send(send, text);
	}

	@Test
	public void aUserPostsFeedbackRepliesToItAndDeletesIt() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		logInNew(app, "critic");
		backTo(app);
		FeedBackActivity board = openBoard(app);

		postFeedback(board, "The sound is too low");
		assertEquals("评论成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		backTo(app);
		board = openBoard(app);
		FeedBackActivity shown = board;
		waitFor("my feedback", () -> comments(shown) > 0 && comment(shown, 0).content.endsWith("The sound is too low"));
		int before = comments(board);

		list(board).performItemClick(null, list(board).getHeaderViewsCount(), 0);
		assertEquals(3, shadowOf(menu()).getItems().length);
		shadowOf(menu()).clickOnItem(0);
		send(next(board, SendMessageActivity.class), "Thanks, better now");

		backTo(app);
		board = openBoard(app);
		FeedBackActivity again = board;
		waitFor("my reply", () -> comments(again) == before + 1 && comment(again, 0).content.endsWith("better now"));

		list(board).performItemClick(null, list(board).getHeaderViewsCount(), 0);
		shadowOf(menu()).clickOnItem(2);
		waitForToast(board.getString(R.string.delete_weibo_ok));
		assertEquals(before, comments(board));
	}

	@Test
	public void onlyMyOwnFeedbackCanBeDeleted() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String me = LocalServers.api.addUser("boardowner", "secret1", "boardowner");
		// another user whose id ends with mine
		String other;
		int n = 0;
		do {
			other = LocalServers.api.addUser("other" + n++, "secret1", "other");
		} while (!other.endsWith(me));
		String otherName = "other" + (n - 1);

		logIn(openLogin(app), otherName, "secret1");
		backTo(app);
		FeedBackActivity board = openBoard(app);
		postFeedback(board, "from another user");

		Session.getSharedSession().deleteAccount();
		app = startApp();
		logIn(openLogin(app), "boardowner", "secret1");
		backTo(app);
		board = openBoard(app);
		FeedBackActivity shown = board;
		waitFor("his feedback", () -> comments(shown) > 0 && comment(shown, 0).content.endsWith("from another user"));
		list(board).performItemClick(null, list(board).getHeaderViewsCount(), 0);
		assertEquals(2, shadowOf(menu()).getItems().length);
	}

	@Test
	public void pullingTheBoardDownShowsEachCommentOnce() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		logInNew(app, "refresher");
		backTo(app);
		FeedBackActivity board = openBoard(app);
		postFeedback(board, "Lyrics lag behind");

		backTo(app);
		FeedBackActivity shown = openBoard(app);
		waitFor("my feedback", () -> comments(shown) > 0 && comment(shown, 0).content.endsWith("Lyrics lag behind"));
		int before = comments(shown);

		Steps.pullDown(shown.getWindow().getDecorView());
		View spinner = shown.findViewById(R.id.pull_to_refresh_progress);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor("refreshed", () -> spinner.getVisibility() != View.VISIBLE);
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(before, comments(shown));
		assertTrue(comment(shown, 0).content.endsWith("Lyrics lag behind"));
	}
}
