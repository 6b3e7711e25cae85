/*
 * Shows a user's profile page as a fragment: a header with avatar, counts, level, signature and
 * auth badge sits above a pull-to-refresh list. The profile comes from the activity's "account"
 * extra or, failing that, the session user. showInfoView fills the header and calls showUser,
 * which decides whether the page is the viewer's own. For another user's page it creates one
 * UserRelationship whose listener drives the follow/block button. Photo uploads run in three
 * steps: createUploadDialog records uploadType, the picker or camera result yields a cropped file,
 * and the PHOTORESOULT result uploads that file according to the recorded type.
 */
package cn.symetix.aichang.zone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.WeiBoAdapterV6;
import cn.symetix.aichang.dynamic.MessageActivity;
import cn.symetix.aichang.room.gift.GiftActivity;
import cn.symetix.aichang.ui.BaseFragmentTab;
import cn.symetix.aichang.dynamic.SimpleUserListActivity;
import cn.symetix.aichang.ui.WeiBoListSimpleActivity;
import cn.symetix.aichang.utils.CameraUtil;
import cn.symetix.aichang.utils.DateUtil;
import cn.symetix.aichang.utils.ImageLoaderUtil;
import cn.symetix.aichang.utils.ReportUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.io.File;
import java.util.Calendar;

