/*
 * Holds one process-wide object, made by createInstance and read through getInstance, that keeps
 * the Android Application and shared app state. initData runs startup work in a fixed order:
 * market tag, configs, a favourites request whose listener fills the favourite tid list, image
 * loader, paths, session, device level, then log-file merging. Playback goes through
 * IntentPlayerEngine, which calls the service's engine once setConcretePlayerEngine has stored it
 * and otherwise starts PlayerService with an action string. getPlaylist chooses between the online
 * and the download playlist, and the recent-emoji list is loaded from a file on first read and
 * saved again by onDestroy.
 */
package com.garretra.kshare;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import cn.symetix.aichang.download.DownloadManager;
import cn.symetix.aichang.download.DownloadManagerImpl;
import cn.symetix.aichang.pay.HorizontalScrollViewGridView;
import cn.symetix.aichang.player.PlayerEngine;
import cn.symetix.aichang.player.PlayerEngineListener;
import cn.symetix.aichang.player.PlayerService;
import cn.symetix.aichang.player.Playlist;
import cn.symetix.aichang.room.RoomGiftSendFragment;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.utils.ImageLoaderUtil;
import cn.symetix.aichang.utils.SharedPreferencesUtil;

import com.garretra.kshare.log.MyLogger;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.MachineConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.IOUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KShareApplication {
	public static final String TAG = "KShareApplication";
	public static final int PLAY_ONLINE_LIST = 0;
	public static final int PLAY_DOWNLOAD_LIST = 1;
	
	/**
	 * Not fixed by callers alone: getPlaylist switches it to the other mode when the preferred
	 * list is empty.
	 */
	public int playlist_mode = PLAY_ONLINE_LIST;
	public static int downingSongCount = 0;
	public SurfaceHolder mSurfaceHolder;
	public boolean selectWorkFragment=false;
	
	/**
	 * The single shared object; getInstance and the static helpers getPackInfo and
	 * getApplicationMetaData all read it, so createInstance must run before any of them.
	 */
	private static KShareApplication instance = null;
	private Application mApp;
	private MediaPlayer mCurrentMedia;
	/**
	 * Stays null until setConcretePlayerEngine stores the service's engine; IntentPlayerEngine
	 * checks it on each call to pick a direct call or an intent to PlayerService.
	 */
	public PlayerEngine mServicePlayerEngine;
	private PlayerEngine mIntentPlayerEngine;
	
	/**
	 * Stored here and handed out by fetchPlayerEngineListener; IntentPlayerEngine.setListener also
	 * sends a "bind_listener" action after storing it.
	 */
	private PlayerEngineListener mPlayerEngineListener; 	// 逻辑层的listener
	private DownloadManager mDownloadManager;
	/**
	 * The playlist actually in use, set by openPlaylist or picked by getPlaylist from the two
	 * lists below.
	 */
	private Playlist mPlaylist;
	private Playlist mOnlinePlaylist;
	private Playlist mDownloadPlaylist;
	
	/*****************获取个人关注歌曲信息并保存***********************************************************************/
	private WeiBoList myFavoriteShort;
	/**
	 * Created lazily by getFavoriteTidList, so callers always get a list, possibly empty.
	 */
	private ArrayList<String> favoriteTidList = null;
	/**
	 * Newest entry first; stays null until getEmojiRecentlyList loads it from file.
	 */
	private List<Integer> emojiRecentlyList;

	private KShareApplication(Application app) {
		mApp = app;
	}

	/**
	 * Throws instead of returning null, so any code that runs before createInstance fails with
	 * ACException.
	 */
	public static KShareApplication getInstance() throws ACException {
		if (instance == null) {
			throw new ACException("not init context");
		}
		return instance;
	}
	
	/**
	 * Only the first call with a non-null app creates the object; later calls are ignored whatever
	 * app they pass, and a null app throws only while no object exists yet.
	 */
	public static void createInstance(Application app) throws ACException {
		if(instance == null ) {
			if (app == null)
				throw new ACException("not init context");
			instance = new KShareApplication(app);
		}
	}

	public Application getApp() throws ACException {
		if (mApp == null)
			throw new ACException("not init context");
		return mApp;
	}
	/**
	 * Copies the "ac_hezuo" manifest meta-data value into preferences under "First_Market" once; a
	 * stored non-empty value is never replaced, and if the meta-data is missing nothing is saved,
	 * so the lookup repeats on the next call.
	 */
	private void initFirstMarket () {
		String first_market = PreferencesUtils.loadPrefString(mApp, "First_Market", null);
		if (TextUtils.isEmpty(first_market)) {
			Bundle date = getApplicationMetaData();
			if (null != date && !TextUtils.isEmpty(date.getString("ac_hezuo"))) {
				first_market = date.getString("ac_hezuo");
				PreferencesUtils.savePrefString(mApp, "First_Market", first_market);
			}
		}
		
	}
	/**
	 * Any exception is caught and logged, and skips every later step. isInitData is set before initLog, so
	 * a failure in logging still leaves it true.
	 */
	public void initData() {
		try {
			initFirstMarket();
			
			UrlConfig.initUrlConfig();
			ThirdConfig.initThirdConfig();
			MachineConfig.initMachineConfig();
			myFavoriteShort = new WeiBoList(WeiBoList.WeiBoListType.MyFavoriteShort);
			// The listener is attached before refresh so the response reaches it and fills
			// favoriteTidList.
			myFavoriteShort.setListener(listener);
			myFavoriteShort.refresh();
			
			ImageLoaderUtil.initImageLoader(); // 初始化ImageLoader
			CommonUtil.initKsharePath();
			Session.getSharedSession();
			initMachine();
			NetWorkUtil.isNetworkState(mApp);
			new InitTask().execute();
			isInitData = true;
			initLog();
			ULog.d(TAG, "initData");
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initMachine() {
		SystemDevice.initMachineLever();
	}
	
	/**
	 * Starts a gift-list request; getGiftListener writes the result to the file named by
	 * RoomGiftSendFragment.fileName.
	 */
	public void initGiftList() {
		GiftList mGifts = new GiftList(GiftList.GiftListType.GiftList);
		mGifts.setListener(getGiftListener);
		mGifts.refresh();
	}
	
	/**
	 * Set to true only inside initData, after the steps before it finished without an exception.
	 */
	public boolean isInitData = false;
	
	/**
	 * 获取gift list的listener
	 */
	private SimpleRequestListener getGiftListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			try {
				if (getInstance() == null || rObj == null)
					return;
				else if (rObj instanceof GiftList) {
					GiftList mGifts = (GiftList) rObj;
					ULog.d(TAG, "getGiftListener = " + mGifts.getList().size()+";list.getList() = "+mGifts.getList().toString());
					// Saves the whole GiftList object, so readers of that file get the last
					// successful response.
					SharedPreferencesUtil.saveObjectToFile(mApp, mGifts,
							RoomGiftSendFragment.fileName);
				}
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
	};
	// 获取我关注的短歌Tid列表
	 public ArrayList<String> getFavoriteTidList() {
         if (this.favoriteTidList == null) {
                 this.favoriteTidList = new ArrayList<String>();
         }
         return this.favoriteTidList;
 }
	
	/**
	 * Built lazily on first use, so the first caller decides when DownloadManagerImpl is created;
	 * getDownloadPlaylist calls this too.
	 */
	public DownloadManager getDownloadManager() {
		if(mDownloadManager == null)
			mDownloadManager = new DownloadManagerImpl(mApp);
		return mDownloadManager;
	}
	
	private SimpleRequestListener listener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			// Runs only while myFavoriteShort is still held; a response with an empty list keeps
			// the tids already stored.
			if (myFavoriteShort != null && myFavoriteShort.getList() != null) {
				if (myFavoriteShort.getList().size() > 0) {
					try {
						// The old tids are cleared before adding, so the list matches the latest
						// response; three WeiBo items give three tids in the same order.
						KShareApplication.getInstance().getFavoriteTidList().clear();
						for (WeiBo weibo : myFavoriteShort.getList()) {
							KShareApplication.getInstance().getFavoriteTidList().add(weibo.tid);
						}
					} catch (ACException e) {
						e.printStackTrace();
					}

				}
				// Dropping the reference makes any later callback skip at the null check, so only
				// the first response with a list is applied.
				myFavoriteShort = null;
			}
		}
	};
	
	/********************初始化log*************************************************************************************/
	public synchronized void initLog() {
		File f = new File(MyLogger.logRootPath);
		File logFile1 = new File(f, "ktvOut.log");
		File logFile2 = new File(f, "ktvIn.log");
		if (!f.exists()) {
			f.mkdirs();
		}
		if (logFile2.exists()) {
			if (logFile1.exists()) {
				// 先读取2中的有用内容,所有的都追加到1里
				ArrayList<String> strList = IOUtil.readUsefulLog(logFile2,
						logFile1);
				IOUtil.appendFile(logFile1, strList);
			} else {
				// 直接文件重命名
				logFile2.renameTo(logFile1);
				logFile2.delete();
			}
			// 删除logFile2
			logFile2.delete();
		}
		MyLogger.getLogger().getMobileDev();
	}

	/**
	 * Returns "1.0" when the package lookup fails; reads the static instance, so createInstance
	 * must have run.
	 */
	public static String getPackInfo() {
		PackageManager mPackageManager = instance.mApp.getPackageManager();
		String mNowPackVersion = "1.0";
		try {
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					instance.mApp.getPackageName(), 0);
			mNowPackVersion = mPackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		return mNowPackVersion;
		
	}
	/**
	 * Returns null when the lookup fails, and also passes on a null metaData when the manifest
	 * declares none; initFirstMarket checks for both.
	 */
	public static Bundle getApplicationMetaData(){
        try {
                ApplicationInfo ai = instance.mApp.getPackageManager().getApplicationInfo(instance.mApp.getPackageName(), PackageManager.GET_META_DATA);
                if (null != ai)
                        return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }
        return null;
	}
			
	/**********************播放器服务所使用代码**********************************************************************************/
	
	public void setConcretePlayerEngine(PlayerEngine mPlayerEngine) {
		mServicePlayerEngine = mPlayerEngine;
	}

	
	public void setMyCurrentMedia(MediaPlayer mCurrentMedia) {
		this.mCurrentMedia = mCurrentMedia;
	}

	
	public MediaPlayer getMyCurrentMedia() {
		return mCurrentMedia;
	}
	
	/**
	 * Stands in for the service's engine: it keeps the playlist and listener in the outer fields
	 * and calls the service engine when it exists, or starts PlayerService with an action.
	 */
	private class IntentPlayerEngine implements PlayerEngine {
		@Override
		public Playlist getPlaylist() {
			return KShareApplication.this.getPlaylist();
		}

		/**
		 * Each action reaches PlayerService through startService, which also starts the service if
		 * it is not running.
		 */
		private  void startAction(String action) {
			Intent intent = new Intent(mApp, PlayerService.class);
			intent.setAction(action);
			mApp.startService(intent);
		}
		
		/**
		 * If the service's engine has no playlist but one is held here, for example because
		 * openPlaylist ran before the engine was set, it is handed over before playback steps.
		 */
		private void playlistCheck() {
			
			if (mServicePlayerEngine != null) {
				if ( mServicePlayerEngine.getPlaylist() == null && mPlaylist != null){
					mServicePlayerEngine.openPlaylist(mPlaylist);
				}
			}
		}
		
		@Override
		public void openPlaylist(Playlist aPlaylist) {
			// Stored even when no engine exists, so playlistCheck can pass it on later.
			mPlaylist = aPlaylist;
			
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.openPlaylist(aPlaylist);
			}
		}

		@Override
		public void play() {
			if (mServicePlayerEngine != null){
				playlistCheck();
				mServicePlayerEngine.play();
			}
			else
				startAction("play");
		}

		@Override
		public void pause() {
			if (mServicePlayerEngine != null){
				mServicePlayerEngine.pause();
			}
		}

		@Override
		public void stop() {
			startAction("stop");
		}

		@Override
		public void next() {
			if (mServicePlayerEngine != null){
				playlistCheck();
				mServicePlayerEngine.next();
			}
			else
				startAction("next");
		}

		@Override
		public void prev() {
			if (mServicePlayerEngine != null){
				playlistCheck();
				mServicePlayerEngine.prev();
			}
			else
				startAction("prev");
		}

		@Override
		public void setListener(PlayerEngineListener listener) {
			mPlayerEngineListener = listener;
			
			// After the assignment, a non-null listener or an existing engine sends
			// "bind_listener"; a null listener with no engine sends nothing.
			if (mServicePlayerEngine != null || mPlayerEngineListener != null) {
				// 启动Service，并绑定mPlayerEngineListener
				startAction("bind_listener");
			}
		}

		@Override
		public boolean isPlaying() {
			return mServicePlayerEngine == null? false : mServicePlayerEngine.isPlaying();
		}

		@Override
		public void setPlaybackMode(Playlist.PlaylistPlaybackMode aMode) {
			// Works on the mPlaylist field, not getPlaylist(), so openPlaylist or getPlaylist must
			// have set it first.
			mPlaylist.setPlaylistPlaybackMode(aMode);
		}

		@Override
		public Playlist.PlaylistPlaybackMode getPlaybackMode() {
			return mPlaylist.getPlaylistPlaybackMode();
		}

		@Override
		public void skipTo(int aIndex) {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.skipTo(aIndex);
		}

		@Override
		public void forward(int sec) {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.forward(sec);
		}

		@Override
		public void rewind(int sec) {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.rewind(sec);
		}

		@Override
		public void prevList() {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.prevList();
		}

		@Override
		public void seekToPosition(int percent) {
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.seekToPosition(percent);
		}

		@Override
		public int getDuration() {
			return mServicePlayerEngine != null? mServicePlayerEngine.getDuration() : 0;
		}

		@Override
		public boolean isPausing() {
			return mServicePlayerEngine == null? false : mServicePlayerEngine.isPausing();
		}

		@Override
		public void setPlayerSurfaceHolder(SurfaceHolder mSurface) {
			// Kept in the outer field whether or not the engine exists yet.
			mSurfaceHolder = mSurface;
			if (mServicePlayerEngine != null)
				mServicePlayerEngine.setPlayerSurfaceHolder(mSurface);
		}
		
	}
	
	
	/**
	 * Creates one proxy and hands the same one to every caller.
	 */
	public PlayerEngine getPlayerEngineInterface() {
		if(mIntentPlayerEngine == null) {
			mIntentPlayerEngine = new IntentPlayerEngine();
		}
		
		return mIntentPlayerEngine;
	}
	
	public void setPlayerEngineListener(PlayerEngineListener playerEngineListener){
		this.getPlayerEngineInterface().setListener(playerEngineListener);
	}
	
	public void setPlayerSurfaceHolder(SurfaceHolder mSurface) {
		this.getPlayerEngineInterface().setPlayerSurfaceHolder(mSurface);
	}
	
	public PlayerEngineListener fetchPlayerEngineListener() {
		return mPlayerEngineListener;
	}
	
	/**
	 * A non-empty mPlaylist is returned as it is. Otherwise the list for playlist_mode is tried
	 * and, if empty, the other list is used and the mode switched; with mode ONLINE and an empty
	 * online list, the download list is chosen and the mode becomes DOWNLOAD even if that list is
	 * empty too.
	 */
	public Playlist getPlaylist() {
		if (mPlaylist == null || mPlaylist.size() == 0) {
			if (KShareApplication.PLAY_DOWNLOAD_LIST == playlist_mode) {
				mPlaylist =  getDownloadPlaylist();
				
				if (mPlaylist.size() == 0) {
					mPlaylist = getOnlinePlaylist();
					playlist_mode = KShareApplication.PLAY_ONLINE_LIST;
				}
			} else {
				mPlaylist =  getOnlinePlaylist();
				if (mPlaylist.size() == 0) {
					mPlaylist = getDownloadPlaylist();
					playlist_mode = KShareApplication.PLAY_DOWNLOAD_LIST;
				}
			}
		} 
		return mPlaylist;
	}
	
	public void setPlaylistMode(int mode) {
	}
	
	public Playlist getOnlinePlaylist() {
		if(mOnlinePlaylist == null)
			mOnlinePlaylist = new Playlist();
		
		return mOnlinePlaylist;
	}
	
	public void setOnlinePlaylist(Playlist mOnlinePlaylist) {
		this.mOnlinePlaylist = mOnlinePlaylist;
	}
	
	/**
	 * Filled from the download manager's list only on first creation; later calls return the same
	 * object.
	 */
	public Playlist getDownloadPlaylist() {
		if(mDownloadPlaylist == null) {
			mDownloadPlaylist = new Playlist();
			mDownloadPlaylist.setArraylist(this.getDownloadManager().getArrayList());
		}
		return mDownloadPlaylist;
	}
	
	public void setmDownloadPlaylist(Playlist mDownloadPlaylist) {
		this.mDownloadPlaylist = mDownloadPlaylist;
	}
	
	private class InitTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
				
	}

	
	/**
	 * Persists the recent-emoji list, but only if getEmojiRecentlyList has loaded it.
	 */
	public void onDestroy() {
		saveEmojiRecentlyList();
	}
	
	/**
	 * Reads the file only on the first call; later calls return the list already in memory.
	 */
	public List<Integer> getEmojiRecentlyList() {
		if (null == emojiRecentlyList)
			emojiRecentlyList = SharedPreferencesUtil.getEmojiRentlyFromFile(mApp,HorizontalScrollViewGridView.emojiRecentlyFileName);
		return emojiRecentlyList;
	}
	public void saveEmojiRecentlyList() {
		if (null != emojiRecentlyList)
			SharedPreferencesUtil.saveObjectToFile(mApp, emojiRecentlyList, HorizontalScrollViewGridView.emojiRecentlyFileName);
	}
	/**
	 * Needs getEmojiRecentlyList to have loaded the list. The last entry is removed whenever size
	 * reaches maxNum, before the duplicate check: with maxNum 3 and [5,4,3], adding 7 gives
	 * [7,5,4], while adding 5 gives [5,4].
	 */
	public void addEmojiRecentlyList(Integer id , int maxNum) {
		if (emojiRecentlyList.size() >= maxNum)
			this.emojiRecentlyList.remove(emojiRecentlyList.size() - 1);
		if (!emojiRecentlyList.contains(id))
			this.emojiRecentlyList.add(0, id);
	}
}
