package com.rennora.tool.core.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.rennora.tool.core.beans.UpdateInfo;
import com.rennora.tool.core.manager.util.ActionListener;
import com.rennora.tool.core.manager.util.ActionPublisher;
import com.rennora.tool.core.net.Api;
import com.rennora.tool.core.util.Stoppable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide singleton of the player: network state, the user's player preferences and the action
 * bus (nodeManager) that screens listen on.
 */
public class GlobalManager implements Stoppable {
	/** Action published with (UpdateInfo or null, Boolean isShowFail, Integer type). */
	public static final int ACTION_UPDATE_CHECKED = 203161601;

	private static GlobalManager sInstance;

	private final Application mApp;
	private final NodeManager mNodeManager = new NodeManager();
	private boolean mStopped;
	public UserPref userPref;

	private GlobalManager(Application app) {
		mApp = app;
		userPref = new UserPref(app);
	}

	public static synchronized void init(Application app) {
		if (sInstance == null) {
			sInstance = new GlobalManager(app);
		}
	}

	/** The instance made by init, or null before it. */
	public static GlobalManager getInstance() {
		return sInstance;
	}

	public static GlobalManager peekInstance() {
		return sInstance;
	}

	public NodeManager nodeManager() {
		return mNodeManager;
	}

	public boolean isOnWifiNetwork() {
		return isActiveType(ConnectivityManager.TYPE_WIFI);
	}

	public boolean isOnMobileNetwork() {
		return isActiveType(ConnectivityManager.TYPE_MOBILE);
	}

	private boolean isActiveType(int type) {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == type;
	}

	@Override
	public boolean isStopped() {
		return mStopped;
	}

	@Override
	public void stopNow() {
		mStopped = true;
		mNodeManager.mListeners.clear();
	}

	@Override
	public void destroyNow() {
		stopNow();
		synchronized (GlobalManager.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	/** Delivers actions to the registered listeners on the main thread. */
	public class NodeManager implements ActionPublisher {
		private final CopyOnWriteArrayList<ActionListener> mListeners = new CopyOnWriteArrayList<ActionListener>();
		private final Handler mMainHandler = new Handler(Looper.getMainLooper());

		@Override
		public void registerActionListener(ActionListener listener) {
			mListeners.addIfAbsent(listener);
		}

		@Override
		public void registerActionListener(ActionListener listener, int... actionIds) {
			registerActionListener(listener);
		}

		@Override
		public void removeActionListener(ActionListener listener) {
			mListeners.remove(listener);
		}

		@Override
		public void publishAction(final int actionId, final Object... args) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					for (ActionListener l : mListeners) {
						l.actionPerformed(actionId, args);
					}
				}
			});
		}

		/**
		 * Asks the update server in the background and publishes ACTION_UPDATE_CHECKED; the info is
		 * null when the server could not be asked.
		 */
		public void asyncCheckVersion(final boolean isShowFail, final int type) {
			new Thread("check-version") {
				@Override
				public void run() {
					UpdateInfo info = null;
					try {
						info = Api.UpdateApi.checkUpdate(type);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					publishAction(ACTION_UPDATE_CHECKED, info, isShowFail, type);
				}
			}.start();
		}
	}

	/** The player's remembered settings, kept in the "user_pref" preferences file. */
	public static class UserPref {
		private final SharedPreferences mPref;

		UserPref(Context context) {
			mPref = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		}

		public int getPlayerLastVolume() {
			return mPref.getInt("player_last_volume", -1);
		}

		public void setPlayerLastVolume(int volume) {
			mPref.edit().putInt("player_last_volume", volume).apply();
		}

		/** Brightness in percent, -1 when never set. */
		public int getPlayerLastBrightness() {
			return mPref.getInt("player_last_brightness", -1);
		}

		public void setPlayerLastBrightness(int percent) {
			mPref.edit().putInt("player_last_brightness", percent).apply();
		}

		public int getUpdateShowVersion() {
			return mPref.getInt("update_show_version", 0);
		}

		public void setUpdateShowVersion(int verCode) {
			mPref.edit().putInt("update_show_version", verCode).apply();
		}

		public long getUpdateShowTime() {
			return mPref.getLong("update_show_time", 0);
		}

		public void setUpdateShowTime(long time) {
			mPref.edit().putLong("update_show_time", time).apply();
		}
	}
}
