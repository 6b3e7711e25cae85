/*
 * Pages through users of a room or club, or through friend-related room lists, depending on type.
 * getNextPage maps type to an APIKey for the inherited doAPI, and canDoNext compares page with
 * page_count. mUserList holds the current page; mAdminUserList and mOwner sit alongside it.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.aichang.room.message.User;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomUserList extends RequestObj implements Serializable {
	private static final long serialVersionUID = 3906854739193565822L;
	public enum UserListType
	{
		GetMics,
		GetUsers,
		GetFriendsRoom,
		GetRecommentRoom,
		GetFirendsInRoom,

		Club_Apply_List,
		Club_User_List,
	}
	public String roomid, clubid;
	public List<User> mUserList = new ArrayList<User>();
	public List<User> mAdminUserList = new ArrayList<User>();
	public User mOwner = null;
	public int total = 0;
	public int count = 20;
	public int page_count = 1;
	public int page = 0;
	public int page_next = 0;
	public int page_previous = 0;
	public int offset = 0;
	public int limit = 20;
	public int guest = 0;
	public UserListType type = UserListType.GetUsers;
	public String id_max = null;
	public String thirdType = null;
	public boolean isFirstLoading = true;
	public boolean isStartForResult = false;
	public boolean isAllowMic = false;
	public String forbidreason = "";
	
	public RoomUserList(UserListType t) {
		type = t;
	}
	
	/**
	 * More pages remain only while page is below page_count.
	 */
	public boolean canDoNext() {
		return page_count > page;
	}
	
	/**
	 * Each request first empties mUserList. mAdminUserList and mOwner are not cleared here.
	 */
	public void getNextPage() {
		clear();
		switch (type) {
		case GetMics:
			doAPI(APIKey.APIKey_Room_GetMices);
			break;
		case GetUsers:
			doAPI(APIKey.APIKey_Room_GetUsers);
			break;
		case GetFriendsRoom:
			doAPI(APIKey.APIKey_Friends_ROOM);
			break;
		case GetRecommentRoom:
			doAPI(APIKey.APIKey_Friends_Recommend_ROOM);
			break;
			
		case GetFirendsInRoom:
			doAPI(APIKey.APIKey_Friends_In_ROOM);
			break;
			
		case Club_Apply_List:
			doAPI(APIKey.APIKey_Club_Apply_List);
			break;
			
		case Club_User_List:
			doAPI(APIKey.APIKey_Club_User_List);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Unlike RoomList, which restarts at 1, this list restarts paging at page_next 0.
	 */
	public void refreshPage() {
		page_next = 0;
		isFirstLoading = true;
		clear();
		getNextPage();
	}
	
	public void add(User u) {
		mUserList.add(u);
	}
	
	public void clear() {
		mUserList.clear();
	}
	
	public List<User> getList() {
		return mUserList;
	}
	
	public User get(int i) {
		return mUserList.get(i);
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty list.
	 */
	public User getLast() {
		return mUserList.get(mUserList.size()-1);
	}
	
	public int length() {
		return mUserList.size();
	}
}
