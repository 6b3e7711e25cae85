package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/** The pager of the player's tab screens (view R.id.content in their layouts). */
public class SmoothViewPager extends ViewPager {

	public SmoothViewPager(Context context) {
		super(context);
	}

	public SmoothViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
