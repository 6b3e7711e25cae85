/*
 * Defines the string keys that name each server endpoint the client uses, and maps those keys to
 * default absolute addresses in defaultUrls. The key constants spell their own field names in
 * lower case, grouped by feature prefix such as hot, category, weibo, live, user or pm. The static
 * map is filled once, when the class is initialized, by an instance initializer of an anonymous
 * HashMap subclass. Looking an address up through the constant keeps the key text and its map
 * entry tied to the same field, so renaming a key's value never needs a second edit. Because the
 * map is an ordinary HashMap, a key with no entry yields null and a repeated key keeps only the
 * address put last.
 */
package com.garretra.kshare.API;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义所有API的类型KEY
 * 
 */
public class UrlKey {
    
    /**
     * Unlike the other constants this value is never passed to put, so it is not a lookup key in
     * defaultUrls and changing it does not alter any address returned from the map.
     */
    public static final String Default_Tag = "1423534198";

	/* 热门接口 */
	public static final String HOT_BANZOU = "hot_banzou"; // 热门节目/菜单推荐唱段
	/**
	 * HOT_TODAY_TOPICS is the only hot key mapped to hot/tops.php with no query string; the other
	 * three hot keys share hot/hot.php and differ only in the cmd value, namely banzou,
	 * historyfanchang or people, so a move of that script means editing three entries.
	 */
	public static final String HOT_TODAY_TOPICS = "hot_today_topics"; // 今日热点
	public static final String HOT_HISTORY_TOPICS = "hot_history_topics"; // 往日热点
	public static final String HOT_PEOPLE = "hot_people"; // 热门名人推荐

	/* 广场接口（顶部+专区） */
	public static final String CATEGORY_SQUARE = "category_square"; // 微博广场
	public static final String CATEGORY_AOD_LIVE = "category_aod_live"; // 音乐主播
	public static final String CATEGORY_AOD_YQ_NEW = "category_aod_yq_new"; // 音乐友情上新
	/**
	 * CATEGORY_HOT is the one category key served from a separate category host at
	 * singer/categoryv3.php; CATEGORY_SQUARE and CATEGORY_BOARD live under apiv4/square,
	 * CATEGORY_MATCH under apiv4/match, and the remaining category keys under apiv4/category.
	 */
	public static final String CATEGORY_HOT = "category_hot"; // 热门分类
	public static final String CATEGORY_AOD = "category_aod"; // 音乐达人
	public static final String CATEGORY_BOARD = "category_board"; // 广场榜单
	public static final String CATEGORY_TOPLIST = "category_toplist"; // 排行榜
	public static final String CATEGORY_AOD_YQ = "category_aod_yq"; // 音乐友情
	public static final String CATEGORY_AOD_LIVE_NEW = "category_aod_live_new"; // 音乐上新
	public static final String CATEGORY_MATCH = "category_match"; // 比赛信息

	/* 微博相关接口 */
	public static final String WEIBO_TOPIC_FORWARDS = "weibo_topic_forwards"; // 转发接口
	/**
	 * Four weibo keys share the script weibo/new.php and are told apart only by the type
	 * parameter: forward for WEIBO_NEW_FORWARD, both for WEIBO_NEW_COMMENT_FORWARD, reply for
	 * WEIBO_NEW_COMMENT and first for WEIBO_NEW.
	 */
	public static final String WEIBO_NEW_FORWARD = "weibo_new_forward"; // 新话题转发接口
	public static final String WEIBO_LIKE = "weibo_like"; // 赞接口
	/**
	 * WEIBO_SHOW and WEIBO_TOPIC_COMMENTS point into apiv4/topicserver rather than apiv4/weibo;
	 * WEIBO_SHOW carries no query string while the comment key already carries cmd=topic_comment.
	 */
	public static final String WEIBO_SHOW = "weibo_show"; // 微博话题显示
	public static final String WEIBO_TOPIC_COMMENTS = "weibo_topic_comments"; // 微博评论
	public static final String WEIBO_NEW_COMMENT_FORWARD = "weibo_new_comment_forward"; // 转发并评论微博
	/**
	 * The three favorite keys share weibo/favorite.php with cmd set to favorite, checkfavorite or
	 * unfavorite, so the check and the two changes always reach the same script.
	 */
	public static final String WEIBO_FAVORITE = "weibo_favorite"; // 收藏
	public static final String WEIBO_CHECKFAVORITE = "weibo_checkfavorite"; // 检查是否已经收藏
	public static final String WEIBO_UNFAVORITE = "weibo_unfavorite"; // 取消收藏
	public static final String WEIBO_DEL = "weibo_del"; // 删除话题
	public static final String WEIBO_NEW_COMMENT = "weibo_new_comment"; // 新回复评论
	public static final String WEIBO_NEW = "weibo_new"; // 新话题
	/**
	 * WEIBO_COMBINED_TOPICS and USER_COMBINED_TOPICS map to the identical address
	 * public/combined_topics.php, so looking up either key yields the same string.
	 */
	public static final String WEIBO_COMBINED_TOPICS = "weibo_combined_topics"; // 获取微博列表
	public static final String WEIBO_RECENT_TOPICS = "weibo_recent_topics"; // 最近话题

	/* 搜索接口 */
	public static final String SEARCH_SEARCH_ALL = "search_search_all"; // 所有搜索
	/**
	 * SEARCH_SINGER is the only search key on bzsearch.php; SEARCH_SEARCH_ALL uses search.php with
	 * type=all, and SEARCH_ALL and SEARCH_SONG both map to search.php with type=pinyin, giving the
	 * same address for both keys.
	 */
	public static final String SEARCH_SINGER = "search_singer"; // 搜索歌手接口
	public static final String SEARCH_ALL = "search_all"; // 实时搜索接口
	public static final String SEARCH_SONG = "search_song"; // 搜索歌曲接口

	/* 日志接口 */
	public static final String LOG_SHARELOG = "log_sharelog"; // 分享日志
	/**
	 * All three log keys resolve to separate scripts on the log host with no query string, so any
	 * parameters added to them start a new query rather than extend one.
	 */
	public static final String LOG_SNSLOG = "log_snslog"; // SNS日志
	public static final String LOG_ACTIVELOG = "log_activelog"; // 激活报表

