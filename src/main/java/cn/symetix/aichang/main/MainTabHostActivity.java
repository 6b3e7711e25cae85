/*
 * Hosts the app's main screen as five fragment tabs in a FragmentTabHost and keeps their badges in
 * step with notification counts held in the shared Session. onCreate builds the tabs and binds to
 * the MessageCenter service. One second later it runs initDate, which starts services, restores
 * the saved unread-message count and registers UpdateUIReceiver. That receiver turns three
 * broadcast actions into badge changes on the tab widget and updateNotify calls on tab fragments.
 * onDestroy saves the unread count, removes the receiver, stops and unbinds the service and calls
 * CommonUtil.killProcess; the back key needs two presses within three seconds to reach doFinish.
 */
package cn.symetix.aichang.main;

import android.annotation.SuppressLint;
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.dynamic.TalkListFragment;
import cn.symetix.aichang.messagecenter.MessageCenter;
import cn.symetix.aichang.sdk.ACContext;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.sdk.TabItemInfo;
import cn.symetix.aichang.songstudio.SongStudioFragment;
import cn.symetix.aichang.ui.BaseFragmentTab;
import cn.symetix.aichang.ui.FindFragment;
import cn.symetix.aichang.zone.MyZoneFragment;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.UpdateInfo;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

public class MainTabHostActivity extends FragmentActivity {
	@SuppressWarnings("unused")
	public static final String TAG = MainTabHostActivity.class.getSimpleName();
	/**
	 * Set to true in onCreate and written to preferences under APLICATION_RUNNING;
	 * UpdateUIReceiver drops every broadcast while it is false. MainTabHostActivityForActivity has
	 * its own copy but writes the same preference key.
	 */
	public static boolean isRunning = false;
	public static String APLICATION_RUNNING = "aplication_running";

	/**
	 * Non-null only between registerUpdateUIReceiver and unregisterUpdateUIReceiver; both methods
	 * test it, which keeps at most one registration alive.
	 */
	private UpdateUIReceiver mUpdateUIReceiver;
	private FragmentTabHost mTabHost = null;
	
	/**
	 * Set only by onServiceConnected; if onDestroy runs before the bind connects it is still null
	 * and killService is skipped.
	 */
	private MessageCenter.MessageCenterBinder mMessageCenterBinder;
	/**
	 * These tags name the tabs and are also the fragment tags looked up by updateFragmentNotify
	 * and onActivityResult. Badges are addressed by tab index instead, so index 3 is the tab under
	 * TAB_FIND_TAG and index 4 the one under TAB_ZONE_TAG.
	 */
	final private String TAB_MAIN_TAG = "main"; // 主页
	final private String TAB_MESSAGE_TAG = "message";
	final private String TAB_SINGING_TAG = "singing"; // 歌房
	final private String TAB_ZONE_TAG = "my_zone";
	final private String TAB_FIND_TAG = "find";

