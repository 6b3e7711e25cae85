package cn.symetix.aichang.room;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.aichang.R;
import cn.symetix.aichang.utils.VideoUtils;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.AudioNode;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LiveSongStudio;

import java.io.IOException;

/**
 * On-mic recorder with the plain camera: a LiveSongStudio publishes voice and song, and with
 * video the camera preview (640x480) is shown in room_video_show_layout and each frame goes to the
 * studio, which crops the middle 360 columns and turns it upright. The studio's finish and
 * interrupt reach the listeners on the main thread.
 */
public class RecordLayoutNoFilter implements RecordLayout, View.OnClickListener {
	private static final String TAG = "RecordLayout";
	private static final int PREVIEW_WIDTH = 640;
	private static final int PREVIEW_HEIGHT = 480;
	// Percent of the width left of the kept 360 columns: (640 - 360) / 2 / 640.
	private static final int PREVIEW_CUT = 21;

	protected Activity activity;
	protected ViewGroup mVideoShowView;
	protected View mPlayImageView;
	protected boolean mOpenVideo;
	protected boolean mStop = false;
	protected boolean switchPress = false;

	private LiveSongStudio mSongStudio;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Camera mCamera;
	private int mCameraId = 0;
	private int mRotation = 0;
	private SurfaceHolder mPreviewHolder;

	public RecordLayoutNoFilter(Activity activity, Song song, String audioUrl, String videoUrl,
			LiveSongStudio.SongStudioMod mod, boolean openVideo) {
		this.activity = activity;
		mOpenVideo = openVideo;
		mVideoShowView = (ViewGroup) activity.findViewById(R.id.room_video_show_layout);
		mPlayImageView = activity.findViewById(R.id.player_image_play);
		activity.findViewById(R.id.btn_camera_switch).setOnClickListener(this);
		mSongStudio = new LiveSongStudio(song, true, audioUrl, videoUrl, mod, openVideo);
	}

	@Override
	public void setOnFinishListener(final BaseSongStudio.OnFinishListener listener) {
		mSongStudio.setOnFinishListener(listener == null ? null : new BaseSongStudio.OnFinishListener() {
			@Override
			public void onFinished(final BaseSongStudio studio) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onFinished(studio);
					}
				});
			}
		});
	}

	@Override
	public void setOnInterruptListener(final BaseSongStudio.OnInterruptListener listener) {
		mSongStudio.setOnInterruptListener(listener == null ? null : new BaseSongStudio.OnInterruptListener() {
			@Override
			public void OnInterrupted(final BaseSongStudio studio, final AudioNode.InterruptAction action) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnInterrupted(studio, action);
					}
				});
			}
		});
	}

	/**
	 * With video the camera starts first; if it cannot, the room goes on with sound only.
	 */
	@Override
	public void record() {
		if (mOpenVideo) {
			mVideoShowView.setVisibility(View.VISIBLE);
			if (mPlayImageView != null)
				mPlayImageView.setVisibility(View.GONE);
			try {
				initCamera();
			} catch (Exception e) {
				ULog.e(TAG, "camera", e);
				stopVideo();
			}
		}
		mSongStudio.record();
	}

	@Override
	public void changeSong(Song song) {
		mSongStudio.ChangeSong(song);
	}

	@Override
	public void onStop() {
		stopVideo();
		mSongStudio.stop();
	}

	@Override
	public void onClick(View v) {
		switchCamera();
	}

	public void initInOutVideo(int width, int height, int outWidth, int outHeight) {
		mSongStudio.initInOutVideo(width, height, outWidth, outHeight);
	}

	public void pushVideoData(byte[] data, int width, int height, int rotation, long cut, boolean isOriginal) {
		if (!mStop)
			mSongStudio.pushVideoData(data, data.length, width, height, rotation, cut, isOriginal);
	}

	public void initCamera() throws Exception {
		SurfaceView preview = new SurfaceView(activity);
		mPreviewHolder = preview.getHolder();
		mPreviewHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (mCamera == null && !mStop) {
					try {
						openCamera();
					} catch (RuntimeException e) {
						ULog.e(TAG, "camera", e);
						releaseCamera();
						return;
					}
				}
				startPreview();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				releaseCamera();
			}
		});
		openCamera();
		// Upright frames are 480x360 when the camera is turned a quarter, else 360x480.
		if (mRotation % 180 == 90)
			initInOutVideo(PREVIEW_HEIGHT, 360, VideoUtils.getLiveVideoWidth(), VideoUtils.getLiveVideoHeight());
		else
			initInOutVideo(360, PREVIEW_HEIGHT, VideoUtils.getLiveVideoHeight(), VideoUtils.getLiveVideoWidth());
		mVideoShowView.removeAllViews();
		mVideoShowView.addView(preview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (Camera.getNumberOfCameras() > 1)
			activity.findViewById(R.id.btn_camera_switch).setVisibility(View.VISIBLE);
	}

	private void openCamera() {
		mCamera = Camera.open(mCameraId);
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
		mCamera.setParameters(parameters);
		Camera.CameraInfo info = new Camera.CameraInfo();
		if (mCameraId < Camera.getNumberOfCameras())
			Camera.getCameraInfo(mCameraId, info);
		mRotation = info.orientation;
		mCamera.setDisplayOrientation(info.orientation);
		mCamera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				pushVideoData(data, PREVIEW_WIDTH, PREVIEW_HEIGHT, mRotation, PREVIEW_CUT, false);
			}
		});
	}

	private void startPreview() {
		if (mCamera == null || mPreviewHolder == null)
			return;
		try {
			mCamera.setPreviewDisplay(mPreviewHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			ULog.e(TAG, "preview", e);
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void stopVideo() {
		if (mOpenVideo) {
			releaseCamera();
			mStop = true;
			if (mVideoShowView != null) {
				mVideoShowView.removeAllViews();
				mVideoShowView.setVisibility(View.GONE);
			}
			if (mPlayImageView != null)
				mPlayImageView.setVisibility(View.VISIBLE);
		}
	}

	public void switchCamera() {
		if (!switchPress && mCamera != null && Camera.getNumberOfCameras() > 1) {
			switchPress = true;
			releaseCamera();
			mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
			openCamera();
			startPreview();
			switchPress = false;
		}
	}
}
