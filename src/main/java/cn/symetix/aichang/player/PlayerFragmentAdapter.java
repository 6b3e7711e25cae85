package cn.symetix.aichang.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.widget.TwoLineLyricView;

/**
 * The player's pager: one PlayerPhotoFragment for the post, given the lyric seek callback and the
 * photo-area click listener set here before the pager asks for it.
 */
class PlayerFragmentAdapter extends FragmentPagerAdapter {
	private WeiBo weibo;
	private PlayerPhotoFragment mPhotoFragment;
	private TwoLineLyricView.SeekToCallback mSeekToCallback;
	private View.OnClickListener mOnClickListener;

	public PlayerFragmentAdapter(FragmentManager fm, WeiBo weibo) {
		super(fm);
		this.weibo = weibo;
	}

	public void setSeekToCallback(TwoLineLyricView.SeekToCallback callback) {
		mSeekToCallback = callback;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		if (mPhotoFragment == null) {
			mPhotoFragment = PlayerPhotoFragment.newInstance(weibo, mOnClickListener);
			mPhotoFragment.setSeekToCallback(mSeekToCallback);
		}
		return mPhotoFragment;
	}

	@Override
	public int getCount() {
		return 1;
	}
}
