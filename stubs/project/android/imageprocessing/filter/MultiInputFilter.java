// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/** A filter over several sources; each source's place is fixed by the order of registration. */
public class MultiInputFilter extends BasicFilter {
	public void registerFilterLocation(GLTextureOutputRenderer filter) {
	}

	public void clearRegisteredFilterLocations() {
	}
}
