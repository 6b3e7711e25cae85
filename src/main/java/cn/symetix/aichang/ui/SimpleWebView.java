package cn.symetix.aichang.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.utils.URLUtils;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

@SuppressLint("SetJavaScriptEnabled")
public class SimpleWebView extends BaseFragmentActivity implements View.OnClickListener {

	public static final String TAG = "SimpleWebView";
	private String title = null;
	private String url = null;
	/**
	 * The menu's browser option opens currentUrl. It is set on first load, on each page start, and
	 * on each link this view loads itself.
	 */
	private String currentUrl = null;
	private boolean showTitle = true;
	/**
	 * Labels appear in this order, and their positions 0, 1 and 2 are the cases handled in
	 * showPopupWindow, so reordering them changes what each entry does.
	 */
	private String[] items = { "浏览器打开", "刷新", "关闭" };

	public static final String AICHANG_HEAD_URL = "aichang://";
	public static final String REPLACE_HEAD_URL = "http://";

	public static void launch(Context c, String title, String url,
			boolean showTitle) {
		// The extra keys here must match those read in onCreate; showTitle false hides the header
		// bar.
		Intent intent = new Intent(c, SimpleWebView.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("showtitle", showTitle);
		c.startActivity(intent);
	}

	public static void launch(Context c, String title, String url) {
		launch(c, title, url, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_about_view);

		title = this.getIntent().getStringExtra("title");
		url = this.getIntent().getStringExtra("url");
		// A missing showtitle extra defaults to true, the same as the three-argument launch.
		showTitle = this.getIntent().getBooleanExtra("showtitle", true);
		// initView relies on title, url and showTitle already being read.
		initView();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Header back first tries goBack, so it closes a custom view or steps back in history
		// before finishing the activity.
		if (viewId == R.id.head_back) {
			if (!goBack()) {
				this.finish();
			}
		} else if (viewId == R.id.head_right) {
			showRightBtn();
		}
	}

	private void showRightBtn() {
		showPopupWindow();
	}

	public void showPopupWindow() {
		if (items != null) {
			MMAlert.OnAlertSelectId mAlertViewExtAct = new MMAlert.OnAlertSelectId() {
				@Override
				public void onClick(int whichButton) {
					switch (whichButton) {
					case 0:
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(currentUrl));
						startActivity(intent);
						break;
					case 1:
						wv.reload();
						break;
					case 2:
						finish();
						break;
					}
				}
			};
			MMAlert.showAlertListView(this, null, items, null, true,
					mAlertViewExtAct);
		}
	}

	protected boolean isFirst = true;

	// Fullscreen custom view (e.g. video) shown in place of the WebView
	private View myView = null;
	/**
	 * This is the callback for the shown custom view. It is told through onCustomViewHidden when
	 * that view is taken down, then cleared so it is told only once.
	 */
	private WebChromeClient.CustomViewCallback myCallback = null;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@TargetApi(11)
	protected void initView() {
		initHeadView();
		// wv must be assigned before setUpWebViewDefaults and the clients below, which all use it.
		wv = ((WebView) findViewById(R.id.webview));
		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		setUpWebViewDefaults(wv);
		ULog.d(TAG, "load url: " + url);
		// With no URL in the intent, the about page path from resources is loaded and kept as
		// currentUrl.
		if (TextUtils.isEmpty(url)) {
			wv.loadUrl(getResources().getString(
					R.string.setting_about_html_path));
			currentUrl = getResources().getString(
					R.string.setting_about_html_path);
		} else {
			wv.loadUrl(url);
			currentUrl = url;
		}
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's own title replaces the header text set in initHeadView whenever one
				// arrives.
				super.onReceivedTitle(view, title);
				((TextView) findViewById(R.id.head_title)).setText(title);
			}

