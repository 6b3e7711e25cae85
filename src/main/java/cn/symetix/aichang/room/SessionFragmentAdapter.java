/*
 * Supplies a pager with three pages, each a new PrivateSessionFragment given the shared touch
 * listener and the list adapter at the matching index. Because FragmentPagerAdapter keeps
 * fragments it has already added, getItem reads mAdapters and mOnTouch only when a page is first
 * created. Later calls to setAdapters or setOnTouch do not reach pages that already exist.
 */
package cn.symetix.aichang.room;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.symetix.aichang.room.message.LiveMessage;

import com.garretra.kshare.adapter.ArrayListAdapter;

import java.util.List;

public class SessionFragmentAdapter extends FragmentPagerAdapter {

	private int fragmentNum = 3;
	private List<ArrayListAdapter<LiveMessage>> mAdapters;
	private PrivateSessionFragment.ListViewOnTouch mOnTouch;
	public SessionFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public SessionFragmentAdapter(FragmentManager fm, List<ArrayListAdapter<LiveMessage>> adapters) {
		super(fm);
		mAdapters = adapters;
	}
	
	public void setAdapters(List<ArrayListAdapter<LiveMessage>> adapters) {
		mAdapters = adapters;
	}

	@Override
	public Fragment getItem(int position) {
		PrivateSessionFragment fragment = new PrivateSessionFragment();
		fragment.setListViewOnTouch(mOnTouch);
		fragment.setAdapter(getAdapter(position));
		return fragment;
	}
	
	private ArrayListAdapter<LiveMessage> getAdapter(int position) {
		// The position is wrapped modulo the page count, so with three pages position 4 maps to
		// index 1. A null list, or a list shorter than the wrapped index, gives the page a null
		// adapter.
		return mAdapters != null && position%getCount() < mAdapters.size() ? mAdapters.get(position%getCount()) : null;
	}

	@Override
	public int getCount() {
		return fragmentNum;
	}

	public PrivateSessionFragment.ListViewOnTouch getOnTouch() {
		return mOnTouch;
	}

	public void setOnTouch(PrivateSessionFragment.ListViewOnTouch onTouch) {
		this.mOnTouch = onTouch;
	}

}
