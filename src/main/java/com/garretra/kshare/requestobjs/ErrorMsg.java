package com.garretra.kshare.requestobjs;

/**
 * The error text the server sent with a failed request ("msg" in the JSGAPI envelope).
 */
public class ErrorMsg {
	public String msg;

	public ErrorMsg(String msg) {
		this.msg = msg;
	}
}
