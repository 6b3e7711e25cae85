/*
 * Maps each APIKey to a request URL and loads the server configuration those URLs come from.
 * urlForApiKey turns an enum value into a string config key and hands it to getConfigUrl.
 * getConfigUrl prefers a value in the shared static mUrls map, falls back to UrlKey.defaultUrls,
 * and can rewrite the host through the kshare.api system property. initUrlConfig issues the config
 * request twice on one object, first synchronously with a cache-only policy and then
 * asynchronously with a cache-when-failed policy. The class also keeps a static tag string shared
 * by every instance, with a fixed fallback when it is unset.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.UrlKey;
import com.garretra.kshare.http.KHttpRequest;

import java.util.HashMap;

/**
 * Extends RequestObj so it can issue the config request through doAPI itself; all lookup state is
 * static, so every instance, or none, sees the same map and tag.
 */
public class UrlConfig extends RequestObj {
	/**
	 * Shared by all instances; the empty string means unset, and getTag substitutes its fallback
	 * in that case.
	 */
	private static String mTag = "";
	/**
	 * Server-supplied config key to URL. getConfigUrl consults this before UrlKey.defaultUrls, so
	 * an entry here overrides the built-in default for the same key. Being public and mutable, it
	 * can be changed by any code at run time.
	 */
	public static HashMap<String, String> mUrls = new HashMap<String, String>();

