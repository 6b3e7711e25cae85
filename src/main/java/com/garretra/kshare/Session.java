/*
 * Keeps the app-wide login state and a file-backed JSON cache of request objects and transfer
 * progress. The singleton comes from getSharedSession; its constructor loads the top account from
 * DBManager and points the shared defaultAPI's auth and token at it. Request objects live in
 * robjJson as one JSONArray per SessionCacheType key, and each change rewrites robj.json. Progress
 * values live in progressJson and are written to pg.json only when a save flag is passed. Both
 * objects start empty and are loaded from disk by checkObjProgress. Progress listeners are held
 * weakly and are notified after every progress update.
 */
package com.garretra.kshare;

import android.os.Environment;

import cn.symetix.aichang.db.DBManager;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.API.IKAPI;
import com.garretra.kshare.API.JSGAPI;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj.RequestCoding;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.JSONUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session {
	private static String TAG = "Session";
	
	/**
	 * Static and shared by every caller; saveAccount, useTopCacheAccount and deleteAccount replace
	 * it.
	 */
	private static Account currentAccount;
	/**
	 * A single API instance whose credentials setDefaultAPI keeps in step with the active account.
	 */
	private static IKAPI defaultAPI = new JSGAPI();	
	private static String requestObjCachePath = CommonUtil.getSongsDir();
	
	private static final String KShareroot = "/kshare";
	
	/**
	 * Plain concatenation, so getSongsDir's value must end with a separator for these files to sit
	 * inside that directory.
	 */
	private static String pgfilename = requestObjCachePath + "pg.json";
	private static String robjfilename = requestObjCachePath + "robj.json";
	
	public static String Cache_Key_AccountList = "accoutlist_key";
	
	private static Session session = null;
	
	private NotifyCount mNotifyCount;
	
	public static Account getCurrentAccount(){
		if(currentAccount == null) {
			ULog.d(TAG, "getCurrentAccount null");
			session = null;
			getSharedSession();
		}
		
		ULog.d(TAG, "getCurrentAccount: not null: " + currentAccount.uid + "; " + currentAccount.nickname + "; " + currentAccount.gender);
		
		return currentAccount;
	}
	
	public static IKAPI getDefaultAPI(){
		return defaultAPI;
	}
	
	public static String getRoot(){
		File sd = Environment.getExternalStorageDirectory();	
		return sd.getPath() + KShareroot;
	}
	
	
	/**
	 * The getString values are the JSON keys in robj.json and pg.json, so changing one leaves
	 * earlier saved entries under a key nothing reads.
	 */
	public enum SessionCacheType {
		AccountList ("account_list"),
		Channel4Download ("channel4download_list"),
		Channel4Upload ("channel4upload_list"),
		ProgressList4Download ("progress4download_list"),
		ProgressList4Upload ("progress4upload_list"),
		
		WeiboListAtMe ("weibolist_atme"),
		WeiboListCommentMe ("weibolist_commentme"),
		WeiboListMyPost ("weibolist_mypost"),
		WeiboListFriends ("weibolist_friends");
		
		private String mName;
		private SessionCacheType(String name) {
			mName = name;
		}
		
		public String getString() {
			return mName;
		}
	};
	
	/**
	 * Layout is {"channel4download_list": {key: progress}, ...}; robjJson maps each type string to
	 * an array of encoded objects.
	 */
	private JSONObject progressJson = null;
	private JSONObject robjJson = null;
	
	/**
	 * Starts with empty JSON objects, so the first cache access through checkObjProgress loads
	 * both files.
	 */
	private Session(){
		super();
		
		session = this;
		
		initEmptyObj();
		useTopCacheAccount();
	}
	
	/**
	 * Creates the cache directory before the first Session so saveToCacheFile can open files in
	 * it; only this method is synchronized.
	 */
	public synchronized static  Session getSharedSession(){
		if(session == null) {
			File file = new File(requestObjCachePath);
			if(!file.exists()){
				file.mkdirs();
			}
			session = new Session();
		}
		return session;
	}
	
	private void initEmptyObj() {
		progressJson = new JSONObject();
		robjJson = new JSONObject();
	}
	
	/**
	 * Replaces both in-memory objects with the file contents, dropping any progress that was set
	 * with save=false.
	 */
	public void updateRobjAndProgress() {
		progressJson = generateCacheJson(pgfilename);
		robjJson = generateCacheJson(robjfilename);
	}
	
	/**
	 * Anonymous accounts are ignored. useTopCacheAccount reloads currentAccount from the database,
	 * then setDefaultAPI sets the credentials again from the account that was passed in.
	 */
	public void addAccount(Account account) {
		if(account != null && !account.isAnonymous()) {
			saveAccount(account);
			
			useTopCacheAccount();
			setDefaultAPI(account);
		}
	}
	
	public void addAccount(Account account, boolean update) {
		if(account != null && !account.isAnonymous()) {
			saveAccount(account, update);
			
			useTopCacheAccount(update);
			setDefaultAPI(account);
		}
	}
	
	public void updateAccount() {
		useTopCacheAccount();
		setDefaultAPI(currentAccount);
	}
	
	/**
	 * Preference key holding the uid of the last saved account; deleteAccount writes "-1" to it.
	 */
	private String KEY_UID = "uid";
	private void saveAccount(Account account) {
		// Assigned before the persistence calls, so the in-memory account switches even when
		// DBManager throws.
		currentAccount = account;
		ULog.d(TAG,"saveAccount uid ="+account.uid);
		ULog.d(TAG, "saveAccount: JSON_TEXT: " + currentAccount.uid + "; " + currentAccount.userName + "; " + currentAccount.nickname + "; " + currentAccount.gender);
		
		try {
			PreferencesUtils.savePrefStringWriteable(KShareApplication.getInstance().getApp(), KEY_UID, account.uid);
			
			DBManager.getInstance(KShareApplication.getInstance().getApp()).saveAccount(account);
		} catch (ACException e) {
			e.printStackTrace();
		}
	}
	
	private void saveAccount(Account account, boolean update) {
		saveAccount(account);
		
		// currentAccount here is the account just saved, refreshed only when asked and not
		// anonymous.
		if(null != currentAccount && update && !currentAccount.isAnonymous()) {
			currentAccount.refresh();
		}
	}
	
	public void deleteAccount() {
		if(null != currentAccount && !currentAccount.isAnonymous()) {
			try {
				DBManager.getInstance(KShareApplication.getInstance().getApp()).deleteAccount(currentAccount.uid);
				PreferencesUtils.savePrefStringWriteable(KShareApplication.getInstance().getApp(), KEY_UID, "-1");
			} catch (ACException e) {
				e.printStackTrace();
			}
			
			// The replacement account goes to setDefaultAPI, which clears or sets credentials
			// depending on whether it counts as anonymous; mNotifyCount is left as it was.
			currentAccount = new Account("");
			setDefaultAPI(currentAccount);
		}
	}
	
	private void checkObjProgress() {
		// Reloads both files when either object is empty, so while one file holds nothing, each
		// call rereads both and replaces progress that was never saved.
		if(robjJson.length() == 0 || progressJson.length() == 0) updateRobjAndProgress();
	}
	
	public void addCacheObject(SessionCacheType type, RequestCoding value, boolean override) {
		checkObjProgress();
		// With override, matching entries are replaced in place; without it the value is appended
		// with no duplicate check, and the array is created on first use.
		if(override) {
			setCacheObject(type, value);
		} else {
			JSONArray ja = robjJson.optJSONArray(type.getString());
			
			try {
				if(ja == null) {
					JSONArray ja1 = new JSONArray();
					ja1.put(value.toJson());
					robjJson.put(type.getString(), ja1);
				} else {
					ja.put(value.toJson());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			saveToCacheFile(robjfilename, robjJson.toString());
		}
	}
	
	public interface SessionProgressListener {
		void onDownloading();
		void onUploading();
	}
	
	/**
	 * Weak references, so registering doesn't keep a listener alive; cleared references stay in
	 * the list and are skipped when notifying.
	 */
	private List<WeakReference<SessionProgressListener>> mListeners = new ArrayList<WeakReference<SessionProgressListener>>();
	public void addProgressListener(SessionProgressListener listener) {
		WeakReference<SessionProgressListener> wl = new WeakReference<SessionProgressListener>(listener);
		mListeners.add(wl);
	}
	
	/**
	 * Joins the file's lines without separators and parses the result. A missing or empty file
	 * gives "{}", and unparsable text gives an empty object.
	 */
	private JSONObject generateCacheJson(final String filename) {
		File jsonFile = new File(filename);
		String jsonStr = "{}";
		
		if(jsonFile.exists()){
			try {
				BufferedReader br = new BufferedReader(new FileReader(jsonFile));
				try {
					// Reset so that a read error partway through leaves only the text read so far,
					// which then usually fails to parse.
					jsonStr = "";
					while(true)
					{
						String buffer = br.readLine();
						if(buffer == null) break;
						jsonStr += buffer;
					}
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if(jsonStr == null || jsonStr.length() == 0) {
				jsonStr = "{}";
			}
		}
		System.out.println(jsonStr);
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			json = new JSONObject();
		}
		return json;
	}
	
	public Account getAccount(){
		return currentAccount;
	}
	
	/**
	 * r serves as both decoder and filter: each element goes through r.fromJson and is kept when
	 * r.match accepts it. Returns null when the type has no array or an element isn't an object,
	 * and an empty list when nothing matches.
	 */
	public List<Object> getCacheObjects(SessionCacheType type, RequestCoding r) {
		List<Object> list;
		
		try {
			checkObjProgress();
			JSONArray jlist = robjJson.getJSONArray(type.getString());
			
			list = new ArrayList<Object>();
			
			for(int i = 0; i < jlist.length(); ++i) {
				RequestCoding m = (RequestCoding) r.fromJson(jlist.getJSONObject(i));
				
				if(r.match(m))
					list.add(m);
			}
			
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Returns 0 when the download channel or the key is missing or the value isn't numeric.
	 */
	public float getDownloadProgress(String key) {
		checkObjProgress();
		
		try {
			JSONObject djson = progressJson.getJSONObject(SessionCacheType.Channel4Download.getString());
			float progress = (float) djson.getDouble(key);

			return progress;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public float getUploadProgress(String key) {
		checkObjProgress();
		
		try {
			JSONObject ujson = progressJson.getJSONObject(SessionCacheType.Channel4Upload.getString());
			float progress = (float) ujson.getDouble(key);

			return progress;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Takes index 0, and pushCacheObject inserts there, so pushing A then B gives [B, A] and pop
	 * returns B. The element is returned as JSONUtil.toList yields it, not passed through
	 * fromJson.
	 */
	public Object popCacheObject(SessionCacheType type) {
		checkObjProgress();
		
		JSONArray ja = robjJson.optJSONArray(type.getString());
		
		if(ja == null) return null;
		
		List<Object> l = JSONUtil.toList(ja);
		
		if(l.size() == 0) return null;
		
		Object o = l.get(0);
		
		if(l.size() > 0) {
			l.remove(0);
			
			JSONArray ja1 = new JSONArray(l);
			
			try {
				robjJson.put(type.getString(), ja1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			saveToCacheFile(robjfilename, robjJson.toString());
		}
		return o;
	}
	
	/**
	 * With override, every entry that value matches is removed before value is inserted first;
	 * [A1, B] with a value matching A1 becomes [A2, B]. Entries must be JSONObjects or the cast
	 * fails.
	 */
	private void pushCacheObject(SessionCacheType type, RequestCoding value, boolean override) {
		JSONArray ja = robjJson.optJSONArray(type.getString());
		
		// With no array yet, setCacheObject creates it holding just this value.
		if(ja == null) {
			setCacheObject(type, value);
		} else {
			List<Object> l = JSONUtil.toList(ja);
			
			if(override) {
				Iterator<Object> it = l.iterator();
				while(it.hasNext()){
					JSONObject jo = (JSONObject) it.next();
					if(value.match(value.fromJson(jo))) {
						it.remove();
					}
				}
			}
			
			l.add(0, value.toJson());
			
			JSONArray ja1 = new JSONArray(l);
			
			try {
				robjJson.put(type.getString(), ja1);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		saveToCacheFile(robjfilename, robjJson.toString());
	}
	
	/**
	 * One entry per matching song is kept, newest first.
	 */
	public void putDownloadSong(RequestCoding song) {
		pushCacheObject(SessionCacheType.Channel4Download, song, true);
	}
	
	public void putUploadSong(RequestCoding song) {
		pushCacheObject(SessionCacheType.Channel4Upload, song, true);
	}
	
	/**
	 * Drops every entry that value matches. The file is rewritten even when the type has no array.
	 */
	public void removeCacheObject(SessionCacheType type, RequestCoding value) {
		JSONArray ja = robjJson.optJSONArray(type.getString());
		
		if(ja != null) {
			try {
				List<Object> l = JSONUtil.toList(ja);
				
				Iterator<Object> it = l.iterator();
				while(it.hasNext()){
					JSONObject jo = (JSONObject) it.next();
					if(value.match(value.fromJson(jo))) {
						it.remove();
					}
				}
				
				JSONArray ja1 = new JSONArray(l);
				robjJson.put(type.getString(), ja1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		saveToCacheFile(robjfilename, robjJson.toString());
	}
	
	/**
	 * Overwrites the whole file using the platform default charset, which FileReader in
	 * generateCacheJson also uses. If the file can't be opened, nothing is written.
	 */
	private void saveToCacheFile(final String cacheFileName ,String jsonString)
	{
		FileOutputStream os;
		try {
			os = new FileOutputStream(cacheFileName);
			try {
				os.write(jsonString.getBytes());
				os.flush();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Replaces every matching entry at its own position and appends only when none matched. [A, B,
	 * A'] with A and A' both matching becomes [value, B, value].
	 */
	public void setCacheObject(SessionCacheType type, RequestCoding value) {
		JSONArray ja = robjJson.optJSONArray(type.getString());
		
		try {
			if(ja != null) {
				boolean found = false;
				for(int i = 0; i < ja.length(); ++i) {
					if(value.match(value.fromJson(ja.getJSONObject(i)))) {
						ja.put(i, value.toJson());
						found = true;
					}
				}
				
				if(!found) {
					ja.put(value.toJson());
				}
			} else {
				JSONArray ja1 = new JSONArray();
				ja1.put(value.toJson());
				robjJson.put(type.getString(), ja1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		saveToCacheFile(robjfilename, robjJson.toString());
	}
	
	/**
	 * Updates memory and creates the channel map on first use; pg.json is written only when save
	 * is true.
	 */
	public void setDownloadProgress(String key, float progress, boolean save) {
		
		try {
			
			JSONObject djson = progressJson.optJSONObject(SessionCacheType.Channel4Download.getString());
			if(djson == null) {
				djson = new JSONObject();
				progressJson.put(SessionCacheType.Channel4Download.getString(), djson);
			}
			djson.put(key, progress);
			
			if(save)
				saveToCacheFile(pgfilename, progressJson.toString());
			
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		// Listeners are called even if the JSON update failed. The callbacks carry no data, so
		// listeners read values back through getDownloadProgress.
		for (WeakReference<SessionProgressListener> listener : mListeners) {
			SessionProgressListener l = listener.get();
			if(l != null)
			l.onDownloading();
		}
	}
	
	/**
	 * Doesn't persist; the value is lost if the objects are reloaded from disk before a saving
	 * call.
	 */
	public void setDownloadProgress(String key, float progress) {
		setDownloadProgress(key, progress, false);
	}
	
	public void setUploadProgress(String key, float progress, boolean save) {
		
		try {
			
			JSONObject ujson = progressJson.optJSONObject(SessionCacheType.Channel4Upload.getString());
			if(ujson == null) {
				ujson = new JSONObject();
				progressJson.put(SessionCacheType.Channel4Upload.getString(), ujson);
			}
			
			ujson.put(key, progress);
			
			if(save)
				saveToCacheFile(pgfilename, progressJson.toString());
			
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		for (WeakReference<SessionProgressListener> listener : mListeners) {
			SessionProgressListener l = listener.get();
			if(l != null)
			l.onUploading();
		}
	}
	
	/**
	 * Like the download variant: memory only, listeners still notified.
	 */
	public void setUploadProgress(String key, float progress) {
		setUploadProgress(key, progress, false);
	}
	
	private void useTopCacheAccount(){
		useTopCacheAccount(false);
	}
	
	private void useTopCacheAccount(boolean update){
		try {
			// On ACException currentAccount keeps its previous value.
			currentAccount = DBManager.getInstance(KShareApplication.getInstance().getApp()).getAccount();
		} catch (ACException e) {
			e.printStackTrace();
		}
		
		if(null == currentAccount) {
			// Falls back to a default Account, so currentAccount is never null after this method.
			currentAccount = new Account();
		}
		
		setDefaultAPI(currentAccount);
		
		if(update && !currentAccount.isAnonymous())
			currentAccount.refresh();
		
		// Runs last so the notification counters follow the uid just chosen.
		resetNotifyCount();
	}
	
	/**
	 * The parameter shadows the static field. Anonymous accounts clear both auth and token.
	 */
	private void setDefaultAPI(Account currentAccount) {
		if(currentAccount.isAnonymous()) {
			defaultAPI.setAuth(null, null);
			defaultAPI.setToken(null, true);
		} else {
			defaultAPI.setAuth(currentAccount.userName, currentAccount.passwordMd5);
			defaultAPI.setToken(currentAccount.mToken, true);
		}
	}
	
	/**
	 * Unread notification counters for one uid, all starting at zero; as an inner class each
	 * instance belongs to a Session.
	 */
	public class NotifyCount {
		public String uid;
		public int notifyRecevingGift = 0; 	//收礼通知
		public int notifyReply = 0;			//评论通知
		public int notifyat = 0;			//@通知
		public int notifyFans = 0;			//粉丝通知
		public int notifyClubApply = 0;		//群申请
		public int notifyFanchang = 0;		//明星唱吧申请
		public int notifySnsSina = 0;
		public int notifySnsQQWeiBo = 0;
		public int notifyMessage = 0;		//消息数
		public int notifyInterval = 0;		//活动数
		
		public NotifyCount() {
			uid = "-1";
		}
	}
	
	/**
	 * Created lazily for the current uid and returned unchanged until resetNotifyCount sees a
	 * different uid.
	 */
	public NotifyCount getNotifyNum() {
		if(mNotifyCount == null) {
			mNotifyCount = new NotifyCount();
			mNotifyCount.uid = currentAccount.uid;
		}
		
		return mNotifyCount;
	}
	
	private void resetNotifyCount() {
		if(mNotifyCount != null) {
			// Counters for uid "12" become a fresh zeroed set with uid "34" after switching to
			// that account. A counter with a null uid is kept.
			if(mNotifyCount.uid != null && !mNotifyCount.uid.equals(currentAccount.uid)) {
				mNotifyCount = new NotifyCount();
				mNotifyCount.uid = currentAccount.uid;
			}
		}
	}

}
