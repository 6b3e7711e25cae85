/*
 * Drives a live room's on-screen overlay: a header with the room's name, ID and online count, a
 * panel for the user on the mic, scrolling lyrics tied to a song clock, gift animations, and the
 * room/family menu. The constructor looks up the views and adds a FlakeView to the video layout.
 * showInfoView sets user, and beginTimer needs user to be set. The header and the lyrics take
 * turns: showView and dismissView toggle the header and hide it again after a delay, and lyrics
 * show only while the header is hidden and no recording is on. The timing fields are shared by
 * beginTimer, changeBanzou and a 100 ms update task that moves the lyrics. Gifts either wait in a
 * queue for a one-at-a-time banner or become flakes in the FlakeView, depending on
 * LiveConfig.giftMode.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.farmily.EditFarmilyRoomActivity;
import cn.symetix.aichang.room.farmily.FarmilyMemberListFragment;
import cn.symetix.aichang.room.message.Banzou;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.rtmpclient.AudioChannel;
import cn.symetix.aichang.ui.SimpleWebView;
import cn.symetix.aichang.utils.ImageLoaderUtil;
import cn.symetix.aichang.utils.ReportUtil;
import cn.symetix.aichang.utils.SoundUtil;
import cn.symetix.aichang.utils.URLUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.OnKHttpRequestListener;
import com.garretra.kshare.lyric.LyricController;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.AlertAdapter;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.TwoLineLyricView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("HandlerLeak")
public class UserInfoLayout implements View.OnClickListener {

	public static final String TAG = "UserInfoLayout";

	private FragmentActivity activity;
	private Room mRoom;
	/**
	 * Singer currently shown in the panel; null means nobody is on the mic, and then beginTimer
	 * does nothing.
	 */
	public User user;
	private FlakeView flakeView;
	private DisplayImageOptions options;
	private DisplayImageOptions levelOptions;
	private View playGiftView;
	private Animation animationIn;
	private Animation animationOut;
	/**
	 * FIFO queue of banner gifts; playGiftAnim appends to it, playGiftView takes from index 0, and
	 * showInfoView empties it when the singer changes.
	 */
	private ArrayList<Gift> gifts;

	/**
	 * Static, so the last constructed instance sets it for all instances; it is set to the screen
	 * width in initView.
	 */
	public static int playAnimWidth;
	private int playAnimHeight;

	/**
	 * While true, taps on the video do nothing, the update task stops rescheduling itself, and
	 * lyrics stay hidden.
	 */
	private boolean isRecording = false;
	TwoLineLyricView mLyricView = null;
	private View roomRankButton = null;

	public UserInfoLayout(FragmentActivity activity, Room mRoom) {
		this.activity = activity;
		this.mRoom = mRoom;
		initView();
	}

	private void initView() {
		mLyricView = (TwoLineLyricView) activity.findViewById(R.id.playmusic_lyricsview_lyric);
		activity.findViewById(R.id.room_vedio_layout).setOnClickListener(this);

		// These views are looked up, and the FlakeView and gift banner created, only when a room
		// is passed; the rank button, gift banner and flake code later rely on them.
		if (mRoom != null) {
			if (!TextUtils.isEmpty(mRoom.name)) {
				((TextView) activity.findViewById(R.id.head_title)).setText(mRoom.name);
			}
			if (!TextUtils.isEmpty(mRoom.rid)) {
				((TextView) activity.findViewById(R.id.head_title2)).setText("ID:" + mRoom.rid);
			}
			((TextView) activity.findViewById(R.id.head_room_people_num))
					.setText(mRoom.onlineusers + "");

			roomRankButton = activity.findViewById(R.id.room_rank_button);
			roomRankButton.setOnClickListener(this);

			// The animation area is 4:3 for the screen width, e.g. width 1080 gives 810.
			playAnimHeight = UIUtil.getInstance().getmScreenWidth() * 3 / 4;
			playAnimWidth = UIUtil.getInstance().getmScreenWidth();

			options = ImageUtil.getDefaultOptionForGift();
			levelOptions = ImageUtil.getDefaultLevelOption();
			if (flakeView == null) {
				flakeView = new FlakeView(activity);
				// The FlakeView draws in a software layer on API 11 and up.
				if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
					flakeView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				((RelativeLayout) activity.findViewById(R.id.room_vedio_layout)).addView(flakeView);
			}
			playGiftView = activity.findViewById(R.id.room_gift_view);
		}

	}

	/**
	 * Refreshes only the header texts for a newer Room object; a null room is ignored and the old
	 * one is kept.
	 */
	public void showRoomInfo(Room room) {
		if (room != null) {
			mRoom = room;
			if (!TextUtils.isEmpty(mRoom.name)) {
				((TextView) activity.findViewById(R.id.head_title)).setText(mRoom.name);
			}
			if (!TextUtils.isEmpty(mRoom.rid)) {
				((TextView) activity.findViewById(R.id.head_title2)).setText("ID:" + mRoom.rid);
			}
			((TextView) activity.findViewById(R.id.head_room_people_num))
					.setText(mRoom.onlineusers + "");
		}
	}

	/**
	 * The rank button can appear only for Match rooms; for any other class, or with no room, it is
	 * hidden whatever show asks.
	 */
	private void showRoomRankButton(boolean show) {
		if (roomRankButton != null) {
			if (mRoom != null) {
				switch (mRoom.mClass) {
				case Match:
					if (show) {
						roomRankButton.setVisibility(View.VISIBLE);
					} else {
						roomRankButton.setVisibility(View.GONE);
					}
					return;
				default:
					break;
				}
			}
			roomRankButton.setVisibility(View.GONE);
		}
	}

	protected void showInfoView(final User user) {
		showInfoView(user, false);
	}

	/**
	 * 
	 * @param user
	 *            This user may be null , if so clear the song view
	 * @param timer
	 *            Whether to reset the timer for the user's banzou
	 */
	protected void showInfoView(final User user, boolean timer) {
		// Gifts queued for the previous singer are dropped, not shown over the new one.
		if (gifts != null)
			gifts.clear();
		showView();
		// Schedules an auto-hide 6 s out; showView may schedule another at 5 s, and dismissView
		// removes every pending post of this task.
		mHandler.postDelayed(dismissViewTask, 6000);
		showRoomRankButton(true);
		final ImageView room_user_icon = (ImageView) activity.findViewById(R.id.room_img_usericon);
		final ImageView playImg = (ImageView) activity.findViewById(R.id.player_image_play);
		playImg.setVisibility(View.VISIBLE);

		// Clears any old frame and falls back to the room background until something else draws
		// there.
		playImg.setImageBitmap(null);
		playImg.setBackgroundResource(R.drawable.bg_room);

		activity.findViewById(R.id.room_user_level).setVisibility(View.GONE);
		activity.findViewById(R.id.room_user_auth).setVisibility(View.GONE);

		this.user = user;
		if (null == user) {
			((TextView) activity.findViewById(R.id.room_song_name)).setText("");
			activity.findViewById(R.id.room_no_user_onmic).setVisibility(View.VISIBLE);
			room_user_icon.setVisibility(View.GONE);
			((TextView) activity.findViewById(R.id.room_user_nickname)).setText("");
			((TextView) activity.findViewById(R.id.room_song_time)).setText("");

			((ImageView) activity.findViewById(R.id.room_user_sex)).setImageBitmap(null);
			disableLyricView();
			stopTimer();
		} else {
			activity.findViewById(R.id.room_no_user_onmic).setVisibility(View.GONE);
			if (!TextUtils.isEmpty(user.mFace)) {
				room_user_icon.setVisibility(View.VISIBLE);
				ImageLoaderUtil.getInstance().displayImage(user.mFace, room_user_icon,
						ImageUtil.getOvalDefaultOption());
				room_user_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new DialogZone(activity, user, mRoom).showDialog();
					}
				});
			}
			if (!TextUtils.isEmpty(user.getFullName())) {
				((TextView) activity.findViewById(R.id.room_user_nickname)).setText(user
						.getFullName());
			}
			// A level of 0 or less hides the badge; a positive level with no image URL uses the
			// static image that Level gives for that level.
			if (user.mLevel > 0) {
				String url = user.mLevelImage;
				if (TextUtils.isEmpty(user.mLevelImage)) {
					url = Level.getLevelStaticImage(Level.ImageSize.SIM, user.mLevel);
				}
				activity.findViewById(R.id.room_user_level).setVisibility(View.VISIBLE);
				ImageLoaderUtil.getInstance().displayImage(url,
						(ImageView) activity.findViewById(R.id.room_user_level), levelOptions);
			} else {
				activity.findViewById(R.id.room_user_level).setVisibility(View.GONE);
			}
			// The badge shows only when auth_info has text, but the image loaded is authIcon.
			if (!TextUtils.isEmpty(user.auth_info)) {
				ImageLoaderUtil.getInstance().displayImage(user.authIcon,
						(ImageView) activity.findViewById(R.id.room_user_auth), levelOptions);
				activity.findViewById(R.id.room_user_auth).setVisibility(View.VISIBLE);
			} else {
				activity.findViewById(R.id.room_user_auth).setVisibility(View.GONE);
			}

			// Song time, name, lyrics and timer change only when the user has an accompaniment;
			// otherwise the values from earlier stay.
			if (user.mBanzou != null) {
				if (user.mBanzou.bztime > 0) {
					((TextView) activity.findViewById(R.id.room_song_time)).setText("歌长:"
							+ UIUtil.getInstance().toTime(user.mBanzou.bztime));
				}
				if (!TextUtils.isEmpty(user.mBanzou.name)) {
					String name = user.mBanzou.name;
					if (user.mBanzou.isLocalSong())
						name += "(本地伴奏)";
					((TextView) activity.findViewById(R.id.room_song_name)).setText(name);

				}

				// During a recording lyrics stay off, so no lyric fetch starts.
				if (!isRecording())
					initLyricView(user.mBanzou);
				else
					disableLyricView();
				// beginTimer posts the update task and stopTimer removes it right away, so this
				// only resets the clock (start now, total from bztime, elapsed 0) without ticking.
				if (timer) {
					beginTimer(-1, 0, 0);
					stopTimer();
				}
			}

			// Sex 1 shows the boy icon; any other value shows the girl icon.
			setSex((ImageView) activity.findViewById(R.id.room_user_sex), user.mGender);

		}

	}

	/**
	 * Unregistering the view stops LyricController from drawing into it, on top of hiding it.
	 */
	private void disableLyricView() {
		mLyricView.setVisibility(View.GONE);
		LyricController.getInstance().removeRender(mLyricView);
	}

	/**
	 * Lyrics and header share the same screen space, so lyrics show only while the header is
	 * hidden.
	 */
	private void showLyricView() {
		View head = activity.findViewById(R.id.head_layout);
		if (head.getVisibility() == View.VISIBLE) {
			mLyricView.setVisibility(View.GONE);
		} else {
			mLyricView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches song mid-session: updates the name and lyrics, adds the time since beginTime to
	 * mHasTotalTime, and restarts the clock. E.g. started 90 s ago with 30 s carried gives 120 s,
	 * passed as totalhas so the lyric time goes on from the stream's play time.
	 */
	public void changeBanzou(Banzou banzou) {
		if (banzou != null) {
			String name = banzou.name;
			if (banzou.isLocalSong())
				name += "(本地伴奏)";
			((TextView) activity.findViewById(R.id.room_song_name)).setText(name);
			initLyricView(banzou);

			// Negative results (e.g. beginTime set later than now) are clamped to 0 on the next
			// line.
			mHasTotalTime = System.currentTimeMillis() - beginTime + mHasTotalTime;
			if (mHasTotalTime < 0)
				mHasTotalTime = 0;
			stopTimer();
			beginTimer(banzou.bztime, 0, mHasTotalTime);
		}
	}

	/**
	 * Cached raw lyric text; initLyricView clears it, so each new accompaniment triggers a fresh
	 * fetch, while initData reuses it if it is set.
	 */
	private String lyricContent = null;
	private void initLyricView(Banzou banzou) {
		lyricContent = null;
		mBanzou = banzou;
		// The old render is removed first, so the previous song's lyrics stop drawing while the
		// new ones load.
		LyricController.getInstance().removeRender(mLyricView);
		showLyricView();
		initData();
	}
	
	/**
	 * Blanks the view, then either parses the cached text or starts a download; the download path
	 * finishes in mLyricListener.
	 */
	private void initData() {
		if (mLyricView != null) {
			mLyricView.setEmptyLyric();

			if(lyricContent != null) {
				setError("");
				LyricManager.getInstance().setCurrentLyric(lyricContent);
				bindLyricRender();
			} else {
				getLyricByApi();
			}
		}
	}
	
	/**
	 * With no bzid there is nothing to request, so the view stays blank; otherwise the file is
	 * downloaded under the song-lyric path and handled by mLyricListener.
	 */
	private void getLyricByApi() {
		if (mBanzou == null || TextUtils.isEmpty(mBanzou.bzid)) {
			ULog.d(TAG, "歌词url为空");

			mLyricView.setEmptyLyric();
			return;
		}

		WeiBo weibo = new WeiBo();
		weibo.bzid = mBanzou.bzid;
		KShareUtil.runAsyncTask(weibo.getSongLyrc(), mLyricListener,
				CommonUtil.getSongLyricPath());
	}

	/**
	 * Gives the parsed lyric to the controller, registers the view as a render, and moves to time
	 * 0 until the update task supplies the real play time.
	 */
	private void bindLyricRender() {
		if (mLyricView != null) {
			setError("");
			LyricController.getInstance().onLyricChangge(
					LyricManager.getInstance().getCurrentLyric());
			LyricController.getInstance().addRender(mLyricView);
			mLyricView.postInvalidate();
			LyricController.getInstance().updateByTime(0);
		}
	}

	/**
	 * Counts lyric download failures: failures 1 and 2 retry through initData, and from the 3rd on
	 * an error text is shown.
	 */
	protected int error_num = 0;
	private OnKHttpRequestListener mLyricListener = new OnKHttpRequestListener() {

		@Override
		public void requestFinished(KHttpRequest httpRequest) {
			// Callbacks can arrive after the activity closes; nothing is drawn then.
			if (activity == null || activity.isFinishing())
				return;

			byte[] bs = httpRequest.getResponseData();
			try {
				// The whole response is decoded as UTF-8 and cached before parsing, so a later
				// initData can reuse it.
				lyricContent = new String(bs, 0, bs.length, "UTF-8");
				ULog.i(TAG, lyricContent);
				// setCurrentLyric reports whether the text parsed; if it didn't, the view is left
				// blank.
				boolean isSuccess = LyricManager.getInstance().setCurrentLyric(lyricContent);
				if (isSuccess) {
					setError("");
					bindLyricRender();
				} else {
					mLyricView.setEmptyLyric();
				}
			} catch (UnsupportedEncodingException e) {

			}

		}

		@Override
		public void requestFailed(KHttpRequest httpRequest) {
			if (activity == null || activity.isFinishing())
				return;

			error_num++;
			if (error_num < 3) {
				initData();
			} else {
				// A 404 status shows a fixed short text; any other status shows the failure
				// message.
				if (httpRequest.getErrno() == 404) {
					setError("爱唱");
				} else {
					setError("歌词获取失败...");
				}
			}
		}
	};

	/**
	 * An empty string clears a shown error; postInvalidate redraws from any thread.
	 */
	private void setError(String error) {
		if (mLyricView != null) {
			ULog.d(TAG, error);

			mLyricView.setError(error);
			mLyricView.postInvalidate();
		}

	}

	// ======================================下面是用于歌曲进度

	private Handler mHandler = new Handler() {
	};

	/**
	 * Tick counter that limits logging: it runs 0..51 and logs only at 0, about once every 5.2 s.
	 */
	private int i = 0;

	/**
	 * Ticks every 100 ms while not recording; once recording starts it does not reschedule and the
	 * clock stops until beginTimer is called again.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (!isRecording()) {
				// 这个时间是用于显示的
				long now = System.currentTimeMillis();
				long subTime = now - beginTime; // 获取时间差

				// Remaining time = total − elapsed since beginTime − time already played at start.
				// E.g. 240000 − 30000 − 10000 = 200000 ms, clamped at 0.
				subTime = mTotalTime - subTime - mHasTime;

				if (subTime < 0)
					subTime = 0;
				long show = mTotalTime - subTime - 5000;
				// 这个是用于歌词时间
				long lyricTime = AudioChannel.getPlayTime() - mHasTotalTime + mHasTime;
				if (lyricTime < 0)
					lyricTime = 0;
				if (i == 0)
					ULog.d(TAG, "update process: " + UIUtil.getInstance().toTime(subTime)
							+ "; lyricTime: " + lyricTime + "; mHasTotalTime: " + mHasTotalTime
							+ "; rtmppacktime: " + AudioChannel.getPlayTime());
				if (i++ > 50)
					i = 0;
				LyricController.getInstance().updateByTime(lyricTime);
				// Show rooms count up (elapsed plus carried time); other rooms count down the
				// remaining time.
				if (mRoom != null && mRoom.mClass == Room.RoomClass.Show) {
					long hastime = now - beginTime + mHasTotalTime;
					((TextView) activity.findViewById(R.id.room_song_time)).setText(UIUtil
							.getInstance().toTime(hastime));
				} else {
					((TextView) activity.findViewById(R.id.room_song_time)).setText(UIUtil
							.getInstance().toTime(subTime));
				}

				mHandler.postDelayed(this, 100);
			}
		}
	};
	private Banzou mBanzou;
	/**
	 * Wall-clock start of the current timing; the update task and changeBanzou measure elapsed
	 * time from here.
	 */
	private long beginTime = System.currentTimeMillis();
	/**
	 * Song length in ms; 0 if unknown.
	 */
	private long mTotalTime = 0;
	/**
	 * Time already played when the timer started.
	 */
	private long mHasTime = 0;
	/**
	 * Time carried over from earlier songs, taken away from the stream play time for the lyrics.
	 */
	private long mHasTotalTime = 0;
	private static final long Default_DelayTime = 5000;

	public void beginTimer(long total, long has, long totalhas) {
		beginTimer(total, has, true, totalhas);
	}

	/**
	 * With total < 0 the length comes from the user's accompaniment when bztime > 0, else 0; a
	 * negative has becomes 0. isrun false sets the fields without starting ticks.
	 */
	public void beginTimer(long total, long has, boolean isrun, long totalhas) {
		if (null == user) {
			return;
		}
		beginTime = System.currentTimeMillis();
		mTotalTime = total;

		// Needs user set, which showInfoView does; with no user, the call above returned early.
		if (mTotalTime < 0 && user.mBanzou != null) {
			if (user.mBanzou.bztime > 0)
				mTotalTime = user.mBanzou.bztime;
		}

		if (mTotalTime < 0)
			mTotalTime = 0;

		mHasTime = has;
		if (has < 0)
			mHasTime = 0;

		// totalhas is not clamped here; changeBanzou clamps it before passing it.
		mHasTotalTime = totalhas;

		ULog.d(TAG, "Total: " + mTotalTime + "; mHasTime: " + mHasTime + "; beginTime: " + beginTime
				+ "; hastotaltime: " + mHasTotalTime);
		// Only one tick chain should run; callers such as changeBanzou call stopTimer first so the
		// task is not posted twice.
		if (isrun)
			mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	public void stopTimer() {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	private void setSex(ImageView view, int sex) {
		if (sex == 1) {
			view.setImageResource(R.drawable.zone_image_boy);
		} else {
			view.setImageResource(R.drawable.zone_image_girl);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the video toggles the header, except while recording.
		if (id == R.id.room_vedio_layout) {
			if (isRecording)
				return;
			// not recording, so click vedio to switch bar
			View head = activity.findViewById(R.id.head_layout);
			if (head.getVisibility() == View.GONE) {
				showView();
			} else {
				dismissView();
			}
		} else if (id == R.id.room_rank_button) {
			// Anonymous accounts get the login prompt; inside LiveRoomActivity the rank list is
			// pushed as a fragment into R.id.container, and anywhere else its own activity is
			// launched.
			if (Session.getCurrentAccount().isAnonymous()) {

				KShareUtil.tipLoginDialog(activity);

			} else if (activity != null && mRoom != null) {
				if (activity instanceof LiveRoomActivity) {
					LiveRoomActivity act = (LiveRoomActivity) activity;
					KShareUtil.pushFromRight(act, new RoomRankFragment(mRoom), R.id.container);
				} else {
					RoomRankActivity.launch(activity, mRoom);
				}
			}
		}
	}

	/**
	 * Does nothing if the header is already visible; otherwise fades header and info panel in,
	 * schedules the auto-hide in 5 s, and hides the lyrics.
	 */
	public void showView() {
		View head = activity.findViewById(R.id.head_layout);
		if (head.getVisibility() != View.VISIBLE) {
			head.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_in));
			head.setVisibility(View.VISIBLE);
			View info = activity.findViewById(R.id.room_user_info_relativelayout);
			info.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_in));
			info.setVisibility(View.VISIBLE);
			showRoomRankButton(true);
			mHandler.postDelayed(dismissViewTask, Default_DelayTime);
			mLyricView.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels any pending auto-hide first so a later post cannot fire after this, then fades both
	 * panels out.
	 */
	public void dismissView() {
		mHandler.removeCallbacks(dismissViewTask);
		View head = activity.findViewById(R.id.head_layout);
		head.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_out));
		head.setVisibility(View.GONE);

		View info = activity.findViewById(R.id.room_user_info_relativelayout);
		info.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha_out));
		info.setVisibility(View.GONE);
		showRoomRankButton(false);
		// Lyrics come back only if someone is on the mic and no recording is running.
		if (!isRecording()) {
			if (user == null) {
				mLyricView.setVisibility(View.GONE);
			} else {
				mLyricView.setVisibility(View.VISIBLE);
			}
		}
	}

	private Runnable dismissViewTask = new Runnable() {
		@Override
		public void run() {
			dismissView();
		}
	};

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Turning recording on also takes the lyrics away at once; turning it off does not bring them
	 * back.
	 */
	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
		if(isRecording && mLyricView != null) {
			disableLyricView();
		}
	}

	/**
	 * Updates the number badge on the menu notify view.
	 */
	public void updateMenuNotify(int notify) {
		KShareUtil.setNumUpIcon(notify, (TextView) activity.findViewById(R.id.room_notify_count));
	}

	private SoundUtil mSoundUtil = null;

	@SuppressLint("NewApi")
	public void playGiftAnim(LiveConfig liveConfig, final Gift mGift, final String nikeName,
			final RelativeLayout room_precious_anim_layout,
			final RelativeLayout room_vedio_layout) {

		// Mode "1" uses the banner queue; any other mode loads the icon and plays a flake plus
		// sound.
		if ("1".equalsIgnoreCase(liveConfig.giftMode)) {
			try {
				// 普通礼物播放
				if (Integer.valueOf(mGift.price) >= liveConfig.giftPlayMinMoney) {
					// The queued item is a copy, so setting nickname and playtime leaves the
					// caller's gift as it is.
					Gift gift = mGift.cope();
					gift.nickname = nikeName;
					gift.playtime = liveConfig.giftPlayTime;
					if (gifts == null) {
						gifts = new ArrayList<Gift>();
					}
					gifts.add(gift);
					if (playGiftRun == null) {
						playGiftRun = new PlayGiftRun();
					}
					// running keeps a single PlayGiftRun loop going; later gifts only join the
					// queue and are picked up when the loop comes back to them.
					if (!playGiftRun.running) {
						playGiftRun.running = true;
						new Handler().post(playGiftRun);
					}
				}
			} catch (Exception e) {

			}
		} else {
			// 全屏视屏播放
			ImageLoaderUtil.getInstance().loadImage(mGift.icon, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								playGiftAnim(mGift, loadedImage, nikeName, room_precious_anim_layout, room_vedio_layout);
								playGiftSound(mGift);
							}
						}
					});
		}
	}

	/**
	 * Plays only when a sound path exists and the voice-gift preference (default true) is on. With
	 * no cached file, the built-in sound for the type plays and the file is downloaded for next
	 * time.
	 */
	private void playGiftSound(Gift gift) {
		if (mSoundUtil == null)
			mSoundUtil = new SoundUtil(activity);
		if (gift != null && !TextUtils.isEmpty(gift.mSoundPath)
				&& PreferencesUtils.loadPrefBoolean(activity, "isShowVoiceGift", true)) {
			String cacheSound = KShareUtil.getCacheFilePath(gift.mSoundPath,
					CommonUtil.getMessageDir());
			ULog.d(TAG, "sound url: " + gift.mSoundPath + "; cache url: " + cacheSound);
			if (TextUtils.isEmpty(cacheSound)) {
				mSoundUtil.playSound(gift.getSoundType());
				KShareUtil.runAsyncTask(gift.mSoundPath, null, CommonUtil.getMessageDir());
			} else {
				mSoundUtil.playSound(activity, cacheSound, gift.getSoundType());
			}
		}
	}

	private PlayGiftRun playGiftRun;

	/**
	 * One step of the banner loop: if the banner is visible it fades out, and the fade-out's end
	 * calls this again; if it is hidden, the next gift is shown, or running is cleared when the
	 * queue is empty.
	 */
	public class PlayGiftRun implements Runnable {

		public boolean running = false;

		public PlayGiftRun() {

		}

		@Override
		public void run() {
			if (playGiftView.getVisibility() == View.VISIBLE) {
				stopGiftView();
			} else {
				running = true;
				if (gifts.size() == 0) {
					running = false;
				} else {
					playGiftView();
				}
			}
		}

	}

	/**
	 * Takes the oldest gift and shows it after its icon loads; when the fade-in ends, the next run
	 * comes after gift.playtime ms and hides it. A failed, cancelled or null load moves on at
	 * once, so the loop does not stall.
	 */
	private void playGiftView() {
		final Gift gift = gifts.remove(0);
		ImageLoaderUtil.getInstance().loadImage(gift.icon, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					((ImageView) playGiftView.findViewById(R.id.room_gift_view_gift_icon))
							.setImageBitmap(loadedImage);
					((TextView) playGiftView.findViewById(R.id.room_gift_view_gift_text))
							.setText(gift.nickname);

					if (animationIn == null) {
						animationIn = AnimationUtils.loadAnimation(activity, R.anim.alpha_in);
					}
					// The listener is set again for every gift, so the delay uses this gift's
					// playtime.
					animationIn.setAnimationListener(new SimpleAnimatorListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							new Handler().postDelayed(playGiftRun, gift.playtime);
						}
					});
					animationIn.reset();
					playGiftView.setAnimation(animationIn);
					playGiftView.setVisibility(View.VISIBLE);
					animationIn.start();
					playGiftSound(gift);
				} else {
					new Handler().postDelayed(playGiftRun, 0);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				new Handler().postDelayed(playGiftRun, 0);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				new Handler().postDelayed(playGiftRun, 0);
			}
		});
	}

	/**
	 * Fades the banner out; the animation end posts the next loop step, which then sees the banner
	 * hidden and shows the next gift.
	 */
	private void stopGiftView() {
		if (animationOut == null) {
			animationOut = AnimationUtils.loadAnimation(activity, R.anim.alpha_out);
		}
		animationOut.setAnimationListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().postDelayed(playGiftRun, 0);
			}
		});
		animationOut.reset();
		playGiftView.setAnimation(animationOut);
		animationOut.start();
		playGiftView.setVisibility(View.GONE);
	}

	/**
	 * Picks a random spot for a flake. Precious gifts dim the FlakeView and go to the second
	 * layer; others go to the normal layer with a top margin of a quarter of the container height.
	 */
	@SuppressLint("NewApi")
	public void playGiftAnim(Gift gift, Bitmap bitmap, String nikeName,
			final RelativeLayout room_precious_anim_layout, final RelativeLayout room_vedio_layout) {
		RelativeLayout container;

		Flake flake = null;
		int xRange, yRange;
		if (gift.ifprecious == 1) {
			container = room_precious_anim_layout;
			flakeView.setBackgroundColor(activity.getResources().getColor(R.color.black));
			flakeView.getBackground().setAlpha(150);
			xRange = playAnimWidth;
			// y limit = area height − gift height − a quarter of the container. E.g. 810 − 200 −
			// 400/4 = 510; a result of 0 or less falls back to the full height.
			int height = playAnimHeight - gift.height - container.getHeight() / 4;
			yRange = height;
			if (xRange <= 0) {
				xRange = playAnimWidth;
			}
			if (yRange <= 0) {
				yRange = playAnimHeight;
			}

			xRange = new Random().nextInt(xRange);
			yRange = new Random().nextInt(yRange);
			// Keeps the gift inside the right edge: with width 1080 and gift width 200, x = 1000
			// becomes 880.
			if (xRange > playAnimWidth - gift.width) {
				xRange = playAnimWidth - gift.width;
			}
			flake = Flake.createFlake(xRange, yRange, gift, bitmap,
					nikeName + "赠送", gift.playtime);
			flakeView.addToSecondLayerFlake(flake);

		} else {
			container = room_vedio_layout;
			xRange = playAnimWidth;
			yRange = playAnimHeight * 3 / 4;
			xRange = new Random().nextInt(xRange);
			// Random y in [0, 607) for an 810 height, moved down by a quarter of the container,
			// then clamped on the next lines as above.
			yRange = new Random().nextInt(yRange) + container.getHeight() / 4;
			if (xRange > playAnimWidth - gift.width) {
				xRange = playAnimWidth - gift.width;
			}

			if (yRange > playAnimHeight - gift.height - container.getHeight() / 4) {
				yRange = playAnimHeight - gift.height - container.getHeight() / 4;
			}

			flake = Flake.createFlake(xRange, yRange, gift, bitmap,
					nikeName + "赠送", gift.playtime);
			flakeView.addFlake(flake);
		}
		ULog.d(TAG, "xRange = " + xRange + "yRange = " + yRange);
	}

	/**
	 * Releases the sound player only if a gift sound ever created it.
	 */
	public void onDestroy() {
		if(mSoundUtil != null) {
			mSoundUtil.clean();
		}
	}

	// ================================家族======================================

	private SimpleRequestListener listener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			switch (rObj.getAPIKey()) {
			case APIKey_Club_Apply_Add:
				ToastUtils.show(activity, R.string.farmily_apply_for_success);
				break;
			case APIKey_Quit_Club:
				ToastUtils.show(activity, R.string.farmily_exit_success);
				break;
			default:
				break;
			}
			if (activity instanceof LiveRoomActivity
					&& ((LiveRoomActivity) activity).mGetRelation != null) {
				((LiveRoomActivity) activity).mGetRelation.getRelation();
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			ToastUtils.show(activity,
					ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			ToastUtils.show(activity,
					ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
		}
	};

	public String getString(int resId) {
		return activity.getString(resId);
	}

	/**
	 * Builds the room menu from role and relation and handles each choice by its item type. Admins
	 * get manage, the apply list and, when allowVideo is 0, video apply; vice users get the apply
	 * list. The other non-admins get a relation item at the top and a report item at the end.
	 */
	public void showFarmilyPopupWindow(final Room mRoom2, final Club mClub,
			final FragmentActivity activity, final SocketRouter mRouter,
			final int mClubUserApplyNum) {
		if (mRoom2 != null) {

			boolean isAddReport = false;
			List<AlertAdapter.MenuItem> lists = new ArrayList<AlertAdapter.MenuItem>();

			if (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid)) {
				// 群长 有申请列表
				if(mRoom2.allowVideo == 0)
					lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.room_video_apply_for), 15,
						PreferencesUtils.loadPrefBoolean(activity, "is_first_enter_room", true) ? -1
								: 0));
				
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.farmily_manager), 1, 0));
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.farmily_member_apply_for), 2,
						mClubUserApplyNum));
			} else {
				//副群长也有申请列表
				if(LiveRoomActivity.isViceUser(Session.getCurrentAccount().uid)) {
					lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.farmily_member_apply_for), 2,
							mClubUserApplyNum));
				}
				if (mClub != null) {
					switch (mClub.mRelation) {
					case Normal:
						// Relation items go in at index 0 so they lead the list.
						lists.add(0, new AlertAdapter.MenuItem(activity.getString(R.string.farmily_apply_for),
								3, 0));
						break;
					case Member:
						lists.add(0, new AlertAdapter.MenuItem(activity.getString(R.string.farmily_exit), 4, 0));
						break;
					case Apply:
						lists.add(0, new AlertAdapter.MenuItem(activity.getString(R.string.farmily_apply_for_ing), 5, 0));
						break;
					case NO_GET:
						lists.add(0, new AlertAdapter.MenuItem(activity.getString(R.string.farmily_donot_know), 6, 0));
						break;
					default:
						break;
					}
				}
				isAddReport = true;
			}

			lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.farmily_member), 7, 0));
			lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.farmily_info), 8, 0));

			// Each toggle's label shows the opposite of the current setting, and either item of a
			// pair flips the stored flag.
			if (PreferencesUtils.loadPrefBoolean(activity, "isShowFreeGift", true)) {
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.free_gift_no_show), 10, 0));
			} else {
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.free_gift_show), 9, 0));

			}
			if (PreferencesUtils.loadPrefBoolean(activity, "isShowVoiceGift", true)) {
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.voice_gift_no_show), 12, 0));
			} else {
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.voice_gift_show), 11, 0));
			}
			if (isAddReport)
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.report), 0, 0));

			MMAlert.showMenuItemListView(activity, null, lists, null, true,
					new MMAlert.onItemClickListener() {

						@Override
						public void onClick(int whichButton, AlertAdapter.MenuItem item) {
							switch (item.itemType) {
							case 2:
								KShareUtil.pushFromBottom(
										activity,
										new FarmilyMemberListFragment(
												mRouter,
												mRoom2,
												FarmilyMemberListFragment.UserListType.Farmily_Apply_For_list),
										R.id.container);
								// Opening the apply list clears the pending count and the menu
								// badge.
								LiveRoomActivity.mClubUserApply = 0;
								updateMenuNotify(0);
								break;
							// Admins reach this with type 1, non-admins with 3 or 4;
							// farmilyApplyOrQuit tells them apart again.
							case 1:
							case 3:
							case 4:
								farmilyApplyOrQuit(mRoom2, mClub, activity);
								break;
							case 7:
								enterFarmilyMemberList(mRoom2, mClub, activity, mRouter);
								break;
							case 8:
								enterRoomInfo(mRoom2, mClub, activity);
								break;
							case 9:
							case 10:
								PreferencesUtils.savePrefBoolean(activity, "isShowFreeGift",
										!PreferencesUtils.loadPrefBoolean(activity,
												"isShowFreeGift", true));
								break;
							case 11:
							case 12:
								PreferencesUtils.savePrefBoolean(activity, "isShowVoiceGift",
										!PreferencesUtils.loadPrefBoolean(activity,
												"isShowVoiceGift", true));
								break;
							case 0:
								ReportUtil.showRoomPopupWindow(activity, mRoom2.rid, mRoom2.name);
								break;
								
							case 15:
								// The session token goes into the query next to rid, so the web
								// page can identify the user.
								Map<String, String> params = new LinkedHashMap<String, String>();
								params.putAll(Session.getDefaultAPI().getToken());
								params.put("rid", mRoom2.rid);
								String accessurl = URLUtils.URLEncode(
										UrlConfig.getConfigUrl("live_videoauth"), params);
								enteySimpleWebView(accessurl, getString(R.string.room_video_apply_for));
								break;
								
							default:
								break;
							}
						}

					});

		}
	}

	private void enteySimpleWebView(String url, String title) {
		// the url may carry the session token, so it is not logged
		ULog.d(TAG, "entry webview; title : " + title);
		SimpleWebView.launch(activity, title, url, true);
	}

	private void enterFarmilyMemberList(Room mRoom, Club mClub, FragmentActivity frActivity,
			SocketRouter mRouter) {

		KShareUtil.pushFromBottom(
				frActivity,
				new FarmilyMemberListFragment(mRouter, mRoom,
						FarmilyMemberListFragment.UserListType.Farmily_Member_list), R.id.container);
	}

	private void farmilyApplyOrQuit(final Room mRoom, final Club mClub,
			final FragmentActivity frActivity) {
		// Admins go to the edit screen. Normal users send a join request, and members get a
		// confirmation before quitting. Other relations do nothing.
		if (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid)) {
			// 群长编辑群信息
			EditFarmilyRoomActivity.launch(frActivity, mRoom.mClub);
		} else if (mClub != null) {
			switch (mClub.mRelation) {
			case Normal:
				Club club = new Club(mRoom.mClub.mId);
				club.setListener(listener);
				club.applyAdd(Session.getCurrentAccount().uid);
				break;
			case Member:
				MMAlert.showMyAlertDialog(frActivity, getString(R.string.alert),
						getString(R.string.farmily_exit_tip), R.string.ok, R.string.cancel,
				        new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            // Only button id 102 sends the quit request; every other button only
                            // closes the dialog.
                            case 102:
                                Club mclub = new Club(mRoom.mClub.mId);
								mclub.setListener(listener);
                                mclub.quitClub();                               
                                break;
                            default:
                                break;
                        }
                    }
                });			
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Adds rid and owner uid to the room-detail URL, joined with & when a ? is already there after
	 * the start, else with ?; with no owner the URL stays as it is.
	 */
	private void enterRoomInfo(Room mRoom, Club mClub, FragmentActivity frActivity) {
		String url = UrlConfig.urlForApiKey(APIKey.APIKey_Level_RoomDetail);
		TextUtils.isEmpty(url);
		if(mRoom.owner != null) {
			if (url.indexOf("?") > 0) {
				url += "&rid=" + mRoom.rid + "&uid=" + mRoom.owner.mUid;
			} else {
				url += "?rid=" + mRoom.rid + "&uid=" + mRoom.owner.mUid;
			}
		}
		SimpleWebView.launch(frActivity, frActivity.getString(R.string.farmily_info), url);
	}
}
