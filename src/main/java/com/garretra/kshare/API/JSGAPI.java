package com.garretra.kshare.API;

import android.net.Uri;
import android.text.TextUtils;

import cn.symetix.aichang.room.message.ChatMessage;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.ChatMessageList;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.ClubList;
import com.garretra.kshare.requestobjs.ConsumeRecordList;
import com.garretra.kshare.requestobjs.ErrorMsg;
import com.garretra.kshare.requestobjs.Event;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.GuangChangList;
import com.garretra.kshare.requestobjs.KgLog;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.MachineConfig;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.requestobjs.PayOderInfoList;
import com.garretra.kshare.requestobjs.Report;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.RoomProperty;
import com.garretra.kshare.requestobjs.RoomRank;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.SingerList;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.UpdateInfo;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserAlbum;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.Validate;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's server protocol: builds the URL of each request from the request object's fields and
 * reads the answer back into them.
 * <p>
 * WIRE CONTRACT (the stand-in server stubs/stubs/server/ApiServer answers the same):
 * <ul>
 * <li>URL: UrlConfig.urlForApiKey(key). A key it has no case for takes the access URL of the
 * square item the list was opened from, else the UrlKey entry in {@link #EXTRA_URLS}.</li>
 * <li>Query: KURL.baseParameter (version, platform, machine, market, device_id).</li>
 * <li>Body (multipart, as KHttpRequest sends every POST): "action" = key.getKey(); "token" = the
 * session token when there is one, else "username" + "password" (the md5 the app logs in with)
 * when known; then the key's fields as written in {@link #fields}. A file goes as part "file".
 * Paged lists send "page" (1 = first; 0 is taken as 1) and "limit".</li>
 * <li>Links the app opens itself (pictures, audio, lyrics: {@link #LINKS}) make no request here:
 * "action" and their fields go in the query, and the server answers with the file.</li>
 * <li>Answer: one JSON object, {"errno": -1000, "result": {...}} on success, or
 * {"errno": n, "msg": "text"} on failure, where "result" may still come (a new captcha).
 * errno 23: the session is unknown, log in again; 24: a captcha is needed (ValidDate then
 * gives a new token). Lists: result {"items": [...], "total": n, "page": p, "page_count": c}.
 * Users, posts, songs and gifts are objects whose keys are read in {@link #account},
 * {@link #weibo}, {@link #song} and {@link #gift}; rooms, clubs, room users and orders are read
 * by Room.parseRoom, Club.parseClub, User.parseUser and PayOderInfo.parsePayOderInfo.</li>
 * </ul>
 */
public class JSGAPI implements IKAPI {
	public static final int OK = -1000;

	private static final Map<APIKey, String> EXTRA_URLS = new HashMap<APIKey, String>();
	private static final List<APIKey> LINKS = Arrays.asList(APIKey.APIKey_GetLevelImgUrl, APIKey.APIKey_GetSongURL,
			APIKey.APIKey_GetFanChangURL, APIKey.APIKey_GetSongPicURL, APIKey.APIKey_GetLyrcURL,
			APIKey.APIKey_GetNetLyrcURL, APIKey.APIKey_FanChang_Cover, APIKey.APIKey_FanChang_Cover_Data);

	static {
		EXTRA_URLS.put(APIKey.APIKey_Channel_BySongName, "search_song");
		EXTRA_URLS.put(APIKey.APIKey_Channel_Rank, "hot_banzou");
		EXTRA_URLS.put(APIKey.APIKey_EVENT_SEND, "log_activelog");
		EXTRA_URLS.put(APIKey.APIKey_DAY_EVENT, "log_activelog");
		EXTRA_URLS.put(APIKey.APIKey_GUACHANG, "category_square");
		EXTRA_URLS.put(APIKey.APIKey_GUACHANG_ITEM, "category_square");
		EXTRA_URLS.put(APIKey.APIKey_GetRoomList, "live_hotroom");
		EXTRA_URLS.put(APIKey.APIKey_RoomRank, "live_roomrank");
		EXTRA_URLS.put(APIKey.APIKey_GetSingerList, "category_hot");
		EXTRA_URLS.put(APIKey.APIKey_GetUserInfoItem, "user_info");
		EXTRA_URLS.put(APIKey.APIKey_Kick_User, "live_kickuser");
		EXTRA_URLS.put(APIKey.APIKey_Machine_Config, "common_android");
		EXTRA_URLS.put(APIKey.APIKey_Room_Info_Item, "live_getroominfo");
		EXTRA_URLS.put(APIKey.APIKey_UserRank, "user_top");
		EXTRA_URLS.put(APIKey.APIKey_WeiBoRank, "hot_history_topics");
		EXTRA_URLS.put(APIKey.APIKey_WeiboList_HotRecordHistory, "hot_history_topics");
		EXTRA_URLS.put(APIKey.APIKey_WeiboList_Top, "hot_today_topics");
		EXTRA_URLS.put(APIKey.APIKey_WeiboList_Public, "weibo_recent_topics");
		EXTRA_URLS.put(APIKey.APIKey_Weibo_Show_Item, "weibo_show");
		EXTRA_URLS.put(APIKey.APIKey_GetUpdateInfo, "common_version_check");
		EXTRA_URLS.put(APIKey.APIKEY_SendLog, "upload_log");
		EXTRA_URLS.put(APIKey.APIKEY_CrashLog, "upload_log");
		EXTRA_URLS.put(APIKey.APIKey_Song_Download, "url_song");
	}

	private String mUserName;
	private String mPasswordMd5;
	private String mToken;

	@Override
	public void setAuth(String userName, String passwordMd5) {
		mUserName = userName;
		mPasswordMd5 = passwordMd5;
	}

	/**
	 * replace false keeps a token already set.
	 */
	@Override
	public void setToken(String token, boolean replace) {
		if (replace || mToken == null) {
			mToken = token;
		}
	}

	@Override
	public Map<String, String> getToken() {
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(mToken)) {
			map.put("token", mToken);
		}
		return map;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List parse(APIKey key, RequestObj obj, Object arg) {
		if (!(arg instanceof String)) {
			List<KURL> urls = new ArrayList<KURL>();
			urls.add(build(key, obj));
			return urls;
		}
		JSONObject answer;
		try {
			answer = new JSONObject((String) arg);
		} catch (JSONException e) {
			answer = new JSONObject();
			obj.setErrno(530);
		}
		if (answer.has("errno")) {
			obj.setErrno(answer.optInt("errno", OK));
			if (answer.has("msg")) {
				obj.setErrObj(new ErrorMsg(answer.optString("msg")));
			}
		}
		JSONObject result = answer.optJSONObject("result");
		if (key == APIKey.APIKey_Song_Upload_Slice && obj.getErrno() != OK) {
			((Song) obj).hasException = true;
		}
		if (key == APIKey.APIKey_Song_Upload_Slice && result != null && result.has("slice_size")) {
			return slices((Song) obj, result);
		}
		if (result != null) {
			try {
				read(key, obj, result);
			} catch (Exception e) {
				e.printStackTrace();
				obj.setErrno(530);
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ requests

	private KURL build(APIKey key, RequestObj r) {
		KURL u = new KURL();
		boolean link = LINKS.contains(key);
		u.type = link ? KURL.KURLType.KURL_Type_String : KURL.KURLType.KURL_Type_Default;
		u.baseURL = UrlConfig.urlForApiKey(key);
		if (u.baseURL == null) {
			GuangChang.Item item = item(r);
			u.baseURL = item != null && item.getAccessUrl() != null ? item.getAccessUrl()
					: UrlConfig.getConfigUrl(EXTRA_URLS.get(key));
		}
		Map<String, String> p = link ? u.getParameter : u.postParameter;
		p.put("action", key.getKey());
		if (!link) {
			if (!TextUtils.isEmpty(mToken)) {
				p.put("token", mToken);
			} else if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPasswordMd5)) {
				p.put("username", mUserName);
				p.put("password", mPasswordMd5);
			}
		}
		fields(key, r, u, p);
		return u;
	}

	private static GuangChang.Item item(RequestObj r) {
		if (r instanceof UserList) return ((UserList) r).item;
		if (r instanceof WeiBoList) return ((WeiBoList) r).item;
		if (r instanceof RoomList) return ((RoomList) r).item;
		if (r instanceof Channel) return ((Channel) r).item;
		if (r instanceof Room) return ((Room) r).item;
		if (r instanceof Account) return ((Account) r).item;
		if (r instanceof WeiBo) return ((WeiBo) r).item;
		if (r instanceof GuangChang) return ((GuangChang) r).mItem;
		return null;
	}

	private static void put(Map<String, String> p, Object... nameValues) {
		for (int i = 0; i < nameValues.length; i += 2) {
			if (nameValues[i + 1] != null) {
				p.put((String) nameValues[i], String.valueOf(nameValues[i + 1]));
			}
		}
	}

	private static void file(KURL u, String path) {
		if (!TextUtils.isEmpty(path)) {
			u.binaryParameter.put("file",
					new KURL.KPostContent("image/jpeg", "image.jpg", Uri.fromFile(new File(path)), null));
		}
	}

	/**
	 * The request fields of each key, by the class of the request object.
	 */
	private void fields(APIKey key, RequestObj r, KURL u, Map<String, String> p) {
		if (r instanceof Account) {
			Account a = (Account) r;
			switch (key) {
			case APIKey_Login:
				put(p, "username", a.userName, "password", a.passwordMd5);
				break;
			case APIKey_Register:
				put(p, "username", a.userName, "password", a.passwordMd5, "nickname", a.nickname);
				break;
			case APIKey_Exchange:
			case APIKey_BindSNS:
			case APIKey_UNBindSNS:
				put(p, "bsg_uid", a.bsg_uid, "third_auth", a.third_auth, "account_type", a.account_type);
				break;
			case APIKey_Change_Phone:
			case APIKey_Bind_Phone:
				put(p, "smscode", a.smsCode, "sid", a.sid, "phone", a.phone, "opentoken", a.opentoken, "force",
						a.force ? "1" : "0");
				break;
			case APIKey_Modify_PassWord:
				put(p, "opentoken", a.opentoken, "old_password", a.editOldPasswordMd5);
				break;
			case APIKey_UserModify_Profile:
				put(p, "nickname", a.nickname, "gender", a.gender, "signature", a.signature, "birthday", a.birthday,
						"single", a.single, "city", a.city);
				break;
			case APIKey_Modify_MyFace:
			case APIKEY_Modify_UserZoneHomePic:
			case APIKEY_UploadUserAlbums:
				file(u, a.uploadImg);
				break;
			case APIKey_DeleteUserPics:
				put(p, "pids", a.willdeletepids);
				break;
			case APIKey_AccountUpdateNotify:
				put(p, "rid", a.rid);
				break;
			default:
				put(p, "uid", a.uid);
				break;
			}
		} else if (r instanceof WeiBo) {
			WeiBo w = (WeiBo) r;
			switch (key) {
			case APIKey_GetUserInfo:
				put(p, "uid", w.account.uid);
				break;
			case APIKey_Weibo_Post:
			case APIKey_Weibo_Reply:
			case APIKey_Weibo_Forward:
			case APIKey_Weibo_ReplyForward:
				put(p, "totid", key == APIKey.APIKey_Weibo_Post ? null : w.tid, "content", w.content, "fcid", w.fcid,
						"bzid", w.bzid);
				break;
			case APIKey_FanChang_Add_Cover:
				put(p, "fcid", w.fcid);
				file(u, w.uploadImg);
				break;
			default:
				put(p, "tid", w.tid, "bzid", w.bzid, "fcid", w.fcid);
				break;
			}
		} else if (r instanceof Song) {
			Song s = (Song) r;
			switch (key) {
			case APIKey_Song_Download:
				// A plain GET of the file: the song's own link, else the song link by id.
				p.clear();
				if (TextUtils.isEmpty(s.baseURL)) {
					put(u.getParameter, "action", APIKey.APIKey_GetSongURL.getKey(), "bzid", s.bzid, "fcid", s.fcid);
				} else {
					u.baseURL = s.baseURL;
				}
				break;
			case APIKey_Song_Upload:
				put(p, "bzid", s.r_bzid, "fcid", s.is_hechang ? s.fcid : null, "content", s.r_content, "name",
						s.name, "singer", s.singer, "media", s.media, "hechang", s.is_hechang ? "1" : "0",
						"size", new File(s.fileURL).length());
				break;
			case APIKey_Song_Upload_Slice:
				break;
			default:
				put(p, "bzid", s.bzid, "fcid", s.fcid);
				break;
			}
		} else if (r instanceof UserList) {
			UserList l = (UserList) r;
			put(p, "uid", l.uid, "page", l.page_next, "limit", l.limit, "keyword", l.searchName, "third_type",
					l.thirdType, "rid", l.roomid, "fid", l.clubId);
		} else if (r instanceof WeiBoList) {
			WeiBoList l = (WeiBoList) r;
			put(p, "uid", l.uid, "tid", l.tid, "page", l.nextpage, "limit", l.limit, "bzid", l.bzid, "yqid", l.yqid,
					"filter", l.mFilter.name().toLowerCase());
		} else if (r instanceof RoomList) {
			RoomList l = (RoomList) r;
			put(p, "page", l.page_next, "limit", l.limit, "keyword", l.mSearchKey);
		} else if (r instanceof RoomUserList) {
			RoomUserList l = (RoomUserList) r;
			put(p, "rid", l.roomid, "fid", l.clubid, "page", l.page_next, "limit", l.limit);
		} else if (r instanceof Room) {
			Room m = (Room) r;
			if (key == APIKey.APIKey_Room_Create || key == APIKey.APIKey_Room_Edit) {
				roomFields(u, p, m);
			} else {
				put(p, "rid", m.rid);
			}
		} else if (r instanceof UserRelationship) {
			UserRelationship m = (UserRelationship) r;
			put(p, "src_uid", m.src_uid, "dst_uid", m.dst_uid, "rid", m.rid, "kicktime",
					key == APIKey.APIKey_Kick_User ? m.kicktime : null);
		} else if (r instanceof Club) {
			Club c = (Club) r;
			put(p, "fid", c.mId, "rid", c.rid, "touid", c.toUid);
			if (key == APIKey.APIKey_Club_Add || key == APIKey.APIKey_Club_Edit) {
				put(p, "family_name", c.mName, "qqgroup", c.mQQClub);
				// The family's room as set up on the same form.
				if (c.mRoom != null) {
					roomFields(u, p, c.mRoom);
				}
			}
		} else if (r instanceof ClubList) {
			ClubList l = (ClubList) r;
			put(p, "keyword", l.searchName, "page", l.mPage.page);
		} else if (r instanceof Channel) {
			Channel c = (Channel) r;
			put(p, "keyword", c.key, "page", c.page_number, "limit", c.ret_number);
		} else if (r instanceof Gift) {
			Gift g = (Gift) r;
			put(p, "gid", g.gid, "count", g.giftcount, "fcid", g.fcid, "bzid", g.mBzid, "mid", g.mMicId, "message",
					g.message);
			if (g.touser != null) {
				put(p, "touid", g.touser.uid, "rid", g.touser.room);
			}
		} else if (r instanceof GiftList) {
			GiftList l = (GiftList) r;
			put(p, "uid", l.uid, "rid", l.mRoomid, "fcid", l.fcid, "page", l.nextpage, "limit", l.limit, "tag",
					l.tag);
		} else if (r instanceof PayOderInfo) {
			PayOderInfo o = (PayOderInfo) r;
			put(p, "id", key == APIKey.APIKey_GetOrderStatus ? o.orderId : null, "price", o.price, "amount",
					o.amount, "subject", o.subject, "body", o.body, "pay_platform", o.payPlatform);
		} else if (r instanceof PayOderInfoList) {
			PayOderInfoList l = (PayOderInfoList) r;
			put(p, "uid", l.uid, "page", l.page_next, "limit", l.limit);
		} else if (r instanceof ConsumeRecordList) {
			ConsumeRecordList l = (ConsumeRecordList) r;
			put(p, "uid", l.uid, "page", l.page_next, "limit", l.limit);
		} else if (r instanceof Validate) {
			Validate v = (Validate) r;
			put(p, "phone", v.phone, "code", v.mCode, "smscode", v.smscode, "sid", v.smssid);
		} else if (r instanceof Event) {
			Event e = (Event) r;
			put(p, "name", e.name, "event", e.event, "description", e.description, "uid", e.uid, "nick_name",
					e.nick_name, "tid", e.tid, "share_type", e.share_type);
		} else if (r instanceof Report) {
			Report e = (Report) r;
			put(p, "uid", e.uid, "rid", e.rid, "bzid", e.bzid, "name", e.name, "reason", e.reason);
		} else if (r instanceof KgLog) {
			put(p, "log", ((KgLog) r).log);
		} else if (r instanceof LiveConfig) {
			put(p, "rid", ((LiveConfig) r).mRid);
		} else if (r instanceof RoomRank) {
			RoomRank k = (RoomRank) r;
			put(p, "uid", k.uid, "rid", k.rid, "mid", k.mid);
		} else if (r instanceof ChatMessageList) {
			put(p, "tag", ((ChatMessageList) r).mTag);
		} else if (r instanceof Level) {
			Level l = (Level) r;
			put(p, "id", l.mId, "size", l.mSize.name().toLowerCase(), "type", l.mType.name().toLowerCase());
		} else if (r instanceof UpdateInfo) {
			UpdateInfo i = (UpdateInfo) r;
			put(p, "platform", i.platform, "version", i.currentVersion, "version_code", i.currentVersionCode);
		} else if (r instanceof UrlConfig) {
			put(p, "tag", UrlConfig.getTag());
		} else if (r instanceof ThirdConfig && key == APIKey.APIKey_Get_Start_Pic) {
			put(p, "tag", ((ThirdConfig) r).getTag());
		} else if (r instanceof GuangChang) {
			GuangChang g = (GuangChang) r;
			if (g.mItem != null) {
				put(p, "datatype", g.mItem.datatype, "keywords", g.mItem.keywords);
			}
		} else if (r instanceof SingerList && !TextUtils.isEmpty(((SingerList) r).url)) {
			// A singer list opened from a menu entry asks at the entry's link (a singer category).
			u.baseURL = ((SingerList) r).url;
		}
	}

	/** A room's settings as the room form sets them; its picture as "file". */
	private static void roomFields(KURL u, Map<String, String> p, Room m) {
		put(p, "rid", m.rid, "name", m.name, "needpwd", m.needpwd ? "1" : "0", "password", m.passward, "allowmic",
				m.allowmic, "allowvideo", m.allowVideo, "welcome", m.welcome, "type", m.mClass.getValue(), "talk_freq",
				m.setting_talk_fre_time, "freegift_freq", m.setting_send_flower_fre_time, "level_restrict",
				m.setting_talk_level);
		file(u, m.uploadImg);
	}

	/**
	 * Turns the answer to APIKey_Song_Upload ({"upload_id", "slice_size"}) into one POST per slice
	 * of the recorded file: "upload_id", "offset" and the bytes as "file".
	 */
	private List<KURL> slices(Song s, JSONObject result) {
		List<KURL> urls = new ArrayList<KURL>();
		int size = result.optInt("slice_size", 1);
		s.mSliceSize = size;
		long length = new File(s.fileURL).length();
		for (int offset = 0; offset < length || offset == 0; offset += size) {
			KURL u = build(APIKey.APIKey_Song_Upload_Slice, s);
			put(u.postParameter, "upload_id", result.optString("upload_id"), "offset", offset);
			u.binaryParameter.put("file", new KURL.KPostContent("application/octet-stream", "song", s.fileURL,
					true, offset, (int) Math.min(size, length - offset)));
			urls.add(u);
		}
		return urls;
	}

	// ------------------------------------------------------------------ answers

	private static List<JSONObject> items(JSONObject result) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = result.optJSONArray("items");
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optJSONObject(i) != null) {
				list.add(a.optJSONObject(i));
			}
		}
		return list;
	}

	private static List<String> strings(JSONArray a) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optString(i));
		}
		return list;
	}

	private void read(APIKey key, RequestObj r, JSONObject o) throws JSONException {
		int page = o.optInt("page", 1), pageCount = o.optInt("page_count", 1), total = o.optInt("total", 0);
		if (r instanceof Account) {
			Account a = (Account) r;
			if (key == APIKey.APIKEY_GetUserAlbums) {
				for (JSONObject i : items(o)) {
					UserAlbum album = new UserAlbum();
					album.pid = i.optString("pid");
					album.url = i.optString("url");
					a.albums.add(album);
				}
			} else if (key == APIKey.APIKey_AccountUpdateNotify) {
				// The counts of what happened since the last ask are added to the session's.
				Session.NotifyCount n = Session.getSharedSession().getNotifyNum();
				n.notifyFans += o.optInt("fans");
				n.notifyat += o.optInt("at");
				n.notifyReply += o.optInt("reply");
				n.notifyRecevingGift += o.optInt("gift");
				n.notifyClubApply += o.optInt("clubapply");
			} else {
				account(o, a);
			}
		} else if (r instanceof WeiBo) {
			WeiBo w = (WeiBo) r;
			switch (key) {
			case APIKey_GetUserInfo:
				account(o, w.account);
				break;
			case APIKey_Weibo_Reply:
			case APIKey_Weibo_Forward:
			case APIKey_Weibo_ReplyForward:
				break;
			default:
				weibo(o, w);
				break;
			}
		} else if (r instanceof Song) {
			Song s = (Song) r;
			if (key == APIKey.APIKey_Song_Upload_Slice) {
				s.progress = (float) o.optLong("received") / Math.max(1, new File(s.fileURL).length());
				if (o.optJSONObject("weibo") != null) {
					s.is_upload = true;
					s.mWeiBo = weibo(o.optJSONObject("weibo"), new WeiBo());
				}
			} else {
				song(o, s);
			}
		} else if (r instanceof UserList) {
			UserList l = (UserList) r;
			for (JSONObject i : items(o)) {
				l.add(account(i, new Account()));
			}
			l.total = total;
			l.page = page;
			l.page_count = pageCount;
			l.page_next = page + 1;
		} else if (r instanceof SimpleUserList) {
			SimpleUserList l = (SimpleUserList) r;
			if (key == APIKey.APIKey_UserFollowList_Short) {
				SimpleUserList.mUids.clear();
				l.setTag(o.optString("tag"));
			}
			for (JSONObject i : items(o)) {
				SimpleUserList.SimpleUser u = l.new SimpleUser();
				u.mUid = i.optString("uid");
				u.mUserName = i.optString("username");
				u.mNickName = i.optString("nickname");
				u.mGender = i.optInt("gender");
				u.mFace = i.optString("face");
				u.mPinyin = i.optString("pinyin");
				l.mUsers.add(u);
				if (key == APIKey.APIKey_UserFollowList_Short) {
					SimpleUserList.mUids.put(u.mUid, u.mNickName);
				}
			}
		} else if (r instanceof WeiBoList) {
			WeiBoList l = (WeiBoList) r;
			for (JSONObject i : items(o)) {
				WeiBo w = weibo(i, new WeiBo());
				l.add(w);
				l.tidToName.put(w.tid, w.nickname);
			}
			l.total = total;
			l.page = page;
			l.page_count = pageCount;
			l.nextpage = page + 1;
		} else if (r instanceof RoomList) {
			RoomList l = (RoomList) r;
			for (JSONObject i : items(o)) {
				Room room = new Room();
				room.parseRoom(i);
				l.add(room);
			}
			l.total = total;
			l.page = page;
			l.page_count = pageCount;
			l.page_next = page + 1;
		} else if (r instanceof RoomUserList) {
			RoomUserList l = (RoomUserList) r;
			for (JSONObject i : items(o)) {
				l.add(user(i));
			}
			JSONArray admins = o.optJSONArray("admins");
			if (admins != null) {
				l.mAdminUserList.clear();
				for (int i = 0; i < admins.length(); i++) {
					l.mAdminUserList.add(user(admins.getJSONObject(i)));
				}
			}
			if (o.optJSONObject("owner") != null) {
				l.mOwner = user(o.optJSONObject("owner"));
			}
			l.total = total;
			l.page = page;
			l.page_count = pageCount;
			l.page_next = page + 1;
			l.guest = o.optInt("guest", l.guest);
			l.isAllowMic = o.optBoolean("isallowmic", l.isAllowMic);
			l.forbidreason = o.optString("forbidreason", "");
		} else if (r instanceof Room) {
			((Room) r).parseRoom(o);
		} else if (r instanceof UserRelationship) {
			UserRelationship m = (UserRelationship) r;
			m.isFollow = o.optBoolean("isfollow", m.isFollow);
			m.isFollowed = o.optBoolean("isfollowed", m.isFollowed);
			m.isBlacked = o.optBoolean("isblacked", m.isBlacked);
			m.isAddedWhiteList = o.optBoolean("iswhite", m.isAddedWhiteList);
			m.isViceAdmin = o.optBoolean("isviceadmin", m.isViceAdmin);
		} else if (r instanceof Club) {
			Club c = (Club) r;
			switch (key) {
			case APIKey_Get_My_Club:
			case APIKey_Get_My_Club_Tuijian:
				if (o.optJSONObject("family") != null) {
					c.parseClub(o.optJSONObject("family"));
				} else {
					c.cleanClubProperty();
				}
				if (o.has("tuijian")) {
					c.mTuijianClubs = new ClubList(ClubList.ClubListType.Normal);
					c.mTuijianClubs.mTitle = o.optString("tuijian_title");
					c.mTuijianClubs.parseClubList(o.optJSONArray("tuijian"));
				}
				// Whether the user may found a family ("allow", "reason").
				c.parseClubReason(o);
				break;
			case APIKey_Club_Relation:
				c.mRelation = Club.ClubRelation.getClubRelation(o.optString("relation"));
				c.parseClubReason(o);
				break;
			default:
				if (o.has("fid")) {
					c.parseClub(o);
				}
				break;
			}
		} else if (r instanceof ClubList) {
			ClubList l = (ClubList) r;
			l.parseClubList(o.optJSONArray("items"));
			l.mPage.page_count = pageCount;
		} else if (r instanceof Channel) {
			Channel c = (Channel) r;
			for (JSONObject i : items(o)) {
				c.add(song(i, new Song()));
			}
			JSONArray singers = o.optJSONArray("singers");
			for (int i = 0; singers != null && i < singers.length(); i++) {
				c.addSinger(singer(singers.getJSONObject(i)));
			}
			c.total = total;
			c.page_number = page;
			c.hasMore = page < pageCount;
		} else if (r instanceof SingerList) {
			SingerList l = (SingerList) r;
			for (JSONObject i : items(o)) {
				l.add(singer(i));
			}
			l.count = l.length();
		} else if (r instanceof Gift) {
			((Gift) r).mBalance = o.optInt("balance", ((Gift) r).mBalance);
		} else if (r instanceof GiftList) {
			GiftList l = (GiftList) r;
			for (JSONObject i : items(o)) {
				l.add(gift(i, new Gift()));
			}
			l.total = total;
			l.page = page;
			l.page_count = pageCount;
			l.nextpage = page + 1;
			l.tag = o.optString("tag", l.tag);
		} else if (r instanceof PayOderInfo) {
			PayOderInfo i = (PayOderInfo) r;
			if (key == APIKey.APIKey_GetOrderInfo) {
				i.orderId = o.optString("id");
				i.orderStr = o.optString("order");
			} else {
				i.parsePayOderInfo(o);
			}
		} else if (r instanceof PayOderInfoList) {
			PayOderInfoList l = (PayOderInfoList) r;
			for (JSONObject i : items(o)) {
				PayOderInfo info = new PayOderInfo(l.uid);
				if (key == APIKey.APIKey_GetAllOrders) {
					info.parsePayOderInfo(i);
				} else {
					info.parsePrice(i, key);
				}
				l.add(info);
			}
			l.total = total;
			l.page = page;
			l.page_count = pageCount;
			l.page_next = page + 1;
		} else if (r instanceof ConsumeRecordList) {
			ConsumeRecordList l = (ConsumeRecordList) r;
			for (JSONObject i : items(o)) {
				l.getList().add(gift(i, new Gift()));
			}
			l.page = page;
			l.page_count = pageCount;
			l.page_next = page + 1;
		} else if (r instanceof Validate) {
			Validate v = (Validate) r;
			v.mImage = o.optString("image", v.mImage);
			v.smssid = o.optString("sid", v.smssid);
			v.uid = o.optString("uid", v.uid);
			v.mToken = o.optString("token", v.mToken);
		} else if (r instanceof KgLog) {
			((KgLog) r).sendOK = r.getErrno() == OK;
		} else if (r instanceof LiveConfig) {
			LiveConfig c = (LiveConfig) r;
			c.addr = o.optString("addr", c.addr);
			c.port = o.optInt("port", c.port);
			c.livesig = o.optString("livesig", c.livesig);
			c.parseParam(o);
		} else if (r instanceof RoomProperty) {
			RoomProperty p = (RoomProperty) r;
			p.talk_interval.addAll(strings(o.optJSONArray("talk_interval")));
			p.level_restrict.addAll(strings(o.optJSONArray("level_restrict")));
			p.flower_interval.addAll(strings(o.optJSONArray("flower_interval")));
		} else if (r instanceof RoomRank) {
			((RoomRank) r).mUser = user(o);
		} else if (r instanceof ChatMessageList) {
			ChatMessageList l = (ChatMessageList) r;
			l.mResultTag = o.optString("tag");
			for (JSONObject i : items(o)) {
				ChatMessage m = new ChatMessage(ChatMessage.ChatType.Chat_Secret, null);
				m.parseOut(i);
				l.mMessages.add(m);
			}
		} else if (r instanceof UpdateInfo) {
			UpdateInfo i = (UpdateInfo) r;
			i.serverVersion = o.optString("version");
			i.serverVersionCode = o.optString("version_code", "0");
			i.changeLog = o.optString("changelog");
			i.appUrl = o.optString("url");
			i.update = o.optBoolean("update");
		} else if (r instanceof UrlConfig) {
			JSONObject urls = o.optJSONObject("urls");
			for (Iterator<?> it = urls == null ? null : urls.keys(); it != null && it.hasNext();) {
				String name = (String) it.next();
				UrlConfig.mUrls.put(name, urls.optString(name));
			}
			((UrlConfig) r).setTag(o.optString("tag"));
		} else if (r instanceof ThirdConfig) {
			ThirdConfig c = (ThirdConfig) r;
			if (key == APIKey.APIKey_Get_Start_Pic) {
				try {
					PreferencesUtils.savePrefString(KShareApplication.getInstance().getApp(), "start_pic", o.toString());
				} catch (ACException e) {
					e.printStackTrace();
				}
				return;
			}
			for (JSONObject i : items(o)) {
				c.addThirdInfo(ThirdConfig.ThirdType.getType(i.optString("type")),
						ThirdConfig.ThirdInfoType.getType(i.optString("info")),
						new ThirdConfig.ThirdInfo(i.optString("msg"), i.optString("url"), i.optString("imgurl")));
			}
			c.setTag(o.optString("tag"));
		} else if (r instanceof MachineConfig) {
			for (Iterator<?> it = o.keys(); it.hasNext();) {
				String name = (String) it.next();
				MachineConfig.config.put(name, o.optString(name));
			}
		} else if (r instanceof GuangChangList) {
			GuangChangList l = (GuangChangList) r;
			for (JSONObject i : items(o)) {
				l.mGuangChangs.add(guangChang(i, new GuangChang()));
			}
		} else if (r instanceof GuangChang) {
			guangChang(o, (GuangChang) r);
		}
	}

	private static User user(JSONObject o) {
		User u = new User();
		u.parseUser(o);
		return u;
	}

	private static SingerList.Singer singer(JSONObject o) {
		SingerList.Singer s = new SingerList.Singer(o.optString("name"), o.optString("pinyin"));
		s.picURL = o.optString("pic");
		s.songCount = o.optInt("count");
		return s;
	}

	private static Account account(JSONObject o, Account a) {
		a.uid = o.optString("uid", a.uid);
		a.userName = o.optString("username", a.userName);
		a.nickname = o.optString("nickname", a.nickname);
		a.gender = o.optInt("gender", a.gender);
		a.face = o.optString("face", a.face);
		a.face_small = o.optString("face_small", a.face_small);
		a.face_original = o.optString("face_original", a.face_original);
		a.signature = o.optString("signature", a.signature);
		a.birthday = o.optString("birthday", a.birthday);
		a.city = o.optString("city", a.city);
		a.single = o.optInt("single", a.single);
		a.phone = o.optString("phone", a.phone);
		a.homeImage = o.optString("homeimage", a.homeImage);
		a.topic_count = o.optString("topic_count", a.topic_count);
		a.fans_count = o.optString("fans_count", a.fans_count);
		a.follow_count = o.optString("follow_count", a.follow_count);
		a.listend_count = o.optString("listend_count", a.listend_count);
		a.liked_count = o.optString("liked_count", a.liked_count);
		a.invite_count = o.optString("invite_count", a.invite_count);
		a.songs_count = o.optString("songs_count", a.songs_count);
		a.gift_count = o.optString("gift_count", a.gift_count);
		a.mLevel = o.optInt("level", a.mLevel);
		a.mLevelName = o.optString("levelname", a.mLevelName);
		a.mBalance = o.optInt("balance", a.mBalance);
		a.auth_info = o.optString("auth_info", a.auth_info);
		a.authIcon = o.optString("icon", a.authIcon);
		a.isNewUser = o.optInt("isnew", 0);
		a.mToken = o.optString("token", a.mToken);
		a.passwordMd5 = o.optString("password", a.passwordMd5);
		if (o.has("full")) {
			a.setFullName(o.optString("full"));
		}
		if (o.has("auth_string")) {
			a.setAuth_string(o.optString("auth_string"));
		}
		if (!TextUtils.isEmpty(o.optString("rid"))) {
			a.mRoom = new Room();
			a.mRoom.rid = o.optString("rid");
		}
		return a;
	}

	private static WeiBo weibo(JSONObject o, WeiBo w) {
		w.tid = o.optString("tid", w.tid);
		w.uid = o.optString("uid", w.uid);
		w.username = o.optString("username", w.username);
		w.nickname = o.optString("nickname", w.nickname);
		w.content = o.optString("content", w.content);
		w.real_content = w.content;
		w.type = o.optString("type", w.type);
		w.replys = o.optString("replys", w.replys);
		w.forwards = o.optString("forwards", w.forwards);
		w.totid = o.optString("totid", w.totid);
		w.addtime = o.optString("addtime", w.addtime);
		w.face = o.optString("face", w.face);
		w.face_small = o.optString("face_small", w.face_small);
		w.face_original = o.optString("face_original", w.face_original);
		w.gender = o.optInt("gender", w.gender);
		w.level = o.optString("level", w.level);
		w.levelName = o.optString("levelname", w.levelName);
		w.bzid = o.optString("bzid", w.bzid);
		w.fcid = o.optString("fcid", w.fcid);
		w.fc_url = o.optString("fc_url", w.fc_url);
		w.lyrc_url = o.optString("lyrc_url", w.lyrc_url);
		w.song_name = o.optString("song_name", w.song_name);
		w.song_singer = o.optString("song_singer", w.song_singer);
		w.media = o.optString("media", w.media);
		w.isinvite = o.optString("isinvite", w.isinvite);
		w.yq_id = o.optString("yq_id", w.yq_id);
		w.hc_count = o.optString("hc_count", w.hc_count);
		w.listend_count = o.optString("listend_count", w.listend_count);
		w.liked_count = o.optString("liked_count", w.liked_count);
		w.isfavorited = o.optBoolean("isfavorited", w.isfavorited);
		w.isdeleted = o.optBoolean("isdeleted", w.isdeleted);
		w.cover_img = o.optString("cover_img", w.cover_img);
		w.auth_info = o.optString("auth_info", w.auth_info);
		w.authIcon = o.optString("icon", w.authIcon);
		if (o.has("full")) {
			w.setFullName(o.optString("full"));
		}
		if (o.optJSONObject("replyto") != null) {
			w.replyTo = weibo(o.optJSONObject("replyto"), new WeiBo());
		}
		if (o.optJSONObject("combinedto") != null) {
			w.combinedTo = weibo(o.optJSONObject("combinedto"), new WeiBo());
		}
		return w;
	}

	private static Song song(JSONObject o, Song s) {
		s.bzid = o.optString("bzid", s.bzid);
		s.fcid = o.optString("fcid", s.fcid);
		s.name = o.optString("name", s.name);
		s.singer = o.optString("singer", s.singer);
		s.size = o.optString("size", s.size);
		s.media = o.optString("media", s.media);
		s.singer_pic = o.optString("singer_pic", s.singer_pic);
		s.lyric_path = o.optString("lyric", s.lyric_path);
		s.baseURL = o.optString("url", s.baseURL);
		s.haslyric = !TextUtils.isEmpty(s.lyric_path);
		if (TextUtils.isEmpty(s.uid)) {
			s.uid = s.bzid;
			s.hash = s.uid;
		}
		return s;
	}

	private static Gift gift(JSONObject o, Gift g) {
		g.id = o.optString("id", g.id);
		g.gid = o.optString("gid", g.gid);
		g.price = o.optString("price", g.price);
		g.name = o.optString("name", g.name);
		g.icon = o.optString("icon", g.icon);
		g.icon_s = o.optString("icon_s", g.icon_s);
		g.giftcount = o.optString("giftcount", g.giftcount);
		g.message = o.optString("message", g.message);
		g.recvtime = o.optString("recvtime", g.recvtime);
		g.playtime = o.optInt("playtime", g.playtime);
		g.repeats = o.optInt("repeats", g.repeats);
		g.fileType = o.optString("filetype", g.fileType);
		g.stock = o.optString("stock", g.stock);
		g.giftValue = o.optString("giftvalue", g.giftValue);
		g.width = o.optInt("width", g.width);
		g.height = o.optInt("height", g.height);
		g.ifprecious = o.optInt("ifprecious", g.ifprecious);
		g.fcid = o.optString("fcid", g.fcid);
		if (o.optJSONObject("user") != null) {
			g.user = giftUser(o.optJSONObject("user"), g);
		}
		if (o.optJSONObject("touser") != null) {
			g.touser = giftUser(o.optJSONObject("touser"), g);
		}
		return g;
	}

	private static Gift.SimpleUser giftUser(JSONObject o, Gift g) {
		Gift.SimpleUser u = g.new SimpleUser();
		u.uid = o.optString("uid");
		u.username = o.optString("username");
		u.nickname = o.optString("nickname");
		u.gender = o.optInt("gender");
		u.face = o.optString("face");
		u.level = o.optInt("level", u.level);
		u.room = o.optString("rid");
		return u;
	}

	private static GuangChang guangChang(JSONObject o, GuangChang g) {
		g.mType = o.optString("type");
		g.mTitle = o.optString("title");
		g.mViewType = o.optString("view_type");
		g.columns = o.optInt("columns");
		g.rows = o.optInt("rows");
		g.itemList.clear();
		for (JSONObject i : items(o)) {
			GuangChang.Item item = new GuangChang.Item();
			item.datatype = i.optString("datatype");
			item.access_type = i.optString("access_type");
			item.title = i.optString("title");
			item.image = i.optString("image");
			item.url = i.optString("url");
			item.keywords = i.optString("keywords");
			item.view_type = i.optString("view_type");
			item.isClose = i.optBoolean("isclose");
			g.add(item);
		}
		g.total = o.optInt("total", g.itemList.size());
		return g;
	}
}
