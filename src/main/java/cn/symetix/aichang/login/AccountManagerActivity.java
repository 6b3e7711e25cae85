/*
 * Android screen for the current account's bindings: a phone number, three third-party social
 * logins, and logout. onCreate takes the session account, attaches one shared request listener and
 * asks for a refresh. Each result comes back to that listener, which branches on the request's API
 * key. Binding changes are posted as messages to a Handler, which restyles the matching TextView.
 * That view's selected flag then records whether the service is bound, so a later click on a bound
 * entry asks to confirm an unbind, and a click on an unbound one starts a third-party login.
 */
package cn.symetix.aichang.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BaseActivity;
import cn.symetix.aichang.ui.SimpleWebView;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.thirdblog.OAuthUserInfo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.thirdblog.ThirdLoginHandler;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.MMAlert;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	public static final int PROGRESS = 0;

	private ProgressLoadingDialog dialog;

	private TextView account_phone_tie_btn, account_phone_tie_title; // 手机绑定
	private TextView account_qq, account_qqweibo, account_sina; // qq,qq微博,新浪微博

	/**
	 * Message what codes for mHandler; each code picks one of the three social-account TextViews
	 * to restyle.
	 */
	protected static final int UPDATE_QQ_ACCOUNT_STATUS = 0;
	protected static final int UPDATE_SINA_ACCOUNT_STATUS = 1;
	protected static final int UPDATE_QQWEIBO_ACCOUNT_STATUS = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			// Every sender in this class passes a boolean literal, so obj is always a Boolean
			// here.
			Boolean selected = (Boolean) msg.obj;
			switch (what) {
			case UPDATE_QQ_ACCOUNT_STATUS:
				settingTieStatus(account_qq, selected);
				break;
			case UPDATE_SINA_ACCOUNT_STATUS:
				settingTieStatus(account_sina, selected);
				break;
			case UPDATE_QQWEIBO_ACCOUNT_STATUS: {
				settingTieStatus(account_qqweibo, selected);
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Session account taken once in onCreate; the listener, refreshes, clicks and binding calls
	 * all work on this same instance.
	 */
	Account account;

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, AccountManagerActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.frag_account_management_view);
		account = Session.getCurrentAccount();
		dialog = new ProgressLoadingDialog(this, "loading...");
		this.initView();
		// initData runs after initView because the status messages it posts restyle the TextViews
		// that initView looks up.
		this.initData();
		KShareUtil.hideSoftInputFromActivity(this);

	}

	protected void initView() {
		this.initHeadView();

		this.account_qq = (TextView) findViewById(R.id.add_qq_account_text);
		this.account_qqweibo = (TextView) findViewById(R.id.add_qqweibo_account_text);
		this.account_sina = (TextView) findViewById(R.id.add_sina_account_text);
		this.account_phone_tie_title = (TextView) findViewById(R.id.account_phone_tie_title);
		this.account_phone_tie_btn = (TextView) findViewById(R.id.account_phone_tie_btn);
		this.account_phone_tie_btn.setOnClickListener(this);

		this.account_qq.setOnClickListener(this);
		this.account_qqweibo.setOnClickListener(this);
		this.account_sina.setOnClickListener(this);

		// 修改手机号，退出登录
		findViewById(R.id.account_phone_change_btn).setOnClickListener(this);
		View btn_account_exit = findViewById(R.id.btn_account_exit);
		btn_account_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout needs confirmation; only button id 102 acts, and any other choice just
				// closes the dialog.
				MMAlert.showMyAlertDialog(AccountManagerActivity.this, getString(R.string.alert),
						getString(R.string.alert_logout_title), R.string.alert_logout, R.string.cancel,
						new MMAlert.OnAlertSelectId() {

							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 102:
									// An anonymous account is left in place, and the screen stays
									// open.
									if (!Session.getCurrentAccount().isAnonymous()) {
										KShareUtil.showToast(AccountManagerActivity.this, "您退出了!");
										Session.getSharedSession().deleteAccount();
										finish();
									}
									break;
								default:
									break;
								}
							}
						});
			}
		});
	}

	/**
	 * The selected flag stored here is what addOrunbindAccount reads to choose between binding and
	 * unbinding.
	 */
	private void settingTieStatus(TextView view, boolean isTie) {
		view.setSelected(isTie);
		if (isTie) {
			view.setText(R.string.account_bounded);
			view.setBackgroundResource(R.drawable.btn_account_tie);
			view.setTextColor(getResources().getColor(R.color.color_b1b1b1));
		} else {
			view.setText(R.string.account_no_bound);
			view.setBackgroundResource(R.drawable.btn_account_no_tie);
			view.setTextColor(getResources().getColor(R.color.white));
		}

	}

	/**
	 * Redraws the phone row from cached fields at once, then refreshes; the GetUserInfo result
	 * redraws it again with fresh data.
	 */
	public void onResume() {
		super.onResume();
		settingPhoneTieStatus();
		account.refresh();
	}

	private void settingPhoneTieStatus() {
		if (!TextUtils.isEmpty(account.phone)) {
			account_phone_tie_title.setVisibility(View.VISIBLE);
			// For 11 or more characters the number is masked: 13812345678 shows as 138******78
			// (first three, last two). Shorter values are shown in full.
			if (account.phone.length() >= 11) {
				account_phone_tie_title.setText("绑定手机号:" + account.phone.substring(0, 3) + "******"
						+ account.phone.substring(account.phone.length() - 2, account.phone.length()));
			} else {
				account_phone_tie_title.setText("绑定手机号:" + account.phone);
			}
			account_phone_tie_btn.setText(R.string.account_password_change);
			account_phone_tie_btn.setSelected(true);
			findViewById(R.id.account_phone_tie_line).setVisibility(View.VISIBLE);
			findViewById(R.id.account_phone_change_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.account_phone_tie_tip_text).setVisibility(View.GONE);
		} else {
			account_phone_tie_title.setVisibility(View.GONE);
			account_phone_tie_btn.setText(R.string.account_phone_tie_text);
			account_phone_tie_btn.setSelected(false);
			findViewById(R.id.account_phone_tie_line).setVisibility(View.GONE);
			findViewById(R.id.account_phone_change_btn).setVisibility(View.GONE);
			findViewById(R.id.account_phone_tie_tip_text).setVisibility(View.VISIBLE);

		}
	}

	public void initHeadView() {
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText(R.string.account_manager);
	}

	/**
	 * Single listener shared by the refresh, third-party login, exchange, bind and unbind
	 * requests; the progress dialog is dismissed on every finish or failure.
	 */
	private SimpleRequestListener listener = new SimpleRequestListener() {
		@Override
		public void onRequestStarted(RequestObj rObj) {
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			KShareUtil.dismissAlerDialog(dialog);
			// Every request on this screen runs on the Account object, so the cast holds for each
			// API key handled below.
			Account account = (Account) rObj;
			switch (rObj.getAPIKey()) {
			case APIKey_GetUserInfo:
				showAccountStatus(account);
				settingPhoneTieStatus();
				break;
			case APIKey_Login: {
				// Errno -1000 is the value this listener treats as success for every key it
				// checks.
				if (account.getErrno() == -1000) {
					loginSuccess();
				} else {
					KShareUtil.showToastJsonStatus(AccountManagerActivity.this, rObj);
				}
				break;
			}
			// Exchange outcomes: errno 114 is ignored silently, -10 shows the mapped error text,
			// and -1000 counts as a login only when passwordMd5 is set.
			case APIKey_Exchange: {
				if (account.getErrno() == 114) {
					break;
				}
				if (account.getErrno() == -10) {
					KShareUtil.showToast(AccountManagerActivity.this,
							ContextError.getErrorString(-10, rObj.getErrObj()));
					break;
				}
				if (account.getErrno() == -1000 && account.passwordMd5 != null) {
					loginSuccess();
					KShareUtil.showToast(AccountManagerActivity.this, "登录成功");
				}
			}
				break;
			case APIKey_BindSNS: {
				if (account.getErrno() == -1000) {
					// account_type picks the row: "sina" is the Sina row, "qq_login" the QQ row,
					// and "qq" the QQ Weibo row, matching the keys read in showAccountStatus.
					if ("sina".equals(account.account_type)) {
						handleMessage(UPDATE_SINA_ACCOUNT_STATUS, true);
					} else if ("qq_login".equals(account.account_type)) {
						handleMessage(UPDATE_QQ_ACCOUNT_STATUS, true);
					} else if ("qq".equals(account.account_type)) {
						handleMessage(UPDATE_QQWEIBO_ACCOUNT_STATUS, true);
					}
				} else {
					KShareUtil.showToastJsonStatus(AccountManagerActivity.this, rObj);
				}
			}
				break;
			case APIKey_UNBindSNS: {
				if (account.getErrno() == -1000) {
					if ("sina".equals(account.account_type)) {
						handleMessage(UPDATE_SINA_ACCOUNT_STATUS, false);
					} else if ("qq_login".equals(account.account_type)) {
						handleMessage(UPDATE_QQ_ACCOUNT_STATUS, false);
					} else if ("qq".equals(account.account_type)) {
						handleMessage(UPDATE_QQWEIBO_ACCOUNT_STATUS, false);
					}
				} else {
					KShareUtil.showToastJsonStatus(AccountManagerActivity.this, rObj);
				}
			}
				break;

			default:
				break;
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			KShareUtil.showToastJsonStatus(AccountManagerActivity.this, rObj);
			// A failed refresh still draws bindings from the cached auth_string, so the rows
			// reflect the last known state.
			if (rObj.getAPIKey() == APIKey.APIKey_GetUserInfo) {
				showAccountStatus(account);
			}

		}
	};

	/**
	 * Bound rows are drawn from cached data first, then the refresh result updates them.
	 */
	protected void initData() {
		showAccountStatus(account);
		if (account != null) {
			account.setListener(listener);
			account.refresh();
		}
	}

	public void onDestroy() {
		// Only clears the listener if it is still this screen's, leaving any listener set by
		// another component in place.
		if (account != null && account.getListener() == listener) {
			account.setListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View clickView) {
		int id = clickView.getId();
		if (id == R.id.head_back) {
			finish();
		} else if (id == R.id.add_sina_account_text) {
			// Each row passes its OAuth info, its view, the account_type string used by unbindSNS,
			// and the integer passed to doLoginByThird.
			addOrunbindAccount(account.sinaOAuthUserInfo, account_sina, "sina", 1);

		} else if (id == R.id.add_qq_account_text) {
			addOrunbindAccount(account.qqOAuthUserInfo, account_qq, "qq_login", 2);

		} else if (id == R.id.add_qqweibo_account_text) {
			addOrunbindAccount(account.qqWeiBoOAuthUserInfo, account_qqweibo, "qq", 0);

		} else if (id == R.id.account_phone_tie_btn) {
			// With no phone the button opens SMS binding; with a phone it opens password change,
			// matching the label set in settingPhoneTieStatus.
			if (TextUtils.isEmpty(account.phone)) {
				SmsRegisterActivity.launch(AccountManagerActivity.this, true, true, getResources().getString(
						R.string.photo_bind_title));
			} else {
				ModifyPasswordActivity.launch(AccountManagerActivity.this);
			}
		} else if (id == R.id.account_phone_change_btn) {
			String url = UrlConfig.urlForApiKey(APIKey.APIKey_USE_DEAL_WITH) + "?aid=" + 23;
			SimpleWebView.launch(this, getResources().getString(R.string.account_phone_change), url, true);
		}
	}

	/**
	 * Bound row: confirm, then unbind by the stored openId; if no openId is known, the click does
	 * nothing. Unbound row: show progress and start a third-party login.
	 */
	private void addOrunbindAccount(final OAuthUserInfo mOAuthUserInfo, View accountView, final String type,
			final int typeInt) {
		if (accountView.isSelected()) {
			if (mOAuthUserInfo != null && mOAuthUserInfo.getOpenId() != null) {
				MMAlert.showMyAlertDialog(this, getString(R.string.alert), getString(R.string.alert_ubind_title),
						R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {

							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 102:
									account.unbindSNS(mOAuthUserInfo.getOpenId(), type);
									break;
								default:
									break;
								}
							}
						});

			}
		} else {
			if (!dialog.isShowing()) {
				dialog.show();
			}
			ThirdLoginHandler handler = new ThirdLoginHandler(AccountManagerActivity.this, account, listener);
			// Setting the listener before the login starts makes the bind result return to this
			// screen's listener.
			account.setListener(listener);
			handler.doLoginByThird(typeInt);
		}

	}

	/**
	 * Marks a row bound for each key present in the auth_string JSON; it never marks rows unbound.
	 * Empty input changes nothing, and malformed JSON is logged and ignored.
	 */
	private void showAccountStatus(Account account) {
		try {
			if (!TextUtils.isEmpty(account.auth_string)) {
				JSONObject json = new JSONObject(account.auth_string);

				if (json.has("sina")) {
					handleMessage(UPDATE_SINA_ACCOUNT_STATUS, true);
				}
				if (json.has("qq")) {
					handleMessage(UPDATE_QQWEIBO_ACCOUNT_STATUS, true);
				}
				if (json.has("qq_login")) {
					handleMessage(UPDATE_QQ_ACCOUNT_STATUS, true);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the screen, then broadcasts the "LOGIN" action.
	 */
	public void loginSuccess() {
		finish();
		Intent broadCastIntent = new Intent("LOGIN");
		this.sendBroadcast(broadCastIntent);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch-down hides the keyboard and is consumed, so the view keeps receiving the rest of
		// the gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			KShareUtil.hideSoftInputFromActivity(this);
			return true;
		}
		return false;
	}

	/**
	 * Restyling is queued on mHandler rather than done inline, so the view update runs later, on
	 * the handler's looper.
	 */
	private void handleMessage(int what, Object obj) {
		Message message = mHandler.obtainMessage();
		message.what = what;
		message.obj = obj;
		mHandler.sendMessage(message);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result on to SnsService, whose third-party login flows need the results of
		// activities they start.
		SnsService.onActivityResult(requestCode, resultCode, data, this);
	}
}
