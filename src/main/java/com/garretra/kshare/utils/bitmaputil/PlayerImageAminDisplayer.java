/*
 * Image-loader displayer with two modes chosen at construction. In crop mode, a matrix scales the
 * bitmap to fill the view's width or height. Otherwise the bitmap is set and one of four entrance
 * animations plays at random. Null bitmaps are ignored.
 */
package com.garretra.kshare.utils.bitmaputil;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.symetix.aichang.R;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.garretra.kshare.utils.ULog;

import java.util.Random;

/**
 * 播放页ImageView使用的显示器，可以缩放裁剪图片，或在图片显示的时候加入随机动画
 */
public class PlayerImageAminDisplayer implements BitmapDisplayer {

	private static final String TAG = PlayerImageAminDisplayer.class.getName();
	public static final int NO_CROP_BITMAP = 0;
	public static final int CROP_BITMAP_FROM_BOTTOM = 1;
	// 剪切的方式，不设置就不用剪切，默认为0
	private int cropBitmapType = NO_CROP_BITMAP;
	private Matrix mMatrix;
	/**
	 * random.nextInt(4) indexes this array, so its length must stay four or that call must change.
	 */
	private int[] aniIDs = {R.anim.playmusic_alpha_in, R.anim.playmusic_left_in, R.anim.push_bottom_in, R.anim.playmusic_slide_left_in};
	private Random random = new Random();

	public PlayerImageAminDisplayer(int cropBitmapType) {
		this.cropBitmapType = cropBitmapType;
		if (cropBitmapType == CROP_BITMAP_FROM_BOTTOM) {
			mMatrix = new Matrix();
		}
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		if (bitmap != null) {

			ImageView imageView = (ImageView) imageAware.getWrappedView();
			if (cropBitmapType == CROP_BITMAP_FROM_BOTTOM) {
				if (mMatrix == null) {
					mMatrix = new Matrix();
				}
				int dwidth = bitmap.getWidth();
				int dheight = bitmap.getHeight();

				float scale;
				float dx = 0, dy = 0;

				int vwidth = imageView.getWidth();
				int vheight = imageView.getHeight();

				// Cross-multiplied aspect check. A bitmap relatively wider than the view is scaled
				// to the view height and centred, e.g. 200×100 into 100×100 gives dx −50.
				// Otherwise it is scaled to the view width with dy 0, so the overflow falls below
				// the view.
				if (dwidth * vheight > vwidth * dheight) {
					scale = (float) vheight / (float) dheight;
					dx = (vwidth - dwidth * scale) * 0.5f;// 居中显示
				} else {
					scale = (float) vwidth / (float) dwidth;
				}

				// The matrix affects drawing only when the ImageView's scale type is MATRIX.
				mMatrix.setScale(scale, scale);
				mMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

				imageView.setImageMatrix(mMatrix);
				ULog.d(TAG, "imageView.setImageBitmap=" + imageView.getId());
				imageView.setBackgroundDrawable(null);
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageBitmap(bitmap);
				try {
					Animation ani = AnimationUtils.loadAnimation(imageView.getContext(), aniIDs[random.nextInt(4)]);
					imageView.startAnimation(ani);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
