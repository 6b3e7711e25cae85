/*
 * Hosts MyZoneFragment as the only content of a full-screen frame.
 */
package cn.symetix.aichang.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.aichang.ui.BaseTabFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class MyZoneFragmentActivity extends BaseTabFragmentActivity {
	/**
	 * Id given to the frame so KShareUtil.push can place the fragment in it; it must be set before
	 * the push.
	 */
	private static final int CONTENT_ID = 1;
	
	public static void launch(Context c) {
		Intent intent = new Intent(c,MyZoneFragmentActivity.class);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(CONTENT_ID);
		setContentView(frame, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Fragment fragment = new MyZoneFragment();
		KShareUtil.push(this, fragment, CONTENT_ID);
	}
}
