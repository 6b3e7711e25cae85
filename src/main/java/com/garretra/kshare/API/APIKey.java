/*
 * Gives each server request type a named constant paired with a fixed action string, which
 * getKey() reads back. Each constant passes its string to the private constructor, which stores it
 * in a final field, so the pairing cannot change at run time. Constant names and action strings
 * are separate: name(), toString() and valueOf() work on the Java names, and only getKey() yields
 * the string. A few constants share one string, so a string does not always lead back to a single
 * constant.
 */
package com.garretra.kshare.API;

/**
 * Declaration order sets each constant's ordinal(), so inserting a constant mid-list shifts the
 * ordinals of every later one, while the getKey() strings stay as they are.
 */
public enum APIKey {
	/**
	 * Carries the action string default and, as the first constant, has ordinal 0.
	 */
	APIKey_Default ("default"), // 默认请求
	
	APIKey_CheckUserName ("user_checkusername"),// 用户名是否占用检查
	APIKey_CheckNickName ("user_checknickname"),// 昵称是否占用检查
    APIKey_SearchUser ("user_search"),// 搜索用户
	APIKey_GetUserInfo ("user_info"),// 获取用户信息
	APIKey_GetUserInfoItem ("user_info_item"),// 获取用户信息
	APIKey_GetDialogUserInfo ("dialog_user_info"),// 获取用户信息Dialog
	APIKey_UserFans ("user_fans"),// 获取用户粉丝列表
	APIKey_UserFollowers ("user_follow"),// 获取用户关注列表
	APIKey_UserFriends ("user_user_friends"),// 获取用户好友列表
	APIKey_GetUserFace ("user_get_face"),// 获取用户头像
	
	APIKey_GetLevelImgUrl ("level_img_url"),
	
	/**
	 * This constant and the next both carry user_relationship, so getKey() returns the same string
	 * for either; code branching on the constant can tell them apart, but code branching on the
	 * string cannot.
	 */
	APIKey_UserRelationship ("user_relationship"),// 用户关系
	APIKey_UserRelationship_GetRelation ("user_relationship"),// 用户关系
	APIKey_UserRelationship_SetFollow ("user_follownew"),// 用户关注
	APIKey_UserRelationship_SetUnfollow ("user_followdel"),// 取消用户关注
	
	APIKey_UserBlack_Add ("user_addblack"),// 黑名单：添加用户黑名单
	APIKey_UserBlack_Del ("user_delblack"),// 黑名单：删除用户黑名单
	APIKey_UserBlack_Check ("user_checkblack"),// 黑名单：检查用户是否在黑名单里
    
