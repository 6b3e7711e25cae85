/*
 * Edits the current user's profile: face image, nickname, signature, area, birthday with its
 * derived constellation, gender and single status. The starting data is the Account passed in the
 * intent, or the session account if none was passed. Text edits stay in the on-screen views, while
 * gender and single status are written into the account as soon as they are picked. On confirm, a
 * newly picked face is uploaded first and its success listener then sends the info update; with no
 * new face, the info update is sent directly once the nickname passes validation. A successful
 * info update tells the bound MessageCenter service through ChangeUser and closes the screen.
 */
package cn.symetix.aichang.zone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.messagecenter.MessageCenter;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.utils.CameraUtil;
import cn.symetix.aichang.utils.DateUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.StringUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("InflateParams") public class EditProfileActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Account currentAccount;
    private ImageView btnUserPic;
    /**
     * Request code for the final image step; onActivityResult only previews and stages the image
     * when it sees this code.
     */
    public static final int PHOTORESOULT = 4;
    /**
     * Non-null means a new face image is waiting to be uploaded on confirm; accountListener clears
     * it after a successful upload.
     */
    private Uri faceUploadImg;
    /**
     * File returned when the camera is launched; it is handed back to CameraUtil.onActivityResult
     * to resolve the captured photo.
     */
    private File cameraFile;
    /**
     * Last non-null file produced by CameraUtil.onActivityResult; it is staged for upload only
     * once it has content and a PHOTORESOULT result arrives.
     */
    private File scrolFile;
    private DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
    private TextView etArea;
    private TextView etUserSayings;
    private TextView nikeNameTV;
    private Button btnConfirm;
    /**
     * Holds the birthday being edited; setBirthday formats it into the birthday and constellation
     * views.
     */
    protected Calendar calendar;
    private TextView sexTV;
    private View layoutBirthday;
    private TextView tvBirthday;
    private TextView tvConstellation;
    private TextView singleTv;
    private ProgressLoadingDialog dialog;
    /**
     * Null until the MessageCenter service connects, and again after it disconnects;
     * changeInfoListener checks for null before using it.
     */
    private MessageCenter.MessageCenterBinder mMessageCenterBinder;
    /**
     * Length limit read by showViewDialog; onClick resets it before each dialog (60 for signature,
     * 20 for area and nickname).
     */
    private int MAX_TEXT_LENGTH = 30;

    /**
     * Opens the screen without a custom title or button text, so initHeadView falls back to its
     * default strings.
     */
    public static void launch(Activity context, Account account) {
        launch(context, account, null, null);
    }

    /**
     * Empty title or button text is not put into the intent, which makes initHeadView use its
     * defaults.
     */
    public static void launch(Activity context, Account account, String title, String rightBtnStr) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("currentAccount", account);
        if (!TextUtils.isEmpty(title))
            intent.putExtra("title", title);

        if (!TextUtils.isEmpty(rightBtnStr))
            intent.putExtra("right_btn_str", rightBtnStr);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile_v3);
        TAG = "EditProfileActivity";
        // initViews must run before initDate, because initDate writes the account values into the
        // views it looks up.
        initViews();
        initDate();
        // The binding lets a successful save call ChangeUser on the service; onDestroy releases
        // it.
        bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    private void initViews() {
        initHeadView();
        btnUserPic = (ImageView) findViewById(R.id.editprofile_img_user);
        findViewById(R.id.editprofile_face_layout).setOnClickListener(this);

        etUserSayings = (TextView) findViewById(R.id.editprofile_et_sayings);
        findViewById(R.id.editprofile_saysing_layout).setOnClickListener(this);

        nikeNameTV = (TextView) findViewById(R.id.editprofile_nike_name_tv);
        findViewById(R.id.editprofile_nike_name_layout).setOnClickListener(this);

        layoutBirthday = findViewById(R.id.editprofile_birthday_layout);
        tvBirthday = (TextView) findViewById(R.id.editprofile_tv_birthday);
        // The birthday and constellation texts are made non-clickable and non-focusable so a tap
        // falls through to the birthday layout and opens the date picker.
        tvBirthday.setClickable(false);
        tvBirthday.setFocusable(false);
        tvBirthday.setFocusableInTouchMode(false);
        tvConstellation = (TextView) findViewById(R.id.editprofile_tv_constellation);
        tvConstellation.setClickable(false);
        tvConstellation.setFocusable(false);
        tvConstellation.setFocusableInTouchMode(false);
        layoutBirthday.setOnClickListener(this);
        etArea = (TextView) findViewById(R.id.editprofile_tv_area);
        findViewById(R.id.editprofile_area_layout).setOnClickListener(this);

        sexTV = (TextView) findViewById(R.id.editprofile_sex_text);
        findViewById(R.id.editprofile_sex_layout).setOnClickListener(this);

        singleTv = (TextView) findViewById(R.id.editprofile_singler_tv);
        findViewById(R.id.editprofile_singler_layout).setOnClickListener(this);

        // One progress dialog per screen; changeInfoListener shows it when a request starts and
        // dismisses it on either outcome.
        dialog = new ProgressLoadingDialog(this, "加载中...");
    }

    /**
     * Returns true only for a non-empty name that StringUtils.checkNickname accepts; otherwise it
     * shakes the given view and shows the matching toast. It serves both live typing feedback and
     * the final check before saving.
     */
    private boolean checkNickname(String nickName, View view) {
        boolean flag = false;
        Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.ac_shake);
        if ((nickName == null) || (nickName.length() == 0)) {
            view.startAnimation(localAnimation);
            Toaster.showLong(this, getResources().getString(R.string.nickname_empty_toast));
        } else if (!StringUtils.checkNickname(nickName)) {
            view.startAnimation(localAnimation);
            Toaster.showLong(this, getResources().getString(R.string.confirm_info_error_tip2));
        } else {
            flag = true;
        }

        return flag;
    }

    public void initHeadView() {
        btnConfirm = (Button) findViewById(R.id.head_right);
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setOnClickListener(this);
        findViewById(R.id.head_back).setOnClickListener(this);
        
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.head_title)).setText(R.string.editprofile_setting_title);
        } else {
            ((TextView) findViewById(R.id.head_title)).setText(title);
        }

        String rightBtnStr = getIntent().getStringExtra("right_btn_str");
        if (TextUtils.isEmpty(rightBtnStr)) {
            btnConfirm.setText(R.string.wanchang);
        } else {
            btnConfirm.setText(rightBtnStr);
        }
    }

    private void initDate() {
        // Falls back to the session account when the caller passed no account.
        currentAccount = (Account) getIntent().getSerializableExtra("currentAccount");
        if (currentAccount == null)
            currentAccount = Session.getCurrentAccount();
        

        calendar = Calendar.getInstance();
        // The stored birthday is split on "-" as year-month-day; fields 1, 2 and 5 are
        // Calendar.YEAR, MONTH and DAY_OF_MONTH. The month has one subtracted because Calendar
        // months start at 0, so "1995-07-20" becomes year 1995, month index 6, day 20. Fewer than
        // three parts leaves the calendar at today's date.
        if (!TextUtils.isEmpty(currentAccount.birthday)) {
            String[] calendarStr = currentAccount.birthday.split("-");
            if (calendarStr.length > 2) {
                calendar.set(1, Integer.valueOf(calendarStr[0]));
                calendar.set(2, Integer.valueOf(calendarStr[1]) - 1);
                calendar.set(5, Integer.valueOf(calendarStr[2]));
            }
        } else {
            // Month index 1 is February in Calendar, so an account with no birthday starts at
            // 1990-02-01.
            calendar.set(1, 1990);
            calendar.set(2, 1);
            calendar.set(5, 1);
        }
        setBirthday();
        
        // setSex writes 1 or 2 back into the account; setSingleStatue writes back only the values
        // 0 to 2.
        setSex(currentAccount.gender);
        setSingleStatue(currentAccount.single);
        if (!TextUtils.isEmpty(currentAccount.signature)) {
            etUserSayings.setText(currentAccount.signature);
        }
        if (!TextUtils.isEmpty(currentAccount.nickname)) {
            nikeNameTV.setText(currentAccount.nickname);
        }
        if (!TextUtils.isEmpty(currentAccount.city)) {
            etArea.setText(currentAccount.city);
        }
        ImageLoader.getInstance().displayImage(currentAccount.face, btnUserPic, options);
    }

    @SuppressLint("InflateParams") 
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm button: with a staged face, only the upload starts here, and accountListener
        // sends the info update after it succeeds. The session account's three cached face images
        // are cleared right away, without waiting for the upload result.
        if (id == R.id.head_right) {
            if (faceUploadImg != null) {
                currentAccount.uploadImg = faceUploadImg.getPath();
                ULog.d(TAG, "uploadImg = " + Uri.fromFile(new File(currentAccount.uploadImg)));
                currentAccount.setListener(accountListener);
                currentAccount.modifyMyFace();
                ImageUtil.removeImageCacheFromMemoryDisk(Session.getCurrentAccount().face);
                ImageUtil.removeImageCacheFromMemoryDisk(Session.getCurrentAccount().face_original);
                ImageUtil.removeImageCacheFromMemoryDisk(Session.getCurrentAccount().face_small);
            } else {
                modifyMyInfo();

            }
        } else if (id == R.id.editprofile_face_layout) {
            createUploadDialog();
        } else if (id == R.id.head_back) {
            finish();
        } else if (id == R.id.editprofile_birthday_layout) {
            try {
                // The picker opens on the current calendar date; onDateSet only updates the
                // calendar, and the dismiss listener refreshes the texts, so cancelling just
                // redraws the unchanged date.
                DatePickerDialog dialog = new DatePickerDialog(EditProfileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setBirthday();
                    }
                });
                dialog.show();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.editprofile_saysing_layout) {
            // Set before showViewDialog, which reads the value into its LengthFilter.
            this.MAX_TEXT_LENGTH = 60;
            showViewDialog(getString(R.string.editprofile_signature), getLayoutInflater().inflate(
                    R.layout.dialog_editview, null), etUserSayings);
        } else if (id == R.id.editprofile_area_layout) {
            this.MAX_TEXT_LENGTH = 20;
            showViewDialog(getString(R.string.editprofile_area), getLayoutInflater().inflate(
                    R.layout.dialog_editview, null), etArea);
        } else if (id == R.id.editprofile_nike_name_layout) {
            this.MAX_TEXT_LENGTH = 20;
            // The watcher re-validates the nickname on every edit and shakes the edit field, but
            // it does not stop the user saving; modifyMyInfo repeats the check before anything is
            // sent.
            final View view = getLayoutInflater().inflate(R.layout.dialog_editview, null);
            showViewDialog(getString(R.string.confirm_info_nick_tip), view, nikeNameTV);
            final EditText et = (EditText) view.findViewById(R.id.dialog_edittext);
            et.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkNickname(et.getText().toString(), et);
                }
            });

        } else if (id == R.id.editprofile_sex_layout) {
            showAlertListView(getResources().getStringArray(R.array.editprofile_sex_item),
                    getString(R.string.editprofile_sex), sexTV);
        } else if (id == R.id.editprofile_singler_layout) {
            showAlertListView(getResources().getStringArray(R.array.editprofile_singler_item),
                    getString(R.string.register_info_single), singleTv);
        }
    }

    /**
     * Copies the target view's text into the dialog's edit field, puts the cursor at the end, and
     * on save copies the edited text back. The length filter is set after the text, so it limits
     * only later edits and does not cut text that is already longer.
     */
    private void showViewDialog(String title, final View view, final TextView tv) {
        InputFilter[] filters = { new InputFilter.LengthFilter(MAX_TEXT_LENGTH) };// 限制长度

        final EditText et = (EditText) view.findViewById(R.id.dialog_edittext);
        et.setText(tv.getText());
        et.setSelection(tv.getText().length());
        et.setFilters(filters);

        MMAlert.showViewDialog(EditProfileActivity.this, title, view, R.string.save, R.string.cancel,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // 102 is the save button
                        if (whichButton == 102) {
                            tv.setText(et.getText());
                            KShareUtil.hideSoftInputFromWindow(EditProfileActivity.this, view);
                        }
                    }
                });
    }

    /**
     * Choices at or beyond items.length are ignored. For gender, list index 0 maps to gender 1 and
     * index 1 to gender 2; for single status, the index is used directly.
     */
    private void showAlertListView(final String[] items, String title, final View view) {
        MMAlert.showAlertListView(EditProfileActivity.this, title, items, null, true, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                if (whichButton < items.length) {
                    if (view == sexTV)
                        setSex(whichButton + 1);
                    else if (view == singleTv)
                        setSingleStatue(whichButton);
                }
            }
        });
    }

    /**
     * Gender 1 and 2 set both the text and the account; any other value shows the second item and
     * leaves the account's gender untouched.
     */
    private void setSex(int sex) {
        String[] sexItems = getResources().getStringArray(R.array.editprofile_sex_item);
        switch (sex) {
            case 1:
                sexTV.setText(sexItems[0]);
                currentAccount.gender = 1;
                break;
            case 2:
                sexTV.setText(sexItems[1]);
                currentAccount.gender = 2;
                break;
            default:
                sexTV.setText(sexItems[1]);
                break;
        }
    }

    /**
     * The text is updated only for an index inside the string array, and the account is updated
     * only for 0, 1 or 2, so out-of-range values change neither.
     */
    private void setSingleStatue(int statue) {
        String[] singleItems = getResources().getStringArray(R.array.editprofile_singler_item);
        if (statue < singleItems.length && statue >= 0) {
            singleTv.setText(singleItems[statue]);
        }
        switch (statue) {
            case 0:
                currentAccount.single = 0;
                break;
            case 1:
                currentAccount.single = 1;
                break;
            case 2:
                currentAccount.single = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Handles the face upload. Errno -1000 is treated as success: it deletes the cached file for
     * the account's face URL, moves the staged path into uploadImg, clears faceUploadImg so a
     * later confirm skips the upload, and then sends the info update.
     */
    SimpleRequestListener accountListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj rObj) {
            KShareUtil.showToastJsonStatus(EditProfileActivity.this, rObj, R.string.success_edituser);
            if (((Account) rObj).getErrno() == -1000) {
                File file = new File(CommonUtil.getImageCacheDir(), ImageUtil.ImageSaveNameGenerator
                        .getFileName(currentAccount.face));
                if (file.exists()) {
                    file.delete();
                }

                if (faceUploadImg != null) {
                    currentAccount.uploadImg = faceUploadImg.getPath();
                    faceUploadImg = null;
                }
                modifyMyInfo();
            }
        }

        @Override
        public void onRequestFailed(RequestObj rObj) {
            KShareUtil.showToastJsonStatus(EditProfileActivity.this, rObj);
        }

    };

    /**
     * Handles the info update: on errno -1000 it shows the success toast, notifies the message
     * service if it is bound, and closes the screen; any other result or a failure shows the error
     * tips and keeps the screen open.
     */
    SimpleRequestListener changeInfoListener = new SimpleRequestListener() {

        @Override
        public void onRequestStarted(RequestObj rObj) {
            dialog.show();
        }

        @Override
        public void onRequestFinished(RequestObj rObj) {
            KShareUtil.dismissAlerDialog(dialog);
            if (((Account) rObj).getErrno() == -1000) {
                KShareUtil.showToastJsonStatus(EditProfileActivity.this, rObj, R.string.success_editinfo);
                if (mMessageCenterBinder != null)
                    mMessageCenterBinder.ChangeUser();
                finish();
            } else {
                showErrnoTip(rObj);
            }
        }

        @Override
        public void onRequestFailed(RequestObj rObj) {
            KShareUtil.dismissAlerDialog(dialog);
            showErrnoTip(rObj);
        }

    };

    /**
     * Sends nothing unless the trimmed nickname is valid. Nickname and signature are trimmed but
     * the city is not. The birthday is taken from the view, so it goes out as the yyyy-MM-dd text
     * that setBirthday produced.
     */
    private void modifyMyInfo() {
        if (checkNickname(nikeNameTV.getText().toString().trim(), nikeNameTV)) {
            currentAccount.nickname = nikeNameTV.getText().toString().trim();
            currentAccount.signature = etUserSayings.getText().toString().trim();
            currentAccount.city = etArea.getText().toString();
            currentAccount.birthday = tvBirthday.getText().toString();
            currentAccount.constellation = tvConstellation.getText().toString();
            currentAccount.setListener(changeInfoListener);
            currentAccount.modifyMyInfo();
        }
    }

    @SuppressLint("SimpleDateFormat") 
    private void setBirthday() {
        // Formats the calendar as yyyy-MM-dd; the constellation text is computed by DateUtil from
        // the same calendar, so the two always agree.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        tvBirthday.setText(simpleDateFormat.format(calendar.getTime()));
        tvConstellation.setText(DateUtil.date2Constellation(calendar));
    }

    /**
     * Choice 0 opens the picture picker and choice 1 the camera; only the camera path keeps a
     * file, which onActivityResult needs later.
     */
    private void createUploadDialog() {
        MMAlert.showAlertListView(this, getString(R.string.alert_upload_pic),
                getResources().getStringArray(R.array.alert_upload_pic_item), null, true, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                CameraUtil.gotoSysPic(EditProfileActivity.this);
                                break;
                            case 1:
                                cameraFile = CameraUtil.gotoSysCamera(EditProfileActivity.this);
                                break;
                        }
                    }
                });
    }

    /**
     * A PHOTORESOULT result previews and stages scrolFile only when the result is OK and the file
     * is non-empty. Every other request code goes to CameraUtil together with cameraFile; a null
     * return keeps the previous scrolFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTORESOULT:
                if (scrolFile != null && scrolFile.length() > 0 && resultCode == Activity.RESULT_OK) {
                    ImageLoader.getInstance().displayImage("file://" + scrolFile.getPath(), btnUserPic, options);
                    faceUploadImg = Uri.fromFile(scrolFile);
                }
                break;
            default:
                File file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile,
                        EditProfileActivity.this);
                if (file != null) {
                    scrolFile = file;
                }
        }
    }

    /**
     * Errno -9 and -7 add a specific toast, and the generic status toast follows in every case.
     */
    private void showErrnoTip(RequestObj rObj) {
        if (rObj.getErrno() == -9) {
            Toaster.showLong(this, R.string.confirm_info_error_tip);
        } else if (rObj.getErrno() == -7) {
            Toaster.showLong(this, R.string.confirm_info_error_tip2);
        }
        KShareUtil.showToastJsonStatus(this, rObj);
    }

    /**
     * Keeps the binder while the MessageCenter service is connected, so a successful save can call
     * ChangeUser.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mMessageCenterBinder = null;

        }

    };
}
