/*
 * Shows a user's profile card inside a room and the actions the viewer may take on that user. The
 * constructor copies the tapped User into an Account. showDialog inflates and shows the card, then
 * fills it from that partial data and starts requests for full profile info, albums, follow/block
 * relation and mic-whitelist state. The request listeners redraw the card and the follow button
 * when results arrive. Clicks go to follow/block, album, message, gift or a management menu. That
 * menu depends on the viewer/target role pair from RoomUtil and on a per-user "mk_" + uid
 * preference flag.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.utils.DateUtil;
import cn.symetix.aichang.utils.ImageLoaderUtil;
import cn.symetix.aichang.utils.RoomUtil;
import cn.symetix.aichang.zone.ImageListActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.AlertAdapter;
import com.garretra.kshare.widget.MMAlert;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DialogZone implements View.OnClickListener {
	
	/**
	 * Tag passed to ULog in doAPI.
	 */
	public static final String TAG = "ZoneActivity";
	/**
	 * Host activity; several actions cast it to LiveRoomActivity and are skipped or changed when
	 * it is another type.
	 */
	private FragmentActivity activity;
	private Room room;
	/**拉黑，踢出房间，允许动麦，都用dialog模式，这几个参数引用的dialog*/
	private Dialog mMoreDialog;
	/**
	 * The profile card itself; created anew by each showDialog call and cleared by cancelDialog.
	 */
	private Dialog dialog;
	/**
	 * Profile of the tapped user; starts with only the fields initAccount copies and is filled by
	 * getUserDialogInfo in doAPI.
	 */
	public Account account;
	/**
	 * Separate request object for the album list; its uid is copied from account in initData.
	 */
	public Account accountAlbums;
	
	private View view;
	/**当前用户与用户点击的关系*/
	private UserRelationship userRelationship;
	/**
	 * Tracks whether the tapped user is on this room's mic whitelist; only its isAddedWhiteList
	 * flag is read, in showPopupWindow and addOrDelFromWhiteList.
	 */
	private UserRelationship userRelationWithe;
	
	/**
	 * Reused by showInfToView to turn the birthday into a constellation.
	 */
	private Calendar calendar;
	
	private View mFollowBtn;
	private View mPhotosBigBtn;
	/**
	 * Its text is set by initData: shield/unshield for vice-admin viewers, the generic "more"
	 * label otherwise.
	 */
	private Button mOtherBtn;
	/** 管理操作的type*/
	private final static int TYPE_ALLOW_MIC = 0; 		/** 允许上麦*/
	private final static int TYPE_KICK_OUT = 1;			/** 踢出房间*/
	private final static int TYPE_ADD_VICE = 2;			/** 添加副管理员*/
	private final static int TYPE_DEL_ALLOW_MIC = 3; 	/** 拒绝上麦*/
	private final static int TYPE_DEL_VICE = 4;			/** 删除副管理员*/
	private final static int TYPE_SHIELDING_CANCEL = 5;	/** 取消屏蔽*/
	private final static int TYPE_SHIELDING = 6;		/** 设置屏蔽*/
	private final static int TYPE_ADD_BLACKED = 7; 		/** 加入黑名单*/
	private final static int TYPE_DEL_BLACKED = 8;		/** 踢出黑名单*/
	
	/**
	 * Created on first use by addOrDelVice, then reused for all later vice-admin requests.
	 */
	private UserRelationship mViceAdminRelation = null;
	
	/**
	 * After the full profile loads, redraws the card with isGone true so that empty fields are now
	 * hidden, then asks for the albums again.
	 */
	private SimpleRequestListener accountListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			KShareUtil.dismissAlerDialog(loadingDialog);
			showInfToView(true);
			
			accountAlbums.getUserAlbums();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			Toaster.showLong(activity, ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
			KShareUtil.dismissAlerDialog(loadingDialog);
		}
	};
	
	/**
	 * Album results only dismiss the loading dialog; onClick reads accountAlbums.albums directly.
	 */
	private SimpleRequestListener albumListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			KShareUtil.dismissAlerDialog(loadingDialog);
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			KShareUtil.dismissAlerDialog(loadingDialog);
		}
		
	};
	
	/**
	 * Makes the block-status check in relationlistener run once per instance, after the first
	 * relation response.
	 */
	private boolean isFirst = true;
	
	/** 关注相关的操作，全部用这一个监听就够了，通过APIKey判断请求类型*/
	private SimpleRequestListener relationlistener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			KShareUtil.dismissAlerDialog(loadingDialog);
			if (rObj.getAPIKey() != APIKey.APIKey_UserWhite_Add && rObj.getAPIKey() != APIKey.APIKey_UserWhite_Del) {
				if (rObj.getAPIKey() != APIKey.APIKey_UserWhite_Check) {
					setFollowBtnStatu((UserRelationship) rObj);
					if (isFirst && activity != null && !activity.isFinishing()) {
						isFirst = false;
						userRelationship.checkBlackWithMe(account.uid);
					}
				}
			} else {
				Toaster.showLong(activity, "操作成功");
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			KShareUtil.dismissAlerDialog(loadingDialog);
			Toaster.showLong(activity, ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
		}
	};
	
	/**
	 * Created in initView, so it exists only after showDialog; the action methods show it before a
	 * request and the listeners dismiss it.
	 */
	private ProgressLoadingDialog loadingDialog;

	private User user;
	
	/**
	 * The constructor builds no views and makes no requests; call showDialog to display anything.
	 */
	public DialogZone(FragmentActivity activity, User user, Room room) {
		this.activity = activity;
		this.room = room;
		initAccount(user);
	}
	
	/**
	 * Only uid, nickname, full name, gender and face are known at this point. single, birthday,
	 * city, level and auth info keep their defaults until the profile request completes.
	 */
	private void initAccount(User user) {
		this.user = user;
		account = new Account();
		account.uid = user.mUid;
		account.nickname = user.mNickname;
		account.setFullName(user.getFullName());
		account.gender = user.mGender;
		account.face = user.mFace;
	}

	@SuppressLint("InflateParams")
	public void showDialog() {
        // Everything below is set up before initData, because initData and doAPI use view,
        // mOtherBtn and loadingDialog.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        view = dialog.getLayoutInflater().inflate(R.layout.dialog_room_userinfo, null);
        initView(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // A Dialog built a few lines above is not yet showing, so the else branch runs here.
        if (dialog.isShowing()) {
        	dialog.cancel();
        } else {
        	// A tap on the card background outside the buttons cancels the card unless
        	// mOnClickListener is set.
        	if (mOnClickListener != null) {
            	view.setOnClickListener(mOnClickListener);
            } else {
            	view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
            }
        	
        	KShareUtil.hideSoftInputFromActivity(activity);
        	dialog.show();
        }
        // Runs after show(), so the card appears at once with the partial data and fills in as
        // requests finish.
        initData();
	}
	
	/**
     * 撤销提示dialog
     */
    public void cancelDialog() {
    	// Both dialogs are cancelled and their references cleared, so repeated calls do nothing
    	// and a later showDialog starts fresh.
    	if (dialog != null) {
    		if (dialog.isShowing()) {
    			dialog.cancel();
    		}
    		dialog = null;
    	}
    	if (mMoreDialog != null) {
    		if (mMoreDialog.isShowing()) {
    			mMoreDialog.cancel();
    		}
    		mMoreDialog = null;
    	}
    }
	
	private void initView(View view) {
		// Calendar.getInstance holds the current time; showInfToView overwrites year, month and
		// day before reading the constellation.
		calendar = Calendar.getInstance();
		
		loadingDialog = new ProgressLoadingDialog(activity, "Loading...");
		
		mFollowBtn = view.findViewById(R.id.zone_head_follow_btn);
		mPhotosBigBtn = view.findViewById(R.id.zone_head_photo_btn);
		mOtherBtn = (Button) view.findViewById(R.id.zone_other_btn);
		
		mFollowBtn.setOnClickListener(this);
		mPhotosBigBtn.setOnClickListener(this);
		mOtherBtn.setOnClickListener(this);
		view.findViewById(R.id.zone_head_sms_btn).setOnClickListener(this);
		view.findViewById(R.id.zone_send_gift_btn).setOnClickListener(this);
		
		// The layouts that wrap the buttons get the same listener, so onClick accepts either id
		// for each of those actions.
		view.findViewById(R.id.zone_other_btn_layout).setOnClickListener(this);
		view.findViewById(R.id.zone_head_sms_btn_layout).setOnClickListener(this);
		view.findViewById(R.id.zone_send_gift_btn_layout).setOnClickListener(this);
	}
	
	private void setSex(View view) {
		// Gender 1 shows the boy icon; any other value, including 0, shows the girl icon. A null
		// gender would throw on intValue().
		if (account.gender.intValue() == 1) {
			((ImageView) view.findViewById(R.id.face_pager_sex)).setImageResource(R.drawable.zone_image_boy);
		} else {
			((ImageView) view.findViewById(R.id.face_pager_sex)).setImageResource(R.drawable.zone_image_girl);
		}
	}
	
	protected void initData() {
		// The role pair of the current viewer and the tapped user decides the label of mOtherBtn
		// here and the menu content in showPopupWindow.
		RoomUtil.OperationType type = RoomUtil.getOperationType(Session.getCurrentAccount().uid, user.mUid);
		// 副管理员判断对应管理员的点击事件是要显示 “屏蔽”、“取消屏蔽”
		if (type == RoomUtil.OperationType.Vice_Owner || type == RoomUtil.OperationType.Vice_Vice) {
			// The saved "mk_" + uid flag decides whether the button offers shield or unshield;
			// with no saved value, false is used and "shield" is shown.
			setOtherBtnStatus(PreferencesUtils.loadPrefBoolean(activity, "mk_" + user.mUid, false));
		} else {
			mOtherBtn.setText(R.string.room_more);
		}
		accountAlbums = new Account();
		accountAlbums.uid = account.uid;
		showInfToView(false);
		doAPI();
	}

	private void setOtherBtnStatus(boolean isMask) {
		if (isMask) {
			mOtherBtn.setText(R.string.room_shield_cancel);
		} else {
			mOtherBtn.setText(R.string.room_shield);
		}
	}
	
	/**
	 * isGone is false on the first pass, so fields not yet loaded keep their place. On the second
	 * pass, from accountListener, fields that are still empty are hidden.
	 */
	private void showInfToView(boolean isGone) {
		// 头像图片的高度为屏幕高度的 9/20
		ImageView face_pager_head_image = (ImageView) view.findViewById(R.id.face_pager_head_image);
		ViewGroup.LayoutParams params = face_pager_head_image.getLayoutParams();
		// The product is computed before the division to limit integer rounding; a 1920-pixel
		// screen gives 9 × 1920 / 20 = 864.
		params.height = 9 * UIUtil.getInstance().getmScreenHeight() / 20;
		face_pager_head_image.setLayoutParams(params);
		
		if (!TextUtils.isEmpty(account.face)) {
			ImageLoader.getInstance().displayImage(account.face, face_pager_head_image, ImageUtil.getDefaultOption());
		}

		if (!TextUtils.isEmpty(account.getFullName())) {
			((TextView) view.findViewById(R.id.face_pager_nickname)).setText(account.getFullName());
		}
		setSex(view);

		TextView face_pager_single = (TextView) view.findViewById(R.id.face_pager_single);
		// 1 and 2 are the only values shown as text. Any other value leaves the view as is on the
		// first pass and hides it on the second.
		if (account.single == 1) {
			face_pager_single.setText("单身");
		} else if (account.single == 2) {
			face_pager_single.setText("恋爱");
		} else {
			if (isGone) {
				face_pager_single.setVisibility(View.GONE);
			}
		}
		ImageView levelImage = ((ImageView) view.findViewById(R.id.face_page_user_level));
		TextView levelText = ((TextView) view.findViewById(R.id.face_page_user_level_text));
		TextView levelName = ((TextView) view.findViewById(R.id.face_page_user_level_name));
		levelImage.setVisibility(View.VISIBLE);
		levelText.setVisibility(View.VISIBLE);
		levelName.setVisibility(View.VISIBLE);
		// Users with auth info show the auth icon and red auth text instead of the level name. The
		// numeric level then goes to a second image, shown only when mLevel is above zero.
		if (!TextUtils.isEmpty(account.auth_info)) {
			ImageLoaderUtil.displayImageBg(levelImage, account.authIcon, ImageUtil.getDefaultLevelOption());
			levelText.setTextColor(levelText.getContext().getResources().getColor(R.color.color_C22500));
			levelText.setText(account.auth_info);
			levelName.setVisibility(View.GONE);
			if (levelImage != null && account.mLevel > 0) {
				ImageView levelImageAuth = (ImageView) view.findViewById(R.id.face_page_user_level_has_auth);
				levelImageAuth.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, Level.ImageType.Level, account.mLevel),
						levelImageAuth, ImageUtil.getDefaultLevelOption());
			}
		} else {
			
			// Without auth info, level image, text and name are filled only when mLevel is above
			// zero. Otherwise the three views stay visible with their layout defaults.
			if (levelImage != null && account.mLevel > 0) {
				ImageLoader.getInstance().displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, Level.ImageType.Level, account.mLevel),
						levelImage, ImageUtil.getDefaultLevelOption());
				if (activity != null) {
					levelText.setText(activity.getResources().getString(
							R.string.zone_info_level, account.mLevel));
				}
				levelName.setText(account.mLevelName);
			}
		}
		// A birthday beginning with "0", such as an all-zero date, is treated the same as no
		// birthday.
		if (TextUtils.isEmpty(account.birthday) || account.birthday.startsWith("0")) {// 没有生日，星座
			if (isGone) {
				((TextView) view.findViewById(R.id.face_pager_birth)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.face_pager_constellation)).setVisibility(View.GONE);
			}
		} else {// 有生日和星座
			// Calendar months start at 0, so "1990-05-12" sets month index 4. The shown text is
			// "05月12". Birth date and constellation are shown only when there are at least three
			// parts.
			String[] calendarStr = account.birthday.split("-");
			String constellation = "";
			if (calendarStr.length > 2) {
				// Integer.valueOf throws NumberFormatException if a part is not a plain number.
				calendar.set(Calendar.YEAR, Integer.valueOf(calendarStr[0]));
				calendar.set(Calendar.MONTH, Integer.valueOf(calendarStr[1]) - 1);
				calendar.set(Calendar.DATE, Integer.valueOf(calendarStr[2]));
				constellation = DateUtil.date2Constellation(calendar);
				((TextView) view.findViewById(R.id.face_pager_birth)).setText(new StringBuilder(calendarStr[1]).append("月").append(calendarStr[2]).toString());
			}
			((TextView) view.findViewById(R.id.face_pager_constellation)).setText(constellation);
		}
		
		if (!TextUtils.isEmpty(account.city)) {// 城市
			((TextView) view.findViewById(R.id.face_pager_city)).setText(account.city);
		} else {
			if (isGone) {
				((TextView) view.findViewById(R.id.face_pager_city)).setVisibility(View.GONE);
			}
		}
	}

	private void doAPI() {
		doAPI(false);
	}
	
	private void doAPI(boolean isNew) {
		ULog.d(TAG, "doAPI");
		// A uid of "-1" is replaced by the session's own account before the requests go out.
		if ("-1".equals(account.uid)) {
			account = Session.getCurrentAccount();
		}
		// The profile is always fetched from the network so that the card never shows stale cached
		// data.
		account.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
		account.setListener(accountListener);
		account.getUserDialogInfo();
		
		accountAlbums.setListener(albumListener);
		accountAlbums.getUserAlbums();
		
		// The relation objects are created once per instance. The relation and whitelist checks
		// run only for a logged-in, non-anonymous viewer with a known room.
		if (userRelationship == null) {
			userRelationship = new UserRelationship();
			userRelationship.setListener(relationlistener);
			userRelationWithe = new UserRelationship();
			
			if (Session.getCurrentAccount() != null && !Session.getCurrentAccount().isAnonymous() && room != null) {
				userRelationship.getRelationShipWithMe(account.uid);
				// No listener is attached for this whitelist check; showPopupWindow and
				// addOrDelFromWhiteList later read isAddedWhiteList from this object.
				userRelationWithe.checkWhiteWithMe(account.uid, room.rid);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.zone_head_follow_btn) {
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(activity);
			} else {
				// A blocked target is unblocked at once with no confirmation. A followed target
				// needs a confirmed unfollow. Otherwise the viewer follows the target directly.
				if (userRelationship.isBlacked) {
					blackOrCancelBlack(false);
				}else if (userRelationship.isFollow){
					showItemClick();
				} else {
					attentionOrCancelAttention();
				}
			}
		} else if (id == R.id.zone_head_photo_btn) {
			// If the target account is anonymous, neither branch runs and the tap does nothing.
			if (accountAlbums.albums.size() == 0 && !account.isAnonymous()) {
				Toaster.showLongAtCenter(activity, "该用户暂时未有相册..");
			} else if (accountAlbums.albums.size() > 0 && !account.isAnonymous()) {
				ImageListActivity.launch(activity, accountAlbums.uid);
			}
		} else if (id == R.id.zone_head_sms_btn || id == R.id.zone_head_sms_btn_layout) {
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(activity);
			} else {
				if (activity != null && activity instanceof LiveRoomActivity) {
					// The card is closed first, so that the message screen opened by the host
					// activity is not covered by it.
					cancelDialog();
					((LiveRoomActivity)activity).sendMessage(user, true);
				}
			}
		} else if (id == R.id.zone_send_gift_btn || id == R.id.zone_send_gift_btn_layout) {
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(activity);
			} else {
				if (activity != null && activity instanceof LiveRoomActivity) {
					cancelDialog();
					((LiveRoomActivity)activity).sendGift(R.id.container, true, user);
				}
			}
		} else if (id == R.id.zone_other_btn || id == R.id.zone_other_btn_layout) {
			if (Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(activity);
			} else {
				showPopupWindow();
			}
		}
	}
	
	private void showItemClick() {
		MMAlert.showMyAlertDialog(activity, activity.getString(R.string.alert), activity.getString(R.string.dialog_zone_cancel_attention_title), R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				// Only button value 102 triggers the unfollow; any other value just closes the
				// prompt.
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
	 * isown is passed from showPopupWindow as whether the viewer is an admin. When it is true, a
	 * confirmed block is followed by kickOut(user, 1L). Blocking needs confirmation in a dialog;
	 * unblocking does not.
	 */
	private void blackOrCancelBlack(boolean isown) {
		if (userRelationship!=null) {
			// Re-attached each time, so block results always reach relationlistener and redraw the
			// follow button.
			userRelationship.setListener(relationlistener);
			if (!userRelationship.isBlacked) {
				MyDialogFragment dialog = (MyDialogFragment)MyDialogFragment.createBuilder(activity, activity.getSupportFragmentManager()).setTitle("拉黑").setMessage("确定将"+user.mNickname+"加入黑名单吗？")
				.setNegativeButtonText(R.string.cancel)
				.setPositiveButtonText(R.string.ok)
				.show();
				dialog.setISimpleDialogListener(new ISimpleDialogListener() {
					
					@Override
					public void onPositiveButtonClicked(int requestCode) {
						loadingDialog.setTitle("处理拉黑");
						loadingDialog.show();
						userRelationship.addBlack(account.uid);
						if (isown) {//如果是房主进来处理拉黑操作，先addBlack，然后踢出房间
							((LiveRoomActivity)activity).kickOut(user, 1L);
						}
					}
					
					@Override
					public void onNegativeButtonClicked(int requestCode) {
					}
				});
			} else {
				loadingDialog.setTitle("取消拉黑");
				loadingDialog.show();
				userRelationship.delBlack(account.uid);
			}
		}
	}

	/**
     * 根据当前用户与被点击用户的身份显示管理操作菜单
     */
    public void showPopupWindow(){
    	List<AlertAdapter.MenuItem> lists = new ArrayList<AlertAdapter.MenuItem>();
    	AlertAdapter.MenuItem blackItem;
    	/**拉黑，若当前情况非拉黑，显示拉黑，拉黑时显示取消拉黑*/
		if (!userRelationship.isBlacked) {
			blackItem = new AlertAdapter.MenuItem(activity.getString(R.string.blacked), TYPE_ADD_BLACKED, 0);
		} else {
			blackItem = new AlertAdapter.MenuItem(activity.getString(R.string.blacked_cancel), TYPE_DEL_BLACKED, 0);
		}
		/**屏蔽状态，显示屏蔽或者取消屏蔽*/
		boolean isMask = PreferencesUtils.loadPrefBoolean(activity, "mk_" + user.mUid, false);
		
		// Outside LiveRoomActivity the role pair is forced to Vice_Owner, so the button only
		// toggles the shield flag.
		RoomUtil.OperationType mOperationType = RoomUtil.getOperationType(Session.getCurrentAccount().uid, user.mUid);
		if (!(activity instanceof LiveRoomActivity)) {
			mOperationType = RoomUtil.OperationType.Vice_Owner;
		}
    	switch (mOperationType) {
			// This pair returns before any menu is built.
			case Owner_Owner:
				return;
			case Vice_Owner:
			case Vice_Vice:
				// 取消/屏蔽对自己管理员的同步
				if (isMask) {
					PreferencesUtils.removePref(activity, "mk_" + user.mUid);
				} else {
					PreferencesUtils.savePrefBoolean(activity, "mk_" + user.mUid, true);
				}
				setOtherBtnStatus(isMask ? false : true);
				return;
			case Owner_Vice:
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.kick_out), TYPE_KICK_OUT, 0));
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.del_vice), TYPE_DEL_VICE, 0));
				break;
			case Owner_User:
				// The mic whitelist item is added only in Show-class rooms, and is inserted at
				// index 0 so that it is listed first.
				if (room != null && room.mClass == Room.RoomClass.Show) {
					if (!userRelationWithe.isAddedWhiteList) {
						lists.add(0, new AlertAdapter.MenuItem(activity.getString(R.string.allow_mic), TYPE_ALLOW_MIC, 0));
					} else {
						lists.add(0, new AlertAdapter.MenuItem(activity.getString(R.string.del_allow_mic), TYPE_DEL_ALLOW_MIC, 0));
					}
				}
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.kick_out), TYPE_KICK_OUT, 0));
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.add_vice), TYPE_ADD_VICE, 0));
				lists.add(blackItem);
				break;
			case Vice_User:
				lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.kick_out), TYPE_KICK_OUT, 0));
				lists.add(blackItem);
				break;
			case User_Owner:
			case User_Vice:
			case User_User:
				if (isMask) {
					lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.shielding_cancel), TYPE_SHIELDING_CANCEL, 0));
				} else {
					lists.add(new AlertAdapter.MenuItem(activity.getString(R.string.shielding), TYPE_SHIELDING, 0));
				}
				lists.add(blackItem);
				break;
			default:
				break;
		}
        
        
        // The list is shown even when empty. Cases that return above never reach this point.
        mMoreDialog = MMAlert.showMenuItemListView(
                activity, 
                null, 
                lists, 
                null, 
                true, 
                new MMAlert.onItemClickListener() {
                	
                    @Override
                    public void onClick(int whichButton, AlertAdapter.MenuItem item) {
                    	// The menu closes when an item is picked, so the reference is dropped here
                    	// and cancelDialog will not touch it.
                    	mMoreDialog = null;
                        switch (item.itemType) {
    					case TYPE_KICK_OUT:
    						isKickOut();
    						break;
    					case TYPE_ADD_VICE:
    					case TYPE_DEL_VICE:
    						// The item type is not used here. Whether to add or remove is worked
    						// out again from LiveRoomActivity.isAdminUser for the tapped uid.
    						addOrDelVice(LiveRoomActivity.isAdminUser(user.mUid, false));
    						break;
    					case TYPE_ALLOW_MIC:
    					case TYPE_DEL_ALLOW_MIC:
    						addOrDelFromWhiteList();
    						break;
    					// Shield and unshield only write the preference; the mOtherBtn label is
    					// not changed.
    					case TYPE_SHIELDING:
    						// 设置屏蔽
    						PreferencesUtils.savePrefBoolean(activity, "mk_" + user.mUid, true);
    						break;
    					case TYPE_SHIELDING_CANCEL:
    						// 取消屏蔽
    						PreferencesUtils.removePref(activity, "mk_" + user.mUid);
    						break;
    					case TYPE_ADD_BLACKED:
    					case TYPE_DEL_BLACKED:
    						blackOrCancelBlack(LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid));
    						break;
    					default:
    						break;
    					}
                        
                    }
                });
    }

	private void addOrDelVice(boolean del) {
		// Its listener gives the same success toast for both add and remove, and shows the
		// server's error text on failure.
		if (mViceAdminRelation == null) {
			mViceAdminRelation = new UserRelationship();
			mViceAdminRelation.setListener(new SimpleRequestListener() {
				@Override
				public void onRequestFinished(RequestObj rObj) {
					super.onRequestFinished(rObj);
					switch (rObj.getAPIKey()) {
					case APIKey_Add_Vice_Admin:
						Toaster.showLongAtCenter(activity, "操作成功");
						break;
					case APIKey_Del_Vice_Admin:
						Toaster.showLongAtCenter(activity, "操作成功");
						break;
					default:
						break;
					}
				}
				@Override
				public void onRequestFailed(RequestObj rObj) {
					super.onRequestFailed(rObj);
					Toaster.showLongAtCenter(activity, ContextError.getErrorString(rObj.getErrno(), rObj.getErrObj()));
				}
			});
		}
		
		// With no room, nothing is sent and no message is shown.
		if (room != null) {
			if (del) {
				mViceAdminRelation.delAdmin(user.mUid, room.rid);
			} else {
				mViceAdminRelation.addAdmin(user.mUid, room.rid);
			}
		}
	}

    public void isKickOut() {
    	// kickOut gets 86400, which is 24 × 60 × 60, the same span as the 24 hours named in the
    	// prompt. The cast needs the host to be LiveRoomActivity.
    	MyDialogFragment dialog = (MyDialogFragment)MyDialogFragment.createBuilder(activity, activity.getSupportFragmentManager()).setTitle("踢出房间").setMessage("确定将该用户踢出房间24小时吗？")
    			.setNegativeButtonText(R.string.cancel)
    			.setPositiveButtonText(R.string.ok)
    			.show();
		dialog.setISimpleDialogListener(new ISimpleDialogListener() {
			
			@Override
			public void onPositiveButtonClicked(int requestCode) {
				((LiveRoomActivity)activity).kickOut(user, 86400L);
				
				// The profile card is closed only after a confirmed kick; cancelling the prompt
				// leaves it open.
				cancelDialog();
			}
			
			@Override
			public void onNegativeButtonClicked(int requestCode) {
			}
		});
    }
	
    /**关注或者取消关注操作*/
	private void attentionOrCancelAttention() {
		// Does nothing if doAPI has not yet created userRelationship. The result goes to
		// relationlistener, which redraws the follow button.
		if (userRelationship!=null) {
			userRelationship.setListener(relationlistener);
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
	
	/**允许上下麦操作*/
	private void addOrDelFromWhiteList(){
		if (userRelationWithe!=null && room != null) {
			// Pointing the whitelist object at relationlistener makes its add/del results show the
			// "操作成功" toast there. Without a room nothing is sent.
			userRelationWithe.setListener(relationlistener);
			if (!userRelationWithe.isAddedWhiteList) {
				loadingDialog.setTitle("处理允许排麦");
				loadingDialog.show();
				userRelationWithe.addWhite(account.uid, room.rid);
			} else {
				loadingDialog.setTitle("取消允许排麦");
				loadingDialog.show();
				userRelationWithe.delWhite(account.uid, room.rid);
			}
		}
	}
    
	/**
	 * The cases are checked in order: blocked, mutual follow, not following, then following only.
	 * Blocked also clears isFollow on the given relation, so while blocked the relation no longer
	 * counts as followed.
	 */
	private void setFollowBtnStatu(UserRelationship mUserRelationship){
		if (mFollowBtn != null) {
			/** 先判断是否被拉黑的情况->关注的情况->被关注的情况->只是正常的情况*/
			if (mUserRelationship.isBlacked) {
				mUserRelationship.isFollow = false;
				mFollowBtn.setBackgroundResource(R.drawable.dialog_zone_cancel_black);
			}else if (mUserRelationship.isFollow && mUserRelationship.isFollowed) {
				mFollowBtn.setBackgroundResource(R.drawable.dialog_zone_flowby_icon);
			} else if (!mUserRelationship.isFollow){
				mFollowBtn.setBackgroundResource(R.drawable.dialog_zone_flow_icon);
			} else {
				mFollowBtn.setBackgroundResource(R.drawable.dialog_zone_unflow_icon);
			}
		}
	}
	
	/**
	 * When set, this replaces the default card-background handler, which only cancels the card, in
	 * showDialog.
	 */
	private android.view.View.OnClickListener mOnClickListener;
	
}
