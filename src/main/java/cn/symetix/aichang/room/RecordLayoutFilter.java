/*
 * Drives live-room camera video through a GPU filter graph in place of the plain layout's capture.
 * Camera frames are cropped, rotated to the display orientation and sent three ways: to the
 * on-screen endpoint, to a YUV output whose bytes go to pushVideoData, and, when video monitoring
 * is enabled in preferences, to a timed bitmap output. Each timed bitmap is JPEG-compressed on its
 * own thread and published through a Snapshot connection that is opened in the constructor or
 * lazily on first use. initCamera builds the graph once, switchCamera rewires it, and stopVideo
 * pauses the input and drops every pipeline reference.
 */
package cn.symetix.aichang.room;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.message.Snapshot;
import cn.symetix.aichang.utils.SharedPreferencesUtil;
import cn.symetix.aichang.utils.URLUtils;
import cn.symetix.aichang.utils.VideoUtils;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.LiveSongStudio;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.filter.processing.CropFilter;
import project.android.imageprocessing.filter.processing.FlipFilter;
import project.android.imageprocessing.output.BitmapTimingOutput;
import project.android.imageprocessing.output.ScreenEndpoint;
import project.android.imageprocessing.output.YUVOutput;

public class RecordLayoutFilter extends RecordLayoutNoFilter {
	/**
	 * Compresses one frame and publishes it on its own thread; with no snapshot config nothing is
	 * published.
	 */
	private class ImageThread extends Thread
	{
		/**
		 * Frame captured by the timed bitmap output; compressed on this thread rather than the
		 * render callback's.
		 */
		private Bitmap bitmap;
		public ImageThread(Bitmap bitmap)
		{
			this.bitmap = bitmap;
		}
		@Override
		public void run() {
			byte[] snapshotData = ImageUtil.jpegCompress(bitmap);
			// Reconnects lazily when no connection exists yet and a config is present, so a
			// missing config silently skips publishing.
			if (mSnapshot == null && mSnapshotConfig != null) {
				mSnapshot = new Snapshot(LiveRoomActivity.mRoom, mSnapshotConfig.mHost, mSnapshotConfig.mPort);
				mSnapshot.connect();
			}
			if (mSnapshot == null)
				return;
			// Room is set on every publish so a connection made earlier follows the current room.
			mSnapshot.setRoom(LiveRoomActivity.mRoom);
			mSnapshot.publishSnapshot(snapshotData);
		}
	}
	/**
	 * Parsed once per instance; null means snapshots are disabled and the bitmap interval falls
	 * back to 10 seconds.
	 */
	private Snapshot.SnapshotConfig mSnapshotConfig = URLUtils.parseUrlToSnapshotConfig(UrlConfig.getConfigUrl("url_snapshot"));
	private Snapshot mSnapshot;
	/**
	 * Static values fixed at class load, so the input and output sizes are the same for every
	 * instance.
	 */
	public static final int IN_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth();
	public static final int IN_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight();
	public static final int OUT_VIDEO_WIDTH = VideoUtils.getLiveVideoWidth();
	public static final int OUT_VIDEO_HEIGHT = VideoUtils.getLiveVideoHeight();
	private MyCameraPreviewInput input;
	private ScreenEndpoint screen;
	private BitmapTimingOutput mBitmapOutput;
	private YUVOutput mYUVOutput;
	private CropFilter cFilter;
	private FlipFilter flipFilter;

	public RecordLayoutFilter(Activity activity, Song song, String audio_type,
			String record_key, LiveSongStudio.SongStudioMod mod, boolean mOpenVideo) {
		super(activity, song, audio_type, record_key, mod, mOpenVideo);
		if (mSnapshotConfig != null) {
			mSnapshot = new Snapshot(LiveRoomActivity.mRoom, mSnapshotConfig.mHost, mSnapshotConfig.mPort);
			mSnapshot.connect();
		}
	}

