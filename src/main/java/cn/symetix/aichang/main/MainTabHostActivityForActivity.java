/*
 * Shows the same main screen as MainTabHostActivity, but as an ActivityGroup whose five tabs each
 * host a child activity started from an Intent. The flow is the same: onCreate builds the tabs and
 * binds MessageCenter, initDate runs a second later, UpdateUIReceiver maps three broadcast actions
 * to tab badges, and onDestroy saves the unread count and ends the process. Here the per-tab
 * fragment refresh has an empty body, and activity results are not passed on.
 */
package cn.symetix.aichang.main;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.dynamic.TalkListFragmentActivity;
import cn.symetix.aichang.messagecenter.MessageCenter;
import cn.symetix.aichang.sdk.ACContext;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.sdk.TabItemInfo;
import cn.symetix.aichang.songstudio.SongStudioFragmentActivity;
import cn.symetix.aichang.ui.FindFragmentActivity;
import cn.symetix.aichang.zone.MyZoneFragmentActivity;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

/**
 * this Activity use Sub Activity instead of Fragment <br>
 * just like ActivityGroup <br>
 */
public class MainTabHostActivityForActivity extends ActivityGroup {
	@SuppressWarnings("unused")
	public static final String TAG = MainTabHostActivityForActivity.class.getSimpleName();
	/**
	 * Separate from MainTabHostActivity.isRunning, yet saved under the same preference key;
	 * UpdateUIReceiver acts only while it is true.
	 */
	public static boolean isRunning = false;
	public static String APLICATION_RUNNING = "aplication_running";

	/**
	 * Held only while registered; registerUpdateUIReceiver and unregisterUpdateUIReceiver test it
	 * so that a single registration exists at a time.
	 */
	private UpdateUIReceiver mUpdateUIReceiver;
	private TabHost mTabHost = null;
	
	/**
	 * Null until onServiceConnected runs; onDestroy skips killService while it is null.
	 */
	private MessageCenter.MessageCenterBinder mMessageCenterBinder;
	/**
	 * Tab tags in addTab order. Badges use indexes, so 2 is TAB_SINGING_TAG, 3 TAB_FIND_TAG and 4
	 * TAB_ZONE_TAG.
	 */
	final private String TAB_MAIN_TAG = "main"; // 主页
	final private String TAB_MESSAGE_TAG = "message";
	final private String TAB_SINGING_TAG = "singing"; // 歌房
	final private String TAB_ZONE_TAG = "my_zone";
	final private String TAB_FIND_TAG = "find";

	public static void launch(Context context) {
		Intent intent = new Intent(context, MainTabHostActivityForActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab_host_activity);
		isRunning = true;
		PreferencesUtils.savePrefBoolean(this, APLICATION_RUNNING, isRunning);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost whose tabs use Intent content needs the LocalActivityManager passed to setup
		// before any addTab; it starts and keeps each tab's child activity.
		mTabHost.setup(this.getLocalActivityManager());

		// 给每个tab按钮设置图标、文字和内容
		TabItemInfo item = ACContext.getMainItem();
		View tabIndicator = null;
		// The fallback is chosen here when ACContext gives no item or the item has no activity
		// class; the default tab runs MyZoneFragmentActivity.
		if (item == null || item.mAddActivity == null) {
			item = new TabItemInfo(getString(R.string.ac_tab_main), R.drawable.tab_main_img, MyZoneFragmentActivity.class, null);
		}
		tabIndicator = getIndicatorView(item.mName, item.mResId);
		// Each tab's content is an Intent for a child activity that the group's activity manager
		// starts when that tab is shown.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN_TAG)
				.setIndicator(tabIndicator)
				.setContent(new Intent(this, item.mAddActivity)));
		
