/*
 * Wraps android.util.Log in a static facade that can also copy entries to an in-memory list and,
 * through f, to a FileLog. Each level method logs only when CONSOLE_LOG_ENABLED is on and the
 * message (or, for w(tag, tr), the throwable) is non-null. In that case it records the entry in
 * MemoryLog if MEMORY_LOG_ENABLED is set, then forwards to Android and returns Android's result,
 * or 0 if nothing was logged. The static initializer switches file logging on when the class
 * loads. A separate set of methods times work per tag and per thread.
 */
package com.rennora.tool.core.util;

import com.rennora.tool.SysConfig;
import com.rennora.tool.core.beans.Triple;

import java.util.ArrayList;
import java.util.Hashtable;

public class Log {
	/**
	 * Copied from SysConfig.ISDEBUG once, when the class loads, and read again on every call.
	 */
	public static boolean CONSOLE_LOG_ENABLED = SysConfig.ISDEBUG;
	/**
	 * Must start false: the static block's setFileLogEnabled(true) only creates the FileLog when
	 * the flag actually changes.
	 */
	public static boolean IS_FILE_LOG_ENABLED = false;

	private static FileLog sFileLoger;

	static {
		setFileLogEnabled(true);
	}

	/**
	 * Each entry holds the tag, the message followed by the stack trace text, and the time in
	 * milliseconds. Writers synchronize on the list itself.
	 */
	public static final ArrayList<Triple<String, String, Long>> MemoryLog = new ArrayList<Triple<String, String, Long>>();
	public static boolean MEMORY_LOG_ENABLED = false;

	public static int v(String tag, String msg) {
		if (!CONSOLE_LOG_ENABLED || msg == null)
			return 0;
		logToTable(tag, msg);
		return android.util.Log.v(tag, msg);
	}

	public static int v(String tag, String msg, Throwable tr) {
		int r = 0;
		if (CONSOLE_LOG_ENABLED && msg != null) {
			logToMemory(tag, msg, tr);
			r = android.util.Log.v(tag, msg, tr);
		}
		return r;
	}

	public static int d(String tag, String msg) {
		int r = 0;
		if (CONSOLE_LOG_ENABLED && msg != null) {
			logToTable(tag, msg);
			r = android.util.Log.d(tag, msg);
		}
		return r;
	}

	public static int d(String tag, String msg, Throwable tr) {
		int r = 0;
		if (CONSOLE_LOG_ENABLED && msg != null) {
			logToMemory(tag, msg, tr);
			r = android.util.Log.d(tag, msg, tr);
		}
		return r;
	}

	public static int e(String tag, String msg) {
		int r = 0;
		if (CONSOLE_LOG_ENABLED && msg != null) {
			logToTable(tag, msg);
			r = android.util.Log.e(tag, msg);
		}
		return r;
	}

	public static int e(String tag, String msg, Throwable tr) {
		int r = 0;
		if (CONSOLE_LOG_ENABLED && msg != null) {
			logToMemory(tag, msg, tr);
			r = android.util.Log.e(tag, msg, tr);
		}
		return r;
	}

	/**
	 * Send an INFO log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs
	 * @param msg
	 *            The message you would like logged
	 */
	public static int i(String tag, String msg) {
		return i(tag, msg, false);
	}

	public static int i(String tag, String msg, Throwable tr) {
		return i(tag, msg, tr, false);
	}

	/**
	 * The thread prefix is added before the null check, so a null msg with logThreadId true
	 * becomes, for thread 12, "Thread 12:null" and is still logged.
	 */
	public static int i(String tag, String msg, boolean logThreadId) {
		if (logThreadId) {
			msg = "Thread " + Thread.currentThread().getId() + ":" + msg;
		}
		int r = 0;
		if (CONSOLE_LOG_ENABLED && msg != null) {
			logToTable(tag, msg);
			r = android.util.Log.i(tag, msg);
		}
		return r;

	}

	public static int i(String tag, String msg, Throwable tr, boolean logThreadId) {
		if (logThreadId) {
			msg = "Thread " + Thread.currentThread().getId() + ":" + msg;
		}
		int r = 0;
		if (CONSOLE_LOG_ENABLED && msg != null) {
			logToMemory(tag, msg, tr);
			r = android.util.Log.i(tag, msg, tr);
		}
		return r;
	}

