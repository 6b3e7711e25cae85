/*
 * Lets the user create a family club with its room, or manage an existing one, through a single
 * editing screen. launch passes an optional Club. initData picks create mode when none arrives;
 * otherwise it shows the club's room and asks the server for fresh club info. entrySavePress reads
 * the check boxes and text fields back into the shared mRoom and mClub, then the Club request
 * object adds or edits. Server replies arrive in RoomListener, which refreshes the form or closes
 * the screen. Dialog answers come back through onPositiveButtonClicked, keyed by the request codes
 * declared below.
 */
package cn.symetix.aichang.room.farmily;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.emoji.EmojiEditText;
import cn.symetix.aichang.room.edit.BaseEditRoomActivity;
import cn.symetix.aichang.room.edit.WhiteListAcitivity;
import cn.symetix.aichang.share.ShareObject;
import cn.symetix.aichang.utils.CameraUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.Constants;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.StringUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;

/**
 * Three check boxes read inverted. mNeedPass checked means no password (needpwd false). mMode
 * checked means a Normal room and unchecked a Show room. mVedioPlayMode checked stores allowVideo
 * 0.
 */
public class EditFarmilyRoomActivity extends BaseEditRoomActivity implements
		View.OnClickListener, ISimpleDialogListener {

	/**
	 * Message codes for mHandler, each naming the check box to set from the Boolean carried in
	 * msg.obj.
	 */
	protected static final int UPDATE_UI_PASSWORD = 0;
	protected static final int UPDATE_UI_MODE = 1;
	protected static final int UPDATE_VEDIO_UI_MODE = 2;

	/**
	 * Request codes for MyDialogFragment confirmations; onPositiveButtonClicked switches on them
	 * to pick the follow-up action, so each must stay distinct.
	 */
	protected static final int DIALOG_ADD_CLUB_CODE = 101;
	protected static final int DIALOG_DELETE_CLUB_CODE_1 = 102;
	protected static final int DIALOG_DELETE_CLUB_CODE_2 = 103;
	protected static final int DIALOG_SAVE_TIP_CODE_2 = 104;
	protected static final int DIALOG_SAVE_TRUE_CODE = 105;

	private static final String TAG = EditFarmilyRoomActivity.class.getName();

	/**
	 * Club being created or managed; RoomListener is its listener and replaces this field with the
	 * Club each finished request reports.
	 */
	private Club mClub;

	private View mHeadBack;
	private ImageView mRoomPhoto;
	private TextView mTitle;
	private TextView mRoomId;
	private EditText mRoomName;
	private EmojiEditText mRoomNotice;
	private EditText mFarmilyContactInfo;

	private CheckBox mAllowAllMic;
	private CheckBox mAllowMyFriendsMic;
	private CheckBox mNoAllowAllMic;

	private EditText mRoomPass;
	private CheckBox mNeedPass;
	private CheckBox mMode;
	private CheckBox mVedioPlayMode;

	private Button mCreatOrDeleteBtn;

	private Button mSaveBtn;

	/**
	 * Room class as last loaded; saveSetting compares mRoom.mClass against it to detect a mode
	 * switch.
	 */
	private Room.RoomClass initMode = Room.RoomClass.Normal;
	private ProgressLoadingDialog loadingDialog;
	private EditText mFarmilyName;
	/**
	 * Camera target file, set when the camera item is chosen and handed back to CameraUtil when
	 * the result arrives.
	 */
	private File cameraFile;
	/**
	 * Image file produced by CameraUtil.onActivityResult; a later result with request code 4
	 * displays it and marks it for upload.
	 */
	private File scrolFile;
	/**
	 * Lets CheckListener skip the first change the mode box reports, without privilege checks or
	 * layout changes.
	 */
	private boolean isFirstCheck = true;


	/**
	 * Starts the editor; with a null club no extra is put, so initData falls into create mode.
	 */
	public static void launch(Context context, Club club) {
		Intent intent = new Intent(context, EditFarmilyRoomActivity.class);
		if (club != null) {
			intent.putExtra(Constants.CLUB, club);
		}

		context.startActivity(intent);
	}

	/**
	 * Applies check box states posted by handleMessage on a later pass of the main loop rather
	 * than inside the current callback; msg.obj must hold a Boolean for the cast and unboxing to
	 * succeed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			boolean state = (Boolean) msg.obj;

			switch (type) {
				case UPDATE_UI_PASSWORD:
					mNeedPass.setChecked(state);
					break;
				case UPDATE_UI_MODE:
					mMode.setChecked(state);
					break;
				case UPDATE_VEDIO_UI_MODE:
					mVedioPlayMode.setChecked(state);
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows a two-item chooser: item 0 opens the system picture picker, item 1 opens the camera
	 * and keeps its target file in cameraFile for onActivityResult.
	 */
	private void createUploadDialog() {
		MMAlert.showAlertListView(this, getString(R.string.alert_upload_pic),
				getResources().getStringArray(R.array.alert_upload_pic_item),
				null, true, new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:
								CameraUtil.gotoSysPic(EditFarmilyRoomActivity.this);
								break;
							case 1:
								cameraFile = CameraUtil.gotoSysCamera(EditFarmilyRoomActivity.this);
								break;
						}
					}
				});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive in two steps. Any request code other than 4 goes to CameraUtil, and a
		// non-null file it returns is kept in scrolFile. A later request code 4 with RESULT_OK and
		// a non-empty scrolFile then shows that file.
		switch (requestCode) {
			case 4:
				if (scrolFile != null && scrolFile.length() > 0 && resultCode == RESULT_OK) {
					ImageLoader.getInstance().displayImage("file://" + scrolFile.getPath(), mRoomPhoto);
					// uploadImg carries the local path to the save request, and the cached remote
					// pictures are evicted so the new picture is loaded afterwards.
					mRoom.uploadImg = scrolFile.getPath();
					ImageUtil.removeImageCacheFromMemoryDisk(mRoom.pic_mid);
					ImageUtil.removeImageCacheFromMemoryDisk(mRoom.pic_small);
				}
				break;
			default:
				{
					File result = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);
					if (result != null) {
						scrolFile = result;
					}
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, since initData sets texts and visibility on the views
		// it looks up.
		setContentView(R.layout.act_edit_farmily_room);
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		mTitle = (TextView) findViewById(R.id.head_title);
		mHeadBack = findViewById(R.id.head_back);
		mHeadBack.setOnClickListener(this);
		
		loadingDialog = new ProgressLoadingDialog(this, "Loading...");
		mRoomPhoto = (ImageView) findViewById(R.id.edit_room_image);
		// Gives initial focus to the photo rather than a text field.
		mRoomPhoto.setFocusable(true);
		mRoomPhoto.requestFocus();
		mRoomPhoto.setFocusableInTouchMode(true);
		mRoomPhoto.setOnClickListener(this);

		mRoomId = (TextView) findViewById(R.id.edit_room_id);
		mRoomName = (EditText) findViewById(R.id.edit_room_name);
		mFarmilyName = (EditText) findViewById(R.id.farmily_name);
		mFarmilyContactInfo = (EditText) findViewById(R.id.edit_room_contact_info);

		mAllowAllMic = (CheckBox) findViewById(R.id.edit_room_allow_all_mic);
		mAllowAllMic.setOnCheckedChangeListener(new CheckListener());
		mAllowMyFriendsMic = (CheckBox) findViewById(R.id.edit_room_allow_myfriends_mic);
		mAllowMyFriendsMic.setOnCheckedChangeListener(new CheckListener());
		mNoAllowAllMic = (CheckBox) findViewById(R.id.edit_room_no_allow_mic);
		mNoAllowAllMic.setOnCheckedChangeListener(new CheckListener());

		mRoomPass = (EditText) findViewById(R.id.edit_room_passward);
		mNeedPass = (CheckBox) findViewById(R.id.edit_room_passward_check);
		mNeedPass.setOnCheckedChangeListener(new CheckListener());
		// These defaults are set after the listeners are attached, so whenever they change a box's
		// state they run through CheckListener just like a tap.
		mNeedPass.setChecked(true);

		mMode = (CheckBox) findViewById(R.id.edit_room_mode);
		mMode.setOnCheckedChangeListener(new CheckListener());
		mMode.setChecked(true);

		mVedioPlayMode = (CheckBox) findViewById(R.id.edit_room_vedio_play_mode);
		mVedioPlayMode.setOnCheckedChangeListener(new CheckListener());
		mVedioPlayMode.setChecked(true);

		mCreatOrDeleteBtn = (Button) findViewById(R.id.edit_room_save_button);
		mCreatOrDeleteBtn.setOnClickListener(this);

		// Makes the tip background over the photo partly transparent, 85 on the 0 to 255 alpha
		// scale.
		findViewById(R.id.edit_room_image_tip).getBackground().setAlpha(85);
		mRoomNotice = (EmojiEditText) findViewById(R.id.edit_room_notice);
		findViewById(R.id.edit_room_allow_a_little_mic_layout).setOnClickListener(this);
		findViewById(R.id.edit_room_name_layout).setOnClickListener(this);
		findViewById(R.id.edit_room_contact_info_layout).setOnClickListener(this);
		findViewById(R.id.edit_room_allow_all_mic_layout).setOnClickListener(this);
		findViewById(R.id.edit_room_allow_myfriends_mic_layout).setOnClickListener(this);
		findViewById(R.id.edit_room_no_allow_mic_layout).setOnClickListener(this);
		findViewById(R.id.edit_room_vedio_play_layout).setOnClickListener(this);
		findViewById(R.id.edit_room_mode_layout).setOnClickListener(this);
		findViewById(R.id.edit_room_passward_layout).setOnClickListener(this);
	}

	private void initData() {
		// A missing extra yields null here, which selects create mode.
		mClub = (Club) getIntent().getSerializableExtra(Constants.CLUB);

		mRoom = new Room();
		if (mClub == null) {
			mClub = new Club();
			mRoom.isNew = true;
		}
		mClub.setListener(new RoomListener());

		//创建家族
		if (mRoom.isNew) {
			mTitle.setText(R.string.farmily_creat);
			mCreatOrDeleteBtn.setText(R.string.farmily_creat);

			// Create mode: only the family name row takes clicks, and the extra settings, password
			// and talk frequency sections stay hidden.
			findViewById(R.id.edit_farmily_name_layout).setOnClickListener(this);
			findViewById(R.id.other_setting_layout).setVisibility(View.GONE);
			findViewById(R.id.edit_room_passward_layout).setVisibility(View.GONE);
			findViewById(R.id.edit_room_talk_frequency_layout).setVisibility(View.GONE);
		} 
		//管理家族
		else {
			// Manage mode: the header button saves through saveSetting, and the bottom button
			// turns into delete.
			mSaveBtn = (Button) findViewById(R.id.head_right);
			mSaveBtn.setOnClickListener(this);
			mSaveBtn.setVisibility(View.VISIBLE);
			mSaveBtn.setText(" 保存  ");

			mTitle.setText(R.string.farmily_manager);
			mCreatOrDeleteBtn.setText(R.string.farmily_delete);

			findViewById(R.id.edit_room_id_layout).setVisibility(View.VISIBLE);
			// The family name is greyed here and disabled in showResultView, so it cannot change
			// after creation.
			mFarmilyName.setTextColor(getResources().getColor(R.color.color_bebebe));

			// Shows any room carried in the intent at once, then requests full club info; the Info
			// reply reaches RoomListener and calls showResultView again.
			if (mClub.mRoom != null) {
				mRoom = mClub.mRoom;
			}
			showResultView();
			mClub.mType = Club.ClubType.Info;
			mClub.mId = "-1";
			mClub.refresh();
		}
	}

	@Override
	public void showResultView() {
		super.showResultView();
		mRoomId.setText(mRoom.rid);
		mFarmilyName.setText(mClub.mName);
		mFarmilyName.setEnabled(false);
		mRoomName.setText(mRoom.name);
		mRoomNotice.setText(mRoom.welcome);
		mFarmilyContactInfo.setText(mClub.mQQClub);

		setAllowMicType(mRoom.allowmic);

		if (mRoom.needpwd) {
			mRoomPass.setVisibility(View.VISIBLE);
			mRoomPass.setText(mRoom.passward);
		}

		ULog.d(TAG, "mRoom.needpwd = " + mRoom.needpwd);
		handleMessage(UPDATE_UI_PASSWORD, !mRoom.needpwd);

		ULog.d(TAG, "mRoom.mClass = " + mRoom.mClass);
		// Only a Show room changes the mode box, unchecking it; other classes leave the box as
		// initView set it, checked.
		switch (mRoom.mClass) {
			case Show:
				handleMessage(UPDATE_UI_MODE, false);
				break;
		}

		// Recorded on each load so saveSetting can tell whether the user switched mode.
		initMode = mRoom.mClass;

		mRoomPhoto.setFocusable(true);
		mRoomPhoto.requestFocus();
		mRoomPhoto.setFocusableInTouchMode(true);
		showRoomPic();
		// allowVideo 0 checks the video box and any other value unchecks it, the inverse of what
		// entrySavePress writes.
		handleMessage(UPDATE_VEDIO_UI_MODE, mRoom.allowVideo == 0 ? true : false);
	}

	/**
	 * Posts a check state to mHandler; the box changes later, not before this method returns.
	 */
	private void handleMessage(int what, boolean state) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.obj = state;
			mHandler.sendMessage(msg);
		}
	}




	private void showRoomPic() {
		if (mRoom != null) {
			ImageLoader.getInstance().displayImage(mRoom.pic_mid, mRoomPhoto, ImageUtil.getDefaultOption());
		}
	}

	/**
	 * Maps the server mic value to three exclusive boxes: 0 none, 1 all, 2 friends. Any other
	 * value, such as 5, falls back to the state for 1. The checked box is made unclickable so a
	 * tap cannot leave the group empty.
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
	 * Inverse of setAllowMicType: all wins over friends, and with neither checked the result is 0.
	 */
	private int getAllowMicType() {
		return mAllowAllMic.isChecked() ? 1 : (mAllowMyFriendsMic.isChecked() ? 2 : 0);
	}

	/**
	 * Handles every check box in the form, told apart by view id.
	 */
	private class CheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			int id = buttonView.getId();
			if (id == R.id.edit_room_passward_check) {
				ULog.d(TAG, "mRoom.needpwd = " + isChecked);
				// Unchecked means a password is needed, so the field appears and takes focus;
				// checked hides it and returns focus to the photo.
				if (!isChecked) {
					mRoomPass.setVisibility(View.VISIBLE);
					// 设置密码获得焦点
					mRoomPass.setFocusable(true);
					mRoomPass.requestFocus();
					mRoomPass.setFocusableInTouchMode(true);
				} else {
					mRoomPass.setVisibility(View.GONE);

					mRoomPhoto.setFocusable(true);
					mRoomPhoto.requestFocus();
					mRoomPhoto.setFocusableInTouchMode(true);
				}
			} else if (id == R.id.edit_room_mode) {
				ULog.d(TAG, "mRoom.mode = " + isChecked);

				// The first reported change is ignored so initial setup triggers neither the
				// privilege toast nor the layout switch.
				if (isFirstCheck) {
					isFirstCheck = false;
					return;
				}

				// With show privilege, unchecking makes a Show room and swaps the three mic
				// options for the whitelist row; checking restores them and a Normal room.
				if (mRoom != null && mRoom.mPrivilegeShow) {
					if (!isChecked) {
						findViewById(R.id.edit_room_allow_a_little_mic_layout).setVisibility(View.VISIBLE);

						findViewById(R.id.edit_room_allow_all_mic_layout).setVisibility(View.GONE);
						findViewById(R.id.edit_room_allow_myfriends_mic_layout).setVisibility(View.GONE);
						findViewById(R.id.edit_room_no_allow_mic_layout).setVisibility(View.GONE);

						if (mRoom != null)
							mRoom.mClass = Room.RoomClass.Show;
					} else {
						findViewById(R.id.edit_room_allow_a_little_mic_layout).setVisibility(View.GONE);

						findViewById(R.id.edit_room_allow_all_mic_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.edit_room_allow_myfriends_mic_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.edit_room_no_allow_mic_layout).setVisibility(View.VISIBLE);

						if (mRoom != null)
							mRoom.mClass = Room.RoomClass.Normal;
					}
				} else {
					// Without privilege, the server's message or a default text is shown, and the
					// box is forced back to checked through the handler, leaving the room class
					// unchanged.
					if (mRoom != null) {
						if (TextUtils.isEmpty(mRoom.mShowMessage)) {
							Toaster.showShortAtCenter(EditFarmilyRoomActivity.this, getString(R.string.not_allow_private_for_show));
						} else {
							Toaster.showShortAtCenter(EditFarmilyRoomActivity.this, mRoom.mShowMessage);
						}
						
					}
					if (!mMode.isChecked()) {
						handleMessage(UPDATE_UI_MODE, true);
					}
				}
			} else if (id == R.id.edit_room_vedio_play_mode) {
				// Video mode stays checked unless the room has video privilege; the toast and
				// revert follow the same pattern as the mode box.
				if (mRoom == null || !mRoom.mPrivilegeVideo) {
					if (mRoom != null) {
						if (TextUtils.isEmpty(mRoom.mVideoMessage)) {
							Toaster.showShortAtCenter(EditFarmilyRoomActivity.this, getString(R.string.not_allow_private_for_video));
						} else {
							Toaster.showShortAtCenter(EditFarmilyRoomActivity.this, mRoom.mVideoMessage);
						}
						
					}
					if (!mVedioPlayMode.isChecked()) {
						handleMessage(UPDATE_VEDIO_UI_MODE, true);
					}
				}
			} else if (id == R.id.edit_room_allow_all_mic) {
				// The three mic boxes act as a radio group. Checking one clears the other two and
				// locks it; clearing it makes it clickable again.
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
	 * Does nothing unless an account is logged in and QQ share info exists for new rooms. It then
	 * shares to QQ Weibo using the configured message, or the default text with room name and id
	 * when that message is empty, each followed by the share link. Finally it looks up the Sina
	 * link and message.
	 */
	private void shareToSns() {
		Account account = Session.getCurrentAccount();
		if (account != null) {
			String defaultSharMsg = String.format(
					"xxxxxxx 我正在爱唱现场秀K歌(房间名： %s,房间ID：%s)！小伙伴们快来一起唱歌吧！",
					mRoom.name, mRoom.rid);
			String url = SnsService.getShareRoomUrl(mRoom.rid,
					ThirdConfig.ThirdType.QQ, ThirdConfig.ThirdInfoType.RoomNew);
			ThirdConfig.ThirdInfo info = ThirdConfig.getThirdInfo(ThirdConfig.ThirdType.QQ,
					ThirdConfig.ThirdInfoType.RoomNew);
			if (info != null) {
				info.formatMsg(mRoom, null);
				String shareImg = info.imgurl;

				// QQ微博分享
				url = SnsService.getShareRoomUrl(mRoom.rid,
						ThirdConfig.ThirdType.QQWeiBo, ThirdConfig.ThirdInfoType.RoomNew);
				String shareMsg = "";
				info = ThirdConfig.getThirdInfo(ThirdConfig.ThirdType.QQWeiBo,
						ThirdConfig.ThirdInfoType.RoomNew);
				if (info != null) {
					shareMsg = info.formatMsg(mRoom, null);
				}
				if (TextUtils.isEmpty(shareMsg)) {
					SnsService.doRoomShareToQQWeibo(this, new ShareObject(mRoom,
									ThirdConfig.ThirdInfoType.RoomNew, defaultSharMsg), null, null,
							defaultSharMsg + url);
				} else {
					SnsService.doRoomShareToQQWeibo(this, new ShareObject(mRoom,
									ThirdConfig.ThirdInfoType.RoomNew, shareMsg,
									ThirdConfig.ThirdType.QQWeiBo, null), null, null, shareMsg
							+ url);
				}

				// 新浪微博分享
				url = SnsService.getShareRoomUrl(mRoom.rid,
						ThirdConfig.ThirdType.SINA, ThirdConfig.ThirdInfoType.RoomNew);
				info = ThirdConfig.getThirdInfo(ThirdConfig.ThirdType.SINA,
						ThirdConfig.ThirdInfoType.RoomNew);
				if (info != null) {
					shareMsg = info.formatMsg(mRoom, null);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Validates family name, then room name, then password. The password check passes when no
	 * password is needed (box checked) or the field has text; an unchecked box with an empty field
	 * stops here with a toast.
	 */
	private void entrySavePress() {
		if (TextUtils.isEmpty(mFarmilyName.getText().toString())) {
			Toaster.showLong(this, "请填写家族名称");
			return;
		}

		if (TextUtils.isEmpty(mRoomName.getText().toString())) {
			Toaster.showLong(this, "请填写房间名称");
			return;
		}

		if (mNeedPass.isChecked()
				|| !TextUtils.isEmpty(mRoomPass.getText().toString())) {

			// 设置房间属性
			mRoom.name = mRoomName.getText().toString();
			// Form values reach mRoom and mClub only after every check passes, so a failed check
			// leaves both untouched.
			mRoom.allowmic = getAllowMicType();
			// Inverted: a checked box stores needpwd false.
			mRoom.needpwd = !mNeedPass.isChecked();

			// 视频播放模式
			mRoom.allowVideo = mVedioPlayMode.isChecked() ? 0 : 1;

			// Only the password is trimmed.
			mRoom.passward = mRoomPass.getText().toString().trim();
			mRoom.welcome = mRoomNotice.getText().toString();

			// 家族
			mClub.mName = mFarmilyName.getText().toString();
			mClub.mQQClub = mFarmilyContactInfo.getText().toString();
			mClub.mRoom = mRoom;
			// A new club needs one confirmation whose positive answer calls addClub; an existing
			// club is sent with editClub at once.
			if (mRoom.isNew) {
				MyDialogFragment.createBuilder(EditFarmilyRoomActivity.this, getSupportFragmentManager()).setTitle(R.string.farmily_creat).setMessage(R.string.farmily_creat_tip)
				.setNegativeButtonText(R.string.cancel).setRequestCode(DIALOG_ADD_CLUB_CODE).setPositiveButtonText(R.string.farmily_creat_item).show();
			} else {
				//编辑家族
				mClub.editClub();
			}
		} else {
			mRoomPass.requestFocus();
			Toaster.showLong(this, "请填写密码");
		}
	}

	/**
	 * Row taps either focus their text field and raise the keyboard, or toggle their check box,
	 * which then runs CheckListener.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.head_back) {
			backAffirm();
		} else if (id == R.id.head_right) {
			saveSetting();
		} else if (id == R.id.edit_room_save_button) {
			// The bottom button creates after the name check, or starts the two-step delete
			// confirmation for an existing club.
			if(mRoom.isNew){
				if(checkNickname(mFarmilyName.getText().toString())){
					entrySavePress();
				}
			}else{
				MyDialogFragment.createBuilder(EditFarmilyRoomActivity.this, getSupportFragmentManager()).setTitle(R.string.farmily_delete).setMessage(R.string.farmily_delete_tip)
				.setNegativeButtonText(R.string.cancel).setRequestCode(DIALOG_DELETE_CLUB_CODE_1).setPositiveButtonText(R.string.farmily_delete_item).show();
			}
		} else if (id == R.id.edit_room_image) {
			createUploadDialog();
		} else if (id == R.id.edit_room_allow_a_little_mic_layout) {
			WhiteListAcitivity.launch(this, mRoom);
		} else if (id == R.id.edit_room_name_layout) {
			KShareUtil.showSoftInputFromActivity(this);
			mRoomName.setFocusable(true);
			mRoomName.requestFocus();
		} else if (id == R.id.edit_room_contact_info_layout) {
			KShareUtil.showSoftInputFromActivity(this);
			mFarmilyContactInfo.setFocusable(true);
			mFarmilyContactInfo.requestFocus();
		} else if (id == R.id.edit_farmily_name_layout) {//创建家族
			KShareUtil.showSoftInputFromActivity(this);
			mFarmilyName.setFocusable(true);
			mFarmilyName.requestFocus();
		} else if (id == R.id.edit_room_allow_all_mic_layout) {
			// Mic rows only check their box, never clear it, so one option always stays selected.
			if(!mAllowAllMic.isChecked()){
				mAllowAllMic.setChecked(true);
			}
		} else if (id == R.id.edit_room_allow_myfriends_mic_layout) {
			if(!mAllowMyFriendsMic.isChecked()){
				mAllowMyFriendsMic.setChecked(true);
			}
		} else if (id == R.id.edit_room_no_allow_mic_layout) {
			if(!mNoAllowAllMic.isChecked()){
				mNoAllowAllMic.setChecked(true);
			}
		} else if (id == R.id.edit_room_vedio_play_layout) {
			if(!mVedioPlayMode.isChecked()){
				mVedioPlayMode.setChecked(true);
			}else{
				mVedioPlayMode.setChecked(false);
			}
		} else if (id == R.id.edit_room_mode_layout) {
			if(!mMode.isChecked()){
				mMode.setChecked(true);
			}else{
				mMode.setChecked(false);
			}
		} else if (id == R.id.edit_room_passward_layout) {
			if(!mNeedPass.isChecked()){
				mNeedPass.setChecked(true);
			}else{
				mNeedPass.setChecked(false);
			}
		}
	}


	/**
	 * Returns true only for a non-empty name that StringUtils.checkNickname accepts; otherwise it
	 * shakes the name field and shows the matching toast.
	 */
	private boolean checkNickname(String nickname){
		boolean ischeck = false;
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.ac_shake);
		if(nickname==null||nickname.length()==0){
			mFarmilyName.startAnimation(shake);
			Toaster.showLong(this,
					getResources().getString(R.string.farmily_name_empty_toast));
		}
		else if(!StringUtils.checkNickname(nickname)){
			mFarmilyName.startAnimation(shake);
			Toaster.showLong(this,
					R.string.farmily_name_errer_toast);
		}else{
			ischeck = true;
		}
		return ischeck;
	}
	
	/**
	 * A changed room class first asks for confirmation, since switching clears the mic queue; the
	 * positive answer (DIALOG_SAVE_TIP_CODE_2) goes on to entrySavePress.
	 */
	private void saveSetting() {
		// 说明房间模式发生了切换
		if (mRoom.mClass != initMode) {
			MyDialogFragment.createBuilder(EditFarmilyRoomActivity.this, getSupportFragmentManager()).setTitle("警告").setMessage("切换模式后，所有排麦将被清空")
			.setNegativeButtonText(R.string.cancel).setRequestCode(DIALOG_SAVE_TIP_CODE_2).setPositiveButtonText(R.string.ok).show();
		} else
			entrySavePress();
	}

	/**
	 * Hides the keyboard and asks before leaving; a positive answer finishes without saving.
	 */
	private void backAffirm() {
		KShareUtil.hideSoftInputFromActivity(this);
		MyDialogFragment.createBuilder(EditFarmilyRoomActivity.this, getSupportFragmentManager()).setTitle("退出").setMessage(R.string.room_edit_dialog_tip)
				.setNegativeButtonText(R.string.cancel).setRequestCode(DIALOG_SAVE_TRUE_CODE).setPositiveButtonText(R.string.ok).show();
		
	}
	
	/**
	 * The back key takes the same confirm path as the header back button.
	 */
	@Override
	public void onBackPressed() {
		backAffirm();
	}


	/**
	 * Receives every Club request: it shows the loading dialog on start, dismisses it on finish or
	 * failure, and routes successful results by API key.
	 */
	private class RoomListener extends SimpleRequestListener {

		@Override
		public void onRequestStarted(RequestObj rObj) {
			super.onRequestStarted(rObj);
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			KShareUtil.dismissAlerDialog(loadingDialog);
			if (rObj instanceof Club) {
				mClub = (Club) rObj;

				// Errno -1000 counts as success here; any other value is shown as an error and the
				// screen stays open.
				if (mClub.getErrno() != -1000) {
					ToastUtils.show(
							EditFarmilyRoomActivity.this,
							ContextError.getErrorString(rObj.getErrno(),
									rObj.getErrObj()));
				} else {
					mRoom = mClub.mRoom;
					// 更新下当前user信息, 把家族信息保存到account中
					Account acc = Session.getCurrentAccount();
					acc.mClub = mClub;

					// Info replies refresh the form; add, edit and delete replies show a toast and
					// close the screen.
					switch (mClub.getAPIKey()) {
						case APIKey_Get_Club_Info:
							showResultView();
							break;
						case APIKey_Club_Add:
							Toaster.showLongToast("创建成功");
							finish();
							break;
						case APIKey_Club_Edit:
							Toaster.showLongToast("修改成功");
							finish();
							break;
						case APIKey_Club_Del:
							acc.mClub = null;
							Toaster.showLongToast("解散家族成功");
							finish();
							break;
					}
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			super.onRequestFailed(rObj);
			KShareUtil.dismissAlerDialog(loadingDialog);
			ToastUtils.show(
					EditFarmilyRoomActivity.this,
					ContextError.getErrorString(rObj.getErrno(),
							rObj.getErrObj()));
		}

	}


	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
			case DIALOG_ADD_CLUB_CODE:{
				//创建家族
				mClub.addClub();
			}
				break;
			// The first delete confirmation only opens a second one; delClub runs only after both
			// are accepted.
			case DIALOG_DELETE_CLUB_CODE_1:{
				//确认删除家族
				MyDialogFragment.createBuilder(EditFarmilyRoomActivity.this, getSupportFragmentManager()).setTitle(R.string.farmily_delete).setMessage(R.string.farmily_delete_tip_2)
				.setNegativeButtonText(R.string.cancel).setRequestCode(DIALOG_DELETE_CLUB_CODE_2).setPositiveButtonText(R.string.farmily_delete_item).show();
			}
				break;
			case DIALOG_DELETE_CLUB_CODE_2:{
				//删除家族
				mClub.delClub();
			}
				break;
			case DIALOG_SAVE_TIP_CODE_2:
				entrySavePress();
				break;
			case DIALOG_SAVE_TRUE_CODE:
				finish();
				break;
		}

	}

	/**
	 * Cancel answers take no action here.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}
}
