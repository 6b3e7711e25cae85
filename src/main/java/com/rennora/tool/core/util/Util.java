/*
 * Static helpers for app code: reading the version name, signing request parameters, dumping
 * fields by reflection, formatting exceptions, showing toasts, URL-encoding, unregistering
 * receivers, taking file extensions and setting view visibility. getSign hashes the sorted
 * parameter strings with a suffix through MD5Util. The toast methods share one soft reference, so
 * each new toast cancels the one before it.
 */
package com.rennora.tool.core.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.net.HttpRetryException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class Util {
	/**
	 * Soft reference to the last shown toast; once garbage collected, hideToast has nothing to
	 * cancel.
	 */
	private static SoftReference<Toast> sToastRef = null;

    public static  String getAppVersionName(Context context) {
        // "1.0" is returned if the package lookup throws.
        String versionName = "1.0";
        try {
            versionName = context.getPackageManager()
                  .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
              return versionName;
    }


	/**
	 * Sorting makes the signature independent of list order: pairs whose strings are "b=2" and
	 * "a=1" join as "a=1b=2", then sk is appended before hashing.
	 */
	public static String getSign(ArrayList<NameValuePair> params, String sk) {
		List<String> sortList = new ArrayList<String>();

		for (NameValuePair valuePair : params) {
			sortList.add(valuePair.toString());
		}

		Collections.sort(sortList);
		StringBuilder sb = new StringBuilder();
		for (String param : sortList) {
			sb.append(param);
		}
		sb.append(sk);

		return MD5Util.getMD5code(sb.toString());
	}

	public static final String weixinPackage = "com.tencent.mm";
	public static final String weixinClassName = "com.tencent.mm.ui.tools.ShareImgUI";
	public static final String pyQuanClassName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	public static final SimpleDateFormat DATE_FORMAT_1 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat DATE_FORMAT_3 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_4 = new SimpleDateFormat(
			"yyyy_MM_dd_HH_mm_ss_SS");
	public static final SimpleDateFormat DATE_FORMAT_5 = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Accepts a Class, reading fields with a null target, or an instance; a field that fails to
	 * read appends the exception text instead of stopping the dump.
	 */
	public static void dumpClassFields(Object objectInstanceOrClass,
			StringBuilder buf) {
		Class<?> clazz;
		if (objectInstanceOrClass instanceof Class<?>)
			clazz = (Class<?>) objectInstanceOrClass;
		else
			clazz = objectInstanceOrClass.getClass();

		// With a Class argument, instance fields throw on get, and the catch records that error
		// for them.
		Object object = objectInstanceOrClass instanceof Class<?> ? null
				: objectInstanceOrClass;

		for (Field f : clazz.getDeclaredFields()) {
			try {
				f.setAccessible(true);
				String fieldName = f.getName();
				buf.append(fieldName);
				buf.append("=");
				Object value = f.get(object);
				buf.append(value == null ? "null" : value.toString());
				buf.append("\n");
			} catch (Throwable e) {
				buf.append(e.toString());
				buf.append("\n");
			}
		}
	}

	/**
	 * Convert a throwable to string.
	 */
	public static String throwableToString(final Throwable exception) {
		String data = null;
		if (exception == null) {
			data = "WTF: Excpetion is null!!!";
		} else {
			// Connection failures give only the message and the cause's message, with no stack
			// trace.
			if (exception instanceof HttpHostConnectException) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(stream);

				ps.println("  " + exception.getMessage());

				if (exception.getCause() != null) {
					ps.println("  " + exception.getCause().getMessage());
				}
				ps.close();
				data = stream.toString();
			} else if (exception instanceof SocketException
					|| exception instanceof SocketTimeoutException
					|| exception instanceof ConnectTimeoutException
					|| exception instanceof HttpRetryException
					|| exception instanceof UnknownHostException) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(stream);
				// These network errors give just the message, falling back to the full trace only
				// when the message is null.
				if (exception.getMessage() != null) {
					ps.print("  " + exception.getMessage());
				} else {
					exception.printStackTrace(ps);
				}
				ps.println("");
				ps.close();
				data = stream.toString();
			} else {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(stream);
				// Any other exception gives its full stack trace.
				exception.printStackTrace(ps);
				ps.println("");
				ps.close();
				data = stream.toString();
			}
		}
		return data;
	}

	public static void showToast(Context context, int msgId) {
		// Resolves the string resource on the calling thread, then uses the String overload.
		showToast(context, context.getString(msgId));
	}

	public static void hideToast() {
		if (sToastRef != null) {
			final Toast toast = sToastRef.get();
			if (toast != null) {
				toast.cancel();
			}
		}
	}

	/**
	 * 该方法只能show，不能hide
	 */
	public static void showToast(final Context context, final String msg) {
		// On the main thread the toast is shown and remembered. Elsewhere it is re-posted to the
		// UI thread only when the context is an Activity; any other context shows nothing.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);

			// Cancelling the previous toast first keeps toasts from queuing behind each other.
			hideToast();

			toast.show();
			sToastRef = new SoftReference<Toast>(toast);
		} else {
			if (context instanceof Activity) {
				Activity aty = (Activity) context;
				aty.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(context, msg);
					}
				});
			}
		}
	}

	/**
	 * the common describe infomation of system.
	 * 
	 * @return build version
	 */
	public static String getCommonSystemInfo() {
		return "Android " + android.os.Build.VERSION.RELEASE + ", "
				+ android.os.Build.MODEL;
	}

	public static String GetURLEncoder(String strSource, String strEncode) {
		String retStr = "";
		try {
			// An empty encoding name means UTF-8; an unsupported name yields "".
			if (strEncode.equals("")) {
				retStr = URLEncoder.encode(strSource, "utf-8");
			} else
				retStr = URLEncoder.encode(strSource, strEncode);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retStr;
	}

	public static final <T> T[] asArray(T... args) {
		return args;
	}

	public static final void unregisterReceiver(Context context,
			BroadcastReceiver receiver) {
		// Throwables from unregistering, such as for a receiver that is not registered, are caught
		// and printed.
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static String getFileExtension(String fileName) {
		String MediaType = "";
		if (TextUtils.isEmpty(fileName)) {
			MediaType = "";
		} else {
			// Returns the text after the last dot: "a.tar.gz" gives "gz", while "README" and
			// "name." give "".
			int lastIndexPoint = fileName.lastIndexOf(".");
			if (lastIndexPoint != -1) {
				MediaType = fileName.substring(lastIndexPoint + 1);
			}
		}
		return MediaType;
	}

	/**
	 * 调整view的可见性
	 */
	public static boolean ensureVisbility(final View v,
			final int wanttedVisibility) {
		final boolean changed;

		// Returns true only when the visibility was actually changed.
		if (v.getVisibility() != wanttedVisibility) {
			v.setVisibility(wanttedVisibility);
			changed = true;
		} else {
			changed = false;
		}

		return changed;
	}


	/**
	 * 调整多个view的可见性
	 */
	public static boolean ensureVisbility(final int wanttedVisibility,
			final View... vs) {
		boolean changed = false;
		// Every view is set, and true is returned if any of them changed.
		for (final View v : vs) {
			if (v.getVisibility() != wanttedVisibility) {
				v.setVisibility(wanttedVisibility);
				changed = true;
			}
		}
		return changed;
	}
}
