/*
 * Holds one gift record: its price, display, sound and room fields, plus the giving and receiving
 * users. It can request a gift purchase through doAPI using the object's current fields. cope
 * builds a new Gift field by field, and getSoundType maps two gift ids to sound types.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import cn.symetix.aichang.utils.SoundUtil;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;

public class Gift extends RequestObj implements Serializable {
	private static final long serialVersionUID = 988287172609888123L;
	public String id = ""; // 礼物交易记录id
	public String gid = ""; // 礼物ID
	public String price = "0"; // 礼物价格
	public String name = ""; // 礼物名, 例如“荧光棒”
	public String icon = ""; // 礼物动画的地址
	public String icon_s = "";
	public String giftcount = ""; // 礼物个数
	public String message = ""; // 送礼者给的描述
	public String recvtime = ""; // 交易时间
	public int playtime = 1000; // 播放时间
	public int repeats = 1;
	public String fileType = "gif"; // gif / png
	public String beginTime = "";
	public String endTime = "";
	public String stock = "-1"; // 库存
	public String giftValue = ""; // 礼物赠送价值
	public SimpleUser user = null; // 赠送用户消息
	public SimpleUser touser = null; // 接受礼物用户
	public int width = 100;
	public int height = 100;
	public int ifprecious = 0; // 是否是稀有礼物
	public int mBalance = -1;
	public String mSound = ""; // 礼物声音片段数据
	public String mSoundPath = "";
	public String mBzid = ""; // 包厢id
	public String mMicId = ""; // 伴奏或视频的micid
	public String nickname = "";
	public String fcid = ""; // 合唱id
	public ArrayList<SimpleUser> userList = new ArrayList<SimpleUser>();

	public void buyGift() {
		this.doAPI(APIKey.APIKey_BuyGift);
	}

	@Override
	public String toString() {
		String res = "";
		res += "gid: " + gid;
		res += "; price: " + price;
		res += "; name: " + name;
		res += "; icon: " + icon;
		res += "; count: " + giftcount;
		res += "; giftValue: " + giftValue;
		// Concatenating user calls SimpleUser.toString, or prints "null" when no user is set.
		res += "; user: { " + user + "}";
		return res;
	}

	/**
	 * Matches the gid string case-insensitively: "16" gives Kiss and "17" gives ZhangSheng. Any
	 * other id, including an empty one, gives null, so callers must check the result for null.
	 */
	public SoundUtil.SoundType getSoundType() {
		if ("16".equalsIgnoreCase(gid)) {
			return SoundUtil.SoundType.Kiss;
		} else if ("17".equalsIgnoreCase(gid)) {
			return SoundUtil.SoundType.ZhangSheng;
		}
		return null;
	}

	/**
	 * String and int fields are copied as values or immutable references. user and touser are
	 * shared by reference, so changing a SimpleUser through the copy also changes it for the
	 * original.
	 */
	public Gift cope() {
		Gift gift = new Gift();
		gift.id = this.id;
		gift.gid = this.gid;
		gift.price = this.price;
		gift.name = this.name;
		gift.icon = this.icon;
		gift.icon_s = this.icon_s;
		gift.giftcount = this.giftcount;
		gift.message = this.message;
		gift.recvtime = this.recvtime;
		gift.playtime = this.playtime;
		gift.repeats = this.repeats;
		gift.fileType = this.fileType;
		gift.beginTime = this.beginTime;
		gift.endTime = this.endTime;
		gift.stock = this.stock;
		gift.giftValue = this.giftValue;
		gift.user = this.user;
		gift.touser = this.touser;
		gift.width = this.width;
		gift.height = this.height;
		gift.ifprecious = this.ifprecious;
		gift.mBalance = this.mBalance;
		gift.mSound = this.mSound;
		gift.mSoundPath = this.mSoundPath;
		gift.mBzid = this.mBzid;
		gift.mMicId = this.mMicId;
		gift.nickname = this.nickname;
		return gift;
	}

	/**
	 * Because this is a non-static inner class, each SimpleUser needs an enclosing Gift instance
	 * to be created. Serializing a SimpleUser also writes that enclosing Gift.
	 */
	public class SimpleUser implements Serializable {
		public int gender = 0;
		public String room = "";
		public String face;
		public int level = 1;
		public String icon = "";
		public String uid;
		public String username;
		public String nickname;
		public String mFullName;

		@Override
		public String toString() {
			String res = "";
			res += "uid: " + uid;
			res += "; username: " + username;
			res += "; nickname: " + nickname;
			return res;
		}

		/**
		 * Falls back to nickname when mFullName is null or empty, so a user with only a nickname
		 * still shows a name.
		 */
		public String getFullName() {
			return TextUtils.isEmpty(mFullName) ? nickname : mFullName;
		}

		public void setFullName(String mFullName) {
			this.mFullName = mFullName;
		}
	}
}