	APIKey_UserWhite_Add ("user_addwhite"),// 白名单：添加用户白名单
	APIKey_UserWhite_Del ("user_delwhite"),// 白名单：删除用户白名单
	APIKey_UserWhite_Check ("user_checkwhite"),// 白名单：检查用户是否在白名单里
	
	
	/**
	 * The short-list constant has its own action string, distinct from the full-list one above, so
	 * the two remain separate keys.
	 */
	APIKey_UserBlack_List ("user_black_list"),// 获取黑名单列表
	APIKey_UserBlack_ShortList ("user_black_shortlist"),// 获取黑名单列表(精简版)
	/**
	 * The Java name prefix does not predict the action string: WeiboList constants map to strings
	 * beginning user_, weibolist_ or hotrecord_.
	 */
	APIKey_WeiboList_Post ("user_recent_topics"),// 获取喵播列表
	APIKey_WeiboList_MyComment ("user_mycomment"),// 获取评论列表 -- 我转播的
	APIKey_WeiboList_CommentMe ("user_commentme_topics"),// 获取评论列表 -- 评论 我的 
	APIKey_WeiboList_AtMe ("user_atme_topics"),// 获取@我 评论列表
	APIKey_WeiboList_Friends ("user_myfriend_topics"),// 获取我关注的用户的喵播列表
	APIKey_WeiboList_Friends_Original ("user_myfriend_topics_original"),// 获取我关注的用户原创的喵播列表
	APIKey_WeiboList_Favorite ("user_myfavorite_topics"),// 我收藏的喵播列表
	APIKey_WeiboList_Favorite_Short ("user_myfavorite_topics_short"),// 我收藏的喵播列表 -- 精简输出
	APIKey_UserList_FavoriteMe ("weibo_favorite_me"),// 喜欢我的喵播的用户列表
	APIKey_UserFollowList_Short ("user_followlist_short"),// 获取关注我的喵播列表（只获取用户昵称和ID）
	APIKey_WeiboList_Reply ("weibolist_reply"),// 喵播评论列表
	APIKey_WeiboList_Forward ("weibolist_forward"),// 喵播转播列表
	APIKey_Login ("user_login"),// 用户登录
	APIKey_Logout ("user_logout"),// 用户登出
	APIKey_UserModify_Profile ("user_modify_profile"),// 用户修改个人信息
	APIKey_Modify_PassWord ("user_modify_password"),// 修改用户密码
	APIKey_Modify_MyFace ("user_modify_face"),// 修改我的头像
	APIKEY_Modify_UserZoneHomePic ("user_modify_zone_homepic"),// 修改我的空间主页图片
	APIKey_GetUserList ("get_user_list"),// 获取用户列表（通过昵称）
	APIKey_Register ("register"),// 用户注册
	APIKey_SetAuth ("set_auth"),// 用户认证
	APIKey_UserTop ("get_user_top"),
	APIKey_Weibo_Post ("weibo_new"),// 发布喵播
	APIKey_DeleteUserWeibo ("weibo_del"),// 删除我的喵播
	APIKey_Weibo_Refresh ("weibo_refresh"),// 获取最新喵播列表
	/**
	 * Show and Show_Item, like the Info and Info_Item pairs for users and rooms, each map to their
	 * own string, so they never collide in a key lookup.
	 */
	APIKey_Weibo_Show ("weibo_show"),// 获取喵播信息
	APIKey_Weibo_Show_Item ("weibo_show_item"),// 获取喵播信息
	APIKey_Weibo_Reply ("weibo_comment"),// 发布喵播评论
	APIKey_Weibo_Forward ("weibo_forward"),// 转播喵播
	APIKey_Weibo_ReplyForward ("weibo_reply_forward"),// 发布喵播(回复贴 and 转播帖)
	APIKey_Weibo_Favorite ("weibo_favorite"),// 收藏喵播
	APIKey_Weibo_Unfavorite ("weibo_unfavorite"),// 取消收藏喵播
	APIKey_Weibo_Checkfavorite ("weibo_checkfavorite"),// 检查是否收藏喵播
	/**
	 * This constant and APIKEY_LikeFanchang below both carry weibo_like; a reverse lookup that
	 * scans values() in order and matches that string returns APIKey_Weibo_Like, because it is
	 * declared first.
	 */
	APIKey_Weibo_Like ("weibo_like"),// 直播间赞
	APIKEY_LikeFanchang ("weibo_like"),// 喜欢泛唱
	
	APIKey_NEW_GUANGCHANG ("categroy_new_square"),// 获取广场分类
	
	APIKey_GUACHANG ("category_square"),// 获取广场列表
	APIKey_GUACHANG_ITEM ("get_guangchang_byitem"),// 获取表态类型广场信息
	APIKey_GetMainCategory ("category_hot"),// 获取首页类型列表
	APIKey_Category_AOD ("category_aod"),// (类型)录制列表
	APIKey_Category_AOD_LIVE ("category_aod_live"),// 话筒
	APIKey_Category_AOD_YQ ("category_aod_yq"),// 直播间游戏
	APIKey_Hot_Room_Page_AD ("hot_room_page_ad"),// 热门直播间广告
	APIKey_Category_TopList ("category_toplist"),// (类型)排行列表
	APKKey_Category_Match ("category_match"),// (类型)比赛列表
	APIKEY_GetUserAlbums ("album_user_album"),// 获取用户相册图片列表
	APIKEY_UploadUserAlbums ("album_user_addimage"),// 上传用户相册图片列表
	APIKey_DeleteUserPics ("album_user_delimage"),// 删除用户照片
	APIKey_GetRoomList ("room_list"),// 获取聊天室列表
	APIKey_HotRoomList ("hot_rooms"),// 获取热门直播间列表
	APIKey_SearchRoom ("search_room"),// 搜索直播间
	APIKey_FollowRoomList ("follow_rooms"),// 获取关注的直播间列表
	APIKey_RoomRank ("room_rank"),// 直播间排名
	APIKey_GetFixedRoomRank ("fixed_room_rank"),// 固定排名的直播间信息	
	APIKey_GetRoomSongScore ("get_room_song_score"),// 获取直播间歌曲评分
	