	@Override
	public void initCamera() throws Exception {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FastImageProcessingView v =  new FastImageProcessingView(activity);
		FastImageProcessingPipeline pipeline = new FastImageProcessingPipeline();
		v.setPipeline(pipeline);
		// Preview area is the full screen width at a 4:3 ratio, e.g. a 1080-pixel-wide screen
		// gives 1080 x 810.
		final int height = UIUtil.getInstance().getmScreenWidth() * 3 / 4;
		final int width = UIUtil.getInstance().getmScreenWidth();
		ViewGroup.LayoutParams pa = mVideoShowView.getLayoutParams();
		pa.height = height;
		pa.width = width;
		mVideoShowView.setLayoutParams(pa);
		mVideoShowView.removeAllViews();
		input = new MyCameraPreviewInput(v);
		screen = new ScreenEndpoint(pipeline);
		mYUVOutput = new YUVOutput(new YUVOutput.YUVOutputCallback() {
			@Override
			public void yuvDataCreated(byte[] data) {
				pushVideoData(data, IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, 0, 0, true);
			}
		});
		mBitmapOutput = new BitmapTimingOutput(new BitmapTimingOutput.BitmapOutputCallback() {

			@Override
			public void bitmapCreated(Bitmap bitmap) {
				ImageThread it = new ImageThread(bitmap);
				it.start();
			}
		});
		// Interval in seconds, multiplied to the timer's unit below; a config time of 30 gives
		// 30000.
		int interval = 10;
		if (mSnapshotConfig != null)
			interval = mSnapshotConfig.mTime;
		mBitmapOutput.setIntervalTime(interval * 1000);
		mBitmapOutput.setRenderSize(240, 180);
		mYUVOutput.setRenderSize(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT);
		// Keeps a centred horizontal strip from 0.21875 to 0.78125 of the width (0.5625 of it) and
		// the full height; addTarget replaces this filter with an identically cropped one.
		cFilter = new CropFilter(0.21875f, 0.0f, 0.78125f, 1.f);
		flipFilter = new FlipFilter(0);
		// The graph is wired before the input becomes the pipeline root and rendering starts.
		addTarget();
		initInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
		pipeline.addRootRenderer(input);
		pipeline.startRendering();
		mVideoShowView.addView(v, params);
		// The switch button is shown only when the input reports more than one usable camera.
		if (input.isCanSwitchCamera())
		{
			View view = activity.findViewById(R.id.btn_camera_switch);
			view.setVisibility(View.VISIBLE);
		}
		showVideoSize();
	}
	private void showVideoSize()
	{
		if (ULog.showdebug)
			Toaster.showLongAtCenter(activity, "video: " + OUT_VIDEO_WIDTH + " x " + OUT_VIDEO_HEIGHT);
	}
	/**
	 * Rebuilds the whole graph from scratch, so it serves both first setup and a camera switch.
	 * Old target lists are cleared under each node's lock to avoid racing the render thread, then
	 * a fresh crop filter is rotated in quarter turns from the display orientation (270 degrees
	 * gives 3).
	 */
	private void addTarget()
	{
		if (input != null) {
			synchronized (input.getLockObject()) {
				input.getTargets().clear();
			}
			synchronized (cFilter.getLockObject()) {
				cFilter.getTargets().clear();
			}
			synchronized (flipFilter.getLockObject()) {
				flipFilter.getTargets().clear();
			}
			cFilter = null;
			cFilter = new CropFilter(0.21875f, 0.0f, 0.78125f, 1.f);
			cFilter.rotateClockwise90Degrees(input.getCameraDisplayOrientation(activity) / 90);
			cFilter.addTarget(screen);
			ULog.d("Snapshot", "addmBitmapOutput " + SharedPreferencesUtil.getServiceVideoMonitorSupport(activity));
			if (SharedPreferencesUtil.getServiceVideoMonitorSupport(activity))
				cFilter.addTarget(mBitmapOutput);
			// For a vertically flipped camera the YUV output is fed through the flip filter;
			// otherwise it hangs directly off the crop.
			if (input.isFlipVertical()) {
				flipFilter.addTarget(mYUVOutput);
				cFilter.addTarget(flipFilter);
			}
			else
				cFilter.addTarget(mYUVOutput);
			input.addTarget(cFilter);
		}
	}
	@Override
	public void stopVideo() {
		if (mOpenVideo) {
			if (input != null) {
				// Input is paused before references are dropped; with input null, a later
				// addTarget or switchCamera does nothing.
				input.onPause();
				input = null;
				screen = null;
				mYUVOutput = null;
				cFilter = null;
				flipFilter = null;
				mBitmapOutput = null;
			}
			// A later snapshot connects again.
			if (mSnapshot != null)
				mSnapshot.disconnect();
			mStop = true;
			if (mVideoShowView != null) {
				mVideoShowView.removeAllViews();
				mVideoShowView.setVisibility(View.GONE);
			}
			if (mPlayImageView != null)
				mPlayImageView.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void switchCamera() {
		// switchPress blocks re-entry while a switch is running; any exception is swallowed and
		// the flag is still cleared afterwards.
		if (!switchPress) {
			switchPress = true;
			try {
				if (input != null)
				{
					input.switchCamera();
					addTarget();
				}
			} catch (Exception e) {

			}
			switchPress = false;
		}
	}

}
