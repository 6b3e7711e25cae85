/*
 * Checks a stored crash flag at launch and, if it is set, offers through a dialog to upload a
 * crash report.
 */
package com.rennora.tool.core.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.rennora.tool.phone.helper.dialog.DialogUtil;
import com.rennora.tool.setting.biz.SendFeedBackMsg;
import com.sloj.dkjly.R;

public class CrashReport {

	private Activity mActivity = null;

	public boolean handleCrashFromLastLaunch(Activity activity) {
		boolean isCrashLastLaunch = false;
		if (activity
				.getSharedPreferences("crash_log", 0).getBoolean("is_crash",
						false)) {
			mActivity = activity;
			DialogUtil.showCrashUploadDialog(mActivity, crashboxClickListener);
			// Clearing the flag right after showing the dialog means the prompt appears once per
			// recorded crash.
			activity.getSharedPreferences("crash_log", 0).edit()
					.putBoolean("is_crash", false).commit();
			isCrashLastLaunch = true;
		}
		return isCrashLastLaunch ;
	}

	/**
	 * Both buttons dismiss the dialog; only the positive button starts the feedback task, and
	 * other button values are ignored.
	 */
	DialogInterface.OnClickListener crashboxClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE: {
				SendFeedBackMsg mSendFeedBackMsg = new SendFeedBackMsg(
						R.string.crash_submitted, false, 2);
				mSendFeedBackMsg.parallelExecute();
				break;
			}
			case DialogInterface.BUTTON_NEGATIVE: {
				break;
			}
			}
		}
	};
}
