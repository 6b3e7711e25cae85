/*
 * Static helpers that show Android toasts from string resources, plain or MessageFormat-formatted
 * text, or a caller-supplied view. The Activity overloads do nothing for a null activity, post
 * their work through runOnUiThread, and mostly build the toast on the application context. The
 * showShortToast and showLongToast overloads instead take the context from KShareApplication and
 * call Toast.makeText on the calling thread. The resource-id and formatted overloads resolve and
 * format the text first, then pass it to the private string show, which also drops empty messages.
 */
package com.garretra.kshare.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;

import com.garretra.kshare.KShareApplication;

import java.text.MessageFormat;

public class Toaster {

	/**
	 * SHORT_SHORT_DELAY is not a Toast.LENGTH_* value; Toast.makeText treats it as LENGTH_SHORT.
	 */
	private static final int LONG_DELAY = Toast.LENGTH_LONG; // 3.5 seconds
	private static final int SHORT_SHORT_DELAY = 1000; // 1 seconds

	/**
	 * Shows a toast for a resource id. The toast is built on the application context inside the
	 * posted runnable, and a null activity means nothing is shown.
	 */
	private static void show(Activity activity, final int id, final int duration) {
		if (activity != null) {
			final Context context = activity.getApplication();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, id, duration).show();
				}
			});
		}
	}

	/**
	 * 不管在哪都可以调用
	 * 
	 * @param id
	 */
	public static void showShortToast(int id) {
		try {
			// If getApp throws ACException, the stack trace is printed and no toast appears.
			// Nothing is posted to the UI thread here, so the caller's thread is used as is.
			Context context = KShareApplication.getInstance().getApp();
			Toast.makeText(context, id, SHORT_SHORT_DELAY).show();
		} catch (ACException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 不管在哪都可以调用
	 * 
	 * @param res
	 */
	public static void showShortToast(String res) {
		try {
			Context context = KShareApplication.getInstance().getApp();
			Toast.makeText(context, res, SHORT_SHORT_DELAY).show();
		} catch (ACException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 不管在哪都可以调用
	 * 
	 * @param res
	 */
	public static void showLongToast(String res) {
		try {
			// Same context lookup and failure handling as showShortToast, but with
			// Toast.LENGTH_LONG.
			Context context = KShareApplication.getInstance().getApp();
			Toast.makeText(context, res, LONG_DELAY).show();
		} catch (ACException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 不管在哪都可以调用
	 * 
	 * @param res
	 */
	public static void showLongToast(int res) {
		try {
			Context context = KShareApplication.getInstance().getApp();
			Toast.makeText(context, res, LONG_DELAY).show();
		} catch (ACException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在顶部显示Toast，并用计时器在7秒内反复显示
	 * 
	 * @param activity
	 * @param id
	 * @param duration
	 * @param offset
	 *            未使用，Y轴偏移量固定为50dp
	 */
	private static void showAtTop(final Activity activity, final int id, final int duration, final int offset) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Unlike the other helpers, this toast is built on the activity itself rather
					// than the application context.
					final Toast toast = Toast.makeText(activity, id, duration);
					// Anchored top-centre, 50 dp below the top, converted to pixels by
					// CommonUtil.dipToPixel.
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
							CommonUtil.dipToPixel(50));
					
					toast.getView().setBackgroundResource(R.color.photo_selected); 
					
					toast.show();
					// setting countdowntimer for the toast
			        CountDownTimer toastCountDown;
			        // Seven-second timer ticking once a second. Each onTick and the final onFinish
			        // call show() again on the same toast, so it is re-shown about once a second
			        // until the timer ends. Because the timer is created inside the UI runnable,
			        // its callbacks arrive on the main thread.
			        toastCountDown = new CountDownTimer(7000, 1000)
			        {
			            public void onTick(long millisUntilFinished)
			            {
			                toast.show();
			            }

			            public void onFinish()
			            {
			            	toast.show();
			            }
			        };
			        toastCountDown.start();
				}
			});
		}
	}

	/**
	 * 用自定义的对象显示Toast
	 * 
	 * @param activity
	 * @param duration
	 * @param layout
	 */
	private static void showLayout(Activity activity, final int duration, final View layout) {
		if (activity != null) {
			final Context context = activity.getApplication();
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// No text is set, so the given layout is the whole content. It is placed at
					// the top-right, offset 12 px from the right edge and 40 px from the top.
					final Toast toast = new Toast(context);
					toast.setGravity(Gravity.RIGHT | Gravity.TOP, 12, 40);
					toast.setDuration(duration);
					toast.setView(layout);
					toast.show();					
				}
			});
		}
	}

	private static void show(Activity activity, final String message, final int duration) {
		// Null or empty messages are skipped, so the formatted overloads below also drop a pattern
		// that formats to an empty string.
		if (activity != null && !TextUtils.isEmpty(message)) {
			final Context context = activity.getApplication();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, message, duration).show();
				}
			});
		}
	}

	private static void showAtCenter(Activity activity, final String message, final int duration) {
		if (activity != null && !TextUtils.isEmpty(message)) {
			final Context context = activity.getApplication();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast toast = Toast.makeText(context, message, duration);
					// Centred with zero offsets, replacing the toast's default bottom placement.
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
		}
	}

	/**
	 * A call with only an id binds here rather than to the varargs overload, because Java prefers
	 * fixed-arity matches.
	 */
	public static void showLong(Activity activity, int id) {
		show(activity, id, Toast.LENGTH_LONG);
	}

	/**
	 * 在中间显示LONG提示条
	 * 
	 * @param activity
	 * @param message
	 */
	public static void showLongAtCenter(Activity activity, String message) {
		showAtCenter(activity, message, Toast.LENGTH_LONG);
	}

	/**
	 * 在中间显示SHORT提示条
	 * 
	 * @param activity
	 * @param message
	 */
	public static void showShortAtCenter(Activity activity, String message) {
		showAtCenter(activity, message, Toast.LENGTH_SHORT);
	}

	/**
	 * 在顶部显示Toast，并用计时器在7秒内反复显示
	 * 
	 * @param activity
	 * @param id
	 * @param duration
	 * @param offset
	 *            未使用
	 */
	public static void showLongAtTop(Activity activity, final int id, final int duration, final int offset) {
		showAtTop(activity, id, duration, offset);
	}

	/**
	 * 用自定义的对象显示LONG Toast
	 * 
	 * @param activity
	 * @param layout
	 */
	public static void showLayoutLong(Activity activity, final View layout) {
		showLayout(activity, Toast.LENGTH_LONG, layout);
	}

	/**
	 * 用自定义的对象显示SHORT Toast
	 * 
	 * @param activity
	 * @param layout
	 */
	public static void showLayoutShort(Activity activity, final View layout) {
		showLayout(activity, Toast.LENGTH_SHORT, layout);
	}

	public static void showShort(Activity activity, int id) {
		show(activity, id, Toast.LENGTH_SHORT);
	}

	public static void showLong(Activity activity, String message) {
		show(activity, message, Toast.LENGTH_LONG);
	}

	public static void showShort(Activity activity, String message) {
		show(activity, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Activity activity, String message, Object... args) {
		// MessageFormat fills {0}, {1} and so on from args, e.g. "{0} songs" with 5 becomes "5
		// songs". Single quotes in the pattern act as MessageFormat escapes.
		message = MessageFormat.format(message, args);
		show(activity, message, Toast.LENGTH_LONG);
	}

	public static void showShort(Activity activity, String message, Object... args) {
		message = MessageFormat.format(message, args);
		show(activity, message, Toast.LENGTH_SHORT);
	}

	public static void showLong(Activity activity, int id, Object... args) {
		// The null check guards getString; the resolved text then goes through the formatted
		// string overload.
		if (activity != null) {
			String message = activity.getString(id);
			showLong(activity, message, args);
		}
	}

	public static void showShort(Activity activity, int id, Object... args) {
		if (activity != null) {
			String message = activity.getString(id);
			showShort(activity, message, args);
		}
	}
}
