package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

/**
 * Uploads the app's log file or a crash report.
 */
public class KgLog extends RequestObj {
	public String log;
	/** Set when the server has stored the log. */
	public boolean sendOK = false;

	public KgLog(String log) {
		this.log = log;
	}

	public void doSend() {
		doAPI(APIKey.APIKEY_SendLog);
	}

	public void doCrash() {
		doAPI(APIKey.APIKEY_CrashLog);
	}
}
