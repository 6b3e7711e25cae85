/*
 * Holds the numeric error codes reported by the room connection and maps them to user-facing
 * Chinese messages. errorDict is filled once in the static initializer, and getErrorString looks
 * codes up there.
 */
package cn.symetix.aichang.room.message;

import java.util.HashMap;
import java.util.Map;

public class ContextError {
	public static final int Room_PassWord = 509;
	public static final int Room_MUTED = 533;
	public static final int Server_Closed = 534;
	public static final int User_MUTED = 503;
	
	public static final int REQ_MIC_Twice = 529;
	/**
	 * Standalone text; getErrorString(529) returns the errorDict entry instead.
	 */
	public static final String REQ_MIC_TWICE_MSG = "不能重复排麦";
	
	public static final int User_Join_Twice = 535;
	
	public static final int CHAT_FREQUENCY = 541;
	
	///////////////////////////////////////////
	public static final int NoError = 0;

	/**
	 * Client-side codes for socket failures, kept outside the 500-599 range used by most other
	 * entries.
	 */
	final public static int SocketClosed = 100404;
	final public static int SocketException = 100405;

	/**
	 * Keyed by the constants above plus plain codes 500-535, 599 and 1000.
	 */
	public static final Map<Integer, String> errorDict = new HashMap<Integer, String>();

	static {
		errorDict.put(SocketException, "网络异常");
		errorDict.put(SocketClosed, "网络异常(关闭)");
		errorDict.put(500, "校验码错误");
		errorDict.put(501, "该房间不存在");
		errorDict.put(502, "该用户已被拉黑");
		errorDict.put(503, "管理员不让你玩了，一会儿再来吧。");
		errorDict.put(504, "进入房间失败");
		errorDict.put(505, "该用户不存在");
		errorDict.put(506, "没有权利进行此操作");
		errorDict.put(507, "用户不在指定的房间中");
		errorDict.put(508, "该用户不在线");
		errorDict.put(509, "您输入的密码错误！");
		errorDict.put(510, "同一用户不能两次进入同一个房间");
		errorDict.put(511, "私聊或者送礼物的时候必须指定对象");
		errorDict.put(512, "内容不能为空");
		errorDict.put(513, "内容太多");
		errorDict.put(514, "房间已满");
		errorDict.put(515, "两次操作不是同一个用户");
		errorDict.put(516, "排麦列表已满");
		errorDict.put(517, "用户已不在排麦列表中");
		errorDict.put(518, "该伴奏信息有误，请重新下载");
		errorDict.put(519, "排麦列表为空");
		errorDict.put(520, "该礼物已经不存在了");
		errorDict.put(521, "爱币余额不足");
		errorDict.put(522, "写入礼物记录失败");
		errorDict.put(523, "不允许匿名用户使用");
		errorDict.put(524, "麦上用户不允许更改伴奏");
		errorDict.put(525, "管理员不允许排麦");
		errorDict.put(526, "管理员不在，不能点歌");
		errorDict.put(527, "礼物数不正确");
		errorDict.put(528, "管理员调整mic的位置不正确");
		errorDict.put(REQ_MIC_Twice, "唱完才能再点歌");
		errorDict.put(530, "系统错误");
		errorDict.put(531, "不认识的媒体类型");
		errorDict.put(532, "下麦异常（micid为空）");
		errorDict.put(533, "房间被封，无法进入");
		errorDict.put(534, "后台服务繁忙，请稍后再试");
		errorDict.put(535, "您的账号在其他设备登录了");
		errorDict.put(CHAT_FREQUENCY, "聊天频率太快，等等在发吧");

		errorDict.put(599, "网络异常");
		errorDict.put(1000, "内部错误");
	}

	/**
	 * Returns an empty string for NoError, the mapped text for known codes and a generic
	 * unknown-error text otherwise, e.g. 541 gives the chat-frequency message and 600 gives the
	 * fallback.
	 */
	public static String getErrorString(int errorNo) {
		String estr = "";
		if (errorNo == NoError)
			return estr;
		estr = errorDict.get(errorNo);
		if (estr == null) {
			estr = "未知错误";
		}
		return estr;
	}
}
