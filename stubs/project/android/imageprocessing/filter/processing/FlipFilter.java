// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.BasicFilter;

/** Mirrors the frame in the given direction. */
public class FlipFilter extends BasicFilter {
	public FlipFilter(int direction) {
	}
}
