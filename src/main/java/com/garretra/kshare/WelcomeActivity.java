package com.garretra.kshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import cn.symetix.aichang.R;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.ui.UIUtils;
import cn.symetix.aichang.utils.ImageLoaderUtil;
import cn.symetix.aichang.utils.RoomUtil;
import cn.symetix.aichang.utils.URLUtils;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.requestobjs.Event;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.StartPic;
import com.garretra.kshare.requestobjs.StartPicList;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.UserGuideView;

import java.util.Map;

public class WelcomeActivity extends Activity implements UserGuideView.UserGuideListener {

	
	public static final String AICHANG_HEAD_URL = "aichang://";
	
	public static final String REPLACE_HEAD_URL = "http://";

    /**
     * Set when the start picture is tapped, so the delayed launch in launchHotActivity does not
     * open the main screen a second time.
     */
    protected boolean isClick;

	public final int VIEW_WELCOME = 0;
	public final int VIEW_GUID = 1;
	private ViewFlipper mViewFlipper;

	private int mViewType = VIEW_WELCOME;
	private View view;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PreferencesUtils.savePrefInt(this, "net_type", 1);

		setContentView(R.layout.act_welcome);
		initData();

		// 检查是否有StartPic数据
		String items = PreferencesUtils.loadPrefString(this, "start_pic", "");
		if (!TextUtils.isEmpty(items)) {
			StartPicList mStartPicList = new StartPicList();
			mStartPicList.parse(items);
			// Index into the stored picture list. It advances by one each time a picture is checked
			// and wraps to 0 after the last, so pictures rotate across launches.
			int picPoint = PreferencesUtils.loadPrefInt(this, "next_start_pic", 0);
			// Wraps a stale index; with an empty list picPoint stays 0, the next check fails and
			// no picture is shown.
			if (picPoint >= mStartPicList.mStartPics.size()) {
				picPoint = 0;
			}
			if (picPoint < mStartPicList.mStartPics.size()) {
				// 根据时间来显示
				final StartPic startPic = mStartPicList.mStartPics.get(picPoint);
				// Saves the next index with wrap-around: with three pictures and picPoint 2, it
				// stores 0.
				PreferencesUtils.savePrefInt(this, "next_start_pic", (picPoint + 1) >= mStartPicList.mStartPics.size() ? 0
						: (picPoint + 1));
				// Converts to seconds to compare with starttime and endtime; both bounds are
				// exclusive.
				long curTime = System.currentTimeMillis() / 1000;
				if (curTime > startPic.starttime && curTime < startPic.endtime && !TextUtils.isEmpty(startPic.image)) {
					// Kept for launchHotActivity, which passes it to postDelayed as milliseconds,
					// less 3000 when it is at least 3000.
					time = startPic.duration;
					// Waits one second before attaching the tap handler and loading the image into
					// the background view.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							final View view = findViewById(R.id.welcome_img_bg);
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									isClick = true;
									MainTabHostActivity.launch(WelcomeActivity.this);
									UIUtils.GuangChangItemEntry(WelcomeActivity.this, startPic.copyGuangChangItem(), true);
									finish();
								}
							});
							ImageLoaderUtil.getInstance().loadImage(startPic.image, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
									BitmapDrawable bd = new BitmapDrawable(loadedImage);
									view.setBackgroundDrawable(bd);
								}
							});
						}
					}, 1000);

				}
			}
		}

		// 获取网页传入参数
		String shareLaunchUri = getIntent().getDataString();
		ULog.d("WelcomeActivity", "uri = " + shareLaunchUri);
		
		if (!TextUtils.isEmpty(shareLaunchUri) && shareLaunchUri.indexOf(AICHANG_HEAD_URL) == 0) {
			String reloadurl = shareLaunchUri.replaceFirst(AICHANG_HEAD_URL, REPLACE_HEAD_URL);
			GuangChang.Item item = URLUtils.parseUrlToItem(reloadurl);
			// A content entry takes priority; if parsing yields no item or the entry call returns
			// false, the room id path is tried next.
			if (item != null && UIUtils.GuangChangItemEntry(this, item, false)) {
				PreferencesUtils.savePrefBoolean(this, MainTabHostActivity.APLICATION_RUNNING, MainTabHostActivity.isRunning);
				finish();
				return;
			}
			Map<String, String> params = URLUtils.URLRequest(reloadurl);
			// roomid is checked before rid; a URI with neither falls through to the normal
			// start-up below.
			String rid = params.get("roomid");
			if (TextUtils.isEmpty(rid)) {
				rid = params.get("rid");
			}
			if (!TextUtils.isEmpty(rid)) {
				Room mRoom = new Room();
				mRoom.rid = rid;
				PreferencesUtils.savePrefBoolean(this, MainTabHostActivity.APLICATION_RUNNING, MainTabHostActivity.isRunning);
				LiveRoomActivity.launch(this, mRoom);
				ULog.d("WelcomeActivity", "rid = " + rid);
				finish();
				return;
			}
		}

		// True once the guide has been dismissed or any earlier instance was destroyed, since
		// onDestroy always saves it; false selects the guide path.
		boolean mIsFirst = PreferencesUtils.loadPrefBoolean(this, "WELCOME_GUID_5.1", false);
		if (!mIsFirst) {
			setContentView(R.layout.act_welcome_container);
			
		}
		if (!mIsFirst) {
			mViewFlipper = (ViewFlipper) findViewById(R.id.welcome_viewflipper_container);
			try {
				view = LayoutInflater.from(KShareApplication
						.getInstance().getApp()).inflate(
						R.layout.act_welcome, null);
			} catch (ACException e) {
				e.printStackTrace();
			}
			final UserGuideView mGuiView = new UserGuideView(this);
			mGuiView.setUserGuidLisnter(this);
			mViewFlipper.addView(view, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mViewFlipper.addView(mGuiView.getView(), 1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
            mGuiView.getView().findViewById(R.id.image_guide_end).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					launchHotActivity();
					mGuiView.clearImage();
				}
			});
			// mViewType starts at VIEW_WELCOME, so this call switches the flipper to the guide
			// page.
			mIndex = 1;
			setViewStatus(mIndex);
			
			if (!RoomUtil.isCanVideo(false)) {
				Toaster.showLong(this, R.string.toast_first_no_video_tip);
			}

		} else {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					launchHotActivity();
				}
			}, 500);
		}
	}

	private void initData() {
		if (!Session.getCurrentAccount().isAnonymous()) {
			Session.getCurrentAccount().refresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Saving here marks the guide as seen even if the user left without finishing it.
		PreferencesUtils.savePrefBoolean(this, "WELCOME_GUID_5.1", true);
		System.gc();

		super.onDestroy();
	}

	/**
	 * Index 0 starts the main-screen launch; VIEW_GUID flips to the guide only when it is not
	 * already shown, and the index is then remembered in mViewType.
	 */
	public void setViewStatus(int mIndex) {
		if(mIndex==0){
		    launchHotActivity();
		}
		if (mIndex == VIEW_GUID && mViewType != VIEW_GUID) {
			mViewFlipper.setDisplayedChild(1);
		}
		mViewType = mIndex;
	}

	private int mIndex = 0;
	/**
	 * Duration of the start picture, later reduced and used as the launch delay in milliseconds;
	 * it is 0 when no picture qualified.
	 */
	long time = 0;
	/**
	 * The index argument is ignored; the guide is marked seen and the main launch begins.
	 */
	@Override
	public void onUserGuideListener(int mIndex) {
		PreferencesUtils.savePrefBoolean(this, "WELCOME_GUID_5.1", true);
		setViewStatus(0);
	}
	
	private void launchHotActivity() {
		try {
			KShareApplication.getInstance().initData();
		} catch (ACException e) {
			e.printStackTrace();
		}
		
		// Sends the activation event while the activate preference is false; this class only reads
		// that flag.
		boolean isActivate = PreferencesUtils.loadPrefBoolean(this, "activate", false);
		if (!isActivate) {
			Event event = new Event();
			event.Activate();
		}
		
		ULog.d("StartPic", "startPic.image = " + time);
		// E.g. a 5000 duration gives a 2000 ms delay, 2000 stays 2000, and 0 launches at once.
		if (time >= 3000) {
			time = time - 3000;
		}

		ULog.d("StartPic", "startPic.image = " + time);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
					if(!isClick){
						MainTabHostActivity.launch(WelcomeActivity.this);
						finish(); 
					}
			}
		}, time);
	}

    /**
     * A no-argument callback, separate from UserGuideView.UserGuideListener, whose
     * onUserGuideListener(int) this activity implements.
     */
    public static interface UserGuideListener {
        void onUserGuideListener();
    }
}
