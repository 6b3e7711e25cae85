package com.garretra.kshare.requestobjs;

import java.io.Serializable;

/**
 * Page cursor of a paged list: page is the page to ask for next (sent as "page"), page_count
 * the number of pages the last answer reported.
 */
public class Page implements Serializable {
	private static final long serialVersionUID = 1L;
	public int page = 0;
	public int page_count = 1;

	public void refresh() {
		page = 0;
		page_count = 1;
	}

	public void getMore() {
		page++;
	}

	public boolean hasMore() {
		return page < page_count;
	}
}
