package com.rennora.tool.setting.biz;

import com.rennora.tool.SysConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Uploads the last crash report (SysConfig.CRASH_FILE_PATH) to the player's server. */
public class CrashAction {

	/** @return the HTTP status of the upload, or -1 when there is no report or the upload failed. */
	public int sendCrashMessage() {
		File report = SysConfig.CRASH_FILE_PATH;
		if (!report.isFile()) {
			return -1;
		}
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			InputStream in = new FileInputStream(report);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					text.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			byte[] form = ("devid=" + URLEncoder.encode(SysConfig.DEVICE_ID, "UTF-8") + "&report="
					+ URLEncoder.encode(text.toString("UTF-8"), "UTF-8")).getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(SysConfig.serverUrl() + "/crash.php").openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form);
			} finally {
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
