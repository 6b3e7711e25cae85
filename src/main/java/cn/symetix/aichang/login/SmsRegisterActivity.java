/*
 * Runs a phone-number flow in three steps on one screen. The user first sends an image captcha and
 * a phone number to get an SMS code, then enters that code to verify it, then sets a password. The
 * three step layouts are switched by visibility, and the header's right button runs whichever step
 * is showing. One shared Validate request carries the phone, captcha, SMS code and session id
 * between steps, and its listener moves the screen forward. A Handler countdown locks the resend
 * button, and a bound MessageCenter service is told when the logged-in account changes.
 */
package cn.symetix.aichang.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.messagecenter.MessageCenter;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.ui.SimpleWebView;
import cn.symetix.aichang.utils.TextUtil;
import cn.symetix.aichang.zone.EditProfileActivity;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Validate;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every clickable view on the screen itself, dispatching on the view id in
 * onClick.
 */
public class SmsRegisterActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView mValidCode;
	private EditText mValidCodeEdit, mPhoneEdit, mSmsCodeEdit;
	private View layout_get_sms_code, layout_re_get_sms_code,
			layout_settting_password;
	private Button mReGetSmsCode;
	/**
	 * The same Validate object is reused for every step: phone and mCode are set before
	 * getSmsCode, smscode before verifySmsCode, and setttingPassword later reads phone, smscode
	 * and smssid back from it.
	 */
	private Validate mValidate;
	private EditText password_edit, password_edit_again;
	/**
	 * When true and the server reports an existing uid for the phone, tipHaveRegister blocks
	 * further progress; the value is also copied into account.force.
	 */
	private boolean force = false;
	private boolean isBind = false;
	
	/**
	 * Same as the four-argument launch with isBind set to false.
	 */
	public static void launch(Context context, boolean force,String titleString) {
		launch(context, force, false,titleString);
	}

	/**
	 * The extra keys "force", "isBind" and "title" must match the keys read back in initData and
	 * initHeadView.
	 */
	public static void launch(Context context, boolean force, boolean isBind,String titleString) {
		Intent intent = new Intent(context, SmsRegisterActivity.class);
		intent.putExtra("force", force);
		intent.putExtra("isBind", isBind);
		intent.putExtra("title",titleString);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_register);
		initView();  
		initData();
		
		// The binding is paired with unbindService in onDestroy; the binder arrives later through
		// mServiceConnection.
		bindService(new Intent(this, MessageCenter.class), mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	protected void initView() {
		initHeadView();
		mValidCode = (ImageView) findViewById(R.id.validcode_img);
		mValidCode.setOnClickListener(this);

		mValidCodeEdit = (EditText) findViewById(R.id.validcode_edit);
		mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
		mSmsCodeEdit = (EditText) findViewById(R.id.sms_code_edit);

		layout_get_sms_code = findViewById(R.id.layout_get_sms_code);
		layout_re_get_sms_code = findViewById(R.id.layout_re_get_sms_code);
		layout_settting_password = findViewById(R.id.layout_settting_password);

		mReGetSmsCode = (Button) findViewById(R.id.re_get_sms_code_btn);
		mReGetSmsCode.setOnClickListener(this);
		// The resend button stays disabled until the countdown in mUpdateTimeTask reaches zero.
		mReGetSmsCode.setClickable(false);
		    
		findViewById(R.id.register_deal_with_btn).setOnClickListener(this);
	}

	public void initHeadView() {
		View head_back = findViewById(R.id.head_back);   
		head_back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText(getIntent().getStringExtra("title"));
		
		Button right_right = (Button) findViewById(R.id.head_right);
		right_right.setVisibility(View.VISIBLE);
		right_right.setText(R.string.next);
		right_right.setOnClickListener(this);
	}

	/**
	 * Moves to the SMS-code step and creates the Handler that the countdown and the resend path
	 * post to, so handler is null before this step runs.
	 */
	protected void nextLayout() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText(R.string.sms_code_edit_title);
		layout_get_sms_code.setVisibility(View.GONE);
		layout_re_get_sms_code.setVisibility(View.VISIBLE);
		layout_settting_password.setVisibility(View.GONE);

		handler = new Handler();
		handler.postDelayed(mUpdateTimeTask, 1000);
		mReGetSmsCode.setClickable(false);
	}
	
	private void initData(){
		mValidate = new Validate();
		mValidate.setListener(mValidateListener);
		// The captcha image comes back asynchronously through mValidateListener under
		// APIKey_GetValidCode.
		mValidate.getValidCode();
		
		force = getIntent().getBooleanExtra("force", false);
		isBind = getIntent().getBooleanExtra("isBind", false);
	}
	
	/**
	 * The password fields are looked up and given text watchers only here, so they stay null until
	 * this step and onClick checks them for null.
	 */
	protected void settingPasswordLayout(){
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText(R.string.password_setting_title);
		
		Button right_right = (Button) findViewById(R.id.head_right);
		right_right.setText(R.string.wanchang);
		 
		password_edit = (EditText) findViewById(R.id.password_edit);
		password_edit.addTextChangedListener(mTextWatcher);
		password_edit_again = (EditText) findViewById(R.id.password_edit_again);
		password_edit_again.addTextChangedListener(mTextWatcher);
		findViewById(R.id.show_password).setOnClickListener(this);
	
		layout_get_sms_code.setVisibility(View.GONE);
		layout_re_get_sms_code.setVisibility(View.GONE);
		layout_settting_password.setVisibility(View.VISIBLE);
	}

	private Handler handler;
	protected static final int UPDATE_BTN = 0;
	/**
	 * Length of the countdown in seconds; time holds the seconds still left and is reset to TIME
	 * only on a successful resend.
	 */
	private int TIME = 60;
	private int time = TIME;
	// 每秒刷新一次重新获取按钮的倒计时
	private Runnable mUpdateTimeTask = new Runnable() {
		// Starting from time = 60 after the first 1s delay, the button shows 60, 59 … 1 on
		// successive ticks. On the tick after 1, time is 0, so the button is enabled and the
		// runnable stops reposting itself.
		public void run() {
			if (handler == null || mReGetSmsCode == null)
				return;

			if (time > 0) {
				mReGetSmsCode.setText(new StringBuilder(String.valueOf(time))
						.append("s后重新获取"));
				time--;
				handler.postDelayed(mUpdateTimeTask, 1000);
			} else {
				mReGetSmsCode.setClickable(true);
				mReGetSmsCode.setText(R.string.sms_code_re_get_text);
				mReGetSmsCode
						.setBackgroundResource(R.drawable.btn_get_sms_code_press);
			}
		}
	};

	/**
	 * Always clears the typed captcha first. Empty data clears the image; otherwise the Base64
	 * text is decoded with default flags. If the bytes are not an image, decodeByteArray returns
	 * null and the image is cleared as well.
	 */
	private void showValidCode(String imgData) {
		mValidCodeEdit.setText("");
		ImageView image = mValidCode;
		if (TextUtils.isEmpty(imgData)) {
			image.setImageBitmap(null);
		} else {
			byte[] imgs = Base64.decode(imgData, 0);
			Bitmap bitmap = BitmapFactory.decodeByteArray(imgs, 0, imgs.length);
			image.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Acts only when force is set and the response carries a non-empty uid. It disables the next
	 * and resend buttons and shows the notice together with the reset-password and login buttons.
	 */
	private void tipHaveRegister(Validate validate){
		if(force && !TextUtils.isEmpty(validate.uid)){
			if(mReGetSmsCode != null){
				findViewById(R.id.head_right).setClickable(false);
				mReGetSmsCode.setClickable(false);
				((TextView)findViewById(R.id.register_tip)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.register_password_re_setting_btn)).setVisibility(View.VISIBLE);
				findViewById(R.id.register_password_re_setting_btn).setOnClickListener(this);
				findViewById(R.id.register_longin_btn).setVisibility(View.VISIBLE);
				findViewById(R.id.register_longin_btn).setOnClickListener(this);		
			}
		}
	}

	/**
	 * Checks the captcha before the phone; the first empty field shows its hint and no request is
	 * sent.
	 */
	private void getSmsCode() {
		KShareUtil.hideSoftInputFromActivity(SmsRegisterActivity.this);
		String code = mValidCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.show(SmsRegisterActivity.this,
					R.string.photo_code_edit_hint);
			return;
		}

		String phone = mPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils
					.show(SmsRegisterActivity.this, R.string.phone_edit_hint);
			return;
		}

		mValidate.phone = phone;
		mValidate.mCode = code;
		// Success moves on through nextLayout; failure refreshes the captcha image from the
		// response.
		mValidate.getSmsCode();
	}

	private void verifySmsCode() {
		KShareUtil.hideSoftInputFromActivity(SmsRegisterActivity.this);
		String code = mSmsCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.show(SmsRegisterActivity.this,
					R.string.sms_code_edit_hint);
			return;
		}

		mValidate.smscode = code;
		// Success shows the password step; failure refreshes the captcha and shows the error.
		mValidate.verifySmsCode();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.head_back) {
			backAffirm();
		} else if (id == R.id.head_right) {
			// The agreement checkbox is checked before every step, so an unchecked box blocks all
			// three.
			CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
			
			if(!checkBox.isChecked()){
				Toaster.showLong(SmsRegisterActivity.this, "请勾选爱唱用户协议");
				return;
			}
			
			// The step is picked by checking the layouts in this order; the first visible one
			// decides.
			if (layout_get_sms_code.getVisibility() == View.VISIBLE) {
				getSmsCode();
			} else if (layout_re_get_sms_code.getVisibility() == View.VISIBLE) {
				verifySmsCode();
			} else if (layout_settting_password.getVisibility() == View.VISIBLE) {
				setttingPassword(isBind);
			}
		} else if (id == R.id.validcode_img) {
			// Clears the old image at once, then asks for a new captcha.
			showValidCode(null);
			mValidate.getValidCode();
		} else if (id == R.id.re_get_sms_code_btn) {
			// Disabled until the response arrives: success restarts the countdown, and failure
			// enables the button again.
			mReGetSmsCode.setClickable(false);
			mValidate.getSmsCodeAgain();
		} else if (id == R.id.register_deal_with_btn) {
			SimpleWebView.launch(SmsRegisterActivity.this, getString(R.string.setting_default_privacy), "file:///android_asset/html/privacy.txt");
		} else if (id == R.id.show_password) {
			if(password_edit != null && password_edit_again != null){
				if(((CheckBox)view).isChecked()){
					// Switches both fields between visible and masked input so that they always
					// match the checkbox.
					password_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					password_edit_again.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					password_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					password_edit_again.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (id == R.id.register_password_re_setting_btn) {
			// Opens a new, non-forced instance of this screen with the password-recovery title and
			// closes this one.
			launch(SmsRegisterActivity.this, false,getResources().getString(R.string.photo_find_password_title));
			finish();
		} else if (id == R.id.register_longin_btn) {
			finish();
		}
	}
	
	TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
		{
		}
		
		@Override
		public void afterTextChanged(Editable s) 
		{
			// A long toast is shown each time TextUtil.keepEditable returns true for the edited
			// text.
			if (s.length() > 0) {
				//如果长度大于0
				//删除不在可编辑的字符串内的字符。
				if (TextUtil.keepEditable(s)) {
					Toaster.showLong(SmsRegisterActivity.this, "密码不能有非法的特殊字符");
				}
				
			}
		}
	};

	/**
	 * The checks run in order: first field empty, second field empty, either shorter than 6
	 * characters after trimming, then mismatch. For example, "abc123" and "abc124" pass the length
	 * check but fail the equality check. The parameter shadows the isBind field.
	 */
	public void setttingPassword(boolean isBind) {
		String passwordStr = ((EditText) findViewById(R.id.password_edit))
				.getText().toString().trim();
		String passwordAgainStr = ((EditText) findViewById(R.id.password_edit_again))
				.getText().toString().trim();
		if (TextUtils.isEmpty(passwordStr)) {
			ToastUtils.show(SmsRegisterActivity.this,
					R.string.password_edit_hint);
			return;
		}

		if (TextUtils.isEmpty(passwordAgainStr)) {
			ToastUtils.show(SmsRegisterActivity.this,
					R.string.password_edit_again_hint);
			return;
		}

		if (passwordStr.length() < 6 || passwordAgainStr.length() < 6) {
			ToastUtils.show(SmsRegisterActivity.this,
					R.string.password_no_allow_tip);
			return;
		}

		if (!passwordStr.equals(passwordAgainStr)) {
			ToastUtils.show(SmsRegisterActivity.this,
					R.string.password_error_tip);
			return;
		}

		// Fills the session's current account from the verified Validate data before sending, so
		// the SMS code and sid must come from a successful verifySmsCode.
		Account account = Session.getCurrentAccount();
		account.setListener(requestListener);
		account.smsCode = mValidate.smscode;
		account.sid = mValidate.smssid;
		account.phone = mValidate.phone;
		account.force = force;
		JSONObject json = new JSONObject();
		try {
			// Only the MD5 of the password is sent, packed with the phone into a JSON string in
			// opentoken.
			json.put("token", MD5.md5sum(passwordStr));
			json.put("phone", mValidate.phone);
			account.opentoken = json.toString();
			account.settingPassword(isBind);
		} catch (JSONException e) {
			// A JSONException skips the request entirely and shows the user no message.
			e.printStackTrace();
		}

	}

	private SimpleRequestListener mValidateListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			// Responses that arrive while the activity is finishing are ignored.
			if (isFinishing() || mReGetSmsCode == null)
				return;

			if (rObj instanceof Validate) {
				Validate validate = (Validate) rObj;
				switch (validate.getAPIKey()) {
				case APIKey_GetValidCode:
					showValidCode(validate.mImage);
					break;
				case APIKey_GetSmsCode:
					// nextLayout still runs after tipHaveRegister, so the SMS-code layout is shown
					// even when the registered notice appears.
					tipHaveRegister(validate);
					nextLayout();
					break;
				case APIKey_VerifySmsCode:
					settingPasswordLayout();
					break;
				case APIKey_ReGetSmsCode:
					tipHaveRegister(validate);
					// Restarts at 60 and posts with no delay so the count shows at once; the
					// normal background is restored here because the end of the countdown switches
					// it to the pressed one.
					time = TIME;
					mReGetSmsCode.setText(new StringBuilder(String.valueOf(time))
							.append("s后重新获取"));
					mReGetSmsCode.setClickable(false);
					mReGetSmsCode.setBackgroundResource(R.drawable.btn_get_sms_code_normal);
					handler.postDelayed(mUpdateTimeTask, 0);
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			super.onRequestFailed(rObj);
			if (isFinishing() || mReGetSmsCode == null)
				return;

			if (rObj instanceof Validate) {
				Validate validate = (Validate) rObj;
				switch (validate.getAPIKey()) {
				// On failure, the steps that use the captcha show the new image from the response,
				// a failed resend enables the button again, and every Validate failure then shows
				// its error string.
				case APIKey_GetSmsCode:
					// refresh validcode
					showValidCode(validate.mImage);
					break;
				case APIKey_VerifySmsCode:
					// refresh validcode
					showValidCode(validate.mImage);
					break;
				case APIKey_ReGetSmsCode:
					mReGetSmsCode.setClickable(true);
					break;
				default:
					break;
				}
				ToastUtils.show(
						SmsRegisterActivity.this,
						ContextError.getErrorString(validate.getErrno(),
								validate.getErrObj()));
			}
		}
	};
	
	 
	public String smsCode = "";
	public String sid = "";
	public String phone = "";
	public String opentoken = "";
	/**
	 * Null until the service connects and again after it disconnects, so callers must check it
	 * before use.
	 */
	private MessageCenter.MessageCenterBinder mMessageCenterBinder;
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMessageCenterBinder = null;
		}
	};
	/**
	 * Receives the result of account.settingPassword.
	 */
	private SimpleRequestListener requestListener = new SimpleRequestListener() {
		public void onRequestFinished(RequestObj rObj) {
			if (isFinishing())
				return;

			Account account = (Account) rObj;
			switch (rObj.getAPIKey()) {
			case APIKey_Change_Phone:
				// The -10 error is only shown as a toast; processing continues below.
				if (account.getErrno() == -10) {
					Toaster.showLong(SmsRegisterActivity.this,
							ContextError.getErrorString(-10));
				}
				// Stores the returned account in the shared session and, if the message service is
				// bound, tells it the user has changed.
				Session.getSharedSession().addAccount(account, true);
				if (mMessageCenterBinder != null) {
					mMessageCenterBinder.ChangeUser();
				}
				// A new user goes to profile editing. Otherwise the screen closes through
				// loginSuccess only when errno is -1000 and passwordMd5 is set; in any other case
				// it stays open.
				if (account.isNewUser == 1) {
					EditProfileActivity.launch(
							SmsRegisterActivity.this,
							account,
							SmsRegisterActivity.this
									.getString(R.string.editprofile_user),
							SmsRegisterActivity.this
									.getString(R.string.editprofile_start));
					SmsRegisterActivity.this.finish();
				} else {
					if(account.getErrno() == -1000 && account.passwordMd5 != null){
						loginSuccess();
						
						Toaster.showLong(SmsRegisterActivity.this, "设置成功");
					}
				}
				break;
			case APIKey_Bind_Phone:
				if (account.getErrno() == -10) {
					Toaster.showLong(SmsRegisterActivity.this,
							ContextError.getErrorString(-10));
				}
				// Binding always reports success and closes the screen once the request finishes,
				// after any -10 toast.
				Toaster.showLong(SmsRegisterActivity.this, "设置成功");
				SmsRegisterActivity.this.finish();
				break;
			default:
				break;
			}
		};

		// On failure the screen stays open so the user can retry; unlike the success path, there
		// is no isFinishing check.
		public void onRequestFailed(RequestObj rObj) {
			Toaster.showLong(SmsRegisterActivity.this,
					ContextError.getErrorString(rObj.getErrno(),
							rObj.getErrObj()));
		};
	};
    
	@Override
	public void onBackPressed() {
		backAffirm();
	}
	
	/**
	 * Both the header back button and the system back button come here, so leaving always needs
	 * confirmation. Only the positive button finishes the activity.
	 */
	private void backAffirm() {
		KShareUtil.hideSoftInputFromActivity(SmsRegisterActivity.this);
		final MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment
				.createBuilder(SmsRegisterActivity.this,
						getSupportFragmentManager()).setTitle("退出")
				.setMessage(R.string.verfication_code_exit_tip)
				.setNegativeButtonText(R.string.cancel)
				.setPositiveButtonText(R.string.ok).show();
		dialog.setISimpleDialogListener(new ISimpleDialogListener() {
			@Override
			public void onPositiveButtonClicked(int requestCode) {
				SmsRegisterActivity.this.finish();
			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {

			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Removes any pending countdown tick so it cannot run after destruction, then releases the
		// service bound in onCreate.
		if (handler != null) {
			handler.removeCallbacks(mUpdateTimeTask);
		}
		unbindService(mServiceConnection);
		super.onDestroy();
	}
	
	/**
	 * 通知登录成功
	 */
	public void loginSuccess() {
		// Broadcasts the "LOGIN" action. The update service is started only for a non-anonymous
		// account, and an ACException from getApp is logged. The activity finishes in every case.
		Intent broadCastIntent = new Intent("LOGIN");
		this.sendBroadcast(broadCastIntent);
		if (!Session.getCurrentAccount().isAnonymous()) {
			try {
				KShareApplication.getInstance().getApp()
						.startService(new Intent(KShareApplication.getInstance().getApp(), UpdateNotifyService.class));
			} catch (ACException e) {
				e.printStackTrace();
			}
		}
		this.finish();
	}
}
