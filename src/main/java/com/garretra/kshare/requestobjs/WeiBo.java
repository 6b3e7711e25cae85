/*
 * Models one post in a feed and the song recording attached to it, and wraps the post's server
 * calls. getWeiboFanchangType derives a code from 0 to 9 out of type, isinvite, replyTo and
 * combinedTo. getFanChangType, getFanchangWeibo and getInviteWeibo all read that code to classify
 * the post or pick the related post. getSong and getFanchangSong lazily build and cache Song
 * objects, reading from replyTo when it exists and from this post otherwise. Several getters cache
 * a doAPI result in a field and call again only while that field is empty.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.List;

public class WeiBo extends RequestObj implements Serializable, Cloneable {

	private static final long serialVersionUID = 4561984804527361853L;
	
	/**
	 * Produced by getWeiBoType from the type string.
	 */
	public static enum TypeWeibo {
		FIRST, FORWARD, COMMENT, BOTH, ERROR
	}
	
	/**
	 * Produced by getMediaType from the media letter.
	 */
	public static enum MediaType {
		Audio, Video, Both
	}
	
	/**
	 * Picks the write call in WriteWeibo and the show key in showWeibo.
	 */
	public static enum WeiBoType {
		Default, writeWeibo, WriteComment, WriteForward, WriteBoth, InfoItem
	}
 
	/**
	 * Produced by getFanChangType, which groups the numeric codes of getWeiboFanchangType.
	 */
	public static enum FanchangType {
		NORMARE, INVITE, HECHANG, NONE
	}

	/**
	 * Filled lazily by getSong; setting it to null makes the next getSong rebuild it.
	 */
	public Song song;
	public Song fanchangSong;

	public String tid = "";
	public String uid = "";
	public String username = "";
	public String content = "";
	public String type = "";
	public String replys = "0";
	public String forwards = "0";
	public String totid = "-1";

	public String nickname = "";
	public String addtime = "";
	public String from_string = "";
	public String is_vote = "";

	public String face_url = "";
	public String face = "";
	public String validate = "";
	public String level = "0";
	public String levelName = "";
	public String face_original = "";
	public String face_small = "";
	public String cover_img = "";
	public String cover_img_data = "";
	public String gender_ta = "";

	public int gender = 0;

	public String song_singer = "";
	public String fcid = "";
	public String bzid = "";
	public String song_name = "";

	public String real_content = "";
	/**
	 * When set, song details are read from this post instead of the current one, and it decides
	 * codes 4, 7 and 9.
	 */
	public WeiBo replyTo = null;

	public boolean isfavorited = false;

	public String song_url = "";
	public String songpic_url = "";
	public String lyrc_url = "";
	public String fc_url = "";

	public String listend_count = "0";
	public String liked_count = "0";
	public String isinvite = "";
	public String hc_count = "";
	public String yq_id = "";
	/**
	 * A non-null value marks the chorus codes 2, 5 and 8, and getInviteWeibo returns it for those
	 * codes.
	 */
	public WeiBo combinedTo = null;
	public int fanchang_type = 0;
	public boolean isdeleted = false;
	public String signature = "";
	public String fans_count = "0";

	public Account account  = new Account();
	public WeiBoType weiboType = WeiBoType.Default;
	public GuangChang.Item item = null;

	public String auth_info = "";
	    
	/**
	 * getFullName falls back to nickname while this is empty.
	 */
	private String mFullName = "";
	
	public String uploadImg;

	public WeiBo() {
		super();
	}
	
	public WeiBo(WeiBoType weiBoType) {
		this.weiboType = weiBoType;
	}
	
	public WeiBo(WeiBoType weiBoType, GuangChang.Item item) {
		this.weiboType = weiBoType;
		this.item = item;
	}
	
	/**
	 * Matching ignores case. Empty, null, "a" and any unrecognised letter all give Audio.
	 */
	public MediaType getMediaType() {
		if (TextUtils.isEmpty(this.media) || this.media.equalsIgnoreCase("a"))
			return MediaType.Audio;
		else if (this.media.equalsIgnoreCase("v"))
			return MediaType.Video;
		else if (this.media.equalsIgnoreCase("b"))
			return MediaType.Both;
		
		return MediaType.Audio;
	}
	
	public String media = "a";

	public String authIcon = "";

	public String getFullName() {
		return TextUtils.isEmpty(mFullName) ? nickname : mFullName;
	}

	public void setFullName(String mFullName) {
		this.mFullName = mFullName;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Default and InfoItem send nothing.
	 */
	public void WriteWeibo() {
		switch (this.weiboType) {
		case writeWeibo:
			writePost();
			break;
		case WriteComment:
			writeComment();
			break;

		case WriteForward:
			writeForward();
			break;
		case WriteBoth:
			writeBoth();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false when uid is empty. Otherwise it scans the downloaded songs and stops at the
	 * first one whose uid equals bzid.
	 */
	public boolean isBanzouDownLoad() {
		if ("".equals(uid)) {
			return false;
		}
		boolean isDownload = false;
		List<Song> items = Channel.getDownloadSongs();
		for (Song s : items) {
			if (this.bzid.equals(s.uid)) {
				isDownload = true;
				break;
			}
		}
		return isDownload;
	}

	/**
	 * A post counts as deleted unless tid parses to a positive int. "15" gives false, while "0",
	 * "" or a non-numeric tid give true, the last two through the caught NumberFormatException.
	 */
	public boolean isDeleted() {
		boolean deleted = true;
		try {
			deleted = Integer.parseInt(tid) > 0 ? false : true;
		} catch (Exception e) {
			deleted = true;
		}
		return deleted;
	}

	/**
	 * Codes 0, 3 and 6 map to normal, 1, 4 and 7 to invite, and 2, 5 and 8 to chorus. Code 9 and
	 * anything else map to NONE.
	 */
	public FanchangType getFanChangType() {
		int type  = getWeiboFanchangType();
		
		switch (type) {
		case 0:
		case 3:
		case 6:
			return FanchangType.NORMARE;
		case 1:
		case 4:
		case 7:
			return FanchangType.INVITE;
		case 2:
		case 5:
		case 8:
			return FanchangType.HECHANG;
		default:
			return FanchangType.NONE;
		}
	}
	
	/**
	 * A null or unknown type gives ERROR, because the literal is the receiver of equalsIgnoreCase.
	 */
	public TypeWeibo getWeiBoType() {
		if ("first".equalsIgnoreCase(this.type)) {
			return TypeWeibo.FIRST;
		} else if ("forward".equalsIgnoreCase(this.type)) {
			return TypeWeibo.FORWARD;
		} else if ("reply".equalsIgnoreCase(this.type)) {
			return TypeWeibo.COMMENT;
		} else if ("both".equalsIgnoreCase(this.type)) {
			return TypeWeibo.BOTH;
		} else {
			return TypeWeibo.ERROR;
		}
	}

	// 1: 邀请首演
	// 2: 合唱首演
	// 3: 普通翻唱
	// 4: 邀请翻唱（邀请歌手）
	// 5: 合唱翻唱
	// 6: 普通评论
	// 7: 邀请评论
	// 8: 合唱评论
	// 9: 再评论
	public int getWeiboFanchangType() {
		// Code 0 means a first post with neither invite nor chorus. It is also returned for any
		// type outside first, forward, both and reply. A null type throws NullPointerException at
		// the first comparison.
		int result = 0;
		if (this.type.equalsIgnoreCase("first")) {
			if (this.isinvite.equalsIgnoreCase("1")) {
				result = 1;
			} else if (this.combinedTo != null) {
				result = 2;
			} else {
				result = 0;
			}

		} else if (this.type.equalsIgnoreCase("forward") || this.type.equalsIgnoreCase("both")) {
			if (this.replyTo != null && this.replyTo.isinvite.equalsIgnoreCase("1")) {
				result = 4;
			} else if (this.combinedTo != null) {
				result = 5;
			} else {
				result = 3;
			}

		} else if (this.type.equalsIgnoreCase("reply")) {

			// The re-comment test runs first, so a reply whose replyTo is itself a reply or both
			// gets 9 even when replyTo is an invite. By contrast, a replyTo of type first with
			// isinvite "1" gives 7.
			if (replyTo != null && (replyTo.type.equalsIgnoreCase("reply") || replyTo.type.equalsIgnoreCase("both"))) {
				result = 9;
			} else if (replyTo != null && replyTo.isinvite.equalsIgnoreCase("1")) {
				result = 7;
			} else if (this.combinedTo != null) {
				result = 8;
			} else {
				result = 6;
			}
		}
		return result;
	}
	
	/**
	 * Codes 0 to 2 return this post, 3 to 8 return replyTo, and 9 returns null.
	 */
	public WeiBo getFanchangWeibo() {
		int result  = getWeiboFanchangType();
		WeiBo weibo = null;
		switch (result) {
		case 0:
		case 1:
		case 2:
			weibo = this;
			break;
		
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			weibo = replyTo;
			break;
		}
		return weibo;
	}
	
	/**
	 * Code 1 returns this post, 4 and 7 return replyTo, 2, 5 and 8 return combinedTo, and 0, 3, 6
	 * and 9 return null. Chorus posts therefore also count as invites in the song builders.
	 */
	public WeiBo getInviteWeibo() {
		int result  = getWeiboFanchangType();
		WeiBo weibo = null;
		switch (result) {
		case 1:
			weibo = this;
			break;
		
		case 4:
		case 7:
			weibo = replyTo;
			break;
			
		case 2:
		case 5:
		case 8:
			weibo = combinedTo;
			break;		
		}
		return weibo;
	}
	
	public Song getSong() {
		if (song == null) {
			song = getSongData();
		}
		return song;
	}

	public void setFanchangSong(Song fanchangSong) {
		this.fanchangSong = fanchangSong;
	}

	public Song getFanchangSong() {
		if (fanchangSong == null) {
			fanchangSong = getFanchangData();
		}
		return fanchangSong;
	}

	/**
	 * Builds a new Song on every call, with uid and hash both equal to fcid. When this post's
	 * song_url is empty, the URL comes from getSongURL on the read post, which may call doAPI
	 * there and cache the result in that post.
	 */
	public Song getFanchangData() {
		Song song = new Song();
		WeiBo weibo = this;
		if (replyTo != null) {
			weibo = replyTo;
		}
		
		song.bzid = weibo.bzid;
		song.lyric_path = weibo.lyrc_url;
		song.singer_pic = weibo.song_url;
		song.name = weibo.song_name;
		song.singer = weibo.song_singer;
		WeiBo sourceWeibo = getInviteWeibo(); 
		if (sourceWeibo != null)
			song.is_invite = true;
		else
			song.is_invite = false;
		song.fcid = weibo.fcid;
		song.uid = song.fcid;
		song.hash = song.uid;
		
		if (TextUtils.isEmpty(song_url))
			song.baseURL = weibo.getSongURL(); 
		else 
			song.baseURL = song_url;
		return song;
	}

	/**
	 * Unlike getFanchangData, an invite source here overrides the song details. uid is formed
	 * before bzid is replaced: with bzid "12" on the read post and yq_id "7" on the source, uid
	 * becomes "12_7". Without a source, uid and hash are just bzid.
	 */
	public Song getSongData() {

		Song song = new Song();

		WeiBo weibo = this;
		if (replyTo != null)
			weibo = replyTo;

		song.bzid = weibo.bzid;

		song.lyric_path = weibo.lyrc_url;
		song.singer_pic = weibo.song_url;
		song.name = weibo.song_name;
		song.singer = weibo.song_singer;
		WeiBo sourceWeibo = getInviteWeibo(); 
		if (sourceWeibo != null) {
			song.is_invite = true;
			song.fcid = sourceWeibo.yq_id;
			song.uid = song.bzid + "_" + song.fcid;
			if (sourceWeibo.isDeleted()) {
				song.is_delete = true;
			}
			
			song.bzid = sourceWeibo.bzid;
			song.lyric_path = sourceWeibo.lyrc_url;
			song.singer_pic = sourceWeibo.face;
			song.name = sourceWeibo.song_name;
			song.singer = sourceWeibo.nickname;
			
		} else {
			song.is_invite = false;
			song.uid = song.bzid;

		}
		song.hash = song.uid;

		return song;
	}

	// =========================================================================
	// HTTP APIs
	// =========================================================================

	public void likeFanchang() {
		doAPI(APIKey.APIKEY_LikeFanchang);
	}

	/**
	 * Copies uid into account before the call, so the account object carries the target user.
	 */
	public void getAccount() {
		this.account.uid = uid;
		doAPI(APIKey.APIKey_GetUserInfo);
	}

	/**
	 * An empty or null song_url triggers doAPI and stores the result. If the call returns empty,
	 * the next call tries again.
	 */
	public String getSongURL() {

		if (TextUtils.isEmpty(song_url))
			song_url = doAPI(APIKey.APIKey_GetSongURL);

		return song_url;
	}

	public String getCoverImageUrl() {
		
		if (TextUtils.isEmpty(cover_img)) {
			cover_img = doAPI(APIKey.APIKey_FanChang_Cover);
			ULog.d("weibo", "cover_img = " + cover_img);
		}
		return cover_img;
	}
	
	public String getCoverImageData() {
		
		if (TextUtils.isEmpty(cover_img_data)) {
			// Resets the inherited request status to Default before fetching, which none of the
			// other cached getters do.
			mStatus = RequestStatus.Default;
			cover_img_data = doAPI(APIKey.APIKey_FanChang_Cover_Data);
			ULog.d("weibo", "cover_img_data = " + cover_img_data);
		}
		return cover_img_data;
	}
	
	public void postCoverImage() {
		doAPI(APIKey.APIKey_FanChang_Add_Cover);
	}

	public String getSongPicture() {
		if (TextUtils.isEmpty(songpic_url))
			songpic_url = doAPI(APIKey.APIKey_GetSongPicURL);
		return songpic_url;
	}
	
	/**
	 * Never returns null; an empty or null result becomes "".
	 */
	public String getSongLyrc() {
		
		if (TextUtils.isEmpty(lyrc_url))
			lyrc_url = doAPI(APIKey.APIKey_GetLyrcURL);
		return TextUtils.isEmpty(lyrc_url) ? "" : lyrc_url;
	}

	/**
	 * Fetches the URL on every call and does not store it in song_url, unlike getSongURL.
	 */
	public void downloadBanzou() {
		String songURL = doAPI(APIKey.APIKey_GetSongURL);
		Song song = new Song(null, songURL);
		song.download();
	}

	public void downloadFanChang() {
		String songURL = doAPI(APIKey.APIKey_GetFanChangURL);
		Song song = new Song(null, songURL);
		song.download();
	}

	public void storeUpWeibo() {
		doAPI(APIKey.APIKey_Weibo_Favorite);
	}

	public void cancelStoreWeibo() {
		doAPI(APIKey.APIKey_Weibo_Unfavorite);

	}

	private void writePost() {
		doAPI(APIKey.APIKey_Weibo_Post);
	}

	public void writeComment() {
		doAPI(APIKey.APIKey_Weibo_Reply);

	}

	private void writeForward() {
		doAPI(APIKey.APIKey_Weibo_Forward);

	}

	public void writeBoth() {
		doAPI(APIKey.APIKey_Weibo_ReplyForward);
	}

	public void deleteWeibo() {
		doAPI(APIKey.APIKey_DeleteUserWeibo);
	}

	public void refresh() {
		doAPI(APIKey.APIKey_Weibo_Refresh);
	}

	/**
	 * A null weiboType and every value except InfoItem use the plain show key.
	 */
	public void showWeibo() {
		if (weiboType == null) {
			doAPI(APIKey.APIKey_Weibo_Show);
		} else {
			switch (weiboType) {
			case InfoItem:
				doAPI(APIKey.APIKey_Weibo_Show_Item);
				break;
			default:
				doAPI(APIKey.APIKey_Weibo_Show);
				break;
			}
		}
	}

	public String toString() {
		String res = "";

		res += "tid: " + tid + "; " + "type: " + type + "; " + "totid: " + totid + "; " + "content: " + content;
		if (this.replyTo != null) {
			res += "reply_tid: " + replyTo.tid + "; " + "reply_type: " + replyTo.type;
		}

		return res;
	}

	/**
	 * Two posts are equal when their tid strings match, whatever their other fields hold. Each
	 * match is logged, and a null tid on this post throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof WeiBo && this.tid.equals(((WeiBo) o).tid)) {
			ULog.d("WeiBo", "add repeat weibo");
			return true;
		}
		return false;
	}
}
