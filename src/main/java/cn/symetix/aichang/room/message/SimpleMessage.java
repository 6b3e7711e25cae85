/*
 * Builds and reads the room control messages that carry no chat text: login, join, kick,
 * heartbeat, media, ack and server notices. A SimpleType chosen at construction sets the inherited
 * message key. The same type later decides which fields getSocketMessage adds to the outgoing
 * command and how parseOut reads a reply. Outgoing fields come from the inherited user and from
 * public fields such as roomPass, mKicktime, mMedia and mSdat, which callers set before sending.
 * parseOut fills the public result fields from a JSON reply and passes any room parameter block to
 * the live room's shared config.
 */
package cn.symetix.aichang.room.message;

import android.os.Bundle;
import android.text.TextUtils;

import cn.symetix.aichang.room.LiveRoomActivity;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 简单消息包括： 登录，退出，进入，踢人，离开房间,Message_HeartBeat,Message_Media
 *               ,Message_MuteRoom,）
 */
public class SimpleMessage extends LiveMessage {
    private static final String TAG = "SimpleMessage";
    /**
     * Kick durations are in seconds: KICK_SHORT is 86400 and KICK_LONG is 259200, and the chosen
     * value is sent as the kick command's time field.
     */
    public final static long KICK_SHORT = 24 * 3600; // 1天
    public final static long KICK_LONG = 3 * 24 * 3600; // 3天

    /**
     * Selects both the message key set in initTypeAndSig and the branch taken in getSocketMessage;
     * types with no branch there send only what the base message supplies.
     */
    public static enum SimpleType {
        Message_Login, Message_Logout, Message_Join, Message_Leave, Message_Kick, Message_HeartBeat,
        Message_Media, Message_MuteRoom, Message_Error, Message_Sys, Message_RoomUpdate,
        Message_FAMILY_DISSOLVE, Message_RoomMod, Message_Toast, Message_RoomParam, Message_Ack
    };

    /**
     * Added to login and join commands only when non-empty; the two-argument constructor sets it
     * to an empty string, so it is then omitted.
     */
    private String livesig;

    public SimpleType mType = SimpleType.Message_Login;
    /**
     * Sent as password only on join, and only when non-empty.
     */
    public String roomPass = "";

    // this parameter can filled using response result
    public Room retRoom = null; // 登录和加入房间后返回信息
    public long mKicktime = KICK_SHORT; // 踢人的时间
    public String mMsg = ""; // 服务器消息
    public String mProperty = ""; // 更新的属性(房间名等)
    public String mValue = ""; // 更新属性的值
    /**
     * Read by getSocketMessage for an ack: sdat and touid are pushed only when this is non-empty.
     */
    public String mSdat = null; // 验证信息
    /**
     * Stays null unless a reply has a non-empty propertys array; unsupported keys are dropped, so
     * in that case the list can be empty but not null.
     */
    public List<Property> mPropertys = null; // 属性(房间名等)
    public String mMedia = ""; // 背景介绍语
    public Rtmp mRtmp = null; // Rtmp信息
    public User mAnchor = null; // 主持人
    /**
     * Set from the reply's panel field; a missing or unknown value gives Public.
     */
    public PanelType mPanel = PanelType.Public; // talk to
    public String mMsgType = "";

    /**
     * One changed room attribute read from a reply: its kind plus the new and old values, each an
     * empty string when absent from the reply.
     */
    public static class Property {
        PropertyType type;
        String newValue;
        String oldValue;

        public Property(PropertyType type, String newvalue, String oldvalue) {
            this.type = type;
            newValue = newvalue;
            oldValue = oldvalue;
        }

        public PropertyType getType() {
            return type;
        }

        public void setType(PropertyType type) {
            this.type = type;
        }

        public String getNewValue() {
            return newValue;
        }

        public void setNewValue(String newValue) {
            this.newValue = newValue;
        }

        public String getOldValue() {
            return oldValue;
        }

        public void setOldValue(String oldValue) {
            this.oldValue = oldValue;
        }

    }

    /**
     * Maps reply property keys to known kinds; NoSurport is the fallback for anything else and
     * marks entries that parseOut discards.
     */
    public static enum PropertyType {
        Type("type"), RoomName("roomname"), NoSurport("__no");
        String mKey = "__no";

        PropertyType(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

        /**
         * Matches case-insensitively, so "RoomName" gives RoomName; a null or empty key, or one
         * such as "title" that matches no key, returns NoSurport.
         */
        public static PropertyType getType(String key) {
            if (!TextUtils.isEmpty(key)) {
                for (PropertyType type : values()) {
                    if (key.equalsIgnoreCase(type.getKey())) {
                        return type;
                    }
                }
            }
            return NoSurport;
        }
    }

    public static enum PanelType {
        Public("public"), TalkTo("talkto");
        private String value = "";

