/*
 * Base activity that registers a receiver for the finish-activity broadcast in onCreate and
 * removes it in onDestroy, makes sure the application's shared data is initialised, and tracks in
 * isRunningInBg whether the activity is paused. When that broadcast arrives while
 * MainTabHostActivity.isRunning is set, a subclass finishes itself unless it is a
 * LiveRoomActivity. showNotify, showMessageNotify and processToken are empty hooks for subclasses.
 */
package cn.symetix.aichang.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.utils.ULog;

public abstract class BaseFragmentActivity extends FragmentActivity {
	public static final String UPDATE_NOTIFY_BROADCAST = "update_notify_broadcast";
	public static final String UPDATE_NOTIFYMESSAGE_BROADCAST = "update_notifymessage_broadcast";
	public static final String UPDATE_DOWNLOAD_NOTIFY_BROADCAST = "update_download_notify_broadcast";
	public static final String FINISH_ACTIVITY_BROADCAST = "finish_activity_broadcast";
	/** 广播接收的对象 */
	private UpdateUIReceiver mUpdateUIReceiver;
	public String TAG = "BaseFragmentActivity";
	/**
	 * Read by registerUpdateUIReceiver; a subclass that sets it to false before onCreate runs gets
	 * no receiver.
	 */
	public boolean isRegisterUpdateUIReceiver = true;
	public boolean isRunningInBg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TAG becomes the concrete subclass's simple name, so log lines name the real screen.
		TAG = this.getClass().getSimpleName();
		registerUpdateUIReceiver(this);
		
		try {
			// initData runs only while isInitData is false; an ACException is printed and creation
			// goes on.
			if (!KShareApplication.getInstance().isInitData)
				KShareApplication.getInstance().initData();
		} catch (ACException e) {
			e.printStackTrace();
		}
		MainTabHostActivity.isRunning = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.isRunningInBg = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.isRunningInBg = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ULog.i(TAG, "onDestroy");
		unregisterUpdateUIReceiver(this);
	}

	public void registerUpdateUIReceiver(Context context) {

		// Any earlier receiver is removed first, so calling this twice never leaves two
		// registrations.
		if (mUpdateUIReceiver != null)
			unregisterUpdateUIReceiver(context);

		if (isRegisterUpdateUIReceiver) {
			mUpdateUIReceiver = new UpdateUIReceiver();
			IntentFilter filter = new IntentFilter();
			// Only the finish action is added to the filter.
			filter.addAction(FINISH_ACTIVITY_BROADCAST);
			context.registerReceiver(mUpdateUIReceiver, filter);
		}
	}

	public void unregisterUpdateUIReceiver(Context context) {
		if (mUpdateUIReceiver != null) {
			context.unregisterReceiver(mUpdateUIReceiver);
			// Clearing the field makes a second unregister call a no-op.
			mUpdateUIReceiver = null;
		}
	}

	private class UpdateUIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (MainTabHostActivity.isRunning) {
				ULog.d(TAG, "intent.getAction()=" + intent.getAction());
				if (!TextUtils.isEmpty(action)
						&& action.equals(UPDATE_NOTIFY_BROADCAST)) {
					showNotify();
				} else if (!TextUtils.isEmpty(action)
						&& action.equals(UPDATE_NOTIFYMESSAGE_BROADCAST)) {
					showMessageNotify();
				} else if (!TextUtils.isEmpty(action)
						&& action.equals(FINISH_ACTIVITY_BROADCAST)) {
					// Live room screens stay open when a finish broadcast arrives.
					if(!(BaseFragmentActivity.this instanceof LiveRoomActivity)){
						BaseFragmentActivity.this.finish();
					}
				} else if (!TextUtils.isEmpty(action)
						&& action.equals(UPDATE_DOWNLOAD_NOTIFY_BROADCAST)) {

				}
			}
		}
	}

	public void processToken(RequestObj obj) {

	}

	public void showNotify() {

	}

	public void showMessageNotify() {

	}
}
