/*
 * Maps each broadcast action to its string, and createCenterAction reverses the mapping
 * case-insensitively, returning MessageCenter_Null for empty or unknown strings.
 */
package cn.symetix.aichang.messagecenter;

import android.text.TextUtils;

public enum MessageCenterAction {
	MessageCenter_Null("__null__"),
	MessageCenter_Private("private_message");
	
	private final String mKey;
	MessageCenterAction(String msg) {
		mKey = msg;
	}
	public String getValue() {
		return mKey;
	}
	public static MessageCenterAction createCenterAction(String msg) {
		MessageCenterAction type = MessageCenter_Null;
		if (!TextUtils.isEmpty(msg)) {
		    for (MessageCenterAction ele : MessageCenterAction.values()) {
			    if (ele.mKey.equalsIgnoreCase(msg)) {
			    	type = ele;
			    	break;
			    }
		    }
		}
		return type;
	}
}