	APIKey_Room_Info ("room_info"),// 获取直播间信息
	APIKey_Room_Info_Item ("room_info_item"),// 获取直播间信息
	APIKey_Room_Create ("room_create"),// 创建直播间
	APIKey_Common_Property ("ommon_property"),// 增加/减少房间属性
	APIKey_Room_Edit ("room_edit"),// 修改直播间信息
	APIKey_LiveServer ("live_server"),// 获取直播服务器信息
	APIKey_LiveServerHall ("live_server_hall"),// 获取直播间大厅信息
	APIKey_HallOfflineMessage("hall_offline_message"),
	APIKey_RoomParam ("room_param"),// 获取直播间参数
	APIKey_Song_Albums ("album_fc_album"),// 获取相片列表
	APIKey_Song_AddImage ("album_fc_addimage"),// 上传相片列表
	APIKey_Song_DelImage ("album_fc_delimage"),// 删除相片
	/**
	 * Most SMS constants use an sms_ prefix, but this one maps to pm_add, so a search by string
	 * prefix would miss it.
	 */
	APIKey_SMS_ADD ("pm_add"),// 发送私信
	APIKey_SMS_ALL ("sms_all"),// 拉取与某人的所有私信
	APIKey_SMS_PEOPLE ("sms_people"),// 拉取与所有人的私信，最新的一条。
	APIKey_SMS_DEL_ONE ("sms_del_one"),// 删除一条私信
	APIKey_SMS_DEL_LIST ("sms_del_list"),// 删除与某人所有私信
	APIKey_SMS_GET_NEW ("sms_get_new"),// 获取未读私信	
	APIKey_USER_FRIENDS ("user_firends"),// 获取用户的好友列表（只包含双方互相关注的好友）
	APIKey_WeiboList_Public ("weibolist_public"),// 获取广场喵播列表
	APIKey_WeiboList_Top ("weibolist_top"),// 获取喵播置顶
	APIKey_WeiboList_HotRecordToday ("hotrecord_today"),// 获取当日热门歌曲记录
	APIKey_WeiboList_HotRecordHistory ("hotrecord_history"),// 获取历史热门歌曲记录
	
	APIKey_Channel ("channel"),// 获取渠道列表
	APIKey_Channel_BySinger ("get_channel_by_singer"),// 渠道搜索 - by 歌手
	APIKey_Channel_BySongName ("get_channel_by_songname"),// 渠道搜索 - by 歌曲名称
	APIKey_Channel_ByAll ("get_channel_by_all"),// 渠道搜索 - by 全部
	APIKey_Channel_ByPinyin ("get_channel_by_pinyin"),// 渠道搜索 - by 拼音
	APIKey_Channel_ByTopbanzou ("get_channel_by_topbanzou"),// 热歌榜
	
	APIKey_FanChang_Info ("fanchang_info"),// 获取泛唱信息
	APIKey_FanChang_Cover ("fanchang_cover"),// 获取泛唱信息
	APIKey_FanChang_Cover_Data ("fanchang_cover_data"),// 获取泛唱信息
	APIKey_FanChang_Add_Cover ("fanchang_add_cover"),// 添加泛唱信息
	APIKey_Song_Info ("song_info"),// 获取歌曲信息
	APIKey_Song_Download ("song_download"),// 获取down下载歌曲
	/**
	 * The plain upload constant and the slice upload constant have different action strings, so
	 * each stays a separate key.
	 */
	APIKey_Song_Upload ("song_upload"),// 上传歌曲
	APIKey_Song_Upload_Slice ("song_upload_slice"),// 上传歌曲
	
