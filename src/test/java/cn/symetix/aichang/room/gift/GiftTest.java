package cn.symetix.aichang.room.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.Steps;
import cn.symetix.aichang.pay.ChargeCrashActivity;
import cn.symetix.aichang.player.PlayerActivity;
import cn.symetix.aichang.room.DialogZoneTest;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.Rooms;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.songstudio.SongStudioFragmentTest;

import com.garretra.kshare.Session;
import cn.symetix.aichang.zone.ZoneActivity;

import com.alipay.sdk.app.PayTask;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.WeiBo;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Gifts in a room: the panel, buying through the server, the room's announcement, the records. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	@Before
	public void servers() throws Exception {
		LocalServers.start();
	}

	@After
	public void leave() {
		Rooms.leaveRooms();
	}

	/** Opens the gift panel for the peer from his line in the room (his profile card's gift button). */
	static View giftPanelFor(LiveRoomActivity live, Rooms.Peer peer, String rid, String says) throws Exception {
		DialogZoneTest.card(live, peer, rid, says).findViewById(R.id.zone_send_gift_btn).performClick();
		return Rooms.await(() -> live.findViewById(R.id.giftGrid) != null
				&& ((GridView) live.findViewById(R.id.giftGrid)).getAdapter() != null
				&& ((GridView) live.findViewById(R.id.giftGrid)).getAdapter().getCount() > 0 ? live.findViewById(R.id.giftGrid) : null);
	}

	/** Taps the gift in the panel's grid; returns the grid position. */
	static int tap(View panel, String giftName) {
		GridView grid = (GridView) panel;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (giftName.equals(((Gift) grid.getAdapter().getItem(i)).name)) {
				grid.performItemClick(null, i, i);
				return i;
			}
		}
		throw new AssertionError("no gift " + giftName);
	}

	/** Taps the gift and confirms; returns the question asked. */
	static String choose(View panel, String giftName) {
		tap(panel, giftName);
		AlertDialog confirm = Rooms.await(() -> Rooms.dialog("Send a gift"));
		String question = String.valueOf(org.robolectric.Shadows.shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return question;
	}

	/** The signed-in user buys coins (yuan x 100): an order from the app, paid at the provider. */
	static void buyCoins(int yuan) {
		PayOderInfo order = new PayOderInfo(Session.getCurrentAccount().uid);
		order.price = "" + yuan;
		order.getOrderInfo();
		assertTrue(Rooms.waitFor(() -> !order.orderId.isEmpty()));
		LocalServers.api.payOrder(order.orderId);
	}

	@Test
	public void aGiftFromTheProfileCardIsPaidAnnouncedAndCountedForItsReceiver() throws Exception {
		Rooms.signIn("Gift host");
		Room room = Rooms.createRoom("Flower shop");
		try (Rooms.Peer hugo = new Rooms.Peer("Hugo"); Rooms.Peer ivy = new Rooms.Peer("Ivy")) {
			hugo.join(room.rid);
			ivy.join(room.rid);
			Rooms.signIn("Jack");
			buyCoins(1);
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);

			View panel = giftPanelFor(live, hugo, room.rid, "sing for me");
			assertTrue(Rooms.shows(live, "给Hugo"));
			assertEquals("确认要送给Hugo礼物荧光棒吗？", choose(panel, "荧光棒"));
			assertTrue(Rooms.waitFor(() -> "赠送成功".equals(Rooms.toast())));
			assertEquals(90, Session.getCurrentAccount().mBalance);

			JSONObject seen = ivy.expect("gift", "broadcast");
			assertEquals("Jack", seen.getJSONObject("from").getString("name"));
			assertEquals("Hugo", seen.getJSONObject("to").getString("name"));
			assertEquals(hugo.uid, hugo.expect("gift", "broadcast").getString("touid"));
			assertTrue(Rooms.waitFor(() -> Rooms.line(live, "送给 Hugo") != null));

			Account receiver = new Account();
			receiver.uid = hugo.uid;
			ZoneActivity.launch(live, receiver);
			ZoneActivity zone = Rooms.next(live, ZoneActivity.class);
			Rooms.<View>await(() -> zone.findViewById(R.id.zone_gift_btn)).performClick();
			GiftActivity gifts = Rooms.next(zone, GiftActivity.class);
			gifts.findViewById(R.id.head_weibo_btn_middle).performClick();
			assertTrue(Rooms.waitFor(() -> Rooms.shows(gifts, "1.Jack") && Rooms.shows(gifts, "消费了10个爱币")));
		}
	}

	/** The song posted as tid, opened from the main screen, with its gift button tapped. */
	private static PlayerActivity likeTapped(String tid) {
		WeiBo song = new WeiBo();
		song.tid = tid;
		song.showWeibo();
		assertTrue(Rooms.waitFor(() -> !song.fcid.isEmpty()));
		FragmentActivity main = Rooms.home("message");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.fc_url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		PlayerActivity.launch(main, song);
		PlayerActivity player = Rooms.next(main, PlayerActivity.class);
		player.findViewById(R.id.btn_like).performClick();
		return player;
	}

	@Test
	public void aFreeFlowerForARecordedSongNamesSingerAndGiftAndGoesOnlyOnce() throws Exception {
		String mona = Rooms.newUser("Mona");
		String tid = LocalServers.api.postSong(mona, "甜蜜蜜", "my take");
		Rooms.signIn("Nat");
		PlayerActivity player = likeTapped(tid);
		PlayGiftActivity gifts = Rooms.next(player, PlayGiftActivity.class);

		assertEquals("确认要送给Mona礼物鲜花吗？", choose(giftGrid(gifts), "鲜花"));
		assertTrue(Rooms.waitFor(() -> "赠送成功".equals(Rooms.toast()) && gifts.isFinishing()));

		player.findViewById(R.id.btn_like).performClick();
		PlayGiftActivity again = Rooms.next(player, PlayGiftActivity.class);
		tap(giftGrid(again), "鲜花");
		assertEquals("免费礼物只能送一次哦", Rooms.toast());
		assertTrue(Rooms.dialog("Send a gift") == null);
	}

	static GridView giftGrid(PlayGiftActivity gifts) {
		return Rooms.await(() -> {
			GridView g = (GridView) gifts.findViewById(R.id.giftGrid);
			return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0 ? g : null;
		});
	}

	@Test
	public void theRoomsGiftButtonGivesToTheSingerOnTheMic() throws Exception {
		Rooms.signIn("Stage host");
		Room room = Rooms.createRoom("Stage");
		try (Rooms.Peer lou = new Rooms.Peer("Lou")) {
			Rooms.signIn("Moe");
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);
			live.findViewById(R.id.room_gift_btn).performClick();
			GridView empty = panel(live);
			tap(empty, "鲜花");
			assertEquals("麦上没有人，无法赠送礼物", Rooms.toast());
			View backdrop = empty;
			while (((View) backdrop.getParent()).getId() != android.R.id.content) {
				backdrop = (View) backdrop.getParent();
			}
			backdrop.performClick();

			lou.join(room.rid);
			lou.send("reqmic", "bzid", "1", "name", "朋友", "singer", "周华健", "bztime", "200", "media", "audio");
			lou.expect("openmic", null);
			lou.send("media", "media", "audio");
			lou.expect("media", "ack");
			assertTrue(Rooms.waitFor(() -> live.mMicUser != null && lou.uid.equals(live.mMicUser.mUid)));

			live.findViewById(R.id.room_gift_btn).performClick();
			assertEquals("确认要送给Lou礼物鲜花吗？", choose(panel(live), "鲜花"));
			assertTrue(Rooms.waitFor(() -> "赠送成功".equals(Rooms.toast())));
			assertEquals(lou.uid, lou.expect("gift", "broadcast").getString("touid"));
		}
	}

	/** The grid of gifts of the room's gift panel, once it has gifts. */
	static GridView panel(LiveRoomActivity live) {
		return Rooms.await(() -> {
			for (GridView g : SongStudioFragmentTest.all(live.getWindow().getDecorView(), GridView.class)) {
				if (g.getId() == R.id.page_grid && g.getAdapter() != null && g.getAdapter().getCount() > 0) {
					return g;
				}
			}
			return null;
		});
	}


	@Test
	public void aGiftDearerThanTheCoinsLeftIsRefusedWithTheServersMessage() throws Exception {
		Rooms.signIn("Poor host");
		Room room = Rooms.createRoom("Poor house");
		try (Rooms.Peer kim = new Rooms.Peer("Kim")) {
			kim.join(room.rid);
			Rooms.signIn("Leo");
			LiveRoomActivity live = Rooms.enter(Rooms.home("message"), room);

			View panel = giftPanelFor(live, kim, room.rid, "hello");
			choose(panel, "荧光棒");
			assertTrue(Rooms.waitFor(() -> "爱币余额不足".equals(Rooms.toast())));
			Rooms.settle(300);
			assertTrue(kim.received("gift") == null);
			assertEquals(0, Session.getCurrentAccount().mBalance);
		}
	}

	@Test
	public void coinsChargedFromASongsGiftScreenShowAsItsBalanceOnComingBack() throws Exception {
		String tid = LocalServers.api.postSong(Rooms.newUser("Ola"), "月亮代表我的心", "my take");
		Rooms.signIn("Pia");
		buyCoins(1);
		PlayerActivity player = likeTapped(tid);
		ActivityController<PlayGiftActivity> screen = Robolectric.buildActivity(PlayGiftActivity.class,
				Rooms.started(player, PlayGiftActivity.class)).setup();
		TextView balance = (TextView) screen.get().findViewById(R.id.gift_user_gold_num);
		assertTrue(Rooms.waitFor(() -> "100".equals(balance.getText().toString())));

		screen.get().findViewById(R.id.gift_charge).performClick();
		ShadowActivity.IntentForResult toCharge = shadowOf(screen.get()).getNextStartedActivityForResult();
		screen.pause();
		ChargeCrashActivity charge = Robolectric.buildActivity(ChargeCrashActivity.class, toCharge.intent).setup().get();
		// the provider takes the payment for an order of 1 yuan and answers the app that it is paid
		PayOderInfo order = new PayOderInfo(Session.getCurrentAccount().uid);
		order.price = "1";
		order.getOrderInfo();
		assertTrue(Rooms.waitFor(() -> !order.orderId.isEmpty()));
		LocalServers.api.payOrder(order.orderId);
		PayTask.setResultForTest("resultStatus={9000};memo={};result={out_trade_no=\"" + order.orderId + "\"&subject=\"100爱唱币\"}");
		try {
			charge.findViewById(R.id.charge_btn_100).performClick();
			ListView prices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.public_items_listview);
			assertTrue(Rooms.waitFor(() -> prices.getAdapter().getCount() > prices.getHeaderViewsCount()));
			prices.performItemClick(null, prices.getHeaderViewsCount(), 0);
			TextView charged = (TextView) charge.findViewById(R.id.user_balance);
			assertTrue(Rooms.waitFor(() -> "200".equals(charged.getText().toString())));
		} finally {
			PayTask.setResultForTest(null);
		}
		charge.findViewById(R.id.head_back).performClick();
		shadowOf(screen.get()).receiveResult(toCharge.intent, shadowOf(charge).getResultCode(), shadowOf(charge).getResultIntent());
		screen.resume();
		assertEquals("200", balance.getText().toString());
	}

	/** A user's gift pages, re-created as on a rotation, still show that user's givers and gifts. */
	@Test
	public void aUsersGiftPagesReCreatedAsOnARotationStillShowHisGiversAndGifts() throws Exception {
		String vera = Rooms.newUser("Vera");
		String tid = LocalServers.api.postSong(vera, "甜蜜蜜", "my take");
		Rooms.signIn("Will");
		PlayerActivity player = likeTapped(tid);
		choose(giftGrid(Rooms.next(player, PlayGiftActivity.class)), "鲜花");
		assertTrue(Rooms.waitFor(() -> "赠送成功".equals(Rooms.toast())));

		Account singer = new Account();
		singer.uid = vera;
		GiftActivity.launch(player, singer);
		ActivityController<GiftActivity> screen = Robolectric.buildActivity(GiftActivity.class,
				Rooms.started(player, GiftActivity.class)).setup();
		screen.get().findViewById(R.id.head_weibo_btn_middle).performClick();
		screen.recreate();
		Map<Class<?>, String> pages = Map.of(RecentConsumerFragment.class, "1.Will", ConsumerListFragment.class, "1.Will",
				GiftFragment.class, "1件");
		for (Map.Entry<Class<?>, String> page : pages.entrySet()) {
			assertTrue(page.getKey().getSimpleName(), Rooms.waitFor(() -> screen.get().getSupportFragmentManager().getFragments()
					.stream().anyMatch(f -> page.getKey().isInstance(f) && f.getView() != null && Steps.shown(f.getView()).contains(page.getValue()))));
		}
	}
}
