/*
 * Builds a full-screen FrameLayout in code, gives it CONTENT_ID, and pushes a new MainFragment
 * into it through KShareUtil.push. The other overrides only log and pass through to the
 * superclass.
 */
package cn.symetix.aichang.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

public class MainFragmentActivity extends BaseFragmentActivity{
	/**
	 * Set as the frame's view id and passed to push as the container id, so both uses must stay
	 * equal.
	 */
	private static final int CONTENT_ID = 1;
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	ULog.d("test_start","MainFragmentActivity: 001");
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(CONTENT_ID);
        setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        Fragment fra = new MainFragment();
        KShareUtil.push(this, fra, CONTENT_ID);
        ULog.d("test_start","MainFragmentActivity: 002");
    }
	
	@Override
    public void onPause() {
		ULog.d("test_start","MainFragmentActivity: onPause");
		super.onPause();
    }
    
    @Override
    public void onDestroy() {
    	ULog.d("test_start","MainFragmentActivity: onDestroy");
    	super.onDestroy();
    }
}