		tabIndicator = getIndicatorView(getString(R.string.ac_tab_live), R.drawable.tab_live_img);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MESSAGE_TAG)
				.setIndicator(tabIndicator)
				.setContent(new Intent(this, MainFragmentActivity.class)));

		tabIndicator = getIndicatorView(getString(R.string.ac_tab_sing), R.drawable.tab_singing_img);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_SINGING_TAG)
				.setIndicator(tabIndicator)
				.setContent(new Intent(this, SongStudioFragmentActivity.class)));
		
		tabIndicator = getIndicatorView(getString(R.string.ac_tab_message), R.drawable.tab_message_img);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FIND_TAG)
				.setIndicator(tabIndicator)
				.setContent(new Intent(this, TalkListFragmentActivity.class)));

		tabIndicator = getIndicatorView(getString(R.string.ac_tab_more), R.drawable.tab_more_img);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ZONE_TAG)
				.setIndicator(tabIndicator)
				.setContent(new Intent(this, FindFragmentActivity.class)));

		// Binding with BIND_AUTO_CREATE hands the MessageCenter binder to mServiceConnection for
		// later use in onDestroy.
		bindService(new Intent(MainTabHostActivityForActivity.this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);

		// Delays initDate by one second, so neither the receiver nor the restored badge exists
		// during that interval.
		new Handler().postDelayed(new Runnable() {// 延迟执行
					public void run() {
						initDate();
					}
				}, 1000);
	}

	/**
	 * Starts UpdateNotifyService for non-anonymous accounts and MessageCenter in every case,
	 * registers the receiver, refreshes session and download data, then restores the unread count.
	 * It does not run the update-info check.
	 */
	protected void initDate() {
		if(!Session.getCurrentAccount().isAnonymous()) {
			startService(new Intent(MainTabHostActivityForActivity.this, UpdateNotifyService.class));
		}
		startService(new Intent(MainTabHostActivityForActivity.this, MessageCenter.class)); // 消息中心的服务

		registerUpdateUIReceiver(MainTabHostActivityForActivity.this);

		Session.getSharedSession().updateRobjAndProgress();
		
		Channel.updateDownloadSongs();
		
		// Adds the count stored by saveDate to the value in memory; the key's default of 0 leaves
		// it unchanged.
		Session.getSharedSession().getNotifyNum().notifyMessage += PreferencesUtils.loadPrefInt(MainTabHostActivityForActivity.this, "message_notify_count", 0);
		if (Session.getSharedSession().getNotifyNum().notifyMessage > 0) {
			updateTabNotify(3, Session.getSharedSession().getNotifyNum().notifyat + Session.getSharedSession().getNotifyNum().notifyReply + Session.getSharedSession().getNotifyNum().notifyMessage);
		}
	}

	@SuppressLint("InflateParams")
	private View getIndicatorView(String name, int drawable) {
		// The parent is null because addTab attaches the indicator to the tab widget.
		View v = getLayoutInflater().inflate(R.layout.main_tab_menu_item, null);
		TextView tabTv = (TextView) v.findViewById(R.id.tabText);
		Drawable top = getResources().getDrawable(drawable);
		// The bounds must be set by hand because setCompoundDrawables uses them as given; here
		// they are the drawable's minimum width and height.
		top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		tabTv.setCompoundDrawables(null, top, null, null);
		tabTv.setText(name);
		return v;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Saves notifyMessage, lets the application clean up, removes the receiver, kills and
		// unbinds MessageCenter, then calls CommonUtil.killProcess.
		super.onDestroy();
		saveDate();
		try {
			KShareApplication.getInstance().onDestroy();
		} catch (ACException e) {
			e.printStackTrace();
		}
		// A null mUpdateUIReceiver makes this a no-op, as when onDestroy comes before the delayed
		// initDate.
		unregisterUpdateUIReceiver(MainTabHostActivityForActivity.this);
		if (mMessageCenterBinder != null) {
			mMessageCenterBinder.killService();
		}
		
		unbindService(mServiceConnection);

		CommonUtil.killProcess(this);
		mTabHost = null;
	}

	/**
	 * 保存数据
	 */
	private void saveDate() {
		// 保存未读消息
		PreferencesUtils.savePrefInt(MainTabHostActivityForActivity.this, "message_notify_count", Session.getSharedSession().getNotifyNum().notifyMessage);
	}

	/**
	 * 注册通知更新广播接收器
	 */
	public void registerUpdateUIReceiver(Context mContext) {
		// Replacing rather than stacking receivers lets unregisterUpdateUIReceiver remove the only
		// one that exists.
		if (mUpdateUIReceiver != null) {
			unregisterUpdateUIReceiver(mContext);
		}
		mUpdateUIReceiver = new UpdateUIReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_notify_broadcast");
		filter.addAction("update_notifymessage_broadcast");
		filter.addAction("update_download_notify_broadcast");
		mContext.registerReceiver(mUpdateUIReceiver, filter);
	}

	/**
	 * 注销通知更新广播接收器
	 */
	public void unregisterUpdateUIReceiver(Context mContext) {
		// Clearing the field afterwards makes a second call do nothing.
		if (mUpdateUIReceiver != null) {
			mContext.unregisterReceiver(mUpdateUIReceiver);
			mUpdateUIReceiver = null;
		}
	}

	/**
	 * 子项为Activity时不更新子项通知
	 */
	public void updateFragmentNotify(String frgTag) {
	}

	/**
	 * 更新tabhost子项菜单的通知：显示或隐藏子视图中的通知标记
	 */
	protected void updateTabNotify(int position, int notifyCount) {
		// An index with no tab returns null from getChildAt and the call does nothing.
		View child = mTabHost.getTabWidget().getChildAt(position);
		if (child != null) {
			// The badge view only toggles between VISIBLE and GONE; a count of 5 looks the same as
			// 1.
			if (notifyCount > 0) {
				child.findViewById(R.id.menu_item_notify_count).setVisibility(View.VISIBLE);
			} else {
				child.findViewById(R.id.menu_item_notify_count).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Timestamp in milliseconds of the back press that last showed the exit tip; 0 at start.
	 */
	private long firstClickBackTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back UP events pass to super unchanged; only other back actions run the double-press
		// check.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP)
				;
			else {
				// Example: first press at 20000 ms gives cc 20000, shows the tip and stores 20000;
				// a press at 22500 ms gives 2500, so doFinish runs.
				long cc = System.currentTimeMillis() - firstClickBackTime;
				if (cc > 3000) {
					Toaster.showLong(MainTabHostActivityForActivity.this, R.string.exit_tip_text);
					firstClickBackTime = System.currentTimeMillis(); // 重新赋值
					// Skipping super here keeps this first back press from being handled.
					return false; // 不传递
				} else {
					doFinish();
				}
			}

		}
		return super.dispatchKeyEvent(event);
	}

	// 结束程序
	public void doFinish() {
		// The two try blocks are separate, so a failure reading playlist_mode still lets the
		// player stop, and finish always runs after them.
		try {
			PreferencesUtils.savePrefInt(MainTabHostActivityForActivity.this, "playlist_mode", KShareApplication.getInstance().playlist_mode);
		} catch (ACException e) {
			e.printStackTrace();
		}
		try {
			KShareApplication.getInstance().getPlayerEngineInterface().stop();
		} catch (ACException e) {
			e.printStackTrace();
		}
		finish();
	}

	private class UpdateUIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// No broadcast has any effect unless isRunning is true.
			if (isRunning) { // 程序正在运行
				ULog.d(TAG, "intent.getAction()=" + intent.getAction());
				// Same three actions as the fragment version, but updateFragmentNotify is empty
				// here, so only the tab badges change.
				if (!TextUtils.isEmpty(action) && action.equals("update_notify_broadcast")) {
					updateTabNotify(3, Session.getSharedSession().getNotifyNum().notifyat + Session.getSharedSession().getNotifyNum().notifyReply + Session.getSharedSession().getNotifyNum().notifyMessage); // 消息菜单
					// Example: notifyFans 2 and notifyRecevingGift 0 add to 2, which shows the
					// badge at index 4.
					updateTabNotify(4, Session.getSharedSession().getNotifyNum().notifyFans
							+ Session.getSharedSession().getNotifyNum().notifyRecevingGift); // 更多菜单
					updateFragmentNotify(TAB_MESSAGE_TAG);
					updateFragmentNotify(TAB_ZONE_TAG);
					updateFragmentNotify(TAB_FIND_TAG);
				} else if (!TextUtils.isEmpty(action) && action.equals("update_notifymessage_broadcast")) {
					updateTabNotify(3, Session.getSharedSession().getNotifyNum().notifyat + Session.getSharedSession().getNotifyNum().notifyReply + Session.getSharedSession().getNotifyNum().notifyMessage);
					updateFragmentNotify(TAB_MESSAGE_TAG);
				} else if (!TextUtils.isEmpty(action) && action.equals("update_download_notify_broadcast")) {
					updateTabNotify(2, KShareApplication.downingSongCount);
					updateFragmentNotify(TAB_SINGING_TAG);
				}
			}

		}
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		// The stored binder is what lets onDestroy call killService before unbinding.
		public void onServiceConnected(ComponentName className, IBinder service) {
			mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
		}
		
		public void onServiceDisconnected(ComponentName componentName) {

		}
	};

	/**
	 * The body is empty, so results that reach the group are not passed to any tab activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
	
}
