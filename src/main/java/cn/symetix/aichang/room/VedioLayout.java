/*
 * Plays a room's live audio, and optionally its video, over RTMP, and switches between a picture
 * slideshow view and a GL video view. openVideoAudio checks the URLs and decides whether video
 * plays, from the button state or the network preference. It sets the play status and calls
 * startSubscribeRtmpClient, which builds channels, streams and clients to match the URL layout
 * that RtmpClientManager2.processURLS reports, registers them with the shared manager and starts
 * it. Channel listener callbacks post message codes to mHander, and it makes every view change and
 * either restarts or stops the subscription. openVideo and closeVideo add or remove only the video
 * part while the manager keeps running. onDestroy must be last, since it nulls the handler so
 * later callbacks post nothing.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.symetix.aichang.R;
import cn.symetix.aichang.http.netconfig.NetUseConfigSetting;
import cn.symetix.aichang.player.PlayImageView;
import cn.symetix.aichang.rtmpclient.AudioChannel;
import cn.symetix.aichang.rtmpclient.Client;
import cn.symetix.aichang.rtmpclient.GLVideoPlayView;
import cn.symetix.aichang.rtmpclient.NetStream;
import cn.symetix.aichang.rtmpclient.RtmpClientManager2;
import cn.symetix.aichang.rtmpclient.VideoPlayChannel;
import cn.symetix.aichang.rtmpclient.VideoPlayerInterface;
import cn.symetix.aichang.utils.URLUtils;

import com.talmelor.media.AudioSubscriber;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

/**
 * The anonymous Handler below holds an implicit reference to this object; onDestroy removes its
 * pending messages and drops it.
 */
@SuppressLint("HandlerLeak")
public class VedioLayout implements View.OnClickListener, AbstractActivity {
	
	private static final String TAG = VedioLayout.class.getName();
	/**
	 * Message codes handled by mHander; callbacks post these instead of touching views directly,
	 * so the view work runs on the looper of the thread that built this object.
	 */
	private static final int HIDE_PROGRESS = 101;
	private static final int SHOW_PROGRESS = 102;
	private static final int BEGIN_SHOW_PIC = 103;
	private static final int VIDEO_LOADING = 104;
	private static final int VIDEO_PLAYING = 105;
	private static final int RETRY_PLAYING = 106;
	private static final int STOP_PLAYING = 107;
	private static final int HIDE_VIDEO_PROGRESS = 108;
	private static final int SHOW_ERROR_PLAY_AUDIO = 109;
	
	volatile boolean runAudioThread = true;
	/**
	 * While true, openVideoAudio and RETRY_PLAYING do not start a subscription.
	 */
	private boolean isRecording = false;
	private ProgressBar mLoadingProgress = null;
	private ProgressBar mVideoLoadingProgress = null;
	private PlayImageView showPicView;
	private View roomPlayVideoButton;
	private Activity activity;
	private LinearLayout mVideoViewLayout = null;
	/**
	 * Once set by a button click, isPlayVideo reads the button's selected state instead of the
	 * network preference; nothing here resets it.
	 */
	public boolean isClickedVideoBtn = false;	
	// for subscribe
	private String uid = null;
	/**
	 * The current audio and video channels; a new subscription stops the old channel before
	 * replacing it.
	 */
	private AudioChannel mAudioChannel = null;
	private VideoPlayChannel mVideoChannel = null;
	private Handler mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case HIDE_PROGRESS:
					if(mLoadingProgress != null){
						mLoadingProgress.setVisibility(View.GONE);
					}
					break;
				case SHOW_PROGRESS:
					if(mLoadingProgress != null){
						mLoadingProgress.setVisibility(View.VISIBLE);
					}
					break;
				case BEGIN_SHOW_PIC:
					if(showPicView != null){
						// The sender parses the uid string into arg1, so it is turned back into a
						// string here.
						int uid = msg.arg1;
						
						showPicView.initData(uid+"");
					}
					break;
				// The button stays unclickable until VIDEO_PLAYING re-enables it; INVISIBLE,
				// unlike GONE, keeps the layout's space while the progress bar shows.
				case VIDEO_LOADING:					
					{
						if(roomPlayVideoButton != null){
							roomPlayVideoButton.setClickable(false);
						}
						if(mVideoViewLayout != null){
							mVideoViewLayout.setVisibility(View.INVISIBLE);
						}
						if(mVideoLoadingProgress != null){
							mVideoLoadingProgress.setVisibility(View.VISIBLE);
						}
					}
					
