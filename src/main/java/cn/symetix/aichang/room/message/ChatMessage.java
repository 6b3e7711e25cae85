/*
 * Models a chat line in a live room or the hall. It builds the outgoing socket command and fills
 * itself from an incoming JSON object. The constructor fixes the message key from the chat type.
 * getSocketMessage adds touid, msg and an optional cdata to the base command, and parseOut reads
 * the sender, recipient, source and timestamp. Hall text travels as a small JSON object, so
 * parseOut must set mSource before parseMessageExtends unpacks that text.
 */
package cn.symetix.aichang.room.message;

import android.text.TextUtils;

import cn.symetix.aichang.message.model.Message;
import cn.symetix.aichang.utils.StringUtil;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ULog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends LiveMessage {
    public enum ChatType {
    	Chat_Public,
    	Chat_Secret,
    }
    
    public enum ChatSource {
    	In_Room("ROOM"),
    	In_Hall("HALL");
    	private String mKey = "";
    	private ChatSource(String key) {
    		mKey = key;
    	}
    	public String getKey() {
    		return mKey;
    	}
    	/**
    	 * Matches each key case-insensitively and falls back to In_Room for null, empty or unknown
    	 * input, e.g. "hall" gives In_Hall and "lobby" gives In_Room.
    	 */
    	public static ChatSource parseChatSource(String type) {
    		ChatSource key = In_Room;
    		if(!TextUtils.isEmpty(type)){
    			for(ChatSource k : values()) {
    				if(type.equalsIgnoreCase(k.getKey())) {
    					return k;
    				}
    			}
    		}
    		return key;
    	}
    }

    public enum ChatMessageType {
    	TEXT("text"),
    	NO_SUPPORT("___no___");
    	private String mKey = "";
    	private ChatMessageType(String key) {
    		mKey = key;
    	}
    	public String getKey() {
    		return mKey;
    	}
    	/**
    	 * Same lookup as parseChatSource; null, empty or unrecognised types fall back to
    	 * NO_SUPPORT.
    	 */
    	public static ChatMessageType parseChatMessageType(String type) {
    		ChatMessageType key = NO_SUPPORT;
    		if(!TextUtils.isEmpty(type)){
    			for(ChatMessageType k : values()) {
    				if(type.equalsIgnoreCase(k.getKey())) {
    					return k;
    				}
    			}
    		}
    		return key;
    	}
    }
    
    public enum ChatBroadcastType {
    	NO("___no___"),
    	SYSTEM("system"),
    	FAMILY("family");
    	/**
    	 * The initial value is always replaced by the constructor argument.
    	 */
    	private String mKey = "___no___";
    	private ChatBroadcastType(String key) {
    		mKey = key;
    	}
    	public String getKey() {
    		return mKey;
    	}
    	/**
    	 * Missing or unknown broadcast values map to NO, e.g. "FAMILY" gives FAMILY.
    	 */
    	public static ChatBroadcastType parseChatBroadcastType(String type) {
    		ChatBroadcastType key = NO;
    		if(!TextUtils.isEmpty(type)){
    			for(ChatBroadcastType k : values()) {
    				if(type.equalsIgnoreCase(k.getKey())) {
    					return k;
    				}
    			}
    		}
    		return key;
    	}
    }
    
	public ChatType mChatType = ChatType.Chat_Public;
    public String mMessage = "";
    public String mToUid = "";
    public String mFromUid = "";
    public String mToNickname = "";
    public String mFromNickname = "";
    public String mMessageId = "";
    public ChatSource mSource = ChatSource.In_Room;
    public ChatMessageType mMessageType = ChatMessageType.TEXT;
    public ChatBroadcastType mBroadcastType = ChatBroadcastType.NO;
    public User mFrom;
    public User mTo;
    /**
     * Raw text as received, kept even after a hall payload has been unpacked into mMessage.
     */
    public String mMessageExtends = "";
    public String mRid = "";
    /**
     * Milliseconds; parseOut multiplies the seconds in "ts" by 1000.
     */
    public long mTs = 0;

    /**
     * Always marks the message as sent in a room; use the other constructor for hall chat.
     */
    public ChatMessage(ChatType type, Room r) {
    	super(r);
    	this.mChatType = type;
    	this.mSource = ChatSource.In_Room;
    	switch (mChatType) {
    	case Chat_Public:
    		mKey = MessageKey.Message_Talk;
    		break;
    	case Chat_Secret:
    		mKey = MessageKey.Message_STalk;
    		break;
    	}
    }
    
    public ChatMessage(ChatType type, Room r,ChatSource source) {
    	super(r);
    	this.mChatType = type;
    	this.mSource = source;
    	switch (mChatType) {
    	case Chat_Public:
    		mKey = MessageKey.Message_Talk;
    		break;
    	case Chat_Secret:
    		mKey = MessageKey.Message_STalk;
    		break;
    	}
    }

    @Override
    public SocketMessage getSocketMessage() {
        SocketMessage message = super.getSocketMessage();
        // touid is pushed even when empty, unlike cdata below.
        message.pushCommend("touid", mToUid);
        // Hall text is wrapped as a JSON object, e.g. mMessage "hi" is sent as
        // {"type":"text","content":"hi"}; room text is sent as is.
        if(mSource == ChatSource.In_Hall) {
        	// 大厅发言直接用该格式
        	JSONObject object = new JSONObject();
        	try {
				object.put("type", "text");
				object.put("content", mMessage);
				ULog.d("SocketRouter",object.getString("content"));
				message.pushCommend("msg", object.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// If building the wrapper fails, the literal "error" is sent as msg instead.
				message.pushCommend("msg", "error");
			}
        }else {
        	 message.pushCommend("msg", mMessage);
        }
        
        if (!TextUtils.isEmpty(mMessageId)) {
            message.pushCommend("cdata", mMessageId);
        }
        return message;
    }
    
    /**
     * Only hall messages are parsed as JSON, and a failed parse leaves the type fields and
     * mMessage unchanged. Non-text hall messages keep the raw JSON in mMessage.
     */
    private void parseMessageExtends(String extends_) {
    	// 拓展的部分要从大厅发言里取出来
    	if(mSource == ChatSource.In_Hall) {
    		JSONObject object;
			try {
				object = new JSONObject(extends_);
				mBroadcastType = ChatBroadcastType.parseChatBroadcastType(object.optString("broadcast",""));
				mMessageType = ChatMessageType.parseChatMessageType(object.optString("type", ""));
				if(ChatMessageType.TEXT == mMessageType) {
					// 只有文字的消息才单独解析出来
					mMessage = object.optString("content", "");
				}
				mRid = object.optString("rid", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	mMessageExtends = extends_;
    }

    @Override
    public void parseOut(JSONObject json) {
        super.parseOut(json);

        if (null != json) {
            switch (this.mChatType) {
                case Chat_Public:
                // Both chat types are read the same way through the default branch.
                default:
                    mMessage = StringUtil.optStringFromJson(json, "text", "");
                    mFromUid = json.optString("uid", "");
                    mToUid = json.optString("touid", "");
                    if(json.has("from")) {
                    	mFrom = new User();
                    	mFrom.parseUser(json.optJSONObject("from"));
                    }
                    if(json.has("to")) {
                    	mTo = new User();
                    	mTo.parseUser(json.optJSONObject("to"));
                    }
                    // Must run before parseMessageExtends, which only unpacks hall payloads; a
                    // missing "src" yields In_Room.
                    mSource = ChatSource.parseChatSource(json.optString("src"));
                    parseMessageExtends(mMessage);
                    if(mSource == ChatSource.In_Hall && mTo == null) {
                    	// 如果是大厅发言，to没有值
                    	mTo = User.getCurrentUser(null);
                    }
                    if (json.has("cdata")) {
                        mMessageId = json.optString("cdata", "");
                    }
                    // Seconds to milliseconds, e.g. ts 5 becomes 5000; a missing ts gives 0.
                    mTs = json.optLong("ts", 0) * 1000;
                    break;
            }
        }
    }

    public Message convertToMessage() {
        return Message.createMessage(this);
    }

}
