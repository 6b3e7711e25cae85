/*
 * Runs a share screen where the user edits text about a room, picks target accounts by toggling
 * icons, and sends. launch() passes a ShareObject in the intent, onCreate reads it back, and
 * initView sizes the text limit from the share link that will be appended. Tapping an icon either
 * selects it with stored auth info or starts a third-party login through doLogin; loginListener
 * then posts SELECT_TV to the handler, which selects the icon and refreshes all three auth fields.
 * Send checks for non-empty text, calls sendMessageToThird, and closes the screen; share results
 * come back through qqWeiboListener and the handler as toasts.
 */
package cn.symetix.aichang.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.ui.BaseActivity;
import cn.symetix.aichang.utils.DialogUtil;
import cn.symetix.aichang.utils.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.thirdblog.OAuthUserInfo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.thirdblog.ThirdLoginHandler;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

public class ShareRoomActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = ShareRoomActivity.class.getName();
    public static final String room_share_pic = "room_share_pic";

    /**
     * Auth info for each target, null until SnsService returns stored info or a login completes;
     * onClick reads it and the SELECT_TV handler case refreshes it.
     */
    public OAuthUserInfo qqOAuthUserInfo = null;
    public OAuthUserInfo sinaOAuthUserInfo = null;
    public OAuthUserInfo qqWeiBoOAuthUserInfo = null;

    private TextView mTitle;
    private Button btnConfirmSend;
    private ImageView sharePicIV;
    private TextView tvTips;
    private EditText editSendMessage;
    private ImageView tvSina, tvQQ, tvQQWeiBo;

    /**
     * Text budget in weight units, where each character counts once plus whatever
     * StringUtil.getChineseCount adds. initView lowers it before the filter is built, because the
     * filter copies the value.
     */
    private int MAX_TEXT_LENGTH = 280;
    private final int MESSAGE_TV_TIPS = 401;
    private final int MESSAGE_HIDE_SOFT = 402;
    private final int TOAST_SHARE_SUCCESS = 403;
    private final int TOAST_SHARE_FAIL = 404;
    private final int SHOW_DIALOG = 405;
    private final int SELECT_TV = 406;
    private ProgressLoadingDialog dialog;

    /**
     * Limits the edit box by the weighted length of its whole resulting text, not just the typed
     * piece, and shows the remaining room in tvTips.
     */
    private class NameLengthFilter implements InputFilter {
        int MAX_EN;

        public NameLengthFilter(int nbEnglish) {
            MAX_EN = nbEnglish;
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Removes the span being replaced, [dstart, dend), so a replacement is weighed against
            // the text that will actually remain.
            String keptDest = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
            int destCount = keptDest.length() + StringUtil.getChineseCount(keptDest);
            String addSource = source.subSequence(start, end).toString();
            int sourceCount = addSource.length() + StringUtil.getChineseCount(addSource);
            // The existing text outside the replaced range plus the insertion is measured. An
            // insertion that would pass the limit is dropped entirely rather than truncated.
            if (destCount + sourceCount > MAX_EN) {
                Toaster.showLong(ShareRoomActivity.this, "输入字数达到上限140个");
                source = "";
            } else {
                ULog.d(TAG, "filter" + (MAX_EN - (destCount + sourceCount)) / 2);
                // Remaining budget shown halved with integer division: for MAX_EN 200 and a total
                // weight of 7, (200 - 7) / 2 = 96. The label is only refreshed when input is
                // accepted.
                tvTips.setText(((MAX_EN - (destCount + sourceCount)) / 2) + "");
            }
            // Per the InputFilter contract, returning the unchanged source accepts the insertion,
            // and returning "" rejects it.
            return source;
        }
    }

    public void shareToWechat(int shareFlag) {
    }

    public ShareObject mShareObject;

    /**
     * The ShareObject travels as an intent extra, so it must be serializable; onCreate reads it
     * under the same "mShareObject" key.
     */
    public static void launch(Context c, ShareObject mShareObject) {
        final Intent intent = new Intent(c, ShareRoomActivity.class);
        intent.putExtra("mShareObject", mShareObject);
        c.startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the share object in the saved state under the key that onCreate checks when the
        // activity is recreated.
        super.onSaveInstanceState(outState);
        if (mShareObject != null) {
            outState.putSerializable("mShareObject", mShareObject);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (mShareObject == null && savedInstanceState != null) {
            mShareObject = (ShareObject) savedInstanceState.get("mShareObject");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_room_v4);
        // Reads the object from the launch intent's extras, which launch() fills under this key;
        // getExtras() must be non-null here.
        mShareObject = (ShareObject) this.getIntent().getExtras().get("mShareObject");

        dialog = new ProgressLoadingDialog(this, "发送中...");

        // initView must run before initData because initData writes into editSendMessage, which
        // initView looks up and fits with the length filter.
        initView();
        initData();
        editSendMessage.setFocusable(true);
        editSendMessage.setFocusableInTouchMode(true);
        editSendMessage.requestFocus();
        editSendMessage.setSelection(0);
        // An anonymous account gets the login prompt right away; the Send button checks again
        // before sharing.
        if (Session.getCurrentAccount().isAnonymous()) {
            KShareUtil.tipLoginDialog(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Detaches loginListener only if it is still the one doLogin registered, so a listener set
        // elsewhere is left in place and the account stops calling into this finished activity.
        if (Session.getCurrentAccount().getListener() == loginListener)
            Session.getCurrentAccount().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the screen loses focus so it does not stay open over the next
        // screen.
        KShareUtil.hideSoftInputFromActivity(this);
        super.onPause();
    }

    protected void initView() {
        // The share link is built the same way as in sendMessageToThird, so the reserved length
        // matches what is appended on send. For example, 280 minus a 40-unit link leaves 240, and
        // a link heavier than 280 clamps the budget to 0.
        String add_length = SnsService.getShareRoomUrl(mShareObject.id, ThirdConfig.ThirdType.QQWeiBo,
                mShareObject.mInfoType);
        // the share link is appended to the text, so its length is reserved up front
        MAX_TEXT_LENGTH = MAX_TEXT_LENGTH - (add_length.length() + StringUtil.getChineseCount(add_length));
        if (MAX_TEXT_LENGTH < 0)
            MAX_TEXT_LENGTH = 0;
        initHeadView();

        sharePicIV = (ImageView) findViewById(R.id.sendmessage_pic);
        if (!TextUtils.isEmpty(mShareObject.picPath)) {
            sharePicIV.setVisibility(View.VISIBLE);
            sharePicIV.setOnClickListener(this);
            ImageLoader.getInstance().displayImage("file://" + mShareObject.picPath, sharePicIV);
        }

        editSendMessage = (EditText) findViewById(R.id.sendmessage_edittext_edit);
        tvTips = (TextView) findViewById(R.id.sendmessage_words_tips);
        InputFilter[] filters = new InputFilter[] {
            new NameLengthFilter(MAX_TEXT_LENGTH)
        };
        editSendMessage.setFilters(filters);

        tvSina = (ImageView) findViewById(R.id.sendmessage_tv_sina);
        tvQQ = (ImageView) findViewById(R.id.sendmessage_tv_qq);
        tvQQWeiBo = (ImageView) findViewById(R.id.sendmessage_tv_qqweibo);

        tvSina.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvQQWeiBo.setOnClickListener(this);
        // The WeChat icon is offered only when there is a picture to share.
        if (!TextUtils.isEmpty(mShareObject.picPath)) {
            findViewById(R.id.sendmessage_tv_weixin).setVisibility(View.VISIBLE);
            findViewById(R.id.sendmessage_tv_weixin).setOnClickListener(this);
        }
    }

    /**
     * Sets the header title, turns the right header button into Send, and wires Send and back to
     * onClick.
     */
    public void initHeadView() {
        mTitle = (TextView) this.findViewById(R.id.head_title);
        mTitle.setText(R.string.share);

        btnConfirmSend = (Button) this.findViewById(R.id.head_right);
        btnConfirmSend.setVisibility(View.VISIBLE);
        btnConfirmSend.setText(R.string.public_send);
        btnConfirmSend.setOnClickListener(this);

        View cancel = this.findViewById(R.id.head_back);
        cancel.setOnClickListener(this);
    }

    protected void initData() {
        // The filter is already installed, so setText runs through it. Content heavier than the
        // budget is replaced by empty text, and accepted content updates tvTips.
        editSendMessage.setText(mShareObject.shareContent);
        editSendMessage.setSelection(0);
    }

    /**
     * Only the QQ Weibo target is posted here, and only when its icon is selected and auth info
     * exists. The link is appended to the edited text, which is the length initView reserved. Any
     * exception is logged, and the caller still finishes the activity.
     */
    private void sendMessageToThird() {
        try {
            String shareString = editSendMessage.getText().toString();
            if (tvQQWeiBo.isSelected() && qqWeiBoOAuthUserInfo != null) {
                String targetUrl = SnsService.getShareRoomUrl(mShareObject.id, ThirdConfig.ThirdType.QQWeiBo,
                        mShareObject.mInfoType);
                SnsService.doRoomShareToQQWeibo(this, mShareObject, qqWeiBoOAuthUserInfo, qqWeiboListener, shareString
                        + targetUrl);
            }
            tvSina.isSelected();
        } catch (Exception e) {
            ULog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_right) {// 点击发送
            KShareUtil.hideSoftInputFromActivity(ShareRoomActivity.this);

            if (Session.getCurrentAccount().isAnonymous()) {
                KShareUtil.tipLoginDialog(this);
            } else {
                // Empty text shows a toast and returns, leaving the screen open. Otherwise the
                // edited text is stored on the share object before sending.
                String content = editSendMessage.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toaster.showLongAtCenter(ShareRoomActivity.this, "转发内容不能为空");
                    return;
                }
                mShareObject.shareContent = content;

                sendMessageToThird();

                // Finishes immediately after starting the share; the outcome arrives later as a
                // toast through qqWeiboListener and the handler.
                finish();
            }
        } else if (id == R.id.head_back) {// 取消转发
            KShareUtil.hideSoftInputFromActivity(ShareRoomActivity.this);
            finish();
        } else if (id == R.id.sendmessage_tv_sina) {
            // Each icon toggles: deselecting is immediate, while selecting first tries
            // SnsService's stored auth info. If none is found, doLogin starts a login (type 1
            // here, 0 for QQ Weibo, 2 for QQ), and the icon stays unselected until loginListener
            // posts SELECT_TV.
            if (!tvSina.isSelected()) {
                if (sinaOAuthUserInfo == null) {
                    sinaOAuthUserInfo = SnsService.getSinaAuthUserInfo(sinaOAuthUserInfo);
                }
                if (sinaOAuthUserInfo == null) {
                    // 需要登陆。
                    doLogin(1, false);
                } else {
                    tvSina.setSelected(true);
                }
            } else {
                tvSina.setSelected(false);
            }
        } else if (id == R.id.sendmessage_tv_qqweibo) {
            if (!tvQQWeiBo.isSelected()) {
                if (qqWeiBoOAuthUserInfo == null) {
                    qqWeiBoOAuthUserInfo = SnsService.getWeiBoQQAuthUserInfo(qqWeiBoOAuthUserInfo);
                }
                if (qqWeiBoOAuthUserInfo == null) {
                    // 需要登陆。
                    doLogin(0, false);
                } else {
                    tvQQWeiBo.setSelected(true);
                }
            } else {
                tvQQWeiBo.setSelected(false);
            }
        } else if (id == R.id.sendmessage_tv_qq) {
            if (!tvQQ.isSelected()) {
                if (qqOAuthUserInfo == null) {
                    qqOAuthUserInfo = SnsService.getQQAuthUserInfo(qqOAuthUserInfo);
                }
                if (qqOAuthUserInfo == null) {
                    // 需要登陆。
                    doLogin(2, false);
                } else {
                    tvQQ.setSelected(true);
                }
            } else {
                tvQQ.setSelected(false);
            }
        } else if (id == R.id.sendmessage_pic) { // 加载完整的图回来
            // Loads the full picture rather than the preview and shows it in a dialog only when
            // loading completes; failure and cancellation do nothing.
            ImageLoader.getInstance().loadImage("file://" + mShareObject.picPath, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageView iv = new ImageView(ShareRoomActivity.this);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageBitmap(arg2);
                    DialogUtil.showMyAlertDialog(ShareRoomActivity.this, iv, null);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
        }
    }

    public Bitmap shareBitmap = null;

    /**
     * Shows the progress dialog unless it is already up, then registers loginListener both on the
     * handler and on the current account so the result reaches this screen. onDestroy removes the
     * account registration.
     */
    private void doLogin(int type, boolean isExchange) {
        if (!dialog.isShowing()) {
            dialog.setTitle("加载中");
            dialog.show();
        }
        Account mAccount = Session.getCurrentAccount();
        ThirdLoginHandler mLoginHandler = new ThirdLoginHandler(this, mAccount, loginListener);
        mLoginHandler.setExchange(isExchange);
        mAccount.setListener(loginListener);
        mLoginHandler.doLoginByThird(type);
    }

    private SimpleRequestListener loginListener = new SimpleRequestListener() {

        @Override
        public void onRequestStarted(RequestObj rObj) {
        }

        @Override
        public void onRequestFinished(RequestObj rObj) {
            // The dialog opened by doLogin is closed on both finish and failure.
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            Account mAccount = (Account) rObj;

            switch (rObj.getAPIKey()) {
                case APIKey_Exchange:
                case APIKey_BindSNS:
                    // On Exchange or BindSNS with errno -1000, account_type picks the icon to
                    // select through the handler; any other errno shows the status toast. Other
                    // API keys are ignored.
                    if (mAccount.getErrno() == -1000) {
                        if ("sina".equals(mAccount.account_type)) {
                            handleMessage(SELECT_TV, 1, tvSina);
                        } else if ("qq_login".equals(mAccount.account_type)) {
                            handleMessage(SELECT_TV, 1, tvQQ);
                        } else if ("qq".equals(mAccount.account_type)) {
                            handleMessage(SELECT_TV, 1, tvQQWeiBo);
                        }
                    } else {
                        KShareUtil.showToastJsonStatus(ShareRoomActivity.this, rObj);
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
            KShareUtil.showToastJsonStatus(ShareRoomActivity.this, rObj);
        }
    };

    /**
     * Both outcomes post the same message code; only the toast text differs, and the handler shows
     * whatever string it carries.
     */
    private SimpleRequestListener qqWeiboListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj rObj) {
            handleMessage(TOAST_SHARE_SUCCESS, 0, "分享到腾讯微博成功");
        }

        @Override
        public void onRequestFailed(RequestObj rObj) {
            handleMessage(TOAST_SHARE_SUCCESS, 0, "分享到腾讯微博失败");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 新浪微博、QQ微博、QQ
        SnsService.onActivityResult(requestCode, resultCode, data, this);

        switch (resultCode) {
            // Result code 101 carries an "account" extra, and "@name " is inserted at the cursor.
            // The insertion passes through the length filter, so it is dropped whole if it would
            // exceed the budget.
            case 101:// 选择返回
                Bundle bundle = data.getExtras();
                Account follwAccount = (Account) bundle.getSerializable("account");
                String addition = "@" + follwAccount.getFullName() + " ";
                int isite = editSendMessage.getSelectionStart();
                editSendMessage.getText().insert(isite, addition);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Moves work onto the handler's thread, so listener callbacks touch views only from there.
     */
    private void handleMessage(int what, int arg1, Object data) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.obj = data;
        handler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_HIDE_SOFT:
                    KShareUtil.hideSoftInputFromActivity(ShareRoomActivity.this);
                    break;
                case TOAST_SHARE_SUCCESS:
                    if (msg.obj instanceof String) {
                        Toaster.showLong(ShareRoomActivity.this, (String) msg.obj);
                    }
                    break;
                case TOAST_SHARE_FAIL:
                    Toaster.showLong(ShareRoomActivity.this, (String) msg.obj);
                    break;
                case SHOW_DIALOG:
                    showAlertListView((String) msg.obj, msg.arg1);
                    break;
                case SELECT_TV:
                    ((ImageView) msg.obj).setSelected(msg.arg1 == 1 ? true : false);
                    qqOAuthUserInfo = SnsService.getQQAuthUserInfo(qqOAuthUserInfo);
                    qqWeiBoOAuthUserInfo = SnsService.getWeiBoQQAuthUserInfo(qqWeiBoOAuthUserInfo);
                    sinaOAuthUserInfo = SnsService.getSinaAuthUserInfo(sinaOAuthUserInfo);
                    break;
                default:
                    break;
            }
        }
    };

    public void showAlertListView(String title, final int type) {
        if (this == null) {
            return;
        }
        // Hides the keyboard first so the login dialog is not covered, then builds the dialog on
        // the UI thread.
        KShareUtil.hideSoftInputFromActivity(ShareRoomActivity.this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MMAlert.showMyAlertDialog(ShareRoomActivity.this, getString(R.string.alert_longin_title),
                                          getString(R.string.alert_longin_msg), R.string.alert_longin,
                                          R.string.cancel, new MMAlert.OnAlertSelectId() {
                                              public void onClick(int whichButton) {
                                                  switch (whichButton) {
                                                      // Button id 102 starts doLogin with the type given
                                                      // to this method; any other button just closes the
                                                      // dialog.
                                                      case 102:
                                                          doLogin(type, false);
                                                          break;
                                                      default:
                                                          break;
                                                  }
                                              }
                                          });
            }
        });
    }

}
