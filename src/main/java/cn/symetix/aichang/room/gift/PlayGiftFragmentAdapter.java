/*
 * Supplies the gift pager's pages, creating each fragment on first request and caching it in a
 * field so later calls for that position return the same instance. Every page is built from the
 * one WeiBo given at construction. The send page gets a Gift naming the recipient, and the other
 * pages get an Account holding the recipient's uid and fcid. getCount reports mCount, three, so
 * the pager asks only for positions 0 to 2.
 */
package cn.symetix.aichang.room.gift;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;

class PlayGiftFragmentAdapter extends FragmentPagerAdapter {
	public static final String TAG = "DynamicFragment";
	private int mCount = 3;
	private PlayGiftSendFragment mPlayGiftSendFragment;
	private ConsumerListFragment consumerListFragment;
	private Fragment giftFragment;
	private RecentConsumerFragment recentConsumerFragment;
	private WeiBo weibo;

	public PlayGiftFragmentAdapter(FragmentManager fm, WeiBo weibo) {
		super(fm);
		this.weibo=weibo;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment mFragment = null;
		ULog.d(TAG, "getItem = " + position);
		switch (position) {
		case 0:
			if(mPlayGiftSendFragment == null)
				mPlayGiftSendFragment = new PlayGiftSendFragment(getGiftObj(weibo), false);
			mFragment = mPlayGiftSendFragment;
			break;
		case 1:
			if (giftFragment == null)
				giftFragment = GiftFragment.newInstance(getAccountObj(weibo));
			mFragment = giftFragment;
			break;
		case 2:
			if (recentConsumerFragment == null)
				recentConsumerFragment = RecentConsumerFragment
						.newInstance(getAccountObj(weibo));
			mFragment = recentConsumerFragment;
			break;
		case 3:
			if (consumerListFragment == null)
				consumerListFragment = ConsumerListFragment
						.newInstance(getAccountObj(weibo));
			mFragment = consumerListFragment;
			break;
		}
		return mFragment;
	}

	@Override
	public int getCount() {
		return mCount;
	}
	
	/**
	 * Carries only the recipient (also as nickname, for the texts) and the bzid/fcid. gid, price
	 * and name are filled in later, when a grid item is clicked in PlayGiftSendFragment. weibo must
	 * be non-null here.
	 */
	private Gift getGiftObj(WeiBo weibo) {
		Gift gift = new Gift();
		gift.touser = gift.new SimpleUser();
		gift.touser.uid=weibo.uid;
		gift.touser.nickname=weibo.nickname;
		gift.nickname=weibo.nickname;
		gift.mBzid=weibo.bzid;
		gift.fcid=weibo.fcid;
		return gift;
	}
	
	/**
	 * Copies only uid and fcid from weibo, which must be non-null.
	 */
	private Account getAccountObj(WeiBo weibo) {
		Account account=new  Account();
		account.uid=weibo.uid;
		account.mFcid=weibo.fcid;		
		return account;
	}

}
