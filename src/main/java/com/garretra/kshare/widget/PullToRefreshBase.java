package com.garretra.kshare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symetix.aichang.R;

/**
 * A vertical layout around a scrollable view (the refreshable view). When that view is at its top
 * and the finger pulls further down, a header grows above it; past the refresh height and let go,
 * the header stays open as "refreshing" and the refresh listener is called. Pulling up at the
 * bottom does the same with a footer. onRefreshComplete closes them again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		PULL_DOWN_TO_REFRESH(0x1), PULL_UP_TO_REFRESH(0x2), BOTH(0x3);

		private final int mFlag;

		Mode(int flag) {
			mFlag = flag;
		}

		boolean canPullDown() {
			return (mFlag & 0x1) != 0;
		}

		boolean canPullUp() {
			return (mFlag & 0x2) != 0;
		}

		/**
		 * Maps the acptrMode attribute value (pullDownFromTop 1, pullUpFromBottom 2, both 3).
		 */
		static Mode fromFlag(int flag) {
			for (Mode m : values()) {
				if (m.mFlag == flag)
					return m;
			}
			return PULL_DOWN_TO_REFRESH;
		}
	}

	/**
	 * Called for a refresh in either direction.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Tells the two directions apart.
	 */
	public interface OnRefreshListener2 {
		public void onPullDownToRefresh();

		public void onPullUpToRefresh();
	}

	public interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	private static final float FRICTION = 2.0f;
	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private Mode mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
	private int mState = STATE_RESET;
	private boolean mShowIndicator = true;
	private boolean mIsBeingDragged = false;
	private float mInitialY;
	private int mTouchSlop;
	private int mRefreshHeight;
	private boolean mLastItemVisible = false;
	private Paint mIndicatorPaint;
	private OnRefreshListener mOnRefreshListener;
	private OnRefreshListener2 mOnRefreshListener2;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ACPullToRefresh);
			if (a.hasValue(R.styleable.ACPullToRefresh_acptrMode)) {
				mMode = Mode.fromFlag(a.getInteger(R.styleable.ACPullToRefresh_acptrMode, 0x1));
			}
			mShowIndicator = a.getBoolean(R.styleable.ACPullToRefresh_acptrShowIndicator, true);
			a.recycle();
		}
		mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_DOWN_TO_REFRESH;

		mHeaderLayout = new LoadingLayout(context, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
		mFooterLayout = new LoadingLayout(context, R.string.pull_to_refresh_from_bottom_pull_label,
				R.string.pull_to_refresh_from_bottom_release_label,
				R.string.pull_to_refresh_from_bottom_refreshing_label);
		mRefreshableView = createRefreshableView(context, attrs);
		// The inner view was built from the same attributes, so it would carry this view's id too.
		mRefreshableView.setId(android.R.id.list);

		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setWillNotDraw(false);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_DOWN_TO_REFRESH;
		}
	}

	/**
	 * The direction of the refresh running or last run: PULL_DOWN_TO_REFRESH or PULL_UP_TO_REFRESH.
	 */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public void setShowIndicator(boolean showIndicator) {
		mShowIndicator = showIndicator;
		invalidate();
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2 listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * Opens the header (or, in pull-up-only mode, the footer) in its refreshing state. The refresh
	 * listener is not called: the caller starts its own request.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (mState != STATE_REFRESHING) {
			mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_DOWN_TO_REFRESH;
			setRefreshingInternal();
		}
	}

	/**
	 * Closes the header and footer; the next pull can start a refresh again.
	 */
	public final void onRefreshComplete() {
		if (mState != STATE_RESET) {
			mState = STATE_RESET;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			invalidate();
		}
	}

	public void setPullLabel(String pullLabel, Mode mode) {
		if (mode.canPullDown())
			mHeaderLayout.mPullLabel = pullLabel;
		if (mode.canPullUp())
			mFooterLayout.mPullLabel = pullLabel;
	}

	public void setReleaseLabel(String releaseLabel, Mode mode) {
		if (mode.canPullDown())
			mHeaderLayout.mReleaseLabel = releaseLabel;
		if (mode.canPullUp())
			mFooterLayout.mReleaseLabel = releaseLabel;
	}

	public void setRefreshingLabel(String refreshingLabel, Mode mode) {
		if (mode.canPullDown())
			mHeaderLayout.mRefreshingLabel = refreshingLabel;
		if (mode.canPullUp())
			mFooterLayout.mRefreshingLabel = refreshingLabel;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setSubText(label);
		mFooterLayout.setSubText(label);
	}

	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
	}

	private void setRefreshingInternal() {
		mState = STATE_REFRESHING;
		LoadingLayout layout = currentLayout();
		layout.setHeight(mRefreshHeight);
		layout.refreshing();
		invalidate();
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_UP_TO_REFRESH) {
				mOnRefreshListener2.onPullUpToRefresh();
			} else {
				mOnRefreshListener2.onPullDownToRefresh();
			}
		}
	}

	/**
	 * Starts a pull once the finger has moved past the touch slop in a direction the mode allows
	 * and the refreshable view is at that end.
	 */
	private boolean checkStartPull(float y) {
		if (mState == STATE_REFRESHING)
			return false;
		float dy = y - mInitialY;
		if (dy > mTouchSlop && mMode.canPullDown() && isReadyForPullDown()) {
			mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
			mIsBeingDragged = true;
		} else if (dy < -mTouchSlop && mMode.canPullUp() && isReadyForPullUp()) {
			mCurrentMode = Mode.PULL_UP_TO_REFRESH;
			mIsBeingDragged = true;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged)
				checkStartPull(event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && !checkStartPull(event.getY()))
				return true;
			float dy = event.getY() - mInitialY;
			if (mCurrentMode == Mode.PULL_UP_TO_REFRESH)
				dy = -dy;
			int distance = (int) (Math.max(0, dy) / FRICTION);
			LoadingLayout layout = currentLayout();
			layout.setHeight(distance);
			if (distance >= mRefreshHeight) {
				mState = STATE_RELEASE;
				layout.release();
			} else {
				mState = STATE_PULLING;
				layout.pull();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == STATE_RELEASE) {
					setRefreshingInternal();
					callRefreshListener();
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Small arrows at the right edge show which way the view can be pulled right now.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mShowIndicator || mState != STATE_RESET)
			return;
		if (mIndicatorPaint == null) {
			mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mIndicatorPaint.setColor(Color.GRAY);
		}
		int size = mRefreshHeight / 4;
		float x = getWidth() - size * 2;
		if (mMode.canPullDown() && isReadyForPullDown()) {
			drawArrow(canvas, x, size, size, true);
		}
		if (mMode.canPullUp() && isReadyForPullUp()) {
			drawArrow(canvas, x, getHeight() - size * 2, size, false);
		}
	}

	private void drawArrow(Canvas canvas, float x, float y, int size, boolean down) {
		Path path = new Path();
		if (down) {
			path.moveTo(x, y);
			path.lineTo(x + size, y);
			path.lineTo(x + size / 2f, y + size);
		} else {
			path.moveTo(x, y + size);
			path.lineTo(x + size, y + size);
			path.lineTo(x + size / 2f, y);
		}
		path.close();
		canvas.drawPath(path, mIndicatorPaint);
	}

	protected static boolean isFirstItemVisible(AbsListView view) {
		if (view.getCount() == 0)
			return true;
		if (view.getFirstVisiblePosition() == 0) {
			View first = view.getChildAt(0);
			return first == null || first.getTop() >= view.getPaddingTop();
		}
		return false;
	}

	protected static boolean isLastItemVisible(AbsListView view) {
		int count = view.getCount();
		if (count == 0)
			return true;
		if (view.getLastVisiblePosition() >= count - 1) {
			View last = view.getChildAt(view.getChildCount() - 1);
			return last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom();
		}
		return false;
	}

	/**
	 * Called by the list on every scroll and layout. The listener hears the moment the last row
	 * comes into view after the list has been scrolled off its first row, so a short list that
	 * fits on screen does not fire it.
	 */
	protected void onListScrolled(AbsListView view) {
		int count = view.getCount();
		boolean visible = count > 0 && view.getFirstVisiblePosition() > 0
				&& view.getLastVisiblePosition() >= count - 1;
		if (visible && !mLastItemVisible && mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
		mLastItemVisible = visible;
	}

	/**
	 * The header or footer: a spinner, a label and an optional "last updated" line. Its height is
	 * 0 when closed.
	 */
	private static class LoadingLayout extends LinearLayout {
		private final ProgressBar mProgress;
		private final TextView mText;
		private final TextView mSubText;
		CharSequence mPullLabel;
		CharSequence mReleaseLabel;
		CharSequence mRefreshingLabel;

		LoadingLayout(Context context, int pullLabel, int releaseLabel, int refreshingLabel) {
			super(context);
			setGravity(Gravity.CENTER);
			setOrientation(LinearLayout.HORIZONTAL);
			mPullLabel = context.getString(pullLabel);
			mReleaseLabel = context.getString(releaseLabel);
			mRefreshingLabel = context.getString(refreshingLabel);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setId(R.id.pull_to_refresh_progress);
			mProgress.setVisibility(View.GONE);
			addView(mProgress);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mText = new TextView(context);
			mText.setId(R.id.pull_to_refresh_text);
			mText.setText(mPullLabel);
			texts.addView(mText);
			mSubText = new TextView(context);
			mSubText.setId(R.id.pull_to_refresh_sub_text);
			mSubText.setVisibility(View.GONE);
			texts.addView(mSubText);
			addView(texts);
		}

		void setHeight(int height) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
		}

		void setSubText(CharSequence label) {
			mSubText.setText(label);
			mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}

		void pull() {
			mText.setText(mPullLabel);
			mProgress.setVisibility(View.GONE);
		}

		void release() {
			mText.setText(mReleaseLabel);
		}

		void refreshing() {
			mText.setText(mRefreshingLabel);
			mProgress.setVisibility(View.VISIBLE);
		}

		void reset() {
			pull();
			setHeight(0);
		}
	}
}
