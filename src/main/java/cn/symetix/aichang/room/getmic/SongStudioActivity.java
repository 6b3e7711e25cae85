/*
 * Studio screen for picking a song to get the mic, built on a ViewPager whose head radio buttons
 * are kept in step with the selected page. launch adds the get-mic string as an extra only when it
 * is non-empty. onCreate copies that string and a true get-mic flag into static fields and into
 * UIUtils, then hands the string to the fragment adapter. isGetMic is static shared state:
 * onCreate sets it to true and onDestroy sets it back to false. onStart refreshes session and
 * downloaded-song state, and onResume jumps once to page 2 when an application flag asks for it.
 */
package cn.symetix.aichang.room.getmic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.songstudio.DownloadedSongFragment;
import cn.symetix.aichang.songstudio.SongStudioFragmentAdapter;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.ui.UIUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.utils.ULog;

/**
 * 歌曲工作室界面
 */
public class SongStudioActivity extends BaseFragmentActivity {
	private static final String GETMICSTR = "getmicstr";
	public static boolean isGetMic = false;
	public static String getMicStr = "";
	/** 切换工作室FragmentView的按钮一 */
	private RadioButton songRdBtn;

	/** 切换工作室FragmentView的按钮二 */
	private RadioButton accompanimentRdBtn;

	private ViewPager mPager;
	private SongStudioFragmentAdapter mAdapter;
	private RadioGroup groupHead; // 单选按钮组

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			ULog.d(TAG, "onPageSelected ID = " + position);
			// Checks the radio child whose index equals the page and unchecks every other child,
			// so the head always mirrors the pager, including after swipes.
			for (int i = 0; i < groupHead.getChildCount(); i++) {
				if (position == i) {
					((RadioButton) groupHead.getChildAt(position))
							.setChecked(true);
					// Page 1 is cast to DownloadedSongFragment, so the adapter's item at index 1
					// must be of that type, or a ClassCastException is thrown.
					mAdapter.getItem(position).onResume();
					if (position == 1){
						((DownloadedSongFragment) mAdapter.getItem(position)).retDowningNotify();
					}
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
			int id = v.getId();
			// Buttons only move the pager; the page-change listener then updates which button is
			// checked.
			if (id == R.id.head_weibo_btn_left) {
				mPager.setCurrentItem(0);
			} else if (id == R.id.head_weibo_btn_middle) { // 使用过
				mPager.setCurrentItem(1);
			} else if (id == R.id.head_back) {
				SongStudioActivity.this.finish();
			}
		}
	};

	public static void launch(Context c, String getMicStr) {
		Intent intent = new Intent(c, SongStudioActivity.class);
		// A null or empty string adds no extra, so getStringExtra in onCreate returns null, and
		// getMicStr becomes null rather than "".
		if (!TextUtils.isEmpty(getMicStr))
			intent.putExtra(GETMICSTR, getMicStr);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_songstudio_v3);
		isGetMic = true;
		// Replaces the static "" default, possibly with null, before the value is copied to
		// UIUtils and the adapter.
		getMicStr = getIntent().getStringExtra(GETMICSTR);

		UIUtils.GET_MIC = isGetMic;
		UIUtils.GET_MIC_STR = getMicStr;

		mAdapter = new SongStudioFragmentAdapter(getSupportFragmentManager(),
				getMicStr);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);

		// ActionBar
		groupHead = (RadioGroup) findViewById(R.id.head_weibo_rb_group);

		songRdBtn = (RadioButton) findViewById(R.id.head_weibo_btn_left);
		songRdBtn.setOnClickListener(mOnClickListener);

		accompanimentRdBtn = (RadioButton) findViewById(R.id.head_weibo_btn_middle);
		accompanimentRdBtn
				.setBackgroundResource(R.drawable.head_radiobutton_right_bg_v3);
		accompanimentRdBtn.setOnClickListener(mOnClickListener);

		findViewById(R.id.head_weibo_btn_right).setVisibility(View.GONE);

		findViewById(R.id.head_back).setOnClickListener(mOnClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs each time the activity becomes visible, so session and downloaded-song data are
		// current when the user returns.
		Session.getSharedSession().updateRobjAndProgress();
		Channel.updateDownloadSongs();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// getInstance is declared to throw ACException; catching it lets onResume finish. The
			// flag is cleared after use, so the jump to page 2 happens only once per request, and
			// ViewPager clamps the index if the adapter has fewer pages.
			if (KShareApplication.getInstance().selectWorkFragment) {
				mPager.setCurrentItem(2);
				KShareApplication.getInstance().selectWorkFragment = false;
			}
		} catch (ACException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The flag is reset before the superclass teardown runs.
		isGetMic = false;
		super.onDestroy();
	}
}
