/*
 * Holds one page of clubs for the shared search screen and maps its CommonSearch calls onto the
 * paging kept in mPage. getNextPage() clears the list before every request, so the list holds one
 * page at a time. doAPI is only called for the Search type.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.aichang.ui.SearchCommonActivity;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubList extends RequestObj implements SearchCommonActivity.CommonSearch<Club>, Serializable {
	private static final long serialVersionUID = 7015212083496989045L;
	public Page mPage = new Page();
	public List<Club> mClubs = new ArrayList<Club>(); 
  public String mTitle = "";
  public GuangChang.Item item = null;
  public GuangChang guangChangHead = null;
  public String searchName = null;
	
	public static enum ClubListType {
	  Search, TopHot, Normal;
	}
	
	private ClubListType mType = ClubListType.Normal;
	
	public ClubList(ClubListType type) {
	  mType = type;
	}
	
	public void add(Club club) {
		mClubs.add(club);
	}
	
	public void clear() {
		mClubs.clear();
	}

	public List<Club> getList() {
		return mClubs;
	}
	
	/**
	 * An index out of range gives null rather than throwing.
	 */
	public Club get(int index) {
	  if (index >= 0 && index < mClubs.size())
	    return mClubs.get(index);
	  else
	    return null;
	}
	
	public Club getLast() {
		return mClubs.size() > 0 ? mClubs.get(mClubs.size() - 1) : null;
	}
	
	public int length() {
		return mClubs.size();
	}
	
	/**
	 * Appends to the current list and skips entries that are not JSON objects; a null or empty
	 * array changes nothing.
	 */
	public void parseClubList(JSONArray clubs) {
		if (clubs == null || clubs.length() == 0) {
			return;
		}
		
		for (int i = 0; i < clubs.length(); ++i) {
			JSONObject obj = clubs.optJSONObject(i);
			if (obj != null) {
				Club club = new Club();
				club.parseClub(obj);
				mClubs.add(club);
			}
		}
	}
	
	public boolean canDoNext() {
	  if (mPage == null) {
	    return false;
	  }
	  
	  return mPage.hasMore();
	}
	
	/**
	 * Creates mPage if it is missing, because getNextPage() uses it without a null check.
	 */
	public void refreshPage() {
	  if (mPage == null) {
	    mPage = new Page();
	  }
	  mPage.refresh();
	  this.clear();
	  this.getNextPage();
	}
	
	/**
	 * For TopHot and Normal the list is still cleared and the page still advanced, but doAPI is
	 * not called.
	 */
	public void getNextPage() {
    this.clear();
	  mPage.getMore();
	  switch (mType) {
	  case Search:
	    this.doAPI(APIKey.APIKey_Search_Club);
	    break;
	  }
	}

  @Override
  public void commonRefresh() {
    this.refreshPage();
  }

  @Override
  public boolean commonHasMore() {
    return this.canDoNext();
  }

  @Override
  public void commonMore() {
    if (mPage == null) {
      mPage = new Page();
    }
    this.getNextPage();
  }

  @Override
  public void setKey(String key) {
    this.searchName = key;
  }

  @Override
  public void commonClean() {
    this.clear();
  }

  @Override
  public List<Club> commonGetList() {
    return this.getList();
  }

  @Override
  public void commonSetListener(RequestListener listen) {
    this.setListener(listen);
  }
}
