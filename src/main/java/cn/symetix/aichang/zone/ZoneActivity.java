package cn.symetix.aichang.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.KShareUtil;

/**
 * A user's zone page. BaseZoneFragment reads the "account" extra from this activity's intent.
 */
public class ZoneActivity extends BaseFragmentActivity {
	private static final int CONTENT_ID = 1;

	public static void launch(Context c, Account account) {
		Intent intent = new Intent(c, ZoneActivity.class);
		intent.putExtra("account", account);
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
		KShareUtil.push(this, new BaseZoneFragment(), CONTENT_ID);
	}
}
