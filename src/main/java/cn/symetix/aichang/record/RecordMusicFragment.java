/*
 * Runs a karaoke recording screen for one song. It builds an audio or a local-video song studio,
 * downloads and renders timed lyrics, and starts recording after a three-step countdown. In video
 * mode it first shows a camera preview with selectable filters, blended with a watermark image and
 * pushed into the studio as YUV frames. A Handler on the creating thread drives a 50 ms progress
 * loop and receives finish and microphone-error codes from studio and network callbacks. When the
 * studio finishes, saveRecord flushes the audio buffer and RECORD_FINISH pushes the audio or the
 * video make fragment. Headset plug broadcasts switch the studio's headphone setting.
 */
package cn.symetix.aichang.record;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.filter.MyFilter;
import cn.symetix.aichang.room.MyCameraPreviewInput;
import cn.symetix.aichang.utils.VideoUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.OnKHttpRequestListener;
import com.garretra.kshare.lyric.LyricController;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.Event;
import com.garretra.kshare.requestobjs.Report;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.AnimationUtil;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.TongingPopupWindow;
import com.garretra.songstudio.AudioNodeMic;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LocalVideoSongStudio;
import com.garretra.songstudio.SongStudio;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.MultiInputFilter;
import project.android.imageprocessing.filter.blend.ScreenBlendFilter;
import project.android.imageprocessing.filter.colour.GreyScaleFilter;
import project.android.imageprocessing.filter.colour.SaturationFilter;
import project.android.imageprocessing.filter.colour.SepiaFilter;
import project.android.imageprocessing.filter.processing.CropFilter;
import project.android.imageprocessing.filter.processing.FlipFilter;
import project.android.imageprocessing.input.ImageResourceInput;
import project.android.imageprocessing.output.ScreenEndpoint;
import project.android.imageprocessing.output.YUVOutput;

@SuppressLint("ValidFragment")
public class RecordMusicFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, KalaOKLyricView.SeekToCallback {
	private static final String TAG 							= "RecordMusicActivity";
	/**
	 * Message codes dispatched by mHandler. RECORD_FINISH comes from saveRecord, and the three
	 * STATUS_ERROR codes come from recordingException; DISMESS_AUDIO_PROCESS is public so code
	 * outside the class can pass it to handleMessage(int).
	 */
	private final int STATUS_UPDATE_LYRC 						= 3006;
	public static final int DISMESS_AUDIO_PROCESS 				= 4002;
	private final int RECORD_FINISH 							= 3008;
	private final int STATUS_ERROR_NOT_ALLOW 					= 5002;
	private final int STATUS_ERROR_USED 						= 5003;
	private final int STATUS_ERROR_MIC_INIT 					= 5004;
	/**
	 * Interval of mUpdateTimeTask, in milliseconds: about twenty progress and lyric updates per
	 * second.
	 */
	private static final long DELAY_TIME						= 50;

	/**
	 * Input and output sizes are read from the same VideoUtils getters once, at class load, so
	 * frames are pushed at the same size the studio was set up with.
	 */
	public static final int IN_VIDEO_WIDTH  					= VideoUtils.getLocalVideoWidth();
	public static final int IN_VIDEO_HEIGHT 					= VideoUtils.getLocalVideoHeight();

	public static final int OUT_VIDEO_WIDTH  					= VideoUtils.getLocalVideoWidth();
	public static final int OUT_VIDEO_HEIGHT 					= VideoUtils.getLocalVideoHeight();

	/**
	 * Raw lyric text. When it is already filled, initLyricData parses it again instead of
	 * downloading.
	 */
	protected String lyricContent;

	private View mLyricNetView;
	private TextView mLyricNetTextView;
	private TextView mShowNetLyricButton;
	private TextView mTimerTextEscaped 							= null;
	private TextView mTimerTextLeft 							= null;
	private TextView mRecordSongName 							= null;
	private TextView mReRecordBtn 								= null;
	private TextView mCompleteBtn 								= null;
	private Button mEffectBtn 									= null;
	private ImageView head_arrows 								= null;
	private View mBackBtn 										= null;
	private View headTitleView;
	private KalaOKLyricView mLyricView;
	private ProgressBar mRecordProgressBar 						= null;
	/**
	 * Song length in milliseconds. It is set by the MediaPlayer prepared callback, or by
	 * updateSchedule from the studio while it is still under 1000.
	 */
	private long totalTime 										= 0;
	private Song mSong 											= null;
	private String songUrl 										= null;
	private BaseSongStudio mSongStudio 							= null;
	/**
	 * Becomes true once the plain-text lyric fallback is shown; the countdown then leaves the
	 * synced lyric view hidden.
	 */
	private boolean mShowNetLyric 								= false;
	public boolean isReRecord 									= false;
	/**
	 * Set only in beginRecord, so the finish dialog cannot open before recording has begun.
	 */
	public boolean canEnd										= false;
	/**
	 * changeTime and isChanging debounce filter taps in changeFilter.
	 */
	private long changeTime 									= 0;
	private boolean isChanging 									= false;
	/**
	 * Makes the record event in initTask fire once, even though lyric download retries call
	 * initTask again.
	 */
	private boolean isSet 										= false;
	/**
	 * Reposts itself every DELAY_TIME until onPause, or a fresh post in beginRecord or onResume,
	 * removes it; when no studio exists it only reschedules.
	 */
	private Runnable mUpdateTimeTask 							= new Runnable() {
		public void run() {
			if (mSongStudio != null) updateSchedule();
			mHandler.postDelayed(this, DELAY_TIME);
		}
	};
	/**
	 * Nothing in this class assigns it, so plugging a headset in always reaches the studio.
	 */
	private boolean canRealTime 								= true;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case STATUS_UPDATE_LYRC:
					updateSchedule();
					break;
				// Closes the progress dialog and clears the finish listener so it cannot fire a
				// second time. It then picks the next screen by studio type: an audio SongStudio
				// goes to RecordMakeFragment and any other studio to RecordVideoMakeFragment. Any
				// exception thrown here is caught and dropped.
				case RECORD_FINISH:// 跳转到录音结束
					try {
						if (getActivity() != null && !getActivity().isFinishing()) {
							if( dialog != null && dialog.isShowing() )
							{
								dialog.cancel();
							}

							mSongStudio.setOnFinishListener( null );
							if( mSongStudio != null && mSongStudio instanceof SongStudio ){
								RecordMakeFragment fra = new RecordMakeFragment( (SongStudio)mSongStudio );
								KShareUtil.push( getActivity(), fra, R.id.hot_frag );
							}
							else
							{
								RecordVideoMakeFragment fra = new RecordVideoMakeFragment( mSongStudio );
								KShareUtil.push( getActivity(), fra, R.id.hot_frag );
							}
						}
					} catch (Exception e) {
					}

