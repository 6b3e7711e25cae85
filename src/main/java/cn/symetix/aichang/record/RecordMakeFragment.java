/*
 * Shows the preview screen after a recording: it plays back the mixed take from the SongStudio
 * handed to the constructor, and it lets the user tune, re-record, pick a cover image, save and
 * share. A Handler polls the studio every DELAY_TIME ms. Each poll drives the seek bar, the
 * elapsed and remaining timers and the lyric view through mPlayerEngineListener. Saving runs
 * renameRecordFile, then either afterSave directly or SongStudio.save with a finish listener, and
 * then goShare. afterSave optimizes or renames the file, fills in mixedSong, broadcasts it for
 * upload and finishes the activity. The isSaved flag keeps that save work to a single run.
 */
package cn.symetix.aichang.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.player.PlayerEngineListener;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.share.OnekeyShare;
import cn.symetix.aichang.share.Platform;
import cn.symetix.aichang.ui.SendMessageActivity;
import cn.symetix.aichang.utils.CameraUtil;
import cn.symetix.aichang.utils.SharedPreferencesUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.lyric.LyricController;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.TongingPopupWindow;
import com.garretra.songstudio.AudioConvert;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.SongStudio;

import java.io.File;
import java.io.Serializable;

@SuppressLint("ValidFragment")
public class RecordMakeFragment extends Fragment implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Log tag passed to every ULog call here.
	 */
	private static final String TAG = "RecordMakeActivity";
	/**
	 * Polling interval in ms for mUpdateTimeTask, so the seek bar, timers and lyrics refresh about
	 * 20 times a second.
	 */
	private static final long DELAY_TIME = 50;

	private PowerManager.WakeLock mWakeLock;
	private TextView mTimerTextEscaped = null;
	private TextView mTimerTextLeft = null;
	private TextView mRecordSongName = null;
	private TextView mSaveBtn = null;
	private TextView mUploadBtn = null;
	private Button mEffectBtn = null;
	private Button mRerecordBtn = null;
	private ImageView mPlayBtn;
	private KalaOKLyricView mLyricView;
	private SeekBar mSeekbar = null;
	private Handler mHandler;
	private Song mSong = null;
	private ProgressLoadingDialog dialog;
	/**
	 * Set only inside afterSave; once true, later save or share taps skip saving and go straight
	 * to goShare.
	 */
	private boolean isSaved;
	/**
	 * Taken from the studio in initDateFromIntent; afterSave rewrites its uid, fileURL, delayTime,
	 * cover and makeTime before broadcasting it.
	 */
	private Song mixedSong;
	
	private TongingPopupWindow tongingPopupWindow;

	private ImageView record_bg_face;
	/**
	 * File returned by the camera intent, kept so onActivityResult can hand it back to CameraUtil.
	 */
	private File cameraFile;
	/**
	 * Cover image produced by CameraUtil.onActivityResult; used for the cover preview and as
	 * mixedSong.uploadCoverImg.
	 */
	private File scrolFile;
	/**
	 * Empty when the save button is used, so goShare finishes without opening SendMessageActivity.
	 */
	private String  shareTypeName;

	private SongStudio mSongStudio;

	/**
	 * Leaves mSongStudio null, in which case initDateFromIntent finishes the host activity.
	 */
	public RecordMakeFragment(){
		
	}
	
	/**
	 * The studio passed here is the only source of the song, the mixed song and the playback
	 * position.
	 */
	public RecordMakeFragment(SongStudio songStudio){
		this.mSongStudio = songStudio;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ULog.d(TAG, "RecordMusicActivity onCreate");
	}
	
	@SuppressLint("InflateParams") 
	@Override()
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.activity_record_make_v3, null);
		// 初始化 选好歌曲界面里的 x,xx 控件
		initView(view);
		// Must follow initView, because it writes to the title view and the seek bar that initView
		// looks up.
		initDateFromIntent();
		// 暂停正在播放的音乐
		try {
			// Pauses the global player so it does not play over the preview; a failure is only
			// printed.
			KShareApplication.getInstance().getPlayerEngineInterface().pause();
		} catch (ACException e) {
			e.printStackTrace();
		}
		// The tuning popup shares this studio and lyric view; renameRecordFile and onResume read
		// its isTongingRecord, initdelayTime and delayTime.
		tongingPopupWindow = new TongingPopupWindow(this, mSongStudio, mLyricView);
		tongingPopupWindow.setDelayMode();
		return view;
	}
	
	/**
	 * 设置 播放的控件的播放时间 和 bind LyricInfo
	 */
	private void initDateFromIntent() {
		// Without a studio there is nothing to preview, so the host activity is finished before
		// any field is dereferenced.
		if (mSongStudio == null){
			getActivity().finish();
			return;
		}
		mixedSong = mSongStudio.mixedSong;
		mSong = mSongStudio.song;
		mRecordSongName.setText(mSong.name);
		ULog.d(TAG, "mSong.fileURL = " + mSong.fileURL);
		mSongStudio.preview();
		// Calls the listener directly so setSeekbarMax runs once the preview has started.
		mPlayerEngineListener.onTrackChanged(null);

		mHandler = new Handler();

		// Removing first keeps a single polling loop even if this runs again.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, DELAY_TIME);

		bindLyricRender();
		// The loader is set up here because onActivityResult uses it to load the chosen cover.
		if (!ImageLoader.getInstance().isInited()) {
			try {
				ImageLoaderConfiguration config = ImageUtil.getScreenDipConfig();
				ImageLoader.getInstance().init(config);
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化 选好歌曲界面里的 x,xx 控件
	 */
	private void initView(ViewGroup container) {
		// 这里是 选好歌曲页面 的播放框，目前只是显示歌词
		View mMidPlayLayout = container.findViewById(R.id.record_player_layout);
		ViewGroup.LayoutParams params = mMidPlayLayout.getLayoutParams();
		// Setting the height to the screen width makes the player area square.
		params.height = UIUtil.getInstance().getmScreenWidth();
		mMidPlayLayout.setLayoutParams(params);

		// 隐藏视频播放区域
		container.findViewById(R.id.record_video_play).setVisibility(View.GONE);

		// 歌曲标题
		mRecordSongName = (TextView) container.findViewById(R.id.head_title);
		mRecordSongName.setVisibility(View.VISIBLE);

		mTimerTextEscaped = (TextView) container.findViewById(R.id.record_time_escaped_text);
		mTimerTextLeft = (TextView) container.findViewById(R.id.record_time_left_text);

		mSaveBtn = (TextView) container.findViewById(R.id.record_btn_save);
		mSaveBtn.setOnClickListener(this);

		mUploadBtn = (TextView) container.findViewById(R.id.record_btn_upload);
		mUploadBtn.setOnClickListener(this);

		// 重新录制按钮
		mRerecordBtn = (Button) container.findViewById(R.id.head_back);
		mRerecordBtn.setText(R.string.btn_rerecord_text);
		mRerecordBtn.setTextColor(getActivity().getResources().getColor(R.color.ac_dialog_title_separator));
		mRerecordBtn.setOnClickListener(this);

		// 调音按钮
		mEffectBtn = (Button) container.findViewById(R.id.head_right);
		mEffectBtn.setVisibility(View.VISIBLE);
		mEffectBtn.setText(R.string.tonging);
		mEffectBtn.setOnClickListener(this);

		// 歌词
		mLyricView = (KalaOKLyricView) container.findViewById(R.id.recordmusic_lyricsview_lyric);

		// 进度条
		mSeekbar = (SeekBar) container.findViewById(R.id.record_progressbar);
		mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		// 播放按钮
		mPlayBtn = (ImageView) container
				.findViewById(R.id.playmusic_imgbtn_pauseorplay);
		mPlayBtn.setOnClickListener(this);
		// 封面图片
		record_bg_face = (ImageView) container.findViewById(R.id.record_bg_face);
		record_bg_face.setOnClickListener(this);

		// 隐藏 保存屏幕快照
		container.findViewById(R.id.record_screenshot).setVisibility(View.GONE);

		// Shown only when saving has to wait for SongStudio.save; mUpdateTimeTask rewrites its
		// title with the progress.
		dialog = new ProgressLoadingDialog(getActivity(), "正在保存...");
	}

	/**
	 * 设置 SeekBar 最大值
	 */
	private void setSeekbarMax() {
		// The max uses the same units as getSongRosPointer, which the poll writes as progress and
		// seekToPosition reads back; a length of zero or less leaves the max unchanged.
		if (mSongStudio.getSongRosLength() > 0) {
			mSeekbar.setMax((int) mSongStudio.getSongRosLength());
			mSeekbar.setProgress(0);
		}
	}

	/**
	 * 通过 LyricController 单例 bind 歌词 到 LyricManager.getInstance().getCurrentLyric()
	 */
	private void bindLyricRender() {
		// Points the controller at the current lyric and rewinds it to time 0.
		LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
		LyricController.getInstance().updateByTime(0);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Clearing the share type makes goShare only finish after saving.
		if (viewId == R.id.record_btn_save) {
			shareTypeName = "";
			renameRecordFile();
		} else if (viewId == R.id.record_btn_upload) {
			oneKeyShare();
		} else if (viewId == R.id.head_back) {
			reRecord();
		} else if (viewId == R.id.head_right) {
			if (tongingPopupWindow != null)
				tongingPopupWindow.showOrDismissAudioProcess();
		} else if (viewId == R.id.record_bg_face) {
			createUploadDialog();
		} else if (viewId == R.id.playmusic_imgbtn_pauseorplay) {
			if (mSongStudio == null) {
				return;
			}
			// The icon shows the state being entered: the pause icon when pausing, the playing
			// icon when resuming.
			if (mSongStudio.isPlaying()) {
				mPlayBtn.setImageResource(R.drawable.player_pause_v3);
				mSongStudio.previewPause();
			} else {
				mPlayBtn.setImageResource(R.drawable.player_playing_v3);
				mSongStudio.previewPlay();
			}
		}
	}

	/**
	 * 弹出分享界面，选择分享方式后保存录歌
	 */
	private void oneKeyShare() {
		// Returns early when processAnonymous reports true, so no share sheet is shown.
		if(KShareUtil.processAnonymous(getActivity())){
			return;
		}
		
		OnekeyShare onekey = new OnekeyShare(mixedSong,getActivity(),null, false);
		
		onekey.setShowTitle(false);
		
		// Choosing a platform stores its name and runs the same save path; goShare later launches
		// SendMessageActivity with that name.
		onekey.setShareTypeOnClickListener(new OnekeyShare.ShareTypeOnClickListener() {
			@Override
			public void onClick(Platform plat,String shareTypeName) {
				RecordMakeFragment.this.shareTypeName = shareTypeName;
				renameRecordFile();
			}
		});
		// 启动分享GUI
		onekey.show();
	}

	/**
	 * 确认后返回重新录制
	 */
	private void reRecord() {
		MMAlert.showMyAlertDialog(getActivity(), getActivity().getString(R.string.alert),
				getString(R.string.rerecord_alert_info), R.string.ok, R.string.cancel,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Only whichButton 102 acts. It drops any finish listener so a late save
						// finish does not call afterSave here, then pushes RecordMusicFragment
						// with the same studio into hot_frag.
						switch (whichButton) {
						case 102:
							mSongStudio.setOnFinishListener(null);
							RecordMusicFragment fra = new RecordMusicFragment(mSongStudio,true);
							KShareUtil.push(getActivity(), fra, R.id.hot_frag);
							break;
						default:
							break;
						}
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void createUploadDialog() {
		MMAlert.showAlertListView(getActivity(), getString(R.string.alert_upload_pic),
				getResources().getStringArray(R.array.alert_upload_pic_item), null,
				true, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Item 0 opens the gallery and item 1 the camera, keeping the camera file;
						// other values do nothing.
						switch (whichButton) {
						case 0:
							CameraUtil.gotoSysPic(RecordMakeFragment.this);
							break;
						case 1:
							cameraFile = CameraUtil.gotoSysCamera(RecordMakeFragment.this);
							break;
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4 shows the cover, but only if scrolFile exists, is non-empty and the
		// result is OK; every other code goes through CameraUtil.
		switch (requestCode) {
		case 4: {
			if (scrolFile != null && scrolFile.length() > 0) {
				if (resultCode == Activity.RESULT_OK) {
					ImageLoader.getInstance().loadImage("file://" + scrolFile.getPath(),
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View loadedView, Bitmap loadedBitmap) {
									// Hides the record_bg_face_btn view once the bitmap is ready,
									// then shows the bitmap.
									getActivity().findViewById(
											R.id.record_bg_face_btn).setVisibility(
											View.GONE);
									record_bg_face.setImageBitmap(loadedBitmap);
								}
							});
				}
			}
			break;
		}
		default: {
			// A null result keeps the previously chosen cover.
			File file = CameraUtil.onActivityResult(requestCode, resultCode, data,
					cameraFile, this);
			if (file != null)
				scrolFile = file;
		}
			break;
		}

	}

	/**
	 * 保存后 直接分享调用
	 */
	private void goShare() {
		// Without a mixed song it returns without finishing the activity.
		if (mixedSong == null) {
			return;
		}
		if (!TextUtils.isEmpty(shareTypeName))
			SendMessageActivity.launch(getActivity(), mixedSong,false, false, shareTypeName);
		// The activity finishes whether or not a share screen was launched.
		getActivity().finish();
	}

	/**
	 * 保存录歌文件与优化,准备消除延迟 如果是第一次保存
	 */
	private void renameRecordFile() {
		
		// Tuning settings are stored on every press, even when the recording is already saved.
		tongingPopupWindow.saveLastSaveToningSetting();
		
		if (isSaved) {
			Toaster.showLong(getActivity(), "录音已经被保存");
			goShare();
		} else {
			if (mixedSong != null) {
				//通过 SongStudio 去保存歌曲
				if (!tongingPopupWindow.isTongingRecord && 
						(mSongStudio.totalDelayTime - tongingPopupWindow.initdelayTime == 0)) {
					// 未调音且总延迟等于初始延迟 不需要等待保存
					afterSave();
				} else {
					// dialog 要等到保存成功后再消失
					dialog.show();
					mSongStudio.setOnFinishListener(new BaseSongStudio.OnFinishListener(){
						@Override
						public void onFinished(BaseSongStudio service) {
							// Only a finish in the Saving status triggers afterSave; other
							// finishes are ignored.
							if (service.status == BaseSongStudio.SongStudioStatus.Saving) {
								afterSave();
							}
						}
					});
					// The listener is installed before save starts so the finish callback cannot
					// be missed.
					mSongStudio.save();
				}
			}
		}
	}

	/**
	 * 保存完成后，
	 * 通过mp4Optimize 将 recordFileUrl 生成的文件优化输出到 saveFileName
	 * 失败时
	 * 通过renameTo(saveFileName) recordFileUrl 重命名为 saveFileName 
	 */
	private synchronized void afterSave() {

		// afterSave 只调用一次
		if(!isSaved){
			// Set first, so even a failing optimization is never retried; the synchronized method
			// plus this flag runs the body once for concurrent callers.
			isSaved = true;

			// The target is the record song directory plus the song's uuid and .mp4.
			String saveFileName = CommonUtil.getRecordSongDir() + mixedSong.uuid
					+ ".mp4";

			// A nonzero result falls back to a plain rename. If recordFileURL is not a file,
			// nothing moves, yet fileURL still becomes saveFileName.
			int ret = AudioConvert.mp4Optimize(mixedSong.recordFileURL, saveFileName);
			ULog.d(TAG, "recordFileUrl: " + mixedSong.recordFileURL);
			ULog.d(TAG, "mp4Optimize: ret: " + ret);
			if (ret != 0) {
				// mp4Optimize 到 saveFileName 没有成功 那么 直接对 recordFileUrl重命名为saveFileName
				File file = new File(mixedSong.recordFileURL);
				if (file.isFile()) {
					ULog.d(TAG, "has file mixedSong: " + mixedSong.recordFileURL);
					file.renameTo(new File(saveFileName));
				} else {
					ULog.d(TAG, "no file mixedSong: " + mixedSong.recordFileURL);
				}
			}
			mixedSong.uid = mixedSong.uuid;
			mixedSong.fileURL = saveFileName;
			mixedSong.initStatus();
			mixedSong.delayTime = tongingPopupWindow.delayTime;
			
			if (scrolFile != null)
				mixedSong.uploadCoverImg = scrolFile.getPath();
			// makeTime is stored in seconds, so 1700000000123 ms becomes 1700000000.
			mixedSong.makeTime = System.currentTimeMillis() / 1000L;
			Intent i = new Intent("com.aichang.action.uploadsong");
			i.putExtra("song", (Serializable) mixedSong);
			getActivity().sendBroadcast(i);// 上传录音

			// Cancelled even on the direct path where the dialog was never shown.
			dialog.cancel();
			goShare();
			ULog.d(TAG, "Saving onFinishListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The lyric view receives updates only between onResume and onStop.
		LyricController.getInstance().addRender(mLyricView);
		// onPause releases the lock and nulls it, so each resume acquires a new bright-screen
		// lock.
		if (mWakeLock == null) { // lazy loading
			PowerManager pm = (PowerManager) getActivity().getSystemService(
					Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordMusic");
			mWakeLock.acquire();
		}
		// On the first visit the tuning popup opens after 1000 ms with a drag tip, and the flag is
		// cleared so this happens only once.
		if (SharedPreferencesUtil.isFirstTongingTime(getActivity())) {// 第一次进入打开顺将调节界面
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tongingPopupWindow.showOrDismissAudioProcess();
					tongingPopupWindow.setFirstTongingTimeTip("如果伴奏和人声没有对准，可以左右拖拽移动人声");
				}
			}, 1000);
			SharedPreferencesUtil.setNoFirstTongingTime(false, getActivity());
		}
		long serviceDelayTime = SharedPreferencesUtil
				.getServiceDeltaTime(getActivity());
		// The tip appears only when the stored service delay equals the popup's initial delay. A
		// positive value such as 80 gives the forward text "前移80ms"; zero or negative values give
		// the backward text.
		if (serviceDelayTime == tongingPopupWindow.initdelayTime) {
			if (serviceDelayTime > 0) {
				tongingPopupWindow.setFirstTongingTimeTip("根据智能匹配，人声前移"
						+ serviceDelayTime + "ms");
			} else {
				tongingPopupWindow.setFirstTongingTimeTip("根据智能匹配，人声后移"
						+ serviceDelayTime + "ms");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the lock on pause so the screen is not held on in the background.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		ULog.d(TAG, "RecordMusicActivity onStop");
		LyricController.getInstance().removeRender(mLyricView);
		if (tongingPopupWindow != null)
			tongingPopupWindow.dismissAudioProcess();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ULog.d(TAG, "RecordMusicActivity onDestroy");
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		// Stops the studio and drops the reference, so later callbacks see null.
		if (mSongStudio != null) {
			mSongStudio.stop();
			mSongStudio = null;
		}
		tongingPopupWindow = null;
	}

	/**
	 * Polls the studio and reposts itself every DELAY_TIME ms until onDestroy removes it.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override()
		public void run() {
			if (mPlayerEngineListener != null) {
				if (mSongStudio != null) {
					long postion;
					// While saving, the record pointer drives the dialog percentage. Example:
					// pointer 2500 of length 10000 gives 100*2500/10000 = 25%.
					if(mSongStudio.status == BaseSongStudio.SongStudioStatus.Saving) {
						postion = mSongStudio.getRecordRosPointer();
						long length = mSongStudio.getRecordRosLength();
						int progress = (int) (100 * postion / length);
						dialog.setTitle("保存进度：" + progress + "%");
					}
					else {
						// Otherwise the song pointer is used; the length read here is not used.
						postion = mSongStudio.getSongRosPointer();
						long length = mSongStudio.getSongRosLength();
					}
					// The same pointer feeds the seek bar and, converted to ms by getMillsByByte,
					// the timers and lyrics.
					mSeekbar.setProgress((int) postion);
					mPlayerEngineListener.onTrackProgress((int) mSongStudio.getMillsByByte(postion));
				}
				mHandler.postDelayed(this, DELAY_TIME);
			}
		}
	};

	/**
	 * The listener actually attached to the seek bar; only its progress callback does anything.
	 */
	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek, so the poll's own setProgress calls do not loop back into
			// seeking.
			if (fromUser && mSongStudio != null) {
				mSongStudio.seekToPosition(progress);
			}
		}
	};

	/**
	 * Called directly by this fragment, not registered with the player engine, to update the play
	 * icon, timers and lyrics.
	 */
	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {
		@Override
		public void onTrackStop() {
			mPlayBtn.setImageResource(R.drawable.player_pause_v3);
		}

		@Override
		public void onTrackStreamError() {
			Toaster.showLong(getActivity(), "流错误");
		}

		@Override
		public boolean onTrackStart() {
			mPlayBtn.setImageResource(R.drawable.player_playing_v3);
			return true;
		}

		@Override
		public void onTrackProgress(int millisecond) {
			LyricController.getInstance().updateByTime(millisecond);
			mTimerTextEscaped.setText(UIUtil.getInstance().toTime(millisecond));
			// Remaining ms is the song length in ms minus elapsed. Example: 180000 - 179500 = 500,
			// which is under 1000, so the icon switches to pause early.
			long leftTime = mSongStudio.getMillsByByte(mSongStudio.getSongRosLength()) - millisecond;
			mTimerTextLeft.setText("-" + UIUtil.getInstance().toTime(leftTime));
			if (leftTime < 1000) {// 不准时，提前暂停
				mPlayBtn.setImageResource(R.drawable.player_pause_v3);
			}
		}

		@Override
		public void onTrackPlay() {

		}

		@Override
		public void onTrackPause() {
			mPlayBtn.setImageResource(R.drawable.player_pause_v3);

		}

		@Override
		public void onTrackChanged(WeiBo lastSong) {
			ULog.d(TAG, "onTrackChanged");
			ULog.d(TAG, "getDuration = " + mSongStudio.getDuration());
			// A track change only resets the seek bar range.
			setSeekbarMax();
		}

		@Override
		public void onTrackBuffering(int percent) {

		}
	};

	/**
	 * The fragment's own SeekBar callbacks are empty; the seek bar uses mOnSeekBarChangeListener
	 * instead.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
