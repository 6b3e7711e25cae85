package cn.symetix.aichang.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.aichang.ui.BaseTabFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

public class TalkListFragmentActivity extends BaseTabFragmentActivity {
	private static final int CONTENT_ID = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ULog.d("test_start", "TalkListFragmentActivity: 001");
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		// The frame built in code gets CONTENT_ID so KShareUtil.push has a container id to place
		// the fragment in.
		frame.setId(CONTENT_ID);
		setContentView(frame, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A new fragment is pushed on every onCreate.
		Fragment fra = new TalkListFragment();
		KShareUtil.push(this, fra, CONTENT_ID);
		ULog.d("test_start", "TalkListFragmentActivity: 002");
	}
	@Override
	public void onPause() {
		ULog.d("test_start", "TalkListFragmentActivity: onPause");
		super.onPause();
	}
	@Override
	public void onDestroy() {
		ULog.d("test_start", "TalkListFragmentActivity: onDestroy");
		super.onDestroy();
	}
}
