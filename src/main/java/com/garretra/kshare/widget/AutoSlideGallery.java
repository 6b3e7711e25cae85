package com.garretra.kshare.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves on to the next item every delay milliseconds while auto slide is on and
 * it has more than one item. Touch can be turned off with setCanOnTouchEvent(false).
 */
@SuppressWarnings("deprecation")
public class AutoSlideGallery extends Gallery {

	private int mDelay = 3000;
	private boolean mAutoSlide = false;
	private boolean mCanOnTouchEvent = true;
	private final Handler mHandler = new Handler();
	private final Runnable mSlide = new Runnable() {
		@Override
		public void run() {
			if (mAutoSlide && getCount() > 1) {
				int next = getSelectedItemPosition() + 1;
				setSelection(next < getCount() ? next : 0, true);
				mHandler.postDelayed(this, mDelay);
			}
		}
	};

	public AutoSlideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDelay(int delay) {
		mDelay = delay;
	}

	public void setAutoSlide(boolean autoSlide) {
		mAutoSlide = autoSlide;
	}

	public void setCanOnTouchEvent(boolean canOnTouchEvent) {
		mCanOnTouchEvent = canOnTouchEvent;
	}

	public void startAutoSlide() {
		mHandler.removeCallbacks(mSlide);
		if (mAutoSlide)
			mHandler.postDelayed(mSlide, mDelay);
	}

	public void cancelAutoSlide() {
		mHandler.removeCallbacks(mSlide);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCanOnTouchEvent)
			return false;
		return super.onTouchEvent(event);
	}
}
