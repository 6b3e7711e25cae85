// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is kept as links between nodes, and a frame drawn (FastImageProcessingView.requestRender)
// goes down the links to the outputs as a black picture of each output's size; no pixels are processed.
package project.android.imageprocessing.output;

/** Output that reads each frame back as YUV bytes (NV21, render size) for the callback. */
public class YUVOutput implements GLTextureInputRenderer {
	public interface YUVOutputCallback {
		void yuvDataCreated(byte[] data);
	}

	private final YUVOutputCallback mCallback;
	private int mWidth;
	private int mHeight;

	public YUVOutput(YUVOutputCallback callback) {
		mCallback = callback;
	}

	public void setRenderSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void newTextureReady() {
		byte[] black = new byte[mWidth * mHeight * 3 / 2];
		java.util.Arrays.fill(black, 0, mWidth * mHeight, (byte) 16);
		java.util.Arrays.fill(black, mWidth * mHeight, black.length, (byte) 128);
		mCallback.yuvDataCreated(black);
	}
}
