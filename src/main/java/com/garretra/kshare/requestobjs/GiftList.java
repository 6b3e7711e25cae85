/*
 * Pages through gift lists of one of five kinds, chosen at construction, and collects the results
 * in mGiftList. refresh empties the list and then sends the request for the current type.
 * getNextPage and getNew set isMore before refreshing, and getNew also resets nextpage. reset
 * restores every paging field.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftList extends RequestObj implements Serializable {
	private static final long serialVersionUID = 451287172609888123L;
	public int total = 0;
	public int page = 0;
	public int nextpage = 1;
	public int page_count = 0;
	public int limit = 20;
	public String id_max = null;
	public String id_min = null;
	public boolean isMore = true;
	public String uid = "";
	public List<Gift> mGiftList = new ArrayList<Gift>();
	public String tag = "";
	public String mRoomid = "";
	public String fcid = ""; // 合唱房ID
	public GuangChang mGuangChang;
	public GiftListType mType = GiftListType.GiftList;

	public static enum GiftListType {
		GiftList, UserGiftList, UserGiftListByUser, UserGiftListGroup, FanChangGiftTopUser
	}

	public GiftList(GiftListType type) {
		this.mType = type;
	}

	public GiftList(GiftListType type, String rid) {
		this.mType = type;
		this.mRoomid = rid;
	}

	public void refresh() {
		this.clear();
		switch (this.mType) {
		case GiftList:
			this.doAPI(APIKey.APIKey_GiftList);
			break;
		case UserGiftList:
			this.doAPI(APIKey.APIKey_UserGift);
			break;
		case UserGiftListByUser:
			this.doAPI(APIKey.APIKey_MyGiftByUser);
			break;
		case UserGiftListGroup:
			this.doAPI(APIKey.APIKey_MyGiftGroup);
			break;
		case FanChangGiftTopUser:
			this.doAPI(APIKey.APIKey_Get_Super_Gift_Fans);
			break;
		default:
			break;
		}
	}

	public void reset() {
		this.isMore = true;
		this.id_max = null;
		this.id_min = null;
		this.total = 0;
		this.page = 0;
		this.nextpage = 1;
		this.page_count = 0;
		this.clear();
	}

	/**
	 * Reports true after getNew, which clears isMore, and false after getNextPage or reset.
	 */
	public boolean isNew() {
		return !this.isMore;
	}

	public void getNextPage() {
		this.isMore = true;
		this.refresh();
	}

	public void getNew() {
		this.isMore = false;
		this.nextpage = 1;
		this.refresh();
	}

	/**
	 * Needs both more items than one page and an unfinished page count. For example, total 45,
	 * limit 20, page 1, nextpage 2 gives true, while total 15 gives false whatever the pages.
	 */
	public boolean hasMoreData() {
		return total > limit && page < nextpage;
	}

	public void add(Gift gift) {
		mGiftList.add(gift);
	}

	public void clear() {
		this.mGiftList.clear();
	}

	public List<Gift> getList() {
		return mGiftList;
	}

	public Gift get(int index) {
		return this.mGiftList.get(index);
	}

	/**
	 * Requires a non-empty list; on an empty one, get(-1) throws IndexOutOfBoundsException.
	 */
	public Gift getLast() {
		return this.mGiftList.get(this.mGiftList.size() - 1);
	}

	public int length() {
		return mGiftList.size();
	}
}