	/**
	 * Call order matters: both requests reuse ucfg, so the cache policy and synchronous flag must
	 * be reset between the two doAPI calls, and each pair of setters applies to the doAPI that
	 * follows it.
	 */
	public static void initUrlConfig() {
		UrlConfig ucfg = new UrlConfig();
		// The first request is made synchronously with the cache-only policy, so whatever it
		// yields is handled before the second request is started.
		ucfg.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_OnlyUseCache);
		ucfg.setSynchronous(true);
		ucfg.doAPI(APIKey.APIKey_Get_Config);
		// The second request is asynchronous and uses the cache-when-failed policy, so
		// initUrlConfig returns without waiting for it.
		ucfg.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		ucfg.setSynchronous(false);
		ucfg.doAPI(APIKey.APIKey_Get_Config);
	}

	public static String getTag() {
		// A null or empty mTag yields the fixed fallback string, so callers never get an empty
		// tag; calling setTag("") therefore restores the fallback.
		return TextUtils.isEmpty(mTag) ? "1423534198" : mTag;
	}

	/**
	 * Instance method writing the static field, so a call on any UrlConfig changes the tag that
	 * getTag returns everywhere.
	 */
	public void setTag(String tag) {
		mTag = tag;
	}

	/**
	 * Resolves the configured URL for the given API key, or null if the key has no URL.
	 */
	public static String urlForApiKey(APIKey authKey) {
		// Stays null for any key not listed below, which is what callers receive through the
		// default branch.
		String url = null;
		// Several APIKey values fall through to one config key; for example APIKey_GetLevelImgUrl
		// and APIKey_Level_Img both resolve to "level_levelimg". Switching on a null authKey
		// throws NullPointerException.
		switch (authKey) {
		case APIKey_CheckUserName:
			url = getConfigUrl("user_checkusername");
			break;
		case APIKey_CheckNickName:
			url = getConfigUrl("user_checknickname");
			break;
		case APIKey_SearchUser:
			url = getConfigUrl("user_search");
			break;
		case APIKey_GetUserInfo:
			url = getConfigUrl("user_info");
			break;
		case APIKey_GetDialogUserInfo:
			url = getConfigUrl("user_simple_user_info");
			break;
		case APIKey_UserFans:
			url = getConfigUrl("user_fans");
			break;
		case APIKey_UserFollowers:
			url = getConfigUrl("user_follow");
			break;
		case APIKey_GetUserFace:
			url = getConfigUrl("user_getface");
			break;
		case APIKey_GetLevelImgUrl:
		case APIKey_Level_Img:
			url = getConfigUrl("level_levelimg");
			break;
		// The general relationship query and its GetRelation variant share one endpoint, while
		// setting and removing a follow use separate keys below.
		case APIKey_UserRelationship:
		case APIKey_UserRelationship_GetRelation:
			url = getConfigUrl("user_relationship");
			break;
		case APIKey_UserRelationship_SetFollow:
			url = getConfigUrl("user_follownew");
			break;
		case APIKey_UserRelationship_SetUnfollow:
			url = getConfigUrl("user_followdel");
			break;
		case APIKey_UserBlack_Add:
			url = getConfigUrl("user_blacklistadd");
			break;
		case APIKey_UserBlack_Del:
			url = getConfigUrl("user_blacklistdel");
			break;
		case APIKey_UserBlack_Check:
			url = getConfigUrl("user_blacklistcheck");
			break;
		case APIKey_UserWhite_Add:
			url = getConfigUrl("live_addtowhitelist");
			break;
		case APIKey_UserWhite_Del:
			url = getConfigUrl("live_delfromwhitelist");
			break;
		case APIKey_UserWhite_Check:
			url = getConfigUrl("live_checkinwhitelist");
			break;
		case APIKey_UserBlack_List:
			url = getConfigUrl("user_blacklist");
			break;
		case APIKey_UserBlack_ShortList:
			url = getConfigUrl("user_blacklistshort");
			break;
		case APIKey_WeiboList_Post:
			url = getConfigUrl("user_recent_topics");
			break;
		case APIKey_WeiboList_MyComment:
			url = getConfigUrl("user_mycomment");
			break;
		case APIKey_WeiboList_CommentMe:
			url = getConfigUrl("user_commentme_topics");
			break;
		case APIKey_WeiboList_AtMe:
			url = getConfigUrl("user_atme_topics");
			break;
		case APIKey_WeiboList_Friends:
			url = getConfigUrl("user_myfriend_topics");
			break;
		case APIKey_WeiboList_Friends_Original:
			url = getConfigUrl("user_myfriend_topics_filter");
			break;
		case APIKey_WeiboList_Favorite:
			url = getConfigUrl("user_myfavorite_topics");
			break;
		case APIKey_WeiboList_Favorite_Short:
			url = getConfigUrl("user_myfavorite_topics_short");
			break;
		case APIKey_UserList_FavoriteMe:
			url = getConfigUrl("user_favoriteme");
			break;
		case APIKey_UserFollowList_Short:
			url = getConfigUrl("user_focusfriend");
			break;
		case APIKey_WeiboList_Reply:
			url = getConfigUrl("weibo_topic_comments");
			break;
		case APIKey_WeiboList_Forward:
			url = getConfigUrl("weibo_topic_forwards");
			break;
		case APIKey_Login:
			url = getConfigUrl("user_login");
			break;
		case APIKey_Logout:
			url = getConfigUrl("user_logout");
			break;
		case APIKey_UserModify_Profile:
			url = getConfigUrl("user_modify");
			break;
		case APIKey_Modify_PassWord:
			url = getConfigUrl("user_changepassword");
			break;
		case APIKey_Modify_MyFace:
			url = getConfigUrl("user_modifyface");
			break;
		case APIKEY_Modify_UserZoneHomePic:
			url = getConfigUrl("user_homeimage");
			break;
		case APIKey_Register:
			url = getConfigUrl("common_register");
			break;
		case APIKey_UserTop:
			url = getConfigUrl("hot_people");
			break;
		// Posting, replying, forwarding and reply-forwarding all share "weibo_new", so the URL
		// alone does not tell these requests apart.
		case APIKey_Weibo_Post:
		case APIKey_Weibo_Reply:
		case APIKey_Weibo_Forward:
		case APIKey_Weibo_ReplyForward:
			url = getConfigUrl("weibo_new");
			break;
		case APIKey_DeleteUserWeibo:
			url = getConfigUrl("weibo_del");
			break;
		// Refresh and show resolve to the same "weibo_show" URL.
		case APIKey_Weibo_Refresh:
		case APIKey_Weibo_Show:
			url = getConfigUrl("weibo_show");
			break;
		case APIKey_Weibo_Favorite:
			url = getConfigUrl("weibo_favorite");
			break;
		case APIKey_Weibo_Unfavorite:
			url = getConfigUrl("weibo_unfavorite");
			break;
		case APIKey_Weibo_Checkfavorite:
			url = getConfigUrl("weibo_checkfavorite");
			break;
		case APIKey_Weibo_Like:
		case APIKEY_LikeFanchang:
			url = getConfigUrl("weibo_like");
			break;
		case APIKey_NEW_GUANGCHANG:
			url = getConfigUrl("category_board");
			break;
		case APIKey_GetMainCategory:
			url = getConfigUrl("category_hot");
			break;
		case APIKey_Category_AOD:
			url = getConfigUrl("category_aod");
			break;

		// The AOD live and YQ categories use the "_new" keys, distinct from the plain
		// "category_aod" key above.
		case APIKey_Category_AOD_LIVE:
			url = getConfigUrl("category_aod_live_new");
			break;
		case APIKey_Category_AOD_YQ:
			url = getConfigUrl("category_aod_yq_new");
			break;
		case APIKey_Hot_Room_Page_AD:
			url = getConfigUrl("common_banner");
			break;
		case APIKey_Category_TopList:
			url = getConfigUrl("category_toplist");
			break;
		case APKKey_Category_Match:
			url = getConfigUrl("category_match");
			break;
		// APIKey_GetAlbums further down maps to the same "album_user_album" key, so both return
		// identical URLs.
		case APIKEY_GetUserAlbums:
			url = getConfigUrl("album_user_album");
			break;
		case APIKEY_UploadUserAlbums:
			url = getConfigUrl("album_user_addimage");
			break;
		case APIKey_DeleteUserPics:
			url = getConfigUrl("album_user_delimage");
			break;
		case APIKey_HotRoomList:
			url = getConfigUrl("live_hotroom");
			break;
		case APIKey_SearchRoom:
			url = getConfigUrl("live_searchroom");
			break;
		case APIKey_FollowRoomList:
			url = getConfigUrl("live_followroom");
			break;
		case APIKey_GetFixedRoomRank:
			url = getConfigUrl("live_roomrank");
			break;
		case APIKey_GetRoomSongScore:
			url = getConfigUrl("live_songscore");
			break;
		case APIKey_Room_Info:
			url = getConfigUrl("live_getroominfo");
			break;
		case APIKey_Room_Create:
			url = getConfigUrl("live_getrid");
			break;
		case APIKey_Common_Property:
			url = getConfigUrl("common_property");
			break;
		case APIKey_Room_Edit:
			url = getConfigUrl("live_edit");
			break;
		case APIKey_LiveServer:
			url = getConfigUrl("live_sigserver");
			break;
		case APIKey_LiveServerHall:
			url = getConfigUrl("hall_hallserver");
			break;
		case APIKey_HallOfflineMessage:
			url = getConfigUrl("hall_offlinemsg");
			break;
		case APIKey_RoomParam:
			url = getConfigUrl("live_roomparam");
			break;
		case APIKey_Song_Albums:
			url = getConfigUrl("album_fc_album");
			break;
		case APIKey_Song_AddImage:
			url = getConfigUrl("album_fc_addimage");
			break;
		case APIKey_Song_DelImage:
			url = getConfigUrl("album_fc_delimage");
			break;
		case APIKey_SMS_ADD:
			url = getConfigUrl("pm_add");
			break;
		case APIKey_SMS_ALL:
			url = getConfigUrl("pm_getmessagelist");
			break;
		case APIKey_SMS_PEOPLE:
			url = getConfigUrl("pm_getmessage");
			break;
		// Single and batch deletion share "pm_delete".
		case APIKey_SMS_DEL_ONE:
		case APIKey_SMS_DEL_LIST:
			url = getConfigUrl("pm_delete");
			break;
		case APIKey_SMS_GET_NEW:
			url = getConfigUrl("pm_unreadinfo");
			break;
		case APIKey_USER_FRIENDS:
			url = getConfigUrl("user_user_friends");
			break;
		case APIKey_WeiboList_HotRecordToday:
			url = getConfigUrl("hot_today_topics");
			break;
		case APIKey_Channel_BySinger:
			url = getConfigUrl("search_singer");
			break;
		case APIKey_Channel_ByAll:
			url = getConfigUrl("search_search_all");
			break;
		case APIKey_Channel_ByPinyin:
			url = getConfigUrl("search_song");
			break;
		case APIKey_Channel_ByTopbanzou:
			url = getConfigUrl("hot_banzou");
			break;
		// Cover-song info and song info both look up "common_banzou_detail".
		case APIKey_FanChang_Info:
		case APIKey_Song_Info:
			url = getConfigUrl("common_banzou_detail");
			break;
		case APIKey_FanChang_Cover:
			url = getConfigUrl("album_fc_cover");
			break;
		case APIKey_FanChang_Cover_Data:
			url = getConfigUrl("album_fc_cover_data");
			break;
		case APIKey_FanChang_Add_Cover:
			url = getConfigUrl("album_fc_addcover");
			break;
		// Whole and sliced uploads go to the same "upload_upload" URL.
		case APIKey_Song_Upload:
		case APIKey_Song_Upload_Slice:
			url = getConfigUrl("upload_upload");
			break;
		case APIKey_GetLyrcURL:
			url = getConfigUrl("url_lyric");
			break;
		case APIKey_GetSongURL:
			url = getConfigUrl("url_song");
			break;
		case APIKey_GetSongPicURL:
			url = getConfigUrl("url_songpic");
			break;
		case APIKey_GetSingerPicURL:
			url = getConfigUrl("url_singerpic");
			break;
		case APIKey_GetNetLyrcURL:
			url = getConfigUrl("url_netlyric");
			break;
		// Same key as APIKey_GetSongURL, so both return identical URLs.
		case APIKey_GetFanChangURL:
			url = getConfigUrl("url_song");
			break;
		case APIKey_Exchange:
			url = getConfigUrl("common_exchange");
			break;
		case APIKey_GetAlbums:
			url = getConfigUrl("album_user_album");
			break;
		case APIkey_ListHeChang:
			url = getConfigUrl("weibo_combined_topics");
			break;
		case APIKey_BindSNS:
			url = getConfigUrl("user_bind");
			break;
		case APIKey_UNBindSNS:
			url = getConfigUrl("user_unbind");
			break;
		case APIKey_RecentLike:
			url = getConfigUrl("user_recent_like");
			break;
		case APIKey_ListPeopleHeChang:
			url = getConfigUrl("user_hechang_topics");
			break;
		case APIKey_AccountUpdateNotify:
			url = getConfigUrl("notify_notify2");
			break;
		case APIKey_AccountUpdateSnsNotify:
			url = getConfigUrl("user_snsnotification");
			break;
		case APIKey_ACTIVATE:
			url = getConfigUrl("log_activelog");
			break;
		case APIKey_SHARE_LOG:
			url = getConfigUrl("log_sharelog");
			break;
		case APIKey_GET_BALANCE:
			url = getConfigUrl("live_getbalance");
			break;
		// The config request itself resolves through getConfigUrl too, so its URL can come from
		// mUrls or defaultUrls like any other.
		case APIKey_Get_Config:
			url = getConfigUrl("common_config");
			break;
		case APIKey_Home_Page:
			url = getConfigUrl("common_home");
			url = getConfigUrl("common_homepage");
			break;
		case APIKey_Get_Third_Config:
			url = getConfigUrl("common_third");
			break;
		case APIKey_Get_Start_Pic:
			url = getConfigUrl("common_flashscreen");
			break;
		case APIKey_Search_From_Third:
			url = getConfigUrl("user_search_weibo");
			break;
		case APIKey_Search_From_Sina:
			url = getConfigUrl("user_sina_friends");
			break;
		case APIKey_Search_From_QQ_Weibo:
			url = getConfigUrl("user_tencent_friends");
			break;
		case APIKey_Report:
			url = getConfigUrl("feedback_report");
			break;
		case APIKey_Report_Lyrc_Error:
			url = getConfigUrl("feedback_lyrc_error");
			break;
		case APIKey_Report_Lyrc_Unalign:
			url = getConfigUrl("feedback_lyrc_unalign");
			break;
		case APIKey_Report_Banzou_Lowquality:
			url = getConfigUrl("feedback_banzou_lowquality");
			break;
		case APIKey_GetLiveUp:
			url = getConfigUrl("live_upurl");
			break;
		case APIKey_GetLiveDown:
			url = getConfigUrl("live_downurl");
			break;
		case APIKey_GetValidCode:
			url = getConfigUrl("common_validcode");
			break;
		case APIKey_ValidDate:
			url = getConfigUrl("common_validate");
			break;
		case APIKey_GetSmsCode:
			url = getConfigUrl("common_smscode");
			break;
		case APIKey_VerifySmsCode:
			url = getConfigUrl("common_validatesms");
			break;
		case APIKey_ReGetSmsCode:
			url = getConfigUrl("common_smscode_resend");
			break;
		case APIKey_Change_Phone:
			url = getConfigUrl("common_exchangephone");
			break;
		case APIKey_Bind_Phone:
			url = getConfigUrl("user_bindphone");
			break;
		case APIKey_GET_FACE_SYSTEM:
			url = getConfigUrl("user_getface_sys");
			break;
		case APIKey_Room_GetUsers:
			url = getConfigUrl("live_getusers");
			break;
		case APIKey_Room_GetMices:
			url = getConfigUrl("live_getmics");
			break;
		case APIKey_Room_GetMicesWhiteList:
			url = getConfigUrl("live_whitelist");
			break;
		case APIKey_Level_RoomDetail:
			url = getConfigUrl("level_roomdetail");
			break;
		case APIKey_Level_UserDetail:
			url = getConfigUrl("level_userdetail");
			break;
		case APIKey_USE_DEAL_WITH:
			url = getConfigUrl("common_touchhelp");
			break;
		case APIKey_UserGift:
			url = getConfigUrl("live_recentgift");
			break;
		case APIKey_MyGiftGroup:
			url = getConfigUrl("live_getmygiftgroup");
			break;
		case APIKey_MyGiftByUser:
			url = getConfigUrl("live_getgiftbyuser");
			break;
		case APIKey_BuyGift:
			url = getConfigUrl("live_buygift");
			break;
		case APIKey_GiftList:
			url = getConfigUrl("live_giftlist");
			break;
		case APIKey_GetOrderInfo:
			url = getConfigUrl("live_trade_pay");
			break;
		case APIKey_GetOrderStatus:
			url = getConfigUrl("live_trade_get_order_status");
			break;
		case APIKey_GetPayEventNotice:
			url = getConfigUrl("live_activity");
			break;
		case APIKey_GetAllOrders:
			url = getConfigUrl("live_trade_get_user_order");
			break;
		case APIKey_GetTradePriceList:
			url = getConfigUrl("live_trade_get_trade_money");
			break;
		case APIKey_GetConsumeList:
			url = getConfigUrl("live_trade_get_user_present");
			break;
		case APIKey_Friends_ROOM:
			url = getConfigUrl("live_followplay");
			break;
		case APIKey_Friends_Recommend_ROOM:
			url = getConfigUrl("live_interest");
			break;
		case APIKey_Friends_In_ROOM:
			url = getConfigUrl("live_getusers_myfriend");
			break;
		case APIKey_Get_Super_Gift_Fans:
			url = getConfigUrl("live_gifttopsbyfcid");
			break;
		case APIKey_Club_Add:
			url = getConfigUrl("family_add_family");
			break;
		case APIKey_Club_Del:
			url = getConfigUrl("family_del_family");
			break;
		case APIKey_Club_Edit:
			url = getConfigUrl("family_edit_family");
			break;
		case APIKey_Club_Apply_Add:
			url = getConfigUrl("family_add_apply");
			break;
		case APIKey_Club_Apply_Del:
			url = getConfigUrl("family_del_apply");
			break;
		case APIKey_Club_Apply_List:
			url = getConfigUrl("family_apply_list");
			break;
		case APIKey_Club_User_List:
			url = getConfigUrl("family_list_member");
			break;
		// Both my-club keys share "family_my_family".
		case APIKey_Get_My_Club:
		case APIKey_Get_My_Club_Tuijian:
			url = getConfigUrl("family_my_family");
			break;
		case APIKey_Get_Club_Info:
			url = getConfigUrl("family_get_family");
			break;
		case APIKey_AddTo_Club:
			url = getConfigUrl("family_add_member");
			break;
		case APIKey_DelTo_Club:
			url = getConfigUrl("family_del_member");
			break;
		case APIKey_Club_Relation:
			url = getConfigUrl("family_relation_family");
			break;
		case APIKey_Quit_Club:
			url = getConfigUrl("family_quit_family");
			break;
		case APIKey_Search_Club:
			url = getConfigUrl("family_search_family");
			break;
		case APIKey_Add_Vice_Admin:
			url = getConfigUrl("room_admin_add_admin");
			break;
		case APIKey_Del_Vice_Admin:
			url = getConfigUrl("room_admin_del_admin");
			break;
		// Unlisted keys leave url null; the method does not throw for them.
		default:
			break;
		}
		// Null here means either the APIKey is unmapped or neither mUrls nor UrlKey.defaultUrls
		// holds its config key.
		return url;
	}

	/**
	 * Looks up the server-provided URL for the key, falling back to the built-in default. When the
	 * system property "kshare.api" is set (e.g. "http://127.0.0.1:8080"), a URL on a
	 * *.karaoke.example host goes to that server instead, with the host name as first path part.
	 */
	public static String getConfigUrl(String key) {
		// Server values win. TextUtils.isEmpty treats a missing entry and an empty string alike,
		// so an empty value from the server falls back to the default instead of yielding "".
		String value = mUrls.get(key);
		if (TextUtils.isEmpty(value)) {
			// May still be null if the key is absent from both maps.
			value = UrlKey.defaultUrls.get(key);
		}
		// Read on every call, so setting or clearing the property takes effect at once without
		// reloading the config.
		String api = System.getProperty("kshare.api");
		// The null check keeps the rewrite from running on an unresolved key. The anchored pattern
		// only matches when the text between the http or https scheme and the first following
		// slash contains karaoke.example; any other URL is returned unchanged.
		if (!TextUtils.isEmpty(api) && value != null) {
			value = value.replaceFirst("^https?://([^/]*karaoke\\.example)", api + "/$1");
		}
		return value;
	}
	/**
	 * Reissues the config request with whatever cache policy and synchronous flag this instance
	 * currently has, unlike initUrlConfig, which sets both before each call.
	 */
	public void updateConfig() {
		doAPI(APIKey.APIKey_Get_Config);

	}
}
