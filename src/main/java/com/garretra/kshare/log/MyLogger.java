/*
 * Keeps one shared logger that appends formatted records to ktvIn.log under the app's log
 * directory, and sends the contents of ktvOut.log in that directory to the server. logEvent builds
 * a JSON fragment, logs it at INFO, then calls sendLog; getMobileDev logs device info at FINE.
 * sendLog wraps the file text in a KgLog request and sends it, at most once per 24 hours per saved
 * timestamp. The listener saves the time and deletes the file on success, which also blocks
 * further sends from this instance, or counts failures and reloads the saved time.
 */
package com.garretra.kshare.log;

import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.KgLog;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.IOUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class MyLogger {
	private static final String TAG = "MyLogger";
	private static MyLogger instance;
	public static final String logRootPath = CommonUtil.getKshareRootPath() + File.separator + "log";
	
	public static final String logIn = "ktvIn.log";
	public static final String logOut = "ktvOut.log";
	private Logger mLogger;
	private Calendar mCalendar;
	/**
	 * Counts failed or canceled sends; more than three stops sendLog, and any finished request
	 * resets it.
	 */
	private int failed = 0;
	/**
	 * Once set after a good send, sendLog returns early for the life of this instance.
	 */
	private boolean mHasSendLog = false;
	
	File fileOut = new File(logRootPath, logOut);
	/**
	 * -1 means the saved time has not yet been read from preferences.
	 */
	long lastSend = -1;
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day.
	 */
	private final long MIN_TIME = 1000 * 60 * 60 * 24;
	private MyLogger() {
		mLogger = Logger.getLogger(MyLogger.class.getName());
		mCalendar = Calendar.getInstance();
		mLogger.setLevel(Level.ALL);
		FileHandler fileHandler = null;
		try {
			String logFile = logRootPath + File.separator + logIn;
			ULog.i(TAG, logFile);
			// Opened in append mode, so earlier entries are kept across runs; if this throws, no
			// file handler is added and records only reach the parent handlers.
			fileHandler = new FileHandler(logFile, true);
			fileHandler.setEncoding("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fileHandler != null) {
			fileHandler.setFormatter(new LogFormatter());
			mLogger.addHandler(fileHandler);
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public synchronized static MyLogger getLogger() {
		if (instance == null) {
			instance = new MyLogger();
		}
		return instance;
	}

	private synchronized void log(String info, boolean finest) {
		if(finest) {
			mLogger.fine(info);
		} else {
			mLogger.info(info);
		}
	}

	/**
	 * Shares mCalendar with the outer class; log() is synchronized, so records reach this
	 * formatter one at a time.
	 */
	class LogFormatter extends Formatter {
		@Override
		public String format(LogRecord record) {
			mCalendar.setTimeInMillis(record.getMillis());
			String strString = null;
			// FINE records get a complete time object followed by the raw message. Other records
			// open an object with eventTime and leave it unclosed for the message; logEvent's text
			// starts with a comma and ends with a closing brace, giving {"eventTime":"<date>
			// <time>","event":"click","description":"x"}.
			if(record.getLevel() == Level.FINE) {
				strString = "{\"time\":\"" + DateUtil.getDate(mCalendar, "-") + "\"}\n" + record.getMessage() + "\n";
			} else {
				strString = "{\"eventTime\":\"" + DateUtil.getDate(mCalendar, "-") + " " + DateUtil.getTimeWithMillSec(mCalendar, ":") + "\"" + record.getMessage() + "\n";
			}
			return strString;
		}
	}
	
	public void getMobileDev() {
		ULog.i(TAG, "DEV:" + SystemDevice.getInstance().toString());
		this.log(SystemDevice.getInstance().toString(), true);
	}
	
	public void logEvent(Class name, String action, String description) {
		ULog.d(TAG, "logEvent 01");
		StringBuilder builder = new StringBuilder();
		builder.append(",").append("\"event\":\"").append(action).append("\"").append(",").append("\"description\":\"").append(description).append("\"}");
		ULog.d(TAG, "logEvent 02");
		this.log(builder.toString(), false);
		ULog.d(TAG, "logEvent 03");
		sendLog();
		ULog.d(TAG, "logEvent 04");
	}
	
	public void LogClick(Class name, String description) {
		ULog.d(TAG, "do LogClick: " + name + "; desc: " + description);
		logEvent(name, "click", description);
	}
	
	public void sendLog() {
		if(NetWorkUtil.NO_NETWORK)
			return;
		// Reads the saved time only once; after a failure the listener reloads it.
		if(lastSend < 0) {
			try {
				lastSend = PreferencesUtils.loadPrefLong(KShareApplication.getInstance().getApp(), LOG_PREF_SEND_LOG, -1);
			} catch (ACException e) {
				e.printStackTrace();
			}
			ULog.d(TAG, "first lastSend: " + lastSend);
		}
		
		ULog.d(TAG, "lastSend: " + lastSend + "; mHasSendLog = " + mHasSendLog);
		// With lastSend at -1 the difference is the whole current time, so the check passes.
		if(System.currentTimeMillis() - lastSend < (MIN_TIME)) {
			ULog.d(TAG, "return");
			return;
		}
		
		if(failed > 3 || !fileOut.exists())
			return;
		
		if(mHasSendLog)
			return;
		
		// Advanced before sending, so other calls that day return early; on failure the listener
		// restores the saved value so a later call can retry.
		lastSend = System.currentTimeMillis();
		StringBuilder log = IOUtil.readStringToFile(fileOut);
		String logStr = log.toString();
		// An empty file sends nothing, yet lastSend has already moved forward, so the next attempt
		// waits a day.
		if(logStr.length() > 0) {
			KgLog kl = new KgLog(logStr);
			kl.setListener(sendLogListener);
			kl.doSend();
		}
	}
	
	private RequestObj.RequestListener sendLogListener = new RequestObj.RequestListener() {
		
		@Override
		public void onRequestStarted(RequestObj rObj) {
		}
		
		@Override
		public void onRequestFinished(RequestObj rObj) {
			// Checks the exact class, so subclasses of KgLog are ignored.
			if(rObj.getClass() == KgLog.class) {
				KgLog kl = (KgLog)rObj;
				failed = 0;
				if(kl.sendOK) {
					try {
						PreferencesUtils.savePrefLong(KShareApplication.getInstance().getApp(), LOG_PREF_SEND_LOG, System.currentTimeMillis());
					} catch (ACException e) {
						e.printStackTrace();
					}
					mHasSendLog = true;
					fileOut.delete();
				}
			}
		}
		
		@Override
		public void onRequestFailed(RequestObj rObj) {
			failed ++;
			ULog.d(TAG, "request faild : " + ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
			try {
				lastSend = PreferencesUtils.loadPrefLong(KShareApplication.getInstance().getApp(), LOG_PREF_SEND_LOG, -1);
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onRequesting(RequestObj rObj) {
		}
		
		@Override
		public void onRequestCancel(RequestObj rObj) {
			failed ++;
			ULog.d(TAG, "onRequestCancel");
			try {
				lastSend = PreferencesUtils.loadPrefLong(KShareApplication.getInstance().getApp(), LOG_PREF_SEND_LOG, -1);
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Preferences key for the time of the last good send.
	 */
	private static final String LOG_PREF_SEND_LOG = "sendLog";
}
