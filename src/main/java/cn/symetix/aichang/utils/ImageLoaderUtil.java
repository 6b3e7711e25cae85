/*
 * Initializes the shared image loader once, choosing a cache configuration by network type, and
 * loads images into a view's background. getInstance initializes the loader before returning it,
 * so callers need no separate setup call.
 */
package cn.symetix.aichang.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.symetix.aichang.sdk.ACException;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.NetWorkUtil;

public class ImageLoaderUtil {

	public static void initImageLoader() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = null;
			try {
				// This first configuration stays in use if the network check below throws.
				config = ImageUtil.getScreenDipConfig();
			} catch (ACException e1) {
				e1.printStackTrace();
			}
			try {
				// On 3G the screen-dip configuration is used; otherwise the one-day-limit
				// configuration is used.
				if (NetWorkUtil.is3GNetwork(KShareApplication.getInstance().getApp())) {
					config = ImageUtil.getScreenDipConfig();
				} else {
					config = ImageUtil.getOneDayLimitConfig();
				}
			} catch (ACException e) {
				e.printStackTrace();
			}
			// If both configurations fail, the loader stays uninitialized and the next call tries
			// again.
			if (config != null) {
				ImageLoader.getInstance().init(config);
			}
		}
	}

	public static ImageLoader getInstance() {
		initImageLoader();
		return ImageLoader.getInstance();
	}

	public static void displayImageBg(final View view, String uri,
			DisplayImageOptions options) {
		// The loaded bitmap becomes the view's background. A cancelled or failed load leaves the
		// background unchanged.
		getInstance().loadImage(uri,options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View loadedView,
							Bitmap loadedBitmap) {
						Drawable drawable = new BitmapDrawable(loadedBitmap);
						view.setBackgroundDrawable(drawable);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

				});
	}

}
