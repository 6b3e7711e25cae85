package cn.symetix.aichang.room.gift;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garretra.kshare.requestobjs.Account;

/**
 * GiftActivity's pages, in the order of its header buttons: recent givers, top givers, gifts
 * received by kind. Each page is built once and kept.
 */
class GiftFragmentAdapter extends FragmentPagerAdapter {
	private final Fragment[] mPages = new Fragment[3];
	private Account account;

	public GiftFragmentAdapter(FragmentManager fm, Account account) {
		super(fm);
		this.account = account;
	}

	@Override
	public Fragment getItem(int position) {
		if (mPages[position] == null) {
			switch (position) {
			case 0:
				mPages[0] = RecentConsumerFragment.newInstance(account);
				break;
			case 1:
				mPages[1] = ConsumerListFragment.newInstance(account);
				break;
			default:
				mPages[2] = GiftFragment.newInstance(account);
				break;
			}
		}
		return mPages[position];
	}

	@Override
	public int getCount() {
		return mPages.length;
	}
}
