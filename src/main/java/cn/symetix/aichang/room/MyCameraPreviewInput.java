package cn.symetix.aichang.room;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

import java.io.IOException;

/**
 * Camera source of the image-processing graph. The camera is opened at once and previews into a
 * texture; each new frame asks the view to draw, and the renderer passes it to the targets.
 * onPause releases the camera, onResume opens it again.
 */
public class MyCameraPreviewInput extends GLTextureOutputRenderer {
	private final FastImageProcessingView mView;
	private int mCurrentCameraId = 0;
	private Camera mCamera;
	private SurfaceTexture mTexture;

	public MyCameraPreviewInput(FastImageProcessingView view) {
		mView = view;
		openCamera();
	}

	private void openCamera() {
		if (mCamera != null)
			return;
		mCamera = Camera.open(mCurrentCameraId);
		mTexture = new SurfaceTexture(0);
		mTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(SurfaceTexture surfaceTexture) {
				mView.requestRender();
			}
		});
		try {
			mCamera.setPreviewTexture(mTexture);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			mTexture.release();
			mTexture = null;
		}
	}

	public void onResume() {
		openCamera();
	}

	public void onPause() {
		releaseCamera();
	}

	public int getmCurrentCameraId() {
		return mCurrentCameraId;
	}

	public void setmCurrentCameraId(int cameraId) {
		if (cameraId == mCurrentCameraId || cameraId >= Camera.getNumberOfCameras())
			return;
		mCurrentCameraId = cameraId;
		if (mCamera != null) {
			releaseCamera();
			openCamera();
		}
	}

	public boolean isCanSwitchCamera() {
		return Camera.getNumberOfCameras() > 1;
	}

	public void switchCamera() {
		if (isCanSwitchCamera())
			setmCurrentCameraId((mCurrentCameraId + 1) % Camera.getNumberOfCameras());
	}

	private Camera.CameraInfo getCameraInfo() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		if (mCurrentCameraId < Camera.getNumberOfCameras())
			Camera.getCameraInfo(mCurrentCameraId, info);
		return info;
	}

	/**
	 * The front camera's picture is mirrored.
	 */
	public boolean isFlipVertical() {
		return getCameraInfo().facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	/**
	 * Clockwise degrees that turn the camera picture upright on the activity's display.
	 */
	public int getCameraDisplayOrientation(Activity activity) {
		Camera.CameraInfo info = getCameraInfo();
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			return (360 - (info.orientation + degrees) % 360) % 360;
		return (info.orientation - degrees + 360) % 360;
	}
}
