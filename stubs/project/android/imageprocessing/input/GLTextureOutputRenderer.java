// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is kept as links between nodes, and a frame drawn (FastImageProcessingView.requestRender)
// goes down the links to the outputs as a black picture of each output's size; no pixels are processed.
package project.android.imageprocessing.input;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.output.GLTextureInputRenderer;

/** A node whose frames go on to its targets. */
public class GLTextureOutputRenderer {
	private final Object lockObject = new Object();
	private final List<GLTextureInputRenderer> targets = new ArrayList<GLTextureInputRenderer>();

	public Object getLockObject() {
		return lockObject;
	}

	public List<GLTextureInputRenderer> getTargets() {
		return targets;
	}

	public void addTarget(GLTextureInputRenderer target) {
		synchronized (lockObject) {
			targets.add(target);
		}
	}

	/** Passes the frame just drawn on to every target. */
	public void drawFrame() {
		List<GLTextureInputRenderer> now;
		synchronized (lockObject) {
			now = new ArrayList<GLTextureInputRenderer>(targets);
		}
		for (GLTextureInputRenderer target : now) {
			target.newTextureReady();
		}
	}
}
