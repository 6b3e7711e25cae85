// Stand-in for the outside sign-in and share SDKs (Sina Weibo, Tencent Weibo, QQ) behind
// com.garretra.kshare.thirdblog.SnsService: nobody is signed in, so every sign-in ends cancelled
// unless a test's own call to setSignInForTest says who is; a share goes nowhere.
package stubs.sns;

import android.app.Activity;

public class SnsSdk {
	private static String[] sTestSignIn;

	/** For tests only: the user the next sign-ins end with (id and token there); null restores "cancelled". */
	public static void setSignInForTest(String openId, String token) {
		sTestSignIn = openId == null ? null : new String[] { openId, token, "7776000" };
	}

	/**
	 * type: 0 Tencent Weibo, 1 Sina Weibo, 2 QQ. Ends at once: {open id, token, expires in} of
	 * the signed-in user, or null when cancelled.
	 */
	public static String[] authorize(Activity activity, int type) {
		return sTestSignIn;
	}

	public static void share(Activity activity, String text) {
	}
}
