/*
 * Supplies share text and links per social platform and share context. The static mConfig maps
 * keys built by makeKey, such as "qq_room_new", to ThirdInfo entries, while mDefaultConfig holds
 * fallbacks keyed by the context name alone. getThirdInfo picks from these maps, and a ThirdInfo's
 * formatMsg fills <...> placeholders in its msg from the shared ThirdInfoMsg constants. All config
 * state lives in static fields shared by every instance.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThirdConfig extends RequestObj {
	private static String TAG = "ThirdConfig";
	/**
	 * Static, so getTag and setTag on any instance read and write the same value.
	 */
	public static String mTag = "";
	public static HashMap<String, ThirdInfo> mConfig = new HashMap<String, ThirdInfo>();
	

	/**
	 * Runs the same request twice. The first run is synchronous and cache-only, so cached data is
	 * in place when it returns. The second is asynchronous against the network and falls back to
	 * cache on failure. The policy and mode must be set before each doAPI call.
	 */
	public static void initThirdConfig() {
		ThirdConfig mThirdConfig = new ThirdConfig();
		mThirdConfig.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_OnlyUseCache);
		mThirdConfig.setSynchronous(true);
		mThirdConfig.doAPI(APIKey.APIKey_Get_Third_Config);
		
		mThirdConfig.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		mThirdConfig.setSynchronous(false);
		mThirdConfig.doAPI(APIKey.APIKey_Get_Third_Config);
	}
	
	public String getTag() {
		return mTag;
	}
	
	public void setTag(String tag) {
		mTag = tag;
	}
	
	public void dumpConfig() {
		if (mConfig != null) {
			Iterator<Map.Entry<String, ThirdInfo>> iter = mConfig.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<String, ThirdInfo> entry = iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				ULog.d(TAG, key + ": " + val);
			}
		}
	}
	
	/**
	 * Each constant carries the lowercase string used in config keys. The no-argument valueOf()
	 * returns that string, unlike the enum's built-in static valueOf(String).
	 */
	public static enum ThirdType {
		None		("none"),
		QQ			("qq"),
		QQWeiBo		("qqweibo"),
		WXFriend	("wx_friend"),
		WXFriends	("wx_friends"),
		QQZone		("qqzone"),
		SINA		("sina");
		
		private String value;
		private ThirdType(String value) {
			this.value = value;
		}
		
		public String valueOf() {
			return this.value;
		}
		
		/**
		 * Matches case-insensitively against each constant's string; empty or unknown input gives
		 * None. Example: "WX_FRIEND" gives WXFriend.
		 */
		public static ThirdType getType(String value) {
			return TextUtils.isEmpty(value) ? None :
					value.equalsIgnoreCase(QQ.valueOf()) ? QQ :
						value.equalsIgnoreCase(QQWeiBo.valueOf()) ? QQWeiBo :
						value.equalsIgnoreCase(WXFriend.valueOf()) ? WXFriend :
							value.equalsIgnoreCase(WXFriends.valueOf()) ? WXFriends :
								value.equalsIgnoreCase(QQZone.valueOf()) ? QQZone : 
									value.equalsIgnoreCase(SINA.valueOf()) ? SINA : None;
		}

	}

	public static enum ThirdInfoType {
		None			("none"),
		RoomNew			("room_new"),
		RoomInfo		("room_info"),
		RoomPk			("room_pk"),
		RoomRank		("room_rank"),
		InviteFriends	("invite"),
		FanChang		("fanchang"),;
		
		private String value;
		private ThirdInfoType (String value) {
			this.value = value;
		}
		
		public String valueOf() {
			return this.value;
		}
		
		/**
		 * Matches the same way as ThirdType.getType: "ROOM_PK" gives RoomPk, and null gives None.
		 */
		public static ThirdInfoType getType(String value) {
			return TextUtils.isEmpty(value) ? None :
				value.equalsIgnoreCase(RoomNew.valueOf()) ? RoomNew :
					value.equalsIgnoreCase(RoomInfo.valueOf()) ? RoomInfo : 
						value.equalsIgnoreCase(RoomPk.valueOf()) ? RoomPk :
							value.equalsIgnoreCase(RoomRank.valueOf()) ? RoomRank :
								value.equalsIgnoreCase(FanChang.valueOf()) ? FanChang :
									value.equalsIgnoreCase(InviteFriends.valueOf()) ? InviteFriends : None;
		}
		
	}
	
	/**
	 * Placeholder tokens that can appear in a ThirdInfo msg. Each constant also holds a mutable
	 * value, so a value set by one formatMsg call stays on the shared constant until a later call
	 * overwrites it.
	 */
	public static enum ThirdInfoMsg {
		None		("none"),
		RoomName	("<roomname>"),
		RoomId		("<roomid>"),
		Rank		("<rank>");
		
		private String value = "";
		private String key;
		private ThirdInfoMsg (String key) {
			this.key = key;
		}
		
		public String getKey() {
			return this.key;
		}
		
		public void setValue(String value) {
			if (value == null) {
				this.value = "";
			} else {
				this.value = value;
			}
		}
		
		public String getValue() {
			return this.value;
		}
		
		public static ThirdInfoMsg getType(String key) {
			return TextUtils.isEmpty(key) ? None :
				key.equalsIgnoreCase(RoomName.getKey()) ? RoomName :
					key.equalsIgnoreCase(RoomId.getKey()) ? RoomId :
						key.equalsIgnoreCase(Rank.getKey()) ? Rank : None;
		}

	}
	
	public static class ThirdInfo {
		public String msg;
		public String url;
		public String imgurl;
	
		public ThirdInfo(String msg, String url, String imgurl) {
			this.msg = msg;
			this.url = url;
			this.imgurl = imgurl;
		}
		
		public String toString() {
			return "msg: " + msg + "; url: " + url + "; imgurl: " + imgurl;
		}
		
		/**
		 * Scans msg left to right for each <...> token and maps it with ThirdInfoMsg.getType, so
		 * unknown tokens add None and repeated tokens add duplicates. Example: "a <roomid> b <x>"
		 * gives [RoomId, None]. An empty msg returns null, and a '<' with no later '>' ends the
		 * scan.
		 */
		public List<ThirdInfoMsg> processMsg() {
			List<ThirdInfoMsg> thirds = null;
			if (TextUtils.isEmpty(this.msg)) {
				return null;
			} else {
				thirds = new ArrayList<ThirdInfoMsg>(); 
			}
			
			int index = 0;
			do {
				index = this.msg.indexOf("<", index);
				if (index >= 0) {
					int end = this.msg.indexOf(">", index);
					if (end > 0) {
						thirds.add(ThirdInfoMsg.getType(this.msg.substring(index, end + 1)));
					}
					index = end;
				}
			} while(index > 0);
			return thirds;
		}
		
		/**
		 * Replaces each listed key with its constant's current value, then strips any tokens still
		 * left. Example: "ID <roomid><playurl>" with RoomId set to "42" gives "ID 42".
		 */
		public String formatMsg(List<ThirdInfoMsg> msgs) {
			String res = this.msg;
			if (msgs == null || msgs.size() == 0) {
				return res;
			}
			
			for (int i=0; i<msgs.size(); i++) {
				ThirdInfoMsg msg = msgs.get(i);
				// literal replacement, so values such as room names may contain '$' or '\'
				res = res.replace(msg.getKey(), msg.getValue());
			}
			
			// The reluctant match removes each token on its own, so text between two tokens
			// survives.
			res = res.replaceAll("<.*?>", "");
			
			return res;
		}
		
		/**
		 * Fills the shared constants from room and rank, then delegates to formatMsg(List). Each
		 * value is reset to "" first, so a null room or an empty rank leaves that placeholder
		 * blank instead of keeping an earlier call's value. An empty msg is returned unchanged.
		 */
		public String formatMsg(Room room, String rank) {
			List<ThirdInfoMsg> msgs = processMsg();
			if (msgs == null)
				return this.msg;
			
			for (int i=0; i<msgs.size(); i++) {
				if (msgs.get(i) == null)
					continue;
				
				msgs.get(i).setValue("");
				switch(msgs.get(i)) {
				case RoomId:
					if (room != null) {
						msgs.get(i).setValue(room.rid);
					}
					break;
				case RoomName:
					if (room != null) {
						msgs.get(i).setValue(room.name);
					}
					break;
				case Rank:
					if (!TextUtils.isEmpty(rank)) {
						msgs.get(i).setValue(rank);
					}
					break;
				default:
					msgs.get(i).setValue("");
				break;
				}
			}
			return formatMsg(msgs);
		}
	}
	
	/**
	 * An anonymous HashMap subclass filled by an instance initializer. Its keys are the
	 * ThirdInfoType strings alone, so each entry serves every platform. The fanchang entry has an
	 * empty msg, so formatMsg returns it as is.
	 */
	public static HashMap<String, ThirdInfo> mDefaultConfig = new HashMap<String, ThirdConfig.ThirdInfo>() {
		private static final long serialVersionUID = 1L;
		{
			ThirdInfo room_new = new ThirdInfo(
			"我在爱唱现场秀开房啦（房间名：<roomname>，房间ID：<roomid>）！小伙伴们快来一起唱歌吧！<playurl>",
			"http://play.share.example/third/index.php",
			"http://userhead.cdn.example/kwei/images/live_weibo.jpg");
			put(ThirdInfoType.RoomNew.valueOf(), room_new);
			
			ThirdInfo room_info = new ThirdInfo(
			"我正在爱唱现场秀K歌（房间名：<roomname>, ID：<roomid>）！小伙伴们快来一起唱歌吧！<playurl>",
			"http://play.share.example/third/index.php",
			"http://starhead.cdn.example/star/img/room/room_info.png");
			put(ThirdInfoType.RoomInfo.valueOf(), room_info);
			
			ThirdInfo room_pk = new ThirdInfo(
			"我正在爱唱比赛现场（房间名：<roomname>，房间ID：<roomid>），排名<rank>，大家快来试试吧！",
			"http://play.share.example/third/index.php",
			"");
			put(ThirdInfoType.RoomPk.valueOf(), room_pk);
			
			ThirdInfo room_rank = new ThirdInfo(
			"我刚刚在爱唱现场秀比赛中一展歌喉，结果备受追捧，速来膜拜我的比赛好成绩！更多精彩尽在 @官方账号。",
			"http://play.share.example/third/index.php",
			"");
			put(ThirdInfoType.RoomRank.valueOf(), room_rank);
			
			ThirdInfo fanchang = new ThirdInfo(
			"",
			"http://play2.share.example/kg/php/playv2.php",
			"");
			put(ThirdInfoType.FanChang.valueOf(), fanchang);
			
			ThirdInfo invite = new ThirdInfo(
			"我在爱唱开房唱歌，还能视频直播，快来和我一起愉快玩耍吧！",
			"http://play.share.example/kg/php/playv3.php?ref=4365385",
			"http://face.cdn.example/sys/logo.jpg");
			put(ThirdInfoType.InviteFriends.valueOf(), invite);
		}
	};
	
	/**
	 * Returns null unless both arguments are non-null and neither is None. Example: QQ with
	 * RoomNew gives "qq_room_new".
	 */
	public static String makeKey(ThirdType type, ThirdInfoType info) {
		return (type != null && info != null && type != ThirdType.None && info != ThirdInfoType.None) ? (type.valueOf() + "_" + info.valueOf()) : null;
	}
	
	public static ThirdInfo getThirdInfo(ThirdType type, ThirdInfoType info) {
		String key = makeKey(type, info);
		// When a key is built and mConfig exists, only mConfig is consulted, and a missing entry
		// yields null. The default map is used only when no key can be built.
		return (!TextUtils.isEmpty(key) && mConfig != null) ? mConfig.get(key) : mDefaultConfig.get(info.valueOf());
	}
	
	/**
	 * mConfig is recreated if null. Entries whose key can't be built, because an argument is null
	 * or None, are not stored.
	 */
	public void addThirdInfo(ThirdType type, ThirdInfoType info, ThirdInfo msg) {
		String key = makeKey(type, info);
		if (mConfig == null)
			mConfig = new HashMap<String, ThirdConfig.ThirdInfo>();
		if (!TextUtils.isEmpty(key))
			mConfig.put(key, msg);
	}
}
