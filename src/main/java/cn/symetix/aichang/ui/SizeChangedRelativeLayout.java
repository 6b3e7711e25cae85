package cn.symetix.aichang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener whenever its size changes, for example when the soft
 * keyboard opens.
 */
public class SizeChangedRelativeLayout extends RelativeLayout {

	private onSizeChangedListener mSizeChanged = null;

	public SizeChangedRelativeLayout(Context context) {
		super(context);
	}

	public SizeChangedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSizeChanged != null)
			mSizeChanged.onSizeChanged();
	}

	public void setSizeChanged(onSizeChangedListener sizeChanged) {
		mSizeChanged = sizeChanged;
	}

	public interface onSizeChangedListener {
		public void onSizeChanged();
	}
}