	/* 家族接口 */
	public static final String FAMILY_DEL_APPLY = "family_del_apply"; // 删除申请
	/**
	 * Apply related family keys, namely FAMILY_DEL_APPLY, FAMILY_ADD_APPLY and FAMILY_APPLY_LIST,
	 * go to live/fam_apply.php with cmd del, add or list; the other family keys go to
	 * live/family.php and differ only by their cmd value.
	 */
	public static final String FAMILY_DEL_FAMILY = "family_del_family"; // 删除家族
	public static final String FAMILY_ADD_MEMBER = "family_add_member"; // 添加成员
	public static final String FAMILY_SEARCH_FAMILY = "family_search_family"; // 搜索家族信息
	public static final String FAMILY_GET_FAMILY = "family_get_family"; // 获得家族信息
	public static final String FAMILY_RELATION_FAMILY = "family_relation_family"; // 相关家族
	public static final String FAMILY_ADD_APPLY = "family_add_apply"; // 新加入申请
	public static final String FAMILY_DEL_MEMBER = "family_del_member"; // 删除成员
	public static final String FAMILY_MY_FAMILY = "family_my_family"; // 所在家族
	public static final String FAMILY_APPLY_LIST = "family_apply_list"; // 申请列表
	public static final String FAMILY_EDIT_FAMILY = "family_edit_family"; // 编辑家族
	public static final String FAMILY_QUIT_FAMILY = "family_quit_family"; // 退出家族
	public static final String FAMILY_LIST_MEMBER = "family_list_member"; // 成员列表
	public static final String FAMILY_ADD_FAMILY = "family_add_family"; // 添加家族

	/* 用户等级接口 */
	public static final String LEVEL_ROOMDETAIL = "level_roomdetail"; // 房间等级详情
	/**
	 * LEVEL_ROOMDETAIL and LEVEL_USERDETAIL share level/detail.php with cmd roomdetail or
	 * userdetail, while LEVEL_LEVELIMG uses level/level.php with cmd=level_img.
	 */
	public static final String LEVEL_USERDETAIL = "level_userdetail"; // 用户等级详情
	public static final String LEVEL_LEVELIMG = "level_levelimg"; // 等级图片接口

	/* url 播放地址接口 */
	public static final String URL_PLAY = "url_play"; // 获取翻唱播放地址
	/**
	 * URL_FANCHANG and URL_SONG share karaoke/url/getsong.php; only URL_FANCHANG adds type=fcurl,
	 * so URL_SONG is the bare script without a query string.
	 */
	public static final String URL_FANCHANG = "url_fanchang"; // 获取翻唱地址
	public static final String URL_SONG = "url_song"; // 获取歌曲地址
	public static final String URL_NETLYRIC = "url_netlyric"; // 在线获取歌词/在线下载歌词
	/**
	 * URL_SONGPIC and URL_SINGERPIC both map to star_header.php on the banzou host, so the two
	 * lookups return the same string.
	 */
	public static final String URL_SONGPIC = "url_songpic"; // 获取歌曲/专辑图片
	/**
	 * URL_DECLARE resolves to a static html page on the www host rather than a php script, so its
	 * response is a page, not an api reply.
	 */
	public static final String URL_DECLARE = "url_declare"; // 获取用户协议地址
	public static final String URL_LYRIC = "url_lyric"; // 获取歌词
	/**
	 * URL_SNAPSHOT is the one address using the udp scheme, with port 7700 and intervaltime=5
	 * already in its query, so it cannot be fetched by code that only speaks http or https.
	 */
	public static final String URL_SNAPSHOT = "url_snapshot"; // 推流快照
	public static final String URL_RICHNECKS = "url_richnecks"; // 土豪榜
	public static final String URL_SINGERPIC = "url_singerpic"; // 获取歌手图片

	/* 直播接口 */
	public static final String LIVE_GIFTIMG = "live_giftimg"; // 礼物图片
	/**
	 * LIVE_LIVE_WEIBO maps directly to a jpg image on the userheadcdn host, not to an api script.
	 */
	public static final String LIVE_LIVE_WEIBO = "live_live_weibo"; // 转发直播微博时的固定图片
	public static final String LIVE_HOTROOM = "live_hotroom"; // 热门直播
	/**
	 * LIVE_IAP_SEND and LIVE_IAP_CHECK share the https address pay/iap.php on the pay host and
	 * differ only by cmd send or check.
	 */
	public static final String LIVE_IAP_SEND = "live_iap_send"; // IAP内购订单上传
	public static final String LIVE_FOLLOWROOM = "live_followroom"; // 关注房间
	public static final String LIVE_ROOMPARAM = "live_roomparam"; // 房间参数
	/**
	 * LIVE_DOWNURL and LIVE_UPURL use the rtmp scheme on the livedown and liveup hosts with the
	 * same aclive path and no trailing slash, so anything joined onto them must supply its own
	 * separator.
	 */
	public static final String LIVE_DOWNURL = "live_downurl"; // 直播 下行流前缀
	public static final String LIVE_GETRID = "live_getrid"; // 获取房间号
	/**
	 * LIVE_MYROOM is served from the api host, while the other live keys outside the pay host use
	 * the weibo host or, for LIVE_VIDEOAUTH, the www host.
	 */
	public static final String LIVE_MYROOM = "live_myroom"; // 我的房间
	/**
	 * Despite its trade prefix, LIVE_TRADE_GET_USER_PRESENT maps to gift.php with cmd=present on
	 * the weibo host over plain http; the other LIVE_TRADE keys map to the https trade.php script
	 * on the pay host.
	 */
	public static final String LIVE_TRADE_GET_USER_PRESENT = "live_trade_get_user_present"; // 获取用户赠送记录
	public static final String LIVE_TRADE_GET_USER_ORDER = "live_trade_get_user_order"; // 获得订单列表
	public static final String LIVE_TRADE_PAY = "live_trade_pay"; // 支付
	public static final String LIVE_RECENTGIFT = "live_recentgift"; // 礼物记录,最近收到的/送出礼物
	public static final String LIVE_PRODUCT = "live_product"; // 获取产品列表
	/**
	 * LIVE_BUYGIFT uses https on the pay host at karaoke/live/gift.php, a different script from
	 * the apiv4/live/gift.php used by the other gift keys.
	 */
	public static final String LIVE_BUYGIFT = "live_buygift"; // 赠送礼物
	/**
	 * LIVE_GETMICS shares live/roominfo.php with LIVE_GETUSERS and LIVE_GETUSERS_MYFRIEND,
	 * selected by cmd getmics or getusers.
	 */
	public static final String LIVE_GETMICS = "live_getmics"; // 获取排麦
	public static final String LIVE_FOLLOWPLAY = "live_followplay"; // 关注轮播
	/**
	 * The four whitelist keys share live/relation.php: cmd check_white, del_white, add_white or
	 * whitelist selects the action.
	 */
	public static final String LIVE_CHECKINWHITELIST = "live_checkinwhitelist"; // 检查用户是否是白名单
	public static final String LIVE_DELFROMWHITELIST = "live_delfromwhitelist"; // 白名单 删除
	public static final String LIVE_KICKUSER = "live_kickuser"; // 房间管理—踢人
	public static final String LIVE_IAP_CHECK = "live_iap_check"; // IAP内购订单检测
	public static final String LIVE_SEARCHROOM = "live_searchroom"; // 搜索房间
	/**
	 * live/gift.php serves many keys, told apart by cmd: gift, fctopgift, contrib, recent,
	 * giftimg, giftlist, product, getbalance and present.
	 */
	public static final String LIVE_GETMYGIFTGROUP = "live_getmygiftgroup"; // 从当前直播间送出去的礼物(赠与者)
	public static final String LIVE_INTEREST = "live_interest"; // 直播 感兴趣的主播
	public static final String LIVE_GIFTTOPSBYFCID = "live_gifttopsbyfcid"; // 本场土豪(贡献者)
	public static final String LIVE_GETGIFTBYUSER = "live_getgiftbyuser"; // 礼物贡献榜
	public static final String LIVE_ACTIVITY = "live_activity"; // 获取充值活动
	/**
	 * LIVE_EDIT, LIVE_GETROOMINFO, LIVE_GETRID, LIVE_FOLLOWPLAY and LIVE_FOLLOWROOM share
	 * live/liveroom.php with matching cmd values.
	 */
	public static final String LIVE_EDIT = "live_edit"; // 更新房间
	public static final String LIVE_GETROOMINFO = "live_getroominfo"; // 获取房间信息
	/**
	 * LIVE_ROOMRANK and LIVE_SONGSCORE share live/rank.php and differ only by cmd roomrank or
	 * songscore.
	 */
	public static final String LIVE_ROOMRANK = "live_roomrank"; // 房间排名
	public static final String LIVE_WHITELIST = "live_whitelist"; // 白名单 列表
	public static final String LIVE_ROOMBG = "live_roombg"; // 获取房间可选择的背景
	public static final String LIVE_TRADE_GET_ORDER_STATUS = "live_trade_get_order_status"; // 获取订单状态

