/*
 * Supplies the three main pages: a new FriendsFragment at position 0 on every call, a cached
 * HotRoomFragment at 1, and a cached HotWeiBoFragment at 2. Any other position returns null.
 */
package cn.symetix.aichang.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garretra.kshare.utils.ULog;

class MainFragmentAdapter extends FragmentPagerAdapter {
	public static final String TAG = "DynamicFragment";
	/**
	 * MainFragment reads this value for the pager's offscreen limit.
	 */
	public int mCount = 3;

	public MainFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	private HotRoomFragment roomsFragment;
	private HotWeiBoFragment weibosFragment;

	@Override
	public Fragment getItem(int position) {
		ULog.d(TAG, "getItem = " + position);
		Fragment f = null;
		switch (position) {
		case 0:
			f = FriendsFragment.newInstance();
			break;
		case 1:
			// Created on first request and then kept, so repeated getItem calls for this position
			// return the same fragment.
			if (roomsFragment == null) {
				roomsFragment = HotRoomFragment.newInstance();
			}
			f = roomsFragment;

			break;
		case 2:
			if (weibosFragment == null) {
				weibosFragment = HotWeiBoFragment.newInstance();
			}
			f = weibosFragment;
			break;
		default:
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return mCount;
	}
}
