/*
 * Draws a marker icon over a seek bar's current position, plus a background bitmap that disappears
 * three seconds after the last update. setCoverPosition records the position and height, and
 * onDraw paints from them.
 */
package cn.symetix.aichang.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.symetix.aichang.R;

import com.garretra.kshare.utils.ULog;

public class MyLinearLayout extends LinearLayout{

	private float cover_pos_x;
	Handler handler = new Handler();
	private Bitmap mark_icon;
	private Bitmap mark_bg;
	private int seekbarHeight;

	public MyLinearLayout(Context context) {
		super(context);
		// ViewGroups skip onDraw by default; turning willNotDraw off lets the markers paint.
		this.setWillNotDraw(false);
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
	}

	/**
	 * x is the progress fraction times this layout's width; for example, 30 of 100 in a 600 px
	 * layout gives 180. Each call cancels the earlier hide timer and reloads the background if it
	 * was cleared.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)  
	public void setCoverPosition(SeekBar seebar) {
		seekbarHeight = seebar.getHeight();
		cover_pos_x = (seebar.getProgress()/(float)seebar.getMax())*getWidth();
		if (mark_icon == null){
			mark_icon = ((BitmapDrawable)getResources().getDrawable(R.drawable.mark_icon)).getBitmap();
		}
		if (mark_bg == null){
			mark_bg = ((BitmapDrawable)getResources().getDrawable(R.drawable.mark_bg)).getBitmap();
		}
		invalidate();
		
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mark_bg = null;
				invalidate();
			}
		}, 3000);
	}

	protected void onDraw(Canvas c) {
		super.onDraw(c);
		ULog.d("onDraw", "cover_pos_x = "+cover_pos_x);
		if (mark_icon != null)
			c.drawBitmap(mark_icon, cover_pos_x, seekbarHeight/4, null);
		// The background is centred on x with a 5 px shift and drawn starting at the seek bar's
		// height.
		if (mark_bg != null)
			c.drawBitmap(mark_bg, cover_pos_x - mark_bg.getWidth()/2+5,seekbarHeight, null);
	}
}