	/**
	 * LIVE_SERVER maps to live/liveserver.php with no query, while LIVE_SIGSERVER maps to the
	 * separate script liveserver.sig.php with cmd=livesig.
	 */
	public static final String LIVE_SERVER = "live_server"; // 直播服务器
	public static final String LIVE_SONGSCORE = "live_songscore"; // 歌曲评分
	public static final String LIVE_UPURL = "live_upurl"; // 上传的流名前缀
	/**
	 * The address for this key is the LIVE_GETUSERS address with myfriend=1 appended after its
	 * existing cmd, so the two differ only by that one parameter.
	 */
	public static final String LIVE_GETUSERS_MYFRIEND = "live_getusers_myfriend"; // 获取在线好友
	public static final String LIVE_TRADE_GET_TRADE_MONEY = "live_trade_get_trade_money"; // 获取交易金额
	/**
	 * LIVE_VIDEOAUTH sits under kg/video on the www host, outside the apiv4 tree used by most live
	 * keys.
	 */
	public static final String LIVE_VIDEOAUTH = "live_videoauth"; // 推拉流服务地址的配置信息
	public static final String LIVE_ADDTOWHITELIST = "live_addtowhitelist"; // 白名单
																			// 添加
	public static final String LIVE_SIGSERVER = "live_sigserver"; // SIG服务地址
	public static final String LIVE_GETUSERS = "live_getusers"; // 获取直播间在线用户
	public static final String LIVE_GIFTLIST = "live_giftlist"; // 礼物列表
	public static final String LIVE_GETBALANCE = "live_getbalance"; // 获取账户余额

	/* 房管接口 */
	public static final String ROOM_ADMIN_ADD_ADMIN = "room_admin_add_admin"; // 添加房管
	/**
	 * Both room admin keys share live/room_admin.php and select add or delete through cmd.
	 */
	public static final String ROOM_ADMIN_DEL_ADMIN = "room_admin_del_admin"; // 删除房管

	/**
	 * COMMON_TOUCHHELP points at waphelp.php on the bare domain with no subdomain.
	 */
	public static final String COMMON_TOUCHHELP = "common_touchhelp"; // 移动端帮助界面

	/* 反馈接口 */
	public static final String FEEDBACK_REPORT = "feedback_report"; // 举报
	/**
	 * Three feedback keys share feedback/feedback.php and pass type lyric_unalign, lyric_error or
	 * quality, while FEEDBACK_REPORT uses its own script feedback/report.php.
	 */
	public static final String FEEDBACK_LYRC_UNALIGN = "feedback_lyrc_unalign"; // 歌词不对齐
	public static final String FEEDBACK_LYRC_ERROR = "feedback_lyrc_error"; // 歌词错误
	public static final String FEEDBACK_BANZOU_LOWQUALITY = "feedback_banzou_lowquality"; // 伴奏质量差

	/* 上传接口 */
	public static final String UPLOAD_UPLOAD_REQUEST2 = "upload_upload_request2"; // 获取上传信息 v3接口
	/**
	 * UPLOAD_UPLOAD_REQUEST2 and UPLOAD_UPLOAD2 both map to uploadv3.php, and
	 * UPLOAD_UPLOAD_REQUEST and UPLOAD_UPLOAD both map to upload.php, so whether a call requests
	 * upload info or uploads data is not told apart by the address.
	 */
	public static final String UPLOAD_UPLOAD_REQUEST = "upload_upload_request"; // 获取上传信息 旧接口
	public static final String UPLOAD_UPLOAD2 = "upload_upload2"; // 上传 v3接口
	public static final String UPLOAD_UPLOAD = "upload_upload"; // 上传 旧接口
	/**
	 * UPLOAD_LOG goes to the log host rather than the upyun host used by the other upload keys.
	 */
	public static final String UPLOAD_LOG = "upload_log"; // 上传日志

	/* 系统接口 */
	public static final String COMMON_VERSION_CHECK = "common_version_check"; // 系统更新
																				// 检测版本
	public static final String COMMON_UPLOAD_PUSHTOKEN = "common_upload_pushtoken"; // 上传pushtoken
	/**
	 * COMMON_THIRD is the only key under apiv4/json.
	 */
	public static final String COMMON_THIRD = "common_third"; // 第三方登录
	public static final String COMMON_PROPERTY = "common_property"; // 获取属性配置信息
	/**
	 * COMMON_EXCHANGEPHONE uses register_phone.php with cmd=register, while COMMON_EXCHANGE and
	 * COMMON_REGISTER both map to the identical register.php address with cmd=register.
	 */
	public static final String COMMON_EXCHANGEPHONE = "common_exchangephone"; // 手机注册
	public static final String COMMON_BANNER = "common_banner"; // 广告条接口
	public static final String COMMON_EXCHANGE = "common_exchange"; // 社交账号注册
	public static final String COMMON_CONFIG = "common_config"; // 配置接口
	/**
	 * COMMON_HOME and COMMON_HOMEPAGE map to different scripts, home.php and homepage_live.php, so
	 * the two keys are not interchangeable.
	 */
	public static final String COMMON_HOME = "common_home"; // 首页
	public static final String COMMON_REGISTER = "common_register"; // 注册
	/**
	 * The verification keys share secret/sig.php, told apart by cmd: validatesms, validate,
	 * validcode and smscode, where both COMMON_SMSCODE and COMMON_SMSCODE_RESEND send cmd=smscode
	 * and so yield the same address.
	 */
	public static final String COMMON_VALIDATESMS = "common_validatesms"; // 短信验证
	public static final String COMMON_VALIDATE = "common_validate"; // 请求确认
	public static final String COMMON_FLASHSCREEN = "common_flashscreen"; // 获取启动页
	public static final String COMMON_SMSCODE_RESEND = "common_smscode_resend"; // 重发短信验证码
	public static final String COMMON_SUGGESTION = "common_suggestion"; // 意见反馈
	public static final String COMMON_HOMEPAGE = "common_homepage"; // 首页
	public static final String COMMON_SMSCODE = "common_smscode"; // 请求短信验证码
	/**
	 * COMMON_ANDROID is served from a dedicated android host at config/android.php.
	 */
	public static final String COMMON_ANDROID = "common_android"; // 获取android最新版本
																	// 更新链接
	public static final String COMMON_VALIDCODE = "common_validcode"; // 请求验证码
	/**
	 * COMMON_BANZOU_DETAIL uses apiv4/url/getsong.php with type=info, a different path from the
	 * karaoke/url/getsong.php used by URL_SONG and URL_FANCHANG.
	 */
	public static final String COMMON_BANZOU_DETAIL = "common_banzou_detail"; // 单个节目详情
																				// 获取伴奏信息

