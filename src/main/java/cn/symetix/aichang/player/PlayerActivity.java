/*
 * Plays one song or video post in a full-screen player screen and shows its author, counts,
 * favourite state and top gift-giving fans. The static launch path stops the shared player engine,
 * broadcasts a finish action so earlier player screens close, and starts a new instance carrying
 * the post. onCreate clones the post, builds the views and, in a posted task, fills in the data
 * and opens the application playlist. Playback itself runs in the application-wide player engine;
 * this screen drives it and listens to it through mPlayerEngineListener, which is attached in
 * onResume and removed in onPause.
 */
package cn.symetix.aichang.player;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.dynamic.MessageActivity;
import cn.symetix.aichang.room.gift.GiftUtils;
import cn.symetix.aichang.room.gift.PlayGiftActivity;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.share.OnekeyShare;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.ui.SimpleWebView;
import cn.symetix.aichang.utils.ImageLoaderUtil;
import cn.symetix.aichang.utils.ReportUtil;
import cn.symetix.aichang.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.lyric.LyricController;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.TwoLineLyricView;

public class PlayerActivity extends BaseFragmentActivity
{
	/**
	 * Action of the broadcast that closes other open player screens; entryPlayer sends it before a
	 * new screen starts, and FinishUiReceiver receives it.
	 */
	private static final String FINISH_PLAY_UI = "com.symetix.finish";
	private static final String TAG = PlayerActivity.class.getName();

	/**
	 * Height, in pixels, of the square middle area, set to the screen width in
	 * initMidAndPicLayout; static, so every instance shares it and other classes can read it.
	 */
	public static int MID_HEIGHT = 0;
	/**
	 * Set true by mHeadClick before an action that may open another screen, and back to false in
	 * onResume; while it is true, surfaceDestroyed leaves playback running instead of pausing.
	 */
	public static boolean isPlay = false;
	/**
	 * When true, the next delayed onResume task reloads the top-fans list; refeshSuperGiftFans
	 * clears it.
	 */
	public static boolean isNeedRefeshSuperFans = false;
	/**
	 * The post as received, as a clone; when it is a reply, weibo below holds the post it replies
	 * to, otherwise both fields point at the same object.
	 */
	public WeiBo inputWeibo;
	public WeiBo weibo;// 包含的wweibo对象
	private TextView headTitle;
	private TextView headTitle2;
	private ImageView head_arrows;
	private ImageView player_play;
	private PlayerFragmentAdapter mAdapter;
	private ViewPager mPager;// 页卡内容
	private View mMidPlayContent;
	private SurfaceView mSurfaceView;
	private FinishUiReceiver mFinishUiReceiver;
	private Button mReply;
	private Button mForward;
	protected TextView mCurrentTimeTextView;
	protected TextView mTimeToSpareTextView;
	private SeekBar mSeekbar;
	private PlayImageView showPicView;
	private GiftList giftList;
	private UserRelationship userRelationship;
	int totalImageView = 0;
	int mReadFileIndex = 0;
	/**
	 * Oval image options used for each fan's face in creatView.
	 */
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	/**
	 * Spinner shown until the first progress tick above zero; onTrackProgress then hides it and
	 * drops the reference, so later code skips it.
	 */
	private ProgressBar mLoadingDialog;
	/**
	 * Set just before a favourite or unfavourite request, so setFavoriteState shows a toast only
	 * for a change the user asked for.
	 */
	protected boolean onClickFavorite;
	/**
	 * Set in onResume; FinishUiReceiver finishes the screen only once this is true, so a broadcast
	 * that arrives before the first resume is ignored.
	 */
	protected boolean isRunningBg =false;

	/**
	 * Entry point for opening a post. Posts of type InfoItem are first fetched with showWeibo, and
	 * ShowListener opens the player however that request ends; any other post, or null, opens it
	 * at once. With a null post, the new screen falls back to the engine playlist's selected track
	 * in initWeiBo.
	 */
	public static void launch(Context c, WeiBo weibo) {
		if (weibo != null) {
			try {
				// Playlist mode is set to 0 before every launch; a failure here is only logged and
				// the launch goes on.
				KShareApplication.getInstance().setPlaylistMode(0);
			} catch (ACException e) {
				e.printStackTrace();
			}
			if (weibo.weiboType == WeiBo.WeiBoType.InfoItem) {
				weibo.setListener(new ShowListener(c));
				weibo.showWeibo();
			}
			else {
				entryPlayer(c, weibo);
			}
		}else {
			entryPlayer(c, weibo);
		}
	}

