/*
 * Holds one list of WeiBo entries together with the paging state (page, nextpage, page_count,
 * total, id_max, id_min, isMore) for a feed chosen by WeiBoListType. refresh empties the held
 * entries and passes the APIKey that matches the type to the inherited doAPI. getNextPage and
 * getNew set isMore before refreshing, and isNew reads it back, so a caller can tell whether the
 * request was for more entries or for the newest. reset returns every cursor to its start state,
 * and copy moves paging state, but not entries, from one list to another.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiBoList extends RequestObj implements Serializable {
	private static final long serialVersionUID = -723287172609881234L;
	/**
	 * Each value selects the APIKey that refresh passes to doAPI, and isPageGet marks six of them.
	 */
	public static enum WeiBoListType {
		MyRelease, MyFriends, MyFriends_Original, Public, MyFavorite, MyFavoriteShort, 
		WeiBoReply, AtMe, CommentMe, MyComment, HotRecord, HotRecordToday, HotRecordHistory, 
		ListHeChang, ListPeopleHeChang, WeiBoRank, WeiBoForward;
	}

	public static enum WeiBoFilter {
		FIRST, FORWARD, REPLY;
	}

	private List<WeiBo> mWeiBoList;

	public String tid;
	public String uid; // 用户ID
	public int total; // 微碎片数量
	public int page; // 结果组第x页
	public int nextpage = 1; // 下一页
	public int page_count; // 总页数
	public int limit;
	public String id_max; // 当前最大id
	public String id_min; // 当前最小id
	public boolean isMore; // 更多
	public WeiBoListType type;
	public String bzid; // 伴奏id
	public String yqid; // 音轨id
	public String mTitle; // 主题

	public WeiBoFilter mFilter = WeiBoFilter.FIRST; // 结果过滤,默认原创
	// 标签对应的name
	public Map<String, String> tidToName;

	public GuangChang.Item item;
	public GuangChang guangChangHead;

	/**
	 * Starts with no entries, page and page_count at 0, isMore true and no cursors; limit and item
	 * end as the passed values.
	 */
	public WeiBoList(WeiBoListType type, int limit, GuangChang.Item item) {
		this.mWeiBoList = new ArrayList<WeiBo>();
		tidToName = new HashMap<String, String>();
		this.id_max = null;
		this.id_min = null;
		this.total = 0;
		this.page = 0;
		this.page_count = 0;
		this.limit = 20; // 默认每页20个
		this.type = type;
		this.isMore = true;
		this.limit = limit;
		this.bzid = null;
		this.yqid = null;
		this.mTitle = "";
		this.item = null;
		this.guangChangHead = null;
		this.item = item;
	}

	public WeiBoList(WeiBoListType type, int limit) {
		this(type, limit, null);
	}

	/**
	 * Uses 20 entries per page and no item.
	 */
	public WeiBoList(WeiBoListType type) {
		this(type, 20);
	}

	/**
	 * Copies the cursors, counts, limit, item, head and cache policy into des and returns des; the
	 * entry list, type, ids, title, filter and tidToName are not copied, so des keeps its own
	 * entries.
	 */
	static public WeiBoList copy(WeiBoList src, WeiBoList des) {
		des.id_max = src.id_max;
		des.id_min = src.id_min;
		des.total = src.total;
		des.page = src.page;
		des.page_count = src.page_count;
		des.limit = src.limit;
		des.isMore = src.isMore;
		des.nextpage = src.nextpage;
		des.item = src.item;
		des.guangChangHead = src.guangChangHead;
		des.setCachePolicy(src.getCachePlicy());

		return des;
	}

	/**
	 * Compares the server's page count with the current page: page 2 of 5 gives true, and page 5
	 * of 5 gives false.
	 */
	public boolean isMoreRecorder() {
		return page_count > page;
	}

	public void refreshRecorder() {
		isMore = false;
		nextpage = 1;
		refresh();
	}

	/**
	 * True for these six types only; every other type gives false.
	 */
	public boolean isPageGet() {
		switch (type) {
		case MyFavorite:
		case MyFavoriteShort:
		case HotRecord:
		case HotRecordToday:
		case HotRecordHistory:
		case WeiBoRank:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Entries are dropped before the request, so whatever it adds fills an empty list. All 17
	 * types have a case, and only WeiBoForward also clears id_min before its request.
	 */
	public void refresh() {
		clear();
		switch (type) {
		case MyRelease:
			doAPI(APIKey.APIKey_WeiboList_Post);
			break;
		case MyFriends:
			doAPI(APIKey.APIKey_WeiboList_Friends);
			break;
		case MyFriends_Original:
			doAPI(APIKey.APIKey_WeiboList_Friends_Original);
			break;
		case Public:
			doAPI(APIKey.APIKey_WeiboList_Public);
			break;
		case MyFavorite:
			doAPI(APIKey.APIKey_WeiboList_Favorite);
			break;
		case MyFavoriteShort:
			doAPI(APIKey.APIKey_WeiboList_Favorite_Short);
			break;
		case WeiBoReply:
			doAPI(APIKey.APIKey_WeiboList_Reply);
			break;
		case AtMe:
			doAPI(APIKey.APIKey_WeiboList_AtMe);
			break;
		case CommentMe:
			doAPI(APIKey.APIKey_WeiboList_CommentMe);
			break;
		case MyComment:
			doAPI(APIKey.APIKey_WeiboList_MyComment);
			break;
		case HotRecord:
			doAPI(APIKey.APIKey_WeiboList_Top);
			break;
		case HotRecordToday:
			doAPI(APIKey.APIKey_WeiboList_HotRecordToday);
			break;
		case HotRecordHistory:
			doAPI(APIKey.APIKey_WeiboList_HotRecordHistory);
			break;
		case ListHeChang:
			doAPI(APIKey.APIkey_ListHeChang);
			break;
		case ListPeopleHeChang:
			doAPI(APIKey.APIKey_ListPeopleHeChang);
			break;
		case WeiBoRank:
			doAPI(APIKey.APIKey_WeiBoRank);
			break;
		case WeiBoForward:
			id_min = null;
			doAPI(APIKey.APIKey_WeiboList_Forward);
			break;
		default:
			break;
		}
	}

	/**
	 * Same start state as a new object, with entries dropped, but no request is sent.
	 */
	public void reset() {
		isMore = true;
		id_max = null;
		id_min = null;
		total = 0;
		page = 0;
		nextpage = 1;
		page_count = 0;
		clear();
	}

	/**
	 * False after getNextPage or reset, and true after getNew or refreshRecorder.
	 */
	public boolean isNew() {
		return isMore == false;
	}

	public void getNextPage() {
		isMore = true;
		refresh();
	}

	public void getNew() {
		isMore = false;
		nextpage = 1;
		refresh();
	}

	/**
	 * Needs both more items than one page and a current page below nextpage; with total 45, limit
	 * 20, page 1 and nextpage 2 this is true, and with total 15 it is false.
	 */
	public boolean hasMoreData() {
		return (this.total > this.limit && this.page < this.nextpage);
	}

	public void add(WeiBo weibo) {
		mWeiBoList.add(weibo);
	}

	public void clear() {
		mWeiBoList.clear();
	}

	/**
	 * Returns the backing list itself, so a caller's changes show up in this object.
	 */
	public List<WeiBo> getList() {
		return mWeiBoList;
	}

	/**
	 * Builds a new list of the entries whose replyTo is null, in their held order.
	 */
	public List<WeiBo> getMySendList() {
		List<WeiBo> list = new ArrayList<WeiBo>();
		for (WeiBo weibo : mWeiBoList) {
			if (weibo.replyTo == null) {
				list.add(weibo);
			}
		}
		return list;
	}

	public WeiBo get(int index) {
		return mWeiBoList.get(index);
	}

	/**
	 * With no entries this asks for index -1 and throws IndexOutOfBoundsException.
	 */
	public WeiBo getLast() {
		return mWeiBoList.get(mWeiBoList.size() - 1);
	}

	public int length() {
		return mWeiBoList.size();
	}
}
