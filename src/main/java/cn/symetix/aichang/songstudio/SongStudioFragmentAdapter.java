package cn.symetix.aichang.songstudio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The song studio's three pages: find songs, downloaded accompaniments (DownloadedSongFragment,
 * page 1) and my uploaded works. Each page is built once and kept.
 */
public class SongStudioFragmentAdapter extends FragmentPagerAdapter {
	private final Fragment[] mPages = new Fragment[3];
	private final boolean mGetMic;

	public SongStudioFragmentAdapter(FragmentManager fm) {
		super(fm);
		mGetMic = false;
	}

	/**
	 * For picking a song for the room mic. The button label itself travels in UIUtils.GET_MIC_STR,
	 * which the song lists read.
	 */
	public SongStudioFragmentAdapter(FragmentManager fm, String getMicStr) {
		super(fm);
		mGetMic = true;
	}

	@Override
	public Fragment getItem(int position) {
		if (mPages[position] == null) {
			switch (position) {
			case 0:
				mPages[0] = FindSongFragment.newInstance(mGetMic);
				break;
			case 1:
				mPages[1] = DownloadedSongFragment.newInstance();
				break;
			default:
				mPages[2] = new MySongFragment();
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
