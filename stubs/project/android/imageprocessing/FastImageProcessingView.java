// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class FastImageProcessingView extends GLSurfaceView {
	public FastImageProcessingView(Context context) {
		super(context);
	}

	public FastImageProcessingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The pipeline becomes the view's renderer, as a GLSurfaceView needs one before its surface exists. */
	public void setPipeline(FastImageProcessingPipeline pipeline) {
		setRenderer(pipeline);
	}
}