	/**
	 * Checks the throwable, not a message, and stores only the stack trace text in memory.
	 */
	public static int w(String tag, Throwable tr) {
		int r = 0;
		if (CONSOLE_LOG_ENABLED && tr != null) {
			logToMemory(tag, null, tr);
			r = android.util.Log.w(tag, tr);
		}
		return r;
	}

	public static int w(String tag, String msg) {
		int r = 0;
		if (CONSOLE_LOG_ENABLED && msg != null) {
			logToTable(tag, msg);
			r = android.util.Log.w(tag, msg);
		}
		return r;
	}

	public static int w(String tag, String msg, Throwable tr) {
		int r = 0;
		if (CONSOLE_LOG_ENABLED && msg != null) {
			logToMemory(tag, msg, tr);
			r = android.util.Log.w(tag, msg, tr);
		}
		return r;
	}

	/**
	 * Goes through d so the console and memory rules apply, then writes to the file whether or not
	 * console logging is enabled.
	 */
	public static void f(String tag, String msg, Throwable throwable, boolean logThreadId) {
		if (logThreadId) {
			msg = "Thread " + Thread.currentThread().getId() + ":" + msg;
		}
		d(tag, msg, throwable);
		logToFile(tag, msg, throwable);
	}

	public static void f(String tag, String msg) {
		// Defaults to prefixing the thread id.
		f(tag, msg, null, true);
	}

	public static void f(String tag, String msg, boolean logThreadId) {
		f(tag, msg, null, logThreadId);
	}

	/**
	 * The key is the tag concatenated with the current thread id, so the same tag timed on two
	 * threads does not collide.
	 */
	private static final Hashtable<String, Long> sTable = new Hashtable<String, Long>();

	public static final void startTimer(String tag) {
		sTable.put(tag + String.valueOf(Thread.currentThread().getId()), System.currentTimeMillis());
	}

	public static final long endTimer(String tag) {
		Long old = sTable.remove(tag + String.valueOf(Thread.currentThread().getId()));
		// Removes the entry, so a second endTimer without a new start returns Long.MAX_VALUE. For
		// a start at 1000 ms and an end at 1250 ms, it returns 250.
		return old == null ? Long.MAX_VALUE : System.currentTimeMillis() - old.longValue();
	}

	public static final void endTimerP(String tag, String postfix) {
		// The timer is looked up by postfix, and the cost is logged under tag at debug level.
		long cost = endTimer(postfix);
		Log.d(tag, cost + "");
	}

	private static final void logToTable(String tag, String msg) {
		logToMemory(tag, msg, null);
	}

	private static final void logToMemory(String tag, String msg, Throwable r) {
		if (MEMORY_LOG_ENABLED) {
			StringBuilder buf = new StringBuilder();
			if (msg != null)
				buf.append(msg);
			if (r != null)
				buf.append(Util.throwableToString(r));
			synchronized (MemoryLog) {
				MemoryLog.add(new Triple<String, String, Long>(tag, buf.toString(), System.currentTimeMillis()));
				// On reaching 8001 entries, the whole list is cleared rather than trimmed.
				if (MemoryLog.size() > 8000) {
					MemoryLog.clear();
				}
			}
		}
	}

	private static final void logToFile(String tag, String msg, Throwable throwable) {
		if (IS_FILE_LOG_ENABLED) {
			// Reads the field into a local once, so a concurrent disable that nulls it cannot slip
			// in between the null check and the call.
			FileLog logger = sFileLoger;
			if (logger != null) {
				logger.log(tag, msg, throwable);
			}
		}
	}

	/**
	 * Acts only on a change of state. Creating and destroying the FileLog happen under the
	 * Log.class lock so only one instance exists at a time.
	 */
	public static void setFileLogEnabled(boolean isEnabled) {
		if (isEnabled != IS_FILE_LOG_ENABLED) {
			IS_FILE_LOG_ENABLED = isEnabled;
			if (isEnabled) {
				synchronized (Log.class) {
					if (sFileLoger == null) {
						sFileLoger = new FileLog();
					}
				}
			} else {
				synchronized (Log.class) {
					if (sFileLoger != null) {
						sFileLoger.destroy();
						sFileLoger = null;
					}
				}
			}
		}
	}

	public static void logCheck() {
		if (IS_FILE_LOG_ENABLED) {
			FileLog logger = sFileLoger;
			if (logger != null) {
				logger.check();
			}
		}
	}

}
