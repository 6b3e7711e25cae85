/*
 * Base type for room socket messages. It turns an outgoing message into a SocketMessage of
 * key/value commands, and turns an incoming JSON packet into the matching subclass. For inbound
 * packets, parseResult reads "type" and getMessageKey resolves it to a MessageKey. A switch then
 * constructs the matching subclass, whose parseOut fills it from the same JSON; subclass overrides
 * call this class's parseOut first. For outbound messages, subclasses set mKey in their
 * constructor and extend getSocketMessage, which starts from the cmd, uid and room fields written
 * here.
 */
package cn.symetix.aichang.room.message;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class LiveMessage {
	/**
	 * Delivery kind of an inbound message, chosen in parseOut from the packet's flag and cmd
	 * values; Message_Normal remains when neither matches.
	 */
	public enum Message_Flag
	{
		Message_Normal,
		Message_ACK,
		Message_Broadcast,
		Message_Server,
	}
	public Message_Flag mFlag = Message_Flag.Message_Normal;
	
	public MessageKey mKey;
	
	/**
	 * Room id read from "rid" by parseOut; it is -1 when the key is absent.
	 */
	public int mRid = -1;
	public String mUid = "";
	public User mUser;
	
	public long mTestMessageId = 0;
	
	/**
	 * The room's current user is kept in mUser, and getSocketMessage sends that user's uid and
	 * room id.
	 */
	public LiveMessage(Room room) {
		this.mUser = User.getCurrentUser(room);
	}

	public SocketMessage getSocketMessage()
	{
		SocketMessage outmsg = new SocketMessage();
		// mKey must already be set, which subclass constructors do, because it is dereferenced
		// without a null check; an empty key leaves out the cmd field.
		if (!TextUtils.isEmpty(mKey.getKey()))	outmsg.pushCommend("cmd", mKey.getKey());
		if (mUser != null)
		{
			outmsg.pushCommend("uid", mUser.mUid);
			if (mUser.mRoom != null) outmsg.pushCommend("room", mUser.mRoom.rid);
		}
		return outmsg;
	}

	public void parseOut(JSONObject result)
	{
		if (result != null)
		{
			String flag = result.optString("flag","");
			// Later checks overwrite earlier ones. For {"flag":"ack","cmd":"server"} the result is
			// Message_Server, since the cmd test runs last. A flag other than ack or broadcast
			// leaves mFlag as it was.
			if (flag.equalsIgnoreCase("ack"))
			{
				mFlag = Message_Flag.Message_ACK;
			}
			if (flag.equalsIgnoreCase("broadcast"))
			{
				mFlag = Message_Flag.Message_Broadcast;
			}
			String cmd = result.optString("cmd","");
			if (cmd.equalsIgnoreCase("server"))
			{
				mFlag = Message_Flag.Message_Server;
			}
			mRid = result.optInt("rid",-1);
			mUid = result.optString("uid", "");
		}
	}

	public static LiveMessage parseResult(String result)
	{
		return null;
	}
	
	public static LiveMessage parseResult(JSONObject result)
	{
		LiveMessage response = null;
		if (result != null)
		{
			String type = result.optString("type", "");
			// Unknown or empty types come back as Message_Null, which falls to default and makes
			// this method return null.
			MessageKey key = getMessageKey(type);
			switch (key) {
			case Message_Login:
				// 用户登陆消息包
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_Login, null);
				break;
			case Message_Logout:
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_Logout, null);
				break;
			case Message_Join:
				// 用户加入房间消息包
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_Join, null);
				break;
			case Message_Leave:
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_Leave, null);
				break;
			case Message_Talk:
				// 用户公共聊天消息包
				response = new ChatMessage(ChatMessage.ChatType.Chat_Public, null);
				break;
			case Message_STalk:
				// 用户秘密聊天消息包
				response = new ChatMessage(ChatMessage.ChatType.Chat_Secret, null);
				break;
			case Message_Gift:
				// 用户送礼消息包
				response = new GiftMessage(GiftMessage.GiftType.Message_Gift, null);
				break;
			case Message_GetUsers:
				// 用户获取用户列表消息包
				response = new UserMessage(UserMessage.UserMessageType.User_List, null);
				break;
			case Message_GetMics:
				// 用户请求麦上信息消息包
				response = new MicMessage(MicMessage.MicType.GetMicList, null);
				break;
			case Message_ReqMic:
				// 用户请求上麦消息包
				response = new MicMessage(MicMessage.MicType.ReqMic, null);
				break;
			case Message_CancelMic:
				// 用户下麦消息
				response = new MicMessage(MicMessage.MicType.CancelMic, null);
				break;
			case Message_KickUser:
				// 踢出用户
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_Kick, null);
				break;
			case Message_OpenMic:
				// 远程开麦
				response = new MicMessage(MicMessage.MicType.OpenMic, null);
				break;
			case Message_CloseMic:
				// 远程闭麦
				response = new MicMessage(MicMessage.MicType.CloseMic, null);
				break;
			case Message_ChangeMic:
				// 切麦
				response = new MicMessage(MicMessage.MicType.ChangeMic, null);
				break;
			case Message_Media:
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_Media, null);
				break;
			case Message_MuteRoom:
				// 房间控麦
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_MuteRoom, null);
				break;
			case Message_ServerError:
				// 服务器错误
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_Error, null);
				break;
			case Message_ServerSys:
				// 服务器系统消息
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_Sys, null);
				break;
			case Message_AdjustMic:
				// 调整麦序
				response = new MicMessage(MicMessage.MicType.AdjustMic, null);
				break;
			case Message_ChangeBanzou:
				// 切歌
				response = new MicMessage(MicMessage.MicType.ChangeBanzou, null);
				break;
			case Message_RoomUpdate:
				// 房间更新消息
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_RoomUpdate, null);
				break;
			case Message_Family:
				// 家族消息
				response = new ClubMessage(null);
				break;
			case Message_FAMILY_DISSOLVE:
				// 家族解散
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_FAMILY_DISSOLVE, null);
				break;
			case Message_RoomMod:
				// 房间管理员
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_RoomMod, null);
				break;
			case Message_Toast:
				// 消息提示框
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_Toast, null);
				break;
			case Message_RoomParam:
				// 房间属性更新
				response = new SimpleMessage(SimpleMessage.SimpleType.Message_RoomParam, null);
				break;
			case MessageCenter_Private:
				response = new PrivateMessage(null);
				break;
			default:
				break;
			}

			// parseOut is overridden, so the subclass version runs and reads its own fields from
			// the same JSON after calling the base version.
			if(response != null){
				response.parseOut(result);
			}
		}
		return response;
	}

	/**
	 * Case-insensitive linear scan over all MessageKey values, where the first key that matches
	 * wins. Null or empty input, or no match, yields Message_Null rather than null, so callers can
	 * switch on the result directly.
	 */
	public static MessageKey getMessageKey(String type)
	{
		MessageKey key = MessageKey.Message_Null;
		if (!TextUtils.isEmpty(type))
		{
			MessageKey[] keys = MessageKey.values();
			for (MessageKey keyenum : keys) {
				if (type.equalsIgnoreCase(keyenum.getKey()))
				{
					key = keyenum;
					break;
				}
			}
		}
		return key;
	}
}
