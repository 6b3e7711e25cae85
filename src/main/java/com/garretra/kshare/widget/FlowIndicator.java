package com.garretra.kshare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.symetix.aichang.R;

/**
 * A row of dots, one for each page, with the selected page's dot in another colour.
 */
public class FlowIndicator extends View {

	private int mCount;
	private int mSelection = 0;
	private final float mRadius;
	private final float mSpacing;
	private final int mNormalColor;
	private final int mSelectedColor;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		mCount = a.getInteger(R.styleable.FlowIndicator_count, 0);
		mRadius = a.getDimension(R.styleable.FlowIndicator_point_radius, 3 * density);
		mSpacing = a.getDimension(R.styleable.FlowIndicator_spacing, 6 * density);
		mNormalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, 0xff888888);
		mSelectedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, 0xffffffff);
		a.recycle();
	}

	public void setCount(int count) {
		mCount = count;
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		mSelection = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float total = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing;
		float x = (getWidth() - total) / 2 + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mSelection ? mSelectedColor : mNormalColor);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += 2 * mRadius + mSpacing;
		}
	}
}
