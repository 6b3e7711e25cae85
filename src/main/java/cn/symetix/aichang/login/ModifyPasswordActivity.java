/*
 * Lets the signed-in user change their password. modifyPassword reads the old, new and repeat
 * fields and checks them locally. It then puts the new password's MD5 and the account phone into a
 * JSON string on the Session account, along with the old password's MD5, and sends the account's
 * modifyPassword request. The reply arrives in requestListener, which closes the screen on success
 * or shows the error in a toast. The header back button and the hardware back key both go through
 * the same exit-confirm dialog.
 */
package cn.symetix.aichang.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.utils.TextUtil;

import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	/**
	 * Passes no extras; the account is read from Session only when the user submits.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, ModifyPasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initView();
		initData();
	}

	protected void initView() {
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title))
				.setText(R.string.password_setting_title);
		Button mButton = (Button) findViewById(R.id.head_right);
		mButton.setVisibility(View.VISIBLE);
		mButton.setText(R.string.ok);
		mButton.setOnClickListener(this);
		
		// These fields must be set here, before any click on show_password, because onClick
		// changes their input type.
		password_edit = (EditText) findViewById(R.id.password_edit);
		password_edit.addTextChangedListener(mTextWatcher);
		password_edit_again = (EditText) findViewById(R.id.password_edit_again);
		password_edit_again.addTextChangedListener(mTextWatcher);
		findViewById(R.id.show_password).setOnClickListener(this);
	}
	
	private void initData(){
		
	}
	
	private EditText password_edit;
	private EditText password_edit_again;
	/**
	 * Shared by both new-password fields. For non-empty text it shows a warning toast when
	 * TextUtil.keepEditable returns true, but the text is neither changed nor blocked, so
	 * modifyPassword's checks still decide what is sent.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				if (TextUtil.keepEditable(s)) {
					Toaster.showLong(ModifyPasswordActivity.this,
							"密码不能有非法的特殊字符");
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_back) {
			backAffirm();
		} else if (id == R.id.head_right) {
			modifyPassword();
		} else if(id == R.id.show_password){
			// The show_password view is cast to CheckBox, so a checked box shows both new-password
			// fields in plain text; the old-password field is left as it is.
			CheckBox ck = (CheckBox) v;
			if(ck.isChecked()) {
				password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				password_edit_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				password_edit_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	}
	
	public String phone = "";
	public String opentoken = "";
	/**
	 * 修改密码
	 */
	public void modifyPassword(){
		// Trimming means outer spaces neither count toward the length rule nor affect the match: "
		// abc12 " becomes "abc12", 5 characters.
		String passwordOldStr = ((EditText)findViewById(R.id.password_old_edit)).getText().toString().trim();
		String passwordStr = ((EditText)findViewById(R.id.password_edit)).getText().toString().trim();
		String passwordAgainStr = ((EditText)findViewById(R.id.password_edit_again)).getText().toString().trim();
		// Checks run in order and only the first failure shows a toast; an empty old password and
		// an empty new one share the same hint.
		if (TextUtils.isEmpty(passwordOldStr)) {
			ToastUtils.show(this, R.string.password_edit_hint);
		} else if (TextUtils.isEmpty(passwordStr)) {
			ToastUtils.show(this, R.string.password_edit_hint);
		} else if (TextUtils.isEmpty(passwordAgainStr)) {
			ToastUtils.show(this, R.string.password_edit_again_hint);
		} else {
			// The 6-character minimum is checked before equality, so "12345" against "12346" gets
			// the length tip, not the mismatch tip.
			if (passwordOldStr.length() < 6 || passwordStr.length() < 6 || passwordAgainStr.length() < 6) {
				ToastUtils.show(this, R.string.password_no_allow_tip);
				return ;
			}
			if (!passwordStr.equals(passwordAgainStr)) {
				ToastUtils.show(this, R.string.password_error_tip);
			} else {
				// The listener is set on the current account before the request so that its result
				// comes back to this screen.
				Account account = Session.getCurrentAccount();
				//2、设置监听
				account.setListener(requestListener);
		         //3、设置参数
				//同时生成opentoken参数
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("token", MD5.md5sum(passwordStr));
					jobj.put("phone",account.phone);
					// Gives a string like {"token":"<MD5 of new>","phone":"<account phone>"}; if a
					// put throws, the request is not sent and only a stack trace is printed.
					account.opentoken = jobj.toString();
					account.editOldPasswordMd5 = MD5.md5sum(passwordOldStr);
					//4、执行请求
					account.modifyPassword();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 添加修改密码，返回键处理
	 */
	@Override
	public void onBackPressed() {
	   backAffirm();
	}
	/**
	 * Hides the keyboard first so it does not cover the dialog; only the positive button closes
	 * the screen, and cancel just dismisses the dialog.
	 */
	private void backAffirm(){
		KShareUtil.hideSoftInputFromActivity(this);
		MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment.createBuilder(
		        ModifyPasswordActivity.this, getSupportFragmentManager())
		        .setTitle("退出")
		        .setMessage(R.string.verfication_code_exit_tip)
		        .setNegativeButtonText(R.string.cancel)
		        .setPositiveButtonText(R.string.ok).show();
		dialog.setISimpleDialogListener(new ISimpleDialogListener(){
		    @Override
		    public void onPositiveButtonClicked(int requestCode) {
		        finish();
		    }
	
		    @Override
		    public void onNegativeButtonClicked(int requestCode) {
		    }
		});
	}
	/************************************请求处理****************************************/
	private SimpleRequestListener requestListener = new SimpleRequestListener() {
		
		@Override
		public void onRequestFinished(RequestObj rObj) {
			// Skips the toast and finish once the screen is already closing, for example when the
			// user confirmed exit while the request was still running.
			if (isFinishing()) {
				return;
			}
			// Only the password-change result acts; a result with any other key is ignored.
			switch (rObj.getAPIKey()) {

			case APIKey_Modify_PassWord:
				Toaster.showLong(ModifyPasswordActivity.this, "密码更改成功");
				ModifyPasswordActivity.this.finish();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onRequestFailed(RequestObj rObj) {
			// The message is built from the error number and error object, and the screen stays
			// open so the user can try again.
			Toaster.showLong(ModifyPasswordActivity.this, ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
		}

	};

}
