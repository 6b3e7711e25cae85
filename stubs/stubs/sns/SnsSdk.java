package stubs.sns;

import android.app.Activity;

/**
 * Stand-in for the outside sign-in and share SDKs (Sina Weibo, Tencent Weibo, QQ) behind
 * com.garretra.kshare.thirdblog.SnsService: nobody is ever signed in, every sign-in ends
 * cancelled, and a share goes nowhere.
 */
public class SnsSdk {
	/**
	 * type: 0 Tencent Weibo, 1 Sina Weibo, 2 QQ. Ends at once, cancelled.
	 */
	public static void authorize(Activity activity, int type, Runnable onCancel) {
		onCancel.run();
	}

	public static void share(Activity activity, String text) {
	}
}
