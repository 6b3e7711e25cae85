package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts a user has bought, newest first, page by page; each page is added to the list.
 */
public class ConsumeRecordList extends RequestObj {
	public String uid;
	public int page = 0;
	public int page_next = 1;
	public int page_count = 1;
	public int limit = 20;
	private List<Gift> mGifts = new ArrayList<Gift>();

	public ConsumeRecordList(String uid) {
		this.uid = uid;
	}

	public void refreshPage() {
		page_next = 1;
		mGifts.clear();
		getNextPage();
	}

	public void getNextPage() {
		doAPI(APIKey.APIKey_GetConsumeList);
	}

	public boolean canDoNext() {
		return page_count > page;
	}

	public List<Gift> getList() {
		return mGifts;
	}
}