	/* 通知接口 */
	public static final String NOTIFY_NOTIFY2 = "notify_notify2"; // 消息数推送
	/**
	 * NOTIFY_NOTIFY and NOTIFY_NOTIFY2 map to the same notify/index.php address.
	 */
	public static final String NOTIFY_NOTIFY = "notify_notify"; // 消息数推送

	/* 用户相关接口 */
	public static final String USER_MYFRIEND_TOPICS_FILTER = "user_myfriend_topics_filter"; // 获取我的好友话题过滤
	/**
	 * USER_UNBIND, USER_BIND, USER_MODIFY, USER_MODIFYNICKNAME and USER_CHECKNICKNAME share
	 * register.php on the reg host, selected by cmd.
	 */
	public static final String USER_UNBIND = "user_unbind"; // 第三方解除绑定
	public static final String USER_BLACKLISTSHORT = "user_blacklistshort"; // 黑名单列表(用于简版)
	/**
	 * USER_MODIFYNICKNAME and USER_MODIFY map to the identical address register.php with
	 * cmd=modify.
	 */
	public static final String USER_MODIFYNICKNAME = "user_modifynickname"; // 修改昵称,签名
	public static final String USER_FOLLOWNEW = "user_follownew"; // 新关注
	public static final String USER_FOLLOWDEL = "user_followdel"; // 删除关注
	/**
	 * USER_GETFACE maps to getface.php with no query string, while USER_GETFACE_SYS maps to the
	 * same script with uid=sys already set.
	 */
	public static final String USER_GETFACE = "user_getface"; // 获取用户头像
	public static final String USER_BLACKLISTDEL = "user_blacklistdel"; // 删除黑名单
	public static final String USER_FOLLOW = "user_follow"; // 关注
	/**
	 * USER_MYFRIEND_TOPICS and USER_MYFRIEND_TOPICS_FILTER map to the identical address
	 * topicserver/user.php with cmd=my_friends_topics.
	 */
	public static final String USER_MYFRIEND_TOPICS = "user_myfriend_topics"; // 获取我的好友话题
	public static final String USER_MYFAVORITE_TOPICS = "user_myfavorite_topics"; // 获取我的收藏话题
	public static final String USER_BLACKLISTADD = "user_blacklistadd"; // 加入黑名单
	/**
	 * USER_MYFAVORITE_TOPICS and USER_MYFAVORITE_TOPICS_SHORT share user/favorite.php and differ
	 * only by cmd list or short.
	 */
	public static final String USER_MYFAVORITE_TOPICS_SHORT = "user_myfavorite_topics_short"; // 获取我的收藏话题
																																// 简洁版
	public static final String USER_TOP = "user_top"; // 达人榜
	public static final String USER_MODIFYFACE = "user_modifyface"; // 更换头像
	public static final String USER_CHECKUSERNAME = "user_checkusername"; // 检查用户名
	public static final String USER_FANS = "user_fans"; // 粉丝
	/**
	 * USER_USER_FRIENDS is served from the chat host at msg/relation.php, the host also used by
	 * the pm keys.
	 */
	public static final String USER_USER_FRIENDS = "user_user_friends"; // 获取用户的好友
	public static final String USER_CHANGEPASSWORD = "user_changepassword"; // 修改密码
	public static final String USER_GETFACE_SYS = "user_getface_sys"; // 系统用户头像
	/**
	 * USER_LOGOUT and USER_LOGIN share user/logout.php and differ only by cmd logout or login.
	 */
	public static final String USER_LOGOUT = "user_logout"; // 退出登录
	public static final String USER_RELATIONSHIP = "user_relationship"; // 用户之间关系
	public static final String USER_SEARCH_WEIBO = "user_search_weibo"; // 用户搜索微博
	public static final String USER_FOCUSFRIEND = "user_focusfriend"; // 我关注的好友列表(用于简版)
	public static final String USER_MODIFY = "user_modify"; // 修改其他个人信息
	public static final String USER_HOMEIMAGE = "user_homeimage"; // 修改背景
	public static final String USER_RECENT_LIKE = "user_recent_like"; // 最近的赞列表
	public static final String USER_BLACKLIST = "user_blacklist"; // 黑名单列表
	public static final String USER_CHECKNICKNAME = "user_checknickname"; // 检查昵称
	/**
	 * USER_UNBINDPHONE, USER_BINDPHONE and USER_CHANGEPASSWORD share register_phone.php on the reg
	 * host with cmd unbind, bind or changepassword.
	 */
	public static final String USER_UNBINDPHONE = "user_unbindphone"; // 解除手机绑定
	public static final String USER_MYCOMMENT = "user_mycomment"; // 我的点评
	public static final String USER_BINDPHONE = "user_bindphone"; // 绑定电话
	/**
	 * USER_SINA_FRIENDS and USER_TENCENT_FRIENDS share user/weibo_friends.php with cmd sina or qq.
	 */
	public static final String USER_SINA_FRIENDS = "user_sina_friends"; // 新浪微博好友
	public static final String USER_SIMPLE_USER_INFO = "user_simple_user_info"; // 简单用户状态信息
	/**
	 * USER_RECENT_TOPICS uses topicserver/info.php with cmd=user_topic, whereas the atme,
	 * commentme and friend topic keys use topicserver/user.php.
	 */
	public static final String USER_RECENT_TOPICS = "user_recent_topics"; // 获取某用户的话题
	public static final String USER_ATME_TOPICS = "user_atme_topics"; // 获取@我的话题
	public static final String USER_INFO = "user_info"; // 用户信息
	public static final String USER_SEARCH = "user_search"; // 用户搜索
	public static final String USER_HECHANG_TOPICS = "user_hechang_topics"; // 获取合唱列表
	public static final String USER_BIND = "user_bind"; // 第三方账号绑定
	public static final String USER_FAVORITEME = "user_favoriteme"; // 喜欢我的人
	/**
	 * The five blacklist keys share user/blacklist.php and pass cmd shortlist, del, add, list or
	 * check.
	 */
	public static final String USER_BLACKLISTCHECK = "user_blacklistcheck"; // 检测某人是否在黑名单里面（我屏蔽某人）
	public static final String USER_TENCENT_FRIENDS = "user_tencent_friends"; // 腾讯微博好友
	public static final String USER_COMMENTME_TOPICS = "user_commentme_topics"; // 获取评论我的话题
	public static final String USER_SNSNOTIFICATION = "user_snsnotification"; // 社交通知
	public static final String USER_COMBINED_TOPICS = "user_combined_topics"; // 获取用户话题列表

