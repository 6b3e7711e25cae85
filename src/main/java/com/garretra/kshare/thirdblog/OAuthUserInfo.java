package com.garretra.kshare.thirdblog;

import java.io.Serializable;

/**
 * A third-party sign-in: the user's id on that platform and the token it gave. Nickname, gender
 * and face come only from a live sign-in, so they stay empty for a binding read from the
 * account.
 */
public class OAuthUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String openId;
	private String token;
	private String expire_in;
	private String nickname = "";
	private int gender = 0;
	private String face_url = "";

	public OAuthUserInfo(String openId, String token, String expire_in) {
		this.openId = openId;
		this.token = token;
		this.expire_in = expire_in;
	}

	public String getOpenId() {
		return openId;
	}

	public String getToken() {
		return token;
	}

	public String getExpire_in() {
		return expire_in;
	}

	public String getNickname() {
		return nickname;
	}

	public int getGender() {
		return gender;
	}

	public String getFace_url() {
		return face_url;
	}
}
