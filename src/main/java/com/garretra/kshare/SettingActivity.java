package com.garretra.kshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.fragments.SettingFragment;
import com.garretra.kshare.utils.KShareUtil;

/**
 * Hosts the settings screen (SettingFragment).
 */
public class SettingActivity extends BaseFragmentActivity {
	private static final int CONTENT_ID = 1;

	public static void launch(Activity c) {
		c.startActivity(new Intent(c, SettingActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(CONTENT_ID);
		setContentView(frame, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		KShareUtil.push(this, new SettingFragment(), CONTENT_ID);
	}
}
