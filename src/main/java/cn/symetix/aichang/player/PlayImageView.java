package cn.symetix.aichang.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.symetix.aichang.utils.ImageLoaderUtil;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.WeiBo;

/**
 * Shown while a song plays without video: the singer's album photos, one after another, each for
 * a few seconds, round and round until cancelTimer.
 */
public class PlayImageView extends ImageView {

	private static final long INTERVAL = 5000;
	private final Handler mHandler = new Handler();
	private Account mAlbums;
	private int mIndex;
	private final Runnable mNextImage = new Runnable() {
		@Override
		public void run() {
			if (mAlbums == null || mAlbums.albums.isEmpty())
				return;
			mIndex = mIndex % mAlbums.albums.size();
			ImageLoaderUtil.getInstance().displayImage(mAlbums.albums.get(mIndex).url, PlayImageView.this);
			mIndex++;
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public PlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the album of the user uid and starts the slideshow once it arrives.
	 */
	public void initData(String uid) {
		cancelTimer();
		final Account albums = new Account();
		albums.uid = uid;
		mAlbums = albums;
		albums.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				// A later initData or cancelTimer has replaced this request.
				if (mAlbums != albums)
					return;
				mIndex = 0;
				mHandler.post(mNextImage);
			}
		});
		albums.getUserAlbums();
	}

	/**
	 * The album of the weibo's singer.
	 */
	public void initData(WeiBo weibo) {
		initData(weibo.uid);
	}

	public void cancelTimer() {
		mAlbums = null;
		mHandler.removeCallbacks(mNextImage);
	}
}
