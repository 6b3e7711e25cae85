package com.garretra.kshare.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.bitmaputil.LargeScaleBitmapDisplayer;
import com.garretra.kshare.utils.bitmaputil.PlayerImageAminDisplayer;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image loader configurations and display options of the client, and bitmap helpers. The loader's
 * disk cache is CommonUtil.getImageCacheDir(), files named by ImageSaveNameGenerator.
 */
public class ImageUtil {

	/** Names the loader's cache files: the MD5 of the image URL. */
	public static class ImageSaveNameGenerator implements FileNameGenerator {
		public static String getFileName(String imageUri) {
			return MD5.md5sum(imageUri);
		}

		@Override
		public String generate(String imageUri) {
			return getFileName(imageUri);
		}
	}

	// ---- loader configurations ----

	/** Memory cache sized to the screen, disk cache unlimited. */
	public static ImageLoaderConfiguration getScreenDipConfig() throws ACException {
		DisplayMetrics dm = KShareApplication.getInstance().getApp().getResources().getDisplayMetrics();
		return builder(new UnlimitedDiscCache(cacheDir(), new ImageSaveNameGenerator()))
				.memoryCacheExtraOptions(dm.widthPixels, dm.heightPixels).build();
	}

	/** Memory cache for images of at most 200 dip, disk cache unlimited. */
	public static ImageLoaderConfiguration get200DipConfig() throws ACException {
		int px = (int) (200 * KShareApplication.getInstance().getApp().getResources().getDisplayMetrics().density);
		return builder(new UnlimitedDiscCache(cacheDir(), new ImageSaveNameGenerator()))
				.memoryCacheExtraOptions(px, px).build();
	}

	/** Disk cache whose files are refetched after one day. */
	public static ImageLoaderConfiguration getOneDayLimitConfig() throws ACException {
		return builder(new LimitedAgeDiscCache(cacheDir(), new ImageSaveNameGenerator(), 24 * 60 * 60)).build();
	}

	private static ImageLoaderConfiguration.Builder builder(DiscCacheAware discCache) throws ACException {
		return new ImageLoaderConfiguration.Builder(KShareApplication.getInstance().getApp())
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCache(discCache)
				.defaultDisplayImageOptions(getDefaultOption());
	}

	private static File cacheDir() {
		File dir = new File(CommonUtil.getImageCacheDir());
		dir.mkdirs();
		return dir;
	}

	/** Forgets the image at url in the loader's memory and disk caches. */
	public static void removeImageCacheFromMemoryDisk(String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (url == null || !loader.isInited()) {
			return;
		}
		MemoryCacheUtil.removeFromCache(url, loader.getMemoryCache());
		DiscCacheUtil.removeFromCache(url, loader.getDiscCache());
	}

	// ---- display options ----

