package com.garretra.kshare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with "progress/max" written in its middle.
 */
public class ProgressTextBar extends ProgressBar {

	private final Paint mTextPaint;

	public ProgressTextBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = getProgress() + "/" + getMax();
		float x = (getWidth() - mTextPaint.measureText(text)) / 2;
		float y = (getHeight() - mTextPaint.ascent() - mTextPaint.descent()) / 2;
		canvas.drawText(text, x, y, mTextPaint);
	}
}
