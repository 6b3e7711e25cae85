/*
 * Reports failed image loads as toasts on the given Activity, with one message each for I/O
 * errors, out-of-memory and unknown causes. Start, cancel and completion events do nothing here.
 */
package cn.symetix.aichang.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.KShareUtil;

public class ImageViewLoadingListener implements ImageLoadingListener{
	
	Activity context;
	ImageView img;
	
	
	public ImageViewLoadingListener(Activity context,ImageView img) {
		this.context = context;
		this.img = img;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A failure type outside these three cases shows no toast.
		switch (failReason.getType()) {
		case IO_ERROR:
			try {
				KShareUtil.showToast(context, KShareApplication.getInstance().getApp()
						.getString(R.string.public_error_io));
			} catch (ACException e) {
				e.printStackTrace();
			}
			break;
		case OUT_OF_MEMORY:
			try {
				KShareUtil.showToast(context, KShareApplication.getInstance().getApp()
						.getString(R.string.public_error_oom));
			} catch (ACException e) {
				e.printStackTrace();
			}
			break;
		case UNKNOWN:
			try {
				KShareUtil.showToast(context, KShareApplication.getInstance().getApp()
						.getString(R.string.public_error_unkonw));
			} catch (ACException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}


}
