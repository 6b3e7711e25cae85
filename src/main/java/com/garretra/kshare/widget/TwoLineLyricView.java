package com.garretra.kshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garretra.kshare.lyric.LyricData;
import com.garretra.kshare.lyric.LyricRender;
import com.garretra.kshare.lyric.Sentence;
import com.garretra.kshare.lyric.Word;

import java.util.List;

/**
 * Two lyric lines: the current sentence on top, filled from the left as it is sung, and the next
 * sentence below. When the sentence changes the lower line moves up. An error text, when set,
 * is drawn instead. A tap on a line seeks to the start of that line's sentence.
 */
public class TwoLineLyricView extends View implements LyricRender {

	private static final String EMPTY_ERROR = "___xxx___";
	private static final int BACK_COLOR = 0xffffffff;
	private static final int CUR_COLOR = 0xffff7ff4;

	public interface SeekToCallback {
		public void seekTo(int timestamp);
	}

	private final Paint mPaint;
	private final Paint mCurPaint;
	private LyricData mLyricData;
	private String error;
	private SeekToCallback mSeekToCallback;

	public TwoLineLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(BACK_COLOR);
		mPaint.setTextSize(textSize);
		mCurPaint = new Paint(mPaint);
		mCurPaint.setColor(CUR_COLOR);
	}

	public void setSeekToCallback(SeekToCallback callback) {
		mSeekToCallback = callback;
	}

	/**
	 * Does not invalidate; the new text appears on the next draw.
	 */
	public void setError(String newErr) {
		error = newErr;
	}

	public void setEmptyLyric() {
		error = EMPTY_ERROR;
		postInvalidate();
	}

	@Override
	public void rend(LyricData data) {
		mLyricData = data;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = getHeight() / 2;
		float baseline = (lineHeight - mPaint.ascent() - mPaint.descent()) / 2;
		if (error != null && !"".equals(error)) {
			if (!EMPTY_ERROR.equals(error)) {
				drawCentered(canvas, error, getHeight() / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mCurPaint);
			}
			return;
		}
		if (mLyricData == null)
			return;
		List<Sentence> sentences = mLyricData.getAllSentences();
		int index = mLyricData.getCurrentSentenceIndex();
		if (sentences == null || index < 0 || index >= sentences.size())
			return;
		Sentence current = sentences.get(index);
		String content = current.getContent();
		float x = drawCentered(canvas, content, baseline, mPaint);
		float sung = getSungWidth(current);
		if (sung > 0) {
			canvas.save();
			canvas.clipRect(x, 0, x + sung, lineHeight);
			canvas.drawText(content, x, baseline, mCurPaint);
			canvas.restore();
		}
		if (index + 1 < sentences.size()) {
			drawCentered(canvas, sentences.get(index + 1).getContent(), baseline + lineHeight, mPaint);
		}
	}

	private float drawCentered(Canvas canvas, String text, float baseline, Paint paint) {
		float x = (getWidth() - paint.measureText(text)) / 2;
		canvas.drawText(text, x, baseline, paint);
		return x;
	}

	/**
	 * Width of the words already sung plus the sung part of the current word.
	 */
	private float getSungWidth(Sentence sentence) {
		Word word = mLyricData.getCurrentWord();
		if (mLyricData.getCurrentSentence() != sentence || word == null)
			return 0;
		StringBuilder before = new StringBuilder();
		int wordIndex = mLyricData.getCurrentWordIndex();
		List<Word> words = sentence.getWords();
		for (int i = 0; i < wordIndex && i < words.size(); i++) {
			before.append(words.get(i).getContent());
		}
		return mPaint.measureText(before.toString())
				+ mPaint.measureText(word.getContent()) * mLyricData.getWordPercent();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mSeekToCallback == null || mLyricData == null)
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			List<Sentence> sentences = mLyricData.getAllSentences();
			int index = mLyricData.getCurrentSentenceIndex();
			if (event.getY() > getHeight() / 2)
				index++;
			if (sentences != null && index >= 0 && index < sentences.size()) {
				mSeekToCallback.seekTo((int) sentences.get(index).getTimestamp());
			}
		}
		return true;
	}
}