@SuppressLint("InflateParams")
public class BaseZoneFragment extends BaseFragmentTab implements
		View.OnClickListener, AdapterView.OnItemClickListener,	PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Upload kinds stored in uploadType; they select the dialog title and items, and later the
	 * upload call made in onActivityResult.
	 */
	private final int UPLOAD_FACE_PIC = 5;
	private final int UPLOAD_ALBUM_PIC = 6;
	public final int UPLOAD_HOME_PIC = 7;
	/**
	 * Written by createUploadDialog and read only when the crop result arrives, so it must still
	 * hold the kind chosen when the dialog opened.
	 */
	private int uploadType;
	
	/**
	 * Request code for the crop result, handled after codes 100 and 101 have produced scrolFile.
	 */
	public static final int PHOTORESOULT = 4;
	
	protected PullToRefreshListView mRefreshListView;
	protected ListView mListView;

	protected WeiBoAdapterV6 zoneAdapter;

	private ProgressLoadingDialog loadingDialog;
	
	// 公用信息
	protected View container;
	protected Account account;
	/**
	 * Holds only the viewed uid; its albums list is read by the photo button and by albumListener
	 * to show the album count.
	 */
	public Account accountAlbums;
	/**
	 * Stays null on the viewer's own page; showUser creates it once for other users and attaches
	 * relationlistener.
	 */
	protected UserRelationship userRelationship;
	/**
	 * Action sheet labels (report, block); index 1 is rewritten in place by showPopupWindow to
	 * match the current block state.
	 */
	private String[] items = new String[] { "举报", "拉黑" };
	
	// 头部信息
	protected View mZoneHead;
	private View mCreateRoomBtn;
	private View mPhotosBigBtn;
	private View mFansBigBtn;
	private View mFollowerBigBtn;
	private View mRecentLikeBigBtn;
	private View mHeChangBigBtn;
	
	private ImageView mUserHead;
	private ImageView mUserSex;
	private ImageView mUserLevel;
	private ImageView mAuthIcon;
	private TextView authText;
	private TextView mUserNick;
	private TextView mUserSignature;
	private View authIconLayout;
	
	private Button mEditBtn;
	private Button mPhotoBtn;
	private Button mFollowBtn;
	private Button mSmsBtn;
	
	/**
	 * Lets relationlistener chain checkBlackWithMe after the first finished relationship request
	 * only.
	 */
	protected boolean isFirst = true;
	
	/**
	 * Set by showUser; decides whether avatar taps open the upload dialog or the profile card.
	 */
	private boolean isMyZone;

	/**
	 * Cropped image produced from the camera or gallery result; its path becomes account.uploadImg
	 * when the crop returns.
	 */
	private File scrolFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras may be absent, for example when the activity was opened without them; the session
		// account is then used.
		if (getActivity().getIntent().getExtras() != null) {
			account = (Account) getActivity().getIntent().getExtras()
					.getSerializable("account");
		}
		if (account == null) {
			account = Session.getCurrentAccount();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params from XML are not applied here;
		// initView must run before any header method touches views.
		container = (ViewGroup) inflater.inflate(
				R.layout.frag_simple_zone_v3, null);
		initView(container);
		return container;
	}

	@SuppressLint("InflateParams")
	protected void initView(View container) {
		container.findViewById(R.id.head_title).setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) container
				.findViewById(R.id.public_items_listview);
		// BOTH enables pull-down and pull-up; only pull-down does anything, through refreshView.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(this);
		mListView = mRefreshListView.getRefreshableView();

		mZoneHead = LayoutInflater.from(container.getContext()).inflate(
				R.layout.activity_zone_head_v3, null);
		// Must run before showInfoView, which writes into the views looked up here.
		this.initHeadView(mZoneHead);
		
		accountAlbums = new Account();
		// Relies on account being set in onCreate; a null account would fail here.
		accountAlbums.uid = account.uid;
		zoneAdapter = new WeiBoAdapterV6(getActivity());
		// The header is added as a list header, so it scrolls with the list content.
		mListView.addHeaderView(mZoneHead);

	}

	protected void initHeadView(View mZoneHead) {
		// Created with the header so the follow and block actions always have a dialog to show and
		// the listener one to dismiss.
		loadingDialog = new ProgressLoadingDialog(getActivity(), "加载中...");

		mCreateRoomBtn = mZoneHead.findViewById(R.id.zone_creat_room_btn);
		mFansBigBtn= mZoneHead.findViewById(R.id.zone_fans_btn);
		mPhotosBigBtn = mZoneHead.findViewById(R.id.zone_pic_btn);
		mHeChangBigBtn = mZoneHead.findViewById(R.id.zone_hechang_btn);
		mFollowerBigBtn = mZoneHead.findViewById(R.id.zone_follow_btn);
		mRecentLikeBigBtn = mZoneHead.findViewById(R.id.zone_gift_btn);

		mUserHead = (ImageView) mZoneHead
				.findViewById(R.id.zone_userhead_image);
		mUserSex = (ImageView) mZoneHead.findViewById(R.id.zone_user_sex);
		mUserLevel = (ImageView) mZoneHead.findViewById(R.id.zone_user_level);
		mAuthIcon = (ImageView) mZoneHead.findViewById(R.id.auth_icon_big);
		authText = (TextView) mZoneHead.findViewById(R.id.zone_user_auth_info);
		authIconLayout = mZoneHead.findViewById(R.id.auth_layout);
		mUserSignature = (TextView) mZoneHead.findViewById(R.id.zone_user_sign);
		mUserNick = (TextView) mZoneHead.findViewById(R.id.zone_user_nickname);
		// Caps the nickname at half the screen width, e.g. 540 px on a 1080 px screen.
		mUserNick.setMaxWidth(UIUtil.getInstance().getmScreenWidth() / 2);
		mEditBtn = (Button) mZoneHead.findViewById(R.id.zone_head_edit_btn);
		mPhotoBtn = (Button) mZoneHead.findViewById(R.id.zone_head_photo_btn);
		
		mFollowBtn = (Button) mZoneHead.findViewById(R.id.zone_head_follow_btn);
		mSmsBtn = (Button) mZoneHead.findViewById(R.id.zone_head_sms_btn);

		mCreateRoomBtn.setOnClickListener(this);
		mRecentLikeBigBtn.setOnClickListener(this);
		mFansBigBtn.setOnClickListener(this);
		mPhotosBigBtn.setOnClickListener(this);
		mHeChangBigBtn.setOnClickListener(this);
		mFollowerBigBtn.setOnClickListener(this);
		
		mUserHead.setOnClickListener(this);
		mFollowBtn.setOnClickListener(this);
		mSmsBtn.setOnClickListener(this);

		mZoneHead.findViewById(R.id.zone_top_image).setOnClickListener(this);
		mZoneHead.findViewById(R.id.zone_userhead_layout).setOnClickListener(this);
		
		mZoneHead.findViewById(R.id.zone_my_gole_btn).setOnClickListener(this);
		mZoneHead.findViewById(R.id.zone_my_grade_btn).setOnClickListener(this);
		mZoneHead.findViewById(R.id.zone_my_farmily).setOnClickListener(this);
	}

	/**
	 * Counts are strings from the account and are set as text; showUser runs here, so the follow
	 * and message buttons only work after this has been called.
	 */
	public void showInfoView(Account account) {

		((TextView) mZoneHead.findViewById(R.id.zone_fans_count))
				.setText(account.fans_count);
		((TextView) mZoneHead.findViewById(R.id.zone_follow_count))
				.setText(account.follow_count);
		((TextView) mZoneHead.findViewById(R.id.zone_hechang_count))
				.setText(account.invite_count);
		((TextView) mZoneHead.findViewById(R.id.zone_gift_count))
				.setText(account.gift_count);
		
		mUserNick.setText(account.getFullName());
		setSex(mUserSex);
		// Also sets isMyZone and may create userRelationship, which onClick needs for the follow
		// button.
		this.showUser();
		if (!TextUtils.isEmpty(account.face))
			ImageLoader.getInstance().displayImage(account.face, mUserHead,
					ImageUtil.getOvaledCornerDefaultOption());

		if (mUserLevel != null) {
			// Level 0 or below hides the badge instead of loading an image.
			if (account.mLevel > 0) {
				mUserLevel.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						Level.getLevelStaticImage(Level.ImageSize.SIM,
								Level.ImageType.Level, account.mLevel),
						mUserLevel, ImageUtil.getDefaultLevelOption());
			} else {
				mUserLevel.setVisibility(View.GONE);
			}
		}

		// Signature fallback: own signature, then default_signature, then a "me" or "them"
		// placeholder chosen by comparing uids with the session user.
		if (!TextUtils.isEmpty(account.signature)) {
			mUserSignature.setText(account.signature);
		} else if (!TextUtils.isEmpty(account.default_signature)) {
			mUserSignature.setText(account.default_signature);
		} else {
			if (account.uid.equals(Session.getCurrentAccount().uid)) {
				mUserSignature.setText(R.string.default_signature_me);
			} else {
				mUserSignature.setText(R.string.default_signature_ta);
			}
		}
		
		// An empty auth_info hides both the badge layout and the text.
		if (!TextUtils.isEmpty(account.auth_info)) {
			ImageLoaderUtil.displayImageBg(mAuthIcon, account.authIcon, 
					ImageUtil.getDefaultLevelOption());
			authIconLayout.setVisibility(View.VISIBLE);
			authText.setVisibility(View.VISIBLE);
			authText.setText(account.auth_info);
		}else {
			authIconLayout.setVisibility(View.GONE);
			authText.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the field account, not the view's owner; gender 1 shows the boy icon and every other
	 * value, including 0, shows the girl icon.
	 */
	private void setSex(ImageView view) {
		if (account.gender == 1) {
			view.setImageResource(R.drawable.zone_image_boy);
		} else {
			view.setImageResource(R.drawable.zone_image_girl);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.zone_head_edit_btn) {
			EditProfileActivity.launch(getActivity(), account);
		} else if (id == R.id.zone_head_photo_btn) {
			createUploadDialog(UPLOAD_ALBUM_PIC);
		} else if (id == R.id.zone_head_follow_btn) {
			// Anonymous viewers are asked to log in instead of changing the relationship.
			if (Session.getCurrentAccount().isAnonymous()) {
	    		KShareUtil.tipLoginDialog(getActivity());
	    	}else {
				// Precedence: a blocked user is unblocked first; a followed user gets a
				// confirmation before unfollowing; otherwise a follow request is sent.
				if (userRelationship.isBlacked) {
					blackOrCancelBlack();
				} else if (userRelationship.isFollow) {
					showItemClick();
				} else {
					attentionOrCancelAttention();
				}
	    	}
		} else if (id == R.id.zone_head_sms_btn) {
			if (Session.getCurrentAccount().isAnonymous()) {
	    		KShareUtil.tipLoginDialog(getActivity());
	    	}else {
				if (account != null)
					MessageActivity.launch(getActivity(), account);
	    	}
		} else if (id == R.id.zone_userhead_image) {
			if (isMyZone) {
				createUploadDialog(UPLOAD_FACE_PIC);
			} else {
				showFaceDialog();
			}
		} else if (id == R.id.zone_userhead_layout) {
			if (isMyZone) {
				createUploadDialog(UPLOAD_HOME_PIC);
			}
		} else if (id == R.id.zone_fans_btn) {
			UserList listFans = new UserList(UserList.UserListType.Fans);
			listFans.uid = account.uid;
			listFans.mTitle = "粉丝";
			SimpleUserListActivity.launch(getActivity(), listFans);
			// Hook for subclasses to clear a fans badge; empty here.
			updateFansNotify(0);
		} else if (id == R.id.zone_follow_btn) {
			// follow_count is a string, so both null and "0" mean there is nothing to list.
			if (account.follow_count == null
					|| account.follow_count.equals("0")) {
				Toaster.showLongAtCenter(getActivity(),
						"该用户还没有关注");
				return;
			} else {
				UserList list = new UserList(
						UserList.UserListType.Follows);
				list.uid = account.uid;
				list.mTitle = "关注";
				SimpleUserListActivity.launch(getActivity(), list);
				
			}
		} else if (id == R.id.zone_pic_btn) {
			// Anonymous accounts get neither the toast nor the album list.
			if (accountAlbums.albums.size() == 0 && !(account.isAnonymous())) {
				Toaster.showLongAtCenter(getActivity(),
						"该用户暂时未有相册..");
			} else if (accountAlbums.albums.size() > 0
					&& !(account.isAnonymous())) {
				ImageListActivity.launch(getActivity(), accountAlbums.uid);
			}
		} else if (id == R.id.zone_gift_btn) {
			GiftActivity.launch(getActivity(), account);
			updateGiftNotify(0);
		} else if (id == R.id.zone_hechang_btn) {
			// Null, empty or zero invite counts show a toast instead of opening the chorus list.
			if (account.invite_count == null
					|| "".equals(account.invite_count)
					|| Integer.parseInt(account.invite_count) == 0) {
				Toaster.showLongAtCenter(getActivity(), "无合唱邀请..");
			} else {
				WeiBoList weibos = new WeiBoList(
						WeiBoList.WeiBoListType.ListPeopleHeChang);
				weibos.uid = account.uid;
				weibos.mTitle = "合唱";
				WeiBoListSimpleActivity.launch(getActivity(), weibos);
			}
		}
		
	}

	/**
	 * Camera output target returned by CameraUtil.gotoSysCamera and passed back to
	 * CameraUtil.onActivityResult for codes 100 and 101.
	 */
	private File cameraFile;

	/**
	 * Records the kind before showing the dialog so the later activity result knows which upload
	 * to run.
	 */
	private void createUploadDialog(int uploadType) {
		this.uploadType = uploadType;
		// Defaults used by the default branch of the switch for any other kind.
		int resId = R.string.alert_upload_face_pic;
		int itemResId = R.array.alert_upload_pic_item;
		switch (uploadType) {
		case UPLOAD_FACE_PIC:
			resId = R.string.alert_upload_face_pic;
			itemResId = R.array.alert_upload_face_pic_item;
			break;
		case UPLOAD_ALBUM_PIC:
			resId = R.string.alert_upload_pic;
			itemResId = R.array.alert_upload_pic_item;
			break;
		case UPLOAD_HOME_PIC:
			resId = R.string.alert_upload_home_pic;
			itemResId = R.array.alert_upload_pic_item;
			break;
		default:
			break;
		}

		MMAlert.showAlertListView(getActivity(), getString(resId),
				getResources().getStringArray(itemResId), null, true,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Index 0 opens the gallery, 1 the camera (keeping the file), 2 the
						// profile card dialog.
						switch (whichButton) {
						case 0:
							// 访问相册
							CameraUtil.gotoSysPic(getActivity());
							break;
						case 1:
							// 访问摄像头
							cameraFile = CameraUtil.gotoSysCamera(getActivity());
					
							break;
						case 2:
							showFaceDialog();

							break;
						}
					}
				});
	}

	/**
	 * Confirmation before unfollowing; only whichButton 102 proceeds, any other value is ignored.
	 */
	private void showItemClick() {
		MMAlert.showMyAlertDialog(getActivity(), getActivity().getString(
				R.string.alert), getActivity().getString(
				R.string.dialog_zone_cancel_attention_title), R.string.ok,
				R.string.cancel, new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 102:
							attentionOrCancelAttention();
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Direction depends on the current isFollow flag; the loading dialog stays up until
	 * relationlistener dismisses it.
	 */
	private void attentionOrCancelAttention() {
		if (userRelationship != null) {
			if (!userRelationship.isFollow) {
				loadingDialog.setTitle("处理关注");
				loadingDialog.show();
				userRelationship.follow(account.uid);
			} else {
				loadingDialog.setTitle("取消关注");
				loadingDialog.show();
				userRelationship.unFollow(account.uid);
			}
		}
	}

	/**
	 * Like attentionOrCancelAttention but keyed on isBlacked; a missing relationship makes both
	 * silently do nothing.
	 */
	private void blackOrCancelBlack() {
		if (userRelationship != null) {
			if (!userRelationship.isBlacked) {
				loadingDialog.setTitle("正在处理拉黑");
				loadingDialog.show();
				userRelationship.addBlack(account.uid);
			} else {
				loadingDialog.setTitle("正在解除拉黑");
				loadingDialog.show();
				userRelationship.delBlack(account.uid);
			}
		}
	}

	/**
	 * Returns early on the viewer's own page, where no relationship exists.
	 */
	public void showPopupWindow() {
		if (userRelationship == null || items == null) {
			return;
		}
		// Updates the shared items array each time so the second label matches the current block
		// state.
		if (userRelationship.isBlacked) {
			items[1] = "解除拉黑";
		} else {
			items[1] = "拉黑";
		}
		MMAlert.showAlertListView(getActivity(), null, items, null, true,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						if (whichButton == 0) {
							// 举报
							ReportUtil.showPopupWindow(getActivity(), account.uid, account.getFullName());
						} else if (whichButton == 1) {
							// Blocking requires login; reporting at index 0 does not.
							if (Session.getCurrentAccount().isAnonymous()) {
					    		KShareUtil.tipLoginDialog(getActivity());
					    	}else {
								blackOrCancelBlack();
							}
						}
					}
				});

	}

	/**
	 * Shared by every UserRelationship request: each completion dismisses the loading dialog and
	 * redraws the follow button.
	 */
	private SimpleRequestListener relationlistener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			KShareUtil.dismissAlerDialog(loadingDialog);
			setFollowBtnStatu(userRelationship);
			// checkBlackWithMe reports back through this same listener, and isFirst is already
			// false then, so the chain stops after one extra request; a finishing activity skips
			// it.
			if (isFirst && getActivity() != null
					&& !getActivity().isFinishing()) {
				isFirst = false;
				userRelationship.checkBlackWithMe(account.uid);
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			KShareUtil.dismissAlerDialog(loadingDialog);
			// Error -1000 is not shown as a toast; all other errors are turned into a message by
			// ContextError.
			if (rObj.getErrno() != -1000) {
				ToastUtils.show(
						getActivity(),
						ContextError.getErrorString(rObj.getErrno(),
								rObj.getErrObj()));
			}
		}
	};

	/**
	 * Public so the album request can report here; mZoneHead may still be null if it finishes
	 * before the header exists.
	 */
	public SimpleRequestListener albumListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (mZoneHead != null) {
				((TextView) mZoneHead.findViewById(R.id.zone_pic_count))
						.setText(String.valueOf(accountAlbums.albums.size()));
			}
		}
	};

	private void setFollowBtnStatu(UserRelationship mUserRelationship) {
		if (mFollowBtn != null) {

			// The API key tells which request finished, so success toasts appear only after block
			// or unblock.
			if (mUserRelationship.getAPIKey() == APIKey.APIKey_UserBlack_Add) {
				Toaster.showLong(getActivity(), "拉黑成功");
			}

			if (mUserRelationship.getAPIKey() == APIKey.APIKey_UserBlack_Del) {
				Toaster.showLong(getActivity(), "解除拉黑成功");
				// After unblocking the user is treated as not followed, so the button offers
				// follow again.
				mUserRelationship.isFollow = false;
			}

			// Button states by priority: blocked shows unblock; mutual follow shows the mutual
			// label; then followed or not. E.g. isBlacked false, isFollow true, isFollowed true
			// gives the mutual label.
			if (mUserRelationship.isBlacked) {
				mFollowBtn.setBackgroundResource(R.drawable.zone_yellow_btn);
				mFollowBtn.setText(R.string.zone_unblack);
			} else if (mUserRelationship.isFollow
					&& mUserRelationship.isFollowed) {
				mFollowBtn.setBackgroundResource(R.drawable.zone_yellow_btn_attention);
				mFollowBtn.setText(R.string.zone_attention_for_each);
			} else {
				if (!mUserRelationship.isFollow) {
					mFollowBtn.setBackgroundResource(R.drawable.zone_green_btn);
					mFollowBtn.setText(R.string.zone_attention);
				} else {
					mFollowBtn.setBackgroundResource(R.drawable.zone_yellow_btn_attention);
					mFollowBtn.setText(R.string.zone_has_attention);
				}
			}
		}
		
	}
	
	/**
	 * Comparing uids with the session user decides own-page mode; the relationship object is
	 * created once and reused on later calls.
	 */
	private void showUser() {
		if (account.uid.equals(Session.getCurrentAccount().uid)) {
			isMyZone = true;
			showHeadBtn(true);
		} else {
			isMyZone = false;
			showHeadBtn(false);
			if (userRelationship == null) {
				userRelationship = new UserRelationship();
				userRelationship.setListener(relationlistener);
			}
		}
	}

	/**
	 * Own page shows edit and photo; others show follow and message; click listeners for edit and
	 * photo are attached only here.
	 */
	private void showHeadBtn(boolean isme) {
		if (isme) {
			mEditBtn.setVisibility(View.VISIBLE);
			mEditBtn.setOnClickListener(this);
			mPhotoBtn.setVisibility(View.VISIBLE);
			mPhotoBtn.setOnClickListener(this);
			mFollowBtn.setVisibility(View.GONE);
			mSmsBtn.setVisibility(View.GONE);
		} else {
			mEditBtn.setVisibility(View.GONE);
			mPhotoBtn.setVisibility(View.GONE);
			mFollowBtn.setVisibility(View.VISIBLE);
			mSmsBtn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed result is ignored, leaving scrolFile and uploadType unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		// Codes 100 and 101 come from the gallery and camera; a non-null file is stored for the
		// crop step that follows.
		case 100:
		case 101:
			File file = CameraUtil.onActivityResult(requestCode, resultCode,
					data, cameraFile, getActivity());
			if (file != null)
				scrolFile = file;
			break;
		// Ignores a missing or empty crop file, so nothing is uploaded.
		case PHOTORESOULT:
			// 剪切图片返回
			if (scrolFile != null && scrolFile.length() > 0
					&& resultCode == Activity.RESULT_OK) {
				ULog.i(TAG, Uri.fromFile(scrolFile).toString());
				account.uploadImg = Uri.fromFile(scrolFile).getPath();
				// The upload call depends on the kind recorded when the dialog was opened.
				switch (uploadType) {
				case UPLOAD_FACE_PIC:
					// 如果是头像上传
					account.modifyMyFace();
					// Clears the cached old avatar URLs of the session user so the new face is not
					// hidden by cached images.
					ImageUtil.removeImageCacheFromMemoryDisk(Session.getCurrentAccount().face);
					ImageUtil.removeImageCacheFromMemoryDisk(Session.getCurrentAccount().face_original);
					ImageUtil.removeImageCacheFromMemoryDisk(Session.getCurrentAccount().face_small);
					break;
				case UPLOAD_ALBUM_PIC:
					account.uploadUserAlbums();
					break;
				case UPLOAD_HOME_PIC:
					account.modifyUserHomePic();
					break;
				}
			}
			break;

		}
	}
	
	/**
	 * Empty hook that subclasses can override; called with 0 when the fans list opens.
	 */
	public void updateFansNotify(int update) {
		
	}
	
	/**
	 * Empty hook, called with 0 when the gift page opens.
	 */
	public void updateGiftNotify(int update) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	/**
	 * Called on pull-down; empty here, so subclasses supply the reload.
	 */
	public void refreshView() {
	}
	
	@Override
	public void onPullDownToRefresh() {
		refreshView();
	}

	/**
	 * Pull-up is enabled by the mode but does nothing here.
	 */
	@Override
	public void onPullUpToRefresh() {
	}
	
    /**
     * Builds a fresh profile card dialog on each call from the account fields, with no title and a
     * white background.
     */
    private void showFaceDialog() {
		Calendar calendar = Calendar.getInstance();
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.white);
		View view = (View) dialog.getLayoutInflater().inflate(R.layout.act_face_image_pager, null);
		ImageView face_pager_head_image = (ImageView) view
				.findViewById(R.id.face_pager_head_image);
		ViewGroup.LayoutParams params = face_pager_head_image.getLayoutParams();
		// Square avatar at four fifths of screen width, e.g. 1080 px gives 864 px per side.
		params.height = UIUtil.getInstance().getmScreenWidth() * 4 / 5;
		params.width = UIUtil.getInstance().getmScreenWidth() * 4 / 5;
		face_pager_head_image.setLayoutParams(params);

		// 昵称
		((TextView) view.findViewById(R.id.face_pager_nickname)).setText(account
				.getFullName());

		TextView face_pager_single = (TextView) view
				.findViewById(R.id.face_pager_single);
		// single 1 and 2 have labels (single, dating); any other value hides the field.
		if (account.single == 1) {
			face_pager_single.setText("单身");
		} else if (account.single == 2) {
			face_pager_single.setText("恋爱");
		} else {
			face_pager_single.setVisibility(View.GONE);
		}

		// 用户等级
		ImageView levelImage = (ImageView) view
				.findViewById(R.id.face_page_user_level);
		TextView levelText = (TextView) view.findViewById(R.id.face_page_user_level_text);
		TextView levelName = (TextView) view.findViewById(R.id.face_page_user_level_name);

		// INVISIBLE keeps the space reserved; the views are shown again only for a positive level.
		levelImage.setVisibility(View.INVISIBLE);
		levelText.setVisibility(View.INVISIBLE);
		levelName.setVisibility(View.INVISIBLE);
		
		if (levelImage != null && account.mLevel > 0) {
			levelImage.setVisibility(View.VISIBLE);
			levelText.setVisibility(View.VISIBLE);
			levelName.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					Level.getLevelStaticImage(Level.ImageSize.SIM,
							Level.ImageType.Group, account.mLevel), levelImage,
					ImageUtil.getDefaultLevelOption());
			if (getActivity() != null)
				levelText.setText(getActivity().getResources().getString(R.string.zone_info_level,account.mLevel));
			
			levelName.setText(account.mLevelName);
		}

		// 生日
		if (!TextUtils.isEmpty(account.birthday)
				&& !account.birthday.startsWith("0")) {
			String[] calendarStr = account.birthday.split("-");
			// Needs at least three dash-separated parts; e.g. "1995-07-14" sets YEAR 1995, MONTH 6
			// (Calendar months start at 0) and DAY 14, shows "07-14" and the constellation from
			// DateUtil.
			if (calendarStr.length > 2) {
				calendar.set(Calendar.YEAR,
						Integer.valueOf(calendarStr[0]).intValue());
				calendar.set(Calendar.MONTH,
						Integer.valueOf(calendarStr[1]).intValue() - 1);
				calendar.set(Calendar.DAY_OF_MONTH,
						Integer.valueOf(calendarStr[2]).intValue());
				String constellation = DateUtil.date2Constellation(calendar);
				((TextView) view.findViewById(R.id.face_pager_birth))
						.setText(calendarStr[1] + "-" + calendarStr[2]);
				((TextView) view.findViewById(R.id.face_pager_constellation))
						.setText(constellation);
			}
		} else {
			((TextView) view.findViewById(R.id.face_pager_birth))
					.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.face_pager_constellation))
					.setVisibility(View.GONE);
		}

		//地址
		if (!TextUtils.isEmpty(account.city)) {
			((TextView) view.findViewById(R.id.face_pager_city))
					.setText(account.city);
		} else {
			((TextView) view.findViewById(R.id.face_pager_city)).setVisibility(View.GONE);

		}
		//个性签名
		if (!TextUtils.isEmpty(account.signature)) {
			((TextView) view.findViewById(R.id.face_pager_sign))
					.setText(account.signature);
		} else {
			((TextView) view.findViewById(R.id.face_pager_sign))
					.setText("此用户暂无签名");
		}

		ImageLoader.getInstance().displayImage(account.face, face_pager_head_image,
						ImageUtil.getDefaultOption());
		setSex((ImageView) view.findViewById(R.id.face_pager_sex));
		
		dialog.setContentView(view);
		// Tapping outside closes the card; the click listener below also closes it on taps inside
		// the content.
		dialog.setCanceledOnTouchOutside(true);	// 点击外部时，退出窗口
		if(dialog.isShowing()){
			dialog.cancel();
		}else {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});	
			dialog.show();
		}
	}

}