					break;
				case VIDEO_PLAYING:
					{
						if(roomPlayVideoButton != null){
							roomPlayVideoButton.setClickable(true);
						}
						if(mVideoViewLayout != null){
							mVideoViewLayout.setVisibility(View.VISIBLE);
						}
						if(mVideoLoadingProgress != null){
							mVideoLoadingProgress.setVisibility(View.GONE);
						}
					}
					
					break;
				// Tears down every connection and then resubscribes with the stored uid and URLs,
				// re-evaluating isPlayVideo for the video flag.
				case RETRY_PLAYING:
					stopSubscribe();
					if(!isRecording()){
						startSubscribeRtmpClient(uid, mAudioUrl, mVideoUrl, isPlayVideo());
					}
					break;
				case STOP_PLAYING:
					stopSubscribe();
					break;
				case HIDE_VIDEO_PROGRESS:
					if(mVideoLoadingProgress != null){
						mVideoLoadingProgress.setVisibility(View.GONE);
					}
					break;
				case SHOW_ERROR_PLAY_AUDIO:
					Toaster.showShortToast("无法初始化音频设备");
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Listener for the video channel. It posts VIDEO_LOADING only once per instance, and each new
	 * video channel gets a fresh instance, so the loading state shows once per start. Finish and
	 * error are ignored for video.
	 */
	private class VideoPlayListener implements AudioSubscriber.OnSubscriberListener{		
		private boolean isLoading = false;
		@Override
		public void OnLoading(AudioSubscriber sub) {
			if(!isLoading  && mHander != null){
				
				isLoading = true;
				mHander.obtainMessage(VIDEO_LOADING).sendToTarget();
			}
		}

		@Override
		public void OnPlaying(AudioSubscriber sub) {
			if(mHander != null){
				mHander.obtainMessage(VIDEO_PLAYING).sendToTarget();
			}
		}

		@Override
		public void OnFinish(AudioSubscriber sub) {

		}

		@Override
		public void OnError(AudioSubscriber sub, int errorcode) {
			
		}
	}
	
	/**
	 * Listener for the audio channel. Loading shows the main progress bar and playing hides it.
	 * The first playing callback also starts the slideshow for mUid, finishing stops the
	 * subscription, and errors either show a toast or retry.
	 */
	private class SubscribeListener implements AudioSubscriber.OnSubscriberListener{
		private String mUid = "";
		private boolean mHasPlayed = false;
		
		public SubscribeListener(String uid){
			mUid = uid;
		}
		
		@Override
		public void OnLoading(AudioSubscriber sub) {
			VedioLayout.this.showOrHideLoading(false);
		}

		@Override
		public void OnPlaying(AudioSubscriber sub) {
			VedioLayout.this.showOrHideLoading(true);
			
			if(!mHasPlayed){
				mHasPlayed = true;
				
				if(showPicView != null){
					if(mHander != null){
						Message msg = mHander.obtainMessage(BEGIN_SHOW_PIC);
						msg.what = BEGIN_SHOW_PIC;
						
						// A non-numeric uid such as "abc" returns without posting; mHasPlayed is
						// already true, so this listener never tries to start the slideshow again.
						int uid = 0;
						try{
							uid = Integer.parseInt(mUid);
						}catch(Exception e){
							return;
						}
						msg.arg1 = uid;
						mHander.sendMessage(msg);
					}
				}
			}
		}

		@Override
		public void OnFinish(AudioSubscriber sub) {
			if(sub != null){
				if(mHander != null){
					mHander.obtainMessage(STOP_PLAYING).sendToTarget();
				}
			}
		}

		@Override
		public void OnError(AudioSubscriber sub, int errorcode) {
			// Code 100 only shows a toast saying the audio device could not be initialized. Any
			// other code triggers a full resubscribe through RETRY_PLAYING, and nothing limits how
			// many times this repeats.
			if(errorcode == 100){
				if(mHander != null){
					mHander.obtainMessage(SHOW_ERROR_PLAY_AUDIO).sendToTarget();
				}				
			}else if(mHander != null){
				mHander.obtainMessage(RETRY_PLAYING).sendToTarget();
			}
		}
		
	}

