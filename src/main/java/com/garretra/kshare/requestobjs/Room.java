/*
 * Holds one room's settings, owner, mic user, club, privileges and vice-admin ids, and turns a
 * room JSON object into those fields. parseRoom fills the instance; the request methods pass an
 * APIKey to the inherited doAPI, and getRoomInfo picks that key from mType. Fields that parseRoom
 * does not touch keep the values set by a constructor or by a previous parse, so one Room can be
 * parsed several times.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import cn.symetix.aichang.room.message.User;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Room extends RequestObj implements Serializable{

	private static final long serialVersionUID = 2684030268962542059L;
	public static final int DEFAULT_HEARTBEAT = 5;

	public enum RoomType
	{
		Default,
		InfoItem,
	};
	public enum RoomClass
	{
		Normal("user"),
		Match("match"),
		Show("show");
		
		private String value;
		RoomClass(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
		/**
		 * Matches case-insensitively against each constant's value, e.g. "SHOW" gives Show. Null,
		 * empty or unknown strings such as "vip" fall back to Normal, so the result is never null.
		 */
		public static RoomClass getType(String value) {
			if(!TextUtils.isEmpty(value))
			{
				for(RoomClass t : RoomClass.values()) {
					if(value.equalsIgnoreCase(t.getValue())) {
						return t;
					}
				}
			}
			return Normal;
		}
	}
	public String rid = "";
	public String name = "";
	public String creator = "";
	
	public String passward = "";
	public String pic_small = "", pic_mid = "";
	public int allowmic = 1;
	public boolean needpwd = false;
	public int allowVideo = 0;

	public boolean isonline = false;
	public int onlineusers = 0;

	public int maxuser = 100;
	public User owner = null;
	public User micUser = null;
	public boolean isNew = false;;
	public int gender = 1;
	public Club mClub = null;
	public GuangChang.Item item = null;
	public int heartbeat = DEFAULT_HEARTBEAT;
	public long escaped = 0;
	public long totalescaped = 0;
	public RoomType mType = RoomType.Default;
	public String welcome = "";
	public boolean mPrivilegeNormal = false;
	public boolean mPrivilegeMatch = false;
	public boolean mPrivilegeShow = false;
	public boolean mPrivilegeVideo = false;
	public String mShowMessage = "";
	public String mMatchMessage = "";
	public String mNormalMessage = "";
	public String mVideoMessage = "";
	
	public List<String> mViceAdmins = null;
	public String shareContent;
	
	public int talk_fre_time = 0;
	public int send_flower_fre_time = 0;
	public int talk_level = 0;
	public String setting_talk_fre_time = "";
	public String setting_send_flower_fre_time = "";
	public String setting_talk_level = "";
	public long send_flower_last_time = 0;
	
	public String uploadImg;
	public RoomClass mClass = RoomClass.Normal;

	public Room(RoomType type, GuangChang.Item item){
		mType = type;
		this.item = item;
	}
	
	public Room(){
		
	}
	
	public void createRoom() {
		doAPI(APIKey.APIKey_Room_Create);
	}
	
	public void editRoom() {
		doAPI(APIKey.APIKey_Room_Edit);
	}
	
	/**
	 * Copies only the online user count and online flag. A null argument leaves this room
	 * unchanged.
	 */
	public void copyBaseInfo(Room r) {
		if(null != r) {
			onlineusers = r.onlineusers;
			isonline = r.isonline;
		}
	}
	
	
	/**
	 * InfoItem rooms use a separate info key, and every other type uses the plain room info key.
	 */
	public void getRoomInfo() {
		switch (mType) {
		case InfoItem:
			doAPI(APIKey.APIKey_Room_Info_Item);
			break;

		default:
			doAPI(APIKey.APIKey_Room_Info);
			break;
		}
	}
	
	@Override
	public String toString() {
		return "rid: " + rid + "; create: " + creator + "; name: " + name + "; mClass: " + mClass.value;
	}

	public boolean isClubRoom() {
		return mClub != null && mClub.hasClub();
	}
	
	/**
	 * Match is exact and case-sensitive through List.indexOf. It returns false for an empty uid or
	 * when no admin list has been parsed yet.
	 */
	public boolean isViceAdmin(String uid) {
		return !TextUtils.isEmpty(uid) && null != mViceAdmins && mViceAdmins.indexOf(uid) >= 0;
	}
	
	public int viceCount() {
		return null != mViceAdmins ? mViceAdmins.size() : 0;
	}
	
	/**
	 * "name" wins over "roomname" whenever the key exists, even if its value is empty. Values
	 * missing from obj reset most fields to the defaults given here, for example maxuser becomes 0
	 * rather than 100. By contrast, micUser, owner, mClub, the privilege flags and mViceAdmins
	 * keep their old values.
	 */
	public void parseRoom(JSONObject obj) {
		if (obj != null) {
			rid = obj.optString("rid", "");
			name = obj.optString("roomname", "");
			if(obj.has("name")) {
				name = obj.optString("name", "");
			}
			creator = obj.optString("creator", "");
			allowmic = obj.optInt("allowmic", 1);
			allowVideo = obj.optInt("allowvideo", 0);
			
			// Only the string form "1" counts as true; a JSON number 1 also reads as "1", while
			// "true" gives false.
			needpwd = obj.optString("needpwd", "0").equalsIgnoreCase("1");
			isonline = obj.optString("isonline", "0").equalsIgnoreCase("1");
			maxuser = obj.optInt("maxuser", 0);
			onlineusers = obj.optInt("usercount", 0);
			pic_small = obj.optString("img_path_s", "");
			pic_mid = obj.optString("img_path_m", "");
			passward = obj.optString("password", "");
			isNew = obj.optBoolean("new", false);
			JSONObject user = obj.optJSONObject("anchor");
			if (user != null && user.length() > 0) {
				micUser = new User();
				micUser.parseUser(user);
			}
			user = obj.optJSONObject("owner");
			if (user != null && user.length() > 0) {
				owner = new User();
				owner.parseUser(user);
				// creator is replaced by the owner's uid whenever a non-empty owner object is
				// present.
				if(null != owner) {
					creator = owner.mUid;
				}
			}
			// The top-level "nickname" is used only as a fallback when the owner has no nickname
			// of its own.
			if(null != owner && TextUtils.isEmpty(owner.mNickname)) {
				owner.mNickname = obj.optString("nickname", "");
			}
			heartbeat = obj.optInt("heartbeat", DEFAULT_HEARTBEAT);
			passward = obj.optString("password");
			// Passing the current value as the default keeps the existing welcome text when the
			// key is absent.
			welcome = obj.optString("welcome", welcome);
			
			talk_fre_time = obj.optInt("talk_freq", 0);
			talk_level = obj.optInt("level_restrict", 0);
			send_flower_fre_time = obj.optInt("freegift_freq",0);
			ULog.d("SnsService","talk_fre_time ="+talk_fre_time +";talk_level="+talk_level+
					";send_flower_fre_time ="+send_flower_fre_time);
			
			
			// "type" takes precedence over "roomtype"; if neither is present, getType("") yields
			// Normal.
			if(obj.has("type")) {
				mClass = RoomClass.getType(obj.optString("type", ""));
			}else{
				mClass = RoomClass.getType(obj.optString("roomtype", ""));
			}
			if(obj.has("privilege")) {
				JSONObject privilege = obj.optJSONObject("privilege");
				if(privilege != null) {
					JSONObject item = privilege.optJSONObject("user");
					if(item != null) {
						// Inside a present privilege entry, a missing "allow" means allowed.
						mPrivilegeNormal = item.optBoolean("allow", true);
						mNormalMessage = item.optString("msg", "");
					}
					item = privilege.optJSONObject("show");
					if(item != null) {
						mPrivilegeShow = item.optBoolean("allow", true);
						mShowMessage = item.optString("msg", "");
					}
					item = privilege.optJSONObject("match");
					if(item != null) {
						mPrivilegeMatch = item.optBoolean("allow", true);
						mMatchMessage = item.optString("msg", "");
					}
					item = privilege.optJSONObject("videoenable");
					if(item != null) {
						mPrivilegeVideo = item.optBoolean("allow", true);
						mVideoMessage = item.optString("msg", "");
					}
				}
			}
			
			int fid = obj.optInt("fid", -1);
			// A positive fid replaces any existing club with a freshly parsed one built from the
			// same room object. An fid of 0 or less, or no fid, leaves mClub as it was.
			if(fid > 0) {
				if(null != mClub) {
					mClub = null;
				}
				mClub = new Club();
				mClub.parseClub(obj, false);
			}
			
			// When the "admins" key is present, the list is reset even if the value is not an
			// array, leaving it empty. Empty ids are skipped.
			if(obj.has("admins")) {
				if(null != mViceAdmins) {
					mViceAdmins.clear();
				}else {
					mViceAdmins = new ArrayList<String>();
				}
				JSONArray admins = obj.optJSONArray("admins");
				if(null != admins) {
					if(admins.length() > 0) {
						for(int i = 0; i < admins.length(); i++) {
							String id = admins.optString(i, "");
							if(!TextUtils.isEmpty(id)) {
								mViceAdmins.add(id);
							}
						}
					}
				}
			}
		}
	}
}