					break;
				case DISMESS_AUDIO_PROCESS: {
					// Only closes the effect panel when the popup still exists; onDestroy sets it
					// to null.
					if( tongingPopupWindow != null ) tongingPopupWindow.dismissAudioProcess();
				}
				break;
				case STATUS_ERROR_NOT_ALLOW:
					Toaster.showLong( getActivity(), R.string.record_not_allow_alert_info );
					break;
				case STATUS_ERROR_USED:
					showException(R.string.record_exception_exit_alert_info);
					break;
				case STATUS_ERROR_MIC_INIT:
					showException(R.string.record_exception_error_init);
					break;
			}
		}
	};

	/**
	 * Id of the highlighted filter view. It starts at the first one, which stands for no filter,
	 * and onClick ignores any click on a view with this id.
	 */
	private int selectedFilterViewId = R.id.record_filter1;
	/**
	 * Failed lyric downloads. Trace: the first failure makes it 1 and retries, the second makes it
	 * 2 and retries, and the third reaches 3, shows the error and falls back to the plain lyric
	 * URL.
	 */
	private int error_num = 0;
	private MediaPlayer mediaPlayer;

	/**
	 * Decodes the fallback lyric as UTF-8 and shows it as plain text only when it is not empty.
	 */
	private OnKHttpRequestListener mNetLyricListener 			= new OnKHttpRequestListener() {

		@Override
		public void requestFinished(KHttpRequest httpRequest) {
			byte[] bs = httpRequest.getResponseData();

			try
			{
				final String lyricNetContent  = new String( bs, 0, bs.length, "UTF-8");
				ULog.i(TAG, lyricNetContent);
				if ( !TextUtils.isEmpty(lyricNetContent) ) {
					initNetLyric( lyricNetContent );
				}
			}
			catch( UnsupportedEncodingException e ){}
		}

	};

	/**
	 * Decodes the synced lyric as UTF-8 and hands it to LyricManager. A successful parse clears
	 * the error text and binds this view as a renderer.
	 */
	private OnKHttpRequestListener mLyricListener 				= new OnKHttpRequestListener() {

		@Override
		public void requestFinished(KHttpRequest httpRequest) {
			byte[] bs = httpRequest.getResponseData();
			try
			{
				lyricContent = new String( bs, 0, bs.length, "UTF-8");
				ULog.i(TAG, lyricContent);
				boolean isSuccess = LyricManager.getInstance().setCurrentLyric(lyricContent);

				if( isSuccess )
				{
					setError( "" );
					bindLyricRender();
				}
				else
				{
					setError( "歌词获取失败...");
				}
			}
			catch( UnsupportedEncodingException e ){}
		}

		@Override
		public void requestFailed(KHttpRequest httpRequest) {
			error_num ++;
			if (error_num < 3 ) {
				initTask();
				return;
			}
			// A 404 shows a fixed text in the lyric view; other errors show the generic failure
			// message.
			if( httpRequest.getErrno() == 404 )
			{
				setError( "爱唱" );
			}
			else
			{
				setError( "歌词获取失败...");
			}

			// After the retries run out, the song's plain lyric URL is tried once through
			// mNetLyricListener.
			if (mSong != null) {
				getLyricNet(mSong.getNetLyrc());
			}
		}

	};

	/**
	 * Leaves mSong null; the other constructors are the ones that set it.
	 */
	public RecordMusicFragment() {
	}

	/**
	 * A null song is replaced by a new Song whose fileURL comes from songUrl, still null at this
	 * point, plus a fixed lyric path.
	 */
	public RecordMusicFragment(Song song) {
		mSong = song;	
		if (mSong == null) {
			mSong = new Song();
			mSong.fileURL = songUrl;
			mSong.lyric_path = "http://lyric.example/lrcx/150/250/39550.lrcx";
		}
		ULog.d( TAG, "mSong.fileURL = " + mSong.fileURL );
	}

	/**
	 * Takes the song from the studio's mixedSong. The parameter hides the field of the same name,
	 * so mSongStudio stays null and onCreateView builds a new studio. isRecord becomes isReRecord,
	 * which skips the countdown.
	 */
	public RecordMusicFragment( BaseSongStudio mSongStudio, boolean isRecord ){
		mSong = mSongStudio.mixedSong;
		isReRecord = isRecord; 
		if (mSong == null) {
			mSong = new Song();
			mSong.fileURL = songUrl;
			mSong.lyric_path = "http://lyric.example/lrcx/150/250/39550.lrcx";
		}
		ULog.d( TAG, "mSong.fileURL = " + mSong.fileURL );
	}

	private ViewGroup container;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Kept in the container field, because initVideo, timerBeginRecord and selectedFilterView
		// look views up in it later.
		final ViewGroup container2 = (ViewGroup)inflater.inflate(R.layout.activity_record_v3, null);
		this.container = container2;
		// The studio is built once per fragment instance, so recreating the view keeps the studio
		// that already exists.
		if (mSongStudio == null) {
			if ( mSong.getMediaType() == WeiBo.MediaType.Audio ) {
				mSongStudio = new SongStudio( mSong, false );

				FastImageProcessingView view = (FastImageProcessingView) container2.findViewById(R.id.record_video);
				// An audio song gets a renderer that draws nothing, so the GL surface exists but
				// stays blank.
				view.setRenderer(new GLSurfaceView.Renderer() {
					@Override
					public void onSurfaceCreated(GL10 gl, EGLConfig config) {
					}

					@Override
					public void onSurfaceChanged(GL10 gl, int width, int height) {
					}

					@Override
					public void onDrawFrame(GL10 gl) {
					}

				});
			} else {
				mSongStudio = new LocalVideoSongStudio( mSong, false );
				((LocalVideoSongStudio)mSongStudio).initInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
			}
			// Microphone failures are turned into handler codes by recordingException, so the
			// dialogs open on the handler thread.
			mSongStudio.setRecordException(new AudioNodeMic.RecordException() {
				@Override
				public void OnException(AudioNodeMic.RecordErrorException exception) {
					recordingException( exception );
				}
			});
		}

		// initView must run first because every later step uses its views. The popup is created
		// after mLyricView is found, because it receives that view.
		initView(container2);
		initTask();
		initTotalTime();
		showVideoSize();
		tongingPopupWindow = new TongingPopupWindow( this, mSongStudio, mLyricView );
		// Rerecord path: no countdown, lyrics slide in at once, and the filter strip is hidden.
		// Video rebuilds the camera pipeline before callreRecord, so frames flow as soon as
		// recording restarts.
		if( isReRecord )
		{
			countDownView.setVisibility( View.GONE );
			mLyricView.setAnimation( AnimationUtils.loadAnimation( getActivity(), R.anim.slide_in_from_bottom ) );
			mLyricView.setVisibility( View.VISIBLE );
			container2.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.INVISIBLE);
			recordLayoutHead.setVisibility(View.VISIBLE);
			recordStart.setVisibility(View.GONE);
			if( mSong.getMediaType() == WeiBo.MediaType.Video ){
				initVideo();
				callreRecord();
			}
			else
				callreRecord();
		}
		else
		{
			// Fresh start: video waits for a tap on the start button after the filter picker,
			// while audio starts the countdown right away.
			if ( mSong.getMediaType() == WeiBo.MediaType.Video ) {
				initFilterView(container2);
			} else {
				timerBeginRecord();
			}
		}
		// onStart calls this too; the null check in initHeadSetReceive keeps it to one
		// registration.
		initHeadSetReceive();
		return container2;
	}

	private void showVideoSize() {
		// Shown only in debug builds, so the chosen frame size can be checked on the device.
		if (ULog.showdebug) {
			Toaster.showLongAtCenter(this.getActivity(), "video: " + OUT_VIDEO_WIDTH + " x " + OUT_VIDEO_HEIGHT);
		}
	}

	/**
	 * Video-only setup. The effect button stays hidden until start is tapped, and filter views 1
	 * to 7 map in onClick to no filter and to filterList entries 0 to 5.
	 */
	private void initFilterView(final ViewGroup container2) {
		recordStart.setVisibility(View.VISIBLE);
		countDownView.setVisibility( View.GONE );
		recordStart.setOnClickListener(this);
		mEffectBtn.setVisibility(View.INVISIBLE);
		container2.findViewById(R.id.record_filter1).setOnClickListener(this);
		container2.findViewById(R.id.record_filter2).setOnClickListener(this);
		container2.findViewById(R.id.record_filter3).setOnClickListener(this);
		container2.findViewById(R.id.record_filter4).setOnClickListener(this);
		container2.findViewById(R.id.record_filter5).setOnClickListener(this);
		container2.findViewById(R.id.record_filter6).setOnClickListener(this);
		container2.findViewById(R.id.record_filter7).setOnClickListener(this);
		initVideo();
	}

	private BasicFilter lastfilter;
	private CropFilter cFilter;
	private MultiInputFilter mMultiInputFilter;
	private MyCameraPreviewInput input;
	private ImageResourceInput input2;
	private ScreenEndpoint screen;
	private ArrayList<BasicFilter> filterList;
	private boolean switchPress;
	private FlipFilter flipFilter;

	/**
	 * Builds the camera graph: camera input, then crop, then an optional filter, then the screen.
	 * A second branch, flipped when the camera needs it, goes into a screen blend with the
	 * watermark image, then to a YUV output whose frames go to pushVideoData. The six filters are
	 * listed in the order onClick and the saved filter index rely on.
	 */
	@SuppressLint("NewApi")
	private void initVideo(){
		filterList = new ArrayList<BasicFilter>();
		filterList.add(new MyFilter(getActivity(), 2));
		filterList.add(new SepiaFilter());
		filterList.add(new MyFilter(getActivity(), 7));
		filterList.add(new GreyScaleFilter());
		filterList.add(new SaturationFilter(0.5f));
		filterList.add(new MyFilter(getActivity(), 3));

		FastImageProcessingView view = (FastImageProcessingView) container.findViewById(R.id.record_video);
		view.setVisibility(View.VISIBLE);
		FastImageProcessingPipeline pipeline = new FastImageProcessingPipeline();
		view.setPipeline(pipeline);
		input = new MyCameraPreviewInput(view);
		// The saved filter and camera are restored after the input exists but before addTarget
		// wires the graph with lastfilter.
		if( isReRecord )
		{
			initRecordFilter();
		}
		screen = new ScreenEndpoint(pipeline);
		YUVOutput mYUVOutput = new YUVOutput(new YUVOutput.YUVOutputCallback() {
			@Override
			public void yuvDataCreated(byte[] yuvdata) {
				// Every blended frame is pushed at the input size, with 0 degrees, a cut of 0 and
				// conversion on.
				pushVideoData( yuvdata, IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, 0, 0, true );
			}
		});
		mYUVOutput.setRenderSize( IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT );
		// Keeps the horizontal range 0.125 to 0.875 and the full height, the middle three
		// quarters; a 640-wide frame keeps 480 columns.
		cFilter = new CropFilter( 0.125f, 0, 0.875f, 1f );
		// Orientation degrees become quarter turns, for example 270 / 90 = 3.
		cFilter.rotateClockwise90Degrees(input.getCameraDisplayOrientation( this.getActivity()) / 90);
		flipFilter = new FlipFilter(0);
		mMultiInputFilter = new ScreenBlendFilter();
		mMultiInputFilter.addTarget(mYUVOutput);
		input2 = new ImageResourceInput(view, getActivity(), R.drawable.filter_video_water );
		input2.addTarget(mMultiInputFilter);
		addTarget(lastfilter);
		pipeline.addRootRenderer(input);
		pipeline.addRootRenderer(input2);
		pipeline.startRendering();
		// Removes the background so the live preview shows through.
		container.findViewById(R.id.record_bg_face).setBackgroundDrawable(null);
		if(input.isCanSwitchCamera()){
			container.findViewById(R.id.btn_camera_switch).setVisibility(View.VISIBLE);
			container.findViewById(R.id.btn_camera_switch).setOnClickListener(this);
		}
	}

	public void pushVideoData(byte[] data, int width, int height, int degrees, long cut, boolean shouldConvert) {
		// Only the video studio takes frames; with an audio studio they are dropped.
		if (mSongStudio != null && mSongStudio instanceof LocalVideoSongStudio) {
			((LocalVideoSongStudio) mSongStudio).pushVideoData(data, data.length, width, height, degrees, cut, shouldConvert);
		}
	}

	/**
	 * Rewires the graph from scratch. It clears the targets of input, crop and flip, and the
	 * blend's registrations, each under that object's lock. The watermark is registered before the
	 * camera branch. Trace, no filter and no flip: input→crop→screen and crop→blend. With a filter
	 * and a flip: input→crop→filter→screen and filter→flip→blend.
	 */
	private void addTarget(BasicFilter filter) {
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

			synchronized (mMultiInputFilter.getLockObject()) {
				mMultiInputFilter.clearRegisteredFilterLocations();
			}

			mMultiInputFilter.registerFilterLocation(input2);

			if (filter == null) {
				// The screen always gets the unflipped image; only the branch that feeds the
				// recorded frames is flipped.
				cFilter.addTarget(screen);
				if (input.isFlipVertical()) {
					cFilter.addTarget(flipFilter);
					addToMultiInputFilter(flipFilter);
				} else {
					addToMultiInputFilter(cFilter);
				}
			} else {
				cFilter.addTarget(filter);
				filter.addTarget(screen);
				if (input.isFlipVertical()) {
					filter.addTarget(flipFilter);
					addToMultiInputFilter(flipFilter);
				} else {
					addToMultiInputFilter(filter);
				}
			}

			// The camera is connected last, so no frame enters a half-built chain.
			input.addTarget(cFilter);
		}
	}

	private void addToMultiInputFilter(BasicFilter filter) {
		// Registering and adding the target go together, so the blend knows which input slot each
		// source fills.
		mMultiInputFilter.registerFilterLocation(filter);
		filter.addTarget(mMultiInputFilter);
	}

	private void changeTarget(BasicFilter filter) {
		// Detaches the old filter from screen and flip before addTarget links the new one. The new
		// filter may be null, meaning no filter.
		if (lastfilter != null) {
			synchronized (lastfilter.getLockObject()) {
				lastfilter.getTargets().clear();
			}
		}

		addTarget(filter);
		lastfilter = filter;
	}

	/**
	 * Ignores a tap while a change is running or within 100 ms of the last accepted one. Example:
	 * a tap at 1000 ms is accepted, one at 1080 ms is dropped, and one at 1150 ms is accepted. The
	 * rewire runs under the camera input's lock.
	 */
	public void changeFilter(BasicFilter filter, View v) {
		if (isChanging)
			return;
		if (System.currentTimeMillis() - changeTime > 100) {
			isChanging = true;
			changeTime = System.currentTimeMillis();
			selectedFilterView(selectedFilterViewId, v);

			synchronized (input.getLockObject()) {
				changeTarget(filter);
			}
			isChanging = false;
		}
	}

	public void freeFilter() {
		// Releases every MyFilter except the selected one; the built-in filters are left alone.
		for (BasicFilter filter : filterList) {
			if (filter == lastfilter)
				continue;
			if (filter instanceof MyFilter) {
				((MyFilter) filter).free();
			}
		}
	}

	/**
	 * switchPress drops re-entrant calls. After switching, the crop rotation is reset and
	 * reapplied for the new camera's orientation, and the graph is rebuilt with the current
	 * filter. Exceptions are caught and dropped.
	 */
	public void switchCamera() {
		if (switchPress)
			return;
		switchPress = true;
		try {
			if (input != null) {
				input.switchCamera();
				cFilter.resetCurRotation();
				cFilter.rotateClockwise90Degrees(input.getCameraDisplayOrientation(this.getActivity()) / 90);
				changeTarget(lastfilter);
			}
		} catch (Exception e) {
		}
		switchPress = false;
	}

	/**
	 * Prepares synchronously on the song file. The duration is taken in the prepared listener,
	 * which then releases the player. updateSchedule also takes the studio duration whenever
	 * totalTime is still below 1000 ms, for example 0.
	 */
	private void initTotalTime() {
		// 初始化总时间
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource( mSong.fileURL );
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				totalTime = mp.getDuration();
				ULog.d(TAG, "totaltime onPrepared: "+totalTime);
				try {
					mediaPlayer.release();
				} catch (Exception e) {}

				mediaPlayer = null;
			}
		});
	}

	/**
	 * Shows the countdown and posts a runnable one second later. Trace: time starts at 3; the
	 * first run makes it 2 and shows the two image; the next makes it 1 and shows the one image;
	 * the third makes it 0 and starts recording. Recording therefore begins about three seconds
	 * after the call, and only if the activity is not finishing.
	 */
	private void timerBeginRecord()
	{
		container.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.INVISIBLE);
		recordLayoutHead.setVisibility(View.VISIBLE);
		recordStart.setVisibility(View.GONE);
		countDownView.setVisibility( View.VISIBLE );

		mHandler.postDelayed(new Runnable() {
			private int time = 3;
			@Override
			public void run() {
				time--;
				if (time == 2) {
					countDownView.setImageResource( R.drawable.bg_record_two );
					mHandler.postDelayed( this, 1000 );
				} else if (time == 1) {
					countDownView.setImageResource( R.drawable.bg_record_one );
					mHandler.postDelayed( this, 1000 );
				} else {
					if (getActivity() != null && !getActivity().isFinishing()) {
						countDownView.setVisibility( View.GONE );
						// The countdown view is cleared once it has been used.
						countDownView = null;

						if( !mShowNetLyric )
						{
							mLyricView.setAnimation( AnimationUtils.loadAnimation( getActivity(), R.anim.slide_in_from_bottom ) );
							mLyricView.setVisibility( View.VISIBLE );
						}

						// The studio starts recording before beginRecord installs its finish
						// listener and starts the progress loop.
						if ( mSongStudio != null ) mSongStudio.record();
						beginRecord();
						mHandler.removeCallbacks( this );
					}
				}
			}
		}, 1000);
	}

	private String lyric;
	/**
	 * With no song, the lyric URL comes from a local Song's fixed path. The record event is sent
	 * only on the first call.
	 */
	private void initTask() {
		if (mSong == null) {
			Song song = new Song();
			song.lyric_path = "http://lyric.example/lrcx/150/250/39550.lrcx";
			lyric = song.lyric_path;
		} else {
			lyric = mSong.lyric_path;
		}
		initLyricData();
		if (!isSet) {
			isSet = true;
			Event event = new Event( "recorder", "record", mSong.bzid);
			event.SendEvent();
		}
	}

	private void initLyricData() {
		// Reuses lyric text already held; otherwise it downloads.
		if (!TextUtils.isEmpty(lyricContent)) {
			LyricManager.getInstance().setCurrentLyric(lyricContent);
			bindLyricRender();
		} else {
			getLyricByApi( lyric );
		}
	}

	private void getLyricByApi( String lyricURL ) {
		// Downloads the lyric field, which initTask has just set to the same value as lyricURL. An
		// empty or null URL only logs.
		if( ! "".equals(lyricURL) && lyricURL != null ) {
			KShareUtil.runAsyncTask(lyric, mLyricListener, CommonUtil.getSongLyricPath() );
		} else
			ULog.d(TAG, "歌词url为空");
	}

	private HeadsetPlugReceiver headsetPlugReceiver;
	private ImageView countDownView;
	private boolean isHeadPhone = false;

	private void beginRecord()
	{
		// The studio gets the current headphone state, because the receiver may have fired before
		// recording began.
		mSongStudio.onValueChanged("headphone", isHeadPhone);
		mSongStudio.setOnFinishListener(new com.garretra.songstudio.BaseSongStudio.OnFinishListener() {
			@Override
			public void onFinished( BaseSongStudio st ) {
				ULog.d(TAG, "record finish OnFinishListener + status: "+st.status );
				// The listener saves only when the studio is still Recording as it finishes, with
				// savingQuitCount 3; stopRecord installs its own listener for a user stop.
				if ( st.status == BaseSongStudio.SongStudioStatus.Recording )// 是否保存并处理混音
				{
					((BaseSongStudio)mSongStudio).savingQuitCount = 3;
					saveRecord();
				}
			}
		});
		mLyricView.play();
		// Removing before posting keeps only one progress loop running.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, DELAY_TIME);
		canEnd	= true;
	}

	/**
	 * Clears the old finish listener so retry does not trigger a save, then resets the studio and
	 * the effect settings. beginRecord installs a new listener. The reset runs only when the popup
	 * exists.
	 */
	private void callreRecord()
	{	
		if ( mSongStudio == null ) return;
		if(tongingPopupWindow != null)
		{
			mSongStudio.setOnFinishListener( null );
			mSongStudio.retry();
			tongingPopupWindow.resetEffectParam();
		}
		beginRecord();
	}

	private View headsetNoticeView;
	private View recordLayoutHead;
	private View recordStart;
	/**
	 * Looks up the views, wires click listeners to this fragment, and sizes the video area.
	 */
	private void initView(ViewGroup container)
	{
		mRecordSongName = (TextView) container.findViewById(R.id.head_title);
		mRecordSongName.setVisibility(View.VISIBLE);

		mTimerTextEscaped = (TextView) container.findViewById(R.id.record_time_escaped_text);
		mTimerTextLeft = (TextView) container.findViewById(R.id.record_time_left_text);

		mReRecordBtn = (TextView) container.findViewById(R.id.record_btn_rerecord);
		mReRecordBtn.setOnClickListener(this);

		mCompleteBtn = (TextView) container.findViewById(R.id.record_btn_finish);
		mCompleteBtn.setOnClickListener( this );
		container.findViewById(R.id.record_bg_face).setOnClickListener(this);

		mBackBtn = container.findViewById(R.id.head_back);
		mBackBtn.setOnClickListener(this);

		mEffectBtn = (Button)container.findViewById(R.id.head_right);
		mEffectBtn.setBackgroundResource(R.drawable.btn_record_setting);
		mEffectBtn.setVisibility(View.VISIBLE);
		mEffectBtn.setOnClickListener(this);

		head_arrows = (ImageView) container.findViewById(R.id.head_arrows);
		head_arrows.setVisibility(View.VISIBLE);

		// 歌词
		mLyricView = (KalaOKLyricView)container.findViewById(R.id.recordmusic_lyricsview_lyric);			
		mLyricView.setSeekToCallback( this );

		// 进度条
		mRecordProgressBar = (ProgressBar) container.findViewById(R.id.record_progressbar);
		mRecordProgressBar.setVisibility(View.VISIBLE);

		mRecordSongName.setText(mSong.name);

		container.findViewById(R.id.container).setOnTouchListener(this);
		headTitleView = container.findViewById(R.id.head_title_linearLayout);
		headTitleView.setOnClickListener( this );
		countDownView = (ImageView) container.findViewById(R.id.record_count_down);

		headsetNoticeView = container.findViewById(R.id.record_headset_notice);

		mLyricNetView = container.findViewById( R.id.lyric_for_net_layout);
		mLyricNetTextView = (TextView) container.findViewById(R.id.lyric_net_textview);
		mLyricNetView.setVisibility(View.GONE);

		mShowNetLyricButton = (TextView) container.findViewById( R.id.show_net_lyric );
		// Underlines the text of the fallback-lyric toggle.
		mShowNetLyricButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		recordLayoutHead = container.findViewById(R.id.record_layout_head);
		recordStart = container.findViewById(R.id.record_start);

		RelativeLayout videoView = (RelativeLayout)container.findViewById(R.id.record_bg_face);
		ViewGroup.LayoutParams params = videoView.getLayoutParams();
		// The video area becomes a square as wide as the screen; a 1080-pixel width gives 1080 x
		// 1080.
		params.width = UIUtil.getInstance().getmScreenWidth();
		params.height = params.width;
		videoView.setLayoutParams(params);
	}

	/**
	 * Moves the lyrics to the studio time and updates the labels and the bar. Trace: totalTime
	 * 200000 and playback 65000 give escaped toTime(65000) and left "-" + toTime(135000). The bar
	 * maximum only ever grows.
	 */
	private void updateSchedule() {
		if (totalTime < 1000) {
			totalTime = mSongStudio.getDuration();
			ULog.d(TAG, "totaltime = "+totalTime);
		}
		long miliseconds = mSongStudio.getCurrentPlaybackTime();
		LyricController.getInstance().updateByTime( miliseconds );
		mTimerTextEscaped.setText(UIUtil.getInstance().toTime(miliseconds));
		mTimerTextLeft.setText("-"+UIUtil.getInstance().toTime(totalTime - miliseconds));
		if (mRecordProgressBar.getMax() < (int) totalTime)
			mRecordProgressBar.setMax((int) totalTime);
		mRecordProgressBar.setProgress((int) miliseconds);
	}

	/**
	 * Sends a code to mHandler so its case runs on the handler thread; saveRecord uses it for
	 * RECORD_FINISH.
	 */
	public void handleMessage(int what) {
		Message message = mHandler.obtainMessage();
		message.what = what;
		mHandler.sendMessage(message);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop unregisters the receiver, so it is registered again here.
		initHeadSetReceive();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera resumes with the fragment, and the progress loop restarts only while
		// recording.
		if (input != null) input.onResume();
		if (mSongStudio != null && mSongStudio.status == BaseSongStudio.SongStudioStatus.Recording) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, DELAY_TIME);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The camera pauses and the progress loop stops, so no views update in the background.
		if (input != null) input.onPause();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStop() {
		// Closes the effect panel before the fragment stops, then stops the studio each time the
		// fragment stops. A studio still Initted, meaning recording never began, also finishes the
		// activity.
		if (tongingPopupWindow != null) tongingPopupWindow.dismissAudioProcess();
		super.onStop();
		ULog.d(TAG, "RecordMusicActivity onStop");
		mSongStudio.stop();
		unregisterReceiver();
		if (mSongStudio.status == BaseSongStudio.SongStudioStatus.Initted ) {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroyView() {
		// The camera is paused again because its view is being torn down.
		if (input != null) input.onPause();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The lyric controller is a singleton, so this view is removed from it to stop further
		// rendering into it.
		LyricController.getInstance().removeRender( mLyricView );
		ULog.d(TAG, "RecordMusicActivity onDestroy");
		tongingPopupWindow = null;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets touches go on to normal handling.
		return false;
	}

	@Override
	public void seekTo(int postion) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		KShareUtil.showToast(getActivity(),"play error");
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mRecordProgressBar.setProgress(0);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	/**
	 * Feedback choices; their order matches cases 0 to 2 in showPopupWindow.
	 */
	private String[] items = { "反馈伴奏质量", "反馈歌词错误", "反馈歌词错拍" };
	private TongingPopupWindow tongingPopupWindow;
	@Override
	public void onClick(View v) {		

		// Clicks on the view whose id matches the highlighted filter return here, so choosing the
		// current filter again does nothing.
		if( selectedFilterViewId == v.getId() ) return;

		int id = v.getId();
		if( id == R.id.record_btn_finish ) {
			showFinishPopupWindow();
		} else if( id == R.id.record_btn_rerecord ) {
			// Rerecord is offered only once the studio has left Initted.
			if (mSongStudio.status != BaseSongStudio.SongStudioStatus.Initted) reRecord();
		} else if( id == R.id.head_right ) {
			if( tongingPopupWindow != null ) tongingPopupWindow.showOrDismissAudioProcess( );
		} else if( id == R.id.record_bg_face ) {
			if( tongingPopupWindow != null ) tongingPopupWindow.showOrDismissAudioProcess( );
		} else if( id == R.id.head_back ) {
			giveUprecord();
		} else if( id == R.id.head_title_linearLayout ) {
			// 反馈
			showPopupWindow(headTitleView);
		} else if( id == R.id.record_start ) {
			// Start button: saves the filter and camera, frees unused filters, shows the blinking
			// indicator, then runs the countdown.
			mEffectBtn.setVisibility(View.VISIBLE);
			saveRecordFilter();
			freeFilter();
			getActivity().findViewById(R.id.record_blink_text).setVisibility(View.VISIBLE);
			AnimationUtil.setBlinkAnima(getActivity().findViewById(R.id.record_blink), 700);
			timerBeginRecord();
		} else if( id == R.id.record_filter1 ) {
			// Filter view 1 means no filter; views 2 to 7 take filterList entries 0 to 5.
			changeFilter(null, v);
		} else if( id == R.id.record_filter2 ) {
			changeFilter(filterList.get(0), v);
		} else if( id == R.id.record_filter3 ) {
			changeFilter(filterList.get(1), v);
		} else if( id == R.id.record_filter4 ) {
			changeFilter(filterList.get(2), v);
		} else if( id == R.id.record_filter5 ) {
			changeFilter(filterList.get(3), v);
		} else if( id == R.id.record_filter6 ) {
			changeFilter(filterList.get(4), v);
		} else if( id == R.id.record_filter7 ) {
			changeFilter(filterList.get(5), v);
		} else if( id == R.id.btn_camera_switch ) {
			switchCamera();
		}
	}

	/**
	 * Only saved indexes from 0 to size-1 are restored. A stored -1, written by indexOf(null) when
	 * no filter was chosen, leaves lastfilter unchanged. A camera id of -1 means none was saved.
	 */
	private void initRecordFilter()
	{
		// The saved index refers to the order filterList was built in by initVideo; once a filter
		// is restored, the other MyFilter instances are freed.
		int filterid = PreferencesUtils.loadPrefInt( getActivity(), "filter_id", -1 );
		if( filterid >= 0 && filterid < filterList.size() && filterList != null )
		{
			lastfilter = filterList.get( filterid );
			freeFilter();
		}

		int camera_id = PreferencesUtils.loadPrefInt( getActivity(), "camera_id", -1 );
		// The camera id is set before the pipeline starts rendering, so the saved camera opens
		// first.
		if( camera_id >= 0  && input != null)
		{
			input.setmCurrentCameraId(camera_id);
		}
	}

	/**
	 * Writes indexOf(lastfilter), which is -1 when no filter was chosen, and the current camera
	 * id; initRecordFilter reads both back on rerecord.
	 */
	private void saveRecordFilter()
	{		
		PreferencesUtils.savePrefInt( getActivity(), "filter_id", filterList.indexOf(lastfilter) );
		PreferencesUtils.savePrefInt( getActivity(), "camera_id", input.getmCurrentCameraId() );
	}

	/**
	 * Clears the old highlight, stores the new view's id, and highlights that view.
	 */
	private void selectedFilterView( int lastId, View view )
	{
		if( view != null || container.findViewById( lastId ) != null )
		{
			container.findViewById( lastId ).setBackgroundDrawable( null );
			selectedFilterViewId = view.getId();
			view.setBackgroundResource(R.drawable.filter_selected_bg);
		}
	}
	
	private ProgressLoadingDialog dialog;
	/**
	 * The progress dialog is closed in RECORD_FINISH. The finish listener is installed before
	 * stop, so it is in place when the studio finishes; it saves unconditionally, with
	 * savingQuitCount 2.
	 */
	private void stopRecord()
	{
		if( getActivity() != null )
		{
			dialog	= new ProgressLoadingDialog( getActivity(), "准备回放...");
			dialog.show();
		}

		mSongStudio.setOnFinishListener( new com.garretra.songstudio.BaseSongStudio.OnFinishListener() {
			@Override
			public void onFinished( BaseSongStudio st )
			{
				ULog.d(TAG, "OnFinishListener");
				((BaseSongStudio)mSongStudio).savingQuitCount = 2;
				saveRecord();
			}
		});
		mSongStudio.stop();
	}

	/**
	 * For the audio studio, it waits while the buffer is still being written, at most two
	 * one-second sleeps, then calls saveBuffer. Both studio types then post RECORD_FINISH so
	 * navigation runs on the handler thread.
	 */
	private void saveRecord( )
	{
		if( mSongStudio != null && mSongStudio instanceof SongStudio )
		{
			SongStudio songstudio = (SongStudio)mSongStudio;

			if( songstudio.isWritingByteBuffer() )
			{
				try {
					ULog.d(TAG, "OnFinishListener Thread.sleep(1000);");
					Thread.sleep(1000);
					if( songstudio.isWritingByteBuffer() ){
						ULog.d(TAG, "OnFinishListener Thread.sleep(2000);");
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			songstudio.saveBuffer();
		}
		handleMessage(RECORD_FINISH);
	}

	/**
	 * Only the dialog result 102 restarts recording; any other result leaves it running.
	 */
	private void reRecord() {
		MMAlert.showMyAlertDialog(getActivity(),getString(R.string.rerecord_item), getString(R.string.rerecord_alert_info),
				R.string.rerecord_item, R.string.cancel,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 102:
								callreRecord();
								break;
							default:
								break;
						}
					}

				});
	}

	/**
	 * Only the dialog result 102 closes the activity.
	 */
	private void giveUprecord() {
		MMAlert.showMyAlertDialog(getActivity(),getString(R.string.exit), getString(R.string.record_exit_alert_info),
				R.string.exit, R.string.cancel,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 102:
								if (RecordMusicFragment.this != null && RecordMusicFragment.this.getActivity() != null) {
									RecordMusicFragment.this.getActivity().finish();

								}
								break;
						}
					}

				});

	}

	/**
	 * Downloads the plain-text lyric through mNetLyricListener; an empty or null URL only logs.
	 */
	private void getLyricNet( String lyricURL ) {
		if( ! "".equals(lyricURL) && lyricURL != null ) {
			KShareUtil.runAsyncTask( lyricURL, mNetLyricListener, CommonUtil.getSongLyricPath());
		}
		else
			ULog.d(TAG, "歌词url为空");
	}

	private void initNetLyric( String lyricNetContent ) {
		// Hides the synced lyric view and shows a toggle. The toggle opens the text panel, and
		// tapping the text hides it again.
		if ( mLyricNetView == null || mLyricNetTextView == null || mShowNetLyricButton == null) return;
		mShowNetLyric = true;
		mLyricView.setVisibility(View.INVISIBLE);
		mShowNetLyricButton.setVisibility(View.VISIBLE);
		mLyricNetTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLyricNetView.setVisibility(View.GONE);
				mShowNetLyricButton.setVisibility(View.VISIBLE);
			}
		});
		mShowNetLyricButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLyricNetView.setVisibility(View.VISIBLE);
				mShowNetLyricButton.setVisibility(View.GONE);
			}
		});
		mLyricNetTextView.setText(lyricNetContent);
	}
	/**
	 * 设置错误消息给歌词视图
	 */
	private void setError(String s) {
		// postInvalidate lets network callbacks call this off the UI thread.
		if (mLyricView != null) {
			ULog.d(TAG, s);
			mLyricView.setError(s);
			mLyricView.postInvalidate();
		}
	}

	/**
	 * 绑定歌词渲染器到歌词控制器
	 */
	private void bindLyricRender() {
		// Loads the current lyric into the controller and clears the old renderers, so only this
		// view draws. It then redraws and moves to time 0.
		if (mLyricView == null) {
			return;
		}
		LyricController.getInstance().onLyricChangge( LyricManager.getInstance().getCurrentLyric() );
		LyricController.getInstance().clearRender();		
		LyricController.getInstance().addRender( mLyricView );
		mLyricView.postInvalidate();
		LyricController.getInstance().updateByTime( 0 );
	}


	private void showPopupWindow(View parent) {
		// Result 101 only clears the arrow. Results 0 to 2 send the matching report, and any
		// listed result shows a thank-you toast.
		if ( items == null ) return;
		head_arrows.setSelected(true);
		MMAlert.showAlertListView(getActivity(), null, items, null, true,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						if( whichButton == 101 ) {
							head_arrows.setSelected(false);
							return;
						}
						switch (whichButton) {
							case 0:
								new Report().reportBanZou(mSong.bzid, mSong.name,
										items[whichButton], APIKey.APIKey_Report_Banzou_Lowquality);
								break;
							case 1:
								new Report().reportBanZou(mSong.bzid, mSong.name,
										items[whichButton], APIKey.APIKey_Report_Lyrc_Error);
								break;
							case 2:
								new Report().reportBanZou(mSong.bzid, mSong.name,
										items[whichButton], APIKey.APIKey_Report_Lyrc_Unalign);
								break;
						}
						Toaster.showShort(getActivity(), "感谢反馈");
					}
				});
	}

	private void showFinishPopupWindow() {
		// Does nothing until beginRecord has set canEnd; result 102 in the dialog stops and saves.
		if (!canEnd) {
			return;
		}
		MMAlert.showMyAlertDialog(getActivity(),getString(R.string.wanchang), getString(R.string.alert_record_end),
				R.string.wanchang, R.string.cancel, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 102:
								stopRecord();
								break;

							default:
								break;
						}
					}
				});
	}

	private void initHeadSetReceive() {
		// Registered when not already held; onStop unregisters it and onStart registers it again.
		if( headsetPlugReceiver == null )
		{
			headsetPlugReceiver	= new HeadsetPlugReceiver();
			IntentFilter filter	= new IntentFilter();
			filter.addAction("android.intent.action.HEADSET_PLUG");
			// Registered on the activity, so unregisterReceiver uses the activity too.
			getActivity().registerReceiver(headsetPlugReceiver, filter);
			ULog.d(TAG, "registerReceiver");
		}
	}

	private void unregisterReceiver()
	{
		// Setting the field to null lets initHeadSetReceive register a new receiver on the next
		// onStart.
		getActivity().unregisterReceiver( headsetPlugReceiver );
		headsetPlugReceiver = null;
	}

	/**
	 * A state of 0 (unplugged) shows the tip, clears isHeadPhone and tells the studio. A state of
	 * 1 sets isHeadPhone and tells the studio when canRealTime allows it. Intents without a state
	 * extra are ignored.
	 */
	private class HeadsetPlugReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ( intent.hasExtra("state") )
			{
				if( intent.getIntExtra("state", 0) == 0 )
				{
					ULog.d(TAG, "registerReceiver onReceive");
					showHeadsetTip();
					isHeadPhone = false;
					mSongStudio.onValueChanged("headphone", false);
				}
				else if( intent.getIntExtra("state", 0) == 1 ){
					isHeadPhone = true;
					if( canRealTime )
						mSongStudio.onValueChanged("headphone", true);
				}
			}
		}

	}

	private void showHeadsetTip()
	{
		// A seven-second timer that ticks every second. The notice appears on the tick whose
		// remaining time is strictly between 5000 and 6000 ms, and slides out when the timer ends.
		new CountDownTimer( 7000, 1000 ) {
			public void onTick(long millisUntilFinished) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					if ( headsetNoticeView != null ) {
						if ( millisUntilFinished > 5000 && millisUntilFinished < 6000 ) {
							headsetNoticeView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top));
							headsetNoticeView.setVisibility( View.VISIBLE );
						}
					}
				}
			}
			public void onFinish() {
				if (getActivity() != null && !getActivity().isFinishing()) {
					if ( headsetNoticeView != null ) {
						headsetNoticeView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_top));
						headsetNoticeView.setVisibility(View.GONE);
					}			
				}
			}			
		}.start();
	}

	private void recordingException( AudioNodeMic.RecordErrorException exception ) {
		// A null exception is treated as microphone reuse. Each kind maps to one handler code, so
		// the toast or dialog opens on the handler thread.
		if( exception == null ) exception = AudioNodeMic.RecordErrorException.MIC_REUSEED;
		switch ( exception )
		{
			case MIC_REUSEED:
				mHandler.sendEmptyMessage( STATUS_ERROR_USED );
				break;
			case MIC_NOT_ALLOW:
				mHandler.sendEmptyMessage( STATUS_ERROR_NOT_ALLOW );
				break;
			case MIC_ERROR:
				mHandler.sendEmptyMessage( STATUS_ERROR_MIC_INIT );
				break;
		}
	}

	/**
	 * Result 102 finishes the activity and then kills the process through CommonUtil.
	 */
	private void showException(int error) {
		MMAlert.showMyAlertDialog(getActivity(), getString(R.string.exit), getString(error),
				R.string.exit, R.string.cancel,new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton)
						{
							case 102:

								getActivity().finish();
								CommonUtil.killProcess(getActivity());
								break;

							default:
								break;
						}
					}
				});

	}
}
