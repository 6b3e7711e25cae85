// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is kept as links between nodes, and a frame drawn (FastImageProcessingView.requestRender)
// goes down the links to the outputs as a black picture of each output's size; no pixels are processed.
package project.android.imageprocessing;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class FastImageProcessingView extends GLSurfaceView {
	private FastImageProcessingPipeline mPipeline;

	public FastImageProcessingView(Context context) {
		super(context);
	}

	public FastImageProcessingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The pipeline becomes the view's renderer, as a GLSurfaceView needs one before its surface exists. */
	public void setPipeline(FastImageProcessingPipeline pipeline) {
		mPipeline = pipeline;
		setRenderer(pipeline);
	}

	/** Draws one frame at once, on the calling thread. */
	@Override
	public void requestRender() {
		if (mPipeline != null)
			mPipeline.onDrawFrame(null);
	}
}
