/*
 * Image-loader displayer that sets the loaded bitmap on the wrapped view and immediately plays the
 * bitmap_displaer_anim animation on it. The wrapped view is cast to ImageView, so it must be one.
 */
package com.garretra.kshare.utils.bitmaputil;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.symetix.aichang.R;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 大尺寸ImageView使用的显示器，在图片显示的时候加入动画
 */
public class LargeScaleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		ImageView imageView = (ImageView) imageAware.getWrappedView();
		imageView.setImageBitmap(bitmap);
		// The animation is loaded afresh from resources on every display call.
		Animation ani = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.bitmap_displaer_anim);
		imageView.startAnimation(ani);
	}
}
