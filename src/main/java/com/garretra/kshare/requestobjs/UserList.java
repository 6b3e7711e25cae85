/*
 * Keeps one page of accounts for a list screen and fetches it by calling doAPI with the API key
 * that matches type. Callers drive it through the search interface or directly. getNextPage and
 * refreshPage empty mUserList before each request, canDoNext compares the paging counters, and
 * copy moves those counters between instances. On a first load, getHotList and getHotUser split
 * the list into a top ten and the next ten. getHotUser ends that first-load state, so it must run
 * after getHotList.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.aichang.ui.SearchCommonActivity;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserList extends RequestObj implements SearchCommonActivity.CommonSearch<Account>, Serializable {

	/**
	 * Each value selects one API key in getNextPage, and the switch there covers all fourteen
	 * values.
	 */
	public static enum UserListType {
		Fans, Follows, Top, Search, RecentLike, Rank, FRIENDS, SearchByThird, BlackList, SearchBySina, SearchByQQWeibo, GetMicsWhiteList, Club_Apply_List, Club_User_List,
	}

	private static final long serialVersionUID = -652387172609888612L;

	public List<Account> mUserList = new ArrayList<Account>();

	public int total = 0;
	public int count = 20;
	public int page_count = 1;
	public int page = 0;
	public int page_next = 1;
	public int page_previous = 0;
	public int offset = 0;
	public int limit = 20;

	/**
	 * Set only by the constructors. getNextPage switches on it, so a null value throws
	 * NullPointerException there.
	 */
	public UserListType type = UserListType.Fans;
	public String searchName = null;
	public String uid = "0";
	public String id_max = null;
	public String thirdType = null;
	/**
	 * Set by refreshPage and cleared only by getHotUser; once it is false, getHotList returns
	 * null.
	 */
	public boolean isFirstLoading = true;
	
	public String mTitle = "";
	public GuangChang.Item item = null;
	public GuangChang guangChangHead = null;
	public boolean isStartForResult = false;
	
	public String roomid = "";
	public String clubId = "";

	public UserList(UserListType type) {
		super();
		this.type = type;
	}

	public UserList(UserListType type, GuangChang.Item item) {
		super();
		this.type = type;
		this.item = item;
	}

	/**
	 * Copies the paging counters, id_max and the item and guangChangHead references into dest,
	 * then returns dest. The account list, type, searchName, uid and room or club ids of dest stay
	 * unchanged.
	 */
	public static UserList copy(UserList src, UserList dest) {
		dest.id_max = src.id_max;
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
	 * More pages remain while page is below page_count: page 2 of 3 gives true, and page 3 of 3
	 * gives false.
	 */
	public boolean canDoNext() {// page_count 总页数
		return page_count > page;
	}

	/**
	 * Clears the current accounts before the request, so the list holds only what this call brings
	 * instead of piling up pages.
	 */
	public void getNextPage() {
		this.clear();
		switch (this.type) {
		case Fans:
			this.doAPI(APIKey.APIKey_UserFans);
			break;
		case Follows:
			this.doAPI(APIKey.APIKey_UserFollowers);
			break;
		case Top:
			this.doAPI(APIKey.APIKey_UserTop);
			break;
		case Search:
			this.doAPI(APIKey.APIKey_SearchUser);
			break;
		case RecentLike:
			this.doAPI(APIKey.APIKey_RecentLike);
			break;
		case Rank:
			this.doAPI(APIKey.APIKey_UserRank);
			break;
		case FRIENDS:
			this.doAPI(APIKey.APIKey_USER_FRIENDS);
		    break;
		case SearchByThird:
			this.doAPI(APIKey.APIKey_Search_From_Third);
			break;
		case BlackList:
			this.doAPI(APIKey.APIKey_UserBlack_List);
			break;
		case SearchBySina:
			this.doAPI(APIKey.APIKey_Search_From_Sina);
			break;
		case SearchByQQWeibo:
			this.doAPI(APIKey.APIKey_Search_From_QQ_Weibo);
			break;
		case GetMicsWhiteList:
			this.doAPI(APIKey.APIKey_Room_GetMicesWhiteList);
			break;
		case Club_Apply_List:
			this.doAPI(APIKey.APIKey_Club_Apply_List);
			break;
		case Club_User_List:
			this.doAPI(APIKey.APIKey_Club_User_List);
			break;
		}

	}

	/**
	 * Resets page_next to 1 and marks a first load, so the next getHotList and getHotUser calls
	 * split the fresh results.
	 */
	public void refreshPage() {
		this.page_next = 1;
		this.isFirstLoading = true;
		clear();
		getNextPage();
	}

	public void add(Account user) {
		mUserList.add(user);
	}

	public void clear() {
		mUserList.clear();
	}

	public List<Account> getList() {
		return mUserList;
	}
	
    /**
     * Returns the first ten accounts only when more than ten are loaded. With ten or fewer it
     * returns an empty list, and after getHotUser has run it returns null.
     */
    public List<Account> getHotList() {
    	if (!isFirstLoading) {
    		return null;
    	}
    	ArrayList<Account> list = new ArrayList<Account>();
        if (mUserList.size() > 10) {
    		for (int i = 0; i < 10; i++) {
				list.add(mUserList.get(i));
			}
		}
        return list;
    }
	
	/**
	 * During a first load, returns accounts 10 to 19 only when exactly twenty are loaded, and an
	 * empty list otherwise; it then ends the first load. Every later call returns the live
	 * mUserList itself.
	 */
	public List<Account> getHotUser() {
		List<Account> hotlist = mUserList;
		if (isFirstLoading) {
			hotlist = new ArrayList<Account>();
			if (mUserList.size() == 20) {
				for (int i = 10; i < 20; i++) {
					hotlist.add(mUserList.get(i));
				}
			}
			isFirstLoading = false;
		}
		return hotlist;
	}

	public Account get(int index) {
		return mUserList.get(index);
	}

	/**
	 * Throws IndexOutOfBoundsException when the list is empty.
	 */
	public Account getLast() {
		return mUserList.get(mUserList.size() - 1);
	}

	public int length() {
		return mUserList.size();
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
		searchName = key;
	}

	@Override
	public void commonClean() {
		clear();
	}

	@Override
	public List<Account> commonGetList() {
		return getList();
	}

	@Override
	public void commonSetListener(RequestListener listen) {
		setListener(listen);
	}
}
