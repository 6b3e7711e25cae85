/*
 * Builds and drives a full-screen popup for tuning a recording: music and voice volume bars, a row
 * of effect buttons, a mute toggle and a delay bar, each passing its value to the BaseSongStudio
 * it is given. Either constructor inflates the layout once, loads the saved volumes, effect index
 * and delay from SharedPreferencesUtil, and pushes them into the studio. showOrDismissAudioProcess
 * toggles the popup and animates the lyric view with it. A timer asks a RecordMusicFragment host
 * to close the popup after three seconds unless a user action cancels it first. Dismissal writes
 * the settings back to preferences; showMuteBtn and setDelayMode must be called after construction
 * to wire the mute button and delay bar.
 */
package com.garretra.kshare.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.record.RecordMusicFragment;
import cn.symetix.aichang.utils.SharedPreferencesUtil;

import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.BaseSongStudio;

import java.util.Timer;
import java.util.TimerTask;

public class TongingPopupWindow implements OnClickListener {
	private final String TAG = "TongingPopupWindow";
	private Activity activity;
	private PopupWindow mPopupWindow = null;
	private Fragment fragment;
	private Timer showProcessTimer = null;
	private BaseSongStudio mSongStudio;
	private SeekBar mSeekBarMusicSize = null;
	private SeekBar mSeekBarTongingDelay = null;
	private SeekBar mSeekBarVoice = null;
	private View record_btn_mute;
	private TextView tonging_delay_time_tip;
	private TextView tonging_delay_time_tip_left;
	private TextView tonging_delay_time_tip_right;
	private ImageView btn_tonging_add;
	private ImageView btn_tonging_reduce;
	private View mLyricView;
	private RadioGroup toning_rb_group;
	private View toning_linearlayout;
	private View top_textview;
	private View tonging_delay_layout;

	private View processPopunWindow = null;
	/**
	 * Set true by any user change to an effect, a volume or the delay; nothing in this class
	 * resets it.
	 */
	public boolean isTongingRecord = false;
	/**
	 * Milliseconds of delay per step of the delay bar.
	 */
	private final long UNIT_DELAY_TIME = 10;
	/**
	 * Keeps the delay loaded from preferences at construction, while delayTime follows the bar.
	 */
	public long initdelayTime;
	public long delayTime;
	/**
	 * Progress values remembered when mute is switched on, restored when it is switched off, and
	 * saved in place of the zeros while muted.
	 */
	private int musicSizeBeforeMute;
	private int voiceBeforeMute;
	/**
	 * Shared by every child of the effect group; selection is tracked with setSelected on each
	 * child, so all children are cleared first and then the clicked one is marked.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isTongingRecord = true;
			// Stops the auto-dismiss countdown so the popup stays open while the user works in it.
			cancelTime();
			setSelectedAllChild(false);
			v.setSelected(true);

			int id = v.getId();
			// The ids map to studio params 0, 1, 3 and 2 in this order, and the original-sound
			// choice turns effects off instead.
			if (id == R.id.type_music_hall) {
				// music hall
				if (mSongStudio != null) {
					mSongStudio.setEffectParam(0);
				}
			} else if (id == R.id.type_small_hall) {
				// small hall
				if (mSongStudio != null) {
					mSongStudio.setEffectParam(1);
				}
			} else if (id == R.id.type_small_house) {
				
				if (mSongStudio != null) {
					// small house
					mSongStudio.setEffectParam(3);
				}
			} else if (id == R.id.type_big_room) {
			
				if (mSongStudio != null) {
					// big room
					mSongStudio.setEffectParam(2);
				}
			} else if (id == R.id.type_recording_original_sound) {
				
				if (mSongStudio != null) {
					mSongStudio.enableEffect(false);
				}
			}

		}
	};

	/**
	 * Uses the fragment's activity for inflation and preferences, and keeps the fragment so the
	 * auto-dismiss timer can message it.
	 */
	@SuppressLint("InflateParams")
	public TongingPopupWindow(Fragment fragment, BaseSongStudio mSongStudio,
			View lyricView) {
		super();
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		this.mSongStudio = mSongStudio;

		// Runs before mLyricView is assigned, so initialization must not touch the lyric view.
		initToningView();
		mLyricView = lyricView;
	}

