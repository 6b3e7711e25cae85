/*
 * Hosts the recording screen for a song passed in the intent. The static launch path starts it
 * only when the song's accompaniment file exists. While resumed, the screen holds a bright wake
 * lock. A phone-state receiver registered in onCreate closes the screen when a call rings. The
 * back key asks for confirmation, and onDestroy unregisters the receiver and kills the process.
 * AlertSelected turns a user's mode choice into a modified copy of a song and launches this screen
 * with it.
 */
package cn.symetix.aichang.record;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.utils.CameraUtil;
import cn.symetix.aichang.utils.RoomUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.io.File;
import java.io.Serializable;

public class RecordFragmentActivity extends BaseFragmentActivity {
	
	private PowerManager.WakeLock mWakeLock;
	private Song mSong;
	private PhoneStatReceiver mPhoneStatReceiver; // 用于处理来电作

	/**
	 * When isStopMusic is set, the application's shared player is stopped first; failure to reach
	 * the application is only printed.
	 */
	public static void launch(Activity c, Song song, boolean isStopMusic) {
		if (isStopMusic) {
			try {
				KShareApplication.getInstance().getPlayerEngineInterface().stop(); // 防止和录音同时播放音乐
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
		startActivity(c, song);
	}

	private static void startActivity(Activity c, Song song) {
		// A null song, an empty fileURL or a missing file all show the same long toast instead of
		// starting.
		if (song != null && !TextUtils.isEmpty(song.fileURL)) {
			if (new File(song.fileURL).exists()) {
				Intent intent = new Intent(c, RecordFragmentActivity.class);
				intent.putExtra("song", (Serializable) song);
				c.startActivity(intent);
			} else {
				Toaster.showLong(c, "下载伴奏已被删除，需要重新下载");
			}
		}else {
			Toaster.showLong(c, "下载伴奏已被删除，需要重新下载");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			// Set before super.onCreate, so the flag is already in place while base-class creation
			// runs.
			KShareApplication.getInstance().isInitData = true;
		} catch (ACException e) {
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_hot);

		CameraUtil.openAudioVideoAccess();
		System.gc();

		// 注册来电广播，来电时结束录音页面
		registerPhoneStatReceiver();
		
		// Must follow setContentView, because the fragment is placed into R.id.hot_frag of that
		// layout.
		initDateFromIntent();

		int sdcard_status = CommonUtil.getSDCardStatus();
		// Any status other than 1 shows a warning dialog, but the screen still opens.
		if (sdcard_status != 1) {
			MyDialogFragment.createBuilder(this, getSupportFragmentManager())
			.setTitle("警告")
			.setMessage(R.string.sdcard_record_unmounted_dialog_tip)
			.setPositiveButtonText(R.string.ok)
			.show();
		}
	}

	private void initDateFromIntent() {
		mSong = (Song)getIntent().getSerializableExtra("song");
		RecordMusicFragment hf_new = new RecordMusicFragment(mSong);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.hot_frag, hf_new);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Allowing state loss keeps the commit from throwing after state was saved. Executing
		// pending transactions then attaches the fragment immediately.
		ft.commitAllowingStateLoss();
		hf_new.getFragmentManager().executePendingTransactions();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home are consumed here; back finishes only after the user confirms.
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			giveUprecord();
		}else if(keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void giveUprecord() {
		MMAlert.showMyAlertDialog(this, getString(R.string.exit),
				getString(R.string.record_exit_alert_info), R.string.exit,
				R.string.cancel, new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						// Only button id 102 finishes; any other choice does nothing.
						case 102:
							finish();
							break;
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SnsService.onActivityResult(requestCode, resultCode, data, this); 
	}

	public void onResume() {
		super.onResume();
		// The null check keeps at most one lock. onPause releases and clears it, so each resume
		// acquires a fresh lock.
		if(mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
			mWakeLock.acquire();
		}
	}

	public void onPause() {
		super.onPause();
		ULog.d(TAG, "onPause");
		if(mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	public void onStop() {
		super.onStop();
		ULog.d(TAG, "onStop");
	}

	public void onDestroy() {
		super.onDestroy();
		
		unregisterPhoneStatReceiver();
		
		ULog.d(TAG, "onDestroy");
		
		CommonUtil.killProcess(this);
		ULog.d(TAG, "killProcess");
	}

	/**
	 * Maps choices 0, 1 and 2 to video, solo and invite modes. All edits go to a clone, so the
	 * caller's song object is left unchanged.
	 */
	public static class AlertSelected implements MMAlert.OnAlertSelectId {
		private Song song = null;
		private Song cloneSong = null;
		private boolean isStopMusic = true;
		private Activity context;

		public AlertSelected(Song song, Activity context, boolean isStopMusic) {
			this.song = song;
			this.context = context;
			this.isStopMusic = isStopMusic;
			try {
				cloneSong = (Song) this.song.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}

		public AlertSelected(Song song, Activity context) {
			this(song, context, true);
		}

		@Override
		public void onClick(int whichButton) {
			boolean isclick = false;
			switch (whichButton) {
			case 0:
				// 视频演唱
				if (!RoomUtil.isCanLocalVideo(false)) {
					Toaster.showLong(
							context,
							"你的机型暂不支持视频录制！需要双核和4.0操作系统哦！");
					return;
				}

				// Joining an invitation records a chorus on the copy with the invitation's fcid
				// and clears its invite flag.
				if (song.is_invite) {
					cloneSong.is_invite = false;
					cloneSong.fcid = song.fcid;
					cloneSong.is_hechang = true;// 合唱伴奏
				} else {
					cloneSong.is_invite = false;
				}
				isclick = true;

				// Only the video choice sets media to "v".
				cloneSong.media = "v";
				break;

			case 1:
				// 个人演唱
				if (song.is_invite) {
					cloneSong.is_invite = false;
					cloneSong.fcid = song.fcid;
					cloneSong.is_hechang = true;// 合唱伴奏
				} else {
					cloneSong.is_invite = false;
				}
				isclick = true;
				break;

			case 2:
				// An already-invited song cannot start a new invitation, so choice 2 then does
				// nothing.
				if (!song.is_invite) {
					// 邀请配唱
					cloneSong.is_invite = true;
					cloneSong.is_hechang = true;// 合唱伴奏
					isclick = true;
				}
				break;

			default:
				break;
			}

			// Launches only when a choice was applied and the copy has an accompaniment path; the
			// music is stopped according to isStopMusic.
			if (isclick && !TextUtils.isEmpty(cloneSong.fileURL)) {
				launch(context, cloneSong, isStopMusic);
			}
		}

	}

	
	public class PhoneStatReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			TelephonyManager tm = (TelephonyManager) context
			.getSystemService(TELEPHONY_SERVICE);

			// Only a ringing call closes the screen; off-hook and idle states are ignored.
			switch (tm.getCallState())
			{
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (RecordFragmentActivity.this != null)
					RecordFragmentActivity.this.finish();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			}

		}
	}
	
	public void registerPhoneStatReceiver()
	{
		mPhoneStatReceiver = new PhoneStatReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PHONE_STATE");

		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mPhoneStatReceiver, intentFilter);
	}
	
	public void unregisterPhoneStatReceiver()
	{
		// The null check makes a second call a no-op.
		if (mPhoneStatReceiver != null)
		{
			unregisterReceiver(mPhoneStatReceiver);
			mPhoneStatReceiver = null;
		}
	}
}
