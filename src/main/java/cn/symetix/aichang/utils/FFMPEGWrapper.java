/*
 * Keeps one lazily built instance that owns the app's data folder and places bundled assets there.
 * Building the instance copies the asset 1.mp4 to empty.mp4 in that folder. If that fails, the
 * instance stays null: getInstance and getEmptySound return null, and the next call tries again.
 * writeFFMPEGToData joins the five asset pieces into one file, runs chmod on it through
 * executeCommand, and records the version in preferences.
 */
package cn.symetix.aichang.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.PreferencesUtils;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FFMPEGWrapper {
	private static final int Version = 1;
	/**
	 * Access goes through the class lock taken by the synchronized getInstance.
	 */
	private static FFMPEGWrapper _instance = null;
	
	private static final String emptyfile = "1.mp4";
	public static final String emptySound = "/empty.mp4";
	private static final String TAG = "FFMPEGWrapper";
	
	private final static String[] ffmpeg_parts = {
		"xaa",
		"xab",
		"xac",
		"xad",
		"xae",
	};
	
	public final String ffmpeg = "/ffmpeg";
	
	public String data_location = null;
	/**
	 * An ffmpeg file of 1 MB (1048576 bytes) or less counts as incomplete and is written again.
	 */
	private long MIN_SIZE = 1 * 1024 * 1024;
	
	private FFMPEGWrapper() {
	}
	
	public synchronized static FFMPEGWrapper getInstance() {
		if (_instance == null) {
			_instance = new FFMPEGWrapper();
			try {
				_instance.initialize();
			} catch (Exception e) {
				e.printStackTrace();
				_instance = null;
			}
		}
		return _instance;
	}
	
	@SuppressLint("SdCardPath")
	private void initialize() throws Exception {
		data_location = KShareApplication.getInstance().getApp().getFilesDir().getAbsolutePath();
		// If the files folder path does not contain "aichang", the fixed package data path is used
		// instead.
		if (data_location.indexOf("aichang") < 0) {
			data_location = "/data/data/cn.symetix.aichang";
		}
		File dl = new File(data_location);
		if (!dl.exists()) {
			dl.mkdirs();
		}
		File empty = new File(data_location + FFMPEGWrapper.emptySound);
		writeEmptySound(false, empty);
	}
	
	public static String getEmptySound() {
		FFMPEGWrapper wrapper = FFMPEGWrapper.getInstance();
		if (wrapper == null) {
			return null;
		}
		return (wrapper.data_location + FFMPEGWrapper.emptySound);
	}
	
	/**
	 * Copies only when overwrite is set or the target is missing; an existing file is kept as it
	 * is.
	 */
	private void writeEmptySound(boolean overwrite, File target) throws Exception {
		if (overwrite || !target.exists()) {
			OutputStream out = null;
			InputStream inputStream = null;
			try {
				out = new FileOutputStream(target);
				byte buf[] = new byte[1024];
				inputStream = KShareApplication.getInstance().getApp().getAssets().open(emptyfile);
				int len;
				while( (len = inputStream.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				// Streams closed here are set to null so the finally block closes only what a
				// failure left open.
				inputStream.close();
				inputStream = null;
				out.close();
				out = null;
			} catch (Exception e) {
				// A partly written file is deleted before the error is rethrown, so the next
				// attempt finds it missing and copies again.
				target.delete();
				throw e;
			} finally {
				IoUtils.closeSilently(inputStream);
				IoUtils.closeSilently(out);
			}
		}
	}

	private void writeFFMPEGToData(boolean overwrite, File target) throws Exception {
		if (overwrite || !target.exists() || target.length() <= MIN_SIZE) {
			OutputStream out = new FileOutputStream(target);
			byte buf[] = new byte[1024];
			int len;
			// The pieces are appended in array order, xaa through xae, to rebuild one file.
			for (String p : ffmpeg_parts) {
				InputStream inputStream = KShareApplication.getInstance().getApp().getAssets().open(p);
				while( (len = inputStream.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				inputStream.close();
			}
			out.close();
			
			// Three chmod paths are tried in turn. exec throws only when a command cannot start,
			// so initok becomes true if any one runs, even if chmod reports an error in its
			// output.
			boolean initok = false;
			String out_str = "";
			try {
				out_str = executeCommand("/system/bin/chmod 744 " + target.getAbsolutePath());
				Log.d(TAG, out_str);
				initok = true;
			} catch (Exception e) {
				Log.d(TAG, "executeCommand: ", e);
			}
			
			try {
				out_str = executeCommand("/system/xbin/chmod 744 " + target.getAbsolutePath());
				Log.d(TAG, out_str);
				initok = true;
			} catch (Exception e) {
				Log.d(TAG, "executeCommand: ", e);
			}
			
			try {
				out_str = executeCommand("chmod 744 " + target.getAbsolutePath());
				Log.d(TAG, out_str);
				initok = true;
			} catch (Exception e) {
				Log.d(TAG, "executeCommand: ", e);
			}
			
			// The version number 1 is stored under "ffmpeg_version" only when at least one chmod
			// command ran.
			if (initok) {
				PreferencesUtils.savePrefInt(KShareApplication.getInstance().getApp(), "ffmpeg_version", Version);
			}
			Log.d(TAG, "File [" + target.getAbsolutePath() + "] is created.");
		}
	}

	private String executeCommand(String executeCommand) 
	{
		String output = "";
		String error = "";
		
		try {
			Process process = Runtime.getRuntime().exec(executeCommand);
		
			//Read output
			char[] buf = new char[4096];
			StringBuffer out = new StringBuffer();
			int q ;
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()), 16);
			// Standard output is read to its end before standard error, and then waitFor blocks
			// until the process exits.
			while ((q = br.read(buf, 0, buf.length)) > 0) {
				out.append(buf, 0, q);
			}
			br.close();
			output = out.toString();

			//Read error
			StringBuffer err = new StringBuffer();
			br = new BufferedReader(new InputStreamReader(process.getErrorStream()), 16);
			while ((q = br.read(buf, 0, buf.length)) > 0) {
				err.append(buf, 0, q);
			}
			br.close();
			error = err.toString();
			
			process.waitFor();
		} catch (IOException e) {
			// IO and interrupt failures are rethrown as unchecked RuntimeException, which each
			// chmod attempt in writeFFMPEGToData catches and logs.
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		
		// Returns the output and error text joined with no separator.
		return output + error;
	}
}
