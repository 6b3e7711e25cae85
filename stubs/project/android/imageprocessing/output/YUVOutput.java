// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing.output;

/** Output that would read each frame back as YUV bytes for the callback; with no GL it never does. */
public class YUVOutput implements GLTextureInputRenderer {
	public interface YUVOutputCallback {
		void yuvDataCreated(byte[] data);
	}

	public YUVOutput(YUVOutputCallback callback) {
	}

	public void setRenderSize(int width, int height) {
	}
}
