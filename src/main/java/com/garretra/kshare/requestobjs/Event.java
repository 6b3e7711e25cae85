/*
 * Wraps several fire-and-forget event calls that each pick an API key and hand it to doAPI.
 * log_share_song first copies its arguments into the public fields before sending. After a
 * request, afterRequest writes a persistent "activate" preference flag only when the call that
 * finished used the activation key.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.PreferencesUtils;

public class Event extends RequestObj {
	public String name = "";
	public String event = "";
	public String description = "";
	public String uid = "";
	public String nick_name = "";
	public String tid = "";
	public String share_type = "";

	public Event() {

	}

	public Event(String name, String event, String description) {
		this.name = name;
		this.event = event;
		this.description = description;
	}

	public void SendEvent() {
		this.doAPI(APIKey.APIKey_EVENT_SEND);
	}

	public void Activate() {
		this.doAPI(APIKey.APIKey_ACTIVATE);
	}

	public void log_share_song(String uid, String nick_name, String tid,
			String share_type) {
		this.uid = uid;
		this.nick_name = nick_name;
		this.tid = tid;
		this.share_type = share_type;
		this.doAPI(APIKey.APIKey_SHARE_LOG);
	}

	public void dayActivate() {
		this.doAPI(APIKey.APIKey_DAY_EVENT);
	}

	/**
	 * Always returns false. The preference write happens only for a Finished status, and an
	 * ACException from it is printed and swallowed.
	 */
	@Override
	public boolean afterRequest(RequestStatus prevStatus) {
		if (prevStatus == RequestStatus.Finished) {
			if (this.mApiKey == APIKey.APIKey_ACTIVATE) {
				try {
					PreferencesUtils.savePrefBoolean(KShareApplication.getInstance()
							.getApp(), "activate", true);
				} catch (ACException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
