package cn.symetix.aichang.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A song's comments: list, comment, reply to a comment, the owner deletes one. */
@RunWith(RobolectricTestRunner.class)
public class WeiBoCommentActivityTest {
	private String mBo;
	private String mBoUid;

	@Before
	public void servers() throws Exception {
		Steps.start();
		mBo = Steps.newUser("Bo");
		mBoUid = Steps.login(mBo).uid;
		Steps.login(Steps.newUser("Mia"));
	}

	private static WeiBoCommentActivity comments(Intent open) {
		WeiBoCommentActivity comments = Robolectric.buildActivity(WeiBoCommentActivity.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		return comments;
	}

	/** The comments screen of a post, opened with the post as the player has it. */
	private static Intent commentsOf(String tid) {
		WeiBo post = new WeiBo();
		post.tid = tid;
		post.showWeibo();
		Steps.waitFor(() -> post.getStatus() == WeiBo.RequestStatus.Finished);
		return new Intent(RuntimeEnvironment.getApplication(), WeiBoCommentActivity.class).putExtra("weibo", post);
	}

	private static void send(WeiBoCommentActivity comments, String text) {
		((EditText) comments.findViewById(R.id.room_message_input)).setText(text);
		comments.findViewById(R.id.room_message_send_btn).performClick();
	}

	private static ListView list(WeiBoCommentActivity comments) {
		return ((PullToRefreshListView) comments.findViewById(R.id.public_items_listview)).getRefreshableView();
	}

	@Test
	public void aCommentAndAReplyToItShowOnceInTheSongsComments() {
		LocalServers.api.postSong(mBoUid, "后来", "@Mia a song");
		PlayerActivity player = PlayerActivityTest.openFromAtMe("@Mia a song");
		player.findViewById(R.id.playmusic_weibo_reply).performClick();
		WeiBoCommentActivity comments = comments(shadowOf(player).getNextStartedActivity());
		View shown = comments.getWindow().getDecorView();

		send(comments, "great singing");
		assertTrue(Steps.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the list is fetched again
		assertTrue(Steps.waitFor(() -> Steps.shown(shown).contains("great singing")));

		list(comments).performItemClick(null, list(comments).getHeaderViewsCount(), 0);
		assertEquals("回复Mia:", ((EditText) comments.findViewById(R.id.room_message_input)).getHint().toString());
		send(comments, "me again");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(Steps.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(Steps.waitFor(() -> Steps.shown(shown).contains("回复Mia:　me again")));
		assertEquals(1, Collections.frequency(Steps.shown(shown), "great singing"));
	}

	@Test
	public void anEmptyCommentIsRefusedWithTheScreensMessage() {
		WeiBoCommentActivity comments = comments(commentsOf(LocalServers.api.postSong(mBoUid, "后来", "quiet")));
		ShadowToast.reset();
		send(comments, "");
		assertEquals("转发内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void theSongsOwnerDeletesAComment() {
		Intent open = commentsOf(LocalServers.api.postSong(mBoUid, "后来", "mine"));
		send(comments(open), "not nice");
		Steps.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		Steps.login(mBo);
		WeiBoCommentActivity comments = comments(open);
		View shown = comments.getWindow().getDecorView();
		assertTrue(Steps.waitFor(() -> Steps.shown(shown).contains("not nice")));
		list(comments).performItemClick(null, list(comments).getHeaderViewsCount(), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(Steps.waitFor(() -> !Steps.shown(shown).contains("not nice")));
		assertEquals(comments.getString(R.string.delete_weibo_ok), ShadowToast.getTextOfLatestToast());
	}
}
