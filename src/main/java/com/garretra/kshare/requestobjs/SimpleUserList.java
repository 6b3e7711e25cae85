/*
 * Keeps a static set of followed uids for the signed-in account and answers isMyFollow from it.
 * mUid records which account the cached set belongs to. When the account changes, the cache is
 * cleared and reloaded by two follow-list requests.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleUserList extends RequestObj {

	public static HashMap<String, String> mUids = new HashMap<String, String>();
	private static String mUid = "null";
	public List<SimpleUser> mUsers = new ArrayList<SimpleUser>(0);
	private static String mTag = "";

	public SimpleUserList() {
	}
	
	/**
	 * Uses the cached uids only when the current account's uid matches mUid, ignoring case.
	 * Otherwise the cache is rebuilt first, so the first check after an account switch triggers
	 * the reload.
	 */
	public static boolean isMyFollow(String uid) {
		boolean follow = false;
		if(Session.getCurrentAccount().uid.equalsIgnoreCase(mUid)) {
			follow = mUids.containsKey(uid);
		}else{
			initSimpleUids();
			follow = mUids.containsKey(uid);
		}
		return(follow);
	}
	
	/**
	 * The synchronous cache-only request runs before isMyFollow reads mUids. The asynchronous
	 * request with cache fallback is issued afterwards and may finish later.
	 */
	private static void initSimpleUids() {
		cleanSimpleUids();
		
		SimpleUserList userlist = new SimpleUserList();
		userlist.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_OnlyUseCache);
		userlist.setSynchronous(true);
		userlist.doAPI(APIKey.APIKey_UserFollowList_Short);
		
		userlist.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		userlist.setSynchronous(false);
		userlist.doAPI(APIKey.APIKey_UserFollowList_Short);
	}
	
	private static void cleanSimpleUids() {
		mTag = "";
		mUids.clear();
		mUid = Session.getCurrentAccount().uid;
	}
	
	/**
	 * mTag is static, so every instance reads and writes the same tag, and a cache rebuild resets
	 * it to empty.
	 */
	public String getTag() {
		return mTag;
	}
	
	public void setTag(String tag) {
		mTag = tag;
	}

	public void getFriends() {
		doAPI(APIKey.APIKey_USER_FRIENDS);
	}

	public void getFriendUids() {
		doAPI(APIKey.APIKey_UserFollowList_Short);
	}

	public class SimpleUser {

		public String mUid = "";
		public String mUserName = "";
		public String mNickName = "";
		public int mGender = 0;
		public String mFace = "";
		public String mPinyin;
	}

}
