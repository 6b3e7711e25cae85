// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is kept as links between nodes, and a frame drawn (FastImageProcessingView.requestRender)
// goes down the links to the outputs as a black picture of each output's size; no pixels are processed.
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/** A filter takes frames from its sources and passes them on to its targets. */
public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {
	@Override
	public void newTextureReady() {
		drawFrame();
	}
}