	public static void launch(Context context) {
		Intent intent = new Intent(context, MainTabHostActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab_host);
		isRunning = true;
		PreferencesUtils.savePrefBoolean(this, APLICATION_RUNNING, isRunning);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; it ties the tabs to the support fragment manager and
		// to the tabcontent container that shows the selected tab's fragment.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		// 给每个tab按钮设置图标、文字和内容
		TabItemInfo item = ACContext.getMainItem();
		View tabIndicator = null;
		// ACContext may supply the first tab; when it returns null or an item without a fragment
		// class, a default tab showing MyZoneFragment under the main label is used.
		if (item == null || item.mAddFragment == null) {
			item = new TabItemInfo(getString(R.string.ac_tab_main), R.drawable.tab_main_img, null, MyZoneFragment.class);
		}
		tabIndicator = getIndicatorView(item.mName, item.mResId);
		// The addTab order fixes the indexes that updateTabNotify relies on: 0 main, 1 message, 2
		// singing, 3 find, 4 my_zone.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN_TAG).setIndicator(tabIndicator), item.mAddFragment, null);
		
		tabIndicator = getIndicatorView(getString(R.string.ac_tab_live), R.drawable.tab_live_img);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MESSAGE_TAG).setIndicator(tabIndicator), MainFragment.class, null);

		tabIndicator = getIndicatorView(getString(R.string.ac_tab_sing), R.drawable.tab_singing_img);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_SINGING_TAG).setIndicator(tabIndicator), SongStudioFragment.class, null);
		
		tabIndicator = getIndicatorView(getString(R.string.ac_tab_message), R.drawable.tab_message_img);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_FIND_TAG).setIndicator(tabIndicator), TalkListFragment.class, null);

		tabIndicator = getIndicatorView(getString(R.string.ac_tab_more), R.drawable.tab_more_img);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ZONE_TAG).setIndicator(tabIndicator), FindFragment.class, null);

		// BIND_AUTO_CREATE creates MessageCenter if it is not running; the binder returned here is
		// what onDestroy uses to kill the service.
		bindService(new Intent(MainTabHostActivity.this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);

		// The Handler is created on the main thread, so initDate runs there one second after
		// onCreate; until then no receiver is registered and no badge is set.
		new Handler().postDelayed(new Runnable() {// 延迟执行
					public void run() {
						initDate();
					}
				}, 1000);
	}

	/**
	 * Starts UpdateNotifyService only for non-anonymous accounts but always starts MessageCenter.
	 * It then checks for updates, registers the badge receiver, refreshes session and download
	 * data, and restores the unread count.
	 */
	protected void initDate() {
		if(!Session.getCurrentAccount().isAnonymous()) {
			startService(new Intent(MainTabHostActivity.this, UpdateNotifyService.class));
		}
		startService(new Intent(MainTabHostActivity.this, MessageCenter.class)); // 消息中心的服务
		UpdateInfo.checkUpdateInfo(MainTabHostActivity.this);

		registerUpdateUIReceiver(MainTabHostActivity.this);

		Session.getSharedSession().updateRobjAndProgress();
		
		Channel.updateDownloadSongs();
		
		// The count saved in onDestroy is added to the in-memory value. For example, 2 in memory
		// and 5 stored gives 7; nothing stored adds 0.
		Session.getSharedSession().getNotifyNum().notifyMessage += PreferencesUtils.loadPrefInt(MainTabHostActivity.this, "message_notify_count", 0);
		// Only the badge at index 3 is refreshed here, and only when notifyMessage is positive.
		// Example: notifyat 1, notifyReply 0 and notifyMessage 2 give a count of 3, so the badge
		// shows.
		if (Session.getSharedSession().getNotifyNum().notifyMessage > 0) {
			updateTabNotify(3, Session.getSharedSession().getNotifyNum().notifyat + Session.getSharedSession().getNotifyNum().notifyReply + Session.getSharedSession().getNotifyNum().notifyMessage);
		}
	}

	@SuppressLint("InflateParams")
	private View getIndicatorView(String name, int drawable) {
		// Inflated with a null parent because the tab widget attaches the view itself when the tab
		// is added.
		View v = getLayoutInflater().inflate(R.layout.main_tab_menu_item, null);
		TextView tabTv = (TextView) v.findViewById(R.id.tabText);
		Drawable top = getResources().getDrawable(drawable);
		// setCompoundDrawables draws with the drawable's current bounds, so they are set to its
		// minimum size first; without this the icon would have no size.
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
		super.onDestroy();
		// Teardown order: persist notifyMessage, let the application clean up, drop the receiver,
		// kill MessageCenter through its binder when connected, unbind, then call
		// CommonUtil.killProcess.
		saveDate();
		try {
			KShareApplication.getInstance().onDestroy();
		} catch (ACException e) {
			e.printStackTrace();
		}
		// Does nothing if the delayed initDate never registered the receiver, because
		// mUpdateUIReceiver is still null.
		unregisterUpdateUIReceiver(MainTabHostActivity.this);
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
		PreferencesUtils.savePrefInt(MainTabHostActivity.this, "message_notify_count", Session.getSharedSession().getNotifyNum().notifyMessage);
	}

	/**
	 * 注册通知更新广播接收器
	 */
	public void registerUpdateUIReceiver(Context mContext) {
		// Removing any existing receiver first means repeated calls leave a single registration,
		// the one unregisterUpdateUIReceiver later removes.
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
		if (mUpdateUIReceiver != null) {
			mContext.unregisterReceiver(mUpdateUIReceiver);
			mUpdateUIReceiver = null;
		}
	}

	/**
	 * 更新tabHost子项菜单的通知 但是目前只适合只有FragmentTab子项菜单
	 */
	public void updateFragmentNotify(String frgTag) {
		// Takes the fragment now shown in tabcontent, asks its fragment manager for the one tagged
		// frgTag, and casts that to BaseFragmentTab.
		BaseFragmentTab talkTab = (BaseFragmentTab) getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getFragmentManager().findFragmentByTag(frgTag);
		// FragmentTabHost creates a tab's fragment only when the tab is first selected, so tabs
		// never opened give null and are skipped.
		if (talkTab != null)
			talkTab.updateNotify();
	}

	/**
	 * 更新tabhost子项菜单的通知：显示或隐藏子视图中的通知标记
	 */
	protected void updateTabNotify(int position, int notifyCount) {
		// getChildAt returns null for an index past the last tab, and then nothing changes.
		View child = mTabHost.getTabWidget().getChildAt(position);
		if (child != null) {
			// Only the sign of the count matters: any positive value shows the badge view, while 0
			// or less hides it with GONE.
			if (notifyCount > 0) {
				child.findViewById(R.id.menu_item_notify_count).setVisibility(View.VISIBLE);
			} else {
				child.findViewById(R.id.menu_item_notify_count).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Time of the last back press that showed the exit tip; starting at 0 makes the first press
	 * always show it.
	 */
	private long firstClickBackTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only non-UP back events are examined; UP events and all other keys go straight to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP)
				;
			else {
				// Example: a press at 10000 ms shows the tip and stores 10000; a press at 12000 ms
				// gives cc 2000, which is not over 3000, so doFinish runs and the event also goes
				// to super. At 14000 ms cc would be 4000 and the tip would show again.
				long cc = System.currentTimeMillis() - firstClickBackTime;
				if (cc > 3000) {
					Toaster.showLong(MainTabHostActivity.this, R.string.exit_tip_text);
					firstClickBackTime = System.currentTimeMillis(); // 重新赋值
					// Returning without calling super keeps the activity from handling this back
					// press.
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
		// Each step has its own try, so an ACException while saving playlist_mode does not stop
		// the player from being stopped, and finish is still reached.
		try {
			PreferencesUtils.savePrefInt(MainTabHostActivity.this, "playlist_mode", KShareApplication.getInstance().playlist_mode);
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
			if (isRunning) { // 程序正在运行
				ULog.d(TAG, "intent.getAction()=" + intent.getAction());
				// update_notify_broadcast refreshes the badges at indexes 3 and 4 and three tab
				// fragments; update_notifymessage_broadcast refreshes only badge 3 and the message
				// fragment; update_download_notify_broadcast sets badge 2 from downingSongCount
				// and refreshes the singing fragment. Any other action changes nothing.
				if (!TextUtils.isEmpty(action) && action.equals("update_notify_broadcast")) {
					updateTabNotify(3, Session.getSharedSession().getNotifyNum().notifyat + Session.getSharedSession().getNotifyNum().notifyReply + Session.getSharedSession().getNotifyNum().notifyMessage); // 消息菜单
					// The badge at index 4 sums notifyFans and notifyRecevingGift; for example, 0
					// fans and 1 gift show it.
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

		public void onServiceConnected(ComponentName className, IBinder service) {
			// Keeps the binder so that onDestroy can call killService on it.
			mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
		}
		
		public void onServiceDisconnected(ComponentName componentName) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The result is forwarded only when a fragment is registered under TAB_MAIN_TAG, the tab
		// MyZoneFragment is added under, and only when that fragment is a MyZoneFragment.
		Object zoneFragment = getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getFragmentManager().findFragmentByTag(TAB_MAIN_TAG);
		if (zoneFragment instanceof MyZoneFragment) {
			((MyZoneFragment) zoneFragment).onActivityResult(requestCode, resultCode, intent);
		}
	}
	
}
