/*
 * Pages through rooms for one list kind and also serves as the search source for
 * SearchCommonActivity. mType chooses which APIKey getNextPage hands to the inherited doAPI, and
 * page and page_count decide whether more pages remain. The CommonSearch methods just forward to
 * the paging and list methods.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.aichang.ui.SearchCommonActivity;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomList extends RequestObj implements SearchCommonActivity.CommonSearch<Room>, Serializable {

	private static final long serialVersionUID = -9121509006757625682L;

	public enum RoomListType
	{
		LIST,
		Rank,
		HOT,
		Search,
		Follow
	}
	
	public int total = 0;
	public int count = 20;
	public int page_count = 1;
	public int page = 0;
	public int page_next = 1;
	public int page_previous = 0;
	public int offset = 0;
	public int limit = 20;
	public GuangChang.Item item = null;
	public GuangChang guangChangHead = null;
	public RoomListType mType;
	public String mSearchKey = "";
	public boolean isFirstLoading = true;
	
	private List<Room> mRooms = new ArrayList<Room>();
	
	public RoomList(RoomListType type) {
		mType = type;
	}
	
	public RoomList(RoomListType type, GuangChang.Item i) {
		mType = type;
		item = i;
	}
	
	/**
	 * Copies only the paging counters, item and guangChangHead. The list kind, search key, loading
	 * flag and room list of dest are untouched, and dest is returned for chaining.
	 */
	public static RoomList copy(RoomList src, RoomList dest) {
		dest.total = src.total;
		dest.count = src.count;
		dest.page_count = src.page_count;
		dest.page = src.page;
		dest.page_next = src.page_next;
		dest.page_previous = src.page_previous;
		dest.offset = src.offset;
		dest.limit = src.limit;
		dest.item = src.item;
		dest.guangChangHead = src.guangChangHead;
		return dest;
	}
	/**
	 * page_next is reset to 1 before the request, so the refresh starts again from the first page.
	 */
	public void refreshPage() {
		page_next = 1;
		isFirstLoading = true;
		clear();
		getNextPage();
	}
	
	/**
	 * True while fewer pages have been seen than exist, e.g. page 2 of page_count 3 gives true and
	 * page 3 of 3 gives false.
	 */
	public boolean canDoNext() {
		return page_count > page;
	}
	
	public void getNextPage() {
		// The room list is emptied before every request, so the list never mixes rooms from
		// different requests.
		clear();
		switch (mType) {
		case LIST:
			doAPI(APIKey.APIKey_GetRoomList);
			break;
		case Rank:
			doAPI(APIKey.APIKey_RoomRank);
			break;
		case HOT:
			doAPI(APIKey.APIKey_HotRoomList);
			break;
		case Search:
			doAPI(APIKey.APIKey_SearchRoom);
			break;
		case Follow:
			doAPI(APIKey.APIKey_FollowRoomList);
			break;
		default:
			break;
		}
	}
	
	public void add(Room r) {
		mRooms.add(r);
	}
	
	public void clear() {
		mRooms.clear();
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<Room> getList() {
		return mRooms;
	}
	
	public Room get(int i) {
		return mRooms.get(i);
	}
	
	/**
	 * Throws IndexOutOfBoundsException when the list is empty.
	 */
	public Room getLast() {
		return mRooms.get(mRooms.size()-1);
	}
	
	public int length() {
		return mRooms.size();
	}

	@Override
	public void commonRefresh() {
		refreshPage();
		
	}

	@Override
	public boolean commonHasMore() {
		return canDoNext();
	}

	@Override
	public void commonMore() {
		getNextPage();
		
	}

	@Override
	public void setKey(String key) {
		mSearchKey = key;
		
	}

	@Override
	public void commonClean() {
		clear();
	}

	@Override
	public List<Room> commonGetList() {
		return getList();
	}

	@Override
	public void commonSetListener(RequestListener listen) {
		setListener(listen);
		
	}
}
