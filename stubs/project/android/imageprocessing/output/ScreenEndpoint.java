// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing.output;

import project.android.imageprocessing.FastImageProcessingPipeline;

/** Output that would draw its frames on the pipeline's view. */
public class ScreenEndpoint implements GLTextureInputRenderer {
	public ScreenEndpoint(FastImageProcessingPipeline pipeline) {
	}
}
