package com.garretra.kshare.utils;

import com.rennora.tool.core.util.MD5Util;

public class MD5 {
	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String md5sum(String s) {
		return MD5Util.getMD5code(s);
	}
}
