/*
 * Shows a verification-code image, lets the user type the code and submits it, and on success
 * stores the returned token on the current account and closes. onCreate builds the views, creates
 * one Validate request wired to mValidateListener and fetches the first image, then binds the
 * MessageCenter service. The same request object is reused for image refreshes and code
 * submission, and the listener branches on the request's API key to tell the replies apart. The
 * static isShow flag keeps a second launch from opening another copy while one exists. Leaving by
 * back or the header button asks for confirmation and then deletes the session's account.
 */
package cn.symetix.aichang.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.messagecenter.MessageCenter;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Validate;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * 验证码界面
 */
public class VerificationCodeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Put into the header text by initHeadView.
     */
    private String title = null;
    private ImageView mValidCode;
    private EditText mValidCodeEdit;
    /**
     * Single request reused for both fetching the image and checking the typed code; mCode must be
     * set before doValidate.
     */
    private Validate mValidate;
    /**
     * Non-null only while the service is connected, so every use checks it first.
     */
    private MessageCenter.MessageCenterBinder mMessageCenterBinder;

    /**
     * Process-wide guard: launch sets it true and onDestroy clears it, so launch calls made while
     * the screen exists do nothing.
     */
    public static boolean isShow = false;

    public static void launch(Context context) {
        launch(context, false);
    }

    /**
     * new_flag adds FLAG_ACTIVITY_NEW_TASK, which Android needs when starting an activity from a
     * context that is not an Activity.
     */
    public static void launch(Context context, boolean new_flag) {
        if (isShow == false) {
            isShow = true;
            Intent it = new Intent(context, VerificationCodeActivity.class);

            if (new_flag) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(it);
        }
    }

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

    @Override
    public void onDestroy() {
        // Pairs with the bindService in onCreate.
        unbindService(mServiceConnection);
        super.onDestroy();
        // Cleared last so a later launch can open the screen again.
        isShow = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        // 初始化view
        initView();
        // 初始化数据
        initData();
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives asynchronously, so it
        // can still be null when the first replies come back.
        bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    // 初始化数据
    private void initData() {
        mValidate = new Validate();
        mValidate.setListener(mValidateListener);
        // The image arrives later through the APIKey_GetValidCode branch of mValidateListener.
        mValidate.getValidCode();
    }

    /**
     * Clears the input every time so a code typed for an old image is not resubmitted. An empty or
     * null string blanks the image; otherwise the Base64 text is decoded to bytes and then to a
     * Bitmap, and bytes that are not an image give a null bitmap and a blank view.
     */
    private void showValidCode(String strImage) {
        mValidCodeEdit.setText("");
        ImageView imgView = mValidCode;
        if (TextUtils.isEmpty(strImage)) {
            imgView.setImageBitmap(null);
        } else {
            byte[] data = Base64.decode(strImage, Base64.DEFAULT);
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            imgView.setImageBitmap(bm);
        }
    }

    // 初始化view
    protected void initView() {
        // 初始化头部view
        initHeadView();
        // 验证码
        mValidCode = (ImageView) findViewById(R.id.validcode_img);
        // Tapping the image requests a new one.
        mValidCode.setOnClickListener(this);
        // 验证码输入框
        mValidCodeEdit = (EditText) findViewById(R.id.validcode_edit);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void initHeadView() {
        findViewById(R.id.head_back).setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.head_title);
        tv.setText(title);

        Button Send = (Button) findViewById(R.id.head_right);
        Send.setVisibility(View.VISIBLE);
        Send.setText(R.string.send);
        findViewById(R.id.head_right).setOnClickListener(this);
    }

    // 提交数据
    private void doValidDate() {
        // 隐藏软键盘
        KShareUtil.hideSoftInputFromActivity(VerificationCodeActivity.this);

        // Input is trimmed; an empty result returns without sending anything or showing a message.
        String strValidCode = mValidCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(strValidCode)) {
            return;
        }

        mValidate.mCode = strValidCode;
        mValidate.doValidate();
    }

    @Override
    public void onClick(View v) {
        int nID = v.getId();
        if (nID == R.id.head_back) {
            // 弹出提示框
            backAffirm();
        } else if (nID == R.id.head_right) {
            doValidDate();
        } else if (nID == R.id.validcode_img) {
            // Blanks the old image and input before the new one arrives.
            showValidCode(null);
            mValidate.getValidCode();
        }
    }

    @Override
    public void onBackPressed() {
        // 弹出提示框
        backAffirm();
    }

    // 退出确定
    private void backAffirm() {
        KShareUtil.hideSoftInputFromActivity(VerificationCodeActivity.this);
        // The header back button and the system back key both come here, so neither closes the
        // screen without confirmation.
        MyDialogFragment fragment = (MyDialogFragment) MyDialogFragment.createBuilder(VerificationCodeActivity.this, getSupportFragmentManager()).setTitle("退出")
                .setMessage(R.string.verfication_code_exit_tip).setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.ok).show();

        fragment.setISimpleDialogListener(new ISimpleDialogListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode) {
                // Confirming deletes the account from the shared session before finishing, so
                // leaving unverified discards the login.
                Session.getSharedSession().deleteAccount();
                VerificationCodeActivity.this.finish();
            }

            @Override
            public void onNegativeButtonClicked(int i) {
                // empty.
            }
        });
    }

    // 验证码接口监听器
    private SimpleRequestListener mValidateListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj requestObj) {
            super.onRequestFinished(requestObj);
            if (requestObj instanceof Validate) {
                Validate validate = (Validate) requestObj;
                // One listener serves both calls, so the API key decides whether this reply is an
                // image or a check result.
                switch (validate.getAPIKey()) {
                case APIKey_GetValidCode:
                    showValidCode(validate.mImage);
                    break;
                case APIKey_ValidDate:
                    // Success needs a non-empty token; a finished check without one leaves the
                    // screen open with no message.
                    if (!TextUtils.isEmpty(validate.mToken)) {
                        // 登录成功
                        ToastUtils.show(VerificationCodeActivity.this, "登录成功");
                        // 刷新当前账号，设为默认
                        Account account = Session.getCurrentAccount();
                        account.mToken = validate.mToken;
                        Session.getSharedSession().addAccount(account, true);
                        if (null != mMessageCenterBinder) {
                            // The message center is told about the account change only if the
                            // binding has completed.
                            mMessageCenterBinder.ChangeUser();
                        }
                        VerificationCodeActivity.this.finish();
                    }
                    break;
                default:
                    break;
                }
            }
        }

        @Override
        public void onRequestFailed(RequestObj requestObj) {
            super.onRequestFailed(requestObj);
            if (requestObj instanceof Validate) {
                Validate validate = (Validate) requestObj;
                switch (validate.getAPIKey()) {
                case APIKey_ValidDate:
                    // A failed check shows whatever image the request now holds and clears the
                    // input; an empty mImage blanks the view.
                    showValidCode(validate.mImage);
                    break;
                default:
                    break;
                }
                // Every failed Validate request, image fetches included, shows an error toast
                // built from its errno and error object.
                ToastUtils.show(VerificationCodeActivity.this, ContextError.getErrorString(validate.getErrno(), validate.getErrObj()));
            }

        }
    };
}
