package cn.symetix.aichang.room;

import android.view.animation.Animation;

/**
 * An AnimationListener whose callbacks do nothing, so a caller overrides only those it needs.
 */
public class SimpleAnimatorListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
