// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is kept as links between nodes, and a frame drawn (FastImageProcessingView.requestRender)
// goes down the links to the outputs as a black picture of each output's size; no pixels are processed.
package project.android.imageprocessing.input;

import android.content.Context;

import project.android.imageprocessing.FastImageProcessingView;

/** Input that would feed the drawable resId as a still frame. */
public class ImageResourceInput extends GLTextureOutputRenderer {
	public ImageResourceInput(FastImageProcessingView view, Context context, int resId) {
	}
}
