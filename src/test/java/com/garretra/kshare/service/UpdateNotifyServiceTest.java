package com.garretra.kshare.service;

import static cn.symetix.aichang.login.UserSteps.backTo;
import static cn.symetix.aichang.login.UserSteps.logIn;
import static cn.symetix.aichang.login.UserSteps.openLogin;
import static cn.symetix.aichang.login.UserSteps.startApp;
import static cn.symetix.aichang.login.UserSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.symetix.aichang.LocalServers;
import cn.symetix.aichang.R;
import cn.symetix.aichang.main.MainTabHostActivity;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UpdateNotifyServiceTest {

	static void waitDone(RequestObj r) {
		waitFor("request", () -> r.getStatus() != RequestObj.RequestStatus.Requesting);
		assertEquals(-1000, r.getErrno());
	}

	@Test
	public void thePollerFetchesNewFansAndPlansTheNextPoll() throws Exception {
		ActivityController<MainTabHostActivity> app = startApp();
		String host = LocalServers.api.addUser("host", "secret1", "host");
		LocalServers.api.addUser("newfan", "secret1", "newfan");
		// meanwhile someone logs in elsewhere and follows him
		Account fan = new Account();
		fan.userName = "newfan";
		fan.passwordMd5 = MD5.md5sum("newfan" + MD5.md5sum("secret1"));
		fan.login();
		waitDone(fan);
		UserRelationship follow = new UserRelationship();
		follow.follow(host);
		waitDone(follow);
		Session.getSharedSession().deleteAccount();

		logIn(openLogin(app), "host", "secret1");
		Application context = KShareApplication.getInstance().getApp();
		Intent started;
		do {
			started = shadowOf(context).getNextStartedService();
		} while (!UpdateNotifyService.class.getName().equals(started.getComponent().getClassName()));
		// the account's own refresh after the login has ended (the poll asks with the same account)
		waitFor("account refreshed", () -> Session.getCurrentAccount().getStatus() != RequestObj.RequestStatus.Requesting);
		long now = System.currentTimeMillis();
		ServiceController<UpdateNotifyService> poller = Robolectric.buildService(UpdateNotifyService.class, started).create().startCommand(0, 1);

		waitFor("poll answered", () -> shadowOf(poller.get()).isStoppedBySelf());
		assertEquals(1, Session.getSharedSession().getNotifyNum().notifyFans);
		assertTrue(shadowOf(context).getBroadcastIntents().stream().anyMatch(i -> "update_notify_broadcast".equals(i.getAction())));
		long next = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime;
		// in five minutes (to the second) while the main screen runs
		assertTrue(next > now + UpdateNotifyService.SHORT_WAIT_TIME - 1000 && next < now + UpdateNotifyService.SHORT_WAIT_TIME + 60000);

		MainTabHostActivity main = backTo(app);
		TextView fans = (TextView) main.findViewById(R.id.zone_fans_notify_count);
		waitFor("fans badge", () -> "1".equals(fans.getText().toString()));
	}
}