	public static final String USER_LOGIN = "user_login"; // login
	
	/* 相册接口 */
	public static final String ALBUM_FC_DELIMAGE = "album_fc_delimage"; // 删除作品图片
	/**
	 * Work image keys ALBUM_FC_ALBUM, ALBUM_FC_ADDIMAGE and ALBUM_FC_DELIMAGE use uppic/user.php
	 * on the fcpic host; cover keys use the pic host; user album edits use album_manage.php on the
	 * pic host, and ALBUM_USER_ALBUM uses view.php on the upload host.
	 */
	public static final String ALBUM_USER_DELIMAGE = "album_user_delimage"; // 删除用户相册图片
	public static final String ALBUM_FC_ALBUM = "album_fc_album"; // 作品相册
	public static final String ALBUM_USER_ADDIMAGE = "album_user_addimage"; // 添加用户相册图片
	public static final String ALBUM_FC_COVER_DATA = "album_fc_cover_data"; // 作品封面数据
	public static final String ALBUM_FC_ADDIMAGE = "album_fc_addimage"; // 添加作品图片
	public static final String ALBUM_FC_ADDCOVER = "album_fc_addcover"; // 添加作品封面
	public static final String ALBUM_USER_ALBUM = "album_user_album"; // 用户相册
	public static final String ALBUM_FC_COVER = "album_fc_cover"; // 作品封面

	/** 私信服务接口配置 */
	
	public static final String HALL_HALLSERVER = "hall_hallserver"; // begin login to server

	/**
	 * HALL_OFFLINEMSG uses its own offmsg host while HALL_HALLSERVER uses the api host.
	 */
	public static final String HALL_OFFLINEMSG = "hall_offlinemsg"; // get offlinemsg
	
	/* pm chat */
	public static final String PM_UNREADINFO="pm_unreadinfo"; //get unread info
	
	/**
	 * All five pm keys share msg/msg.php on the chat host and are told apart by the code
	 * parameter: fetch, add, getmessagelist, getmessage or delete.
	 */
	public static final String PM_ADD="pm_add"; //send 
	
	public static final String PM_GETMESSAGELIST="pm_getmessagelist"; //get message list
	
	public static final String PM_GETMESSAGE="pm_getmessage"; //get message
	
	public static final String PM_DELETE="pm_delete"; //delete
	