	APIKey_GetLyrcURL ("get_lyc_url"),// 获取歌词URL
	APIKey_LyrcPath ("lyc_base_url"),// 获取歌词根URL
	APIKey_GetSongURL ("get_song_url"),// 获取歌曲URL
	APIKey_GetSongPicURL ("get_songpic_url"),// 获取歌曲海报URL
	APIKey_GetSingerPicURL ("get_singerpic_url"),// 获取歌手海报URL
	APIKey_GetSingerList ("get_singer_list"),// 获取歌手列表
	APIKey_GetNetLyrcURL ("get_net_lyrc_url"),// 获取在线歌词URL
	APIKey_GetFanChangURL ("get_fanchang_url"),// 获取在线泛唱URL
	
	APIKEY_SendLog ("send_log"),// 发送log
	APIKEY_CrashLog ("crash_log"),// 发送崩溃log
	APIKey_BanZouUrl ("banzou_url"),// 获取伴奏ID
	APIKey_Exchange ("user_exchange"),// 小猪等切换
	APIKey_GetUpdateInfo ("app_get_update_info"),// 获取更新接口
	//app接口
	APIKey_GetAlbums("app_get_albums"),// 获取相册列表
	APIkey_ListHeChang("list_hechang"), // 获取粉丝和合唱列表
	APIKey_BindSNS("bind_sns"), //绑定第三方登录
	APIKey_UNBindSNS("unbind_sns"), //取消绑定第三方登录和注册
	APIKey_RecentLike("recentlike"), // 最近点赞列表 
	APIKey_ListPeopleHeChang("list_people_hechang"),   //  所有合唱列表 
	APIKey_AccountUpdateNotify("account_update_message"),
	APIKey_AccountUpdateSnsNotify("account_update_sns_message"),
	APIKey_GUACHANGList ("guangchanglist"),// 获取广场列表
	APIKey_UserRank("user_rank"),
	APIKey_WeiBoRank("weibo_rank"),
	APIKey_Channel_Rank("channel_rank"),
	
	APIKey_EVENT_SEND("event_send"),//统计接口
	
	//第一次打开时处理
	APIKey_ACTIVATE("event_activate"),//统计激活接口
	APIKey_SHARE_LOG("share_song_log"),//日志服务器
	APIKey_DAY_EVENT("event_day"),//日统计
	
	APIKey_GET_BALANCE("get_balance"),//查询余额接口
	
	APIKey_Machine_Config("machine_config"),//查询机型配置
	APIKey_Get_Config("url_config"),//获取域名
	APIKey_Home_Page("home_page"),// 首页所有单元
	APIKey_Get_Third_Config("third_config"),//获取第三方登录配置
	APIKey_Get_Start_Pic("start_pic"),//获取开机画面
	
	APIKey_Search_From_Third("search_user_by_third"),//通过第三方登录ID查询用户资料
	APIKey_Search_From_Sina("search_user_by_sina"),//通过新浪微博ID查询用户资料
	APIKey_Search_From_QQ_Weibo("search_user_by_qq_weibo"),//通过腾讯微博ID查询用户资料
	APIKey_Report("report_server"),//举报
	APIKey_Report_Lyrc_Error("report_server_lyrc_error"),//报歌词错误
	APIKey_Report_Lyrc_Unalign("report_server_lyrc_unalign"),//报歌词不同步
	APIKey_Report_Banzou_Lowquality("report_server_banzou_lowquality"),//报伴奏音质差
	APIKey_GetLiveUp("live_up"),               //上麦
	APIKey_GetLiveDown("live_down"),           //下麦
	APIKey_GetValidCode("validcode"),
	APIKey_ValidDate("validate"),
	
	APIKey_GetSmsCode("get_sms_code"),         // 获取短信验证码
	APIKey_VerifySmsCode("verify_sms_code"),   // 验证短信验证码
	APIKey_ReGetSmsCode("reget_sms_code"),   // 重新获取短信验证码
	APIKey_Change_Phone("change_phone"),
	APIKey_Bind_Phone("bind_phone"),
	APIKey_GET_FACE_SYSTEM("get_face_system"),//获取系统头像
	APIKey_Room_GetUsers("room_get_users"),
	APIKey_Room_GetMices("room_get_mices"),
	APIKey_Room_GetMicesWhiteList("room_get_mices_white_list"),


