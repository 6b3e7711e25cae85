package com.garretra.kshare.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.symetix.aichang.R;
import cn.symetix.aichang.login.LoginByThirdActivity;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.cache.FSCache;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.OnKHttpRequestListener;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.widget.MMAlert;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** UI helpers of the client: toasts, soft keyboard, fragment stack, login prompt, file cache. */
public class KShareUtil {
	private static final String TAG = "KShareUtil";

	// ---- toasts ----

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** Shows the request's error message; nothing when it succeeded. */
	public static void showToastJsonStatus(Activity activity, RequestObj rObj) {
		showToastJsonStatus(activity, rObj, 0);
	}

	/** Shows the request's error message, or okResId (if not 0) when it succeeded. */
	public static void showToastJsonStatus(Activity activity, RequestObj rObj, int okResId) {
		if (rObj.getErrno() != -1000) {
			Toaster.showShort(activity, ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
		} else if (okResId != 0) {
			Toaster.showShort(activity, okResId);
		}
	}

	/** Shows num in the badge (99+ above 99); hides the badge when num is 0 or less. */
	public static void setNumUpIcon(int num, TextView badge) {
		if (num > 0) {
			badge.setText(num > 99 ? "99+" : String.valueOf(num));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	public static void dismissAlerDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// ---- soft keyboard ----

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void hideSoftInputFromActivity(Activity activity) {
		View focus = activity.getCurrentFocus();
		IBinder token = focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken();
		imm(activity).hideSoftInputFromWindow(token, 0);
	}

	public static void hideSoftInputFromWindow(Activity activity, View view) {
		imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Opens the keyboard for the focused view. */
	public static void showSoftInput(Activity activity) {
		showSoftInputFromActivity(activity, activity.getCurrentFocus());
	}

	public static void showSoftInputFromActivity(Activity activity) {
		showSoftInput(activity);
	}

	/** Focuses the view and opens the keyboard for it; with no view the keyboard is forced open. */
	public static void showSoftInputFromActivity(Activity activity, View view) {
		if (view == null) {
			imm(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else {
			view.requestFocus();
			imm(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	// ---- fragments ----

	/** Shows the fragment in the container in place of the one there. */
	public static void push(FragmentActivity activity, Fragment fragment, int containerId) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(containerId, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commitAllowingStateLoss();
	}

	/** Slides the fragment up over the container; Back or pop removes it. */
	public static void pushFromBottom(FragmentActivity activity, Fragment fragment, int containerId) {
		pushOnStack(activity, fragment, containerId, R.anim.push_bottom_in, R.anim.push_bottom_out);
	}

	/** Slides the fragment in from the right over the container; Back or pop removes it. */
	public static void pushFromRight(FragmentActivity activity, Fragment fragment, int containerId) {
		pushOnStack(activity, fragment, containerId, R.anim.in_from_right, R.anim.out_to_right);
	}

	private static void pushOnStack(FragmentActivity activity, Fragment fragment, int containerId, int enter, int exit) {
		String name = fragment.getClass().getName();
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(enter, exit, enter, exit);
		ft.add(containerId, fragment, name);
		ft.addToBackStack(name);
		ft.commitAllowingStateLoss();
	}

	/** Goes back one step in the fragment's back stack. */
	public static void pop(Fragment fragment) {
		FragmentManager fm = fragment.getFragmentManager();
		if (fm != null) {
			fm.popBackStack();
		}
	}

	/** Removes every fragment pushed on the activity's back stack. */
	public static void closeFragment(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/** After delayMs, removes every pushed fragment unless the activity is finishing by then. */
	public static void backToFragmentActivityUI(final FragmentActivity activity, int delayMs) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					closeFragment(activity);
				}
			}
		}, delayMs);
	}

	// ---- login ----

	/** Asks the user to log in; the confirm button opens LoginByThirdActivity. */
	public static void tipLoginDialog(final Activity activity) {
		MMAlert.showMyAlertDialog(activity, activity.getString(R.string.alert_longin_title),
				activity.getString(R.string.alert_longin_msg), R.string.alert_longin, R.string.cancel,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						if (whichButton == 102) {
							LoginByThirdActivity.launch(activity);
						}
					}
				});
	}

	/** For an anonymous user shows the login prompt and returns true; otherwise false. */
	public static boolean processAnonymous(Activity activity) {
		if (Session.getCurrentAccount().isAnonymous()) {
			tipLoginDialog(activity);
			return true;
		}
		return false;
	}

	public static void sendMailByIntent(Activity activity, String address) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	// ---- downloaded files ----

	/** Where runAsyncTask keeps the file of url inside dir. */
	private static File cacheFile(String url, String dir) {
		return new File(dir, MD5.md5sum(url));
	}

	/** The file runAsyncTask saved for url in dir, or null when there is none yet. */
	public static String getCacheFilePath(String url, String dir) {
		File file = cacheFile(url, dir);
		return file.isFile() ? file.getPath() : null;
	}

	/**
	 * Fetches url in the background, saves the answer in dir (see getCacheFilePath), then tells the
	 * listener (may be null), which can read the bytes from the request.
	 */
	public static void runAsyncTask(final String url, final OnKHttpRequestListener listener, final String dir) {
		KURL kurl = new KURL();
		kurl.baseURL = url;
		new KHttpRequest(kurl, new OnKHttpRequestListener() {
			@Override
			public void requestFinished(KHttpRequest req) {
				byte[] data = req.getResponseData();
				if (data != null) {
					File file = cacheFile(url, dir);
					file.getParentFile().mkdirs();
					try {
						FileOutputStream out = new FileOutputStream(file);
						try {
							out.write(data);
						} finally {
							out.close();
						}
					} catch (IOException e) {
						ULog.e(TAG, "save " + url, e);
						file.delete();
					}
				}
				if (listener != null) {
					listener.requestFinished(req);
				}
			}

			@Override
			public void requestFailed(KHttpRequest req) {
				if (listener != null) {
					listener.requestFailed(req);
				}
			}

			@Override
			public void requestCanceled(KHttpRequest req) {
				if (listener != null) {
					listener.requestCanceled(req);
				}
			}
		}, null).startAsynchronous();
	}

	/**
	 * Deletes the cached files (request cache, images, lyrics, message files, the app's cache dir).
	 * Sends handler what=999 (arg1 total, arg2 done) per file, then what=1000 with the freed MB as
	 * a Float.
	 */
	public static void clearCache(Activity activity, Handler handler) {
		List<File> files = new ArrayList<File>();
		collectFiles(new File(Environment.getExternalStorageDirectory(), FSCache.gCachePath), files);
		collectFiles(new File(CommonUtil.getImageCacheDir()), files);
		collectFiles(new File(CommonUtil.getSongLyricPath()), files);
		collectFiles(new File(CommonUtil.getMessageDir()), files);
		collectFiles(activity.getCacheDir(), files);
		long freed = 0;
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			long size = f.length();
			if (f.delete()) {
				freed += size;
			}
			handler.obtainMessage(999, files.size(), i + 1).sendToTarget();
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
		handler.obtainMessage(1000, Float.valueOf(Math.round(freed * 10f / (1024 * 1024)) / 10f)).sendToTarget();
	}

	private static void collectFiles(File dir, List<File> out) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			if (f.isDirectory()) {
				collectFiles(f, out);
			} else {
				out.add(f);
			}
		}
	}
}
