// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is kept as links between nodes, and a frame drawn (FastImageProcessingView.requestRender)
// goes down the links to the outputs as a black picture of each output's size; no pixels are processed.
package project.android.imageprocessing;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageProcessingPipeline implements GLSurfaceView.Renderer {
	private final List<GLTextureOutputRenderer> mRoots = new ArrayList<GLTextureOutputRenderer>();
	private volatile boolean mRendering;

	public synchronized void addRootRenderer(GLTextureOutputRenderer rootRenderer) {
		mRoots.add(rootRenderer);
	}

	public void startRendering() {
		mRendering = true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	/** Each root's frame goes down the graph, once rendering has started. */
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		if (!mRendering)
			return;
		for (GLTextureOutputRenderer root : mRoots) {
			root.drawFrame();
		}
	}
}