        PanelType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Any value other than public or talkto, ignoring case and including null or empty, yields
         * Public, so callers never get null.
         */
        public static PanelType getType(String value) {

            PanelType type = Public;
            if (TextUtils.isEmpty(value)) {
                type = Public;
            } else if (value.equalsIgnoreCase(Public.value)) {
                type = Public;
            } else if (value.equalsIgnoreCase(TalkTo.value)) {
                type = TalkTo;
            }

            return type;
        }
    }

    /**
     * Leaves the signature empty, so no livesig is sent.
     */
    public SimpleMessage(SimpleType type, Room room) {
        super(room);
        initTypeAndSig(type, "");
    }

    public SimpleMessage(SimpleType type, Room room, String livesig) {
        super(room);
        initTypeAndSig(type, livesig);
    }

    /**
     * Records the signature and type, then sets the inherited message key used to route this
     * message; every SimpleType value has its own case, so the default branch is not reached for
     * the current values.
     */
    private void initTypeAndSig(SimpleType type, String livesig) {
        this.livesig = livesig;
        mType = type;
        switch (mType) {
            case Message_Login:
                mKey = MessageKey.Message_Login;
                break;
            case Message_Logout:
                mKey = MessageKey.Message_Logout;
                break;
            case Message_Join:
                mKey = MessageKey.Message_Join;
                break;
            case Message_Leave:
                mKey = MessageKey.Message_Leave;
                break;
            case Message_Kick:
                mKey = MessageKey.Message_KickUser;
                break;
            case Message_HeartBeat:
                mKey = MessageKey.Message_HeartBeat;
                break;
            case Message_Media:
                mKey = MessageKey.Message_Media;
                break;
            case Message_MuteRoom:
                mKey = MessageKey.Message_MuteRoom;
                break;
            case Message_Error:
                mKey = MessageKey.Message_ServerError;
                break;
            case Message_Sys:
                mKey = MessageKey.Message_ServerSys;
                break;
            case Message_RoomUpdate:
                mKey = MessageKey.Message_RoomUpdate;
                break;
            case Message_FAMILY_DISSOLVE:
                mKey = MessageKey.Message_FAMILY_DISSOLVE;
                break;
            case Message_RoomMod:
                mKey = MessageKey.Message_RoomMod;
                break;
            case Message_Toast:
                mKey = MessageKey.Message_Toast;
                break;
            case Message_RoomParam:
                mKey = MessageKey.Message_RoomParam;
                break;
            case Message_Ack:
                mKey = MessageKey.Message_ACK;
                break;
            default:
                break;
        }
    }

    @Override
    public SocketMessage getSocketMessage() {
        // Starts from the base class message, then appends type-specific parameters; parameters
        // keep insertion order, so the order of pushes here is the order in which they are
        // encoded.
        SocketMessage socket = super.getSocketMessage();

        // With no user attached, nothing is added for any type and only the base message is
        // returned.
        if (mUser != null) {
            String ver = KShareApplication.getPackInfo();

            // Decided from the version before the rewrite below: a 4.x version also sends
            // real_ver, while a 3.9.x version such as 3.9.2 is sent as ver 4.0.0 with no real_ver.
            boolean isreal = false;
            if (ver.startsWith("4.")) {
                isreal = true;
            }
            // 3.9.x versions are reported as 4.0.0
            if (ver.startsWith("3.9.")) {
                ver = "4.0.0";
            }
            // Falls back to no_market when the application metadata has no market entry.
            String market = "no_market";
            Bundle appMeta = KShareApplication.getApplicationMetaData();
            if (appMeta != null && appMeta.getString("market") != null) {
                market = appMeta.getString("market");
            }

            switch (mType) {
                case Message_Login:
                    socket.pushCommend("name", mUser.mNickname);
                    socket.pushCommend("gender", mUser.mGender);
                    socket.pushCommend("face", mUser.mFace);
                    if (!TextUtils.isEmpty(livesig)) {
                        socket.pushCommend("livesig", livesig);
                    }
                    // Sends device id 0 when the device id is empty, so login always carries the
                    // field.
                    if (!TextUtils.isEmpty(SystemDevice.getInstance().DEVICE_ID)) {
                        socket.pushCommend("device_id", SystemDevice.getInstance().DEVICE_ID);
                    } else {
                        socket.pushCommend("device_id", "0");
                    }
                    socket.pushCommend("base_market", market);
                    socket.pushCommend("ver", ver);
                    if (isreal) {
                        socket.pushCommend("real_ver", ver);
                    }
                    if (!TextUtils.isEmpty(SystemDevice.getInstance().getSystemMachine())) {
                        socket.pushCommend("base_machine", SystemDevice.getInstance().getSystemMachine());
                    }
                    socket.pushCommend("platform", "android");
                    ULog.d(TAG, "login: gender: " + mUser.mGender);
                    break;
                // Join sends the same identity and client fields as login plus an optional
                // password, which is pushed after device_id and before base_market.
                case Message_Join:
                    socket.pushCommend("name", mUser.mNickname);
                    socket.pushCommend("gender", mUser.mGender);
                    socket.pushCommend("face", mUser.mFace);
                    if (!TextUtils.isEmpty(livesig)) {
                        socket.pushCommend("livesig", livesig);
                    }
                    if (!TextUtils.isEmpty(SystemDevice.getInstance().DEVICE_ID)) {
                        socket.pushCommend("device_id", SystemDevice.getInstance().DEVICE_ID);
                    } else {
                        socket.pushCommend("device_id", "0");
                    }
                    ULog.d(TAG, "join: gender: " + mUser.mGender);
                    if (!TextUtils.isEmpty(roomPass)) {
                        socket.pushCommend("password", roomPass);
                    }
                    socket.pushCommend("base_market", market);
                    socket.pushCommend("ver", ver);
                    if (isreal) {
                        socket.pushCommend("real_ver", ver);
                    }
                    if (!TextUtils.isEmpty(SystemDevice.getInstance().getSystemMachine())) {
                        socket.pushCommend("base_machine", SystemDevice.getInstance().getSystemMachine());
                    }
                    socket.pushCommend("platform", "android");
                    break;
                // Without a target uid nothing is added, so the command carries only the base
                // fields.
                case Message_Kick:
                    if (!TextUtils.isEmpty(mUid)) {
                        socket.pushCommend("touid", mUid);
                        socket.pushCommend("time", "" + mKicktime);
                    }
                    break;
                case Message_Media:
                    if (!TextUtils.isEmpty(mMedia)) {
                        socket.pushCommend("media", mMedia);
                    }
                    break;
                // The ack's touid is the attached user's own uid, and both fields are skipped when
                // mSdat is empty.
                case Message_Ack:
                    if (!TextUtils.isEmpty(mSdat)) {
                        socket.pushCommend("sdat", mSdat);
                        socket.pushCommend("touid", mUser.mUid);
                    }
                    break;
                default:
                    break;
            }
        }

        return socket;
    }

