/*
 * Polls the server for the signed-in account's notification counts and reschedules itself. Each
 * start calls run, which stops the service at once when there is no account or it is anonymous.
 * Otherwise it registers mListener, asks the account to update its counts, and sets a wake-up
 * alarm that starts this service again. mListener reads the counts kept in the shared Session,
 * broadcasts when any of them is positive, may post a status-bar notification, and then stops the
 * service. How often it polls depends on MainTabHostActivity.isRunning.
 */
package com.garretra.kshare.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.Time;

import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.utils.NotificationUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.utils.ULog;

public class UpdateNotifyService extends Service {

	private static final String TAG = "UpdateMessageService";

	/**
	 * Delays between polls in milliseconds: 3,600,000 (one hour) and 300,000 (five minutes).
	 */
	public static final long LONG_WAIT_TIME = 60 * 60 * 1000;
	public static final long SHORT_WAIT_TIME = 5 * 60 * 1000;
	/**
	 * A fixed request code, so every scheduling call refers to the same pending intent.
	 */
	public static final int GET_SERVICE_PENDINGINTENT_ID = 20121217;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onDestroy() {
		ULog.d(TAG, "--------UpdateMessageService close---------------");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		ULog.d(TAG, "++++++++++++++UpdateMessageService Start++++++++++++++++");
		run();
	}

	public void run() {

		try {

			long startTime = System.currentTimeMillis();

			Account account = Session.getCurrentAccount();

			// Returning here skips the alarm below, so polling ends until something starts the
			// service again.
			if (account == null || account.isAnonymous()) {
				stopService();
				return;
			}
			account.setListener(mListener);
			account.updateNotifyNum();

			long endTime = System.currentTimeMillis();
			ULog.d(TAG, "---service time=" + (endTime - startTime));

		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent updateIntent = new Intent();
		updateIntent.setClass(this, UpdateNotifyService.class);
		// FLAG_CANCEL_CURRENT with the fixed code cancels the earlier pending intent, so an older
		// alarm holding it does not fire and repeated starts leave a single pending run.
		PendingIntent pending = PendingIntent.getService(this,
				GET_SERVICE_PENDINGINTENT_ID, updateIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// Poll less often while the main screen is not running
		String updateTime = LONG_WAIT_TIME + "";
		if (!MainTabHostActivity.isRunning) {
			updateTime = LONG_WAIT_TIME + "";
		} else {
			updateTime = SHORT_WAIT_TIME + "";
		}
		// The target time is passed through Time before use; for example, while the main screen
		// runs, the alarm is set 300,000 ms after now.
		Time time = new Time();
		long now = System.currentTimeMillis();
		time.set(now + Long.parseLong(updateTime));
		long updateTimes = time.toMillis(true);
		ULog.d(TAG, "now is " + now);
		ULog.d(TAG, "request next update at " + updateTimes);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at that wall-clock time, and stopping the service later does
		// not cancel this alarm.
		alarm.set(AlarmManager.RTC_WAKEUP, updateTimes, pending);
		ULog.d(TAG, "add next alarm");
	}

	private void displayUpdateNotifcation() {
		// Notifies only when the main screen is not running and the message, at, reply or fans
		// count is positive; the text shows the sum of those four counts.
		if (!MainTabHostActivity.isRunning
				&& (Session.getSharedSession().getNotifyNum().notifyFans > 0
						|| Session.getSharedSession().getNotifyNum().notifyat > 0
						|| Session.getSharedSession().getNotifyNum().notifyReply > 0 || Session
						.getSharedSession().getNotifyNum().notifyMessage > 0)) {
					NotificationUtils.displayUpdateNotifcation(
							this,
							String.format("您在爱唱有%d新的动态，快点击查看吧。",
									Session.getSharedSession().getNotifyNum().notifyMessage
									+ Session.getSharedSession().getNotifyNum().notifyat + Session.getSharedSession()
											.getNotifyNum().notifyReply + Session.getSharedSession().getNotifyNum().notifyFans));
		}
	}

	private void stopService() {
		ULog.d(TAG, "---------stopService-------------");
		// Called from mListener once a request ends, so the started service does not stay alive
		// between alarms.
		this.stopSelf();
	}

	public RequestObj.RequestListener mListener = new RequestObj.RequestListener() {

		@Override
		public void onRequestStarted(RequestObj rObj) {

		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			ULog.d(TAG, "onRequestFinished="
					+ rObj.getRequest().getResponseString());

			switch (rObj.getAPIKey()) {

			case APIKey_AccountUpdateNotify:
				Account account = (Account) rObj;
				// The counts are examined only when errno equals -1000; any other value is just
				// logged.
				if (account.getErrno() == -1000) {
					ULog.d(TAG, "account.notifyFans="
							+ Session.getSharedSession().getNotifyNum().notifyFans
							+ "account.notifyat="
							+ Session.getSharedSession().getNotifyNum().notifyat
							+ "account.notifyReply="
							+ Session.getSharedSession().getNotifyNum().notifyReply
							+ "account.notifyFanchang="
							+ Session.getSharedSession().getNotifyNum().notifyFanchang
							+ "account.notifyInterval="
							+ Session.getSharedSession().getNotifyNum().notifyInterval
							+ "account.notifySnsSina="
							+ Session.getSharedSession().getNotifyNum().notifySnsSina
							+ "account.notifySnsQQWeiBo="
							+ Session.getSharedSession().getNotifyNum().notifySnsQQWeiBo
							+ "account.notifyRecevingGift="
							+ Session.getSharedSession().getNotifyNum().notifyRecevingGift);

					// This check covers fans, at, reply, fanchang, both SNS counts and gifts, a
					// wider set than the notification check uses.
					if (Session.getSharedSession().getNotifyNum().notifyFans > 0
							|| Session.getSharedSession().getNotifyNum().notifyat > 0
							|| Session.getSharedSession().getNotifyNum().notifyReply > 0
							|| Session.getSharedSession().getNotifyNum().notifyFanchang > 0
							|| Session.getSharedSession().getNotifyNum().notifySnsSina > 0
							|| Session.getSharedSession().getNotifyNum().notifySnsQQWeiBo > 0
							|| Session.getSharedSession().getNotifyNum().notifyRecevingGift > 0) {
						sendBroadcast(new Intent("update_notify_broadcast"));
					}
				} else {
					ULog.d(TAG, "account.getErrno()=" + account.getErrno());
				}
				break;

			default:
				break;
			}

			// Runs for every finished request, whatever its API key or errno.
			displayUpdateNotifcation();

			stopService();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			ULog.d(TAG,
					"onRequestFailed="
							+ rObj.getRequest().getResponseString());

			// A failed or cancelled request stops the service without a notification, while the
			// alarm set in run still stands.
			stopService();
		}

		@Override
		public void onRequesting(RequestObj rObj) {

		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			stopService();
		}
	};

}
