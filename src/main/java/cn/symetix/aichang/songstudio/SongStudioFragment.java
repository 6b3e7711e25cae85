/*
 * Hosts a three-page ViewPager under a RadioGroup header and keeps the two in step. Tapping a
 * radio button moves the pager, and a page change checks the matching button and calls that page's
 * onResume. Selecting page 1 zeroes the download counter and broadcasts
 * update_download_notify_broadcast, and updateNotify draws the current count on the badge button.
 * onResume opens page 2 once whenever the application's selectWorkFragment flag is set, then
 * clears it.
 */
package cn.symetix.aichang.songstudio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.ui.BaseFragmentTab;
import cn.symetix.aichang.ui.UIUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

public class SongStudioFragment extends BaseFragmentTab {

	private ViewPager mPager;// 页卡内容
	private SongStudioFragmentAdapter mAdapter;// 适配
	private View container;//setContentView里面的内容，这里用与更新下载列表上面的数字
	private RadioButton songRdBtn, accompanimentRdBtn, mySongRdBtn;
	private RadioGroup groupHead;

    @SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) 
	{
		container = (ViewGroup)inflater.inflate(R.layout.activity_songstudio_v3, null);
		// The microphone flags in UIUtils are reset each time this view is created.
		UIUtils.GET_MIC = false;
		UIUtils.GET_MIC_STR = "";
		// The child fragment manager is used because the pages are nested inside this fragment.
		mAdapter = new SongStudioFragmentAdapter(this.getChildFragmentManager());
		mPager = (ViewPager) container.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		groupHead = (RadioGroup) container.findViewById(R.id.head_weibo_rb_group);
		songRdBtn = (RadioButton) container.findViewById(R.id.head_weibo_btn_left);
		songRdBtn.setOnClickListener(mOnClickListener);
		accompanimentRdBtn = (RadioButton) container.findViewById(R.id.head_weibo_btn_middle);
		accompanimentRdBtn.setOnClickListener(mOnClickListener);
		mySongRdBtn = (RadioButton) container.findViewById(R.id.head_weibo_btn_right);
		mySongRdBtn.setOnClickListener(mOnClickListener);
		container.findViewById(R.id.head_back).setVisibility(View.GONE);
		return container;
	}
    public void retDowningNotify(){
		// The count is zeroed before the broadcast, so receivers read the cleared value.
		KShareApplication.downingSongCount = 0;
		getActivity().sendBroadcast(new Intent("update_download_notify_broadcast"));
    }
	@Override
	public void onResume()
	{
		ULog.d("start_test", "songsudiofragment onResume 001");

		super.onResume();
		try {
			// The flag is used once: it is cleared after the jump so later resumes stay on the
			// page the user picked.
			if(KShareApplication.getInstance().selectWorkFragment){
				mPager.setCurrentItem(2);
				KShareApplication.getInstance().selectWorkFragment = false;
			}
		} catch (ACException e) {
			e.printStackTrace();
		}
		ULog.d("start_test", "songsudiofragment onResume 002");

	}

	@Override
	public void updateNotify() {

		// While running in the background the badge is not updated.
		if(isRunningInBg){
			return;
		}

		final Button downBtnTip = (Button)container.findViewById(R.id.notify_count_middle);


		// The badge is drawn only if the layout contains the notify_count_middle button.
		if(downBtnTip != null) {
			KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, downBtnTip);
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			ULog.d(TAG, "onPageSelected ID = " + position);
			// This relies on radio child index i matching page index i, so page 1 checks the
			// middle button.
			for (int i = 0; i < groupHead.getChildCount(); i++) {
				if (position == i) 
				{
					((RadioButton) groupHead.getChildAt(position)).setChecked(true);
					mAdapter.getItem(position).onResume();
					// Viewing page 1 counts as having seen the downloads, so the counter is reset.
					if(position == 1)
					{
						retDowningNotify();
					}
						
				} else 
				{
					((RadioButton) groupHead.getChildAt(i)).setChecked(false);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) 
		{

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The left, middle and right buttons map to pages 0, 1 and 2, the same order the page
			// listener uses for the radio children.
			if (id == R.id.head_weibo_btn_left) 
			{
				mPager.setCurrentItem(0);
			} 
			else if (id == R.id.head_weibo_btn_middle) 
			{
				mPager.setCurrentItem(1);
			}
			else if (id == R.id.head_weibo_btn_right) 
			{
				mPager.setCurrentItem(2);
			}
			else if (id == R.id.head_back) 
			{
				// the back button is hidden in onCreateView, nothing to do
			}

		}
	};

}
