package cn.symetix.aichang.utils;

public class TextUtil {
	/** Characters allowed in a password. */
	public static final String editAbleString = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
}
