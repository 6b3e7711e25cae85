package cn.symetix.aichang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.dynamic.SimpleUserListActivity;
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.player.PlayerActivityTest;
import cn.symetix.aichang.share.PlatformGridView;

import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.WeiBo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.sns.SnsSdk;

/** Writing a forward or a comment of a song, with @ a friend and the share toggles. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {
	private String mBoUid;

	@Before
	public void servers() throws Exception {
		Steps.start();
		String bo = Steps.newUser("Bo");
		mBoUid = Steps.login(bo).uid;
		String mia = Steps.newUser("Mia");
		String miaUid = Steps.login(mia).uid;
		follow(mBoUid);
		Steps.login(bo);
		follow(miaUid);
		Steps.login(mia);
	}

	@After
	public void signOutOfTheShareSdk() {
		SnsSdk.setSignInForTest(null, null);
	}

	private static void follow(String uid) {
		UserRelationship follow = new UserRelationship();
		follow.follow(uid);
		Steps.waitFor(() -> follow.isFollow);
	}

	private static WeiBo post(String tid) {
		WeiBo post = new WeiBo();
		post.tid = tid;
		post.showWeibo();
		Steps.waitFor(() -> post.getStatus() == WeiBo.RequestStatus.Finished);
		return post;
	}

	private static SendMessageActivity write(WeiBo weibo, WeiBo.WeiBoType type) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("weibo", weibo)
				.putExtra("weibo_type", type);
		return Robolectric.buildActivity(SendMessageActivity.class, open).setup().get();
	}

	private static EditText text(Activity send) {
		return (EditText) send.findViewById(R.id.sendmessage_edittext_edit);
	}

	@Test
	public void aSongIsForwardedFromThePlayerWithAFriendAtted() {
		String tid = LocalServers.api.postSong(mBoUid, "朋友", "@Mia pass it on");
		PlayerActivity player = PlayerActivityTest.openFromAtMe("@Mia pass it on");
		player.findViewById(R.id.playmusic_weibo_forward).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog())
				.clickOnItem(Arrays.asList(PlatformGridView.SharePlatformType.values()).indexOf(PlatformGridView.SharePlatformType.AiChang));
		SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, shadowOf(player).getNextStartedActivity())
				.setup().get();
		assertEquals("// @Bo :@Mia pass it on", text(send).getText().toString());

		send.findViewById(R.id.btn_forward_at).performClick();
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		SimpleUserListActivity friends = Robolectric.buildActivity(SimpleUserListActivity.class, pick).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.firends_listview);
		assertTrue(Steps.waitFor(() -> list.getAdapter().getCount() == 1));
		list.performItemClick(null, 0, 0);
		assertTrue(friends.isFinishing());
		text(send).setSelection(0);
		shadowOf(send).receiveResult(pick, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		assertEquals("@Bo // @Bo :@Mia pass it on", text(send).getText().toString());

		send.findViewById(R.id.head_right).performClick();
		assertTrue(Steps.waitFor(() -> "发布到爱唱成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(send.isFinishing());
		assertEquals("1", post(tid).forwards);
	}

	/** A song forwarded on this phone can still be commented on. */
	@Test
	public void aCommentIsPostedEvenOnASongForwardedBefore() {
		WeiBo song = post(LocalServers.api.postSong(mBoUid, "童年", "old times"));
		SendMessageActivity forward = write(song, WeiBo.WeiBoType.WriteForward);
		forward.findViewById(R.id.head_right).performClick();
		assertTrue(Steps.waitFor(() -> forward.isFinishing()));

		SendMessageActivity comment = write(post(song.tid), WeiBo.WeiBoType.WriteComment);
		text(comment).setText("still great");
		comment.findViewById(R.id.head_right).performClick();
		assertTrue(Steps.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", post(song.tid).replys);
	}

	@Test
	public void anEmptyOrTooLongTextGetsTheScreensMessages() {
		SendMessageActivity comment = write(post(LocalServers.api.postSong(mBoUid, "童年", "old times")), WeiBo.WeiBoType.WriteComment);
		comment.findViewById(R.id.head_right).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(comment.isFinishing());

		char[] tooLong = new char[300];
		Arrays.fill(tooLong, 'a');
		text(comment).setText(new String(tooLong));
		assertEquals("输入字数达到上限140个", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(comment).getText().toString());
	}

	@Test
	public void aLongTextIsReplacedByAShorterOneNearTheLimit() {
		SendMessageActivity comment = write(post(LocalServers.api.postSong(mBoUid, "童年", "old times")), WeiBo.WeiBoType.WriteComment);
		text(comment).setText("a");
		// the tip counts what is left in halves: twice that fits, and 20 more do not
		int fits = 2 * Integer.parseInt(((TextView) comment.findViewById(R.id.sendmessage_words_tips)).getText().toString());
		String longText = "a".repeat(fits);
		text(comment).setText(longText);
		assertEquals(longText, text(comment).getText().toString());

		// all of it selected and a shorter text pasted over it (setText filters against an empty text)
		String shorter = "b".repeat(20);
		text(comment).getText().replace(0, fits, shorter);
		assertEquals(shorter, text(comment).getText().toString());
	}

	/** Signed in through the share SDK, the QQ icon is selected by a tap and deselected by the next. */
	@Test
	public void theQQIconTogglesOnAndOffWhenSignedIn() {
		SendMessageActivity forward = write(post(LocalServers.api.postSong(mBoUid, "童年", "share me")), WeiBo.WeiBoType.WriteForward);
		SnsSdk.setSignInForTest("qq-login-open-id", "qq-login-token");
		forward.findViewById(R.id.sendmessage_tv_qq).performClick();
		assertTrue(Steps.waitFor(() -> forward.findViewById(R.id.sendmessage_tv_qq).isSelected()));
		forward.findViewById(R.id.sendmessage_tv_qq).performClick();
		assertFalse(forward.findViewById(R.id.sendmessage_tv_qq).isSelected());
	}

	/** A share toggle signs in through the share SDK first: cancelled stays off, signed in turns on. */
	@Test
	public void theQQWeiboToggleNeedsASignInThroughTheShareSdk() {
		SendMessageActivity forward = write(post(LocalServers.api.postSong(mBoUid, "童年", "share me")), WeiBo.WeiBoType.WriteForward);
		forward.findViewById(R.id.sendmessage_tv_qqweibo).performClick();
		Steps.waitFor(() -> false == forward.findViewById(R.id.sendmessage_tv_qqweibo).isSelected());
		assertFalse(forward.findViewById(R.id.sendmessage_tv_qqweibo).isSelected());

		SnsSdk.setSignInForTest("qq-open-id", "qq-token");
		forward.findViewById(R.id.sendmessage_tv_qqweibo).performClick();
		assertTrue(Steps.waitFor(() -> forward.findViewById(R.id.sendmessage_tv_qqweibo).isSelected()));
	}
}