	/**
	 * With no fragment, the auto-dismiss timer fires but sends nothing, so the popup stays open
	 * until it is toggled.
	 */
	public TongingPopupWindow(Activity activity, BaseSongStudio mSongStudio,
			View lyricView) {
		super();
		this.activity = activity;
		this.mSongStudio = mSongStudio;

		initToningView();
		mLyricView = lyricView;
	}
	/**
	 * One listener for all three bars, dispatching on the bar's id.
	 */
	private SeekBar.OnSeekBarChangeListener mAudioProcessBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			float volume = 0;
			ULog.d(TAG, "fromUser = " + fromUser);
			// Only user drags stop the countdown; programmatic setProgress calls from loading or
			// muting also arrive here with fromUser false.
			if (fromUser) {
				isTongingRecord = true;
				cancelTime();
			}
			// Volume is progress as a fraction of max, e.g. 30 of 100 gives 0.3; channel 0 is
			// music and 1 is voice.
			volume = ((float) seekBar.getProgress()) / (float) seekBar.getMax();
			int id = seekBar.getId();
			if (id == R.id.audio_process_music) {
				if (mSongStudio != null) {
					mSongStudio.setVolume(0, volume);
				}
				// Raising either volume above zero clears the mute mark.
				if (progress > 0 && record_btn_mute != null
						&& record_btn_mute.isSelected()) {
					record_btn_mute.setSelected(false);
				}
			} else if (id == R.id.audio_process_rensheng) {
				if (mSongStudio != null) {
					mSongStudio.setVolume(1, volume);
				}
				if (progress > 0 && record_btn_mute != null
						&& record_btn_mute.isSelected()) {
					record_btn_mute.setSelected(false);
				}
			} else if (id == R.id.btn_tonging_delay_seekbar) {
				// the middle of the seekbar means no delay
				delayTime = UNIT_DELAY_TIME
						* (progress - seekBar.getMax() / 2);
				// With a max of 200, progress 130 gives 10 × (130 − 100) = 700 ms, and progress
				// 100 gives 0.
				setDelayTip(delayTime);
			}

			// Checked after a change on any bar: when both volumes reach zero, the mute button is
			// shown as selected.
			if (mSeekBarMusicSize.getProgress() == 0
					&& mSeekBarVoice.getProgress() == 0
					&& record_btn_mute != null) {
				record_btn_mute.setSelected(true);
			}

