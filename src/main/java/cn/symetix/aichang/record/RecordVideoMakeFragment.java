/*
 * Plays back the just-recorded video on a SurfaceView with a seek bar, time labels and synced
 * lyrics. From this screen the user can grab a frame as a cover, record again, save or share.
 * Playback starts from the surface callback once the surface exists, and the player listener then
 * drives the play button, seek bar, timers and LyricController. Save and share both go through
 * renameRecordFile: on the first call it optimizes or moves the recording, fills in mixedSong,
 * broadcasts it for upload, then finishes the activity via goShare. The state these paths share is
 * isSaved, scrolFile and shareTypeName.
 */
package cn.symetix.aichang.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.player.PlayerEngineListener;
import cn.symetix.aichang.share.OnekeyShare;
import cn.symetix.aichang.share.Platform;
import cn.symetix.aichang.ui.SendMessageActivity;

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
import com.garretra.songstudio.AudioConvert;
import com.garretra.songstudio.BaseSongStudio;

import java.io.File;
import java.io.Serializable;

/**
 * 录制歌曲完成后的歌曲处理界面
 *
 */
@SuppressLint("ValidFragment")
public class RecordVideoMakeFragment extends Fragment implements
		View.OnClickListener {
	private static final String TAG = "RecordMakeActivity";
	private TextView mTimerTextEscaped = null;
	private TextView mTimerTextLeft = null;
	private TextView mRecordSongName = null;
	private TextView mSaveBtn = null;
	private TextView mUploadBtn = null;
	private Button mRerecordBtn = null;
	private SeekBar mSeekbar = null;
	private MyLinearLayout mMyLinearLayout = null;
	private LocalMediaPlayer mLocalMediaPlayer;
	private PowerManager.WakeLock mWakeLock;
	private ImageView mPlayBtn;

	private SurfaceView mSurfaceView;
	private BaseSongStudio songStudio;
	private KalaOKLyricView mLyricView;
	private Song mixedSong;
	private ProgressLoadingDialog dialog;
	/**
	 * Path of the last frame saved as a cover JPEG. It stays null until a saveCover call succeeds,
	 * and afterSave copies it into uploadCoverImg.
	 */
	private File scrolFile;
	/**
	 * Set once by afterSave. Later save or share taps skip the file work and go straight to
	 * goShare.
	 */
	private boolean isSaved;

	@SuppressLint("ValidFragment")
	public RecordVideoMakeFragment(BaseSongStudio songStudio) {
		this.songStudio = songStudio;
		this.mixedSong = songStudio.mixedSong;
	}

	public RecordVideoMakeFragment() {

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with a null parent. Views are wired first, then the lyric is bound,
		// then the player is created, so the surface callback finds mLocalMediaPlayer already set.
		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.activity_record_make_v3, null);
		initView(v);
		bindLyricRender();
		play(v);
		return v;
	}

	private void initView(ViewGroup v) {

		View mMidPlayLayout = v.findViewById(R.id.record_player_layout);
		ViewGroup.LayoutParams lp = mMidPlayLayout.getLayoutParams();
		// Makes the player area square by giving it a height equal to the screen width.
		lp.height = UIUtil.getInstance().getmScreenWidth();
		mMidPlayLayout.setLayoutParams(lp);

		mRecordSongName = (TextView) v.findViewById(R.id.head_title);
		mRecordSongName.setVisibility(View.VISIBLE);

		if (songStudio != null && songStudio.mixedSong != null) {
			mRecordSongName.setText(songStudio.mixedSong.name);
		}
		mTimerTextEscaped = (TextView) v
				.findViewById(R.id.record_time_escaped_text);
		mTimerTextLeft = (TextView) v.findViewById(R.id.record_time_left_text);

		mSaveBtn = (TextView) v.findViewById(R.id.record_btn_save);
		mSaveBtn.setOnClickListener(this);

		mUploadBtn = (TextView) v.findViewById(R.id.record_btn_upload);
		mUploadBtn.setOnClickListener(this);

		mRerecordBtn = (Button) v.findViewById(R.id.head_back);
		mRerecordBtn.setText(R.string.btn_rerecord_text);
		mRerecordBtn.setTextColor(getActivity().getResources().getColor(
				R.color.ac_dialog_title_separator));
		mRerecordBtn.setOnClickListener(this);

		
		mLyricView = (KalaOKLyricView) v
				.findViewById(R.id.recordmusic_lyricsview_lyric);

		mSeekbar = (SeekBar) v.findViewById(R.id.record_progressbar);
		mMyLinearLayout = (MyLinearLayout) v
				.findViewById(R.id.record_progressbar_linearlayout);
		mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		mPlayBtn = (ImageView) v.findViewById(R.id.playmusic_imgbtn_pauseorplay);
		mPlayBtn.setOnClickListener(this);

		v.findViewById(R.id.record_bg_face).setVisibility(View.GONE);

		v.findViewById(R.id.record_screenshot).setOnClickListener(this);
		dialog = new ProgressLoadingDialog(getActivity(), "正在保存...");

		v.findViewById(R.id.record_bg_face_btn).setVisibility(View.GONE);
	}

	private void play(ViewGroup v) {
		mLocalMediaPlayer = new LocalMediaPlayer();
		mLocalMediaPlayer.setListener(mPlayerEngineListener);
		// Nothing plays yet; surfaceCreated attaches the holder and calls play.
		mLocalMediaPlayer.setPath(mixedSong.recordFileURL);

		mSurfaceView = (SurfaceView) v.findViewById(R.id.record_video_play);
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.getHolder().setKeepScreenOn(true);
		mSurfaceView.getHolder().addCallback(new SurfaceListener());

	}

	/**
	 * The max is set only once the duration is known (above 0), so the bar is in the same
	 * millisecond units as onTrackProgress. For example, a duration of 185000 gives max 185000 and
	 * progress 0.
	 */
	private void setSeekbarMax() {
		if (mLocalMediaPlayer.getDuration() > 0) {
			mSeekbar.setMax(mLocalMediaPlayer.getDuration());
			mSeekbar.setProgress(0);
		}

	}

	private void bindLyricRender() {
		LyricController.getInstance().onLyricChangge(
				LyricManager.getInstance().getCurrentLyric());
		// Loads the current lyric from LyricManager and rewinds it to time zero. Drawing begins
		// when onResume adds mLyricView as a render.
		LyricController.getInstance().updateByTime(0);
	}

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
			// setProgress from onTrackProgress also fires this callback, with fromUser false.
			// Ignoring that case stops progress updates from causing seeks.
			if (fromUser) {
				ULog.d(TAG, "onProgressChanged = " + progress);
				// Pause, seek, then play, so playback resumes after a drag even if it was paused
				// before.
				mLocalMediaPlayer.pause();
				mLocalMediaPlayer.seekToPosition(progress);
				mLocalMediaPlayer.play();
			}
		}
	};

	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {

		@Override
		public void onTrackBuffering(int percent) {
		}

		@Override
		public boolean onTrackStart() {
			mPlayBtn.setImageResource(R.drawable.player_playing_v3);
			return true;
		}

		@Override
		public void onTrackPlay() {
			setSeekbarMax();

		}

		@Override
		public void onTrackPause() {
			mPlayBtn.setImageResource(R.drawable.player_pause_v3);
		}

		@Override
		public void onTrackChanged(WeiBo info) {
			ULog.d(TAG, "onTrackChanged");
			ULog.d(TAG, "getDuration = " + mLocalMediaPlayer.getDuration());
			setSeekbarMax();
			if (mLocalMediaPlayer.isPlaying()) {
				mPlayBtn.setImageResource(R.drawable.player_playing_v3);
			} else {
				mPlayBtn.setImageResource(R.drawable.player_pause_v3);
			}
		}

		@Override
		public void onTrackStop() {
			mPlayBtn.setImageResource(R.drawable.player_pause_v3);

		}

		@Override
		public void onTrackProgress(int millisecond) {
			mSeekbar.setProgress(millisecond);

			mTimerTextEscaped.setText(UIUtil.getInstance().toTime(millisecond));

			// Remaining time is the duration minus the position, with a leading minus. For
			// example, 185000 and 60000 show "-" plus toTime(125000).
			mTimerTextLeft.setText("-"
					+ UIUtil.getInstance().toTime(
							mLocalMediaPlayer.getDuration() - millisecond));
			LyricController.getInstance().updateByTime(millisecond);
		}

		@Override
		public void onTrackStreamError() {
			Toaster.showLong(getActivity(), "地址异常");
		}
	};

	@Override
	public void onClick(View v) {
		int tagID = v.getId();
		if (tagID == R.id.record_btn_save) {
			// Clearing the share type makes goShare skip SendMessageActivity and only finish the
			// activity after saving.
			shareTypeName = "";
			renameRecordFile();
		} else if (tagID == R.id.record_btn_upload) {
			oneKeyShare();
		} else if (tagID == R.id.head_back) {
			// 重新录制
			reRecord();
		} else if (tagID == R.id.head_right) {
		} else if (tagID == R.id.record_screenshot) {
			// A stopped player has no frame to grab, so playback restarts and the capture, with
			// its crop animation, runs one second later. Otherwise the frame is captured at once.
			if(mLocalMediaPlayer.isStop()){
				mLocalMediaPlayer.play();
				delayedSaveCover(true);
			}else {
				saveCoverAndToast();
			}
		} else if (tagID == R.id.playmusic_imgbtn_pauseorplay) {
			if (mLocalMediaPlayer != null) {
				if (mLocalMediaPlayer.isPlaying()) {
					mLocalMediaPlayer.pause();
					mPlayBtn.setImageResource(R.drawable.player_pause_v3);
				} else {
					mLocalMediaPlayer.play();
					mPlayBtn.setImageResource(R.drawable.player_playing_v3);
				}
			}
		}
	}

	private void reRecord() {
		MMAlert.showMyAlertDialog(getActivity(), getActivity().getString(
				R.string.alert), getString(R.string.rerecord_alert_info),
				R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						// Only button id 102 acts: it pauses playback and pushes a
						// RecordMusicFragment for the same studio into hot_frag. Other ids do
						// nothing here.
						case 102:
							mLocalMediaPlayer.pause();
							RecordMusicFragment fra = new RecordMusicFragment(
									songStudio, true);
							KShareUtil.push(getActivity(), fra, R.id.hot_frag);
							break;
						}
					}

				});
	}

	private void oneKeyShare() {
		// When processAnonymous returns true, no share sheet opens.
		if(KShareUtil.processAnonymous(getActivity())){
			return;
		}
		OnekeyShare onekey = new OnekeyShare(mixedSong, getActivity(), null,
				false);
		onekey.setShowTitle(false);
		onekey.setShareTypeOnClickListener(new OnekeyShare.ShareTypeOnClickListener() {

			@Override
			public void onClick(Platform plat, String shareTypeName) {
				// Stores the chosen platform's type name for goShare, then runs the same save path
				// as the save button.
				RecordVideoMakeFragment.this.shareTypeName = shareTypeName;

				renameRecordFile();
			}
		});
		onekey.show();
	}

	private String shareTypeName;

	private void goShare() {
		if (mixedSong != null) {
			if (!TextUtils.isEmpty(shareTypeName)) {
				SendMessageActivity.launch(getActivity(), mixedSong, false,
						false, shareTypeName);
			}
			// The activity finishes whether or not a share screen was launched.
			getActivity().finish();
		}
	}

	private void renameRecordFile() {
		// On a repeat call nothing is converted again. It shows a toast and goes to goShare, so a
		// later share still reaches SendMessageActivity.
		if (isSaved) {
			Toaster.showLong(getActivity(), "录音已经被保存");
			goShare();
		} else {
			if (mixedSong != null) {
				afterSave();
			}
		}
	}

	/**
	 * Being synchronized, together with the isSaved check, limits the conversion to one run per
	 * fragment, even with overlapping calls.
	 */
	synchronized private void afterSave() {
		if (!isSaved) {
			// The flag is set before converting, so a conversion that fails is not tried again.
			isSaved = true;
			// The target path is the record song directory plus uuid plus ".mp4".
			String saveFileName = CommonUtil.getRecordSongDir() + mixedSong.uuid
					+ ".mp4";
			int ret = AudioConvert.mp4Optimize(mixedSong.recordFileURL,
					saveFileName);
			ULog.d(TAG, "recordFileUrl: " + mixedSong.recordFileURL);
			ULog.d(TAG, "mp4Optimize: ret: " + ret);
			// optimizing failed: fall back to moving the raw recording
			if (ret != 0) {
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
			// A cover is attached only if a frame capture has succeeded.
			if (scrolFile != null) {
				mixedSong.uploadCoverImg = scrolFile.getPath();
			}
			// makeTime is stored in whole seconds, not milliseconds.
			mixedSong.makeTime = System.currentTimeMillis() / 1000;

			// The whole song travels as a Serializable extra under "song", so the Song instance
			// must be serializable at runtime.
			Intent i = new Intent("com.aichang.action.uploadsong");
			i.putExtra("song", (Serializable) mixedSong);
			getActivity().sendBroadcast(i);
			dialog.cancel();
			goShare();
			ULog.d(TAG, "Saving onFinishListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LyricController.getInstance().addRender(mLyricView);
		// The lock is taken on resume and released and nulled in onPause. The null check prevents
		// a second lock while one is held, and this lock type keeps the screen bright.
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) getActivity()
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordMusic");
			mWakeLock.acquire();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		ULog.d(TAG, "RecordMusicActivity onStop");
		// Removes the render in onStop to pair with addRender in onResume.
		LyricController.getInstance().removeRender(mLyricView);
	}

	@Override
	public void onDestroyView() {
		// onDestroyView and onDestroy both stop and null the player. The null check makes the
		// second call a no-op.
		if (null != mLocalMediaPlayer) {
			mLocalMediaPlayer.stop();
			mLocalMediaPlayer = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if (null != mLocalMediaPlayer) {
			mLocalMediaPlayer.stop();
			mLocalMediaPlayer = null;
		}
		super.onDestroy();
		ULog.d(TAG, "RecordMusicActivity onDestroy");
		
	}
	private class SurfaceListener implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			ULog.i(TAG, "surfaceCreated()");
			try {
				// Only when not already playing does it attach the surface and start. It also
				// schedules a silent cover capture if none exists yet. Any exception here is
				// swallowed.
				if (!mLocalMediaPlayer.isPlaying()) {
					mLocalMediaPlayer.setPlayerSurfaceHolder(mSurfaceView
							.getHolder());
					mLocalMediaPlayer.play();
					if(scrolFile == null){
						delayedSaveCover(false);
					}
					
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			ULog.i(TAG, "surfaceDestroyed()");
			// Detaches the surface and pauses only while playing. A later surfaceCreated
			// reattaches the surface and resumes.
			if (mLocalMediaPlayer != null && mLocalMediaPlayer.isPlaying()) {
				mLocalMediaPlayer.setPlayerSurfaceHolder(null);
				mLocalMediaPlayer.pause();
			}
		}
	}

	
	public void saveCoverAndToast(){
		if(!saveCover()){
			Toaster.showLong(getActivity(), "截图失败!");
		}else {
			Animation crop = AnimationUtils.loadAnimation(getActivity(),
					R.anim.crop_cir_anim);
			mSurfaceView.startAnimation(crop);
			// After a successful capture, the video area plays the crop animation and the layout
			// marks the cover at the seek bar's position.
			mMyLinearLayout.setCoverPosition(mSeekbar);
		}
	}
	public void delayedSaveCover(final boolean isToastCrop){
		// The capture runs 1000 ms later on the thread that created the Handler. It is skipped if
		// the player has been released by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLocalMediaPlayer == null) {
					return;
				}
				if(isToastCrop){
					saveCoverAndToast();
				}else {
					saveCover();
				}
			}
		}, 1000);
	}

	private boolean saveCover(){
		boolean isSave = false;
		// The file name is the current millis plus "crop.jpg", so each capture writes a new file
		// in the kshare root. The delete only matters if a name clashes.
		File scrolFile = new File(CommonUtil.getKshareRootPath(),
				System.currentTimeMillis() + "" + "crop.jpg");
		if (scrolFile.exists()) {
			scrolFile.delete();
		}
		Bitmap bitmap = mLocalMediaPlayer.getVideoFrame();
		// The field is replaced only when the bitmap saves, so a failed capture keeps the previous
		// cover.
		if (ImageUtil.saveBitmap(bitmap, scrolFile.getPath())) {
			isSave = true;
			this.scrolFile = scrolFile;
		}
		return  isSave;
	}
}
