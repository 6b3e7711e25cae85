/*
 * Appends log lines for selected tags to the app log file and does all file work on a background
 * logger thread. Callers post messages through writeLog, check and kill. The thread formats and
 * buffers each line and flushes 5 seconds after the latest write. It rotates the file past 100 KB
 * when asked and closes it on destroy. The first accepted log call creates the thread.
 */
package com.rennora.tool.core.util;

import android.os.Message;

import com.rennora.tool.SysConfig;
import com.rennora.tool.core.manager.AbstractManagerWithHandlerThread;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

@SuppressWarnings("deprecation")
public class FileLog {
	/**
	 * Only tags in this set are written; others are ignored without starting the thread.
	 */
	private final HashSet<String> mOpenedLogs = new HashSet<String>(Tag.TAGS_NEED_TO_WRITE_TO_FILE);
	private LogThread mLogger;

	public void log(String tag, String msg) {
		log(tag, msg, null);
	}

	public void destroy() {
		if (mLogger != null) {
			mLogger.kill();
		}
	}

	public final void log(String tag, String msg, Throwable throwable) {
		if (mOpenedLogs.contains(tag)) {
			// Synchronizing makes concurrent first calls create a single LogThread.
			synchronized (this) {
				if (mLogger == null) {
					mLogger = new LogThread(SysConfig.APP_LOG_PATH);
				}
			}
			mLogger.writeLog(tag, msg, throwable);
		}
	}

	/**
	 * check logfile size and decide to keep or delete it
	 */
	public final void check() {
		if (mLogger != null) {
			mLogger.check();
		}
	}

	class LogThread extends AbstractManagerWithHandlerThread {
		private static final int WRITE_LOG = 1000;
		private static final int DESTROY = 2000;
		private static final int FLUSH = 3000;
		private static final int CHECK = 4000;

		private File mLogFile;
		private BufferedWriter mWriter;
		private SimpleDateFormat mDateFormater = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		private Date mDate = new Date();
		private static final int INTERVAL_WRITE_FILE_DELAY = 5000;

		LogThread(File file) {
			super("logger");
			mLogFile = file;
			start();
		}

		@Override
		protected void onLooperPrepared() {
			super.onLooperPrepared();
			// The writer is opened on the logger thread, so later messages find mWriter set, or
			// null if opening failed, in which case writes are dropped.
			createFile();
		}

		private void createFile() {
			if (mLogFile != null) {
				File parent = mLogFile.getParentFile();
				// A plain file where the parent directory should be is removed so mkdirs can
				// create the directory; the writer then opens in append mode.
				if (parent.isFile()) {
					parent.delete();
				}
				if (!parent.isDirectory()) {
					parent.mkdirs();
				}
				try {
					mWriter = new BufferedWriter(new FileWriter(mLogFile, true));
				} catch (IOException e) {
					e.printStackTrace();
					android.util.Log.d("error", "Failed to create log file on "
							+ SysConfig.APP_LOG_PATH.getAbsolutePath(), e);
				}
			}
		}

		private void deleteFile() {
			if (mWriter != null) {
				try {
					mWriter.flush();
					mWriter.close();
					mWriter = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mLogFile != null && mLogFile.exists()) {
				mLogFile.delete();
			}
		}

		@Override
		@SuppressWarnings("deprecation")
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WRITE_LOG:
				if (mWriter != null) {
					Object[] args = (Object[]) msg.obj;
					Long time = (Long) args[0];
					String tag = (String) args[1];
					String message = (String) args[2];
					Throwable throwable = (Throwable) args[3];
					// The time is captured when writeLog is called, so lines show call time rather
					// than write time; the payload order is time, tag, message, throwable.
					mDate.setTime(time);
					try {
						mWriter.write(mDateFormater.format(mDate));
						mWriter.write('\u0020');
						mWriter.write(tag);
						mWriter.write("  ");
						if (message != null) {
							mWriter.write(message);
							mWriter.write('\u0020');
						}
						if (throwable != null) {
							mWriter.newLine();
							mWriter.write(Util.throwableToString(throwable));
						}
						mWriter.newLine();
						// Removing the pending flush before scheduling a new one pushes flushing
						// to 5 seconds after the last write.
						mHandler.removeMessages(FLUSH);
						internalSendMessageDelayed(FLUSH, INTERVAL_WRITE_FILE_DELAY, 0, 0);
					} catch (IOException e) {
						e.printStackTrace();
						// After a write error the writer is dropped, and later lines are
						// discarded.
						mWriter = null;
					}
				}
				break;
			case FLUSH:
				if (mWriter != null) {
					try {
						mWriter.flush();
					} catch (IOException e) {
						mWriter = null;
						e.printStackTrace();
					}
				}
				break;
			case DESTROY:
				// Pending writes and flushes are discarded, though text already buffered is still
				// written out when the writer is closed.
				mHandler.removeCallbacksAndMessages(null);
				if (mWriter != null) {
					try {
						mWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mWriter = null;
				}
				quit();
				break;
			case CHECK:
				// Above 100 * 1024 = 102400 bytes, the file is deleted and reopened empty.
				if (mLogFile != null && mLogFile.length() > 100 * 1024) {
					deleteFile();
					createFile();
				}
				break;
			default:
				break;
			}
			return true;
		}

		void kill() {
			internalSendMessage(DESTROY, 0);
		}

		void writeLog(String tag, String msg, Throwable throwable) {
			internalSendMessage(WRITE_LOG, new Object[] { System.currentTimeMillis(), tag, msg, throwable });
		}

		void check() {
			internalSendMessage(CHECK, 0);
		}
	}
}
