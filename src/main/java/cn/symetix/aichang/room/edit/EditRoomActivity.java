/*
 * Lets the user open a new live room or edit an existing one. initData sends Room.createRoom,
 * RoomListener receives that reply and the later editRoom reply, and showResultView fills the form
 * from the returned room, so the form holds server values only after the create reply arrives. On
 * save, entrySavePress copies the form into the shared mRoom and calls editRoom; a successful edit
 * finishes the activity. The password and mode checkboxes are inverted: checked means no password
 * and Normal class. Some checkbox changes are posted through mHandler instead of set directly, and
 * a picture from the gallery or camera is recorded in mRoom.uploadImg.
 */
package cn.symetix.aichang.room.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.emoji.EmojiEditText;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.share.ShareObject;
import cn.symetix.aichang.utils.CameraUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.ThirdConfig.ThirdInfo;
import com.garretra.kshare.requestobjs.ThirdConfig.ThirdInfoType;
import com.garretra.kshare.requestobjs.ThirdConfig.ThirdType;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;

/**
 * Serves as click listener for its views and as listener for the confirmation dialogs; mRoom is
 * inherited from BaseEditRoomActivity.
 */
public class EditRoomActivity extends BaseEditRoomActivity implements View.OnClickListener, ISimpleDialogListener {
	private static final String TAG = EditRoomActivity.class.getName();

	private TextView mTitle;
	private View mHeadBack;
	private ImageView mRoomPhoto;
	private TextView mRoomId;
	private EditText mRoomName;
	private CheckBox mAllowAllMic, mAllowMyFriendsMic, mNoAllowAllMic;
	private CheckBox mNeedPass;
	private CheckBox mMode;
	private EditText mRoomPass;
	private EmojiEditText mRoomNotice;
	private Button mSaveBtn;
	/**
	 * Set only when the loaded room is new; then a successful edit also shares the room and opens
	 * the live room, and a confirmed exit shares it too.
	 */
	private boolean isEnterLiveRoom = false;
	private ProgressLoadingDialog loadingDialog;
	/**
	 * Room class as first loaded, compared in saveSetting to decide whether to warn; stays Normal
	 * until the create reply arrives.
	 */
	private Room.RoomClass initMode = Room.RoomClass.Normal;

	/**
	 * Passes no extras; the room is fetched by initData instead.
	 */
	public static void launch(Context mContext) {
		Intent i = new Intent(mContext, EditRoomActivity.class);
		mContext.startActivity(i);
	}

