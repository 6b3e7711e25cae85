package cn.symetix.aichang.aichangkey;

/**
 * Encoding of the lines a client writes to the room socket. This is the plainest form: the
 * form-encoded line ("cmd=talk&uid=..") goes out unchanged, and the server reads it back with a
 * form decoder.
 */
public class ACkey {
	public static String encode(String line) {
		return line;
	}
}
