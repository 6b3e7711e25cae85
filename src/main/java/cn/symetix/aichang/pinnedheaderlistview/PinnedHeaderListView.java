package cn.symetix.aichang.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionedBaseAdapter that keeps the header of the topmost section drawn at
 * the top of the list. The next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView {

	private View mPinnedHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter listAdapter = getAdapter();
		if (listAdapter instanceof HeaderViewListAdapter) {
			listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
		}
		if (!(listAdapter instanceof SectionedBaseAdapter) || getChildCount() == 0) {
			return;
		}
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) listAdapter;
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}
		mPinnedHeader = adapter.getSectionHeaderView(adapter.getSectionForPosition(position), mPinnedHeader, this);
		if (mPinnedHeader == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mPinnedHeader.getMeasuredHeight();
		mPinnedHeader.layout(0, 0, width, height);

		int offset = 0;
		if (position + 1 < adapter.getCount() && adapter.isSectionHeader(position + 1) && getChildCount() > 1) {
			int nextTop = getChildAt(1).getTop();
			if (nextTop < height) {
				offset = nextTop - height;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		mPinnedHeader.draw(canvas);
		canvas.restore();
	}
}
