package cn.symetix.aichang.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garretra.kshare.utils.KShareUtil;

/**
 * Tab content of MainTabHostActivityForActivity: hosts FindFragment.
 */
public class FindFragmentActivity extends BaseTabFragmentActivity {
	private static final int CONTENT_ID = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(CONTENT_ID);
		setContentView(frame, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		KShareUtil.push(this, new FindFragment(), CONTENT_ID);
	}
}
