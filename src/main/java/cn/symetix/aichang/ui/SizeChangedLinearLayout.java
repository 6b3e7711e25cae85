/*
 * A LinearLayout that logs each size change and can hold one onSizeChangedListener. setSizeChanged
 * and setmSizeChanged both write the same mSizeChanged field, and getmSizeChanged reads it. The
 * onSizeChanged override here only calls the parent and logs.
 */
package cn.symetix.aichang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garretra.kshare.utils.ULog;

public class SizeChangedLinearLayout extends LinearLayout {

	private static final String TAG = "SizeChangedLinearLayout";
	private onSizeChangedListener mSizeChanged = null;
	public SizeChangedLinearLayout(Context context) {
		super(context);
	}
	public SizeChangedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ULog.d(TAG, "onSizeChanged");
	}
	
	public void setSizeChanged(onSizeChangedListener sizeChanged) {
		setmSizeChanged(sizeChanged);
	}
	public interface onSizeChangedListener {
		public void onSizeChanged();
	}
	public onSizeChangedListener getmSizeChanged() {
		return mSizeChanged;
	}
	public void setmSizeChanged(onSizeChangedListener mSizeChanged) {
		this.mSizeChanged = mSizeChanged;
	}
}
