// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing.input;

import android.content.Context;

import project.android.imageprocessing.FastImageProcessingView;

/** Input that would feed the drawable resId as a still frame. */
public class ImageResourceInput extends GLTextureOutputRenderer {
	public ImageResourceInput(FastImageProcessingView view, Context context, int resId) {
	}
}
