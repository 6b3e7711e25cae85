package cn.symetix.aichang.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;

/**
 * Base of the plain (non-fragment) screens: makes sure application data is initialised.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (!KShareApplication.getInstance().isInitData)
				KShareApplication.getInstance().initData();
		} catch (ACException e) {
			e.printStackTrace();
		}
	}
}