    @Override
    public void parseOut(JSONObject result) {
        // Base parsing runs first; the fields below are then overwritten from the same reply.
        super.parseOut(result);

        if (result != null) {
            // A user is created when absent, so a non-null reply always leaves mUser set.
            if (mUser == null) {
                mUser = new User();
            }
            ULog.d(TAG, result.toString());
            // User fields are read from the top level first; a nested user object, if present,
            // then overwrites them.
            mUser.parseUser(result);
            if (result.has("user")) {
                mUser.parseUser(result.optJSONObject("user"));
            }
            if (result.has("anchor")) {
                mAnchor = new User();
                mAnchor.parseUser(result.optJSONObject("anchor"));
            }
            if (result.has("room")) {
                retRoom = new Room();
                retRoom.parseRoom(result.optJSONObject("room"));
                // Escape counts come from the top level of the reply, not from the room object,
                // and default to 0.
                retRoom.escaped = result.optLong("escaped", 0);
                retRoom.totalescaped = result.optLong("t_escaped", 0);
            }
            if (result.has("propertys")) {
                JSONArray array = result.optJSONArray("propertys");
                if (array != null && array.length() > 0) {
                    mPropertys = new ArrayList<SimpleMessage.Property>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            PropertyType type = PropertyType.getType(obj.optString("key"));
                            if (type != PropertyType.NoSurport) {
                                mPropertys.add(new Property(type, obj.optString("new", ""), obj.optString("old", "")));
                            }
                        }
                    }
                }
            }
            // media is reset on every parse, to empty when missing; if mt is present it overrides
            // media, even when mt is empty.
            mMedia = result.optString("media", "");
            if (result.has("mt")) {
                mMedia = result.optString("mt", "");
            }
            if (result.has("rtmp")) {
                mRtmp = new Rtmp();
                mRtmp.parseRtmp(result.optJSONObject("rtmp"));
            }

            // Text, message type and panel are reset on every parse; for toast messages the msg
            // field replaces text.
            mMsg = result.optString("text", "");
            mMsgType = result.optString("msgtype", "");
            mPanel = PanelType.getType(result.optString("panel", ""));
            if (mType == SimpleType.Message_Toast) {
                mMsg = result.optString("msg", "");
            }

            // 房间属性
            if (result.has("value")) {
                // Only a value.result object is used; it updates LiveRoomActivity's static config
                // and is skipped while that config is null.
                JSONObject obj = result.optJSONObject("value");
                if (obj != null) {
                    obj = obj.optJSONObject("result");
                    if (obj != null) {
                        if (LiveRoomActivity.mConfig != null) {
                            LiveRoomActivity.mConfig.parseParam(obj);
                        }
                    }
                }
            }
        }
    }
}
