// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which no registry here serves.
// There is no feedback server or Umeng feedback screen: sync and startFeedbackActivity do nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
