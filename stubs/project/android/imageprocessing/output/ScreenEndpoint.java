// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is kept as links between nodes, and a frame drawn (FastImageProcessingView.requestRender)
// goes down the links to the outputs as a black picture of each output's size; no pixels are processed.
package project.android.imageprocessing.output;

import project.android.imageprocessing.FastImageProcessingPipeline;

/** Output that would draw its frames on the pipeline's view. */
public class ScreenEndpoint implements GLTextureInputRenderer {
	public ScreenEndpoint(FastImageProcessingPipeline pipeline) {
	}

	@Override
	public void newTextureReady() {
	}
}
