/*
 * Runs a login screen that signs in either through a third-party OAuth flow or with a typed user
 * name and password. Both paths share one Account object and one request listener. OAuth results
 * from SnsService pass through oauthListene, which fills in profile fields and calls
 * account.exchange. Password login hashes the input and calls account.login. The listener then
 * opens profile setup for new users or calls loginSuccess. The isVerificationCode flag, set by
 * whichever button was pressed, decides whether loginSuccess opens the verification screen before
 * the activity finishes.
 */
package cn.symetix.aichang.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.ui.BaseActivity;
import cn.symetix.aichang.ui.SimpleWebView;
import cn.symetix.aichang.ui.VerificationCodeActivity;
import cn.symetix.aichang.zone.EditProfileActivity;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.thirdblog.OAuthUserInfo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByThirdActivity extends BaseActivity implements View.OnClickListener {

	private ProgressLoadingDialog dialog;
	private View layoutSinaLogin;
	private View layoutQQLogin;
	private View layoutQQWeiBoLogin;
	private View btnLogin;
	private EditText etLoginName;
	private EditText etLoginPassoword;

	/**
	 * Created in initData and reused for every login and exchange request; oauthListene writes
	 * nickname and gender into it before exchanging.
	 */
	Account account;

	public static void launch(Context c) {
		launch(c, false);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed when c is not an Activity, such as a service or application
	 * context, because Android refuses to start an activity from such a context without it.
	 */
	public static void launch(Context c, boolean new_flag) {
		Intent intent = new Intent(c, LoginByThirdActivity.class);
		if (new_flag) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_third_v3);

		// initView must run first because initData attaches listeners to etLoginPassoword, which
		// initView looks up.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to this screen while the session already holds a non-anonymous account, for
		// example after a registration screen, goes straight to loginSuccess, which finishes the
		// activity.
		if (!Session.getCurrentAccount().isAnonymous()) {
			loginSuccess();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected void initView() {
		initHeadView();

		findViewById(R.id.login_layout_third).setVisibility(View.GONE);
		layoutSinaLogin = findViewById(R.id.login_layout_sina);
		layoutSinaLogin.setOnClickListener(this);

		layoutQQLogin = findViewById(R.id.login_layout_qq);
		layoutQQLogin.setOnClickListener(this);

		layoutQQWeiBoLogin = findViewById(R.id.login_layout_qq_weibo);
		layoutQQWeiBoLogin.setOnClickListener(this);

		btnLogin = findViewById(R.id.login_layout_aichang);
		btnLogin.setOnClickListener(this);

		findViewById(R.id.login_layout_register).setOnClickListener(this);

		etLoginName = (EditText) findViewById(R.id.login_et_name);
		etLoginPassoword = (EditText) findViewById(R.id.login_et_password);

		findViewById(R.id.help_btn).setOnClickListener(this);
		findViewById(R.id.resetting_password_btn).setOnClickListener(this);

	}

	public void initHeadView() {
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText(R.string.clicklogin);
		findViewById(R.id.head_right).setVisibility(View.GONE);
	}

	protected void initData() {
		account = new Account();
		dialog = new ProgressLoadingDialog(this, "loading...");
		etLoginPassoword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				// Only ACTION_DOWN is handled, so one Enter press, which sends both down and up
				// events, starts a single login; returning true consumes the key.
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						handleLogin();
						ret = true;
					}
				}
				return ret;
			}
		});
		etLoginPassoword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					handleLogin();
					ret = true;
				}
				return ret;
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_back) {
			finish();
		} else if (id == R.id.login_layout_sina) {
			// The number is the oauthType; onComplete switches on the type it receives: 1 goes
			// through mHandler with "sina", 2 exchanges as "qq_login", and 0 exchanges as "qq"
			// with an "openid" key.
			doLogin(1);
		} else if (id == R.id.login_layout_qq) {
			doLogin(2);
		} else if (id == R.id.login_layout_qq_weibo) {
			doLogin(0);
		} else if (id == R.id.login_layout_aichang) {
			handleLogin();
		} else if (id == R.id.login_layout_register) {
			// Cleared so that when onResume later sees a logged-in session after registration,
			// loginSuccess skips the verification screen.
			isVerificationCode = false;
			SmsRegisterActivity.launch(this, true, getResources().getString(R.string.photo_register_title));
		} else if (id == R.id.help_btn) {
			String helpUrl = UrlConfig.urlForApiKey(APIKey.APIKey_USE_DEAL_WITH) + "?aid=22";
			SimpleWebView.launch(this, getResources().getString(R.string.setting_help), helpUrl, true);
		} else if (id == R.id.resetting_password_btn) {
			isVerificationCode = false;
			SmsRegisterActivity.launch(this, false, getResources().getString(R.string.photo_find_password_title));
		}
	}

	private void doLogin(int type) {
		isVerificationCode = true;
		if (dialog.isShowing() == false)
			dialog.show();
		// The dialog shown here is closed either by oauthListene.onError or by requestListener
		// when the exchange request finishes or fails.
		SnsService.doLoginByThird(this, type, oauthListene);
	}

	protected String faceUri;

	/**
	 * Runs after a request succeeds and also from onResume. It always finishes the activity, and
	 * it opens the verification screen only when the last action was an OAuth or password login.
	 */
	public void loginSuccess() {
		Intent broadCastIntent = new Intent("LOGIN");
		sendBroadcast(broadCastIntent);
		if (!Session.getCurrentAccount().isAnonymous()) {	
			try {
				KShareApplication.getInstance().getApp().startService(new Intent(KShareApplication.getInstance().getApp(),UpdateNotifyService.class));
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
		
		if (isVerificationCode) {
			VerificationCodeActivity.launch(this);
		}
		finish();
	}
	
	private boolean isVerificationCode = true;
	/**
	 * Shared by login and exchange requests. The isFinishing checks keep the dialog from being
	 * shown or cancelled on an activity that is already closing.
	 */
	private SimpleRequestListener requestListener = new SimpleRequestListener() {
		@Override
		public void onRequestStarted(RequestObj rObj) {
			if (dialog.isShowing() == false
					&& LoginByThirdActivity.this != null
					&& !LoginByThirdActivity.this.isFinishing()) {
				dialog.show();
			}
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (dialog.isShowing()
					&& LoginByThirdActivity.this != null
					&& !LoginByThirdActivity.this.isFinishing()) {
				dialog.cancel();
			}
			// The cast holds because this listener is only set on Account objects.
			final Account account = (Account) rObj;
			switch (rObj.getAPIKey()) {
			case APIKey_Login: {
				// Here -1000 is the success code; any other errno is turned into a message by
				// ContextError.
				if (account.getErrno() == -1000) {
					loginSuccess();
				} else {
					Toaster.showLong(
							LoginByThirdActivity.this,
							ContextError.getErrorString(rObj.getErrno(),
									rObj.getErrObj()));
				}
			}
			break;
			case APIKey_Exchange: {
				// For a new user, the avatar URL saved in onComplete replaces account.face when it
				// is non-empty, and the profile editor takes over registration.
				if (account.isNewUser == 1) {// 未注册过。需要注册
					if (!TextUtils.isEmpty(faceUri)) {
						account.face = faceUri;
					}
					ULog.d("uri", "uri = " + faceUri);
					
					EditProfileActivity.launch(
							LoginByThirdActivity.this,
							account,
							getString(R.string.editprofile_user),
							getString(R.string.editprofile_start));
				} else {
					// An existing user counts as logged in only with errno -1000 and a non-null
					// passwordMd5. Any other errno apart from -10 shows no message; the dialog has
					// already been cancelled above.
					if (account.getErrno() == -10) {
						Toaster.showLong(
								LoginByThirdActivity.this,
								ContextError
										.getErrorString(-10));
					} else if(account.getErrno() == -1000
							&& account.passwordMd5 != null) {
						loginSuccess();
						Toaster.showLong(LoginByThirdActivity.this, "授权成功");
					}
				}
				break;
			}
			default:
				break;
			}
		}

		@Override	
		public void onRequestFailed(RequestObj rObj) {
			if (dialog.isShowing()
					&& LoginByThirdActivity.this != null
					&& !LoginByThirdActivity.this.isFinishing()) {
				dialog.cancel();
			}
			Toaster.showLong(
					LoginByThirdActivity.this,
					ContextError.getErrorString(rObj.getErrno(),
							rObj.getErrObj()));
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to SnsService so OAuth flows that return through an
		// activity result can reach oauthListene.
		SnsService.onActivityResult(requestCode, resultCode, data, this);
	}

	public static final int SINA_ACCOUNT_EXCHANGE = 201;
	public static final int PROGRESS = 0;

	/**
	 * The handler binds to the thread that creates the activity, so the "sina" exchange runs
	 * there. msg.obj is cast to OAuthUserInfo before the switch, for every message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			OAuthUserInfo userInfo = (OAuthUserInfo) msg.obj;
			switch (what) {
			case SINA_ACCOUNT_EXCHANGE: {
				JSONObject json = new JSONObject();
				try {
					// This payload uses the key "uid" instead of "openId". If put throws, the
					// exception is only printed and the exchange still runs with whatever keys
					// were added.
					json.put("uid", userInfo.getOpenId());
					json.put("token", userInfo.getToken());
					json.put("expire_in", userInfo.getExpire_in());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String third_sina_auth = json.toString();
				account.exchange(userInfo.getOpenId(), third_sina_auth, "sina");
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Saves the profile fields and faceUri before calling exchange, because the APIKey_Exchange
	 * branch of requestListener reads them afterwards.
	 */
	SnsService.OauthCallbackListener oauthListene = new SnsService.OauthCallbackListener() {

		@Override
		public void onComplete(OAuthUserInfo userInfo, int oauthType) {
			try {
				JSONObject json = new JSONObject();
				// 设置监听
				account.setListener(requestListener);
				// 保存昵称、性别和头像
				account.nickname = userInfo.getNickname();
				account.gender = userInfo.getGender();
				faceUri = userInfo.getFace_url();

				json.put("token", userInfo.getToken());
				json.put("openId", userInfo.getOpenId());
				json.put("expire_in", userInfo.getExpire_in());
				String third_auth = json.toString();

				switch (oauthType) {
				case 0:// QQ登陆
					// Renames the key, turning the payload {token, openId, expire_in} into {token,
					// expire_in, openid}; third_auth keeps the original "openId" spelling for case
					// 2.
					json.remove("openId");
					json.put("openid", userInfo.getOpenId());
					String third_auth1 = json.toString();
					account.exchange(userInfo.getOpenId(), third_auth1, "qq");
					break;
				case 1:
					// Sends the user info through mHandler's queue instead of calling exchange
					// directly; SINA_ACCOUNT_EXCHANGE builds its own JSON there.
					handleMessage(SINA_ACCOUNT_EXCHANGE, userInfo);
					break;
				case 2:
					account.exchange(userInfo.getOpenId(), third_auth,
							"qq_login");
					break;
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(String errorMsg, int oauthType) {
			// Only closes the dialog; no error message is shown to the user.
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
	};
	

	private void handleMessage(int what, OAuthUserInfo userInfo) {

		// obtainMessage reuses pooled Message objects; what and obj carry the case code and user
		// info to mHandler.
		Message message = mHandler.obtainMessage();
		message.what = what;
		message.obj = userInfo;

		mHandler.sendMessage(message);
	}
	
	private void handleLogin() {
		// Set before validation, so the verification screen follows a successful password login.
		isVerificationCode = true;
		if (checkUsernameAndPassword(etLoginName.getText().toString().trim(),
				etLoginPassoword.getText().toString().trim())) {

			String userName = etLoginName.getText().toString().trim();
			String password = etLoginPassoword.getText().toString().trim();
			// 普通登陆处理流程
			account.userName = userName;
			// The server gets a two-level hash rather than the password: for name "bob" and
			// password "pw" the value is md5sum("bob" + md5sum("pw")). The trimmed name is also
			// the salt, so stray spaces do not change it.
			account.passwordMd5 = MD5.md5sum(userName + MD5.md5sum(password));
			account.setListener(requestListener);
			account.login();
		}
	}

	/**
	 * 检测密码、用户名规则
	 */
	private boolean checkUsernameAndPassword(String userName, String passWord) {
		// Checks the name first and stops at the first empty field: with both empty, only the name
		// field shakes and only the name hint appears.
		boolean ret = true;
		if (userName == null || userName.length() == 0) {
			ret = false;
			Animation localAnimation = AnimationUtils.loadAnimation(this,
					R.anim.ac_shake);
			etLoginName.startAnimation(localAnimation);
			Toaster.showLong(this, getResources().getString(
					R.string.login_AccounthintToast));
		} else if (passWord == null || passWord.length() == 0) {
			ret = false;
			Animation localAnimation = AnimationUtils.loadAnimation(this,
					R.anim.ac_shake);
			etLoginPassoword.startAnimation(localAnimation);
			Toaster.showLong(this, getResources().getString(
					R.string.login_PasswordthintToast));
		}
		return ret;
	}
}
