/*
 * Plays back one of the user's own recordings, received as a song extra, with a seek bar, elapsed
 * and remaining time labels and a karaoke lyric view, and lets the user change its cover image
 * before sharing. onCreate builds the views, reads the song, pauses the app-wide player engine,
 * then loads lyrics and starts a LocalMediaPlayer. Audio starts at once, while video waits until
 * its SurfaceView is created. The player's listener drives the seek bar, time labels and
 * LyricController from its progress callbacks. A cover change, from a video snapshot or the
 * gallery or camera, sets hasModfine, and each later onPause then broadcasts the song to
 * UploadSongReceiver.
 */
package cn.symetix.aichang.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.player.PlayerEngineListener;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.songstudio.UploadSongReceiver;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.ui.SendMessageActivity;
import cn.symetix.aichang.utils.CameraUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.OnKHttpRequestListener;
import com.garretra.kshare.lyric.LyricController;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.MMAlert;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 可分享自己作品的页面
 * 1、依赖LocalMediaPlayer类
 * 2、涉及控件，歌词、进度条等
 * @Package cn.symetix.aichang.record
 */
public class EnjoyOwnWorksActivity extends BaseFragmentActivity implements View.OnClickListener, KalaOKLyricView.SeekToCallback {
    private static final String TAG = "EnjoyOwnWorksActivity";
    
	private TextView mTimerTextEscaped = null;
	private TextView mTimerTextLeft = null;
	private TextView mRecordSongName = null;
	private View mSaveBtn = null;
	private TextView mUploadBtn = null;
	private SeekBar mSeekbar = null;
	/**
	 * The song read from the intent; its uploadCoverImg is rewritten whenever a new cover is
	 * chosen, and that path is what the onPause broadcast carries.
	 */
	private Song mSong = null;
	private KalaOKLyricView lyricView ;
	private ImageView mPlayBtn ;
	/**
	 * Held only between onResume and onPause; null at all other times.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * The extra key "song" must match the one initDateFromIntent reads, and the cast requires Song
	 * to be Parcelable.
	 */
	public static void launch(Context activity, Song song) {
	    Intent intent = new Intent(activity, EnjoyOwnWorksActivity.class);
        intent.putExtra("song", (Parcelable) song);
        activity.startActivity(intent);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ULog.d(TAG, "RecordMusicActivity onCreate");
		
		setContentView(R.layout.activity_enjoy_own_work_v3);
		
		// initView must run first, because initDateFromIntent writes the title into
		// mRecordSongName, which initView looks up.
		initView();
		initDateFromIntent();
		try {
            // Pauses the shared player engine so its audio does not overlap this page's own
            // LocalMediaPlayer; a failure is only printed and the page carries on.
            KShareApplication.getInstance().getPlayerEngineInterface().pause();
        } catch (ACException e) {
            e.printStackTrace();
        }
		
		// Must follow initDateFromIntent, since the lyric download uses mSong.lyric_path.
		initLyricData();

		play();
	}

	private  LocalMediaPlayer mLocalMediaPlayer ;
	private ImageView record_bg_face ;
	private TextView record_bg_face_btn ;
	/**
	 * Holds the file returned by gotoSysCamera, which CameraUtil.onActivityResult needs when the
	 * camera result comes back.
	 */
	private File cameraFile ;
	/**
	 * The latest cover file, from a video snapshot or the picker; request code 4 in
	 * onActivityResult loads this file into the cover view.
	 */
	private File scrolFile;
	private SurfaceView mSurfaceView;
	
