/*
 * Supplies the friends pager's three pages: a list of friends' rooms, then two dynamic-feed
 * fragments. Each page fragment is built on its first getItem call and kept in a field, so later
 * calls for the same position return the same instance. Both feed pages are created with the
 * MyFriends list type.
 */
package cn.symetix.aichang.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.symetix.aichang.dynamic.DynamicFragmentItem;

import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ULog;

public class FriendsFragmentAdapter extends FragmentStatePagerAdapter {

	public static final String TAG = "PlaylistFragmentAdapter";

	public FriendsFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * getCount reports this value: one page for each head tab.
	 */
	private int mCount = 3;

	private FriendsRoomFragment mListeningLiveFragment;
	private DynamicFragmentItem mOriginalFragment;
	private DynamicFragmentItem mMyFriendsFragment;

	/**
	 * Positions 0, 1 and 2 map to the three cached fragments; any other position returns null.
	 */
	@Override
	public Fragment getItem(int position) {
		ULog.d(TAG, "getItem = " + position);
		Fragment item = null;
		switch (position) {
		case 0:
			if (mListeningLiveFragment == null) {
				mListeningLiveFragment = FriendsRoomFragment.newInstance();
			}
			item = mListeningLiveFragment;
			break;
		case 1:
			if (mOriginalFragment == null) {
				mOriginalFragment = DynamicFragmentItem.newInstance(WeiBoList.WeiBoListType.MyFriends);
			}
			item = mOriginalFragment;
			break;
		case 2:
			if (mMyFriendsFragment == null) {
				mMyFriendsFragment = DynamicFragmentItem.newInstance(WeiBoList.WeiBoListType.MyFriends);
			}
			item = mMyFriendsFragment;
			break;
		default:
			break;
		}
		return item;
	}

	@Override
	public int getCount() {
		return mCount;
	}
}