    //等级相关
    APIKey_Level_RoomDetail("level_room_detail"),
    APIKey_Level_UserDetail("level_user_detail"),
    APIKey_Level_Img("level_img"),
    
    // 交易相关
    APIKey_USE_DEAL_WITH("use_deal_with"),
    
    //虚拟产品
    APIKey_UserGift("user_gift"),
    APIKey_MyGiftGroup("my_gift_group"),
    APIKey_MyGiftByUser("my_gift_byuser"),
    APIKey_BuyGift("buy_gift"),
    APIKey_GiftList("gift_list"),
    //订单相关
    APIKey_GetOrderInfo("account_get_order_info"),
    APIKey_GetOrderStatus("account_get_order_status"),
    APIKey_GetPayEventNotice("pay_get_pay_event_notice"),
    APIKey_GetAllOrders("account_get_all_orders"),
    APIKey_GetTradePriceList("account_get_trade_price_list"),
    APIKey_GetConsumeList("account_get_consume_list"),

    APIKey_Friends_ROOM("room_friends_list"),
    APIKey_Friends_Recommend_ROOM("room_recommend_friends_list"),
    APIKey_Friends_In_ROOM("room_friends_in_room"),
    
    APIKey_Get_Super_Gift_Fans("get_super_gift_fans"),       //获取连续送超级飞机的粉丝排行榜
    
    /**
     * The club strings do not follow one pattern: add_club and del_club put the verb first, while
     * club_apply_add puts it last, so strings cannot be built from constant names.
     */
    APIKey_Club_Add("add_club"),                            // 创建俱乐部
    APIKey_Club_Del("del_club"),                            // 删除俱乐部
    APIKey_Club_Edit("edit_club"),                          // 修改俱乐部
    APIKey_Club_Apply_Add("club_apply_add"),                // 申请加入俱乐部
    APIKey_Club_Apply_Del("club_apply_del"),                // 审批处理
    APIKey_Club_Apply_List("club_apply_list"),              // 加入申请列表
    APIKey_Club_User_List("club_user_list"),                // 俱乐部成员列表
    APIKey_Get_My_Club("get_my_club"),                      // 获取我的加入的俱乐部列表
    APIKey_Get_My_Club_Tuijian("get_my_club_tuijian"),                      // 获取推荐俱乐部列表
    APIKey_Get_Club_Info("get_club_info"),        // 获取俱乐部信息
    APIKey_AddTo_Club("add_user_club"),        // 添加用户到俱乐部
    APIKey_DelTo_Club("del_user_club"),        // 从俱乐部删除用户
    APIKey_Club_Relation("get_club_relation"),        // 获取俱乐部关系
    APIKey_Quit_Club("quit_club"),        // 退出俱乐部
    APIKey_Search_Club("search_club"),        // 搜索俱乐部
    APIKey_Hot_Clubs("hot_clubs"),        // 热门俱乐部
    APIKey_Kick_User("kick_user"),        // 踢用户
    APIKey_Add_Vice_Admin("add_vice_admin"),        // 添加副管理员
    APIKey_Del_Vice_Admin("del_vice_admin"),        // 删除副管理员
    /**
     * The lone semicolon ends the constant list; a new constant goes before it, with its trailing
     * comma, which Java accepts after the last constant.
     */
    ;

	/**
	 * Holds the action string given at construction; it is set once per constant when the enum
	 * class initializes.
	 */
	private final String mKey;

	/**
	 * An enum constructor runs exactly once per constant, and the argument is stored unchanged
	 * with no validation.
	 */
	private APIKey(String action) {
		mKey = action;
	}

	/**
	 * Returns the stored action string: APIKey_Login.getKey() yields user_login, while
	 * APIKey_Login.name() yields APIKey_Login. Finding a constant from a key string needs a scan
	 * of values() comparing getKey(), since valueOf() matches names only.
	 */
	public String getKey() {
		return mKey;
	}
}
