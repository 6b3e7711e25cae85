/*
 * Process-wide singleton that reads the default display's metrics once, on the first getInstance
 * call, and serves screen size and density from that snapshot. It also formats durations as clock
 * strings. It reads a few image dimensions from resources, falling back to 100 px when the
 * application or the resource is unavailable.
 */
package com.garretra.kshare.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;

public class UIUtil {

	private static UIUtil instance = null;

	private boolean inited = false;
	private final DisplayMetrics mDisplayMetrics = new DisplayMetrics();

	private UIUtil() {
	}

	public static UIUtil getInstance() {
		if (instance == null) {
			instance = new UIUtil();
			instance.init();
		}
		return instance;
	}

	private void init() {
		if (!this.inited) {
			WindowManager mWindowManager;
			try {
				mWindowManager = (WindowManager) KShareApplication.getInstance().getApp().getSystemService(Context.WINDOW_SERVICE);
				mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
			} catch (ACException e) {
				e.printStackTrace();
			}
			// inited is set even when getApp throws ACException, so a failed read leaves the
			// metrics unfilled and is never retried.
			this.inited = true;
		}
	}

	public DisplayMetrics getDisplayMetrics() {
		return this.mDisplayMetrics;
	}

	public String makeTimeString(long mSecs) {
		// Truncating division to whole seconds, e.g. 65999 ms becomes 65 and then "01:05".
		int second = (int) mSecs / 1000;

		System.out.println(second);

		return makeTimeString(second);
	}

	public String makeTimeString(int sec) {
		StringBuffer sTime = new StringBuffer();

		// Minutes are not wrapped into hours, so 3725 s gives "62:05". Each part is zero-padded to
		// two digits.
		int min = sec / 60;
		sTime.append(min < 10 ? "0" : "").append(min);
		sTime.append(":");

		int sec_sec = sec % 60;
		sTime.append(sec_sec < 10 ? "0" : "").append(sec_sec);

		return sTime.toString();
	}
	
	@SuppressLint("DefaultLocale")
	public String toTime(long time) {
		// Milliseconds become seconds, then are split: 3725000 ms gives 3725 s, minute 62, second
		// 5, hour 1, minute 2, so "01:02:05". Below one hour, only "MM:SS" is returned.
		time /= 1000;
		long minute = time / 60;
		long second = time % 60;
		long hour = minute / 60;
		minute %= 60;

		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		} else {
			return String.format("%02d:%02d", minute, second);
		}
	}

	public float getTextSizeAjustDensity(float textSize) {
		// Non-positive sizes fall back to 15. The result is size × (density − 0.1), e.g. 15 at
		// density 2.0 gives 28.5.
		if (textSize <= 0) {
			textSize = 15;
		}
		float size = (float) (textSize * (getDensity() - 0.1));
		return size;
	}

	public float getDensity() {
		return this.mDisplayMetrics.density;
	}

	public int getmScreenWidth() {
		return this.mDisplayMetrics.widthPixels;
	}

	public int getmScreenHeight() {
		return this.mDisplayMetrics.heightPixels;
	}

	public int getDefaultImageWidth() {
		try {
			// Resource dimension in pixels. A missing resource or an ACException from getApp both
			// yield the 100 px fallback.
			return KShareApplication.getInstance().getApp().getResources().getDimensionPixelSize(R.dimen.hot_item_width_image);
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (ACException e1) {
			e1.printStackTrace();
		}
		return 100;
	}

	public int getDefaultImageHeight() {
		try {
			return KShareApplication.getInstance().getApp().getResources().getDimensionPixelSize(R.dimen.hot_item_height_image);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ACException e) {
			e.printStackTrace();
		}
		return 100;
	}
	
	public int getDefaultUserHeight() {
		try {
			return KShareApplication.getInstance().getApp().getResources().getDimensionPixelSize(R.dimen.zone_user_height_image);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ACException e) {
			e.printStackTrace();
		}
		return 100;
	}
	
	public int getDefaultUserWidth() {
		try {
			return KShareApplication.getInstance().getApp().getResources().getDimensionPixelSize(R.dimen.zone_user_width_image);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ACException e) {
			e.printStackTrace();
		}
		return 100;
	}
}
