/*
 * Base fragment that records its subclass's simple name in TAG, runs the application's shared data
 * initialisation if it has not yet been done, and tracks in isRunningInBg whether it is paused;
 * the flag starts true and turns false in onResume.
 */
package cn.symetix.aichang.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.ULog;

public abstract class BaseFragmentTab extends Fragment {
	public String TAG = "BaseFragmentActivity";
	public boolean isRunningInBg = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getSimpleName();

		try {
			if (!KShareApplication.getInstance().isInitData)
				KShareApplication.getInstance().initData();
		} catch (ACException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		this.isRunningInBg = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.isRunningInBg = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ULog.i(TAG, "onDestroy");
	}

	public void updateNotify() {
		
	}
}
