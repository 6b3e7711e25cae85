/*
 * Room microphone command and event: one type both builds outgoing mic requests and holds parsed
 * mic events. The constructor maps the MicType to a MessageKey, the reverse of the mic cases in
 * LiveMessage.parseResult. getSocketMessage appends type-specific fields to the base command.
 * parseOut decodes the server's user list, numeric action reason, users moving on and off the mic,
 * backing track, media kind and stream addresses. The mUid and mUser declared here hide the
 * base-class fields of the same name, so super.parseOut and super.getSocketMessage work with
 * different fields than the code in this class.
 */
package cn.symetix.aichang.room.message;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class MicMessage extends LiveMessage {

	public enum MicType
	{
		ReqMic,					// 用户请求上麦
		CancelMic,				// 用户下麦
		GetMicList,				// 用户请求麦上信息
		OpenMic,				// 远程开麦
		CloseMic,				// 远程闭麦
		ChangeMic,				// 切麦
		AdjustMic,				// 调整麦序
		ChangeBanzou,			// 切歌
	}
	
	/**
	 * Outgoing cancel reason, sent by getSocketMessage as a numeric action code. The codes are the
	 * same numbers parseOut decodes into SwitchMicReason: 1, 8, 3, 9, 2 and 7 in declaration order
	 * after No. No sends no action at all.
	 */
	public enum CannelMicAction
	{
		No,
		OnLine,						// 用户主动下麦
		OnList,						// 用户取消在麦序状态
		OnLineByAdmin,				// 管理员操作下麦
		OnListByAdmin,				// 管理员操作取消麦序状态
		NetError,					// 用户网络原因断流导致的踢掉
		TIME_END,					// 演唱时间结束
	}
	
	/**
	 * Decoded from the inbound action number in parseOut; any number outside 1 to 9, including a
	 * missing action, gives NO_USER_ON_MIC.
	 */
	public enum SwitchMicReason
	{
		NO_USER_ON_MIC,							// 无用户在麦上
		USER_CANCEL_MIC,						// 用户主动下麦
		USER_CANCEL_WEAK_NET,					// 用户网络原因断流导致的被踢出
		ADMIN_CANEL_MIC,						// 管理员操作的下麦
		SERVER_CANCEL_NO_HB,					// 用户没有发HB消息,被判定为退出
		SERVER_CANCEL_HB_DIE,					// 用户没有HB被判定为断流
		SERVER_CANCEL_USERLEAVE,				// 服务器判断用户离开了房间
		SERVER_TIME_END,						// 时间结束
		USER_CANCEL_MIC_QUEUE,					// 用户取消在麦序状态
		ADMIN_CANCEL_MIC_QUEUE,					// 管理员操作取消麦序状态
	}
	
	public String mBzid = null;
	public String mMicId = null;
	public UserList mUsers = null;
	public MicType mType = MicType.GetMicList;
	/**
	 * Target user id for CancelMic and AdjustMic, sent as touid; it is separate from the
	 * base-class uid that super.parseOut fills.
	 */
	public String mUid = "";
	public User mUser = null;
	public Banzou mBanzou = null;
	public User mUpUser = null;				// 切麦时上麦的用户
	public User mDownUser = null;			// 切麦时下麦的用户
	public CannelMicAction mAction = CannelMicAction.No;
	public SwitchMicReason mReason = SwitchMicReason.NO_USER_ON_MIC;		// 下麦原因
	public Rtmp mRtmp = null;
	public String mSongId = "";
	public String mSongName = "";
	public String mSongArtist = "";
	public String mSongDuration = "";
	public String mMedia = "audio";
	
	/**
	 * Queue position for AdjustMic; values of zero or below are raised to 1 before sending.
	 */
	public int mOrder = 1;
	
	public String mMsg = "";
	
	public MicMessage(MicType type, Room room) {
		super(room);
		mType = type;
		
		switch (mType) {
		case ReqMic:
			mKey = MessageKey.Message_ReqMic;
			break;
		case CancelMic:
			mKey = MessageKey.Message_CancelMic;
			break;
		case GetMicList:
			mKey = MessageKey.Message_GetMics;
			break;
		case OpenMic:
			mKey = MessageKey.Message_OpenMic;
			break;
		case CloseMic:
			mKey = MessageKey.Message_CloseMic;
			break;
		case ChangeMic:
			mKey = MessageKey.Message_ChangeMic;
			break;
		case AdjustMic:
			mKey = MessageKey.Message_AdjustMic;
			break;
		case ChangeBanzou:
			mKey = MessageKey.Message_ChangeBanzou;
			break;
		default:
			break;
		}
	}
	
	@Override
	public SocketMessage getSocketMessage() {
		// Starts from the base cmd, uid and room fields; GetMicList, OpenMic, CloseMic and
		// ChangeMic add nothing further.
		SocketMessage outmsg = super.getSocketMessage();
		switch (mType) {
		case ReqMic:
			if (!TextUtils.isEmpty(mMedia))		outmsg.pushCommend("media", mMedia);
			// The song id goes out as cdata only together with a bzid. The name, singer and bztime
			// fields are added only when a song name is set.
			if (!TextUtils.isEmpty(mBzid))	{
				outmsg.pushCommend("bzid", mBzid);
				outmsg.pushCommend("cdata", mSongId);
				if (!TextUtils.isEmpty(mSongName))
				{
					outmsg.pushCommend("name", mSongName);
					outmsg.pushCommend("singer", mSongArtist);
					outmsg.pushCommend("bztime", mSongDuration);
				}
			}
			break;
		case CancelMic:
			if (!TextUtils.isEmpty(mUid)) outmsg.pushCommend("touid", mUid);
			if (!TextUtils.isEmpty(mMicId)) outmsg.pushCommend("mid", mMicId);
			if (mAction != null)
			{
				switch (mAction) {
				case OnLine:	// 用户主动下麦
					outmsg.pushCommend("action", 1);
					break;
				case OnList:	// 用户取消在麦序状态
					outmsg.pushCommend("action", 8);
					break;
				case OnLineByAdmin: // 管理员操作下麦
					outmsg.pushCommend("action", 3);
					break;
				case OnListByAdmin: // 管理员操作取消麦序状态
					outmsg.pushCommend("action", 9);
					break;
				case NetError: // 用户网络原因断流导致的踢掉
					outmsg.pushCommend("action", 2);
					break;
				case TIME_END: // 时间结束
					outmsg.pushCommend("action", 7);
					break;
				default:
					break;
				}
			}
			break;
		case AdjustMic:
			if (!TextUtils.isEmpty(mUid)) outmsg.pushCommend("touid", mUid);
			if (!TextUtils.isEmpty(mMicId)) outmsg.pushCommend("mid", mMicId);
			// Clamps the field itself, so mOrder = 0 or -3 both send order 1 and leave mOrder at 1
			// afterwards.
			if (mOrder <= 0) mOrder = 1;
			outmsg.pushCommend("order", mOrder);
			break;
		case ChangeBanzou:
			// Unlike ReqMic, this branch pushes bzid without an emptiness check.
			outmsg.pushCommend("bzid", mBzid);
			if (!TextUtils.isEmpty(mMicId)) outmsg.pushCommend("mid", mMicId);
			if (!TextUtils.isEmpty(mSongName))
			{
				outmsg.pushCommend("name", mSongName);
				outmsg.pushCommend("singer", mSongArtist);
				outmsg.pushCommend("bztime", mSongDuration);
			}
			break;
		default:
			break;
		}
		return outmsg;
	}

	@Override
	public void parseOut(JSONObject result) {
		// Base fields are read first: flag, rid and the base-class uid.
		super.parseOut(result);
		// Only mUsers is reset here, so a packet without users leaves it null instead of keeping a
		// list from an earlier parse.
		if (mUsers != null) mUsers = null;
		if (result != null)
		{
			if (result.has("users")) {
				mUsers = new UserList();
				mUsers.parseUsers(result);
			}
			int action = result.optInt("action",0);
			switch (action) {
			case 1:
				mReason = SwitchMicReason.USER_CANCEL_MIC;
				break;
			case 2:
				mReason = SwitchMicReason.USER_CANCEL_WEAK_NET;
				break;
			case 3:
				mReason = SwitchMicReason.ADMIN_CANEL_MIC;
				break;
			case 4:
				mReason = SwitchMicReason.SERVER_CANCEL_NO_HB;
				break;
			case 5:
				mReason = SwitchMicReason.SERVER_CANCEL_HB_DIE;
				break;
			case 6:
				mReason = SwitchMicReason.SERVER_CANCEL_USERLEAVE;
				break;
			case 7:
				mReason = SwitchMicReason.SERVER_TIME_END;
				break;
			case 8:
				mReason = SwitchMicReason.USER_CANCEL_MIC_QUEUE;
				break;
			case 9:
				mReason = SwitchMicReason.ADMIN_CANCEL_MIC_QUEUE;
				break;
			default:
				mReason = SwitchMicReason.NO_USER_ON_MIC;
				break;
			}
			
			if (result.has("user")) {
				mUser = new User();
				mUser.parseUser(result.optJSONObject("user"));
			}
			if (result.has("banzou")) {
				mBanzou = new Banzou();
				mBanzou.parseBanzou(result.optJSONObject("banzou"));
			}
			// An up or down value that is an empty {} object, or not an object, is ignored and
			// leaves the field unchanged.
			if (result.has("up")) {
				JSONObject upobj = result.optJSONObject("up");
				if (upobj != null && upobj.length() > 0) {
					mUpUser = new User();
					mUpUser.parseUser(upobj);
				}
			}
			if (result.has("down")) {
				JSONObject downobj = result.optJSONObject("down");
				if (downobj != null && downobj.length() > 0) {
					mDownUser = new User();
					mDownUser.parseUser(downobj);
				}
			}
			// mt wins over media when present, so {"media":"audio","mt":"video"} yields "video".
			// With neither key, mMedia becomes "" rather than the initial "audio".
			mMedia = result.optString("media", "");
			if (result.has("mt")) mMedia = result.optString("mt", "");
			if (result.has("rtmp")) {
				mRtmp = new Rtmp();
				mRtmp.parseRtmp(result.optJSONObject("rtmp"));
			}
			// cdata carries the song id, the same key that ReqMic uses to send mSongId.
			mSongId = result.optString("cdata", "");
			mMsg = result.optString("message");
		}
	}

}
