package com.garretra.kshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical bar of index letters beside a list. Touching or sliding over it reports the letter
 * under the finger. isshow is set by the list's owner while the list itself is being touched;
 * a touch on this bar clears it.
 */
public class IndexWordsListView extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public boolean isshow = false;
	private String[] mKeyWords = new String[0];
	private int mChoose = -1;
	private OnTouchingLetterChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexWordsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xff888888);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setKeyWordAndRefresh(String[] keyWords) {
		mKeyWords = keyWords == null ? new String[0] : keyWords;
		mChoose = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mKeyWords.length == 0)
			return;
		float cell = (float) getHeight() / mKeyWords.length;
		for (int i = 0; i < mKeyWords.length; i++) {
			float x = (getWidth() - mPaint.measureText(mKeyWords[i])) / 2;
			float y = cell * i + (cell - mPaint.ascent() - mPaint.descent()) / 2;
			canvas.drawText(mKeyWords[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			return true;
		}
		if (mKeyWords.length == 0)
			return true;
		isshow = false;
		int index = (int) (event.getY() / getHeight() * mKeyWords.length);
		if (index >= 0 && index < mKeyWords.length && index != mChoose) {
			mChoose = index;
			if (mListener != null)
				mListener.onTouchingLetterChanged(mKeyWords[index]);
		}
		return true;
	}
}
