/*
 * Settings screen whose rows open login, account management, video settings, help, about, privacy,
 * rating, feedback and recommendation screens, or clear the cache. onCreate binds the
 * MessageCenter service so that a logout can tell it the user changed, and onDestroy unbinds it.
 * initView wires the rows and builds the recommendation URL from the application's market
 * meta-data. initData then fills the header and the login label, and onResume chooses between the
 * login row and the account-manager row. Cache clearing runs on a worker thread that reports
 * progress and the freed size to a main-thread Handler, which updates a ProgressTextBar inside a
 * dialog.
 */
package com.garretra.kshare.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.login.AccountManagerActivity;
import cn.symetix.aichang.login.LoginByThirdActivity;
import cn.symetix.aichang.messagecenter.MessageCenter;
import cn.symetix.aichang.setting.FeedBackActivity;
import cn.symetix.aichang.setting.VedioSettingActivity;
import cn.symetix.aichang.ui.SimpleWebView;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.ProgressTextBar;

public class SettingFragment extends DefaultBaseFragment implements
		View.OnClickListener, RequestObj.RequestListener {

	/**
	 * Account read from the shared Session; it is read again after logout so the login label
	 * follows the session.
	 */
	private Account account;
	private View btnBack;
	private Button btnConfirm;
	private TextView tvTitle;
	private RelativeLayout btnLogin, btnAccountManager, btnClearCache, btnAbout,
			btnGrade, btnSuggest;
	private TextView tvLogin;

	/**
	 * Shown when a request starts and cancelled when the request finishes or fails.
	 */
	private ProgressLoadingDialog progressLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressLoading = new ProgressLoadingDialog(getActivity(), "loading");
		// BIND_AUTO_CREATE starts the service if needed. The binder arrives asynchronously in
		// mServiceConnection, so mMessageCenterBinder stays null until then.
		getActivity().bindService(
				new Intent(getActivity(), MessageCenter.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected int preContentView() {
		return R.layout.frag_setting;
	}

	@Override
	public void onDestroy() {
		// Pairs with the bindService call in onCreate and uses the same connection object.
		getActivity().unbindService(mServiceConnection);
		super.onDestroy();
	}

	@Override
	protected void initView(View view) {
		btnBack = view.findViewById(R.id.head_back);
		btnConfirm = (Button) view.findViewById(R.id.head_right);
		tvTitle = (TextView) view.findViewById(R.id.head_title);

		btnLogin = (RelativeLayout) view
				.findViewById(R.id.setting_layout_loginorlogout);
		tvLogin = (TextView) view.findViewById(R.id.setting_tv_loginorlogout);
		btnLogin.setOnClickListener(this);

		btnAccountManager = (RelativeLayout) view
				.findViewById(R.id.setting_layout_account_manager);
		btnAccountManager.setOnClickListener(this);

		view.findViewById(R.id.setting_layout_vedio).setOnClickListener(this);
		view.findViewById(R.id.setting_layout_use_deal_with).setOnClickListener(this);

		btnClearCache = (RelativeLayout) view
				.findViewById(R.id.setting_layout_clearcache);
		btnClearCache.setOnClickListener(this);

		btnAbout = (RelativeLayout) view.findViewById(R.id.setting_layout_about);
		btnAbout.setOnClickListener(this);

		view.findViewById(R.id.setting_layout_privacy).setOnClickListener(this);

		btnGrade = (RelativeLayout) view.findViewById(R.id.setting_layout_grade);
		btnGrade.setOnClickListener(this);
		btnSuggest = (RelativeLayout) view.findViewById(R.id.setting_layout_suggest);
		btnSuggest.setOnClickListener(this);
		view.findViewById(R.id.setting_layout_recomend).setOnClickListener(this);
		
		Bundle b = KShareApplication.getApplicationMetaData();
		// The market comes from application meta-data. The recommend row is hidden for four
		// specific market values, compared without regard to case.
		if (b != null && b.getString("market") != null) {
			String market = b.getString("market");
			if(market.equalsIgnoreCase("anzhi") || market.equalsIgnoreCase("91market") || 
					market.equalsIgnoreCase("nearme") || market.equalsIgnoreCase("huawei"))
			{
				view.findViewById(R.id.setting_layout_recomend).setVisibility(View.GONE);
			}
			// Example: a market value of abc ends the query with &market=abc. With no meta-data or
			// no market key, the suffix is &market=no_market instead.
			recommendUrl += "&market=" + market;
		} else {
			recommendUrl += "&market=no_market";
		}
	}

	private String recommendUrl = "http://www.songshare.example/apptuijian.php?platform=android";
	String imgData = "iVBORw0KGgoAAAANSUhEUgAAADwAAAAZCAMAAABaQ73FAAABQVBMVEVkyO4JbUoVbwgcQ4YmZmw8CCUzEQEPQCw1XSNVcrI5Ek4bOapAH5NKLZcWS6NYJQ8WMsBMhWMyJG5Yk4lZgFdMVmUiB4dPCG1ZdrUcL8degZ8FEhkuhwBDizNcDscAD6lPjbsxX1cnCxEcCBsiREhaM0stTjk8g5JcP29NLK4NJTs5OrkbO4BKFoINOngpRIs1PnsTOzsqO5MzeBQcLIMFK1dQKsVZW2RUWhcGDFtIQ2szQXwTcFw5CJkxiKkyZm5PZTs/fmBCQWpFZ4RajoMMJC4HRq5clX0pCIcbX64+fgQ6PKQBhG0heDAwNzIrQLwCiydOXXlFWj04VDcvKbIUF6wWGEw6HaYZg01XEYUSWyU+KWBeaHNOhz0IgsAFM2stiBApJTJDfFM0AwgMimJcFZMVh5pLapwyZFQ5Qrs4byX4/k8qAAAAtklEQVQ4jb3TsQ7CIBAG4Cv0nFzU3fgqxrg6uejk+z+FUAjcHeVoQ8LfhCY0Hz8lLcDY3FZnT4Par4N6Ul6N59i1Oqr8V8xMadhafiF4YrhRDvPMmgV+6OUCu+u94LMfjAspt2mI1Idj2uwXyOUCl83BU5vffC824YYbcTg0bqPeh5M9hq07aCXOC4iPxCwh5Y5SDPy4tWDeu5JvlQd78KnzJ8BnZdoi6i7mXi/vSONfafIuXeYPPL8EkrncWcwAAAAASUVORK5CYII=";
			
	@Override
	protected void initData() {
		// Runs 200 ms after initView through the base class, so the header widgets looked up there
		// are already set.
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnConfirm.setVisibility(View.GONE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getActivity().getResources().getString(R.string.setting));
		account = Session.getSharedSession().getAccount();
		showDefaultStadus(account);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so after coming back from the login screen the row shown matches
		// the current account: anonymous users see the login row and others see the
		// account-manager row.
		if (Session.getCurrentAccount().isAnonymous()) {
			tvLogin.setText(R.string.setting_login);
			btnLogin.setVisibility(View.VISIBLE);
			btnAccountManager.setVisibility(View.GONE);
		} else {
			btnAccountManager.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.setting_layout_loginorlogout) {
			if (Session.getCurrentAccount().isAnonymous()) {
				LoginByThirdActivity.launch(getActivity());
			} else {
				// For a signed-in user the same row logs out. The stored account is deleted, the
				// label is recomputed from the account the session returns next, and MessageCenter
				// is told only if its binder has already connected.
				KShareUtil.showToast(getActivity(), "您退出了!");
				Session.getSharedSession().deleteAccount();
				account = Session.getSharedSession().getAccount();
				showDefaultStadus(account);
				if (mMessageCenterBinder != null) {
					mMessageCenterBinder.ChangeUser();
				}
			}
		} else if (id == R.id.setting_layout_account_manager) {
			AccountManagerActivity.launch(getActivity());
		} else if (id == R.id.setting_layout_clearcache) {
			clearCacheDialog();
		} else if (id == R.id.setting_layout_vedio) {
			VedioSettingActivity.launch(getActivity());
		} else if (id == R.id.setting_layout_use_deal_with) {
			String url = UrlConfig.urlForApiKey(APIKey.APIKey_USE_DEAL_WITH);
			SimpleWebView.launch(getActivity(), getActivity().getResources().getString(R.string.setting_help), url, true);
		} else if (id == R.id.setting_layout_about) {
			SimpleWebView.launch(getActivity(), null, null, false);
		} else if (id == R.id.setting_layout_privacy) {
			SimpleWebView.launch(getActivity(), getString(R.string.setting_default_privacy), "file:///android_asset/html/privacy.txt", false);
		} else if (id == R.id.setting_layout_grade) {
			try {
				// Opens this app's own store page. startActivity throws when no app handles
				// market: URIs; the catch absorbs this, so the tap then does nothing.
				Uri u = Uri.parse("market://details?id=" + getActivity().getPackageName());
				Intent i = new Intent(Intent.ACTION_VIEW, u);
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.setting_layout_suggest) {
			FeedBackActivity.launch(getActivity());
		} else if (id == R.id.head_back) {
			getActivity().finish();
		} else if (id == R.id.setting_layout_recomend) {
			SimpleWebView.launch(getActivity(), getResources().getString(R.string.setting_default_recommend),
					recommendUrl);
		}
	}

	public void onRequestStarted(RequestObj rObj) {
		progressLoading.show();
	}

	public void onRequestFinished(RequestObj rObj) {
		progressLoading.cancel();
		KShareUtil.showToastJsonStatus(getActivity(), rObj);
		// Casts rObj to Account, so this listener must only be registered on Account requests; any
		// other RequestObj type would throw ClassCastException here.
		showDefaultStadus((Account) rObj);
	}

	public void onRequestFailed(RequestObj rObj) {
		progressLoading.cancel();
		KShareUtil.showToastJsonStatus(getActivity(), rObj);
	}

	public void onRequesting(RequestObj rObj) {
	}

	private void showDefaultStadus(Account account) {
		// The label reads login when CommonUtil.stringIsNull reports the user name as empty, and
		// logout otherwise.
		if (CommonUtil.stringIsNull(account.userName)) {
			tvLogin.setText(R.string.setting_login);
		} else {
			tvLogin.setText(R.string.setting_logout);
		}
	}

	@SuppressLint("InflateParams")
	private void clearCacheDialog() {
		dialog = new AlertDialog.Builder(getActivity()).create();
		// show() comes before setContentView so that the custom progress layout replaces the
		// content the AlertDialog installs when it is first shown.
		dialog.show();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_cache_clear_image, null);
		ptb = (ProgressTextBar) view.findViewById(R.id.progressbar_notify_preload);
		dialog.getWindow().setContentView(view);
		// A new worker starts only if none is alive. A second tap during clearing opens another
		// dialog, and because ptb is reassigned, the running thread's progress then moves the
		// newest bar.
		if (clearImageCache == null || !clearImageCache.isAlive()) {
			clearImageCache = new Thread(new ClearImageCache());
			clearImageCache.start();
		}
	}

	private Thread clearImageCache;
	private ProgressTextBar ptb;
	private Dialog dialog;
	private MessageCenter.MessageCenterBinder mMessageCenterBinder;
	/**
	 * Holds the MessageCenter binder while connected and resets it to null on disconnect, which is
	 * why the logout path checks for null.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder obj) {
			mMessageCenterBinder = (MessageCenter.MessageCenterBinder) obj;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMessageCenterBinder = null;
		}

	};

	private class ClearImageCache implements Runnable {
		@Override
		public void run() {
			// Runs on the clearImageCache thread and passes handler so that progress and the
			// result come back to the main thread.
			KShareUtil.clearCache(getActivity(), handler);
		}
	}

	/**
	 * Built in a field initializer on the thread that constructs the fragment, which is the main
	 * thread, so handleMessage runs there and may update the dialog and show toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// cache clearing progress
			case 999:
				// Message 999 carries the maximum in arg1 and the progress in arg2; for example,
				// arg1=200 and arg2=50 show the bar a quarter full.
				int max = msg.arg1;
				int progress = msg.arg2;
				if (ptb != null) {
					ptb.setMax(max);
					ptb.setProgress(progress);
				}
				break;
			// cache clearing finished, obj holds the freed size in MB
			case 1000:
				// Dismissed only if it is still showing, since the user may already have closed
				// it.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// obj must be a Float, because the cast unboxes it and null or any other type
				// throws. For example, 12.5f produces a toast reporting 12.5M freed.
				float mm = (Float) msg.obj;
				KShareUtil.showToast(getActivity(), "本次清理" + mm + "M空间");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRequestCancel(RequestObj rObj) {
		
	}
}
