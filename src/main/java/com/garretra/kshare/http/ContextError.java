package com.garretra.kshare.http;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.ErrorMsg;

/**
 * Text for a request's error number. The server's own message wins; otherwise the number is looked
 * up in the shared table of the room server's codes, which the HTTP server also answers with.
 */
public class ContextError extends cn.symetix.aichang.room.message.ContextError {

	/**
	 * KHttpRequest reports a timeout as 500 and any other IO error as 501, which the shared table
	 * holds for room errors, so both are shown as the network error (599).
	 */
	public static String getErrorString(int errorNo) {
		if (errorNo == 500 || errorNo == 501) {
			errorNo = 599;
		}
		return cn.symetix.aichang.room.message.ContextError.getErrorString(errorNo);
	}

	public static String getErrorString(int errorNo, ErrorMsg error) {
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			return error.msg;
		}
		return getErrorString(errorNo);
	}
}
