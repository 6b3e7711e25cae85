package cn.symetix.aichang.pay;

import static cn.symetix.aichang.login.UserSteps.backTo;
import static cn.symetix.aichang.login.UserSteps.logInNew;
import static cn.symetix.aichang.login.UserSteps.myZone;
import static cn.symetix.aichang.login.UserSteps.next;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static cn.symetix.aichang.login.UserSteps.waitForToast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.zone.ZoneSteps;

import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.requestobjs.RequestObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	static ChargeCrashActivity openCharge(ActivityController<MainTabHostActivity> app) {
		MainTabHostActivity main = backTo(app);
		myZone(app);
		ZoneSteps.loaded(main);
		main.findViewById(R.id.zone_my_gole_btn).performClick();
		return next(main, ChargeCrashActivity.class);
	}

	/** The rows of a list as the user reads them: each row's texts. */
	static String row(ListView list, int i) {
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
		String text = ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
		TextView second = (TextView) row.findViewById(android.R.id.text2);
		return second == null ? text : text + " | " + second.getText();
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static ListView records(Activity orders) {
		return (ListView) orders.findViewById(R.id.public_items_listview).findViewById(android.R.id.list);
	}

	@Test
	public void aUserOrdersCoinsWhichTheBillingStandInLeavesUnpaid() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		logInNew(app, "payer");
		ChargeCrashActivity charge = openCharge(app);
		assertEquals("payer", ((TextView) charge.findViewById(R.id.user_name)).getText().toString());
		assertEquals("0", ((TextView) charge.findViewById(R.id.user_balance)).getText().toString());
		ListView notices = (ListView) charge.findViewById(R.id.public_items_listview);
		waitFor("notice", () -> rows(notices) == 1);
		assertEquals("充值说明 | 1元可购买100爱唱币", row(notices, 0));

		charge.findViewById(R.id.charge_btn_100).performClick();
		Dialog prices = ShadowDialog.getLatestDialog();
		ListView priceList = (ListView) prices.findViewById(R.id.public_items_listview);
		waitFor("prices", () -> rows(priceList) == 3);
		assertEquals("1000爱唱币（10元）", row(priceList, 1));
		priceList.performItemClick(null, priceList.getHeaderViewsCount() + 1, 0);
		waitForToast("支付失败");
		assertEquals("0", ((TextView) charge.findViewById(R.id.user_balance)).getText().toString());

		charge.findViewById(R.id.head_right).performClick();
		UserAllOrdersActivity orders = next(charge, UserAllOrdersActivity.class);
		ListView list = records(orders);
		waitFor("order", () -> rows(list) == 1);
		assertEquals("1000爱唱币（10元） | " + orders.getString(R.string.pay_statu_no_pay), row(list, 0));
	}

	@Test
	public void aPaidOrderShowsPaidAndAGiftBoughtWithTheCoinsIsInTheSpending() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		logInNew(app, "spender");
		String friend = LocalServers.api.addUser("friend", "secret1", "friend");
		ChargeCrashActivity charge = openCharge(app);
		charge.findViewById(R.id.charge_btn_200).performClick();
		ListView priceList = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.public_items_listview);
		waitFor("prices", () -> rows(priceList) == 3);
		priceList.performItemClick(null, priceList.getHeaderViewsCount(), 0);
		waitForToast("支付失败");
		charge.findViewById(R.id.head_right).performClick();
		UserAllOrdersActivity orders = next(charge, UserAllOrdersActivity.class);
		ListView list = records(orders);
		waitFor("order", () -> rows(list) == 1);
		// the payment provider tells the server the order was paid after all
		LocalServers.api.payOrder(((PayOderInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).orderId);

		GiftList gifts = new GiftList(GiftList.GiftListType.GiftList);
		gifts.getNew();
		waitFor("gifts", () -> gifts.getStatus() != RequestObj.RequestStatus.Requesting);
		Gift flowerStick = gifts.getList().get(1);
		flowerStick.giftcount = "1";
		flowerStick.touser = flowerStick.new SimpleUser();
		flowerStick.touser.uid = friend;
		flowerStick.buyGift();
		waitFor("bought", () -> flowerStick.getStatus() != RequestObj.RequestStatus.Requesting);
		assertEquals(90, flowerStick.mBalance);

		orders.findViewById(R.id.btn_orders_list).performClick();
		ShadowLooper.idleMainLooper();
		ListView paid = records(orders);
		waitFor("paid order", () -> rows(paid) == 1 && row(paid, 0).endsWith(orders.getString(R.string.pay_statu_succuss)));
		orders.findViewById(R.id.btn_consume_list).performClick();
		ShadowLooper.idleMainLooper();
		ListView spent = records(orders);
		waitFor("spending", () -> rows(spent) == 1);
		assertEquals(flowerStick.name + " x1", row(spent, 0).split(" \\| ")[0]);
	}
}
