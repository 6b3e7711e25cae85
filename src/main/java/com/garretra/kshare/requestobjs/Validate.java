package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

/**
 * Picture captcha and SMS code steps of phone sign-up, password reset and phone binding, and the
 * captcha check that renews a session's token after errno 24.
 */
public class Validate extends RequestObj {
	public String phone = "";
	/** The captcha text the user typed. */
	public String mCode = "";
	public String smscode = "";
	/** Id of the SMS code sent, given back with the code. */
	public String smssid = "";
	/** Uid of the account the phone already belongs to, "" if none. */
	public String uid = "";
	/** The captcha picture, Base64. */
	public String mImage = "";
	/** The new session token after doValidate. */
	public String mToken = "";

	public void getValidCode() {
		doAPI(APIKey.APIKey_GetValidCode);
	}

	public void doValidate() {
		doAPI(APIKey.APIKey_ValidDate);
	}

	public void getSmsCode() {
		doAPI(APIKey.APIKey_GetSmsCode);
	}

	public void verifySmsCode() {
		doAPI(APIKey.APIKey_VerifySmsCode);
	}

	public void getSmsCodeAgain() {
		doAPI(APIKey.APIKey_ReGetSmsCode);
	}
}
