// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is kept as links between nodes, and a frame drawn (FastImageProcessingView.requestRender)
// goes down the links to the outputs as a black picture of each output's size; no pixels are processed.
package project.android.imageprocessing.output;

import android.graphics.Bitmap;

/** Output that hands a Bitmap of a frame (render size) to the callback, at most once every interval. */
public class BitmapTimingOutput implements GLTextureInputRenderer {
	public interface BitmapOutputCallback {
		void bitmapCreated(Bitmap bitmap);
	}

	private final BitmapOutputCallback mCallback;
	private int mInterval;
	private int mWidth;
	private int mHeight;
	private long mLast;

	public BitmapTimingOutput(BitmapOutputCallback callback) {
		mCallback = callback;
	}

	public void setIntervalTime(int ms) {
		mInterval = ms;
	}

	public void setRenderSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void newTextureReady() {
		long now = System.currentTimeMillis();
		if (mLast == 0 || now - mLast >= mInterval) {
			mLast = now;
			Bitmap frame = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			frame.eraseColor(0xff000000);
			mCallback.bitmapCreated(frame);
		}
	}
}
