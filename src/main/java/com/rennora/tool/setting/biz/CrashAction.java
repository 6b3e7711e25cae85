package com.rennora.tool.setting.biz;

import com.rennora.tool.SysConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Uploads the last crash report (SysConfig.CRASH_FILE_PATH) to the player's server. */
public class CrashAction {
	private static final String CRASH_URL = "http://update.player.example/crash.php";

	/** @return the HTTP status of the upload, or -1 when there is no report or the upload failed. */
	public int sendCrashMessage() {
		File report = SysConfig.CRASH_FILE_PATH;
		if (!report.isFile()) {
			return -1;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(CRASH_URL + "?devid=" + SysConfig.DEVICE_ID).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(report);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			int code = conn.getResponseCode();
			conn.disconnect();
			return code;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
