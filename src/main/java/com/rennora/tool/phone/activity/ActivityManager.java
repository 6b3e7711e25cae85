/*
 * Lazy singleton that remembers the most recently resumed ActivityBase through a SoftReference;
 * current() gives null before any resume, after that activity is destroyed, or once the reference
 * is cleared.
 */
package com.rennora.tool.phone.activity;

import android.app.Activity;

import java.lang.ref.SoftReference;

public class ActivityManager {
    private static ActivityManager sInstance;
    private SoftReference<ActivityBase> mCurrent;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }

        return sInstance;
    }

    public Activity current() {
        return mCurrent == null ? null : mCurrent.get();
    }

    public void activityResumed(ActivityBase activity) {
        mCurrent = new SoftReference<ActivityBase>(activity);
    }

    public void activityCreated(ActivityBase activity) {
    }

    public void activityDestroyed(ActivityBase activity) {
        if (mCurrent != null) {
            ActivityBase act = mCurrent.get();
            // Clears only when the destroyed activity is the remembered one, so destroying a
            // background screen keeps the current one.
            if (activity == act) {
                mCurrent = null;
            }
        }
    }
}