	private void createUploadDialog() {

		// Item 0 opens the system picture picker and item 1 the camera; the camera target is kept
		// in cameraFile so the default branch of onActivityResult can hand it back to CameraUtil.
		MMAlert.showAlertListView(this, getString(R.string.alert_upload_pic),
				getResources().getStringArray(R.array.alert_upload_pic_item),
				null, true, new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							CameraUtil.gotoSysPic(EditRoomActivity.this);
							break;
						case 1:
							cameraFile = CameraUtil.gotoSysCamera(EditRoomActivity.this);
							break;
						}
					}
				});
	}

	/**
	 * cameraFile holds the capture target across the camera round trip; scrolFile is the file
	 * returned by CameraUtil.onActivityResult, read when request code 4 comes back.
	 */
	private File cameraFile, scrolFile;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 4:
			// A missing or empty file or a cancelled result leaves the shown photo and uploadImg
			// unchanged.
			if (scrolFile != null && scrolFile.length() > 0) {
				if (resultCode == Activity.RESULT_OK) {
					String filePath = "file://" + scrolFile.getPath();
					ImageLoader.getInstance().displayImage(filePath, mRoomPhoto);

					mRoom.uploadImg = scrolFile.getPath();

					// Drops the cached copies of the room's current pictures by their URLs so they
					// are fetched anew when shown again.
					ImageUtil.removeImageCacheFromMemoryDisk(mRoom.pic_mid);
					ImageUtil.removeImageCacheFromMemoryDisk(mRoom.pic_small);
				}
			}
			break;
		default:
			// Every other request code goes to CameraUtil; a null result keeps the previous
			// scrolFile.
			File file = CameraUtil.onActivityResult(requestCode, resultCode,
					data, cameraFile, EditRoomActivity.this);
			if (file != null) {
				scrolFile = file;
			}
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_room);

		// Views must exist before initData, because RoomListener and showResultView write into
		// them.
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();

		mTitle = (TextView) findViewById(R.id.head_title);
		mHeadBack = findViewById(R.id.head_back);
		mHeadBack.setOnClickListener(this);
		
		// One dialog is reused by the start and end callbacks of every request.
		loadingDialog = new ProgressLoadingDialog(this,"Loading...");

		mRoomPhoto = (ImageView) findViewById(R.id.edit_room_image);
		// Giving the photo focus keeps the name field from taking initial focus.
		mRoomPhoto.setFocusable(true);
		mRoomPhoto.requestFocus();
		mRoomPhoto.setFocusableInTouchMode(true);
		mRoomPhoto.setOnClickListener(this);

		mRoomId = (TextView) findViewById(R.id.edit_room_id);
		mRoomName = (EditText) findViewById(R.id.edit_room_name);

		mAllowAllMic = (CheckBox) findViewById(R.id.edit_room_allow_all_mic);
		mAllowAllMic.setOnCheckedChangeListener(new CheckListener());

		mAllowMyFriendsMic = (CheckBox) findViewById(R.id.edit_room_allow_myfriends_mic);
		mAllowMyFriendsMic.setOnCheckedChangeListener(new CheckListener());

		mNoAllowAllMic = (CheckBox) findViewById(R.id.edit_room_no_allow_mic);
		mNoAllowAllMic.setOnCheckedChangeListener(new CheckListener());

		mRoomPass = (EditText) findViewById(R.id.edit_room_passward);

		mNeedPass = (CheckBox) findViewById(R.id.edit_room_passward_check);
		mNeedPass.setOnCheckedChangeListener(new CheckListener());
		// Checked means no password; CheckListener hides the password field whenever this box
		// turns checked.
		mNeedPass.setChecked(true);

		mMode = (CheckBox) findViewById(R.id.edit_room_mode);
		mMode.setOnCheckedChangeListener(new CheckListener());
		// Checked means Normal mode; if this call changes the state, its callback is the one
		// isFirstCheck swallows.
		mMode.setChecked(true);

		mSaveBtn = (Button) findViewById(R.id.edit_room_save_button);
		mSaveBtn.setOnClickListener(this);

		View tipLayout = findViewById(R.id.edit_room_image_tip);
		// Alpha 85 of 255 makes the tip background about one-third opaque.
		tipLayout.getBackground().setAlpha(85);

		mRoomNotice = (EmojiEditText) findViewById(R.id.edit_room_notice);

		// The whitelist row is shown only in Show mode and the other three mic rows only in Normal
		// mode, as switched in CheckListener.
		View allowlittlei_listLayout = findViewById(R.id.edit_room_allow_a_little_mic_layout);
		allowlittlei_listLayout.setOnClickListener(this);

		View allAllowLayout = findViewById(R.id.edit_room_allow_all_mic_layout);
		allAllowLayout.setOnClickListener(this);

		View myfriendsAllowLayout = findViewById(R.id.edit_room_allow_myfriends_mic_layout);
		myfriendsAllowLayout.setOnClickListener(this);

		View noAllowLayout = findViewById(R.id.edit_room_no_allow_mic_layout);
		noAllowLayout.setOnClickListener(this);

		View modeLayout = findViewById(R.id.edit_room_mode_layout);
		modeLayout.setOnClickListener(this);

		View passLayout = findViewById(R.id.edit_room_passward_layout);
		passLayout.setOnClickListener(this);
	}

	private void initData() {
		// The form is filled only when RoomListener gets the create reply; the account face is a
		// placeholder until showRoomPic loads pic_mid.
		mRoom = new Room();
		mRoom.setListener(new RoomListener());
		mRoom.createRoom();
		
		if(!TextUtils.isEmpty(Session.getCurrentAccount().face)){
			ImageLoader.getInstance().displayImage(Session.getCurrentAccount().face, mRoomPhoto,ImageUtil.getDefaultOption());
		}
	}

	private class RoomListener extends SimpleRequestListener {

		@Override
		public void onRequestStarted(RequestObj obj) {
			super.onRequestStarted(obj);
			// Avoids a second show when a request starts while the dialog is already up.
			if(loadingDialog != null && !loadingDialog.isShowing()){
				loadingDialog.show();
			}
		}

		@Override
		public void onRequestFinished(RequestObj obj) {
			super.onRequestFinished(obj);
			KShareUtil.dismissAlerDialog(loadingDialog);
			ULog.d(TAG, "stop loadingDialog");

			// Replies that are not Room objects only dismiss the dialog.
			if (obj instanceof Room) {

				Room roomObj = (Room) obj;

				// -1000 is the success errno
				if (roomObj.getErrno() == -1000) {
					// Every successful create or edit stores the returned room on the current
					// account.
					Session.getCurrentAccount().mRoom = roomObj;

					switch (roomObj.getAPIKey()) {
					case APIKey_Room_Create:
						showResultView();
						break;
					case APIKey_Room_Edit:
						showEditResultView();
						// A new room is shared and opened live on its first successful save; any
						// successful edit then closes this page.
						if (isEnterLiveRoom) {
							shareToSns();
							LiveRoomActivity.launch(EditRoomActivity.this, roomObj);
						}
						// 修改成功直接关闭页面
						finish();
						break;
					default:
						break;
					}

				} else {
					// Server errors keep the page open so the user can correct the form and save
					// again.
					ToastUtils.show(EditRoomActivity.this,ContextError.getErrorString(obj.getErrno(),obj.getErrObj()));
				}

			}
		}

		@Override
		public void onRequestFailed(RequestObj obj) {
			super.onRequestFailed(obj);
			KShareUtil.dismissAlerDialog(loadingDialog);
			ULog.d(TAG, "stop loadingDialog");
			
			// Failed requests also leave the page open, with only the error toast shown.
			ToastUtils.show(EditRoomActivity.this, ContextError.getErrorString(obj.getErrno(),obj.getErrObj()));
		}

	}

	@Override
	public void showResultView() {

		super.showResultView();
		if (mTitle != null) {
			// A new room keeps the bottom save button; an existing one moves saving to the header
			// button.
			if (mRoom.isNew) {
				mTitle.setText(R.string.zone_room_noopen_my);
				isEnterLiveRoom = true;
			} else {
				mTitle.setText(R.string.room_edit);
				Button mHeadRightBtn = (Button) findViewById(R.id.head_right);
				mHeadRightBtn.setOnClickListener(this);
				mHeadRightBtn.setVisibility(View.VISIBLE);
				mHeadRightBtn.setText("  保存  ");
				mSaveBtn.setVisibility(View.GONE);
			}

			mRoomId.setText(mRoom.rid);
			mRoomName.setText(mRoom.name);
			mRoomNotice.setText(mRoom.welcome);
			

			// An allowmic value outside 0 to 2 is shown as allow-all.
			setAllowMicType(mRoom.allowmic);

			if (mRoom.needpwd) {
				mRoomPass.setVisibility(View.VISIBLE);
				mRoomPass.setText(mRoom.passward);
			}

			ULog.d(TAG, "mRoom.needpwd = " + mRoom.needpwd);
			// Inverted because checked means no password: needpwd true posts false, the box
			// unchecks and CheckListener reveals the field.
			handleMessage(0, !mRoom.needpwd);

			ULog.d(TAG, "mRoom.mClass = " + mRoom.mClass);
			// Only Show rooms post an uncheck; a Normal room keeps the box checked from initView.
			switch (mRoom.mClass) {
			case Show:
				handleMessage(1, false);
				break;
			default:
				break;
			}
			// Baseline for the mode-change warning in saveSetting.
			initMode = mRoom.mClass;

			mRoomPhoto.setFocusable(true);
			mRoomPhoto.requestFocus();
			mRoomPhoto.setFocusableInTouchMode(true);

			showRoomPic();

			// 是否可以发送视频
			handleMessage(2, mRoom.allowVideo == 0);

		}
	}
	
	/**
	 * Wraps a boolean into a message for mHandler, so the checkbox change runs on a later pass of
	 * the main looper after the current call returns; only what 0 (password box) and 1 (mode box)
	 * change a view.
	 */
	private void handleMessage(int what,boolean value){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what=what;
			msg.obj=value;
			mHandler.sendMessage(msg);
		}
	}

	private void showRoomPic() {
		if (mRoom != null) {
			ImageLoader.getInstance().displayImage(mRoom.pic_mid, mRoomPhoto,ImageUtil.getDefaultOption());
		}
	}

	/**
	 * Unlike showResultView, sets the checkboxes directly and leaves the title, header button and
	 * initMode untouched.
	 */
	private void showEditResultView() {

		ToastUtils.show(this, "修改成功");

		if (mTitle != null) {
			mRoomId.setText(mRoom.rid);
			mRoomName.setText(mRoom.name);
			mRoomNotice.setText(mRoom.welcome);
			mNeedPass.setChecked(!mRoom.needpwd);

			setAllowMicType(mRoom.allowmic);

			// The field is only revealed here; with needpwd false the checked box has already
			// hidden it through CheckListener.
			if (mRoom.needpwd) {
				mRoomPass.setVisibility(View.VISIBLE);
			}
			switch (mRoom.mClass) {
			case Show:
				mMode.setChecked(false);
				break;
			default:
				mMode.setChecked(true);
				break;
			}

			showRoomPic();
		}
	}

	/**
	 * Mirrors getAllowMicType (0 none, 1 all, 2 friends; other values select all); the selected
	 * box is made unclickable so a tap cannot clear the only choice.
	 */
	private void setAllowMicType(int type) {
		switch (type) {
		case 0:
			mNoAllowAllMic.setChecked(true);
			mNoAllowAllMic.setClickable(false);
			mAllowAllMic.setChecked(false);
			mAllowMyFriendsMic.setChecked(false);
			break;
		case 1:
			mNoAllowAllMic.setChecked(false);
			mAllowAllMic.setChecked(true);
			mAllowAllMic.setClickable(false);
			mAllowMyFriendsMic.setChecked(false);
			break;
		case 2:
			mNoAllowAllMic.setChecked(false);
			mAllowAllMic.setChecked(false);
			mAllowMyFriendsMic.setChecked(true);
			mAllowMyFriendsMic.setClickable(false);
			break;
		default:
			mNoAllowAllMic.setChecked(false);
			mAllowAllMic.setChecked(true);
			mAllowAllMic.setClickable(false);
			mAllowMyFriendsMic.setChecked(false);
			break;
		}
	}

	/**
	 * Reads the boxes in the order all, friends, none: only friends checked gives 2, none of the
	 * first two checked gives 0.
	 */
	private int getAllowMicType() {

		return mAllowAllMic.isChecked() == true ? 1 : mAllowMyFriendsMic
				.isChecked() == true ? 2 : 0;
	}
	
	/**
	 * Proceeds only with an account and a QQ share config; posts to QQ Weibo with the configured
	 * QQ Weibo text when that formats non-empty, else the built-in message, with the room URL
	 * appended.
	 */
	private void shareToSns() {
		Account account = Session.getCurrentAccount();
		if (account != null) {
			String msg = String.format("xxxxxxx 我正在爱唱现场秀K歌(房间名： %s,房间ID：%s)！小伙伴们快来一起唱歌吧！", mRoom.name,mRoom.rid);

			String url = SnsService.getShareRoomUrl(mRoom.rid, ThirdType.QQ,ThirdInfoType.RoomNew);
			ThirdInfo thirdInfo  = ThirdConfig.getThirdInfo(ThirdType.QQ, ThirdInfoType.RoomNew);
			if(thirdInfo != null){
				thirdInfo.formatMsg(mRoom, null);

				String qqWeibomsg = "";
				url = SnsService.getShareRoomUrl(mRoom.rid, ThirdType.QQWeiBo,ThirdInfoType.RoomNew);
				thirdInfo  = ThirdConfig.getThirdInfo(ThirdType.QQWeiBo, ThirdInfoType.RoomNew);
				if(thirdInfo != null){
					qqWeibomsg = thirdInfo.formatMsg(mRoom, null);
				}

				if(TextUtils.isEmpty(qqWeibomsg)){
					SnsService.doRoomShareToQQWeibo(this,new ShareObject(mRoom,ThirdInfoType.RoomNew,msg) , null,null, msg + url);
				}else {
					SnsService.doRoomShareToQQWeibo(this,new ShareObject(mRoom,ThirdInfoType.RoomNew,qqWeibomsg,ThirdType.QQWeiBo,null) , null,null, qqWeibomsg + url);
				}

				url = SnsService.getShareRoomUrl(mRoom.rid, ThirdType.SINA,ThirdInfoType.RoomNew);
				thirdInfo  = ThirdConfig.getThirdInfo(ThirdType.SINA, ThirdInfoType.RoomNew);
				if(thirdInfo != null){
					thirdInfo.formatMsg(mRoom, null);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Name is always required, a password only when the no-password box is unchecked; only the
	 * password is trimmed. mClass is not set here because CheckListener already wrote it.
	 */
	private void entrySavePress() {
		if (TextUtils.isEmpty(mRoomName.getText().toString())) {
			Toaster.showLong(this, "请填写名称");
		} else if (!mNeedPass.isChecked()
				&& TextUtils.isEmpty(mRoomPass.getText().toString())) {
			mRoomPass.requestFocus();
			Toaster.showLong(this, "请填写密码");
		} else {
			mRoom.name = mRoomName.getText().toString();
			mRoom.allowmic = getAllowMicType();
			mRoom.needpwd = !mNeedPass.isChecked();
			mRoom.passward = mRoomPass.getText().toString().trim();
			mRoom.welcome = mRoomNotice.getText().toString();
			mRoom.editRoom();
		}
	}

	/**
	 * Row taps change their checkbox, which runs CheckListener as if the box itself were tapped.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.head_back) {
			backAffirm();
		} else if (id == R.id.head_right || id == R.id.edit_room_save_button) {
			saveSetting();
		} else if (id == R.id.edit_room_image) {
			createUploadDialog();
		} else if (id == R.id.edit_room_allow_a_little_mic_layout) {
			WhiteListAcitivity.launch(EditRoomActivity.this, mRoom);
		} else if (id == R.id.edit_room_allow_all_mic_layout) {
			// A row only checks its box; the other boxes are cleared by CheckListener.
			if (mAllowAllMic.isChecked() == false) {
				mAllowAllMic.setChecked(true);
			}
		} else if (id == R.id.edit_room_allow_myfriends_mic_layout) {
			if (mAllowMyFriendsMic.isChecked() == false) {
				mAllowMyFriendsMic.setChecked(true);
			}
		} else if (id == R.id.edit_room_no_allow_mic_layout) {
			if (mNoAllowAllMic.isChecked() == false) {
				mNoAllowAllMic.setChecked(true);
			}
		} else if (id == R.id.edit_room_mode_layout) {
			if (mMode.isChecked() == false) {
				mMode.setChecked(true);
			} else {
				mMode.setChecked(false);
			}
		} else if (id == R.id.edit_room_passward_layout) {
			if (mNeedPass.isChecked() == false) {
				mNeedPass.setChecked(true);
			} else {
				mNeedPass.setChecked(false);
			}
		}

	}

	/**
	 * Warns only when the mode differs from the loaded one; confirming reaches entrySavePress
	 * through onPositiveButtonClicked.
	 */
	private void saveSetting() {
		if (mRoom.mClass != initMode) {
			MyDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setTitle("警告")
					.setMessage("切换模式后，所有排麦将被清空")
					.setNegativeButtonText(R.string.cancel)
					.setRequestCode(DIALOG_SAVE_TIP_CODE_2)
					.setPositiveButtonText(R.string.ok).show();
		} else {
			entrySavePress();
		}
	}

	/**
	 * The header back button and the system back key both need this confirmation before leaving.
	 */
	private void backAffirm() {
		MyDialogFragment.createBuilder(this, getSupportFragmentManager())
				.setTitle("退出")
				.setMessage(R.string.room_edit_dialog_tip)
				.setNegativeButtonText(R.string.cancel)
				.setRequestCode(DIALOG_SAVE_TRUE_CODE)
				.setPositiveButtonText(R.string.ok).show();
	}

	@Override
	public void onBackPressed() {
		backAffirm();
	}

	/**
	 * Request codes tell onPositiveButtonClicked which dialog was confirmed.
	 */
	protected static final int DIALOG_SAVE_TIP_CODE_2 = 0x68;
	protected static final int DIALOG_SAVE_TRUE_CODE = 0x69;

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
		case DIALOG_SAVE_TIP_CODE_2:
			entrySavePress();
			break;
		case DIALOG_SAVE_TRUE_CODE:
			// 房间未开通,需要分享信息
			if (isEnterLiveRoom) {
				shareToSns();
			}
			finish();
			break;
		}
	}

	/**
	 * Cancelling either dialog leaves the page as it is.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	/**
	 * Keeps the mic boxes mutually exclusive, shows or hides the password field, and switches room
	 * mode when the room allows it.
	 */
	private class CheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int id = buttonView.getId();
			if (id == R.id.edit_room_passward_check) {
				ULog.d(TAG, "mRoom.needpwd = " + isChecked);
				if (!isChecked) {// 设置密码
					mRoomPass.setVisibility(View.VISIBLE);
					mRoomPass.setFocusable(true);
					mRoomPass.requestFocus();
					mRoomPass.setFocusableInTouchMode(true);
				} else {
					mRoomPass.setVisibility(View.GONE);
					mRoomPhoto.setFocusable(true);
					mRoomPhoto.requestFocus();
					mRoomPhoto.setFocusableInTouchMode(true);
				}
			} else if (id == R.id.edit_room_mode) { // 模式设置
				ULog.d(TAG, "mRoom.mode = " + isChecked);

				// The first mode callback changes neither mClass nor the visible rows.
				if (isFirstCheck) {
					isFirstCheck = false;
				} else if (mRoom != null && mRoom.mPrivilegeShow) {
					if (!isChecked) {
						findViewById(R.id.edit_room_allow_a_little_mic_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.edit_room_allow_all_mic_layout).setVisibility(View.GONE);
						findViewById(R.id.edit_room_allow_myfriends_mic_layout).setVisibility(View.GONE);
						findViewById(R.id.edit_room_no_allow_mic_layout).setVisibility(View.GONE);

						if (mRoom != null) {
							mRoom.mClass = Room.RoomClass.Show;
						}
					} else {
						findViewById(R.id.edit_room_allow_a_little_mic_layout).setVisibility(View.GONE);
						findViewById(R.id.edit_room_allow_all_mic_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.edit_room_allow_myfriends_mic_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.edit_room_no_allow_mic_layout).setVisibility(View.VISIBLE);
						if (mRoom != null) {
							mRoom.mClass = Room.RoomClass.Normal;
						}
					}
				} else {
					// Without that privilege the server's reason, or a default text, is shown, and
					// an unchecked box is re-checked through the handler to restore Normal.
					if (mRoom != null) {
						if (TextUtils.isEmpty(mRoom.mShowMessage)) {
							Toaster.showShortAtCenter(EditRoomActivity.this,
									EditRoomActivity.this
									.getString(R.string.not_allow_private_for_show));
						} else {
							Toaster.showShortAtCenter(EditRoomActivity.this,
									mRoom.mShowMessage);
						}
					}

					if (!mMode.isChecked()) {
						handleMessage(1, true);
					}
				}
			} else if (id == R.id.edit_room_allow_all_mic) {
				// Clearing the other boxes fires this listener for each, which only makes that box
				// clickable again.
				if (mAllowAllMic.isChecked()) {
					mAllowAllMic.setClickable(false);
					mAllowMyFriendsMic.setChecked(false);
					mNoAllowAllMic.setChecked(false);
				} else {
					mAllowAllMic.setClickable(true);
				}
			} else if (id == R.id.edit_room_allow_myfriends_mic) {
				if (mAllowMyFriendsMic.isChecked()) {
					mAllowMyFriendsMic.setClickable(false);
					mAllowAllMic.setChecked(false);
					mNoAllowAllMic.setChecked(false);
				} else {
					mAllowMyFriendsMic.setClickable(true);
				}
			} else if (id == R.id.edit_room_no_allow_mic) {
				if (mNoAllowAllMic.isChecked()) {
					mNoAllowAllMic.setClickable(false);
					mAllowMyFriendsMic.setChecked(false);
					mAllowAllMic.setChecked(false);
				} else {
					mNoAllowAllMic.setClickable(true);
				}
			}

		}

	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Every message comes from the helper above, whose obj is an autoboxed boolean.
			boolean isChecked = (Boolean) msg.obj;
			switch (what) {
			case UPDATE_UI_PASSWORD:
				mNeedPass.setChecked(isChecked);
				break;
				
			case UPDATE_UI_MODE:
				mMode.setChecked(isChecked);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Message codes for mHandler; 0 sets the password box and 1 the mode box.
	 */
	protected static final int UPDATE_UI_PASSWORD = 0x0;
	protected static final int UPDATE_UI_MODE = 0x01;
	protected static final int UPDATE_VEDIO_UI_MODE = 0x02;

	/**
	 * Cleared by the first mode callback, which is skipped so that setup does not trigger the
	 * privilege check.
	 */
	private boolean isFirstCheck = true;
}
