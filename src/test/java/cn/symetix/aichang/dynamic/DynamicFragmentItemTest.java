package cn.symetix.aichang.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.main.FriendsFragment;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.player.PlayerActivity;

import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Song feeds: friends' posts, posts that @ me and comments on my songs. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentItemTest {
	private String mMe;
	private String mMyUid;

	@Before
	public void servers() throws Exception {
		Steps.start();
		mMe = Steps.newUser("Mia");
		mMyUid = Steps.login(mMe).uid;
	}

	/** Bo, whom I follow, posts a song that @s me and comments on my song. */
	private void boPostsAndComments() {
		String mySong = LocalServers.api.postSong(mMyUid, "甜蜜蜜", "my song");
		String bo = Steps.newUser("Bo");
		String boUid = Steps.login(bo).uid;
		LocalServers.api.postSong(boUid, "后来", "@Mia listen to this");
		WeiBo comment = new WeiBo();
		comment.tid = mySong;
		comment.content = "lovely voice";
		comment.writeComment();
		Steps.waitFor(() -> comment.getStatus() == WeiBo.RequestStatus.Finished);
		Steps.login(mMe);
		UserRelationship follow = new UserRelationship();
		follow.follow(boUid);
		Steps.waitFor(() -> follow.isFollow);
	}

	private static FragmentActivity main() {
		FragmentActivity main = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return main;
	}

	private static Fragment tab(FragmentActivity main, String tag) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
	}

	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.public_items_listview)).getRefreshableView();
	}

	/** What the Messages tab's header row with this title opens, built as the app starts it. */
	private static FragmentActivity open(FragmentActivity main, ListView talks, int title) {
		for (int i = 0; i < talks.getChildCount(); i++) {
			View row = talks.getChildAt(i);
			View name = row.findViewById(R.id.username);
			if (name != null && main.getString(title).equals(((android.widget.TextView) name).getText().toString())) {
				row.performClick();
			}
		}
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageCommentAtMeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MessageCommentAtMeActivity.class, next).setup().get();
	}

	/** The Messages tab's friends page, switched to its feed of friends' posts. */
	private static FriendsFragment friendsFeed(FragmentActivity main) {
		Fragment live = tab(main, "message");
		live.getView().findViewById(R.id.head_weibo_btn_left).performClick();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		FriendsFragment friends = (FriendsFragment) live.getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof FriendsFragment).findFirst().get();
		friends.getView().findViewById(R.id.btn_listening).performClick();
		return friends;
	}

	@Test
	public void friendsPostsAtMeAndCommentsOnMeShowAndOpenThePlayer() {
		boPostsAndComments();
		FragmentActivity main = main();

		FriendsFragment friends = friendsFeed(main);
		ViewPager pages = (ViewPager) friends.getView().findViewById(R.id.pager);
		assertEquals(1, pages.getCurrentItem());
		View feed = friends.getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof DynamicFragmentItem).findFirst().get().getView();
		assertTrue(Steps.waitFor(() -> Steps.shown(feed).containsAll(List.of("@Mia listen to this", "后来", "my song"))));

		ListView rows = list(feed);
		rows.performItemClick(null, 1, 0);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("@Mia listen to this", ((WeiBo) play.getSerializableExtra("weibo")).content);

		View messages = tab(main, "find").getView();
		ListView talks = list(messages);
		FragmentActivity atMe = open(main, talks, R.string.message_atme);
		assertTrue(Steps.waitFor(() -> Steps.shown(atMe.getWindow().getDecorView()).contains("@Mia listen to this")));
		FragmentActivity commentsOnMe = open(main, talks, R.string.message_comment);
		View shown = commentsOnMe.getWindow().getDecorView();
		assertTrue(Steps.waitFor(() -> Steps.shown(shown).containsAll(List.of("lovely voice", "甜蜜蜜"))));
	}

	/** The Forwards head button turns the friends pager to its third page, whose feed shows. */
	@Test
	public void theForwardsButtonTurnsToTheThirdPageAndItsFeedShows() {
		FriendsFragment friends = friendsFeed(main());
		friends.getView().findViewById(R.id.btn_forward).performClick();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		ViewPager pages = (ViewPager) friends.getView().findViewById(R.id.pager);
		assertEquals(2, pages.getCurrentItem());
		Fragment forwards = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(2);
		assertTrue(forwards instanceof DynamicFragmentItem && forwards.isAdded() && forwards.getView().isShown());
	}

	/** The owner of a song deletes a comment on it from "comments on me"; the empty list then says so. */
	@Test
	public void aCommentOnMySongIsDeletedFromCommentsOnMe() {
		boPostsAndComments();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageCommentAtMeActivity.class)
				.putExtra("weibo", WeiBoList.WeiBoListType.CommentMe);
		FragmentActivity comments = Robolectric.buildActivity(MessageCommentAtMeActivity.class, open).setup().get();
		View shown = comments.getWindow().getDecorView();
		assertTrue(Steps.waitFor(() -> Steps.shown(shown).contains("lovely voice")));

		list(shown).performItemClick(null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(Steps.waitFor(() -> !Steps.shown(shown).contains("lovely voice")));
		assertEquals(comments.getString(R.string.delete_weibo_ok), ShadowToast.getTextOfLatestToast());

		FragmentActivity again = Robolectric.buildActivity(MessageCommentAtMeActivity.class, open).setup().get();
		assertTrue(Steps.waitFor(() -> Steps.shown(again.getWindow().getDecorView()).contains("还没有人评论你哦，去找个朋友吧")));
	}

	/** Bo, whom I follow, has 25 posts: scrolled to the bottom, the feed shows all; pulled down, the first 20 again. */
	@Test
	public void pullingDownAfterASecondPageShowsEachPostOnce() {
		String boUid = Steps.login(Steps.newUser("Bo")).uid;
		for (int i = 0; i < 25; i++)
			LocalServers.api.postSong(boUid, "后来", "post " + i);
		Steps.login(mMe);
		UserRelationship follow = new UserRelationship();
		follow.follow(boUid);
		Steps.waitFor(() -> follow.isFollow);
		FragmentActivity main = main();
		FriendsFragment friends = friendsFeed(main);
		View feed = friends.getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof DynamicFragmentItem).findFirst().get().getView();
		ListView rows = list(feed);
		IntSupplier posts = () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
		assertTrue(Steps.waitFor(() -> posts.getAsInt() == 20));

		rows.setSelection(rows.getCount() - 1);
		assertTrue(Steps.waitFor(() -> posts.getAsInt() == 25));
		Steps.pullDown(feed);
		View spinner = feed.findViewById(R.id.pull_to_refresh_progress);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertTrue(Steps.waitFor(() -> spinner.getVisibility() != View.VISIBLE));
		// the first page again, in place of the rows shown: each post once
		assertEquals(20, posts.getAsInt());
		assertEquals(20, IntStream.range(1, 21).mapToObj(i -> ((WeiBo) rows.getItemAtPosition(i)).tid).distinct().count());
	}
}
