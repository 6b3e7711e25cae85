/*
 * Hosts a native SDL-based video player and the touch overlay around it. onCreate takes the URI
 * from the intent data or a "PATH" extra, decodes local paths, restores a saved start position for
 * local files, passes the URI to native code and builds the controls. A static Handler on the UI
 * thread is the hub: Player_Notify posts player event codes to it, a background thread posts the
 * clock text every second, and SeekUpdater reposts itself every second. Scroll gestures become
 * volume, brightness or seek changes that endGesture finishes on ACTION_UP. onPause, onResume and
 * onDestroy pause, resume and save the position, and the activity also reacts to network changes
 * and runs throttled update checks.
 */
package com.rennora.jplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rennora.tool.SysConfig;
import com.rennora.tool.core.beans.UpdateInfo;
import com.rennora.tool.core.manager.GlobalManager;
import com.rennora.tool.core.manager.util.ActionListener;
import com.rennora.tool.core.util.UpdateUtil;
import com.rennora.tool.phone.helper.dialog.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.libsdl.app.SDLActivity;

public class PlayerActivity extends org.libsdl.app.SDLActivity implements ActionListener {
	/**
	 * Starts a copy of the given intent from the given context; onCreate uses it to launch a fresh
	 * instance with the intent it received.
	 */
	public final static void startSelf(final Context context, final Intent intent) {
		Intent i = new Intent(intent);
		context.startActivity(i);
	}

    
	private AudioManager mAudioManager;
	/** 最大声音 */
	private int mMaxVolume;
	private GlobalManager mGlobalManager;
    
	private String mPlayerUri; //路径
	private String mPlayerTitle; //标题
	/**
	 * Stays true unless the URI's first four characters differ from "http" (ignoring case). It
	 * gates the loading animation, the network checks and the restore of the saved position.
	 */
	private boolean mNetworkPlay = true;
	
	// for wifi
	private boolean mShowingWifiDlg = false;

	private UpdateUtil mUpdateUtil;

	/**
	 * Time in ms of the last update check, where 0 means none yet; showUpdate uses it to allow one
	 * check per 20 minutes.
	 */
	private long mLastUpdateRequest = 0;

	private final String mPageName = "PlayerActivity";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().getStringExtra("from");
		