	public VedioLayout(Activity activity){
		this.activity = activity;
		initLayout(activity);
	}
	
	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Stops the subscription whichever value is passed, so setRecording(false) also ends playback;
	 * openVideoAudio has to be called again to resume.
	 */
	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
		stopSubscribe();
	}
	
	/**
	 * Requires the activity's content view to be set already. The video layout and the picture
	 * view are looked up later, when first needed.
	 */
	private void initLayout(Activity activity){
		roomPlayVideoButton = activity.findViewById(R.id.room_video_button);
		mLoadingProgress = (ProgressBar) activity.findViewById(R.id.room_live_loading);
		mVideoLoadingProgress = (ProgressBar) activity.findViewById(R.id.room_video_live_loading);
		
	}
	
	View mOpenVideo, mCloseVideo;
	/**
	 * Each call discards any existing player view and adds a new GLVideoPlayView at full screen
	 * width with a 4:3 height. For example, a width of 1080 gives 1080 * 3 / 4 = 810.
	 */
	private VideoPlayerInterface getInstanceVideoView(){
		if(mVideoViewLayout == null){
			mVideoViewLayout = (LinearLayout) activity.findViewById(R.id.room_video_layout);
		}
		mVideoViewLayout.setVisibility(View.VISIBLE);
		mVideoViewLayout.removeAllViews();
		
		if(activity instanceof LiveRoomActivity){
			((LiveRoomActivity)activity).updateVideoUI(true);
		}

		GLVideoPlayView views = new GLVideoPlayView(activity);
		int height = UIUtil.getInstance().getmScreenWidth() * 3 / 4;
		int width = UIUtil.getInstance().getmScreenWidth();
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(width, height);
    	
    	ULog.d("rtmpdebug", "videoview size: "+layout.width+" x "+layout.height);
    	
    	mVideoViewLayout.addView(views, layout);
    	
    	return views;
	}
	
	/**
	 * 订阅音视频流并开始播放
	 */
	public void startSubscribeRtmpClient(String uid, String audiourl, String videourl, boolean openvideo){
		// UrlProgress must split the audio URL into at least two parts: index 0 goes to the Client
		// connection and index 1 to the NetStream and channel; otherwise nothing starts.
		this.uid = uid;
		
		String[] maudiourls = URLUtils.UrlProgress(audiourl);
		String[] mvideourls = URLUtils.UrlProgress(videourl);
		if(maudiourls == null || maudiourls.length < 2){
			return;
		}
		
		AudioChannel audiochannel  = new AudioChannel(maudiourls[1], null);
		VideoPlayChannel videochannel = null;
		
		NetStream audiostream = null;
		NetStream videostream = null;
		Client audioclient = null;
		Client videoclient = null;
		
		// Audio always uses stream id 0 on client id 0, in every layout.
		audiochannel.setSid(0);
		audiochannel.setCid(0);
		
		// Layouts by type: ONE_STREAM puts audio and video channels on one stream; ONE_CLIENT uses
		// one client with audio on sid 0 and video on sid 1; TWO_CLIENT uses client cid 0 for
		// audio and cid 1 for video; ERROR builds audio only.
		RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(maudiourls, mvideourls);
		ULog.d("rtmpdebug", "processURLS type: "+type);
		switch (type) {
		case ONE_STREAM:
		{
			if(openvideo){
				videochannel = new VideoPlayChannel(mvideourls[1], null);
				videochannel.attachPlayView(getInstanceVideoView());
				videochannel.setSid(0);
				videochannel.setCid(0);
			}
						
			audiostream = new NetStream(maudiourls[1], audiochannel, videochannel);
			audiostream.setSid(0);
			
			audioclient = new Client(maudiourls[0], null);
			audioclient.setCid(0);
			audioclient.addStream(audiostream);
		}
			break;
		case ONE_CLIENT:
		{
			if(openvideo){
				videochannel = new VideoPlayChannel(mvideourls[1], null);
				videochannel.attachPlayView(getInstanceVideoView());
				videochannel.setSid(1);
				videochannel.setCid(0);
				videostream = new NetStream(mvideourls[1], null, videochannel);
				videostream.setSid(1);
			}
					
			audiostream = new NetStream(maudiourls[1], audiochannel, null);
			audioclient = new Client(maudiourls[0], null);
			audiostream.setSid(0);
			audioclient.setCid(0);
			audioclient.addStream(audiostream);
			audioclient.addStream(videostream);
		}
			break;
		case TWO_CLIENT:
		{
			if(openvideo){
				videochannel = new VideoPlayChannel(mvideourls[1], null);
				videochannel.attachPlayView(getInstanceVideoView());
				videochannel.setSid(0);
				videochannel.setCid(1);
				
				NetStream videoshishi = new NetStream(mvideourls[1], null, videochannel);
				videoclient = new Client(mvideourls[0], null);
				videoshishi.setSid(0);
				videoclient.setCid(1);
				videoclient.addStream(videoshishi);
			}
			
			audiostream = new NetStream(maudiourls[1], audiochannel, null);
			audioclient = new Client(maudiourls[0], null);
			audiostream.setSid(0);
			audioclient.setCid(0);
			audioclient.addStream(audiostream);
		}
			break;
		// This case falls through into default, which only breaks.
		case ERROR:
		{
			
			audiostream = new NetStream(maudiourls[1], audiochannel, null);
			audiostream.setSid(0);
			audioclient = new Client(maudiourls[0], null);
			audioclient.setCid(0);
			audioclient.addStream(audiostream);
		}
		
		default:
			break;
		}
		
		RtmpClientManager2 manager = RtmpClientManager2.getInstance();
		
		if(audioclient != null){
			ULog.d("rtmpdebug", "audio client cid: "+audioclient.cid);

			ULog.d("rtmpdebug", "audio url 0: "+maudiourls[0]);
			ULog.d("rtmpdebug", "audio url 1: "+maudiourls[1]);
			
			manager.addClient(audioclient);
		}
		if(videoclient != null){
			ULog.d("rtmpdebug", "video client cid: "+videoclient.cid);
			
			ULog.d("rtmpdebug", "video url 0: "+mvideourls[0]);
			ULog.d("rtmpdebug", "video url 1: "+mvideourls[1]);
			
			manager.addClient(videoclient);
		}
		
		if(audiochannel != null){
			ULog.d("rtmpdebug", "audiochannel sid: "+audiochannel.getSid()+"; cid: "+audiochannel.getCid());
			
			// Stops the previous audio channel before keeping the new one, so repeated subscribes
			// do not leave two audio channels running.
			if(mAudioChannel != null){
				mAudioChannel.stopChannel();
				mAudioChannel = null;
			}
			mAudioChannel = audiochannel;
			audiochannel.startChannel(true);
			mAudioChannel.setListener(new SubscribeListener(uid));
		}
		if(videochannel != null){
			ULog.d("rtmpdebug", "videochannel sid: "+videochannel.getSid()+"; cid: "+videochannel.getCid());
			
			if(mVideoChannel != null){
				mVideoChannel.stopChannel();
				mVideoChannel = null;
			}
			mVideoChannel = videochannel;
			// The video listener is attached before startChannel, so the first loading callback
			// reaches it.
			mVideoChannel.setListener(new VideoPlayListener());
			videochannel.startChannel();
		}
		
		// The manager starts only after all clients are registered.
		manager.startManager();
	}
	
	/**
	 * hide=true hides the main progress bar. A message of the same kind that is already queued is
	 * not posted again, so bursts of callbacks produce at most one pending message.
	 */
	private void showOrHideLoading(boolean hide){
		if(mHander != null){
			if(hide){
				if(!mHander.hasMessages(HIDE_PROGRESS)){
					mHander.obtainMessage(HIDE_PROGRESS).sendToTarget();
				}				
			}else{
				if(!mHander.hasMessages(SHOW_PROGRESS)){
					mHander.obtainMessage(SHOW_PROGRESS).sendToTarget();
				}
			}
		}
	}
	
	public void stopSubscribe(){
		stopSubscribe(true);
	}
	
	/**
	 * cleanVideo also removes the player view and tells LiveRoomActivity that video is off.
	 * stopConnect gets -1 here, where closeVideo passes client id 1 for TWO_CLIENT. Both progress
	 * bars are hidden; the channel fields stay set until the next subscribe replaces and stops
	 * them.
	 */
	public void stopSubscribe(boolean cleanVideo){		
		if( cleanVideo &&mVideoViewLayout != null){
			mVideoViewLayout.setVisibility(View.GONE);
			mVideoViewLayout.removeAllViews();
			if(activity != null && activity instanceof LiveRoomActivity){
				((LiveRoomActivity)activity).updateVideoUI(false);
			}
		}
		RtmpClientManager2.getInstance().stopConnect(-1);
		showOrHideLoading(true);
		if(mHander != null){
			mHander.obtainMessage(HIDE_VIDEO_PROGRESS).sendToTarget();
		}
	}

	private void stopSubscribe(AudioSubscriber audio){
		if(audio != null){
			try{
				audio.shutdown();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		RtmpClientManager2.getInstance().stopConnect(-1);
		if(mVideoViewLayout != null){
			mVideoViewLayout.setVisibility(View.GONE);
			mVideoViewLayout.removeAllViews();
		}
		
	}
	
	/**
	 * Looks the view up again if closePlayPic has cleared the field.
	 */
	private void isShowPicView(boolean ishow){
	     if(showPicView == null){
	           showPicView = (PlayImageView) activity.findViewById(R.id.player_image_play);
	     }
	     if(ishow){
	           showPicView.setVisibility(View.VISIBLE);
	     }else{
	           showPicView.setVisibility(View.GONE);
	     }
	     ULog.d(TAG, "showPicView ishow = "+ishow);
	}
	
	boolean isSupport = false;
	boolean isCheck = false;
	/**
	 * Compares the device's required GLES version to 0x20000, which by Android's encoding holds
	 * major 2 in the upper 16 bits; without an activity it returns false.
	 */
	private boolean isSupportGLView(){	
		if(isCheck){
			return isSupport;
		}
					
		if(this.activity != null){
			ActivityManager activityManager = (ActivityManager) this.activity.getSystemService(this.activity.ACTIVITY_SERVICE);
			ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
			// OpenGL ES 2.0 or later is required
			isSupport = configurationInfo.reqGlEsVersion >= 0x20000;
			
			return isSupport;
		}
		
		return false;
	}
	
	/**
	 * 停止图片播放
	 * 
	 * @param stop
	 */
	private void closePlayPic(boolean stop) {

		// Cancels the slideshow timer and drops the reference, so the next isShowPicView looks the
		// view up again; stop=true also tears down streaming.
		if(showPicView != null){
			showPicView.cancelTimer();
		}
		showPicView = null;

		ULog.d(TAG, "showPicView cancelTimer");
		if(stop){
			stopSubscribe();
		}
		
	}
	
	private void showVideoPlayer(boolean play){
	}
	
	private String mAudioUrl = null;
	private String mVideoUrl = null;
	/**
	 * The openvideo argument is replaced by isPlayVideo. For example, with preference 0 on a 3G
	 * network and no click yet, playVideo is false: status becomes VIDEO_CLOSE, the picture shows,
	 * and the button stays visible so video can be turned on.
	 */
	public void openVideoAudio(String uid, String audiourl, String videourl, boolean openvideo){
		mAudioUrl = audiourl;
		mVideoUrl = videourl;
		
		//视频
		boolean playVideo = isPlayVideo();
		openvideo = playVideo;
		ULog.d(TAG, "openvideo = : " + openvideo);
		
		if(isRecording()){
			stopSubscribe(true);
		}		
		
		// A URL that does not split into at least two parts is cleared. A missing audio URL aborts
		// before the button or the status are touched.
		String[] maudios = URLUtils.UrlProgress(mAudioUrl);
		String[] mvideos = URLUtils.UrlProgress(mVideoUrl);
		if(mvideos == null || mvideos.length < 2){
			mVideoUrl = null;
		}
		if(maudios == null || maudios.length < 2){
			mAudioUrl = null;
		}
		
		if(TextUtils.isEmpty(mAudioUrl)){
			ULog.e(TAG, "audio url null");
			return;
		}
		
		// Without OpenGL ES 2.0 the video URL is dropped, so the room continues as audio only.
		if(!isSupportGLView()){
			Toaster.showLongAtCenter(activity, "抱歉，您的设备暂时不支持视频");
			mVideoUrl = null;
		}
		
		if(TextUtils.isEmpty(mVideoUrl)){
			isShowPicView(true);
			mPlayStatus = PLAY_STATUS.AUDIO;
		}else{
			// With a video URL, the slideshow and any current subscription are stopped first. In
			// the audio-only branch nothing is stopped here; the new subscription stops the old
			// audio channel when it replaces it.
			closePlayPic(true);
			if(playVideo){
				setPlayStatus(PLAY_STATUS.VIDEO_OPEN);
			}else{
				isShowPicView(true);
				setPlayStatus(PLAY_STATUS.VIDEO_CLOSE);
			}
			showVideoPlayer(playVideo);
		}
		
		// The toggle button is shown only when a usable video URL exists.
		showPlayVideoBtn(mPlayStatus != PLAY_STATUS.AUDIO);
		
		roomPlayVideoButton.setClickable(true);
		roomPlayVideoButton.setOnClickListener(this);
		
		if(!isRecording()){
			startSubscribeRtmpClient(uid, mAudioUrl, mVideoUrl, openvideo);
		}
	}

	enum PLAY_STATUS{
		AUDIO,	// no video
		VIDEO_CLOSE,	// close video
		VIDEO_OPEN,	// open video
	}
	
	/**
	 * AUDIO leaves the button's selected state unchanged; the two video states mirror onto it.
	 */
	private void setPlayStatus(PLAY_STATUS mPlayStatus) {
		this.mPlayStatus = mPlayStatus;
		if (mPlayStatus == PLAY_STATUS.VIDEO_OPEN) {
			roomPlayVideoButton.setSelected(true);
		}
		if (mPlayStatus == PLAY_STATUS.VIDEO_CLOSE) {
			roomPlayVideoButton.setSelected(false);
		}
	}

	private PLAY_STATUS mPlayStatus = PLAY_STATUS.AUDIO;
	/**
	 * Acts only from VIDEO_OPEN while the manager is running. ONE_CLIENT stops stream 1 on client
	 * 0 and TWO_CLIENT stops client 1. For ONE_STREAM and ERROR only a log entry is written, yet
	 * the status still becomes VIDEO_CLOSE and the view is removed.
	 */
	public void closeVideo(){
		if(TextUtils.isEmpty(mVideoUrl)){
			return;
		}
		if(mPlayStatus == PLAY_STATUS.VIDEO_OPEN){
			String[] maudiourls = URLUtils.UrlProgress(mAudioUrl);
			String[] mvideourls = URLUtils.UrlProgress(mVideoUrl);
			if(maudiourls == null || maudiourls.length < 2){
				return ;
			}
			
			RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(maudiourls, mvideourls);
			
			RtmpClientManager2 manager = RtmpClientManager2.getInstance();
			if(manager.isRunning()){
				ULog.d("rtmpdebug", "processURLS type: "+type);
				switch (type) {
				case ONE_STREAM:
					ULog.e(TAG, "not support close video: "+mAudioUrl+"; "+mVideoUrl);
					break;
				case ONE_CLIENT:
					manager.stopStream(0, 1);
					break;
				case TWO_CLIENT:
					manager.stopConnect(1);
					break;
				case ERROR:
					ULog.e(TAG, "not support close video: "+mAudioUrl+"; "+mVideoUrl);
					break;
				default:
					break;
				}
				
				setPlayStatus(PLAY_STATUS.VIDEO_CLOSE);
				
				if(mVideoViewLayout != null){	
					mVideoViewLayout.removeAllViews();
					mVideoViewLayout.setVisibility(View.GONE);
					if(activity instanceof LiveRoomActivity){
						((LiveRoomActivity)activity).updateVideoUI(false);
					}
				}
			}
		}
	}
	
	/**
	 * Counterpart of closeVideo, built on startSubscribeRtmpClient's ids. ONE_CLIENT adds a sid 1
	 * stream to client 0 and TWO_CLIENT adds a new client with cid 1. When the manager is not
	 * running nothing happens and the status stays VIDEO_CLOSE.
	 */
	public void openVideo(){
		if(TextUtils.isEmpty(mVideoUrl)){
			return;
		}
		if(mPlayStatus == PLAY_STATUS.VIDEO_CLOSE){
			
			String[] maudiourls = URLUtils.UrlProgress(mAudioUrl);
			String[] mvideourls = URLUtils.UrlProgress(mVideoUrl);
			if(maudiourls == null || maudiourls.length < 2){
				return;
			}
			
			RtmpClientManager2 manager = RtmpClientManager2.getInstance();
			VideoPlayChannel videochannel = null;
			if(manager.isRunning()){
				RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(maudiourls, mvideourls);
				Log.d("rtmpdebug", "processURLS type: "+type);
				switch (type) {
				case ONE_STREAM:
					ULog.e(TAG, "not support close video: "+mAudioUrl+"; "+mVideoUrl);
					break;
				case ONE_CLIENT:
				{
					videochannel = new VideoPlayChannel(mvideourls[1], null);
					videochannel.attachPlayView(getInstanceVideoView());
					videochannel.setSid(1);
					videochannel.setCid(0);
					NetStream videostream = new NetStream(mvideourls[1], null, videochannel);
					videostream.setSid(1);
					
					manager.addStream(0, videostream);
				}
					break;
				case TWO_CLIENT:
				{
					videochannel = new VideoPlayChannel(mvideourls[1], null);
					videochannel.attachPlayView(getInstanceVideoView());
					videochannel.setSid(0);
					videochannel.setCid(1);
					
					NetStream videostream = new NetStream(mvideourls[1], null, videochannel);
					Client videoclient = new Client(mvideourls[0], null);
					videostream.setSid(0);
					videoclient.setCid(1);
					videoclient.addStream(videostream);
					
					manager.addClient(videoclient);
				}
					break;
				case ERROR:
					Log.e(TAG, "not support close video: "+mAudioUrl+"; "+mVideoUrl);
					break;
				default:
					break;
				}
				
				// The previous video channel is stopped before the new one is kept and started, as
				// in startSubscribeRtmpClient.
				if(videochannel != null){
					Log.d("rtmpdebug", "videochannel sid: "+videochannel.getSid()+"; cid: "+videochannel.getCid());
					
					if(mVideoChannel != null){
						mVideoChannel.stopChannel();
						mVideoChannel = null;
					}
					mVideoChannel = videochannel;
					mVideoChannel.setListener(new VideoPlayListener());
					videochannel.startChannel();
				}
				
				// Set even when the type produced no channel, such as ONE_STREAM.
				setPlayStatus(PLAY_STATUS.VIDEO_OPEN);
			}			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	/**
	 * Stops streaming and the slideshow, then clears and nulls the handler so queued or late
	 * messages are not handled.
	 */
	@Override
	public void onDestroy() {
		closePlayPic(true);
		if(mHander != null){
			mHander.removeCallbacksAndMessages(null);
			mHander = null;
		}
	}

	/**
	 * Opening video closes the slideshow without stopping the stream. Closing video shows the
	 * picture view and restarts the slideshow with the stored uid; a non-numeric uid skips the
	 * restart.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.room_video_button) {
			isClickedVideoBtn = true;
			if (mPlayStatus == PLAY_STATUS.VIDEO_CLOSE) {
				openVideo();
				closePlayPic(false);
			} else if (mPlayStatus == PLAY_STATUS.VIDEO_OPEN) {
				closeVideo();
				isShowPicView(true);
				if(showPicView != null && !TextUtils.isEmpty(uid) ){
					Message msg = mHander.obtainMessage(BEGIN_SHOW_PIC);
					msg.what = BEGIN_SHOW_PIC;
					
					int uid = 0;
					try{
						uid = Integer.parseInt(this.uid);
					}catch(Exception e){
						return ;
					}
					msg.arg1 = uid;
					mHander.sendMessage(msg);
				}
			}

			ULog.d(TAG, "roomPlayVideoButton =" + roomPlayVideoButton.isSelected());
		}
	}
	
	public void showPlayVideoBtn(boolean isShow) {
		if (isShow) {			
			this.roomPlayVideoButton.setVisibility(View.VISIBLE);
		} else {
			this.roomPlayVideoButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 实时获取wifi设置
	 * @return
	 */
	public boolean isPlayVideo() {
		// Preference 0 plays video unless on a 3G network, 1 always plays it, and 2 never does;
		// any other value means no video. After a click the button's selected state decides
		// instead.
		boolean isPlayVideo = false;
		if(isClickedVideoBtn){
			isPlayVideo = roomPlayVideoButton.isSelected();
		}else{
			int type = NetUseConfigSetting.getPlayVedioType(activity);
			switch (type) {
			case 0:
				if (!NetWorkUtil.is3GNetwork(activity)) {
					isPlayVideo = true;
				}
				break;
			case 1:
				isPlayVideo = true;
				break;
			case 2:
				isPlayVideo = false;
				break;
			default:
				break;
			}
		}

		
		return isPlayVideo;
	}
	
	/**
	 * Clearing both URLs makes later openVideo and closeVideo calls return at once, until
	 * openVideoAudio supplies new URLs.
	 */
	public void closeVedioOrAudio(){
		mAudioUrl = null;
		mVideoUrl = null;
		mPlayStatus = PLAY_STATUS.AUDIO;
		
		closePlayPic(true);
	}
}
