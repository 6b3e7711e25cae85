package com.garretra.kshare.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtil {
	/** Makes the view fade out and in again, each way taking duration ms, until cleared. */
	public static void setBlinkAnima(View view, int duration) {
		Animation blink = new AlphaAnimation(1.0f, 0.0f);
		blink.setDuration(duration);
		blink.setRepeatCount(Animation.INFINITE);
		blink.setRepeatMode(Animation.REVERSE);
		view.startAnimation(blink);
	}
}
