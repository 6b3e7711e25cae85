// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is kept as links between nodes, and a frame drawn (FastImageProcessingView.requestRender)
// goes down the links to the outputs as a black picture of each output's size; no pixels are processed.
package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.BasicFilter;

/** Keeps the part of the frame between (x1, y1) and (x2, y2), given as fractions of its size, turned in quarter turns. */
public class CropFilter extends BasicFilter {
	public CropFilter(float x1, float y1, float x2, float y2) {
	}

	public void rotateClockwise90Degrees(int numOfTimes) {
	}

	public void resetCurRotation() {
	}
}
