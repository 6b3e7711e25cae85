package cn.symetix.aichang.songstudio;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose items turn about their vertical axis the farther they are from the middle, so
 * the centred item faces the viewer and its neighbours lean away.
 */
@SuppressWarnings("deprecation")
public class RotationGallery extends Gallery {

	private static final float MAX_ROTATION = 50f;
	private final Camera mCamera = new Camera();

	public RotationGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childWidth = child.getWidth();
		if (childWidth == 0)
			return false;
		float offset = (getWidth() / 2f - (child.getLeft() + childWidth / 2f)) / childWidth;
		float rotation = Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, offset * MAX_ROTATION));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.rotateY(rotation);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		matrix.preTranslate(-childWidth / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(childWidth / 2f, child.getHeight() / 2f);
		return true;
	}
}
