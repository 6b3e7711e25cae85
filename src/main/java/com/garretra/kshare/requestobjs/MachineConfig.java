/*
 * Requests the machine configuration and, once a request finishes, copies selected entries from
 * the static config map into shared preferences. initMachineConfig and updateConfig send the same
 * request, and afterRequest reads the same shared map whichever instance made the call.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.utils.SharedPreferencesUtil;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;

import java.util.HashMap;

public class MachineConfig extends RequestObj {
	/**
	 * Static and mutable, so every instance and caller sees the same entries; afterRequest only
	 * reads keys from it.
	 */
	public static HashMap<String, String> config = new HashMap<String, String>();

	public static void initMachineConfig() {
		MachineConfig urlConfig = new MachineConfig();
		urlConfig.doAPI(APIKey.APIKey_Machine_Config);
	}

	@Override
	public boolean afterRequest(RequestStatus prevStatus) {
		if (prevStatus == RequestStatus.Finished) {
			String strelement = config.get("adjustment");
			if (!TextUtils.isEmpty(strelement)) {
				try {
					long time = Long.parseLong(strelement);
					long xtime = SharedPreferencesUtil.getDeltaTime(KShareApplication.getInstance().getApp());
					// Stores adjustment as both delta times only while the saved delta is still 0,
					// so a delta saved earlier is not overwritten by later configs.
					if (xtime == 0) {
						SharedPreferencesUtil.saveDeltaTime(time, KShareApplication.getInstance().getApp());
						SharedPreferencesUtil.saveServiceDeltaTime(time, KShareApplication.getInstance().getApp());
					}
				} catch (ACException e) {
					e.printStackTrace();
				}
			}
			final String videoSupport = config.get("up_video");
			if (!TextUtils.isEmpty(videoSupport)) {
				// Only the text "0", in any case, disables video support. Any other non-empty
				// value, such as "2", enables it, and a missing key leaves the preference
				// unchanged.
				if (videoSupport.equalsIgnoreCase("0")) {
					try {
						SharedPreferencesUtil.saveServiceVideoSupport(KShareApplication.getInstance()
								.getApp(), false);
					} catch (ACException e) {
						e.printStackTrace();
					}
				} else {
					try {
						SharedPreferencesUtil.saveServiceVideoSupport(KShareApplication.getInstance()
								.getApp(), true);
					} catch (ACException e) {
						e.printStackTrace();
					}
				}
			}
			final String videoGap = config.get("video_adjust");
			if (!TextUtils.isEmpty(videoGap)) {
				try {
					long time = Long.parseLong(videoGap);
					SharedPreferencesUtil.saveServiceVideoDeltaTime(time, KShareApplication.getInstance().getApp());
				} catch (ACException e) {
					e.printStackTrace();
				}
			}
			final String videoCut = config.get("video_cut");
			if (!TextUtils.isEmpty(videoCut)) {
				try {
					long time = Long.parseLong(videoCut);
					SharedPreferencesUtil.saveServiceVideoCut(time, KShareApplication.getInstance().getApp());
				} catch (ACException e) {
					e.printStackTrace();
				}
			}
			final String monitor = config.get("monitor");
			if (!TextUtils.isEmpty(monitor)) {
				// Same rule as up_video: "0" turns monitoring off, and any other non-empty value
				// turns it on.
				if (monitor.equalsIgnoreCase("0")) {
					try {
						SharedPreferencesUtil.saveServiceVideoMonitorSupport(KShareApplication.getInstance()
								.getApp(), false);
					} catch (ACException e) {
						e.printStackTrace();
					}
				} else {
					try {
						SharedPreferencesUtil.saveServiceVideoMonitorSupport(KShareApplication.getInstance()
								.getApp(), true);
					} catch (ACException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Each save failure is only printed, so the remaining keys are still processed before the
		// superclass result is returned.
		return super.afterRequest(prevStatus);
	}

	public void updateConfig() {
		this.doAPI(APIKey.APIKey_Machine_Config);
	}
}
