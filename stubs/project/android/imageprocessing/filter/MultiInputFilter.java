// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is kept as links between nodes, and a frame drawn (FastImageProcessingView.requestRender)
// goes down the links to the outputs as a black picture of each output's size; no pixels are processed.
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/** A filter over several sources; each source's place is fixed by the order of registration. */
public class MultiInputFilter extends BasicFilter {
	public void registerFilterLocation(GLTextureOutputRenderer filter) {
	}

	public void clearRegisteredFilterLocations() {
	}
}