	private static DisplayImageOptions.Builder cached() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	private static DisplayImageOptions.Builder cached(int defaultImage) {
		return cached().showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage);
	}

	/** Default picture while loading and on failure. */
	public static DisplayImageOptions getDefaultOption() {
		return cached(R.drawable.default_my).build();
	}

	/** No picture until the image is there. */
	public static DisplayImageOptions getNoDefaultOption() {
		return cached().build();
	}

	/** Round (oval) avatar. */
	public static DisplayImageOptions getOvalDefaultOption() {
		return cached(R.drawable.default_ovaled).displayer(new RoundedBitmapDisplayer(1000)).build();
	}

	/** Avatar with rounded corners. */
	public static DisplayImageOptions getOvaledCornerDefaultOption() {
		return getRoundDefaultOption(CommonUtil.dipToPixel(5));
	}

	/** Avatar with corners of the given radius in pixels. */
	public static DisplayImageOptions getRoundDefaultOption(int cornerPx) {
		return cached(R.drawable.default_ovaled_corner).displayer(new RoundedBitmapDisplayer(cornerPx)).build();
	}

	/** Level and badge icons. */
	public static DisplayImageOptions getDefaultLevelOption() {
		return cached().imageScaleType(ImageScaleType.NONE).build();
	}

	/** Gift pictures, kept with their transparency. */
	public static DisplayImageOptions getDefaultOptionForGift() {
		return cached().bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	/** Banner pictures, scaled to the view exactly. */
	public static DisplayImageOptions getDefaultOptionForBanner() {
		return cached(R.drawable.default_my).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/** Shown by PlayerImageAminDisplayer with the given crop type. */
	public static DisplayImageOptions getDefaultPlayerImageAminOption(int cropBitmapType) {
		return cached().displayer(new PlayerImageAminDisplayer(cropBitmapType)).build();
	}

	/** Shown by LargeScaleBitmapDisplayer. */
	public static DisplayImageOptions getDefaultScaleAnimationOption() {
		return cached().displayer(new LargeScaleBitmapDisplayer()).build();
	}

	// ---- bitmaps ----

	/**
	 * The picture at uri as JPEG of the given quality, scaled down to fit maxWidth x maxHeight.
	 */
	public static byte[] getResizedImageData(Context context, Uri uri, int quality, int maxWidth, int maxHeight)
			throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		if (bitmap == null) {
			throw new IOException("not a picture: " + uri);
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	/** JPEG (quality 80) of the bitmap. */
	public static byte[] jpegCompress(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	/** Saves the bitmap as JPEG at path; false when it could not. */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			ULog.e("ImageUtil", "saveBitmap " + path, e);
			return false;
		}
	}

	/** Folder for pictures the user saves or shares. */
	public static String getSavePath() {
		return CommonUtil.getKshareRootPath() + "/photo";
	}

	/** A copy of src with the watermark drawn in its bottom-right corner. */
	public static Bitmap createWaterBitmap(Bitmap src, Bitmap watermark) {
		if (src == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(watermark, src.getWidth() - watermark.getWidth() - 5, src.getHeight() - watermark.getHeight() - 5,
				null);
		return result;
	}

	/** The bitmap scaled to width x height and cut to an oval. */
	public static Bitmap getOvaledCornerBitmap(Bitmap bitmap, int width, int height) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawOval(rect, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
		return output;
	}

	/** The bitmap scaled to width x height with corners of radius roundPx. */
	public static Bitmap getOvaledCornerBitmap(Bitmap bitmap, int roundPx, int width, int height) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rect, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
		return output;
	}

	/** The bottom 1/ratio of the bitmap, mirrored upside down like a reflection. */
	public static Bitmap cutReflectImage(Bitmap bitmap, int ratio) {
		int h = bitmap.getHeight() / ratio;
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		return Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - h, bitmap.getWidth(), h, flip, false);
	}

	/** The bitmap blurred by passes of a 3x3 Gaussian kernel (1 2 1 / 2 4 2 / 1 2 1). */
	public static Bitmap blurImageAmeliorate(Bitmap bitmap, int passes) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] src = new int[w * h];
		bitmap.getPixels(src, 0, w, 0, 0, w, h);
		int[] dst = new int[w * h];
		int[] kernel = { 1, 2, 1, 2, 4, 2, 1, 2, 1 };
		for (int p = 0; p < passes; p++) {
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int r = 0, g = 0, b = 0, k = 0;
					for (int dy = -1; dy <= 1; dy++) {
						for (int dx = -1; dx <= 1; dx++) {
							int c = src[Math.min(h - 1, Math.max(0, y + dy)) * w + Math.min(w - 1, Math.max(0, x + dx))];
							int weight = kernel[k++];
							r += ((c >> 16) & 0xff) * weight;
							g += ((c >> 8) & 0xff) * weight;
							b += (c & 0xff) * weight;
						}
					}
					dst[y * w + x] = 0xff000000 | ((r / 16) << 16) | ((g / 16) << 8) | (b / 16);
				}
			}
			int[] t = src;
			src = dst;
			dst = t;
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(src, 0, w, 0, 0, w, h);
		return result;
	}
}