	/**
	 * The public static final modifiers fix only the reference, so code elsewhere can still put or
	 * remove entries and change the address every later lookup returns; get on a key with no entry
	 * returns null.
	 */
	public final static Map<String,String> defaultUrls=new HashMap<String,String>(){
		// The anonymous subclass of HashMap inherits Serializable, so it declares its own
		// serialVersionUID; the class sits in a static context and holds no enclosing instance.
		private static final long serialVersionUID = 1L;
		{
			// The puts run in order during class initialization; their order does not affect
			// lookups because each key here is distinct, though a repeated key would silently keep
			// only the last address.
			put(CATEGORY_SQUARE,"http://weibo.karaoke.example/apiv4/square/home.php");
			put(CATEGORY_AOD_LIVE,"http://weibo.karaoke.example/apiv4/category/aod_live.php");
			put(CATEGORY_AOD_YQ_NEW,"http://weibo.karaoke.example/apiv4/category/aod_yq_new.php");
			put(CATEGORY_HOT,"http://category.karaoke.example/singer/categoryv3.php");
			put(CATEGORY_AOD,"http://weibo.karaoke.example/apiv4/category/aod.php");
			put(CATEGORY_BOARD,"http://weibo.karaoke.example/apiv4/square/board.php");
			put(CATEGORY_TOPLIST,"http://weibo.karaoke.example/apiv4/category/toplist.php");
			put(CATEGORY_AOD_YQ,"http://weibo.karaoke.example/apiv4/category/aod_yq.php");
			put(CATEGORY_AOD_LIVE_NEW,"http://weibo.karaoke.example/apiv4/category/aod_live_new.php");
			put(CATEGORY_MATCH,"http://weibo.karaoke.example/apiv4/match/info.php");
			put(WEIBO_TOPIC_FORWARDS,"http://weibo.karaoke.example/apiv4/weibo/forward.php");
			put(WEIBO_NEW_FORWARD,"http://weibo.karaoke.example/apiv4/weibo/new.php?type=forward");
			put(WEIBO_LIKE,"http://weibo.karaoke.example/kg/php/fanchang.php?type=like");
			// Some addresses already carry a query string and some carry none, so code that adds
			// parameters must check for an existing question mark before choosing between ? and &.
			put(WEIBO_SHOW,"http://weibo.karaoke.example/apiv4/topicserver/show.php");
			put(WEIBO_TOPIC_COMMENTS,"http://weibo.karaoke.example/apiv4/topicserver/comment.php?cmd=topic_comment");
			put(WEIBO_NEW_COMMENT_FORWARD,"http://weibo.karaoke.example/apiv4/weibo/new.php?type=both");
			put(WEIBO_FAVORITE,"http://weibo.karaoke.example/apiv4/weibo/favorite.php?cmd=favorite");
			put(WEIBO_CHECKFAVORITE,"http://weibo.karaoke.example/apiv4/weibo/favorite.php?cmd=checkfavorite");
			put(WEIBO_UNFAVORITE,"http://weibo.karaoke.example/apiv4/weibo/favorite.php?cmd=unfavorite");
			put(WEIBO_DEL,"http://weibo.karaoke.example/apiv4/weibo/del.php");
			put(WEIBO_NEW_COMMENT,"http://weibo.karaoke.example/apiv4/weibo/new.php?type=reply");
			put(WEIBO_NEW,"http://weibo.karaoke.example/apiv4/weibo/new.php?type=first");
			put(WEIBO_COMBINED_TOPICS,"http://weibo.karaoke.example/apiv4/public/combined_topics.php");
			put(WEIBO_RECENT_TOPICS,"http://weibo.karaoke.example/apiv4/public/recent_topics.php");
			put(SEARCH_SEARCH_ALL,"http://search.karaoke.example/karaoke/search/search.php?type=all");
			put(SEARCH_SINGER,"http://search.karaoke.example/kg/php/bzsearch.php?type=singer");
			put(SEARCH_ALL,"http://search.karaoke.example/karaoke/search/search.php?type=pinyin");
			put(SEARCH_SONG,"http://search.karaoke.example/karaoke/search/search.php?type=pinyin");
			put(LOG_SHARELOG,"http://log.karaoke.example/log/sharelog.php");
			put(LOG_SNSLOG,"http://log.karaoke.example/log/sns.php");
			put(LOG_ACTIVELOG,"http://log.karaoke.example/log/active.php");	
			put(FAMILY_DEL_APPLY,"http://weibo.karaoke.example/apiv4/live/fam_apply.php?cmd=del");
			put(FAMILY_DEL_FAMILY,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=delete");
			put(FAMILY_ADD_MEMBER,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=add_member");
			put(FAMILY_SEARCH_FAMILY,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=search");
			put(FAMILY_GET_FAMILY,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=get");
			put(FAMILY_RELATION_FAMILY,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=relation");
			put(FAMILY_ADD_APPLY,"http://weibo.karaoke.example/apiv4/live/fam_apply.php?cmd=add");
			put(FAMILY_DEL_MEMBER,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=del_member");
			put(FAMILY_MY_FAMILY,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=my_family");
			put(FAMILY_APPLY_LIST,"http://weibo.karaoke.example/apiv4/live/fam_apply.php?cmd=list");
			put(FAMILY_EDIT_FAMILY,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=edit");
			put(FAMILY_QUIT_FAMILY,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=quit");
			put(FAMILY_LIST_MEMBER,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=list_member");
			put(FAMILY_ADD_FAMILY,"http://weibo.karaoke.example/apiv4/live/family.php?cmd=add");
			put(LEVEL_ROOMDETAIL,"http://weibo.karaoke.example/apiv4/level/detail.php?cmd=roomdetail");
			put(LEVEL_USERDETAIL,"http://weibo.karaoke.example/apiv4/level/detail.php?cmd=userdetail");
			put(LEVEL_LEVELIMG,"http://weibo.karaoke.example/apiv4/level/level.php?cmd=level_img");
			put(URL_PLAY,"http://play.karaoke.example/kg/php/playv2.php");
			put(URL_FANCHANG,"http://weibo.karaoke.example/karaoke/url/getsong.php?type=fcurl");
			put(URL_SONG,"http://weibo.karaoke.example/karaoke/url/getsong.php");
			put(URL_NETLYRIC,"http://lyric.karaoke.example/kg/php/getlrct.php");
			put(URL_SONGPIC,"http://banzou.karaoke.example/star_header.php");
			put(URL_DECLARE,"http://www.karaoke.example/convention.html");
			put(URL_LYRIC,"http://lyric.karaoke.example/kg/php/getlrcx.php");
			// The snapshot address is not http: scheme udp, port 7700 and an intervaltime
			// parameter of 5 are all part of the stored value.
			put(URL_SNAPSHOT,"udp://snapshot.karaoke.example:7700?intervaltime=5");
			put(URL_RICHNECKS,"http://weibo.karaoke.example/apiv4/richertop/detail.php");
			put(URL_SINGERPIC,"http://banzou.karaoke.example/star_header.php");
			// Entries on the pay host use https, while most other entries use http, so the scheme
			// is taken from the stored value and not added by lookup code.
			put(LIVE_IAP_CHECK,"https://pay.karaoke.example/karaoke/pay/iap.php?cmd=check");
			put(LIVE_GETMICS,"http://weibo.karaoke.example/apiv4/live/roominfo.php?cmd=getmics");
			put(LIVE_WHITELIST,"http://weibo.karaoke.example/apiv4/live/relation.php?cmd=whitelist");
			put(LIVE_HOTROOM,"http://weibo.karaoke.example/apiv4/live/tuijianroom.php?cmd=hotroom");
			put(LIVE_DOWNURL,"rtmp://livedown.karaoke.example/aclive");
			put(LIVE_GETUSERS_MYFRIEND,"http://weibo.karaoke.example/apiv4/live/roominfo.php?cmd=getusers&myfriend=1");
			put(LIVE_TRADE_PAY,"https://pay.karaoke.example/karaoke/pay/trade.php?cmd=pay");
			put(LIVE_CHECKINWHITELIST,"http://weibo.karaoke.example/apiv4/live/relation.php?cmd=check_white");
			put(LIVE_TRADE_GET_USER_PRESENT,"http://weibo.karaoke.example/apiv4/live/gift.php?cmd=present");
			put(LIVE_IAP_SEND,"https://pay.karaoke.example/karaoke/pay/iap.php?cmd=send");
			put(LIVE_RECENTGIFT,"http://weibo.karaoke.example/apiv4/live/gift.php?cmd=recent");
			put(LIVE_GIFTIMG,"http://weibo.karaoke.example/apiv4/live/gift.php?cmd=giftimg");
			put(LIVE_TRADE_GET_ORDER_STATUS,"https://pay.karaoke.example/karaoke/pay/trade.php?cmd=get_order_status");
			put(LIVE_ROOMBG,"http://weibo.karaoke.example/apiv4/live/roombg.php");
			put(LIVE_GETUSERS,"http://weibo.karaoke.example/apiv4/live/roominfo.php?cmd=getusers");
			put(LIVE_BUYGIFT,"https://pay.karaoke.example/karaoke/live/gift.php?cmd=buygift");
			put(LIVE_UPURL,"rtmp://liveup.karaoke.example/aclive");
			put(LIVE_TRADE_GET_USER_ORDER,"https://pay.karaoke.example/karaoke/pay/trade.php?cmd=get_user_order");
			put(LIVE_KICKUSER,"http://weibo.karaoke.example/apiv4/live/kickuser.php");
			put(LIVE_TRADE_GET_TRADE_MONEY,"https://pay.karaoke.example/karaoke/pay/trade.php?cmd=get_trade_money");
			put(LIVE_MYROOM,"http://api.karaoke.example/apiv4/live/myroom.php");
			put(LIVE_INTEREST,"http://weibo.karaoke.example/apiv4/live/interest.php");
			put(LIVE_SEARCHROOM,"http://weibo.karaoke.example/apiv4/live/searchroom.php?cmd=searchroom");
			put(LIVE_GETGIFTBYUSER,"http://weibo.karaoke.example/apiv4/live/gift.php?cmd=contrib");
			put(LIVE_GIFTLIST,"http://weibo.karaoke.example/apiv4/live/gift.php?cmd=giftlist");
			put(LIVE_PRODUCT,"http://weibo.karaoke.example/apiv4/live/gift.php?cmd=product");
			put(LIVE_ROOMPARAM,"http://weibo.karaoke.example/apiv4/live/roomparam.php");
			put(LIVE_GETBALANCE,"http://weibo.karaoke.example/apiv4/live/gift.php?cmd=getbalance");
			put(LIVE_ADDTOWHITELIST,"http://weibo.karaoke.example/apiv4/live/relation.php?cmd=add_white");
			put(LIVE_SONGSCORE,"http://weibo.karaoke.example/apiv4/live/rank.php?cmd=songscore");
			put(LIVE_FOLLOWPLAY,"http://weibo.karaoke.example/apiv4/live/liveroom.php?cmd=followplay");
			put(LIVE_VIDEOAUTH,"http://www.karaoke.example/kg/video/videoauth.php");
			put(LIVE_GIFTTOPSBYFCID,"http://weibo.karaoke.example/apiv4/live/gift.php?cmd=fctopgift");
			put(LIVE_GETRID,"http://weibo.karaoke.example/apiv4/live/liveroom.php?cmd=getrid");
			put(LIVE_SIGSERVER,"http://weibo.karaoke.example/apiv4/live/liveserver.sig.php?cmd=livesig");
			put(LIVE_DELFROMWHITELIST,"http://weibo.karaoke.example/apiv4/live/relation.php?cmd=del_white");
			put(LIVE_EDIT,"http://weibo.karaoke.example/apiv4/live/liveroom.php?cmd=edit");
			put(LIVE_GETROOMINFO,"http://weibo.karaoke.example/apiv4/live/liveroom.php?cmd=getroominfo");
			put(LIVE_ROOMRANK,"http://weibo.karaoke.example/apiv4/live/rank.php?cmd=roomrank");
			put(LIVE_SERVER,"http://weibo.karaoke.example/apiv4/live/liveserver.php");
			put(LIVE_LIVE_WEIBO,"http://userheadcdn.karaoke.example/kwei/images/live_weibo.jpg");
			put(LIVE_ACTIVITY,"http://weibo.karaoke.example/apiv4/pay/money.php?cmd=get_money_activity");
			put(LIVE_GETMYGIFTGROUP,"http://weibo.karaoke.example/apiv4/live/gift.php?cmd=gift");
			put(LIVE_FOLLOWROOM,"http://weibo.karaoke.example/apiv4/live/liveroom.php?cmd=followroom");
			put(FEEDBACK_REPORT,"http://weibo.karaoke.example/apiv4/feedback/report.php");
			put(FEEDBACK_LYRC_UNALIGN,"http://weibo.karaoke.example/apiv4/feedback/feedback.php?type=lyric_unalign");
			put(FEEDBACK_LYRC_ERROR,"http://weibo.karaoke.example/apiv4/feedback/feedback.php?type=lyric_error");
			put(FEEDBACK_BANZOU_LOWQUALITY,"http://weibo.karaoke.example/apiv4/feedback/feedback.php?type=quality");
			put(UPLOAD_UPLOAD_REQUEST2,"http://upyun.karaoke.example/upload/uploadv3.php");
			put(UPLOAD_UPLOAD_REQUEST,"http://upyun.karaoke.example/upload/upload.php");
			put(UPLOAD_UPLOAD2,"http://upyun.karaoke.example/upload/uploadv3.php");
			put(UPLOAD_UPLOAD,"http://upyun.karaoke.example/upload/upload.php");
			put(UPLOAD_LOG,"http://log.karaoke.example/log/log.php");
			put(COMMON_EXCHANGEPHONE,"http://reg.karaoke.example/apiv4/public/register_phone.php?cmd=register");
			put(COMMON_BANZOU_DETAIL,"http://weibo.karaoke.example/apiv4/url/getsong.php?type=info");
			put(COMMON_SMSCODE,"http://weibo.karaoke.example/apiv4/secret/sig.php?cmd=smscode");
			put(COMMON_VERSION_CHECK,"http://weibo.karaoke.example/apiv4/common/version_check.php");
			put(COMMON_UPLOAD_PUSHTOKEN,"http://weibo.karaoke.example/apiv4/common/push.php");
			put(COMMON_THIRD,"http://weibo.karaoke.example/apiv4/json/third.php");
			put(COMMON_EXCHANGE,"http://reg.karaoke.example/apiv4/public/register.php?cmd=register");
			put(COMMON_BANNER,"http://weibo.karaoke.example/apiv4/common/banner.php");
			put(COMMON_REGISTER,"http://reg.karaoke.example/apiv4/public/register.php?cmd=register");
			put(COMMON_VALIDCODE,"http://weibo.karaoke.example/apiv4/secret/sig.php?cmd=validcode");
			put(COMMON_CONFIG,"http://weibo.karaoke.example/apiv4/getconfig.php");
			// COMMON_SUGGESTION stores an eight-character value with no scheme or host, unlike the
			// other entries.
			put(COMMON_SUGGESTION,"00000000");
			put(COMMON_FLASHSCREEN,"http://weibo.karaoke.example/apiv4/common/flashscreen.php");
			put(COMMON_SMSCODE_RESEND,"http://weibo.karaoke.example/apiv4/secret/sig.php?cmd=smscode");
			put(COMMON_HOME,"http://weibo.karaoke.example/apiv4/common/home.php");
			put(COMMON_VALIDATE,"http://weibo.karaoke.example/apiv4/secret/sig.php?cmd=validate");
			put(COMMON_PROPERTY,"http://weibo.karaoke.example/apiv4/common/property.php");
			put(COMMON_HOMEPAGE,"http://weibo.karaoke.example/apiv4/common/homepage_live.php");
			put(COMMON_ANDROID,"http://android.karaoke.example/config/android.php");
			put(COMMON_VALIDATESMS,"http://weibo.karaoke.example/apiv4/secret/sig.php?cmd=validatesms");
			put(COMMON_TOUCHHELP,"http://karaoke.example/waphelp.php");
			put(HOT_BANZOU,"http://weibo.karaoke.example/apiv4/hot/hot.php?cmd=banzou");
			put(HOT_TODAY_TOPICS,"http://weibo.karaoke.example/apiv4/hot/tops.php");
			put(HOT_HISTORY_TOPICS,"http://weibo.karaoke.example/apiv4/hot/hot.php?cmd=historyfanchang");
			put(HOT_PEOPLE,"http://weibo.karaoke.example/apiv4/hot/hot.php?cmd=people");
			put(ROOM_ADMIN_ADD_ADMIN,"http://weibo.karaoke.example/apiv4/live/room_admin.php?cmd=add");
			put(ROOM_ADMIN_DEL_ADMIN,"http://weibo.karaoke.example/apiv4/live/room_admin.php?cmd=delete");
			put(NOTIFY_NOTIFY2,"http://notify.karaoke.example/notify/index.php");
			put(NOTIFY_NOTIFY,"http://notify.karaoke.example/notify/index.php");
			put(USER_MYFRIEND_TOPICS_FILTER,"http://weibo.karaoke.example/apiv4/topicserver/user.php?cmd=my_friends_topics");
			put(USER_UNBIND,"http://reg.karaoke.example/apiv4/public/register.php?cmd=unbind");
			put(USER_BLACKLISTSHORT,"http://weibo.karaoke.example/apiv4/user/blacklist.php?cmd=shortlist");
			put(USER_MODIFYNICKNAME,"http://reg.karaoke.example/apiv4/public/register.php?cmd=modify");
			put(USER_FOLLOWNEW,"http://weibo.karaoke.example/apiv4/user/follownew.php");
			put(USER_FOLLOWDEL,"http://weibo.karaoke.example/apiv4/user/followdel.php");
			put(USER_GETFACE,"http://pic.karaoke.example/getface.php");
			put(USER_BLACKLISTDEL,"http://weibo.karaoke.example/apiv4/user/blacklist.php?cmd=del");
			put(USER_FOLLOW,"http://weibo.karaoke.example/apiv4/user/follow.php");
			put(USER_MYFRIEND_TOPICS,"http://weibo.karaoke.example/apiv4/topicserver/user.php?cmd=my_friends_topics");
			put(USER_MYFAVORITE_TOPICS,"http://weibo.karaoke.example/apiv4/user/favorite.php?cmd=list");
			put(USER_BLACKLISTADD,"http://weibo.karaoke.example/apiv4/user/blacklist.php?cmd=add");
			put(USER_MYFAVORITE_TOPICS_SHORT,"http://weibo.karaoke.example/apiv4/user/favorite.php?cmd=short");
			put(USER_TOP,"http://weibo.karaoke.example/apiv4/user/top.php");
			put(USER_MODIFYFACE,"http://pic.karaoke.example/userface/imgmodify.php?type=face");
			put(USER_CHECKUSERNAME,"http://reg.karaoke.example/apiv4/public/checkuser.php");
			put(USER_FANS,"http://weibo.karaoke.example/apiv4/user/fans.php");
			put(USER_USER_FRIENDS,"http://chat.karaoke.example/msg/relation.php");
			put(USER_CHANGEPASSWORD,"http://reg.karaoke.example/apiv4/public/register_phone.php?cmd=changepassword");
			put(USER_GETFACE_SYS,"http://pic.karaoke.example/getface.php?uid=sys");
			put(USER_LOGOUT,"http://weibo.karaoke.example/apiv4/user/logout.php?cmd=logout");
			put(USER_RELATIONSHIP,"http://weibo.karaoke.example/apiv4/user/followshow.php");
			put(USER_SEARCH_WEIBO,"http://weibo.karaoke.example/apiv4/user/weibo_search.php");
			put(USER_FOCUSFRIEND,"http://weibo.karaoke.example/apiv4/user/follow_short.php");
			put(USER_MODIFY,"http://reg.karaoke.example/apiv4/public/register.php?cmd=modify");
			put(USER_HOMEIMAGE,"http://pic.karaoke.example/userface/imgmodify.php?type=homeimage");
			put(USER_RECENT_LIKE,"http://weibo.karaoke.example/apiv4/user/recentlike.php");
			put(USER_BLACKLIST,"http://weibo.karaoke.example/apiv4/user/blacklist.php?cmd=list");
			put(USER_CHECKNICKNAME,"http://reg.karaoke.example/apiv4/public/register.php?cmd=check");
			put(USER_UNBINDPHONE,"http://reg.karaoke.example/apiv4/public/register_phone.php?cmd=unbind");
			put(USER_MYCOMMENT,"http://weibo.karaoke.example/apiv4/user/comment.php");
			put(USER_BINDPHONE,"http://reg.karaoke.example/apiv4/public/register_phone.php?cmd=bind");
			put(USER_SINA_FRIENDS,"http://weibo.karaoke.example/apiv4/user/weibo_friends.php?cmd=sina");
			put(USER_SIMPLE_USER_INFO,"http://weibo.karaoke.example/apiv4/user/simple_user_info.php");
			put(USER_RECENT_TOPICS,"http://weibo.karaoke.example/apiv4/topicserver/info.php?cmd=user_topic");
			put(USER_ATME_TOPICS,"http://weibo.karaoke.example/apiv4/topicserver/user.php?cmd=atme");
			put(USER_INFO,"http://weibo.karaoke.example/apiv4/user/info_live.php");
			put(USER_SEARCH,"http://weibo.karaoke.example/apiv4/user/search.php");
			put(USER_HECHANG_TOPICS,"http://weibo.karaoke.example/apiv4/user/hechang_topics.php");
			put(USER_BIND,"http://reg.karaoke.example/apiv4/public/register.php?cmd=bind");
			put(USER_FAVORITEME,"http://weibo.karaoke.example/apiv4/user/favoritemy.php");
			put(USER_BLACKLISTCHECK,"http://weibo.karaoke.example/apiv4/user/blacklist.php?cmd=check");
			put(USER_TENCENT_FRIENDS,"http://weibo.karaoke.example/apiv4/user/weibo_friends.php?cmd=qq");
			put(USER_COMMENTME_TOPICS,"http://weibo.karaoke.example/apiv4/topicserver/user.php?cmd=commentmy");
			put(USER_SNSNOTIFICATION,"http://weibo.karaoke.example/apiv4/user/snsnotification.php");
			put(USER_LOGIN,"http://weibo.karaoke.example/apiv4/user/logout.php?cmd=login");
			// This entry repeats the address stored under WEIBO_COMBINED_TOPICS, so the two keys
			// resolve to the same script.
			put(USER_COMBINED_TOPICS,"http://weibo.karaoke.example/apiv4/public/combined_topics.php");

			put(ALBUM_FC_DELIMAGE,"http://fcpic.karaoke.example/uppic/user.php?type=fc_delete_image");
			put(ALBUM_USER_DELIMAGE,"http://pic.karaoke.example/album/album_manage.php?type=delete_image");
			put(ALBUM_FC_ALBUM,"http://fcpic.karaoke.example/uppic/user.php?type=fc_album");
			put(ALBUM_USER_ADDIMAGE,"http://pic.karaoke.example/album/album_manage.php?type=add_image");
			put(ALBUM_FC_COVER_DATA,"http://pic.karaoke.example/fcpic/imginfo.php?type=fc_cover_data");
			put(ALBUM_FC_ADDIMAGE,"http://fcpic.karaoke.example/uppic/user.php?type=fc_add_image");
			put(ALBUM_FC_ADDCOVER,"http://pic.karaoke.example/fcpic/fcpicmodify.php");
			put(ALBUM_USER_ALBUM,"http://upload.karaoke.example/album/view.php?type=album");
			put(ALBUM_FC_COVER,"http://pic.karaoke.example/fcpic/imginfo.php?type=fc_cover");
			put(HALL_HALLSERVER,"http://api.karaoke.example/apiv4/hall/hallserver.php");
			put(HALL_OFFLINEMSG,"http://offmsg.karaoke.example/karaoke/hall/offlinemsg.php");
			put(PM_UNREADINFO,"http://chat.karaoke.example/msg/msg.php?code=fetch");
			put(PM_ADD,"http://chat.karaoke.example/msg/msg.php?code=add");
			put(PM_GETMESSAGELIST,"http://chat.karaoke.example/msg/msg.php?code=getmessagelist");
			put(PM_GETMESSAGE,"http://chat.karaoke.example/msg/msg.php?code=getmessage");
			// PM_DELETE is the last put; after this block the map holds one entry per endpoint key
			// listed above.
			put(PM_DELETE,"http://chat.karaoke.example/msg/msg.php?code=delete");
		}
	};
}
