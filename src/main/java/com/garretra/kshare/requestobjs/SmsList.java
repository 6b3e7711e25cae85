/*
 * Holds one paged message-list request. The type chosen at construction decides which API key
 * refresh() sends, and the Talk objects from the response collect in mTalkList. getNew() and
 * getNextPage() set isMore before calling refresh(), which always empties the list first, so
 * callers read getList() after the request returns. hasMoreData() compares the string counters
 * mCount and mTotal.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.aichang.message.model.Talk;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmsList extends RequestObj implements Serializable {
	private static final long serialVersionUID 		= 123287172609888683L;
	
	/**
	 * Set only by the constructors; refresh() reads it to pick the API key.
	 */
	SmsListType		mType;	
	
	public int				mPage			=  -1; // -1: For current page, 1-n the n page. 
	public String			mTotal			= "20"; // 获取的所有留言数目
	
	public String 			mRequestCount 	= "20"; // 每次需要获取的留言数目, 需要和 e.content.count 相等
	public String			mMaxId			;  
	public String 			mMinId			;
	
	public String  			mNewcount   	= ""; // 当前未读留言数
	public String  			mCount      	= ""; // 返回的e.content.count数目
	
	public String 			mUid			= "-1"; // 需要获取的用户ID, -1 为自己 
	public String 			mFace;
	public String 			mNickname;
	
	public List<Talk> 		mTalkList = new ArrayList<Talk>();
	
	public boolean 			isMore    = true; // Is need more or not
	
	public static enum SmsListType {
		MyAllList,			// 我的所有留言
		MyToPeopleList,		// 我对固定人的留言列表
		DelList,	 		// delete  sms
	}
	
	public SmsList(SmsListType mkey ) {
		mType = mkey;		
	}
	
	public SmsList(SmsListType mkey , String uid ) {
		mType = mkey;
		mUid  = uid;
	}
	
	public void clear() {
		mTalkList.clear();
	}
	
	/**
	 * Null talks are dropped, so the list never holds null entries.
	 */
	public void add(Talk talk) {
		if ( null!= talk ) {
			mTalkList.add(talk);
		}
	}
	
	public void reset() {
		isMore = true;
		clear();
	}
	
	public List<Talk> getList() {
		return mTalkList;
	}
	
	public boolean isNew() {
		return !isMore ;
	}
	
	public void getMySmsForAll() {
		this.doAPI(APIKey.APIKey_SMS_ALL);
	}
	
	public void getMySmsForFixedPeople() {
		this.doAPI(APIKey.APIKey_SMS_PEOPLE);
	}
	
	public void deleteSmsListForFixedPeople() {
		this.doAPI(APIKey.APIKey_SMS_DEL_LIST);
	}

	/**
	 * The list is cleared before the request, so a previous page's talks are not mixed with the
	 * new ones.
	 */
	public void refresh() {
		clear();		
		switch(mType) {
		case MyAllList:
			getMySmsForAll(); break;
		case MyToPeopleList:
			getMySmsForFixedPeople(); break;
		case DelList:
			deleteSmsListForFixedPeople(); break;
		}
	}
	
	public void getNew() {
		isMore = false;;
		refresh();
	}
	
	public void getNextPage() {
		isMore = true;
		refresh();
	}
	
	/**
	 * Both counters are parsed from strings. If either parse fails, as with the default empty
	 * mCount, both end up 0 and the method returns true. Example: total "20" with count "25"
	 * returns false, while count "20" returns true.
	 */
	public boolean hasMoreData() {
		int total = 0;
		int count = 0;
		try {
			total = Integer.parseInt(mTotal);
			count = Integer.parseInt(mCount);
		}catch( Exception e ) {
			total = 0;
		}
		
		if ( count <= total ) {
			return true;
		} else {
			return false;
		}
		
	}
}