		// When an instance already exists, it is finished, this intent is started again through
		// startSelf, and System.exit ends the current process.
		if(mSingleton != null)
		{
			PlayerActivity activity = (PlayerActivity)mSingleton;
			if (activity != null)
				activity.finish();
			
			startSelf(PlayerActivity.this, getIntent());
			System.exit(0);
		}
		else
		{
			// Intent data takes priority; the "PATH" extra is read only when there is no data URI.
			Uri tmpUri = getIntent().getData();
			if(tmpUri != null)
			{
				mPlayerUri = tmpUri.toString();
			}
			else
			{
				Bundle bundle = getIntent().getExtras();
				if(bundle != null)
				{
					mPlayerUri = bundle.getString("PATH");
				}
			}
		
			// A missing or empty URI ends the process before any view is built.
			if(mPlayerUri == null || mPlayerUri.length() == 0)
			{
				System.exit(0);
			}
			else
			{ 	
				final int len = 4;
				int end = len;
				if (mPlayerUri.length() < len)
					end = mPlayerUri.length();
				String strStart = mPlayerUri.substring(0, end);
				if(strStart.compareToIgnoreCase("http") != 0) {
					mNetworkPlay = false;
					Log.v("Test", "mNetworkPlay = false ");
					
					try {
						// Local paths may arrive percent-encoded. For example, "%20" becomes a
						// space, while a "+" stays. If decoding fails, the path is kept as given.
						mPlayerUri=URLDecoder.decode(mPlayerUri.replace("+", "%2B"), "UTF8");
					} catch (UnsupportedEncodingException | IllegalArgumentException e) {
						
					}
				}
				

				if(!mNetworkPlay) //本地视频,取出本地视频名字
				{
					// The title is the text after the last '/'. With no '/', lastIndexOf returns
					// -1 and the whole path becomes the title. Network plays keep a null title.
					int offset = mPlayerUri.lastIndexOf("/");
					mPlayerTitle = mPlayerUri.substring(offset + 1, mPlayerUri.length());
				}

				// Config and GlobalManager are set up before super.onCreate, and this activity
				// registers as an ActionListener so that update results come back through
				// actionPerformed.
				SysConfig.init(this);
				GlobalManager.init(getApplication());
				mGlobalManager = GlobalManager.getInstance();
				mUpdateUtil = getUpdateUtil();
				mGlobalManager.nodeManager().registerActionListener(this);
				super.onCreate(savedInstanceState);
				// The inherited mWifiOk flag is true when the device is on Wi-Fi or the file is
				// local.
				mWifiOk = mGlobalManager.isOnWifiNetwork() || !mNetworkPlay;
    			Log.v("SDL", "VideoPlayer onCreate():" + mSingleton);
    			
    			// Keeps the display awake while this window is in front.
    			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
    			
    			this.getWindow().getAttributes();  
    			setContentView(R.layout.video_player);

    			FrameLayout frameContainer  = (FrameLayout)findViewById(R.id.framecontainer);
    			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
    					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    			params.gravity = Gravity.CENTER;
    			// The SDL surface held by the base class is placed inside the layout's frame
    			// container.
    			frameContainer.addView(mSurface);
    			
    			String str = stringFromJNI();
    			Log.v("VideoPlayer", "onCreate(): stringFromJNI = " + str);
    			
    			// The begin time is first reset to 0. A local file then resumes only if its saved
    			// position is over 5 s: a saved 4200 ms starts at 0, while a saved 90000 ms starts
    			// at 90 s. Both calls come before PlayerSetURI.
    			int startTime=0;
    			PlayerSetBeginTime(startTime);
    			if(!mNetworkPlay) {
    				long playedTime = Globals.GetPlayedTime(this, mPlayerUri);
    				if(playedTime > 5000) {
    					PlayerSetBeginTime((int)playedTime);
    					Log.v("SDL", "VideoPlayer onCreate() PlayerSetBeginTime:" + mPlayerUri+ playedTime);
    				}
    			}
        		PlayerSetURI(mPlayerUri);
        		Log.v("VideoPlayer", "onCreate(): mPlayerUri = " + mPlayerUri);
        		
        		// check wifi status
        		checkWifiStatus();
    			
    			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    			// Read before ResetVolume and the volume gesture, which both use it as the upper
    			// bound.
    			mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        		
    	    	findViews();
    	    	
    	    	// onTouchEvent passes every event to this detector, so it has to exist before the
    	    	// first touch.
    	    	mGestureDetector = new GestureDetector(this, 
    	    			new MyGestureListener());
    	    	
    	    	// The animated loading image is shown only for network plays; local files skip it.
    	    	if(mPlayerLoading != null && mNetworkPlay) {
    	    		//startloading            		
    	    		mPlayerLoading.setVisibility(View.VISIBLE);
    	    		
    	    		mAnimationDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.vp_player_anmi);    	    		
    	    		if(mPlayerLoadingImage != null && mAnimationDrawable != null && !mAnimationDrawable.isRunning()){
    	    			mPlayerLoadingImage.setBackgroundDrawable(mAnimationDrawable);
    	    			mAnimationDrawable.start();  
    	    		}
    	       	}
    	    	
    	    	// Receives battery and connectivity broadcasts; onDestroy unregisters the
    	    	// receiver.
    	    	IntentFilter mFilter = new IntentFilter();
    	    	mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    	    	mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    	    	mPlayerBroadcastReceiver = new PlayerBroadcastReceiver();
    	    	registerReceiver(mPlayerBroadcastReceiver, mFilter);
    	    	
    	    	// The clock thread loops until onDestroy sets mExit. It checks the handler for
    	    	// null because it can run before the handler is assigned below.
    	    	new Thread(new TimerRunnalbe()).start(); 
    	    	
    	    	// Reapplies the volume and brightness last chosen with the slide gestures, as
    	    	// stored in the user preferences.
    	    	ResetVolume();
    	    	ResetBrightness();
    	    	
    	    	// Created on the UI thread without an explicit Looper, so every message runs on
    	    	// the main thread. Player_Notify and SeekUpdater use this static field without a
    	    	// null check, so they depend on onCreate having reached this point.
    	    	mHandlerCallback = new Handler() 
    	    	{
    	    		public void handleMessage(Message msg) 
    	    		{
    	    			if (!Thread.currentThread().isInterrupted()) {
    	    				System.out.println("receive msg : " + msg.what);
    	    				
				switch (msg.what) 
				{
				// 100x codes are player events; 200x codes are timers this class posts to itself.
				// No case handles PLAYER_NOTIFY_FINISHED, so it falls to default.
				case PLAYER_NOTIFY_PLAY:
				    startPlayer();
				    break;
				
				case PLAYER_NOTIFY_ERROR:
				    String ErrorMessage = PlayerActivity.getContext().getString(R.string.str_can_paly);
				    Toast.makeText(PlayerActivity.getContext(), ErrorMessage, Toast.LENGTH_LONG).show();
				    break;

				case PLAYER_NOTIFY_SHOW_LOADING:
				    // 开始加载
				    if(mNetworkPlay)
					showLoadingInfo(true);
				    break;

				case PLAYER_NOTIFY_HIDE_LOADING:
				    // 加载结束
				    if(mNetworkPlay)
					showLoadingInfo(false);
				    break;

				// refresh posts the next update itself, so one message keeps a one-second chain
				// running until stopIt removes it.
				case PLAYER_NOTIFY_UPDATE:
				    if (mSeekUpdater != null) {
					mSeekUpdater.refresh();
				    }
				    break;
				// msg.obj is the "HH:mm" string built by TimerRunnalbe.
				case PLAYER_NOTIFY_TIMER:
				    if (mPhoneTime != null) 
				    {
					mPhoneTime.setText((String)msg.obj);
				    }
				    break;
				
				case PLAYER_NOTIFY_HIDE_VOLUME_BRIGHTNESS_VIEW:
				    // Fades out over 500 ms, then marks the view invisible. removeMessages drops
				    // any other queued hide of the same kind.
				    Animation fade_out = new AlphaAnimation(1.0f, 0.0f);
				    fade_out.setDuration(500);
				    mVolumeBrightnessLayout.startAnimation(fade_out);
				    mVolumeBrightnessLayout.setVisibility(View.INVISIBLE);
				    mHandlerCallback.removeMessages(msg.what);
				    break;

				// Hiding the panel also stops the seek refresh chain; endGesture restarts it when
				// the panel is shown again.
				case PLAYER_NOTIFY_HIDE_TOOL_PANEL:
				    if (mHideContainer != null)
				    {
					mHideContainer.setVisibility(View.INVISIBLE);
					if (mSeekUpdater != null) 
					    mSeekUpdater.stopIt();
				    }
				    mHandlerCallback.removeMessages(msg.what);
				    break;

				case PLAYER_NOTIFY_UPDATA_LOADING_INFO:
				    UpdateLoadingInfo();
				    break;

				default:
				    break;
				}
				
    	    			}

    	    			super.handleMessage(msg);
    	    		}
    	    	};
			}
		}
	}
	
	/**
	 * Runs on the PLAY event. It marks playback as started, which enables tap-to-toggle and
	 * changes back-key handling. It then shows the native duration (ms) as h:mm:ss, creates the
	 * SeekUpdater only once, and shows the panel with a 3 s auto-hide.
	 */
	public void startPlayer() 
	{
		mHasStartPlay = true;
		mTotalDuration = PlayerGetDuration();
		mTotalTime.setText(formatTime(mTotalDuration / 1000));
		
		if (mSeekUpdater == null) {
		    mSeekUpdater = new SeekUpdater();
		    mSeekUpdater.startIt();
		}
		
		if (mHideContainer != null)
		{
		    mHideContainer.setVisibility(View.VISIBLE);
		}
		
		RefreshToolPanel();
	}
	
	
    /**
     * Turns seconds into h:mm:ss with hours that do not wrap. For example, 3725 becomes 1:02:05
     * and 90000 becomes 25:00:00.
     */
    public String formatTime(long sec) {
        int h = (int) sec / 3600, m = (int) (sec % 3600) / 60,
                s = (int) sec % 60;
       
            return String.format("%d:%02d:%02d", h, m, s);
        
    }
	/**
	 * Values for mTouchType; the first scroll step of a gesture sets one, and endGesture resets it
	 * to 0.
	 */
	public final int PLAYER_TOUCH_UNKNOW = 0;
	public final int PLAYER_TOUCH_VOLUME = 1;
	public final int PLAYER_TOUCH_BRIGHTNESS = 2;
	public final int PLAYER_TOUCH_PROGRESS = 3;
	private int mTouchType; //滑动方式（0初始状态，1调节声音，2调节亮度，3调节进度）
	private boolean mHasStartPlay; //是否开始播放
	private boolean mFillScreen; //画面充满还是适应
	private boolean mLocked; //是否锁头
	/**
	 * Set only in onDestroy; it ends the clock thread and stops UpdateLoadingInfo from posting
	 * again.
	 */
	private boolean mExit; //退出
	/**
	 * Set by the back key; onDestroy saves a play position only when this is true.
	 */
	private boolean mManualExit; //退出
	private boolean mPausedOnPause; // paused by onPause, not by the user
	private TextView mCurrentTime;
	private TextView mTotalTime;
	private View mPlayerProgressContainer;
	private TextView mPlayerProgressInfo;
	private SeekBar mSeekBar;
	private View mBtnPlay;
	private View mBtnForward;
	private View mBtnBackward;
	private View mViewToolbar;
	private View mBtnFillScreen;
	private View mBtnSnapshot;
	private View mBtnLock;
	private View mHideContainer;
	private View mPlayerLoading;
	private ImageView mPlayerLoadingImage;
	private TextView mPlayerLoadingInfo;
	private int mLoadingProgress; //缓冲进度
	private TextView mPhoneTime;
	private TextView mPhoneBattery;
	private TextView mVideoTitle;
	private ProgressBar mProgreddPhoneBattery;
	private PlayerBroadcastReceiver mPlayerBroadcastReceiver;
	
	private ImageView mOperationBg;
	private ImageView mOperationPercent;
	private View mVolumeBrightnessLayout;
	/**
	 * Event codes read by the handler's switch; Player_Notify forwards the 100x ones.
	 */
	public final int PLAYER_NOTIFY_PLAY = 1001; 
	public final int PLAYER_NOTIFY_ERROR = 1002;
	public final int PLAYER_NOTIFY_FINISHED = 1003;
	public final int PLAYER_NOTIFY_SHOW_LOADING = 1004;
	public final int PLAYER_NOTIFY_HIDE_LOADING = 1005;
	public final int PLAYER_NOTIFY_UPDATE = 2001;
	public final int PLAYER_NOTIFY_TIMER = 2002;
	public final int PLAYER_NOTIFY_HIDE_VOLUME_BRIGHTNESS_VIEW = 2003;
	public final int PLAYER_NOTIFY_HIDE_TOOL_PANEL = 2004;
	public final int PLAYER_NOTIFY_UPDATA_LOADING_INFO = 2005;
    private static  Handler mHandlerCallback;
    /**
     * -1 means no volume slide is running. The first slide step stores the stream volume here as
     * the base, and endGesture sets it back to -1.
     */
    private int mVolume = -1;
    /**
     * -1 means no brightness slide is running; the first step stores the starting level (0.01–1)
     * here.
     */
    private float mBrightness = -1f;

	/**
	 * Static entry point that posts the event code to the UI handler; it always returns true.
	 */
	public static boolean Player_Notify(int nEvent)
	{
		mHandlerCallback.sendEmptyMessage(nEvent);
		return true;		
	}
	
	/**
	 * Last position seen by refresh; when the position changes, refresh also stores the wall-clock
	 * time in dateTaken.
	 */
	private int mCurrentDuration;
	private long dateTaken = 0;
	private int mCrashTestIdx = 0;
	/**
	 * Drives the seek bar and current-time label. startIt posts an immediate update, refresh
	 * repaints and posts the next one 1 s later, and stopIt removes the pending one.
	 */
	private class SeekUpdater {
		public void startIt() {
			mHandlerCallback.sendEmptyMessage(PLAYER_NOTIFY_UPDATE);
		}

		public void stopIt() {
			 mHandlerCallback.removeMessages(PLAYER_NOTIFY_UPDATE);
		}

		public void refresh() {
			if (mCurrentTime != null) {
			    int position = PlayerGetCurrentPosition();
			    if(mCurrentDuration != position)
			    {
				dateTaken = System.currentTimeMillis();
				mCurrentDuration = position ;
			    }

				mCurrentTime.setText(formatTime(position / 1000));
			if(mTotalDuration != 0)
			{
				// Seek bar units are thousandths of the duration: position 30000 of 120000 ms
				// gives 250. When mTotalDuration is 0, this step is skipped.
				int progress = (int)(position / (double)mTotalDuration * 1000);
				mSeekBar.setProgress(progress);
				Log.v("Test", "mSeekBar.setProgress(progress) "  + progress);

			}
			
			}
			mHandlerCallback.sendEmptyMessageDelayed(PLAYER_NOTIFY_UPDATE, 1000);
		}
	}

	private SeekUpdater mSeekUpdater = null;

	private GestureDetector mGestureDetector = null;
	/**
	 * The first scroll step picks the mode and keeps it until ACTION_UP. Mostly vertical on the
	 * right half means volume, on the left half means brightness, and mostly horizontal means
	 * seek. Each amount is measured from the gesture's start point (e1), not from the previous
	 * step.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) 
		{
			// While locked, scrolling changes nothing.
			if(mLocked) return super.onScroll(e1, e2, distanceX, distanceY);
			
			float mOldX = e1.getRawX(), mOldY = e1.getRawY(); 

			int y = (int) e2.getRawY();
			int x = (int) e2.getRawX();
			Display disp = getWindowManager().getDefaultDisplay();
			int windowWidth = disp.getWidth();
			int windowHeight = disp.getHeight();
			
			if(mTouchType == PLAYER_TOUCH_UNKNOW)
			{
				if(Math.abs(distanceY) > Math.abs(distanceX)) //滑动角度
				{
					if(mOldX> windowWidth/2.0)
					{
						mTouchType = PLAYER_TOUCH_VOLUME; //调节声音
					}
					else
					{
						mTouchType = PLAYER_TOUCH_BRIGHTNESS; //调节亮度 		
					}
				}
				else
				{
					mTouchType = PLAYER_TOUCH_PROGRESS; //调节进度	
				}
			}
			
			
			if(mTouchType == PLAYER_TOUCH_VOLUME)  //声音调节标识
			{
				
				// Cancels a pending overlay hide so the overlay stays while the finger moves.
				mHandlerCallback.removeMessages(PLAYER_NOTIFY_HIDE_VOLUME_BRIGHTNESS_VIEW);
				// An upward swipe is positive: 540 px up on a 1080 px tall screen gives 0.5.
				onVolumeSlide((mOldY - y) / windowHeight);
			}
			else if(mTouchType == PLAYER_TOUCH_BRIGHTNESS)
			{
				mHandlerCallback.removeMessages(PLAYER_NOTIFY_HIDE_VOLUME_BRIGHTNESS_VIEW);
				onBrightnessSlide((mOldY - y) / windowHeight);
			}
			else if(mTouchType == PLAYER_TOUCH_PROGRESS)
			{
				mTouchType = PLAYER_TOUCH_PROGRESS;
				// The fraction of the screen width swiped; onProgressSlide scales it to a tenth of
				// the duration.
				onProgressSlide((x - mOldX) / windowWidth);
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * Runs on ACTION_UP when the detector did not report the event as handled. A tap within 100 px
	 * of the top-left corner while the panel is visible toggles the lock. Any other tap after
	 * playback starts shows the panel for 5 s or hides it. A seek gesture is committed here, and a
	 * volume or brightness slide resets its base values and hides the overlay after 1.5 s.
	 */
	private void endGesture(MotionEvent event) 
	{
		if(mTouchType == PLAYER_TOUCH_UNKNOW)
		{
			if(mTouchType == PLAYER_TOUCH_UNKNOW && mHideContainer.getVisibility() == View.VISIBLE && event.getX() < 100 && event.getY() < 100) //距离左上角<100像素才解锁
			{
				clickLockButton(mBtnLock);
			}
			else
			{		
				if(mHasStartPlay)
				{
					if((mHideContainer.getVisibility() == View.GONE || mHideContainer.getVisibility() == View.INVISIBLE))
					{
						if (mSeekUpdater != null) {
							mSeekUpdater.startIt();
							mSeekUpdater.refresh();
						}
						
						mHideContainer.setVisibility(View.VISIBLE);
						
						mHandlerCallback.sendEmptyMessageDelayed(PLAYER_NOTIFY_HIDE_TOOL_PANEL, 5000);
					}
					else
					{
						mHideContainer.setVisibility(View.INVISIBLE);
						if (mSeekUpdater != null) 
							mSeekUpdater.stopIt();
					}
				}
			}
		}
		else if(mTouchType == PLAYER_TOUCH_PROGRESS)
		{
			int duration = PlayerGetDuration();
			// The seek happens only when the target is in [0, duration). A target equal to the
			// duration, such as 600000 of 600000 ms, is dropped, but the preview is still hidden.
			if(mTargetDuration >= 0 && duration > 0 && mTargetDuration < duration)
			{				
				PlayerSeekTo(mTargetDuration);
				
				int progress = (int)(mTargetDuration / (double)duration * 1000);
				mSeekBar.setProgress(progress);
			}
			
			if (mPlayerProgressContainer != null)
				mPlayerProgressContainer.setVisibility(View.INVISIBLE);
		}	
		else if(mVolume != -1 || mBrightness != -1f)
		{
			mVolume = -1;
		    mBrightness = -1f;
		    mHandlerCallback.sendEmptyMessageDelayed(PLAYER_NOTIFY_HIDE_VOLUME_BRIGHTNESS_VIEW, 1500);
		}
		
		// Back to PLAYER_TOUCH_UNKNOW so the next gesture picks its mode again.
		mTouchType = 0;
	}
	
	/**
	 * Native player calls; positions and durations are in ms, as shown by the /1000 before
	 * formatTime. The shown callers use PlayerPause both to pause and to resume.
	 */
	public native int PlayerSetBeginTime(int beginTime);
	public native int PlayerSetURI(String uri);
	public native int PlayerExit();
	public native int PlayerGetDuration();
	public native int PlayerGetCurrentPosition();
	public native int PlayerSeekTo(int pos);
	public native int PlayerPause();
	public native int PlayerIsPlay();
	public native int PlayerScreenShot(String filename);
	public native int PlayerFillScreen(int fillScreen);
	public native int PlayerGetLoadProgress(); 
    public native String stringFromJNI();
	SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() 
	{
		// Seeks only when the finger is released, not while dragging.
		public void onStopTrackingTouch(SeekBar seekBar) 
		{
			int progress = seekBar.getProgress(); 
			int totalTime = PlayerGetDuration();
			// Turns thousandths back into ms: a 600000 ms video at progress 250 gives 600 × 250 =
			// 150000. Integer division truncates first, so 59999 ms counts as 59 per step.
			int seekto = (totalTime / 1000) * progress;
			PlayerSeekTo(seekto);
			RefreshToolPanel();
	
			System.out.println("Seeked to new progress: " + seekto);
		}
		
		public void onStartTrackingTouch(SeekBar seekBar) 
		{
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
		{
		}
	};
	
	/**
	 * Must run after setContentView. All six buttons share mBtnPlayListener, which acts on the
	 * view id. The tool panel starts hidden until startPlayer shows it.
	 */
	public void findViews() 
	{
		mSeekBar = (SeekBar) findViewById(R.id.progressbar);
		mCurrentTime = (TextView) findViewById(R.id.currenttime);
		mTotalTime = (TextView) findViewById(R.id.totaltime);
		mBtnPlay = findViewById(R.id.img_vp_play);
		mBtnPlay.setOnClickListener(mBtnPlayListener);
		mBtnForward = findViewById(R.id.img_vp_forward);
		mBtnForward.setOnClickListener(mBtnPlayListener);
		mBtnBackward = findViewById(R.id.img_vp_backward);
		mBtnBackward.setOnClickListener(mBtnPlayListener);
		mBtnFillScreen = findViewById(R.id.img_vp_fill_sreeen);
		mBtnFillScreen.setOnClickListener(mBtnPlayListener);
		mBtnLock = findViewById(R.id.img_vp_lock);
		mBtnLock.setOnClickListener(mBtnPlayListener);
		mBtnSnapshot = findViewById(R.id.img_vp_snapshot);
		mBtnSnapshot.setOnClickListener(mBtnPlayListener);
		
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		
		mSeekBar.setProgress(0);

		mHideContainer = findViewById(R.id.hidecontainer);
		mHideContainer.setVisibility(View.INVISIBLE);
		
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mPlayerLoading = findViewById(R.id.player_loading);
		mOperationBg = (ImageView) findViewById(R.id.operation_bg);
		mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
		mPlayerLoadingImage = (ImageView) findViewById(R.id.player_loading_image);
		mPlayerLoadingInfo = (TextView) findViewById(R.id.player_loading_info);
		mPhoneTime = (TextView) findViewById(R.id.phone_time);
		mPhoneBattery = (TextView) findViewById(R.id.phone_battery);
		mProgreddPhoneBattery = (ProgressBar) findViewById(R.id.progressBar_battery);
		mPlayerProgressContainer = findViewById(R.id.player_progress_container);
		mPlayerProgressInfo = (TextView) findViewById(R.id.player_progress_info);
		mViewToolbar = findViewById(R.id.tableRow2);
		mVideoTitle = (TextView) findViewById(R.id.videoTitle);
		if(mVideoTitle != null)
		    mVideoTitle.setText(mPlayerTitle);
	}
	
	/**
	 * Target in ms from the latest progress-slide step; endGesture commits it with PlayerSeekTo.
	 */
	private int mTargetDuration = 0;
	/**
	 * Background thread that sends the current "HH:mm" to the UI handler about once a second. An
	 * interrupt ends the loop through the catch.
	 */
	class TimerRunnalbe implements Runnable{
		@Override
		public void run() {
			try 
			{
				while (!mExit)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					String str= sdf.format(Calendar.getInstance().getTime());
					// refresh times
					if (mHandlerCallback != null) 
					{
						mHandlerCallback.sendMessage(mHandlerCallback.obtainMessage(PLAYER_NOTIFY_TIMER, str));
					}
					Thread.sleep(1000);
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	}
	/**
	 * Set by startPlayer; 0 until then, which keeps refresh from moving the seek bar.
	 */
	private int mTotalDuration = 0;
	View.OnClickListener mBtnPlayListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.img_vp_play:
				ImageView img = (ImageView) v;
				// The icon shows what the next tap will do: a play icon after pausing, a pause
				// icon after resuming.
				if(PlayerIsPlay() == 1)
				{					
					img.setImageResource(R.drawable.vp_btn_play);
					PlayerPause();
				}
				else
				{					
					img.setImageResource(R.drawable.vp_btn_pause);
					PlayerPause();
				}
				
				// Each panel action restarts the 3 s auto-hide.
				RefreshToolPanel();
				break;

			case R.id.img_vp_forward:
			case R.id.img_vp_backward:
				// Jumps 20 s and keeps the result in [0, duration]. At 10000 ms, going backward
				// gives -10000, which becomes 0. If the target ends up equal to the current
				// position, nothing is seeked.
				int offset = 20 * 1000;
				if(v.getId() == R.id.img_vp_backward)
				{
					offset = -20 * 1000;
				}
			
				int position = PlayerGetCurrentPosition();	
				int duration = PlayerGetDuration();
				int targetDuration = position;
				if(position >= 0 && duration > 0)
				{
					targetDuration = position + offset;
					if(targetDuration < 0)
					{
						targetDuration = 0; //限制在一定范围
					}
					
					if (targetDuration > duration) 
					{
						// Control Bar progress value.
						targetDuration = duration ;
					}
				
					if(targetDuration != position)
					{
						PlayerSeekTo(targetDuration);
						
						int progress = (int)(targetDuration / (double)duration * 1000);
						mSeekBar.setProgress(progress);
					
						RefreshToolPanel();
					}
				}
			
				break;
				
			case R.id.img_vp_fill_sreeen:
				ImageView img2 = (ImageView) v;
				// mFillScreen starts false, so the first tap fills the screen. The icon then shows
				// the other mode.
				if(mFillScreen)
				{
					img2.setImageResource(R.drawable.vp_btn_screen_size);
					PlayerFillScreen(0);
					mFillScreen = false;
				}
				else
				{
					img2.setImageResource(R.drawable.vp_btn_screen_fit);
					PlayerFillScreen(1);
					mFillScreen = true;
				}
				
				RefreshToolPanel();
				break;
 				
			case R.id.img_vp_lock:
				clickLockButton(v);
				break;
				
			case R.id.img_vp_snapshot:
				ScreenSnapshot();
				RefreshToolPanel();
				break;
			}
		}
	};
	
	/**
	 * Names the file after the current time (yyyyMMddHHmmss.jpg) in a Screenshots folder under
	 * external storage, creating the folders if needed. Two shots in the same second get the same
	 * name. A toast is shown only when the native call returns 1.
	 */
	void ScreenSnapshot()
	{
		
		long dateTaken = System.currentTimeMillis();
		Date date = new Date(dateTaken);
		//指定日期格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = sdf.format(date) + ".jpg";

		File Folder = new File(Environment.getExternalStorageDirectory(),  "rennora_Player");
		
		if (!Folder.exists()){
			Folder.mkdir();
		}
		
		File imageFolder = new File(Folder.getAbsolutePath(), "Screenshots");//SDCARD/rennora_Player/Screenshots

		if (!imageFolder.exists()){
			imageFolder.mkdir();
		}
		
		File file = new File(imageFolder, filename);
		String strPath = file.getAbsolutePath();
		int nResult = PlayerScreenShot(strPath);
		if(nResult == 1)
		{
		    String msg = "截图存放在:" + strPath;
		    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Flips mLocked and its icon, then updates the controls. While locked, scroll gestures and the
	 * back key do nothing, and unlocking is done with this button or a tap in the top-left corner.
	 */
	void clickLockButton(View v)
	{
	    ImageView img = (ImageView) v;
	    if (img != null) {
		if (mLocked) {
		    img.setImageResource(R.drawable.vp_btn_unlock);
		    mLocked = false;
		} else {
		    img.setImageResource(R.drawable.vp_btn_lock);
		    mLocked = true;
		}

		UpdateLockStatus();
	    }
	}
	/**
	 * Locking hides the toolbar row and disables the seek bar; unlocking shows and enables them
	 * again.
	 */
	void UpdateLockStatus()
	{       
		if (mLocked) 
		{
			if(mViewToolbar != null)
			{
				mViewToolbar.setVisibility(View.GONE);
			}
			
			if(mSeekBar != null)
				mSeekBar.setEnabled(false);
		}
		else
		{		
			if(mViewToolbar != null)
				mViewToolbar.setVisibility(View.VISIBLE);
			
			if(mSeekBar != null)
				mSeekBar.setEnabled(true);
		}
	}
	 
	/**
	 * The back key is consumed on both down and up, but it acts only on up while unlocked. It sets
	 * mManualExit so that onDestroy saves the position, and asks native code to exit. Before
	 * playback starts, it also finishes the activity directly. All other keys go to the base
	 * class.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		int keyCode = event.getKeyCode();
		boolean handled = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) 
		{
			if(event.getAction() == KeyEvent.ACTION_UP)
			{
				if (!mLocked) 
				{
					mManualExit = true;
					PlayerExit();
					if(!mHasStartPlay) {
						finish();
					}
				}
			}
		}
		else
		{
			handled = super.dispatchKeyEvent(event);
		}
		
		return handled;
	}
		
	/**
	 * Pauses only if playing, and records that this pause came from onPause so that onResume
	 * resumes it. Playback the user paused stays paused.
	 */
	protected void onPause() 
	{
		if(PlayerIsPlay() == 1)
		{					
			ImageView img = ((ImageView) mBtnPlay);
			if(img != null)
				img.setImageResource(R.drawable.vp_btn_play);
			PlayerPause();
			mPausedOnPause = true;
			Log.i("Test", "PlayerPause pause");
		}
		
		MobclickAgent.onPageEnd("PlayerActivity");
		MobclickAgent.onPause(this);
		
		super.onPause();
	}
	
	protected void onDestroy() 
	{
	    Log.v("Test", "onDestroy");
	    // Stops the clock thread and the loading poll before teardown.
	    mExit = true;
		
	    // save player position
	    int nSavePlayPos = 0;
	    if(mManualExit){
		int playedTime = PlayerGetCurrentPosition();
		int totalTime = PlayerGetDuration();
		
		// Saves only positions over 5 s and under 95 % of the duration. With a total of 100000 ms,
		// 96000 ms saves 0, so the next launch starts from the beginning. In every other case 0 is
		// saved, which replaces an earlier position. Network URIs are saved too, but only local
		// plays read the value back.
		if(playedTime < (int)(totalTime*0.95) && playedTime > 5000) {
		    nSavePlayPos = playedTime;
		}
	    }
	    Log.v("SDL", "VideoPlayer onCreate() PlayerSaveBeginTime:" + nSavePlayPos);
	    Globals.SavePlayedTime(this, mPlayerUri, nSavePlayPos);
		
	    if (mSeekUpdater != null) 
		mSeekUpdater.stopIt();
	    PlayerExit();
	    
	    if(mGlobalManager != null) {
		mGlobalManager.nodeManager().removeActionListener(this);
	    }
	    
	    if(mPlayerBroadcastReceiver != null) {
		unregisterReceiver(mPlayerBroadcastReceiver);
	    } 
		
	    super.onDestroy();
	}
	
	/**
	 * The flag is cleared before it is tested, so a second onResume without an onPause does not
	 * toggle playback again. Update checks are throttled inside showUpdate.
	 */
	protected void onResume() 
	{
		Log.i("Test", "onResume");
		super.onResume();
		boolean pausedOnPause = mPausedOnPause;
		mPausedOnPause = false;
		if (pausedOnPause && PlayerIsPlay() == 0)
		{
		    ((ImageView) mBtnPlay).setImageResource(R.drawable.vp_btn_pause);
		    PlayerPause();
		    Log.i("Test", "PlayerPause to resume");
		}
		
		MobclickAgent.onPageStart("PlayerActivity");
		MobclickAgent.onResume(this);
		showUpdate();
	}

	public boolean onTouchEvent(MotionEvent event) 
	{
		int action = event.getAction();
		// Every event goes to the gesture detector first. When it reports the event as handled,
		// the method returns at once, and endGesture does not run for that event.
		boolean handle = mGestureDetector.onTouchEvent(event);
		boolean ret = true;
		if(handle)
			return ret;
			
		switch (action & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_UP:
				endGesture(event);		
				break;
		}
		
		ret = super.onTouchEvent(event);
		
		return ret;
	}	
	
	class PlayerBroadcastReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context, Intent intent)   
	    {   
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))   
	        {      
		       // Percent is level × 100 / scale: level 45 of scale 50 gives 90 %.
		       int level = intent.getIntExtra("level", 0);    
		       int scale = intent.getIntExtra("scale", 100);    
		       int curPower = (level * 100) / scale;    		        	
		       if(mPhoneBattery != null)
		       {
		    	   String strInfo = String.format("%d%%", curPower);
		    	   mPhoneBattery.setText(strInfo);
		       }
		           	
		       if(mProgreddPhoneBattery != null)
		       {    	    		        	    		    	 		    		    	
		           mProgreddPhoneBattery.setProgress(curPower);
		       }    
	        }
			else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				// Every connectivity change runs the network check again, so losing Wi-Fi during a
				// network play can bring up the dialog.
				checkWifiStatus();
			}
			

	    } 
	}
	
	/**
	 * The first step of a slide stores the current stream volume as the base, shows the overlay
	 * and hides the panel. Each step then sets base + percent × max, limited to 0..max. With max
	 * 15, base 5 and percent 0.5: 7 + 5 = 12. The new value is stored in the user preferences, and
	 * the bar width is scaled to index / max.
	 */
	private void onVolumeSlide(float percent) 
	{
		if (mVolume == -1) 
		{
		    mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    if (mVolume < 0)
			mVolume = 0;

		    mOperationBg.setImageResource(R.drawable.video_volumn_bg);
		    mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		    if(mHideContainer.getVisibility() == View.VISIBLE)
		    {
			mHideContainer.setVisibility(View.INVISIBLE);
		    }
		}

		// The cast truncates toward zero, so a small swipe (percent 0.05 with max 15) changes
		// nothing.
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
		    index = mMaxVolume;
		else if (index < 0)
		    index = 0;

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		if(mGlobalManager.userPref != null) {
			mGlobalManager.userPref.setPlayerLastVolume(index);
		}

		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();

		lp.width = findViewById(R.id.operation_full).getLayoutParams().width
			* index / mMaxVolume;
		mOperationPercent.setLayoutParams(lp);
	}

	/**
	 * The first step takes the window brightness as the base when it is in 0..1. Otherwise it uses
	 * the system setting in 0..255, or 128 when auto mode is on or the read fails. Each step sets
	 * base + percent, limited to [0.01, 1], and stores it as a whole percent. For example, base
	 * 0.4 with percent 0.3 gives 0.7, stored as 70.
	 */
	private void onBrightnessSlide(float percent) 
	{
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		if (mBrightness < 0) 
		{
		    if (lpa.screenBrightness >= 0 && lpa.screenBrightness <= 1) {
			mBrightness = lpa.screenBrightness;
		    } else {
			int realScreenBrightness = 128;
			try {
			    boolean automicBrightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

			    if (!automicBrightness)
				realScreenBrightness = android.provider.Settings.System
					.getInt(getContentResolver(),
					 android.provider.Settings.System.SCREEN_BRIGHTNESS);
			} catch (Exception e) {
			}
			// Scales the 0–255 setting to 0–1: 128 gives about 0.502.
			mBrightness = realScreenBrightness * (1f / 255f);
		    }

		    // default as half of whole brightness
		    if (mBrightness <= 0)
			mBrightness = 0.5f;

		    if (mBrightness < 0.01f)
			mBrightness = 0.01f;

		    mOperationBg.setImageResource(R.drawable.video_brightness_bg);
		    mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		    if(mHideContainer.getVisibility() == View.VISIBLE)
		    {
			mHideContainer.setVisibility(View.INVISIBLE);
		    }
		}
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f) {
		    lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
		    lpa.screenBrightness = 0.01f;
		}

		getWindow().setAttributes(lpa);
		if(mGlobalManager.userPref != null) {
			mGlobalManager.userPref.setPlayerLastBrightness((int) (lpa.screenBrightness * 100));
		}

		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width
			* lpa.screenBrightness);
		mOperationPercent.setLayoutParams(lp);
	}

	/**
	 * A full screen width moves only a tenth of the duration, starting from the current position.
	 * For example, half the width on a 600000 ms video gives +30000 ms. The result is limited to
	 * [0, duration] and shown as a preview.
	 */
	private void onProgressSlide(float percent) 
	{
		int position = PlayerGetCurrentPosition();
		int duration = PlayerGetDuration();
		
		mTargetDuration = position + (int)(duration*percent / 10);
			
		if (mTargetDuration > duration) 
		{
			// Control Bar progress value.
			mTargetDuration = duration ;
		}
		else if(mTargetDuration < 0)
		{
			// Control Bar progress value.
			mTargetDuration = 0 ;
		}
			
		if(mPlayerProgressContainer != null)
		{
			mPlayerProgressContainer.setVisibility(View.VISIBLE);
			if(mPlayerProgressInfo != null)
			{
				mPlayerProgressInfo.setText(formatTime(mTargetDuration / 1000));
			}
		}
	}
	
	/**
	 * Uses the stored volume when it is in 0..max; otherwise keeps the current stream volume.
	 */
	void ResetVolume()
	{
		int nLastVolume = -1;
		if(mGlobalManager.userPref != null) {
			nLastVolume = mGlobalManager.userPref.getPlayerLastVolume();
		}
	
		if( (nLastVolume < 0 || nLastVolume > mMaxVolume) && mAudioManager != null)
		{
			nLastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (nLastVolume < 0) {
				nLastVolume = 0;
			}
		}
		
		if(mAudioManager != null)
		{
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nLastVolume, 0);
		}
	}
	
	/**
	 * Applies the stored percent divided by 100 only when it falls in [0.009, 1]. The slider's
	 * lowest stored value, 1, passes as 0.01, while a stored 0 leaves the window brightness as it
	 * is.
	 */
	void ResetBrightness()
	{
		if(mGlobalManager.userPref != null) 
		{
			float fLastBrightness = mGlobalManager.userPref.getPlayerLastBrightness() / 100.0f;
			
			if(fLastBrightness >= 0.009 && fLastBrightness <= 1.0)
			{
				WindowManager.LayoutParams lpa = getWindow().getAttributes();
				lpa.screenBrightness = fLastBrightness;
				getWindow().setAttributes(lpa);
			}
		}
	}
	
	/**
	 * Removing first leaves exactly one pending hide, 3 s from now, so each action pushes the hide
	 * back.
	 */
	void RefreshToolPanel()
	{
		if(mHandlerCallback != null)
		{
			mHandlerCallback.removeMessages(PLAYER_NOTIFY_HIDE_TOOL_PANEL);
			mHandlerCallback.sendEmptyMessageDelayed(PLAYER_NOTIFY_HIDE_TOOL_PANEL, 3000);
		}
	}
	
	/**
	 * Showing starts a 500 ms poll of UpdateLoadingInfo, resets the progress counter, and shows
	 * the view only if it is INVISIBLE (a GONE view is left alone). Hiding only stops the poll and
	 * the view.
	 */
	void showLoadingInfo(boolean bShow)
	{
		mHandlerCallback.removeMessages(PLAYER_NOTIFY_UPDATA_LOADING_INFO);
		if(bShow)
		{
			mHandlerCallback.sendEmptyMessageDelayed(PLAYER_NOTIFY_UPDATA_LOADING_INFO, 500);
			
			if(mPlayerLoading != null)
			{
				mLoadingProgress = 0;
				if(mPlayerLoading.getVisibility() == View.INVISIBLE)
				{
					mPlayerLoading.setVisibility(View.VISIBLE);
					SetLoadingInfo(0);
				}
			}	
		}
		else
		{
			mLoadingProgress = 0;
			if(mPlayerLoading != null)
			{
				if(mPlayerLoading.getVisibility() == View.VISIBLE) {
				    mPlayerLoading.setVisibility(View.INVISIBLE);
				}
			}		
		}
	}
	
	/**
	 * Shows a made-up percent until native progress reaches 70. Below that, the counter goes up by
	 * 1 per tick, and while native reports 0, ticks slow from 50 ms to 500 ms after 40, to 800 ms
	 * after 50 and to 1000 ms after 60. For example, the first 40 ticks take about 2 s. Once
	 * native reports 70 or more, its value is shown directly. The poll posts itself again until
	 * mExit is set.
	 */
	void UpdateLoadingInfo()
	{
		mHandlerCallback.removeMessages(PLAYER_NOTIFY_UPDATA_LOADING_INFO); 
		
		int nMinProcess = 50;
		int nProgress = PlayerGetLoadProgress();
		if(nProgress < 70 && mLoadingProgress < 70)
		{
			mLoadingProgress++;
			if(nProgress == 0)
			{
				if(mLoadingProgress > 60)
				{
					nMinProcess = 1000;
				}
				else if(mLoadingProgress > 50)
				{
					nMinProcess = 800;
				}	
				else if(mLoadingProgress > 40)
				{
					nMinProcess = 500;
				}	
			}
		}
		else if(nProgress >= 70)
		{
			mLoadingProgress = nProgress;
		}
	
		if(!mExit)
		    mHandlerCallback.sendEmptyMessageDelayed(PLAYER_NOTIFY_UPDATA_LOADING_INFO, nMinProcess);
	
		SetLoadingInfo(mLoadingProgress);
	}
	
	/**
	 * Writes the loading text with its percent only while the loading view is visible. Trailing
	 * spaces keep the length steady: two under 10, one under 100.
	 */
	void SetLoadingInfo(int percent)
	{
		if(mPlayerLoading != null && mPlayerLoading.getVisibility() == View.VISIBLE)
		{
			if(mPlayerLoadingInfo != null)
			{
				String strInfo = String.format("正在加载%d%%", percent);
				if(percent < 10)
				{
					strInfo += "  ";
				}
				else if(percent < 100)
				{
					strInfo += " ";
				}
				mPlayerLoadingInfo.setText(strInfo);
			}
		}
	}
	
	private AnimationDrawable mAnimationDrawable;

	// for wifi
	void checkWifiStatus() {
    	// Local plays are never checked. Mobile data without Wi-Fi asks the user through the
    	// dialog, no connection at all calls PlayerExit, and on Wi-Fi nothing happens.
    	if (mNetworkPlay) {
    		if (!mGlobalManager.isOnWifiNetwork()
    				&& mGlobalManager.isOnMobileNetwork()) {
    			Log.v("Test", "wifi not connected mobile network connected");
    			showWifiDialog();
    		} else if (!mGlobalManager.isOnWifiNetwork()
    				&& !mGlobalManager.isOnMobileNetwork()) {
    			Log.v("Test", "wifi not connected mobile network not connected");

    			PlayerExit();
    		}
    	}
	}

	/**
	 * The negative button exits the player and finishes the activity. The positive button calls
	 * SDLActivity.startSDLMainThread. Both buttons dismiss the dialog first.
	 */
	void showWifiDialog() {
		if (!mShowingWifiDlg) {
			mShowingWifiDlg = true ;
			DialogInterface.OnClickListener crashboxClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss() ;
					
					switch(which){
					case DialogInterface.BUTTON_NEGATIVE:
						PlayerExit();		
						mShowingWifiDlg = false ;
						finish();
						break ;
					case DialogInterface.BUTTON_POSITIVE:
						mShowingWifiDlg = false ;
						SDLActivity.startSDLMainThread();
						break ;
					}
				}
			};
				
			DialogUtil.showWifiCheckDialog(this, crashboxClickListener);
		}
	}

	// check update
	private void showUpdate() {
	    long n = System.currentTimeMillis();
	    // Skips when less than 20 minutes (1200000 ms) have passed since the last check. For
	    // example, a resume 10 minutes later does nothing and keeps the old timestamp.
	    if(mLastUpdateRequest != 0 && n <= (mLastUpdateRequest+20*60*1000)) {
		return ;
	    }
	    
	    mLastUpdateRequest = n;
	    
	    mUpdateUtil = getUpdateUtil();
	    // Does not start a new check while one is still running.
	    if (!mUpdateUtil.isRunning()) {
			mUpdateUtil.doCheckUpdate(mGlobalManager, false, 0);
	    }
	}

	/**
	 * Creates the UpdateUtil the first time it is needed and returns the same one afterwards.
	 */
	public UpdateUtil getUpdateUtil() {
		if (mUpdateUtil == null) {
			mUpdateUtil = new UpdateUtil(this);
		}

		return mUpdateUtil;
	}

	@Override
	public Object actionPerformed(int actionCode, Object... args) {
		return handleMiscAction(actionCode, args);
	}

	/**
	 * Handles one action code and returns null for all others. It returns true when no upgrade is
	 * needed. Otherwise args[1] (Boolean) and args[2] (Integer) are unboxed, and only type 0 goes
	 * on to checkUpgrade, which also returns null.
	 */
	private Object handleMiscAction(int actionCode, Object... args) {
	    	Boolean bRet = null;
		switch (actionCode) {
		/**************************** Update *******************************************************/
		case 203161601: {
			UpdateInfo updateInfo = (UpdateInfo) args[0];

			if (!UpdateUtil.needUpgrade(this, updateInfo)) {
				bRet = true;
			} else {
				boolean isShowFail = (Boolean) args[1]; //是否显示无更新
				int type = (Integer) args[2];
		
				if(type==0) {
					mUpdateUtil.checkUpgrade(this, updateInfo, isShowFail, false); //检查更新
				}
			}
		}
			break;

		default:
			break;
		}
		return bRet;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v("test", "onConfigurationChanged");
	}

}