			@Override
			public void onHideCustomView() {
				long thread = Thread.currentThread().getId();
				ULog.d(TAG, "rong debug in hideCustom Ex: " + thread);
				ULog.e(TAG, "myView view: " + myView);
				if (myView != null) {
					if (myCallback != null) {
						myCallback.onCustomViewHidden();
						myCallback = null;
					}

					// The custom view sits where the WebView was, so its parent takes the WebView
					// back.
					ViewGroup parent = (ViewGroup) myView.getParent();
					parent.removeView(myView);
					parent.addView(wv);
					myView = null;
				}
				// Header visibility returns to what the intent asked for, since onShowCustomView
				// hid it.
				if (showTitle) {
					findViewById(R.id.view_title_layout).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.view_title_layout).setVisibility(
							View.GONE);
				}
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// If a callback is still held, this only tells the earlier one it was hidden and
				// returns, without showing the new view.
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
					return;
				}

				long thread = Thread.currentThread().getId();
				ULog.d(TAG, "rong debug in showCustomView Ex: " + thread);

				ViewGroup parent = (ViewGroup) wv.getParent();
				String cls = parent.getClass().getName();
				ULog.d("WidgetChromeClient", "rong debug Ex: " + cls);
				
				// The WebView is detached and the custom view fills its parent at MATCH_PARENT in
				// both directions.
				parent.removeView(wv);
				ViewGroup.LayoutParams layoutparam = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				parent.addView(view, layoutparam);
				myView = view;
				myCallback = callback;
				findViewById(R.id.view_title_layout).setVisibility(View.GONE);
			}

			// These three overloads carry no @Override. Each keeps the callback in mUploadMessage
			// and starts a chooser with FILECHOOSER_RESULTCODE, which onActivityResult answers.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				ULog.d(TAG, "openFileChooser 001");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				SimpleWebView.this.startActivityForResult(Intent.createChooser(
						i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				ULog.d(TAG, "openFileChooser 002");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				// This variant accepts any type, while the other two limit the picker to images;
				// acceptType and capture are never consulted.
				i.setType("*/*");
				SimpleWebView.this.startActivityForResult(Intent.createChooser(
						i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				ULog.d(TAG, "openFileChooser 003");
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				SimpleWebView.this.startActivityForResult(Intent.createChooser(
						i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}
		});

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				currentUrl = url;
				ULog.d(TAG, "shouldOverrideUrlLoading onPageStarted url: "
						+ url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ULog.d(TAG, "shouldOverrideUrlLoading url: " + url);
				boolean handled = false;
				// indexOf returning 0 means the URL begins with the scheme.
				if (!TextUtils.isEmpty(url)
						&& url.indexOf(AICHANG_HEAD_URL) == 0) {
					// replaceFirst treats its pattern as a regex, but this prefix has no special
					// characters, so only the leading scheme is swapped.
					url = url.replaceFirst(AICHANG_HEAD_URL, REPLACE_HEAD_URL);
					GuangChang.Item obj = URLUtils.parseUrlToItem(url);
					// A parsed item flagged isClose closes this screen instead of opening
					// anything.
					if (obj != null && obj.isClose) {
						finish();
					} else if (obj == null
							|| !UIUtils.GuangChangItemEntry(
									SimpleWebView.this, obj, false)) {
						// A null parse, or an item whose type GuangChangItemEntry does not know,
						// shows a toast; either way the link counts as handled.
						Toaster.showLongAtCenter(SimpleWebView.this,
								getString(R.string.not_suport_type));
					}
					handled = true;
				} else {
					// These schemes go to outside apps. If none is installed, the error is logged
					// and the link is still treated as handled.
					if (url.startsWith("mailto:") || url.startsWith("geo:")
							|| url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(url));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							ULog.e(TAG, "no activity for url: " + url);
						}
						handled = true;
					} else {
						ULog.d(TAG, "shouldOverrideUrlLoading loadUrl url: "
								+ url);
						// Every other URL is loaded in this same WebView, so every path returns
						// true and the WebView never navigates on its own.
						currentUrl = url;
						view.loadUrl(url);
						handled = true;
					}
				}
				return handled;
			}

		});

		wv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ULog.d(TAG, "onFocusChange 001");

				// This only logs the default zoom; the catches keep a failing settings read inside
				// the listener.
				if (hasFocus) {
					try {
						WebSettings.ZoomDensity des = wv.getSettings()
								.getDefaultZoom();
						ULog.d(TAG, "onFocusChange " + des);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}

			}

		});
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	private void setUpWebViewDefaults(WebView webView) {
		WebSettings settings = webView.getSettings();

		// Pages are loaded from the network rather than the cache, on first load and on reload
		// from the menu.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			settings.setPluginState(WebSettings.PluginState.ON);
		}
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("UTF-8");

		// Both branches enable zoom and turn off wide viewport. The older branch skips
		// setDisplayZoomControls at HONEYCOMB and below, and skips overview mode below ECLAIR_MR1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
			settings.setDisplayZoomControls(true);
			settings.setUseWideViewPort(false);
			settings.setLoadWithOverviewMode(false);
		} else {
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				settings.setDisplayZoomControls(true);
			}

			settings.setUseWideViewPort(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				settings.setLoadWithOverviewMode(false);
			}
		}

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setAllowContentAccess(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// On JELLY_BEAN and newer, pages from file URLs may not read other file URLs or other
			// origins, while setAllowFileAccess above still lets file content load.
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		settings.setSupportMultipleWindows(true);
	}

	public void initHeadView() {
		// When the header is hidden, no click listeners are attached, so onClick only fires while
		// the header is shown.
		if (showTitle) {
			findViewById(R.id.view_title_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.head_back).setOnClickListener(this);
			// An empty title falls back to a default string until the page reports its own title.
			if (TextUtils.isEmpty(title)) {
				((TextView) findViewById(R.id.head_title)).setText(getResources().getString(
								R.string.setting_default_about));
			} else {
				((TextView) findViewById(R.id.head_title)).setText(title);
			}

			Button headright = (Button) findViewById(R.id.head_right);
			headright.setBackgroundResource(R.drawable.zone_more_btn);
			headright.setVisibility(View.VISIBLE);
			headright.setOnClickListener(this);
		} else {
			findViewById(R.id.view_title_layout).setVisibility(View.GONE);
		}
	}

	private WebView wv;

	/**
	 * Returns true when the back action was used up here, either by a history step or by closing a
	 * custom view. False tells the caller to finish or fall through to default back handling.
	 */
	private boolean goBack() {
		boolean ret = true;
		// History is stepped only while no custom view is shown.
		if (myView == null && wv.canGoBack()) {
			wv.goBack();
		} else {
			ULog.e(TAG, "goback myView view: " + myView);
			// An open custom view is closed first, before any history step or closing the screen.
			if (myView != null) {

				// Reattaches the WebView where the custom view was; unlike onHideCustomView, this
				// does not touch header visibility.
				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(wv);
				myView = null;

				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				return ret;
			}
			// With no custom view and no history left, the caller decides what to do.
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ULog.d(TAG, "onKeyDown 01");
		// Back is consumed only when goBack handled it; otherwise the default handling runs, which
		// closes the activity.
		if (wv != null && keyCode == KeyEvent.KEYCODE_BACK) {
			if (goBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The method is called through reflection, so a missing method or failed call is
			// caught and printed instead of thrown.
			wv.getClass().getMethod("onPause").invoke(wv, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ULog.d(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			wv.getClass().getMethod("onResume").invoke(wv, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ULog.d(TAG, "onResume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wv.destroy();
		ULog.d(TAG, "onDestroy");
	}

	/**
	 * Holds the pending upload callback from openFileChooser; it is null when no pick is in
	 * progress.
	 */
	ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// A result with no waiting callback is dropped.
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a null intent delivers null to the callback.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			// Cleared so each callback receives exactly one value.
			mUploadMessage = null;

		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
