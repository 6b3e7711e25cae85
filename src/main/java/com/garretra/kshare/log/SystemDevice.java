package com.garretra.kshare.log;

import android.os.Build;
import android.provider.Settings;

import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.utils.SharedPreferencesUtil;

import com.garretra.kshare.KShareApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Facts about the device and the performance class the client picks for it. */
public class SystemDevice {
	public enum MachineLever {
		Low, Mid, High
	}

	private static SystemDevice sInstance;

	/** Settings.Secure.ANDROID_ID, or "" when unknown. */
	public String DEVICE_ID = "";
	/** Meizu MX3 (model M35x), which must start recording on the capture thread. */
	public boolean isMeizu3;

	private SystemDevice() {
		try {
			String id = Settings.Secure.getString(KShareApplication.getInstance().getApp().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (id != null) {
				DEVICE_ID = id;
			}
		} catch (ACException e) {
			e.printStackTrace();
		}
		isMeizu3 = "Meizu".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.startsWith("M35");
	}

	public static synchronized SystemDevice getInstance() {
		if (sInstance == null) {
			sInstance = new SystemDevice();
		}
		return sInstance;
	}

	/** Manufacturer and model, e.g. "samsung_GT-I9300". */
	public String getSystemMachine() {
		return Build.MANUFACTURER + "_" + Build.MODEL;
	}

	@Override
	public String toString() {
		JSONObject o = new JSONObject();
		try {
			o.put("machine", getSystemMachine());
			o.put("sdk", Build.VERSION.SDK_INT);
			o.put("release", Build.VERSION.RELEASE);
			o.put("cores", getNumCores());
			o.put("memory", getTotalMemory());
			o.put("device_id", DEVICE_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * Stores the performance class, once, from the cores and memory: High with 4+ cores and over
	 * 1.5 GB, Mid with 2+ cores and over 700 MB, else Low. The video class starts the same.
	 */
	public static void initMachineLever() {
		MachineLever lever = MachineLever.Low;
		int cores = getNumCores();
		long memKb = getTotalMemory();
		if (cores >= 4 && memKb > 1536L * 1024L) {
			lever = MachineLever.High;
		} else if (cores >= 2 && memKb > 700L * 1024L) {
			lever = MachineLever.Mid;
		}
		if (!SharedPreferencesUtil.isSetMachineLever()) {
			SharedPreferencesUtil.setMachineLever(lever);
		}
		if (!SharedPreferencesUtil.isSetMachineVideoLever()) {
			SharedPreferencesUtil.setMachineVideoLever(lever);
		}
	}

	public static MachineLever getMachineVideoLever() {
		return SharedPreferencesUtil.getMachineVideoLever();
	}

	public static int getNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** MemTotal from /proc/meminfo in KB, 0 when unreadable. */
	public static long getTotalMemory() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("MemTotal:")) {
						return Long.parseLong(line.replaceAll("[^0-9]", ""));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