			ULog.d(TAG, "mSongStudio=" + mSongStudio);
			ULog.d(TAG, "onProgressChanged volume=" + volume);

		}
	};

	/**
	 * Restarts the three-second countdown on every show; the popup sits centered, 100 px above the
	 * middle of the activity's container view.
	 */
	private void showAudioProcessWindow() {
		cancelTime();
		showProcessTimer = new Timer();

		if (mPopupWindow != null && (!mPopupWindow.isShowing())) {

			ULog.d(TAG, "mPopupWindow.showAudioProcessWindow");
			mPopupWindow.showAtLocation((View) activity.findViewById(R.id.container),
					Gravity.CENTER, 0, -100);
		}

		// The task runs on the Timer's own thread and only sends a message to the fragment,
		// leaving the dismissal to it.
		showProcessTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (fragment != null && fragment instanceof RecordMusicFragment) {
					((RecordMusicFragment) fragment)
							.handleMessage(RecordMusicFragment.DISMESS_AUDIO_PROCESS);
				}
			}
		}, 3000);
	}

	/**
	 * Reads processPopunWindow and delayTime, so it works only after construction.
	 */
	public void setDelayMode() {
		// A stored boolean preference hides the delay row; showLyricAnim sizes the lyric view by
		// this visibility.
		if (PreferencesUtils.loadPrefBooleanWriteable(activity, "vivo_karaoke",
				false)) {
			tonging_delay_layout.setVisibility(View.GONE);
		} else {
			tonging_delay_layout.setVisibility(View.VISIBLE);
		}
		mSeekBarTongingDelay = (SeekBar) processPopunWindow
				.findViewById(R.id.btn_tonging_delay_seekbar);

		tonging_delay_time_tip = (TextView) processPopunWindow
				.findViewById(R.id.tonging_delay_time_tip);

		tonging_delay_time_tip_left = (TextView) processPopunWindow
				.findViewById(R.id.tonging_delay_time_tip_left);

		tonging_delay_time_tip_right = (TextView) processPopunWindow
				.findViewById(R.id.tonging_delay_time_tip_right);

		btn_tonging_add = (ImageView) processPopunWindow
				.findViewById(R.id.btn_tonging_add);
		// Each tap moves the bar one step (10 ms), and the bar listener then updates delayTime and
		// the studio.
		btn_tonging_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTime();
				mSeekBarTongingDelay.setProgress(mSeekBarTongingDelay
						.getProgress() + 1);
			}
		});
		btn_tonging_reduce = (ImageView) processPopunWindow
				.findViewById(R.id.btn_tonging_reduce);
		btn_tonging_reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelTime();
				mSeekBarTongingDelay.setProgress(mSeekBarTongingDelay
						.getProgress() - 1);
			}
		});

		mSeekBarTongingDelay.setOnSeekBarChangeListener(mAudioProcessBarListener);
		// Inverse of the listener's formula: with a max of 200, a stored delay of −300 ms gives
		// −30 + 100 = 70; if the progress changes, the listener sends the delay to the studio.
		mSeekBarTongingDelay.setProgress((int) (delayTime / UNIT_DELAY_TIME
				+ (mSeekBarTongingDelay.getMax() / 2)));
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initToningView() {
		// Guards the setup so the layout is inflated and the listeners are wired only once.
		if (mPopupWindow == null) {
			processPopunWindow = activity.getLayoutInflater().inflate(
					R.layout.popun_window_record_toning_v3, null);

			toning_linearlayout = processPopunWindow
					.findViewById(R.id.toning_linearlayout);
			top_textview = processPopunWindow.findViewById(R.id.top_textview);
			top_textview.setOnClickListener(this);
			processPopunWindow.findViewById(R.id.setting_defalt_toning_btn)
					.setOnClickListener(this);
			processPopunWindow.findViewById(R.id.tonging_btn_finish)
					.setOnClickListener(this);

			tonging_delay_layout = processPopunWindow
					.findViewById(R.id.btn_tonging_delay_layout);
			mSeekBarMusicSize = (SeekBar) processPopunWindow
					.findViewById(R.id.audio_process_music);
			mSeekBarMusicSize
					.setOnSeekBarChangeListener(mAudioProcessBarListener);

			mSeekBarVoice = (SeekBar) processPopunWindow
					.findViewById(R.id.audio_process_rensheng);
			mSeekBarVoice.setOnSeekBarChangeListener(mAudioProcessBarListener);

			// The popup fills the screen, and its dismiss listener saves the settings on every
			// dismissal.
			mPopupWindow = new PopupWindow(processPopunWindow,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mPopupWindow.setOnDismissListener(onDismissListener);
			toning_rb_group = (RadioGroup) processPopunWindow
					.findViewById(R.id.toning_rb_group);
			for (int i = 0; i < toning_rb_group.getChildCount(); i++) {
				toning_rb_group.getChildAt(i).setOnClickListener(onClickListener);
			}

			// Array order is voice, music, effect index, matching initToningSetting's parameters.
			Integer[] mToningSetting = SharedPreferencesUtil
					.getToningSetting(activity);
			ULog.d(TAG, "getToningSetting = " + mToningSetting);
			initToningSetting(mToningSetting[0], mToningSetting[1],
					mToningSetting[2]);

			// The loaded delay goes to the studio as both total delay and skip time; the delay bar
			// is positioned from it later in setDelayMode.
			delayTime = SharedPreferencesUtil
					.getDeltaTime(activity);
			if (mSongStudio != null) {
				mSongStudio.totalDelayTime = delayTime;
			}
			initdelayTime = delayTime;
			if (mSongStudio != null)
				mSongStudio.setSkipTime(initdelayTime);
		}
	}

	/**
	 * Until this runs, record_btn_mute stays null and every mute check skips it.
	 */
	public void showMuteBtn() {
		record_btn_mute = processPopunWindow
				.findViewById(R.id.record_btn_mute);
		record_btn_mute.setOnClickListener(this);
		record_btn_mute.setVisibility(View.VISIBLE);
	}

	public void saveDeltaTime(){
		SharedPreferencesUtil.saveDeltaTime(delayTime,
				activity);
	}
	
	/**
	 * Changed progress values reach the studio through the bar listener; music_type serves both as
	 * the child index and, unchanged, as the studio effect param, and an index outside the group
	 * leaves every child unselected.
	 */
	private void initToningSetting(int voice_size, int music_size, int music_type) {
		mSeekBarVoice.setProgress(voice_size);
		mSeekBarMusicSize.setProgress(music_size);
		setSelectedAllChild(false);

		if (toning_rb_group.getChildAt(music_type) != null) {
			toning_rb_group.getChildAt(music_type).setSelected(true);
			if (mSongStudio != null) {
				mSongStudio.setEffectParam(music_type);
			}
		}
	}

	public void resetEffectParam() {
		if (mSongStudio != null) {
			mSongStudio.setEffectParam(getSelectedIndexOfChild());
		}
	}

	/**
	 * Returns the first selected child, or 0 when none is selected, so the first effect is the
	 * default.
	 */
	private int getSelectedIndexOfChild() {
		for (int i = 0; i < toning_rb_group.getChildCount(); i++) {
			if (toning_rb_group.getChildAt(i).isSelected()) {
				return i;
			}
		}
		return 0;
	}

	private void setSelectedAllChild(boolean selected) {
		for (int i = 0; i < toning_rb_group.getChildCount(); i++) {
			toning_rb_group.getChildAt(i).setSelected(selected);
		}
	}

	/**
	 * Fills the slot that the default button reads back; unlike saveToningSetting, it ignores mute
	 * and delay.
	 */
	public void saveLastSaveToningSetting() {
		SharedPreferencesUtil.saveLastSaveToningSetting(activity,
						mSeekBarVoice.getProgress(),
						mSeekBarMusicSize.getProgress(),
						getSelectedIndexOfChild());
	}

	/**
	 * While muted, saves the volumes from before muting so the zeros are not kept; the delay is
	 * saved in both cases.
	 */
	private void saveToningSetting() {
		if (record_btn_mute != null && record_btn_mute.isSelected()) {

			SharedPreferencesUtil.saveToningSetting(activity,
					voiceBeforeMute,musicSizeBeforeMute,
					getSelectedIndexOfChild());
		} else {
			SharedPreferencesUtil.saveToningSetting(activity,
					mSeekBarVoice.getProgress(),
					mSeekBarMusicSize.getProgress(),
					getSelectedIndexOfChild());
		}
		saveDeltaTime();
	}

	private OnDismissListener onDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {

			saveToningSetting();

		}
	};


	/**
	 * Resets the tip to the same three texts shown for a zero delay.
	 */
	public void setFirstTongingTimeTip(String text) {
		tonging_delay_time_tip_left.setText("人声没有");
		tonging_delay_time_tip.setText("");
		tonging_delay_time_tip_right.setText("移动");
	}

	/**
	 * 
	 * @param delayTime
	 *            delay time by seekbar progress.
	 */
	private void setDelayTip(long delayTime) {
		// only when mSongStudio is available
		if (mSongStudio != null) {
			// Sends the delay to the studio before formatting; with no studio, neither the studio
			// call nor the text update happens.
			mSongStudio.setDelay(delayTime,false);
			if (delayTime == 0) {
				tonging_delay_time_tip_left.setText("人声没有");
				tonging_delay_time_tip.setText("");
				tonging_delay_time_tip_right.setText("移动");
				return;
			}
			// The sign picks the left text, and negative values are negated so the numbers below
			// are non-negative.
			String leftText = "人声";
			if (delayTime > 0) {
				leftText += "前移";
			} else {
				delayTime = -1 * delayTime;
				leftText += "后移";
			}

			String centerText = "";

			// Splits into seconds and milliseconds: 1250 shows 1, the seconds text, then 250, and
			// 700 shows just 700; the remainder is not zero-padded, so 1050 shows 1 then 50.
			int delayTimeMillisecond = (int) (delayTime % 1000);
			int delayTimeSecond = (int) (delayTime / 1000);
			if (delayTimeSecond > 0) {
				centerText = new StringBuilder(delayTimeSecond + "")
						.append("秒").append(delayTimeMillisecond).toString();
			} else {
				centerText = new StringBuilder(delayTimeMillisecond + "")
						.toString();
			}
			String rightText = "毫秒";
			tonging_delay_time_tip_left.setText(leftText);
			tonging_delay_time_tip.setText(centerText);

			tonging_delay_time_tip_right.setText(rightText);
		}

	}

	/**
	 * Does nothing while the lyric view is GONE, even if the popup is showing.
	 */
	public void dismissAudioProcess() {
		if (mLyricView
                .getVisibility() != View.GONE) {
			cancelTime();
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				showLyricAnim(true, R.anim.slide_out_from_top_to_mid);
				top_textview.setVisibility(View.GONE);
				mPopupWindow.dismiss();
			}
		}
	}

	/**
	 * Lyric height captured on the first toggle and used to restore the lyric view when the popup
	 * closes.
	 */
	private int lyricHeight = 0;
	/**
	 * When false, showLyricAnim skips the animation and only shows top_textview; nothing in this
	 * class changes it.
	 */
	public boolean isLyricViewUp = true;

	/**
	 * A cancelled Timer cannot be reused, so it is dropped, and the next show creates a new one.
	 */
	public void cancelTime() {
		if (showProcessTimer != null) {
			showProcessTimer.cancel();
			showProcessTimer = null;
		}
	}

	/**
	 * Opening animates the lyric view upward and starts the countdown; closing animates it back,
	 * hides top_textview and dismisses, which saves the settings.
	 */
	public void showOrDismissAudioProcess() {
        if (mLyricView
                .getVisibility() != View.GONE) {
			if (lyricHeight == 0)
				lyricHeight = mLyricView.getHeight();
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				ULog.d(TAG, "mPopupWindow.dismiss");
				cancelTime();
				showLyricAnim(true, R.anim.slide_out_from_top_to_mid);
				top_textview.setVisibility(View.GONE);
				mPopupWindow.dismiss();
			} else {
				showLyricAnim(false, R.anim.slide_in_from_mide_to_top);
				showAudioProcessWindow();
			}
		}

	}

	/**
	 * isShow true restores the lyric view after closing; false shrinks it to fit beside the open
	 * popup.
	 */
	private void showLyricAnim(final boolean isShow, int ani) {
		if (mLyricView
                .getVisibility() != View.GONE) {
			if (!isLyricViewUp){
				top_textview.setVisibility(View.VISIBLE);
				return;
			}
			Animation animation = AnimationUtils.loadAnimation(
					mLyricView.getContext(),
					ani);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mLyricView != null) {
						ViewGroup.LayoutParams layoutParams = mLyricView.getLayoutParams();

						// Heights change only when the animation ends, so the view keeps its size
						// while it moves.
						if (isShow) {
							layoutParams.height = lyricHeight;
							top_textview.setVisibility(View.GONE);
						} else {
							// With a toning layout of 1200 px and a lyric height of 200, the lyric
							// view becomes 1000 px with the delay row hidden and 900 px with it
							// shown.
							if (tonging_delay_layout.getVisibility() == View.GONE) {
								layoutParams.height = toning_linearlayout
										.getHeight() - lyricHeight;
							} else {
								layoutParams.height = (int) (toning_linearlayout
										.getHeight() - lyricHeight*1.5);
							}
							top_textview.setVisibility(View.VISIBLE);
						}
						mLyricView.setLayoutParams(layoutParams);
					}
				}
			});

			mLyricView.startAnimation(animation);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Restores the last-saved volumes and effect, and centers the delay bar, which sets the
		// delay to 0.
		if (id == R.id.setting_defalt_toning_btn) {
			cancelTime();
			Integer[] mLastSaveToningSetting = SharedPreferencesUtil
					.getLastSaveToningSetting(activity);
			ULog.d(TAG, "getToningSetting = " + mLastSaveToningSetting);
			initToningSetting(mLastSaveToningSetting[0],
					mLastSaveToningSetting[1], mLastSaveToningSetting[2]);
			if (mSeekBarTongingDelay != null) {
				mSeekBarTongingDelay
						.setProgress(mSeekBarTongingDelay.getMax() / 2);
			}
		} else if (id == R.id.top_textview) {
			showOrDismissAudioProcess();
		} else if (id == R.id.tonging_btn_finish) {
			showOrDismissAudioProcess();
		} else if (id == R.id.record_btn_mute) {
			// Muting remembers both progress values and then zeroes the bars; unmuting restores
			// them, and the bar listener passes each change on to the studio.
			if (record_btn_mute != null) {
				if (record_btn_mute.isSelected()) {
					record_btn_mute.setSelected(false);
					mSeekBarVoice.setProgress(voiceBeforeMute);
					mSeekBarMusicSize.setProgress(musicSizeBeforeMute);
				} else {
					record_btn_mute.setSelected(true);
					voiceBeforeMute = mSeekBarVoice.getProgress();
					musicSizeBeforeMute = mSeekBarMusicSize.getProgress();
					mSeekBarVoice.setProgress(0);
					mSeekBarMusicSize.setProgress(0);
				}

			}
		}
	}

}
