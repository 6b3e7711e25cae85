package com.garretra.kshare.thirdblog;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import cn.symetix.aichang.share.ShareObject;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.WeiBo;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.sns.SnsSdk;

/**
 * Third-party sign-in and sharing: Tencent Weibo (type 0, account type "qq"), Sina Weibo (1,
 * "sina") and QQ (2, "qq_login"). The outside SDKs go through the stand-in SnsSdk.
 */
public class SnsService {
	public interface OauthCallbackListener {
		public void onComplete(OAuthUserInfo userInfo, int oauthType);

		public void onError(String errorMsg, int oauthType);
	}

	public static void doLoginByThird(Activity activity, final int oauthType, final OauthCallbackListener listener) {
		String[] signIn = SnsSdk.authorize(activity, oauthType);
		if (signIn == null) {
			listener.onError("cancelled", oauthType);
		} else {
			listener.onComplete(new OAuthUserInfo(signIn[0], signIn[1], signIn[2]), oauthType);
		}
	}

	/**
	 * Hands a sign-in result back to the SDK that asked for it; the stand-in asks for none.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
	}

	/**
	 * Fills the account's bindings from its auth string, a JSON object keyed by account type
	 * whose values hold the open id ("openid", "openId" or "uid"), "token" and "expire_in".
	 */
	public static void getOAuthUserInfo(Account account) {
		try {
			JSONObject json = new JSONObject(account.auth_string);
			account.qqWeiBoOAuthUserInfo = parseOAuthUserInfo(json.optJSONObject("qq"));
			account.sinaOAuthUserInfo = parseOAuthUserInfo(json.optJSONObject("sina"));
			account.qqOAuthUserInfo = parseOAuthUserInfo(json.optJSONObject("qq_login"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static OAuthUserInfo parseOAuthUserInfo(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		String openId = obj.optString("openid", obj.optString("openId", obj.optString("uid")));
		return new OAuthUserInfo(openId, obj.optString("token"), obj.optString("expire_in"));
	}

	/**
	 * The SDKs keep no sign-in of their own here, so the one the caller holds stands.
	 */
	public static OAuthUserInfo getSinaAuthUserInfo(OAuthUserInfo info) {
		return info;
	}

	public static OAuthUserInfo getWeiBoQQAuthUserInfo(OAuthUserInfo info) {
		return info;
	}

	public static OAuthUserInfo getQQAuthUserInfo(OAuthUserInfo info) {
		return info;
	}

	/**
	 * Link to a room for the given platform and share kind, e.g. ".../index.php?rid=12&from=sina";
	 * "" when the platform has no such share.
	 */
	public static String getShareRoomUrl(String rid, ThirdConfig.ThirdType type, ThirdConfig.ThirdInfoType infoType) {
		ThirdConfig.ThirdInfo info = ThirdConfig.getThirdInfo(type, infoType);
		return info == null ? "" : info.url + "?rid=" + rid + "&from=" + type.valueOf();
	}

	/**
	 * Link to a posted song, its id in URL-safe Base64, e.g. ".../playv2.php?s=MTIz&from=qq_login".
	 */
	public static String getBase64Url(String fcid, String from) {
		String base = ThirdConfig.mDefaultConfig.get(ThirdConfig.ThirdInfoType.FanChang.valueOf()).url;
		return base + "?s=" + Base64.encodeToString(fcid.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + "&from=" + from;
	}

	public static void doRoomShareToQQWeibo(Activity activity, ShareObject share, OAuthUserInfo info,
			SimpleRequestListener listener, String text) {
		SnsSdk.share(activity, text);
	}

	public static void doWeiboShareToQQWeibo(Activity activity, WeiBo weibo, OAuthUserInfo info, String text,
			SimpleRequestListener listener, String picPath) {
		SnsSdk.share(activity, text);
	}
}