	/**
	 * Creates a new player on each call. For video, play() is left to
	 * SurfaceListener.surfaceCreated so playback starts only once a surface exists, and the cover
	 * image and its button are hidden; for audio the surface is hidden and playback starts here.
	 */
	private void play() {
		mLocalMediaPlayer = new LocalMediaPlayer();
		mLocalMediaPlayer.setListener(mPlayerEngineListener);
		mLocalMediaPlayer.setPath(mSong.fileURL);
		mSurfaceView = (SurfaceView)findViewById(R.id.record_video_play);
		if (mSong.getMediaType() == WeiBo.MediaType.Video ) {
			mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS) ;
			mSurfaceView.getHolder().setKeepScreenOn(true) ;
			mSurfaceView.getHolder().addCallback(new SurfaceListener()) ; // 注册一个监听器
			record_bg_face.setVisibility(View.GONE) ;
			findViewById(R.id.record_bg_face_btn).setVisibility(View.GONE) ;
		} else { // 音频
			mSurfaceView.setVisibility(View.GONE) ;
			mLocalMediaPlayer.play() ;
		}
	}
	
	/**
	 * Song.isUploaded(mSong.uid) picks the mode: an uploaded song hides save, upload and the cover
	 * button and wires no click listeners, so its cover cannot be changed; a local song routes
	 * save, upload and cover taps to onClick. mSaveBtn and mUploadBtn stay null in the uploaded
	 * case.
	 */
	private void initDateFromIntent() {
		mSong = getIntent().getParcelableExtra("song") ;
		if ( mSong == null)
			finish();
		record_bg_face = (ImageView)findViewById(R.id.record_bg_face) ;
		initConvertImage();
		mRecordSongName.setText(mSong.name);
		
		ULog.d(TAG, "mSong.fileURL = " + mSong.fileURL);
		record_bg_face = (ImageView)findViewById(R.id.record_bg_face) ;
		if (Song.isUploaded(mSong.uid)) {
			findViewById(R.id.record_btn_save).setVisibility(View.INVISIBLE) ;
	        findViewById(R.id.record_btn_upload).setVisibility(View.INVISIBLE);
	        findViewById(R.id.record_bg_face_btn).setVisibility(View.INVISIBLE);
	        record_bg_face_btn = (TextView)findViewById(R.id.record_bg_face_btn) ;
	        record_bg_face_btn.setVisibility(View.GONE);
		} else { // 本地音频或视频
			mSaveBtn = findViewById(R.id.record_btn_save);
			mSaveBtn.setOnClickListener(this);
			mUploadBtn = (TextView) findViewById(R.id.record_btn_upload);
			mUploadBtn.setOnClickListener(this);
			record_bg_face.setOnClickListener(this);
		}
	}
	
	/**
	 * 设置图片
	 */
	private void initConvertImage() {
		// Only a cover path that exists on disk is loaded. On success the change-cover button is
		// hidden and the bitmap becomes the background of record_bg_face; a failed or cancelled
		// load leaves the default look.
		if(mSong.uploadCoverImg !=null) {
			File f = new File(mSong.uploadCoverImg) ;
			if ( f.exists() && mSong.uploadCoverImg != null ) {
				
				ULog.d(TAG, "path: " + mSong.uploadCoverImg);
				ImageLoader.getInstance().loadImage("file://" + mSong.uploadCoverImg, new SimpleImageLoadingListener(){
					
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						
						findViewById(R.id.record_bg_face_btn).setVisibility(View.GONE) ;
						Drawable d = new BitmapDrawable(loadedImage);
						record_bg_face.setBackgroundDrawable(d);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}

					@Override
					public void onLoadingStarted(String imageUri, View view) {}
				});
			}
		}
	}
	
	private void initView() {
		View mMidPlayLayout = findViewById(R.id.record_player_layout) ; 
		ViewGroup.LayoutParams params = mMidPlayLayout.getLayoutParams();
		// Makes the player area square by setting its height to the screen width.
		params.height = UIUtil.getInstance().getmScreenWidth();
		mMidPlayLayout.setLayoutParams(params);
		
		mRecordSongName = (TextView) findViewById(R.id.head_title);
		mRecordSongName.setVisibility(View.VISIBLE);
		mTimerTextEscaped = (TextView) findViewById(R.id.record_time_escaped_text);
		mTimerTextLeft = (TextView) findViewById(R.id.record_time_left_text);
		findViewById(R.id.head_back).setOnClickListener(this);
		
		mSeekbar = (SeekBar) findViewById(R.id.record_progressbar);
		mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		mPlayBtn = (ImageView) findViewById(R.id.playmusic_imgbtn_pauseorplay);
		mPlayBtn.setOnClickListener(this);
		
		lyricView = (KalaOKLyricView) findViewById(R.id.recordmusic_lyricsview_lyric);
		
	}
	
	/**
	 * The seek bar range is the duration in milliseconds, the same unit onTrackProgress and
	 * seekToPosition use. A duration of zero or less, before the media is ready, leaves max and
	 * progress untouched.
	 */
	private void setSeekbarMax() {
		if ( mLocalMediaPlayer.getDuration() > 0 ) {
			mSeekbar.setMax(mLocalMediaPlayer.getDuration());
			mSeekbar.setProgress(0);
		}
	}
	
	@Override
    public void onClick(View v) {
        // Save on a video snapshots the current frame as the cover, while on audio it opens the
        // same picker as tapping the cover. The play button toggles on the current state, showing
        // player_playing_v3 while playing and player_pause_v3 while paused.
        int id = v.getId();
        if (id == R.id.record_btn_save) {
            if ( mSong.getMediaType() == WeiBo.MediaType.Video ) {
                saveCoverAndToast();
            } else {
                createUploadDialog() ;
            }
        } else if (id == R.id.record_btn_upload) {
            goShare();
        } else if (id == R.id.head_back) {
            finish() ;
        } else if (id == R.id.record_bg_face) {
            createUploadDialog() ;
        } else if (id == R.id.playmusic_imgbtn_pauseorplay) {
            if ( mLocalMediaPlayer != null ) {
                if (mLocalMediaPlayer.isPlaying()) {
                    mLocalMediaPlayer.pause();
                    mPlayBtn.setImageResource(R.drawable.player_pause_v3) ;
                } else {
                    mLocalMediaPlayer.play() ;
                    mPlayBtn.setImageResource(R.drawable.player_playing_v3) ;
                }
            }
        }
    }

	private void goShare() {
		if (mSong != null) {
			// Anonymous accounts get a login prompt instead of the share page.
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(this);
			} else {
				SendMessageActivity.launch(this, mSong, true);
			}
		}
	}
	
	/**
	 * 生成调用相册或照相底部栏
	 */
	private void createUploadDialog() {
		// Video covers come only from saveCover, so nothing opens here. For audio, item 0 opens
		// the gallery and item 1 the camera, whose file is kept in cameraFile for the result.
		if ( mSong.getMediaType() == WeiBo.MediaType.Video ) {
			
		} else {
			MMAlert.showAlertListView(this, getString(R.string.alert_upload_pic),
			        getResources().getStringArray(R.array.alert_upload_pic_item), null,
			        true, new MMAlert.OnAlertSelectId() {
				        @Override
				        public void onClick(int whichButton) {
					        switch (whichButton) {
					        case 0:
					        	CameraUtil.gotoSysPic(EnjoyOwnWorksActivity.this);
						        break ;
					        case 1:
					        	cameraFile = CameraUtil.gotoSysCamera(EnjoyOwnWorksActivity.this);
						        break;
					        }
				        }
			        });
		}
	}
	
	// 截图并保存
	public void saveCoverAndToast() {
		if (!saveCover()) {
			Toaster.showLong(EnjoyOwnWorksActivity.this, "截图失败!");
		} else {
			// On success the crop animation plays on the video surface and the seek bar is passed
			// to the progress container's setCoverPosition.
			mSurfaceView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.crop_cir_anim)) ;
			((MyLinearLayout)findViewById(R.id.record_progressbar_linearlayout)).setCoverPosition(mSeekbar);
		}
	}
	
	/**
	 * Set on any cover change and never cleared here, so every onPause after the first change
	 * broadcasts the song again.
	 */
	private boolean hasModfine = false ;
	private boolean saveCover() {
		// Names the file from the current millisecond time plus "crop.jpg"; an existing file of
		// that name is deleted first so the new snapshot replaces it.
		File scrolFile = new File(CommonUtil.getKshareRootPath(), System.currentTimeMillis() + "crop.jpg");
		if (scrolFile.exists()) {
			scrolFile.delete();
		}
		
		Bitmap bitmap = mLocalMediaPlayer.getVideoFrame();
		
		// The field and mSong.uploadCoverImg change only when the frame is written; on failure
		// false is returned and the previous cover stays.
		if (ImageUtil.saveBitmap(bitmap, scrolFile.getPath())) {
			this.scrolFile = scrolFile ;
			if (this.scrolFile != null) { // 保存新图片
				mSong.uploadCoverImg = this.scrolFile.getPath();
				hasModfine = true ;
			}
		}
		else
			return false ;
		
		return true;
	}
	
	// 选择并保存图片
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // SnsService sees every result first. Codes 100 and 101 pass cameraFile to
	    // CameraUtil.onActivityResult, and a non-null file becomes the new cover path without
	    // touching the cover view; code 4 redraws the cover from scrolFile only when that file is
	    // non-empty and the result is RESULT_OK.
	    SnsService.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
	        case 100:
	        case 101: // 相册或相机返回
	        {
		        final File file =CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this) ;
		        if ( file!= null) {
		        	EnjoyOwnWorksActivity.this.scrolFile = file ;
		        	mSong.uploadCoverImg = EnjoyOwnWorksActivity.this.scrolFile.getPath();
		        	hasModfine = true; // 设置自己的图片
		        }
	        }
		        break;
            case 4:
                if ((scrolFile != null) && (scrolFile.length() > 0) && (resultCode == RESULT_OK)) {
                	
                	ImageLoader.getInstance().loadImage("file://" + scrolFile.getPath(), new ImageLoadingListener(){
						@Override
						public void onLoadingComplete(String arg0, View arg1,Bitmap loadedImage) {
							findViewById(R.id.record_bg_face_btn).setVisibility(View.GONE) ;
							record_bg_face.setBackgroundDrawable(new BitmapDrawable(loadedImage));
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {}

						@Override
						public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {}
                	});
                }
            	break ;
        }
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
			// Only user drags seek, by pausing, jumping to the progress value in milliseconds and
			// playing again. setProgress calls from onTrackProgress arrive with fromUser false, so
			// they never feed back into a seek.
			if (fromUser) {
				ULog.d(TAG, "onProgressChanged = " + progress);

				mLocalMediaPlayer.pause() ;
				mLocalMediaPlayer.seekToPosition(progress); 
				mLocalMediaPlayer.play();
			}
		}
	};
	
	/**
	 * 申请屏幕锁
	*/
	@Override
	public void onResume() {
		super.onResume();
		// The null check stops a second acquire; onPause releases and clears the lock, so each
		// resume and pause pair matches.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordMusic");
			// 保持屏幕点亮
			mWakeLock.acquire();
		}
	}

    @Override
	public void onPause() {
		super.onPause();
		if ( mWakeLock != null ) {
			mWakeLock.release();
			mWakeLock = null ;
		}
		if (hasModfine) {
			Intent broadIntent = new Intent(UploadSongReceiver.ACTION_UPLOAD_SONG);
			// Sent as Serializable while the launch intent used Parcelable, so Song must implement
			// both.
			broadIntent.putExtra("song", (Serializable) mSong);
			sendBroadcast(broadIntent);
		}
	}

    @Override
	public void onStop() {
		super.onStop();
		ULog.d(TAG, "RecordMusicActivity onStop");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ULog.d(TAG, "RecordMusicActivity onDestroy");
		
		// Stops the player and drops it. The lyric view is removed from the LyricController
		// singleton, which would otherwise keep holding and rendering it.
		if (mLocalMediaPlayer != null) {
			mLocalMediaPlayer.stop() ;
			mLocalMediaPlayer = null ;
		}
		
		LyricController.getInstance().removeRender(lyricView);
	}

	/**监听播放状态
	 * 
	 */
	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {
		
		@Override
		public void onTrackStreamError() {
			Toaster.showLong(EnjoyOwnWorksActivity.this, "网络异常");
			
		}
		
		@Override
		public void onTrackStop() {
			mPlayBtn.setImageResource(R.drawable.player_pause_v3);
		}
		
		// Progress arrives in milliseconds. With a 200000 ms duration and millisecond 50000, the
		// labels show toTime(50000) elapsed and "-" plus toTime(150000) left, and the lyrics move
		// to the same time.
		@Override
		public void onTrackProgress(int millisecond) {
			
			mSeekbar.setProgress(millisecond);
			mTimerTextEscaped.setText(UIUtil.getInstance().toTime(millisecond));
			mTimerTextLeft.setText("-"+UIUtil.getInstance().toTime(mLocalMediaPlayer.getDuration()-millisecond));
			LyricController.getInstance().updateByTime(millisecond);
			ULog.d(TAG, "seconds = " + millisecond);
		}
		
		@Override
		public boolean onTrackStart() {
            mPlayBtn.setImageResource(R.drawable.player_playing_v3);
            return true;
		}
		
		@Override
		public void onTrackBuffering(int percent) {
		}

        @Override
        public void onTrackPause() {
            mPlayBtn.setImageResource(R.drawable.player_pause_v3);
        }

        // The duration is known by now, so the seek bar range is set here and the play icon is
        // synced to the real player state.
        @Override
        public void onTrackChanged(WeiBo song) {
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
        public void onTrackPlay() {
            setSeekbarMax();

        }
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Home finishes the page, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
		    finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
    
	/**
	 * Lyric text already downloaded is parsed and bound; otherwise a download starts.
	 * requestFailed calls this method again for each retry.
	 */
	private void initLyricData() {
		if ( !TextUtils.isEmpty(lyricContent)) {
			LyricManager.getInstance().setCurrentLyric(lyricContent);
			bindLyricRender();
		} else {
			getLyricByApi(mSong.lyric_path) ;
		}
	}

	
	private String lyricContent = null ;
	/**
	 * Counts failed downloads; requestFailed retries while it is below 3, so there are at most
	 * three attempts before the error shows.
	 */
	protected int error_num = 0 ;
	
	private void getLyricByApi(String lyricURL) {
		// An empty or null URL is only logged, and the lyric view shows no error.
		if ("".equals(lyricURL) || lyricURL == null) {
			ULog.d(TAG, "歌词url为空");
		} else {
			KShareUtil.runAsyncTask(lyricURL, mLyricListener, CommonUtil.getSongLyricPath());
		}
	}
	
	private OnKHttpRequestListener mLyricListener = new OnKHttpRequestListener() {

		@Override
		public void requestFinished(KHttpRequest httpRequest) {

			// The response bytes are decoded as UTF-8. Lyric text that LyricManager rejects shows
			// an empty error in the view instead of lines.
			String encoding = "UTF-8";
			byte[] data = httpRequest.getResponseData();
			try {
				lyricContent = new String(data, 0, data.length, encoding);
				ULog.i(TAG, lyricContent);
				boolean isSuccess = LyricManager.getInstance().setCurrentLyric(lyricContent);
				if ( isSuccess ) {
					bindLyricRender();
				} else {
					setError("");
				}
			} catch (UnsupportedEncodingException e) {
			}
		}

		@Override
		public void requestFailed(KHttpRequest httpRequest) {

			error_num++;
			if ( error_num < 3 ) {
				initLyricData() ;
			} else {
				setError("");
			}
		}
	};

	/**
	 * Empty, so calls through this callback never move playback.
	 */
	@Override
	public void seekTo(int currentTimeMillis) {
	}
	
	/**
	 * Passes the parsed lyric to the controller, registers the view, redraws it, and moves to time
	 * 0 so the first line shows before any progress arrives.
	 */
	private void bindLyricRender() {
		if ( lyricView != null) {
			LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
			LyricController.getInstance().addRender(lyricView);
			lyricView.postInvalidate();
			LyricController.getInstance().updateByTime(0L);
		}
	}
	
	private void setError(String error) {
		// A missing lyric view makes this a no-op.
		if (lyricView != null) {
			ULog.d(TAG, error);
			lyricView.setError(error);
			lyricView.postInvalidate();
		}
	}
	
	// 视频播放时绑定显示画面
	private class SurfaceListener implements SurfaceHolder.Callback {

		
        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,int arg3) {
        	
        }

        @Override
        public void surfaceCreated(SurfaceHolder arg0) {
        	ULog.i(TAG, "surfaceCreated()");
        	try {
        		mLocalMediaPlayer.setPlayerSurfaceHolder(mSurfaceView.getHolder()) ;
        		mLocalMediaPlayer.play() ;
        	}catch (Exception e) {
        		
        	}
        	
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
        	ULog.i(TAG, "surfaceDestroyed()");
        	mLocalMediaPlayer.setPlayerSurfaceHolder(null) ;
        	mLocalMediaPlayer.pause() ;
        }
        
    }
}
