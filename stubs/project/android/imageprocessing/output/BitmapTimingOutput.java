// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing.output;

import android.graphics.Bitmap;

/** Output that would hand a Bitmap of a frame to the callback every interval; with no GL it never does. */
public class BitmapTimingOutput implements GLTextureInputRenderer {
	public interface BitmapOutputCallback {
		void bitmapCreated(Bitmap bitmap);
	}

	public BitmapTimingOutput(BitmapOutputCallback callback) {
	}

	public void setIntervalTime(int ms) {
	}

	public void setRenderSize(int width, int height) {
	}
}
