// Stand-in for the GL image-processing renderer library (project.android.imageprocessing), which no registry here
// serves. No GL: the filter graph is only kept as links between nodes, nothing is drawn and no frame is produced.
package project.android.imageprocessing;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageProcessingPipeline implements GLSurfaceView.Renderer {
	public void addRootRenderer(GLTextureOutputRenderer rootRenderer) {
	}

	public void startRendering() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
