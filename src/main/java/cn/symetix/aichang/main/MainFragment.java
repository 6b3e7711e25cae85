/*
 * Hosts a three-page pager under a radio-button header and keeps the two in step both ways: a
 * button tap sets the page, and selecting a page checks the matching button. onCreateView sets up
 * the views, and the adapter is attached about 100 ms later, after which page 1 opens and a
 * warning dialog appears if the SD card status is not 1. The room button sends anonymous users to
 * a login prompt, users who already have a room to that live room, and other users to room
 * creation. getStartPic asks the server for start pictures, sending the last stored tag, and then
 * preloads the stored image list.
 */
package cn.symetix.aichang.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.edit.EditRoomActivity;
import cn.symetix.aichang.ui.BaseFragmentTab;
import cn.symetix.aichang.utils.ImageLoaderUtil;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.StartPic;
import com.garretra.kshare.requestobjs.StartPicList;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

public class MainFragment extends BaseFragmentTab {

	private RadioGroup groupHead;
	private RadioButton songRdBtn;
	private RadioButton accompanimentRdBtn;
	private RadioButton mySongRdBtn;

	private MainFragmentAdapter mAdapter;

	private MainTabViewPage mPager;

	/**
	 * Assumes header child i is a RadioButton and stands for page i. It checks the selected button
	 * and unchecks the rest.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			ULog.d(TAG, "onPageSelected ID = " + position);
			for (int i = 0; i < groupHead.getChildCount(); i++) {
				if (position == i) {
					((RadioButton) groupHead.getChildAt(position))
							.setChecked(true);
				} else {
					((RadioButton) groupHead.getChildAt(i)).setChecked(false);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int nId = v.getId();
			// The three header buttons map to pages 0, 1 and 2. These must match the order of
			// pages in MainFragmentAdapter.getItem.
			if (nId == R.id.head_weibo_btn_left) {
				mPager.setCurrentItem(0);

			} else if (nId == R.id.head_weibo_btn_middle) {
				mPager.setCurrentItem(1);

			} else if (nId == R.id.head_weibo_btn_right) {
				mPager.setCurrentItem(2);

			} else if (nId == R.id.head_room_btn) {
				// Anonymous accounts only get a login prompt. Otherwise an existing mRoom is
				// opened live, and without one the room editor opens.
				if(Session.getCurrentAccount().isAnonymous())
				{
					KShareUtil.tipLoginDialog(MainFragment.this.getActivity());
				}
				else
				{
					if(Session.getCurrentAccount().mRoom != null)
					{
						LiveRoomActivity.launch(getActivity(),Session.getCurrentAccount().mRoom);
					}
					else
						EditRoomActivity.launch(MainFragment.this.getActivity());
				}
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.d("test_start","MainFragmentActivity: 003");
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_main_v4, null);
		initView(rootView);
		
		delayIninDate();
		
		ULog.d("test_start","MainFragmentActivity: 004");
		return rootView;
	}
	
	private void initView(ViewGroup rootView)
	{
		mAdapter = new MainFragmentAdapter(getChildFragmentManager());

		mPager = (MainTabViewPage) rootView.findViewById(R.id.pager);
		// The adapter's mCount is 3, so each page keeps up to three neighbours on each side and no
		// page is destroyed once it has been created.
		mPager.setOffscreenPageLimit(mAdapter.mCount);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		groupHead = (RadioGroup) rootView.findViewById(R.id.head_weibo_rb_group);
		songRdBtn = (RadioButton) rootView.findViewById(R.id.head_weibo_btn_left);
		songRdBtn.setOnClickListener(mOnClickListener);
		accompanimentRdBtn = (RadioButton) rootView.findViewById(R.id.head_weibo_btn_middle);
		accompanimentRdBtn.setOnClickListener(mOnClickListener);
		mySongRdBtn = (RadioButton) rootView.findViewById(R.id.head_weibo_btn_right);
		mySongRdBtn.setOnClickListener(mOnClickListener);
		rootView.findViewById(R.id.head_room_btn).setOnClickListener(mOnClickListener);
	}
	
	private void delayIninDate()
	{
		// The Handler uses the looper of the thread that calls onCreateView. The root view is
		// returned first, and the pager only gets its adapter when this runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ULog.d("test_start","MainFragmentActivity: 005");
				initDate();
				ULog.d("test_start","MainFragmentActivity: 006");
			}
		}, 100);
	}

	private void initDate() {

		// Page 1 is the hot rooms page, so it is the page shown first instead of page 0.
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(1);

		// 检测SD卡
		if (CommonUtil.getSDCardStatus() != 1)
			MyDialogFragment.createBuilder(getActivity(),getActivity().getSupportFragmentManager())
					.setTitle("警告")
					.setMessage(R.string.sdcard_unmounted_dialog_tip)
					.setPositiveButtonText(R.string.ok).show();
	}

	/**
	 * 下载启动图片
	 */
	public void getStartPic() {
		ThirdConfig mThirdConfig = new ThirdConfig();
		mThirdConfig.setListener(new SimpleRequestListener() {

			@Override
			public void onRequestFinished(RequestObj rObj) {
				// The handler ignores rObj and reads the list from the start_pic preference. An
				// empty value skips both saving the tag and preloading.
				String items = PreferencesUtils.loadPrefString(getActivity(), "start_pic", "");
				if(!TextUtils.isEmpty(items)){ 
					StartPicList mStartPicList = new StartPicList();
					mStartPicList.parse(items);
					PreferencesUtils.savePrefString(getActivity(), "start_pic_tag", mStartPicList.tag);
					for(int i = 0; i < mStartPicList.mStartPics.size(); i++){
						StartPic mStartPic = mStartPicList.mStartPics.get(i);
						if(!TextUtils.isEmpty(mStartPic.image)){
							// loadImageSync blocks until each image is fetched. Entries with an
							// empty image are skipped.
							ImageLoaderUtil.getInstance().loadImageSync(mStartPic.image, ImageUtil.getDefaultOption());
						}
					}
				}
			}
		});
		// The stored tag, or "0" when none has been saved, is sent with the request.
		mThirdConfig.setTag(PreferencesUtils.loadPrefString(getActivity(), "start_pic_tag", "0"));
		mThirdConfig.doAPI(APIKey.APIKey_Get_Start_Pic);
	}

	@Override
	public void onStart() {
		super.onStart();
		ULog.d("test_start","MainFragmentActivity: 007");
		Session.getSharedSession().updateRobjAndProgress();
		Channel.updateDownloadSongs();

		ULog.d("test_start","MainFragmentActivity: 008");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		ULog.e(TAG, "onPause");
		isRunningInBg = false;

	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
