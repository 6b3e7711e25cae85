/*
 * Fetches one of five home or square page layouts, chosen by the type given at construction. It
 * keeps squares in mGuangChangs alongside the generic mList and mRequestLists holders.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.util.ArrayList;
import java.util.List;

public class GuangChangList extends RequestObj {
	/*
	 * 广场列表
	 */
	public List<GuangChang> mGuangChangs = new ArrayList<GuangChang>();
	/**
	 * 请求标题
	 */
	public String mRequestTitle = "";

	public RequestObj mList = null;

	public List<RequestObj> mRequestLists = new ArrayList<RequestObj>();

	public static enum GuangChangListType {
		VOD_HOME_PAGE, GUANGCHANG_MAIN, HOME_PAGE, VOD_HOME_PAGE_LIVE, HOT_ROOM_PAGE_AD
	}

	public GuangChangList(GuangChangListType type) {
		mType = type;
	}

	public GuangChangListType mType;

	public void refresh() {
		// Emptied before each request so squares from the previous refresh do not remain alongside
		// new ones.
		mGuangChangs.clear();
		switch (mType) {
		case VOD_HOME_PAGE:
			this.doAPI(APIKey.APIKey_Category_AOD_YQ);
			break;
		case GUANGCHANG_MAIN:
			this.doAPI(APIKey.APIKey_NEW_GUANGCHANG);
			break;
		case HOME_PAGE:
			this.doAPI(APIKey.APIKey_Home_Page);
			break;
		case VOD_HOME_PAGE_LIVE:
			this.doAPI(APIKey.APIKey_Category_AOD_LIVE);
			break;
		case HOT_ROOM_PAGE_AD:
			this.doAPI(APIKey.APIKey_Hot_Room_Page_AD);
			break;
		default:
			break;
		}

	}
}
