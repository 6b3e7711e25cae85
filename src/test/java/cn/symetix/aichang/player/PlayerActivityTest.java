package cn.symetix.aichang.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.dynamic.MessageCommentAtMeActivity;
import cn.symetix.aichang.room.gift.PlayGiftActivity;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.io.File;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The song player: a posted song plays through the engine in PlayerService, with its lyrics. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	private String mBoUid;
	private ServiceController<PlayerService> mService;

	@Before
	public void servers() throws Exception {
		Steps.start();
		mBoUid = Steps.login(Steps.newUser("Bo")).uid;
		Steps.login(Steps.newUser("Mia"));
	}

	@After
	public void stopService() {
		if (mService != null) mService.destroy();
	}

	/** Opens the post that @s me from the "@me" feed, as its row does; its take plays for a second. */
	public static PlayerActivity openFromAtMe(String content) {
		return openFromAtMe(content, 1000);
	}

	/** The same, for a take of this many milliseconds. */
	static PlayerActivity openFromAtMe(String content, int millis) {
		Intent list = new Intent(RuntimeEnvironment.getApplication(), MessageCommentAtMeActivity.class)
				.putExtra("weibo", WeiBoList.WeiBoListType.AtMe);
		FragmentActivity atMe = Robolectric.buildActivity(MessageCommentAtMeActivity.class, list).setup().get();
		assertTrue(Steps.waitFor(() -> Steps.shown(atMe.getWindow().getDecorView()).contains(content)));
		((PullToRefreshListView) atMe.findViewById(R.id.public_items_listview)).getRefreshableView().performItemClick(null, 1, 0);
		Intent next = shadowOf(atMe).getNextStartedActivity();
		WeiBo post = (WeiBo) next.getSerializableExtra("weibo");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.fc_url), new ShadowMediaPlayer.MediaInfo(millis, 0));
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return player;
	}

	/** Runs what the engine facade started (PlayerService, with its "play"), as the host would. */
	private void runPlayerService() throws Exception {
		Application started = KShareApplication.getInstance().getApp();
		for (Intent i; (i = shadowOf(started).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(PlayerService.class.getName())) {
				if (mService == null) mService = Robolectric.buildService(PlayerService.class, i).create();
				mService.withIntent(i).startCommand(0, 1);
			}
		}
	}

	@Test
	public void aPostedSongPlaysWithItsLyricsFollowingTheTimeAndSeeks() throws Exception {
		// Ten seconds, so that the seek comes long before the end: beside the test's own steps,
		// Robolectric's clock runs on by 15 ms for each frame that a layout or an animation asks
		// for, as the 500 ms fade of the play button.
		LocalServers.api.addSong("小城故事", "邓丽君", "xiaochenggushi", "female", 10);
		LocalServers.api.postSong(mBoUid, "小城故事", "@Mia for you");
		PlayerActivity player = openFromAtMe("@Mia for you", 10000);
		assertTrue(Steps.waitFor(() -> LyricManager.getInstance().getCurrentLyric() != null // this song's, not an earlier one
				&& "小城故事".equals(LyricManager.getInstance().getCurrentLyric().getAllSentences().get(0).getContent())));
		runPlayerService();
		PlayerEngine engine = KShareApplication.getInstance().getPlayerEngineInterface();
		assertTrue(Steps.waitFor(() -> engine.isPlaying()));
		assertEquals("小城故事", ((android.widget.TextView) player.findViewById(R.id.head_title)).getText().toString());

		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		assertEquals("邓丽君", LyricManager.getInstance().getCurrentLyric().getCurrentSentence().getContent());
		SeekBar seek = (SeekBar) player.findViewById(R.id.player_seekbar_time);
		assertEquals(10000, seek.getMax());
		assertTrue(seek.getProgress() >= 500);

		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 100, true);
		assertTrue(Steps.waitFor(() -> seek.getProgress() < 500));
		assertEquals("小城故事", LyricManager.getInstance().getCurrentLyric().getCurrentSentence().getContent());
	}

	/** A fan's gift to the song lists him among its fans; the menu keeps it as a favourite; like gives a gift. */
	@Test
	public void giftFansShowFavouriteIsKeptAndLikeOpensTheGifts() throws Exception {
		String tid = LocalServers.api.postSong(mBoUid, "朋友", "@Mia sing along");
		String mia = Session.getCurrentAccount().userName;
		Steps.login(Steps.newUser("Fan"));
		GiftList types = new GiftList(GiftList.GiftListType.GiftList);
		types.refresh();
		Steps.waitFor(() -> types.getStatus() == WeiBo.RequestStatus.Finished);
		Gift flower = types.mGiftList.stream().filter(g -> "鲜花".equals(g.name)).findFirst().get();
		WeiBo song = new WeiBo();
		song.tid = tid;
		song.showWeibo();
		Steps.waitFor(() -> song.getStatus() == WeiBo.RequestStatus.Finished);
		flower.fcid = song.fcid;
		flower.touser = flower.new SimpleUser();
		flower.touser.uid = mBoUid;
		flower.buyGift();
		Steps.waitFor(() -> flower.getStatus() == WeiBo.RequestStatus.Finished);
		Steps.login(mia);

		PlayerActivity player = openFromAtMe("@Mia sing along");
		View fans = player.findViewById(R.id.player_fans_list_layout);
		assertTrue(Steps.waitFor(() -> Steps.shown(fans).contains("Fan")));

		player.findViewById(R.id.head_title_linearLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(Steps.waitFor(() -> player.getString(R.string.favorites_succeed).equals(ShadowToast.getTextOfLatestToast())));
		player.findViewById(R.id.head_title_linearLayout).performClick();
		assertEquals("取消收藏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1].toString());

		player.findViewById(R.id.btn_like).performClick();
		Intent gifts = shadowOf(player).getNextStartedActivity();
		assertEquals(PlayGiftActivity.class.getName(), gifts.getComponent().getClassName());
	}

	/** "I want to sing" fetches the song's accompaniment; the button then offers to sing. */
	@Test
	public void iWantToSingDownloadsTheAccompaniment() throws Exception {
		WeiBo song = new WeiBo();
		song.tid = LocalServers.api.postSong(mBoUid, "童年", "@Mia your turn");
		song.showWeibo();
		Steps.waitFor(() -> song.getStatus() == WeiBo.RequestStatus.Finished);
		// The phone has no copy of this accompaniment (an earlier test in this JVM may have fetched
		// it): deleted as the downloaded-songs list does.
		for (Song copy : Channel.getDownloadSongs(song.bzid)) {
			copy.removeDownload();
			Channel.getDownloadSongs().remove(copy);
		}
		PlayerActivity player = openFromAtMe("@Mia your turn");
		Button sing = (Button) player.findViewById(R.id.btn_i_want_singing);
		assertEquals(player.getString(R.string.playmusic_wantsing), sing.getText().toString());
		Steps.waitFor(() -> player.weibo.getSong().getStatus() != Song.RequestStatus.Requesting); // the page has loaded
		sing.performClick();
		assertTrue(Steps.waitFor(() -> player.getString(R.string.playmusic_sing).equals(sing.getText().toString())));
		assertTrue(new File(CommonUtil.getSongsDir(), player.weibo.bzid).length() > 0);
	}
}
