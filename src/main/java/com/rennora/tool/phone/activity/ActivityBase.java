/*
 * Base activity that reports its created, resumed and destroyed events to the ActivityManager
 * singleton and attaches itself to a ViewServer in debug builds. When
 * CompatibilitySupport.isGreatOrEqual30() is false, it registers a receiver that finishes it on a
 * yunpan.finish broadcast. Starting and finishing play slide transitions. A result can be routed
 * once to an ActivityResultIntercepter instead of the normal onActivityResult path, and
 * touch-downs that come too close together become cancels unless fast clicks are allowed.
 */
package com.rennora.tool.phone.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennora.tool.SysConfig;
import com.rennora.tool.core.hack.CompatibilitySupport;
import com.rennora.tool.core.util.Log;
import com.rennora.tool.core.util.ViewServer;
import com.sloj.dkjly.R;

public class ActivityBase extends FragmentActivity implements ActivityResultDelegator {

    /**
     * Broadcast action that closes every live instance holding a FinishReceiver.
     */
    public static final String YUNPAN_INTENT_FINISH = "yunpan.finish";

    /**
     * Pending one-shot interceptor and the request code it waits for; the plain
     * startActivityForResult clears both.
     */
    private ActivityResultIntercepter mNextInterceptor;
    private int mNextRequestCodeToIntercept;
    private ViewServer mViewServer;
    private Dialog mProgressDialog;
    private FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bundle is emptied before super.onCreate, so nothing saved, such as fragment state,
        // is restored on recreation.
        if (savedInstanceState != null){
            savedInstanceState.clear();
        }

        super.onCreate(savedInstanceState);

        if(SysConfig.ISDEBUG) {
            mViewServer = ViewServer.get(this);
            mViewServer.addWindow(this);
        }

        Log.d("activity", "onCreate " + this.getClass().getName());

        ActivityManager.getInstance().activityCreated(this);

        // The receiver is registered and unregistered under the same condition, so onDestroy
        // unregisters only what was registered here.
        if (!CompatibilitySupport.isGreatOrEqual30()) {
            finishReceiver = new FinishReceiver();
            registerReceiver(finishReceiver, new IntentFilter(YUNPAN_INTENT_FINISH));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();

        // overridePendingTransition takes effect when called right after finish(), which is why it
        // comes second.
        activityFinishAnimation(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        try {
            // Clears the image loader's memory cache at any trim level; any exception from it is
            // ignored so trimming continues.
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
        }

        super.onTrimMemory(level);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("activity", "onDestroy " + this.getClass().getName());

        ActivityManager.getInstance().activityDestroyed(this);

        if (mViewServer != null) {
            mViewServer.removeWindow(this);
        }
        if (!CompatibilitySupport.isGreatOrEqual30()) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActivityManager.getInstance().activityResumed(this);
    }

    public void setProgressDialogVisibility(final boolean visible,
                                            DialogInterface.OnClickListener clickListener) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mNextInterceptor = null;
        mNextRequestCodeToIntercept = -1;

        super.startActivityForResult(intent, requestCode);

        // Only this overload plays the start transition; the intercepting overload below does not.
        activityStartAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode,
                                       ActivityResultIntercepter activityResultIntercepter) {
        // Only one interceptor is held, so a second call before the result arrives replaces the
        // first.
        this.mNextInterceptor = activityResultIntercepter;
        this.mNextRequestCodeToIntercept = requestCode;

        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The interceptor consumes a result only when the request code matches. It is then cleared
        // so later results take the normal path, and super is not called for that result.
        if (this.mNextInterceptor != null && this.mNextRequestCodeToIntercept == requestCode) {
            this.mNextInterceptor.onActivityResult(requestCode, resultCode, data);
            this.mNextInterceptor = null;
            this.mNextRequestCodeToIntercept = 0;
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    // 全局实现双击屏蔽
    private long mLastClickTime;
    /**
     * Static, so setFastClickable changes the filter for every activity at once, while
     * mLastClickTime is kept per activity.
     */
    private static boolean mIsAllowFastClick = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (mIsAllowFastClick) {
                return super.dispatchTouchEvent(ev);
            }

            // Only down and pointer up/down actions are timed; moves and the final up pass
            // straight through.
            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_UP
                    || ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN || ev.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
                long currTime = System.currentTimeMillis();
                // A down at 1000 ms is kept and stored. One at 1150 ms is only 150 ms later, so it
                // becomes ACTION_CANCEL and the stored time stays 1000. One at 1250 ms is kept. A
                // time not later than the stored one simply resets it.
                if (currTime > mLastClickTime) {
                    // cancel touches that follow the previous one within 200ms
                    if (currTime - mLastClickTime > 200) {
                        mLastClickTime = currTime;
                    } else {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                } else {
                    mLastClickTime = currTime;
                }

                return super.dispatchTouchEvent(ev);
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception during dispatch is printed, and the event is reported as handled.
            return true;
        }
    }

    public static void setFastClickable(boolean isAllowFastClick) {
        mIsAllowFastClick = isAllowFastClick;
    }

    public static final void activityStartAnimation(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public static final void activityFinishAnimation(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * 内部切换两个activity的时候，不使用动画效果
     * 
     * @param context
     */
    public static final void activityTransferNoAnimation(Context context) {
        // Zero for both resources turns the transition off.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    private final class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls this activity's own finish(), so its overridden transition applies.
            finish();
        }
    }
}
