package com.garretra.kshare.thirdblog;

import android.app.Activity;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.SimpleRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with a third party, then either binds that sign-in to the account (the default) or
 * exchanges it for an account. The server's answer goes to the listener the caller set on the
 * account; a sign-in that does not finish is reported to the listener as a failure.
 */
public class ThirdLoginHandler implements SnsService.OauthCallbackListener {
	private static final String[] ACCOUNT_TYPES = { "qq", "sina", "qq_login" };
	private Activity mActivity;
	private Account mAccount;
	private SimpleRequestListener mListener;
	private boolean mExchange = false;

	public ThirdLoginHandler(Activity activity, Account account, SimpleRequestListener listener) {
		mActivity = activity;
		mAccount = account;
		mListener = listener;
	}

	public void setExchange(boolean exchange) {
		mExchange = exchange;
	}

	/**
	 * type: 0 Tencent Weibo, 1 Sina Weibo, 2 QQ.
	 */
	public void doLoginByThird(int type) {
		SnsService.doLoginByThird(mActivity, type, this);
	}

	@Override
	public void onComplete(OAuthUserInfo userInfo, int oauthType) {
		JSONObject json = new JSONObject();
		try {
			json.put("openid", userInfo.getOpenId());
			json.put("token", userInfo.getToken());
			json.put("expire_in", userInfo.getExpire_in());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mExchange) {
			mAccount.exchange(userInfo.getOpenId(), json.toString(), ACCOUNT_TYPES[oauthType]);
		} else {
			mAccount.bindSNS(userInfo.getOpenId(), json.toString(), ACCOUNT_TYPES[oauthType]);
		}
	}

	@Override
	public void onError(String errorMsg, int oauthType) {
		mListener.onRequestFailed(mAccount);
	}
}