	/**
	 * Stops current playback and closes other player screens before starting the new one; the
	 * broadcast goes out before the new activity registers its receiver, so the new screen never
	 * receives it.
	 */
	private static void entryPlayer(Context c, WeiBo weibo) {
		try {
			KShareApplication.getInstance().getPlayerEngineInterface().stop();
		} catch (ACException e) {
			e.printStackTrace();
		}
		c.sendBroadcast(new Intent(FINISH_PLAY_UI));
		Intent neIntent = new Intent(c, PlayerActivity.class);
		neIntent.putExtra("weibo", weibo);
		c.startActivity(neIntent);
	}
	
	/**
	 * Order matters: initWeiBo must resolve the post before the views are built, because every
	 * later step reads inputWeibo and weibo. If no post can be found, nothing is set up and
	 * onResume then finishes the screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored values are used only if the fields are still empty; initWeiBo below overwrites
		// them whenever the intent or the engine playlist supplies a post.
		if (savedInstanceState != null) {
			if (weibo == null) {
				weibo = (WeiBo) savedInstanceState.get("weibo");
			}
			if (inputWeibo == null) {
				inputWeibo = (WeiBo) savedInstanceState.get("input_weibo");
			}
		}
		Boolean launchByNotifaction = getIntent().getBooleanExtra("launchByNotifaction", false);
		// A screen opened from a notification did not come through entryPlayer, so it closes older
		// player screens itself; its own receiver is registered later in initHeadSetReceive, so it
		// does not close itself.
		if (launchByNotifaction) {
			sendBroadcast(new Intent(FINISH_PLAY_UI));
		}
		setContentView(R.layout.activity_player);
		initWeiBo((WeiBo) getIntent().getSerializableExtra("weibo"));// 接收数据
		if (inputWeibo != null) {
			mAdapter = new PlayerFragmentAdapter(getSupportFragmentManager(), inputWeibo);
			mAdapter.setSeekToCallback(mSeekToCallback);
			mAdapter.setOnClickListener(mPlayOnClickListener);
			mPager = (ViewPager) findViewById(R.id.pager);
			initHeadView();
			initView();
			initHeadSetReceive();
			Handler mHandler = new Handler();
			// The adapter, data binding and playback start run as a task posted to a main-thread
			// Handler, so they execute after onCreate has returned; any exception inside is only
			// logged.
			mHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					try {
						mPager.setAdapter(mAdapter);
						initData();
						// Adds the replied-to post, or the post itself, to the online playlist
						// with true as the second argument, then opens the application playlist in
						// the engine.
						KShareApplication.getInstance().getOnlinePlaylist().addPlaylistEntry(weibo, true);
						Playlist mPlaylist = KShareApplication.getInstance().getPlaylist();
						if(mPlaylist!=null&&mPlaylist.getSelectedTrack()!=null){
							getPlayerEngine().openPlaylist(mPlaylist);
							// If the engine was paused, pause is called again and the listener is
							// told, so the button shows the paused state; otherwise playback
							// starts.
							if(getPlayerEngine().isPausing()){
								getPlayerEngine().pause();
								if(mPlayerEngineListener != null){mPlayerEngineListener.onTrackPause();}
							}else{
								getPlayerEngine().play();
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}, 800);
		}
	}

	/**
	 * Used only for video posts. Hands the view's holder to the engine at once and again from
	 * SurfaceListener.surfaceCreated, since the surface may not exist yet when this runs.
	 */
	private void setSurfaceView() {
		mSurfaceView = (SurfaceView) findViewById(R.id.player_video_play);
		onDetachedFromWindow();
		try {
			getPlayerEngine().setPlayerSurfaceHolder(mSurfaceView.getHolder());
		} catch (ACException e) {
			e.printStackTrace();
		}
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Keeps the screen on while this surface is shown.
		mSurfaceView.getHolder().setKeepScreenOn(true);
		mSurfaceView.getHolder().addCallback(new SurfaceListener());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (inputWeibo != null)
			outState.putSerializable("input_weibo", inputWeibo);
		if (weibo != null)
			outState.putSerializable("weibo", weibo);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Ties the video surface's life to the engine and the current media: attach when the surface
	 * is created, detach when it is destroyed.
	 */
	private class SurfaceListener implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			ULog.i(TAG, "surfaceCreated()");
			try {
				if (mSurfaceView != null && KShareApplication.getInstance().getMyCurrentMedia() != null) {
					getPlayerEngine().setPlayerSurfaceHolder(mSurfaceView.getHolder());
					KShareApplication.getInstance().getMyCurrentMedia().setDisplay(mSurfaceView.getHolder());
					// While the engine is not playing, the still image stays over the video so the
					// surface is not shown empty; onTrackProgress hides it later.
					if (!getPlayerEngine().isPlaying()) {
						showPicView.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			ULog.i(TAG, "surfaceDestroyed()");
			if (mSurfaceView != null) {
				try {
					getPlayerEngine().setPlayerSurfaceHolder(null);
				} catch (ACException e1) {
					e1.printStackTrace();
				}
				try {
					if (KShareApplication.getInstance().getMyCurrentMedia() != null)
						KShareApplication.getInstance().getMyCurrentMedia().setDisplay(null);
					// Leaving for a screen opened by mHeadClick keeps the audio going; any other
					// teardown of the surface pauses it.
					if (!isPlay) {
						getPlayerEngine().pause();
					}
					ULog.d(TAG, "isPlay = " + isPlay);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Without a post, or with showPicView cleared by doFinish, the screen cannot work, so it
	 * finishes. Otherwise a posted task attaches the engine listener, refreshes the labels, starts
	 * playback if the engine is neither playing nor paused, and sets the button state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (inputWeibo != null && showPicView != null) {
			new Handler().postAtTime(new Runnable() {

				@Override
				public void run() {
					try {
						KShareApplication.getInstance().setPlayerEngineListener(mPlayerEngineListener);
					} catch (ACException e) {
						e.printStackTrace();
					}
					try {
						if (getPlayerEngine().getPlaylist().getSelectedTrack() != null) {
							mPlayerEngineListener.onTrackChanged(getPlayerEngine().getPlaylist().getSelectedTrack());
							// Only a fully idle track is started; a paused track stays paused
							// until the user presses play.
							if (!(getPlayerEngine().isPlaying() || getPlayerEngine().isPausing())) {
								showPicView.setVisibility(View.VISIBLE);
								getPlayerEngine().play();
							}
							if (getPlayerEngine().isPausing()) {
								setPlayerButton(false);
							} else {
								setPlayerButton(true);
								// Playing state: the play button fades out after a 500 ms wait.
								setPlayAmin(500);
							}
						}
					} catch (ACException e) {
						e.printStackTrace();
					}
					if (isNeedRefeshSuperFans) {
						refeshSuperGiftFans();
					}
				}
			}, 1000);
			// Both flags are set right away, before the posted task runs.
			isRunningBg = true;
			isPlay = false;
		} else {
			finish();
		}
	}

	private void initHeadView() {
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the engine and releases resources before closing, as onBackPressed does.
				doFinish();
				finish();
			}
		});
		findViewById(R.id.head_title_linearLayout).setOnClickListener(mHeadClick);
		head_arrows = (ImageView) findViewById(R.id.head_arrows);
		head_arrows.setVisibility(View.VISIBLE);
	}

	/**
	 * Makes the middle play area a square whose side equals the screen width, e.g. 1080 by 1080 on
	 * a screen 1080 pixels wide.
	 */
	private void initMidAndPicLayout() {
		MID_HEIGHT = UIUtil.getInstance().getmScreenWidth();
		// 设置高度；
		ViewGroup.LayoutParams params = mMidPlayContent.getLayoutParams();
		params.height = UIUtil.getInstance().getmScreenWidth();
		mMidPlayContent.setLayoutParams(params);
	}

	/**
	 * Looks up views and wires listeners only; nothing here reads the post, so it can run before
	 * initData. mHeadClick serves the header, reply, forward, follow and like buttons.
	 */
	@SuppressLint("NewApi")
	protected void initView() {
		showPicView = (PlayImageView) findViewById(R.id.player_image_play);
		mMidPlayContent = findViewById(R.id.playmusic_mid_content);
		initMidAndPicLayout();
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle2 = (TextView) findViewById(R.id.head_title2);
		headTitle2.setVisibility(View.GONE);
		player_play = (ImageView) findViewById(R.id.player_play);
		
		player_play.setOnClickListener(mPlayOnClickListener);
		mSeekbar = (SeekBar) findViewById(R.id.player_seekbar_time);
		mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		mCurrentTimeTextView = (TextView) findViewById(R.id.player_tv_currenttime);
		mTimeToSpareTextView = (TextView) findViewById(R.id.player_tv_time_to_spare);
		mReply = (Button) findViewById(R.id.playmusic_weibo_reply);
		mForward = (Button) findViewById(R.id.playmusic_weibo_forward);
		mReply.setOnClickListener(mHeadClick);
		mForward.setOnClickListener(mHeadClick);
		findViewById(R.id.follow_btn).setOnClickListener(mHeadClick);
		findViewById(R.id.btn_like).setOnClickListener(mHeadClick);
		mLoadingDialog = (ProgressBar) findViewById(R.id.dialog_progress);
	}

	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags by the user trigger a seek; the setProgress calls in onTrackProgress
			// report fromUser as false, so they do not loop back into a seek.
			if (fromUser) {
				ULog.d(TAG, "onProgressChanged = " + progress);
				try {
					getPlayerEngine().seekToPosition(progress);
				} catch (ACException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Lets the lyric view seek when a line is tapped; the seek bar moves to the same position at
	 * once rather than waiting for the next progress tick.
	 */
	private TwoLineLyricView.SeekToCallback mSeekToCallback = new TwoLineLyricView.SeekToCallback() {

		@Override
		public void seekTo(int position) {
			try {
				getPlayerEngine().seekToPosition(position);
			} catch (ACException e) {
				e.printStackTrace();
			}
			mSeekbar.setProgress(position);
		}
	};
	private View.OnClickListener mPlayOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles based on the engine's current state. Pausing shows the paused button at
			// once; playing starts the fade with no wait.
			try {
				if (getPlayerEngine().isPlaying()) {
					setPlayerButton(false);
					getPlayerEngine().pause();
				} else {
					setPlayerButton(true);
					getPlayerEngine().play();
					setPlayAmin(0);
				}
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
	};

	private void showWeiBoInfo() {
		weibo.setListener(weiboShowListen);
		weibo.showWeibo();
	}

	private void initData() {
		// Video posts get the surface. Audio posts clear any old surface from the engine, hide the
		// video view and show the post's still image instead.
		if (weibo.getMediaType() == WeiBo.MediaType.Video) {
			setSurfaceView();
		} else {
			try {
				getPlayerEngine().setPlayerSurfaceHolder(null);
			} catch (ACException e) {
				e.printStackTrace();
			}
			findViewById(R.id.player_video_play).setVisibility(View.GONE);
			showPicView.setBackgroundDrawable(null);
			showPicView.initData(weibo);
		}
		headTitle2.setText(weibo.getFullName());
		try {
			// Marks the post as favourited when its tid is already in the app-wide list, before
			// setFavoriteState syncs the list back.
			if (KShareApplication.getInstance().getFavoriteTidList().contains(weibo.tid)) {
				weibo.isfavorited = true;
			}
		} catch (ACException e) {
			e.printStackTrace();
		}
		setFavoriteState();
		showWeiBoInfo();
		// The relation query and the follow button apply only to another user's post. For an
		// anonymous viewer the UserRelationship object is still created, but no query is sent.
		if (!Session.getCurrentAccount().uid.equalsIgnoreCase(weibo.uid)) {
			userRelationship = new UserRelationship();
			userRelationship.setListener(relationlistener);
			if (!Session.getCurrentAccount().isAnonymous()) {
				userRelationship.getRelationShipWithMe(weibo.uid);
			}
		} else {
			findViewById(R.id.follow_btn).setVisibility(View.GONE);
		}
		setSex((ImageView) findViewById(R.id.player_user_sex), weibo.gender);
		((TextView) findViewById(R.id.player_user_nickname)).setText(weibo.getFullName());
		((TextView) findViewById(R.id.player_weibo_signature)).setText(weibo.real_content);
		setForTime((TextView) findViewById(R.id.weibo_time), weibo.addtime);
		showWeiboInfoView();
		// giftList must be created here before refeshSuperGiftFans, which uses it without a null
		// check.
		initGiftList(weibo);
		refeshSuperGiftFans();
	}

	/**
	 * Asks the server for the post's top fans; superFanslistener rebuilds the list when the answer
	 * arrives.
	 */
	private void refeshSuperGiftFans() {
		isNeedRefeshSuperFans = false;
		giftList.setListener(superFanslistener);
		giftList.refresh();
	}

	/**
	 * Fills in the reply count and the level image, then either the author's auth badge and text
	 * or the level text, e.g. the formatted level string, four spaces and levelName. Any
	 * exception, such as a non-numeric level, is swallowed and leaves the remaining fields unset.
	 */
	private void showWeiboInfoView() {
		mReply.setText(weibo.replys);
		try {
			ImageLoader.getInstance().displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, Integer.valueOf(weibo.level).intValue()),
					(ImageView) findViewById(R.id.player_user_level), ImageUtil.getDefaultLevelOption());
			if (!TextUtils.isEmpty(weibo.auth_info)) {
				ImageLoaderUtil.displayImageBg(findViewById(R.id.player_user_auth), weibo.authIcon, ImageUtil.getDefaultLevelOption());
				findViewById(R.id.player_user_auth).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.player_user_level_text)).setText(weibo.auth_info);
			} else {
				findViewById(R.id.player_user_auth).setVisibility(View.GONE);
				((TextView) findViewById(R.id.player_user_level_text)).setText(getResources().getString(R.string.zone_info_level, Integer.valueOf(weibo.level))
						+ "    " + weibo.levelName);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A missing or non-numeric time falls back to 0 before formatting.
	 */
	private void setForTime(TextView textview, String time) {
		long date = 0;
		try {
			date = Long.parseLong(time);
		} catch (Exception e) {
		}
		textview.setText(DateUtil.converDayTime(date));
	}

	/**
	 * Gender 1 gets the boy icon; every other value, including 0, gets the girl icon.
	 */
	private void setSex(ImageView view, int sex) {
		if (sex == 1) {
			view.setImageResource(R.drawable.zone_image_boy);
		} else {
			view.setImageResource(R.drawable.zone_image_girl);
		}
	}

	private boolean isActivityFinishing() {
		return this == null || isFinishing();
	}

	/**
	 * Runs when showWeibo returns with fresh data and refreshes the counts, likes and listens,
	 * unless the screen is finishing.
	 */
	private SimpleRequestListener weiboShowListen = new SimpleRequestListener()
	{
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (!isActivityFinishing()) {
				super.onRequestFinished(rObj);
				showWeiboInfoView();
				((Button) findViewById(R.id.btn_like)).setText(weibo.liked_count);
				((TextView) findViewById(R.id.weibo_listen_num)).setText("收听 " + weibo.listend_count);
			}
		}
	};

	/**
	 * Rebuilds the fan rows from scratch on each refresh, so repeated calls never add duplicate
	 * rows. Gifts without a user produce no row, and the all-fans link is wired only when the list
	 * has at least one entry.
	 */
	@SuppressLint("InflateParams")
	private void adapteFansList() {
		if (giftList != null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.player_fans_list_layout);
			layout.removeAllViews();
			for (Gift gift : giftList.mGiftList) {
				View view = creatView(gift);
				if (view != null) {
					layout.addView(view);
				}
			}
			if (giftList.mGiftList.size() > 0) {
				TextView alllFansBtn = (TextView) findViewById(R.id.player_all_fans_gift_btn);
				alllFansBtn.setText(R.string.player_all_fans_gift_btn);
				alllFansBtn.setOnClickListener(mHeadClick);
			}
		}
	}

	/**
	 * Returns null when the gift has no user. The face is tagged with the user's uid so mHeadClick
	 * can open that user's zone. The gift icon comes from the local catalog when GiftUtils knows
	 * the gid, and from the gift itself otherwise.
	 */
	@SuppressLint("InflateParams")
	private View creatView(Gift gift) {
		View view = null;
		Gift.SimpleUser mSimpleUser = gift.user;
		if (mSimpleUser != null) {
			view = LayoutInflater.from(PlayerActivity.this).inflate(R.layout.item_player_super_fans, null);
			TextView name = (TextView) view.findViewById(R.id.player_fans_name);
			TextView giftValue = (TextView) view.findViewById(R.id.player_fans_gift_value);
			ImageView sexImg = (ImageView) view.findViewById(R.id.player_fans_gender);
			ImageView faceImg = (ImageView) view.findViewById(R.id.player_fans_face);
			faceImg.setTag(gift.user.uid);
			faceImg.setOnClickListener(mHeadClick);
			ImageLoader.getInstance().displayImage(gift.user.face, faceImg, options);
			Gift giftObj = GiftUtils.getGift(gift.gid);
			if (giftObj != null) {
				ImageLoader.getInstance().displayImage(giftObj.icon, (ImageView) view.findViewById(R.id.player_gift_img));
			} else {
				ImageLoader.getInstance().displayImage(gift.icon, (ImageView) view.findViewById(R.id.player_gift_img));
			}
			ImageLoader.getInstance().displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, mSimpleUser.level),
					(ImageView) view.findViewById(R.id.player_fans_level));
			if (!TextUtils.isEmpty(mSimpleUser.icon)) {
				ImageLoader.getInstance().displayImage(mSimpleUser.icon, (ImageView) view.findViewById(R.id.player_fans_auth));
			}
			name.setText(mSimpleUser.getFullName());
			giftValue.setText("粉丝贡献:  " + gift.giftValue);
			setSex(sexImg, mSimpleUser.gender);
		}
		return view;
	}

	/**
	 * One listener serves many views, chosen by id. The all-fans, forward, header-menu and
	 * fan-face actions work for anyone; every branch after the anonymous check needs a logged-in
	 * user and shows the login prompt otherwise.
	 */
	private View.OnClickListener mHeadClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Set before any branch so that a surface teardown caused by the next screen does not
			// pause playback.
			isPlay = true;
			int id = v.getId();
			if (id == R.id.player_all_fans_gift_btn) {
				SimpleWebView.launch(PlayerActivity.this, getResources().getString(R.string.room_gift_consumer_list),
						UrlConfig.getConfigUrl("url_richnecks") + "?fcid=" + weibo.fcid, true);
			} else if (id == R.id.playmusic_weibo_forward) {
				OnekeyShare shareDialog = new OnekeyShare(weibo, PlayerActivity.this);
				shareDialog.setShowTitle(false);
				shareDialog.show();
			} else if (id == R.id.head_title_linearLayout) {
				showPopupWindow();
			} else if (id == R.id.player_fans_face) {
				Account account = new Account();
				account.uid = (String) v.getTag();
				ZoneActivity.launch(PlayerActivity.this, account);
			} else if (Session.getCurrentAccount().isAnonymous()) {
				// the remaining actions need a logged-in user
				KShareUtil.tipLoginDialog(PlayerActivity.this);
			} else if (id == R.id.playmusic_weibo_reply) {
				WeiBoCommentActivity.launch(PlayerActivity.this, inputWeibo);
			} else if (id == R.id.follow_btn) {
				// When the user already follows the author, the button opens a private message
				// screen instead of sending another follow.
				if (userRelationship != null && userRelationship.isFollow) {
					Account account = new Account();
					account.uid = weibo.uid;
					account.setFullName(weibo.getFullName());
					account.nickname = weibo.nickname;
					account.face = weibo.face;
					MessageActivity.launch(PlayerActivity.this, account);
				} else {
					attention();
				}
			} else if (id == R.id.btn_like) {
				PlayGiftActivity.launch(PlayerActivity.this, weibo);
			}
		}
	};

	private SimpleRequestListener relationlistener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			// Handles both the initial relation query and the follow call; the success toast
			// appears only when the finished request was the follow.
			if (((UserRelationship) rObj).isFollow) {
				((ImageView) findViewById(R.id.follow_btn)).setImageResource(R.drawable.btn_weibo_chat);
				if (rObj.getAPIKey() == APIKey.APIKey_UserRelationship_SetFollow) {
					Toaster.showLong(PlayerActivity.this, "关注成功");
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			// Every error code except -1000 is shown to the user.
			if (rObj.getErrno() != -1000)
				ToastUtils.show(PlayerActivity.this, ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
		}
	};

	private SimpleRequestListener superFanslistener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			adapteFansList();
		}
	};

	private void attention() {
		if (userRelationship != null && weibo != null) {
			userRelationship.follow(weibo.uid);
		}
	}

	/**
	 * The menu's first item reports the author; the second favourites the post or, when it is
	 * already favourited, removes it. The arrow stays selected while the menu is open.
	 */
	public void showPopupWindow() {
		String[] items = { "举报", "收藏" };
		if (weibo.isfavorited) {
			items[1] = "取消收藏";
		}
		head_arrows.setSelected(true);
		MMAlert.showAlertListView(this, null, items, null, true, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				WeiBo weibo;
				// Picks the replied-to post when there is one, which is the same object initWeiBo
				// put in the weibo field; the local variable hides that field here.
				if (inputWeibo.replyTo != null) {
					weibo = inputWeibo.replyTo;
				} else {
					weibo = inputWeibo;
				}
				switch (whichButton) {
				case 0:
					ReportUtil.showPopupWindow(PlayerActivity.this, weibo.uid, weibo.getFullName());
					break;
				case 1:
					// Favouriting needs a login; anonymous users get the prompt and no request is
					// sent.
					if (Session.getCurrentAccount().isAnonymous()) {
						KShareUtil.tipLoginDialog(PlayerActivity.this);
						break;
					}
					onClickFavorite = true;
					weibo.setListener(favorite);
					if (weibo.isfavorited) {
						weibo.cancelStoreWeibo();
					} else {
						weibo.storeUpWeibo();
					}
					break;
				// The id 101 from the alert clears the arrow's selected state.
				case 101:
					head_arrows.setSelected(false);
				}
			}
		});
	}

	/**
	 * After a favourite or unfavourite request, setFavoriteState syncs the app-wide list and shows
	 * the toast.
	 */
	private SimpleRequestListener favorite = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (!isActivityFinishing())
				setFavoriteState();
		}
	};

	boolean success = false;

	/**
	 * Keeps the application's favourite tid list in step with weibo.isfavorited, adding or
	 * removing the tid at most once. The toast fires once per user action because onClickFavorite
	 * is cleared here.
	 */
	private void setFavoriteState() {
		try {
			if (weibo.isfavorited) {
				if (!KShareApplication.getInstance().getFavoriteTidList().contains(weibo.tid)) {
					KShareApplication.getInstance().getFavoriteTidList().add(weibo.tid);
				}
			} else {
				if (KShareApplication.getInstance().getFavoriteTidList().contains(weibo.tid)) {
					KShareApplication.getInstance().getFavoriteTidList().remove(weibo.tid);
				}
			}
		} catch (ACException e) {
			e.printStackTrace();
		}
		if (onClickFavorite) {
			onClickFavorite = false;
			Toaster.showShort(this, weibo.isfavorited ? R.string.favorites_succeed : R.string.favorites_cancel);
		}
	}

	/**
	 * Registers FinishUiReceiver once per instance; a second call does nothing because the field
	 * is already set.
	 */
	private void initHeadSetReceive() {
		if (mFinishUiReceiver == null) {
			mFinishUiReceiver = new FinishUiReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(FINISH_PLAY_UI);
			try {
				registerReceiver(mFinishUiReceiver, filter);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Called from both doFinish and onDestroy; the second unregister of the same receiver throws,
	 * and the catch absorbs it.
	 */
	private void unregisterReceiver() {
		try {
			if (mFinishUiReceiver != null) {
				unregisterReceiver(mFinishUiReceiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Closes this screen when another player screen is about to open, but only after this one has
	 * resumed at least once.
	 */
	private class FinishUiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isRunningBg){
				finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver();
		super.onDestroy();	
	}

	@Override
	public void onBackPressed() {
		doFinish();
		super.onBackPressed();
	}

	/**
	 * Tears down playback when leaving the screen: detaches the surface, stops the engine,
	 * unregisters the receiver and cancels the image view's timer. Clearing showPicView makes any
	 * later onResume finish the screen.
	 */
	public void doFinish() {
		mSurfaceView = null;
		try {
			getPlayerEngine().setPlayerSurfaceHolder(null);
			getPlayerEngine().stop();
		} catch (ACException e1) {
		}
		unregisterReceiver();
		if (showPicView != null) {
			showPicView.cancelTimer();
		}
		showPicView = null;
	}

	/**
	 * Every call fetches the engine afresh from the application; callers must handle ACException.
	 */
	private PlayerEngine getPlayerEngine() throws ACException {
		return KShareApplication.getInstance().getPlayerEngineInterface();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ULog.i(TAG, "PlayerActivity.onPause");
		try {
			// Removes the listener so engine callbacks do not update this screen's views while it
			// is in the background; onResume attaches it again.
			KShareApplication.getInstance().setPlayerEngineListener(null);
		} catch (ACException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Receives engine events only between onResume's posted task and onPause, and uses them to
	 * update the seek bar, time labels, lyrics, loading spinner and play button.
	 */
	private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {
		@Override
		public void onTrackBuffering(int percent) {
			if (!isFinishing()) {
				if (mSeekbar != null) {
					// Maps the buffer percent onto the seek bar's scale, e.g. 40 percent of a max
					// of 200000 gives a secondary progress of 80000.
					int secondaryProgress = (int) (((float) percent / 100) * mSeekbar.getMax());
					mSeekbar.setSecondaryProgress(secondaryProgress);
				}
			}
		}

		@Override
		public void onTrackChanged(WeiBo changeWeibo) {
			if (inputWeibo != null) {
				// Uses the song name of the weibo field, not of the track passed in, then resets
				// the time labels and the seek-bar range to the new duration.
				headTitle.setText(weibo.song_name);
				mCurrentTimeTextView.setText(UIUtil.getInstance().toTime(0));
				try {
					mTimeToSpareTextView.setText("-" + UIUtil.getInstance().toTime(getPlayerEngine().getDuration()));
				} catch (ACException e) {
					e.printStackTrace();
				}
				setSeekbarMax();
			}
		}

		@Override
		public void onTrackProgress(int millisecond) {
			mCurrentTimeTextView.setText(UIUtil.getInstance().toTime(millisecond));
			try {
				mTimeToSpareTextView.setText("-" + UIUtil.getInstance().toTime(getPlayerEngine().getDuration() - millisecond));
				// When the duration outgrows the bar's max, the current position is rescaled
				// first, e.g. progress 50 of max 100 with a 200000 ms duration becomes 100000 of
				// 200000; the exact millisecond is then set just below.
				if (getPlayerEngine().getDuration() > mSeekbar.getMax()) {
					int curProgress = (mSeekbar.getProgress() * getPlayerEngine().getDuration()) / mSeekbar.getMax();
					mSeekbar.setMax(getPlayerEngine().getDuration());
					mSeekbar.setProgress(curProgress);
				}
			} catch (ACException e) {
				e.printStackTrace();
			}
			mSeekbar.setProgress(millisecond);
			LyricController.getInstance().updateByTime(millisecond);
			// Once playback passes 2 ms and a video surface exists, the still image is hidden so
			// the video shows.
			if (millisecond > 2) {
				try {
					if (mSurfaceView != null && (showPicView.getVisibility() == View.VISIBLE)
							&& getPlayerEngine().isPlaying()) {
						showPicView.setVisibility(View.GONE);
					}
				} catch (ACException e) {
					e.printStackTrace();
				}
			}
			// The first tick above zero hides the spinner for good; the null reference also stops
			// setPlayAmin's end handler from showing it again.
			if(millisecond > 0 && mLoadingDialog != null){
				mLoadingDialog.setVisibility(View.GONE);
				mLoadingDialog = null;
			}
		}

		@Override
		public void onTrackStop() {
			setPlayerButton(false);
		}

		@Override
		public boolean onTrackStart() {
			setPlayerButton(true);
			return true;
		}

		@Override
		public void onTrackPause() {
			setPlayerButton(false);
		}

		@Override
		public void onTrackStreamError() {
			// Retries play on a stream error at most twice for the life of this screen, since
			// repeatPlayNum is never reset.
			if (repeatPlayNum < 2) {
				try {
					getPlayerEngine().play();
				} catch (ACException e) {
					e.printStackTrace();
				}
				repeatPlayNum++;
			}
		}

		@Override
		public void onTrackPlay() {
			setSeekbarMax();
		}
	};

	private int repeatPlayNum = 0;

	/**
	 * true shows the lyrics and hides the time labels, leaving the play button to setPlayAmin;
	 * false shows the times, stops any fade and shows the static pause image.
	 */
	private void setPlayerButton(boolean isPlaying) {
		if (isPlaying) {
			findViewById(R.id.playmusic_lyricsview_lyric).setVisibility(View.VISIBLE);
			mCurrentTimeTextView.setVisibility(View.GONE);
			mTimeToSpareTextView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.playmusic_lyricsview_lyric).setVisibility(View.GONE);
			mCurrentTimeTextView.setVisibility(View.VISIBLE);
			mTimeToSpareTextView.setVisibility(View.VISIBLE);
			player_play.setAnimation(null);
			player_play.setImageResource(R.drawable.player_video_pause_v3);
			player_play.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After postTime ms, swaps in the playing image and fades the button out over 500 ms. When the
	 * fade ends, the button is hidden and the spinner is shown again if it still exists and is
	 * invisible.
	 */
	private void setPlayAmin(long postTime) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(player_play != null){
					player_play.setImageResource(R.drawable.player_video_playing_v3);
				}
				Animation mAnimation = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.alpha_out);
				mAnimation.setDuration(500);// 设置动画持续时间
				player_play.setAnimation(mAnimation);
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if(player_play != null){
							player_play.setVisibility(View.GONE);
						}
						if(mLoadingDialog != null && mLoadingDialog.getVisibility() == View.INVISIBLE){
							mLoadingDialog.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}, postTime);
	}

	/**
	 * A duration of 0 or less leaves the bar as it is. A positive duration becomes the max in
	 * milliseconds, so progress maps one to one to the playback position.
	 */
	private void setSeekbarMax() {
		try {
			ULog.d(TAG, "getDuration = " + getPlayerEngine().getDuration());
			if (getPlayerEngine().getDuration() > 0) {
				mSeekbar.setMax(getPlayerEngine().getDuration());
				mSeekbar.setProgress(0);
			}
		} catch (ACException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works on a clone so that later changes do not touch the caller's object. With no post in the
	 * intent, the engine playlist's selected track is used; if there is none either, both fields
	 * stay as they were.
	 */
	private void initWeiBo(WeiBo weibo) {
		if (weibo == null) {
			try {
				weibo = getPlayerEngine().getPlaylist().getSelectedTrack();
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
		if (weibo != null) {
			try {
				WeiBo copyWeibo = (WeiBo) weibo.clone();
				inputWeibo = copyWeibo;
				if (copyWeibo.replyTo == null) {
					this.weibo = copyWeibo;
				} else {
					// For a reply, weibo is the original post; the media, author and gift list all
					// come from it, while the comment screen gets inputWeibo.
					this.weibo = copyWeibo.replyTo;
				}
			} catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
				finish();
			}
		}
	}

	/**
	 * Lists the top gift-giving users for the post, keyed by the author's uid and the post's fcid;
	 * refeshSuperGiftFans refreshes it.
	 */
	private void initGiftList(WeiBo weibo) {
		giftList = new GiftList(GiftList.GiftListType.FanChangGiftTopUser);
		giftList.uid = weibo.uid;
		giftList.fcid = weibo.fcid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is passed to SnsService.
		SnsService.onActivityResult(requestCode, resultCode, data, this);
	}

	/**
	 * Static, so it holds no reference to a PlayerActivity; it keeps only the launching context
	 * until the fetch ends.
	 */
	private static class ShowListener extends SimpleRequestListener {
		private Context c;

		public ShowListener(Context context) {
			this.c = context;
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			// A fetched post is added to the online playlist before the player starts, just as
			// onCreate does.
			if (rObj instanceof WeiBo) {
				try {
					KShareApplication.getInstance().getOnlinePlaylist().addPlaylistEntry((WeiBo) rObj, true);
				} catch (ACException e) {
					e.printStackTrace();
				}
				entryPlayer(c, (WeiBo) rObj);
			}
		}

		/**
		 * Failure and cancel still open the player, with the request object cast to WeiBo and used
		 * as the post.
		 */
		@Override
		public void onRequestFailed(RequestObj rObj) {
			super.onRequestFailed(rObj);
			entryPlayer(c, (WeiBo) rObj);
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			super.onRequestCancel(rObj);
			entryPlayer(c, (WeiBo) rObj);
		}
	}
}
