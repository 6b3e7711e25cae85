/*
 * Holds a paged list of pay order items for one uid and one of three list kinds, and loads pages
 * through the inherited doAPI call, choosing the API key from the kind. The paging counters are
 * public fields that callers and the API parsing read and write; refreshPage empties the list and
 * requests the first page again.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayOderInfoList extends RequestObj implements Serializable { 
    private static final long serialVersionUID = -9121509006757621122L;
    public  enum  PayOderInfoListType{
    	Order,
    	Price,
    	EventNotice
    }
    private List<PayOderInfo> mPayOderInfos = new ArrayList<PayOderInfo>();
	public  int total = 0;
	public  int count = 20;
	public  int page_count = 1; //总页数
	public int page = 0; // 当前页数
	public int page_next = 1; // 下一页数
	public int page_previous = 0; //上一页数
	public int offset = 0; //起始
	public  int limit = 20;//每页需要显示的条数
	public String uid = "";
	public PayOderInfoListType type;
	public boolean isFirstLoading = true;
	
	public PayOderInfoList(String uid,PayOderInfoListType type) {
		this.uid = uid;
		this.type = type;
	}
	
	/**
	 * Copies only the paging counters from l1 onto l2 and returns l2; the item list, uid, type and
	 * isFirstLoading of l2 stay as they were.
	 */
	public static PayOderInfoList copy(PayOderInfoList l1,PayOderInfoList l2) {
		l2.total = l1.total;
		l2.count = l1.count;
		l2.page_count = l1.page_count;
		l2.page = l1.page;
		l2.page_next = l1.page_next;
		l2.page_previous = l1.page_previous;
		l2.offset = l1.offset;
		l2.limit = l1.limit;
		return l2;
	}
	
	public void refreshPage() {
		page_next = 1;
		isFirstLoading = true;
		clear();
		getNextPage();
	}
	
	/**
	 * judge if next page exist
	 */
	public boolean canDoNext()
	{
		// For example page_count 3 with page 2 gives true, while page 3 gives false.
		return page_count > page;
	}
	
	public void getNextPage() {
		switch (type) {
		case Order:
			doAPI(APIKey.APIKey_GetAllOrders);
			break;
		case Price:
			doAPI(APIKey.APIKey_GetTradePriceList);
			break;
		case EventNotice:
			doAPI(APIKey.APIKey_GetPayEventNotice);
			break;
		default:
			break;
		}
	}
	public void add(PayOderInfo ski) {
		mPayOderInfos.add(ski);
	}
	
	public void clear() {
		mPayOderInfos.clear();
	}
	
	public List<PayOderInfo> getList() {
		return mPayOderInfos;
	}
	
	public PayOderInfo get(int i) {
		return mPayOderInfos.get(i);
	}
	
	public PayOderInfo getLast() {
		// Throws IndexOutOfBoundsException when the list is empty, since size() - 1 is then -1.
		return mPayOderInfos.get(mPayOderInfos.size() - 1);
	}
	
	public int length() {
		return mPayOderInfos.size();
	}
}
