/*
 * Runs a live singing room screen: it loads room data and a live config over HTTP, opens a socket
 * connection to the room server, logs in and joins, then turns each incoming socket message into
 * screen updates on the main thread. Socket callbacks and message-center broadcasts are posted to
 * mHandler, which sends normal messages to processSocketMessage and errors to
 * processErrorSocketMessage. Those methods fill three message lists (public chat, private chat,
 * gifts) shown in a ViewPager, track the current mic user and open or close playback. When the
 * server grants the mic, a confirmation dialog leads to a Media request whose ACK starts the
 * heartbeat and upMic; downMic undoes recording and heartbeat and can tell the server the mic was
 * released. The room, config and club-apply count are static, so static helpers such as
 * isAdminUser read whichever room was last stored.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.emoji.EmojiParser;
import cn.symetix.aichang.main.MainTabHostActivity;
import cn.symetix.aichang.messagecenter.MessageCenterAction;
import cn.symetix.aichang.pay.HorizontalScrollViewGridView;
import cn.symetix.aichang.room.edit.EditRoomActivity;
import cn.symetix.aichang.room.gift.GiftUtils;
import cn.symetix.aichang.room.gift.SendGiftDialog;
import cn.symetix.aichang.room.message.ChatMessage;
import cn.symetix.aichang.room.message.ClubMessage;
import cn.symetix.aichang.room.message.ContextError;
import cn.symetix.aichang.room.message.GiftMessage;
import cn.symetix.aichang.room.message.LiveMessage;
import cn.symetix.aichang.room.message.MessageKey;
import cn.symetix.aichang.room.message.MicMessage;
import cn.symetix.aichang.room.message.Rtmp;
import cn.symetix.aichang.room.message.SimpleMessage;
import cn.symetix.aichang.room.message.SocketMessage;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.sdk.ACException;
import cn.symetix.aichang.share.OnekeyShare;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.ui.SimpleWebView;
import cn.symetix.aichang.utils.LocalSongUtils;
import cn.symetix.aichang.utils.NotificationUtils;
import cn.symetix.aichang.utils.ReportUtil;
import cn.symetix.aichang.utils.SharedPreferencesUtil;
import cn.symetix.aichang.utils.URLUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomRank;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.AlertAdapter;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.songstudio.AudioNode;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LiveSongStudio;

import eu.inmite.android.lib.dialogs.ISimpleDialogCancelListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the socket router's listener, so socket-side callbacks arrive here, and as the simple
 * dialog listener, so dialogs built with the request codes below report their button presses back
 * to this activity.
 */
public class LiveRoomActivity extends BaseFragmentActivity implements
		SocketRouter.OnSocketRouterListener, ISimpleDialogListener {
	private static final String TAG = LiveRoomActivity.class.getName();
	/**
	 * Request codes that tie dialogs back to onPositiveButtonClicked and onNegativeButtonClicked:
	 * exit comes from backAffirm, muted from showRoomMuted, network error from showNetError.
	 */
	protected static final int DIALOG_EXIT_CODE = 101;
	protected static final int DIALOG_MUTED_CODE = 102;
	protected static final int DIALOG_NET_ERROR_CODE = 103;

	public static final String ROOM = "room";
	/**
	 * Action name that GetMicNotifyReceiver is registered for; the broadcast is expected to carry
	 * a "song" extra and an optional "media" extra.
	 */
	public static final String GET_MIC_NOTIFY_BROADCAST = "get_mic_notify_broadcast";
	/**
	 * Club relation request for club rooms; created lazily in showRoomInfo, refreshed when a
	 * family message concerns the current user and in onResume after an account switch.
	 */
	public Club mGetRelation = null;
	/**
	 * Publish stream addresses received with an OpenMic grant; upMic reads them to choose where
	 * recording is sent.
	 */
	public Rtmp mPubRtmp = null;
	/**
	 * Playback stream addresses received with the join ACK and with ChangeMic; the Media handler
	 * and showRoomInfo open audio or video from them.
	 */
	public Rtmp mAudRtmp = null;

	/**
	 * Both preference keys default to true when never saved; the popup menu flips them through
	 * item types 9/10 and 11/12.
	 */
	public static final String PRE_KEY_SHOWFREEGIFT = "isShowFreeGift"; // 配置免费礼物显示
	public static final String PRE_KEY_SHOW_VOICE_GIFT = "isShowVoiceGift"; // 配置声音礼物显示

	/**
	 * Shared with static helpers; showRoomInfo replaces it with the room sent by the server, so
	 * its fields can change on any incoming room message.
	 */
	public static Room mRoom;
	/**
	 * Created per room in initRoom and replaced by the finished request object in
	 * mLiveConfigListener; it supplies the login signature, server address and port, and gift
	 * animation settings.
	 */
	public static LiveConfig mConfig = null;
	/**
	 * Running count of pending club join applications: raised by one for each APPLY message and by
	 * the server count in mApplyRequestListener, and shown on the menu badge.
	 */
	public static int mClubUserApply = 0;
	private VedioLayout vedioLayout;

	/**
	 * Handler message codes; MESSAGE is also sent as the literal 1 by sendMessageToHandle, so the
	 * two must stay equal.
	 */
	private static final int ERROR = 2;
	private static final int MESSAGE = 1;
	private static final int ANI_UPDATE_UI = 3;
	/**
	 * One adapter per pager page, indexed by page: 0 public chat, 1 private chat, 2 gifts; the
	 * count comes from mAdapter.getCount in initMessageAdapters.
	 */
	private List<ArrayListAdapter<LiveMessage>> liveMessageAdapters = new ArrayList<ArrayListAdapter<LiveMessage>>();

	/**
	 * Tapping a message picks a user to address and opens the input panel in public or private
	 * mode, depending on which header tab is checked.
	 */
	private RoomMessgeAdapter.OnRoomMessageClickListener roomMessageClickListener = new RoomMessgeAdapter.OnRoomMessageClickListener() {

		@Override
		public void OnItemIconClick(LiveMessage liveMessage, int position) {

		}

		@Override
		public void OnItemClick(LiveMessage liveMessage, int position) {
			// At or Private
			if (KShareUtil.processAnonymous(LiveRoomActivity.this))
				return;
			// Messages whose own uid is the current account start as ignored; only the chat branch
			// below can lift this.
			boolean isreturn = false;
			User toUser = null;
			if (liveMessage.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				isreturn = true;
			}
			switch (liveMessage.mKey) {
			case Message_STalk:
			case Message_Talk:
				if (liveMessage instanceof ChatMessage) {
					// Chat lines that came from the hall cannot be answered from the room.
					if (((ChatMessage) liveMessage).mSource == ChatMessage.ChatSource.In_Hall) {
						return;
					}
					toUser = ((ChatMessage) liveMessage).mFrom;
					User toTmpUser = ((ChatMessage) liveMessage).mTo;
					// For your own chat line the reply target becomes its recipient; your own line
					// with no recipient opens nothing.
					if (liveMessage.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
						if (toTmpUser == null) {
							isreturn = true;
						} else {
							isreturn = false;
							toUser = toTmpUser;
						}
					}
				}
				break;
			// Gift lines address the other party. For example, a gift from A to me targets A, and
			// a gift from me to B targets B; the early isreturn still applies when the message's
			// own uid is the current account.
			case Message_Gift:
				if (liveMessage instanceof GiftMessage) {
					User fromUser = ((GiftMessage) liveMessage).mFrom;
					User toTmpUser = ((GiftMessage) liveMessage).mTo;
					toUser = fromUser;
					if (fromUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
						toUser = toTmpUser;
					}
					if (toTmpUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
						toUser = fromUser;
					}
					// When the sender and recipient uid references are identical and belong to the
					// current account, no target is left.
					if (fromUser.mUid == toTmpUser.mUid
							&& toTmpUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
						toUser = null;
					}
				}
				break;
			case Message_Join:
				toUser = liveMessage.mUser;
				break;
			default:
				break;
			}
			// Tab 0 opens a public @mention and tab 1 a private chat; with the gift tab checked
			// the click does nothing.
			if (toUser != null && !isreturn) {
				if (((RadioButton) groupHead.getChildAt(0)).isChecked()) {
					sendMessage(toUser, false);
				} else if (((RadioButton) groupHead.getChildAt(1)).isChecked()) {
					sendMessage(toUser, true);
				}
			}
		}
	};

	private Button mSendMessageBtn;
	boolean mIsVideo = false;

	/**
	 * Animates the video area's height toward the field height, 30 pixels per step, clamping so it
	 * never overshoots. For example, from 480 to 360 it goes 450, 420, 390, 360, then stops
	 * because the heights are equal.
	 */
	@SuppressLint("HandlerLeak")
	private Handler updateHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ViewGroup.LayoutParams params = room_vedio_layout.getLayoutParams();
			if (params.height == height)
				return;

			if (params.height > height) {
				params.height -= 30;
				if (params.height < height) {
					params.height = height;
				}
			}

			if (params.height < height) {
				params.height += 30;
				if (params.height > height) {
					params.height = height;
				}
			}

			room_vedio_layout.setLayoutParams(params);
			// Re-posts itself after each step until the target height is reached.
			sendHandleMessage(ANI_UPDATE_UI, null);
		}
	};

	/**
	 * Target height for the video-area animation, set by updateVideoUI in portrait only.
	 */
	int height;

	/**
	 * Posts the flag with zero delay, so each animation step runs on a later pass of the main
	 * looper instead of recursing.
	 */
	private void sendHandleMessage(int flag, Object obj) {
		updateHandle.sendEmptyMessageDelayed(flag, 0);
	}

	/**
	 * Both branches give the 4:3 box, so on a 1080-pixel-wide screen a visible area is 1080 by 810
	 * whatever mIsVideo holds; hiding keeps the width and sets the height to 1 pixel.
	 */
	public void showOrHideVideo(boolean visible) {
		RelativeLayout room_vedio_layout = (RelativeLayout) findViewById(R.id.room_vedio_layout);
		ViewGroup.LayoutParams params = room_vedio_layout.getLayoutParams();
		if (visible) {
			if (mIsVideo) {
				params.height = UIUtil.getInstance().getmScreenWidth() * 3 / 4;
			} else {
				params.height = UIUtil.getInstance().getmScreenWidth() * 3 / 4;
			}
			params.width = UIUtil.getInstance().getmScreenWidth();
		} else {
			params.height = 1;
			params.width = UIUtil.getInstance().getmScreenWidth();
		}

		room_vedio_layout.setLayoutParams(params);
	}

	/**
	 * Sets only the target height: square for video and 4:3 for audio, so 1080 becomes 1080 or
	 * 810; in landscape height keeps its old value, and nothing animates until updateHandle
	 * receives a message.
	 */
	public void updateVideoUI(boolean isVideo) {
		mIsVideo = isVideo;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (isVideo) {
				height = UIUtil.getInstance().getmScreenWidth();
			} else {
				height = UIUtil.getInstance().getmScreenWidth() * 3 / 4;
			}
		}
	}

	/**
	 * Showing removes the BELOW rule (0 clears it) so the message panel rises over the video area
	 * and the header tabs hide; hiding anchors the panel below the video again and shows the tabs.
	 */
	public void showOrHideMessage(boolean visible) {

		if (visible) {
			RelativeLayout aniLayout = (RelativeLayout) findViewById(R.id.room_message_layout);
			RelativeLayout.LayoutParams aniLayoutLp = (RelativeLayout.LayoutParams) aniLayout.getLayoutParams();
			aniLayoutLp.addRule(RelativeLayout.BELOW, 0);
			aniLayout.setLayoutParams(aniLayoutLp);
			findViewById(R.id.head_rb_group_linearlayout).setVisibility(View.GONE);
			float startX = aniLayout.getLeft();
			float startY = aniLayout.getTop();
		    // Slides the panel from its old top position up to 0 in 100 ms to mask the jump made
		    // by the layout change.
		    TranslateAnimation in = new TranslateAnimation(startX, startX, startY, 0);
		    in.setDuration(100);
		    in.setInterpolator(new AccelerateDecelerateInterpolator());
		    aniLayout.startAnimation(in);
		} else {
			RelativeLayout aniLayout = (RelativeLayout) findViewById(R.id.room_message_layout);
			RelativeLayout.LayoutParams aniLayoutLp = (RelativeLayout.LayoutParams) aniLayout.getLayoutParams();
			aniLayoutLp.addRule(RelativeLayout.BELOW, R.id.room_vedio_layout);
			aniLayout.setLayoutParams(aniLayoutLp);
			findViewById(R.id.head_rb_group_linearlayout).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Order matters: mAdapter must exist before initMessageAdapters, which reads its page count,
	 * and the adapters must be built before being handed to mAdapter and the pager.
	 */
	private void initUI() {

		findViewById(R.id.room_message).setVisibility(View.GONE);
		initSendMessageLayout();
		room_vedio_layout = (RelativeLayout) findViewById(R.id.room_vedio_layout);
		room_precious_anim_layout = (RelativeLayout) findViewById(R.id.room_precious_anim_layout);
		// In portrait the video area becomes a 4:3 box, and the same LayoutParams object is given
		// to the precious-gift animation layout so both overlays share one size.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			ViewGroup.LayoutParams vLParams = room_vedio_layout.getLayoutParams();
			vLParams.height = UIUtil.getInstance().getmScreenWidth() * 3 / 4;
			vLParams.width = UIUtil.getInstance().getmScreenWidth();
			room_vedio_layout.setLayoutParams(vLParams);
			RelativeLayout room_precious_anim_layout =	(RelativeLayout)findViewById(R.id.room_precious_anim_layout);
			room_precious_anim_layout.setLayoutParams(vLParams);
		}
		
		vedioLayout = new VedioLayout(this);
		mAdapter = new SessionFragmentAdapter(getSupportFragmentManager());
		initMessageAdapters();
		mAdapter.setOnTouch(mListViewOnTouch);
		mAdapter.setAdapters(liveMessageAdapters);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);

		groupHead = (RadioGroup) findViewById(R.id.head_rb_group);
		// Built with the room set by initRoom, which may still be the intent room or the
		// placeholder until the server answers.
		mUserInfoLayout = new UserInfoLayout(this, mRoom);
		findViewById(R.id.btn_room_group_chat).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_room_private_chat).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_room_gift).setOnClickListener(mOnClickListener);

		// Header tabs and bottom bar buttons share mOnClickListener, which tells them apart by
		// view id.
		findViewById(R.id.head_rb_0).setOnClickListener(mOnClickListener);
		findViewById(R.id.head_rb_1).setOnClickListener(mOnClickListener);
		findViewById(R.id.head_rb_2).setOnClickListener(mOnClickListener);

		findViewById(R.id.room_sendmessage_btn).setOnClickListener(mOnClickListener);
		findViewById(R.id.room_gift_btn).setOnClickListener(mOnClickListener);
		findViewById(R.id.room_getmic_btn).setOnClickListener(mOnClickListener);
		findViewById(R.id.room_viewers_btn).setOnClickListener(mOnClickListener);
		findViewById(R.id.room_more_btn).setOnClickListener(mOnClickListener);
		findViewById(R.id.room_share_btn).setOnClickListener(mOnClickListener);
		findViewById(R.id.head_back).setOnClickListener(mOnClickListener);

	}

	private void initData() {
		upMicSongList = new ArrayList<Song>();
		String downloadurl = UrlConfig.urlForApiKey(APIKey.APIKey_GetLiveDown);
		TextUtils.isEmpty(downloadurl);
		TextUtils.isEmpty(UrlConfig.urlForApiKey(APIKey.APIKey_GetLiveUp));

		initGiftList();
		// Shows the video-application hint once: only for the owner of a room without video, and
		// only until the first-entry preference is cleared.
		if (isAdminUser(Session.getCurrentAccount().uid)
				&& mRoom.allowVideo == 0
				&& PreferencesUtils.loadPrefBoolean(this, "is_first_enter_room", true)) {
			// 第一次进入时提示申请视频
			findViewById(R.id.room_more_btn_tip).setVisibility(View.VISIBLE);
			PreferencesUtils.savePrefBoolean(this, "is_first_enter_room", false);
		}
	}

	/**
	 * Requests this room's gift list; getGiftListener stores the result for later gift lookups.
	 */
	public void initGiftList() {
		GiftList mGifts = new GiftList(GiftList.GiftListType.GiftList, mRoom.rid);
		mGifts.setListener(getGiftListener);
		mGifts.refresh();
	}

	/**
	 * Saves the fetched gift list to the file RoomGiftSendFragment reads and resets GiftUtils'
	 * lookup, so later getGift calls see the new list; it stops early if the application instance
	 * cannot be obtained.
	 */
	private SimpleRequestListener getGiftListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			KShareApplication instance = null;
			try {
				instance = KShareApplication.getInstance();
			} catch (ACException e) {
				e.printStackTrace();
				return;
			}
			if (instance != null) {
				if (rObj != null) {
					if (rObj instanceof GiftList) {
						GiftList list = (GiftList) rObj;
						ULog.d(TAG,
								"getGiftListener = " + list.getList().size()
										+ ";list.getList() = "
										+ list.getList().toString());
						try {
							SharedPreferencesUtil.saveObjectToFile(KShareApplication.getInstance().getApp(), list, RoomGiftSendFragment.fileName);
						} catch (ACException e) {
							e.printStackTrace();
						}
						GiftUtils.resetHash();
					}
				}
			}
		}
	};

	/**
	 * Makes initNotifyForApply run at most once per activity, even though showRoomInfo calls it
	 * for every room update of a club room.
	 */
	boolean hasGetNotify = false;

	/**
	 * Only an errno of -1000 adds the session's pending club-apply count to mClubUserApply and
	 * refreshes the menu badge.
	 */
	private SimpleRequestListener mApplyRequestListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			Account account = (Account) rObj;
			if (account.getErrno() == -1000) {
				mClubUserApply += Session.getSharedSession().getNotifyNum().notifyClubApply;
				mUserInfoLayout.updateMenuNotify(mClubUserApply);
			}
		}
	};

	private void initNotifyForApply() {
		if (hasGetNotify == false) {
			hasGetNotify = true;
		} else {
			return;
		}
		Account user = Session.getCurrentAccount();
		// Only logged-in owners or vice admins ask for the apply count; with no room an empty rid
		// is sent.
		if (user != null && !user.isAnonymous()
				&& isAdminUser(user.uid, false)) {
			Account account = new Account();
			account.uid = user.uid;
			account.setListener(this.mApplyRequestListener);
			String rid = "";
			if (mRoom != null) {
				rid = mRoom.rid;
			}
			account.updateNotifyNum(rid);
		}
	}

	@Override
	public void finish() {
		super.finish();
		ULog.d(TAG, "finish");
	}

	/**
	 * Without a room extra a placeholder room with a fixed rid is used. InfoItem rooms first fetch
	 * full room info, whose listener then requests the config; other rooms request the config
	 * directly, so both paths end in mLiveConfigListener.
	 */
	private void initRoom() {
		mRoom = (Room) getIntent().getSerializableExtra(ROOM);
		if (mRoom == null) {
			mRoom = new Room();
			mRoom.rid = "2";
		}
		
		mConfig = new LiveConfig(mRoom.rid);
		if (mRoom != null && mRoom.mType != null
				&& mRoom.mType == Room.RoomType.InfoItem) {
			mRoom.setListener(new RoomInfoListener());
			mRoom.getRoomInfo();
		} else {
			mConfig.setListener(mLiveConfigListener);
			mConfig.getLiveConfig();
		}
	}

	/**
	 * Runs on ConnectRoomTask's background thread. Any old router is disconnected first, a
	 * fallback address and port are used when the config gives none, and on a successful connect
	 * the saved password for this rid (empty if none) is used to log in and join.
	 */
	private void connectRoom(String addr, int port) {
		if (mRouter != null) {
			mRouter.disconnect();
			mRouter = null;
		}

		if (TextUtils.isEmpty(addr) || port <= 0) {
			addr = "203.0.113.59";
			port = 6000;
		}

		mRouter = new SocketRouter(addr, port);
		mRouter.setListener(this);

		if (mRouter.connect()) {
			joinRoom(PreferencesUtils.loadPrefString(this, "rid" + mRoom.rid, ""), true);
		}
	}

	/**
	 * With isPreLogin a Login message goes out before Join; both carry the config's signature and
	 * are skipped without a config. The password is trimmed and stored on the room so a successful
	 * join ACK can cache it.
	 */
	private void joinRoom(String password, boolean isPreLogin) {
		if (isPreLogin && mConfig != null) {
			// Send login
			SimpleMessage message = new SimpleMessage(SimpleMessage.SimpleType.Message_Login, mRoom, mConfig.livesig);
			mRouter.sendMessage(message.getSocketMessage(), false);
		}
		// Join
		if (mConfig != null) {
			SimpleMessage message = new SimpleMessage(SimpleMessage.SimpleType.Message_Join, mRoom, mConfig.livesig);
			mRoom.passward = password.trim();
			message.roomPass = mRoom.passward;
			mRouter.sendMessage(message.getSocketMessage(), false);
		}
	}

	private UserInfoLayout mUserInfoLayout;
	private LinearLayout emotion_grid_layout;

	private EditText inputMessage;

	private PowerManager.WakeLock mWakeLock;

	private RecordLayout mRecordLayout;

	public ArrayList<Song> upMicSongList;

	/**
	 * Pauses any playing song and clears one fixed notification before opening the room; without a
	 * room the activity falls back to the placeholder in initRoom.
	 */
	public static void launch(Context c, Room room) {
		try {
			KShareApplication.getInstance().getPlayerEngineInterface().pause();
		} catch (ACException e) {
			e.printStackTrace();
		}
		NotificationManager notificationManager = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(667667);
		Intent intent = new Intent(c, LiveRoomActivity.class);
		if (room != null) {
			intent.putExtra(ROOM, room);
		}
		c.startActivity(intent);
	}

	private void initMachine() {

	}

	/**
	 * Makes sure application data is loaded before super.onCreate; initRoom must run before initUI
	 * and initData because both read mRoom.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			if (!KShareApplication.getInstance().isInitData) {
				KShareApplication.getInstance().initData();
			}
		} catch (ACException e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room);
		initMachine();
		initRoom(); // 初始化房间
		initUI(); // 初始化UI
		initData(); // 初始化数据
		registerGetMicReceiver(this);
		registerPhoneStatReceiver(); // 注册接听电话的监听广播
		registerMessageCenterReceiver(this);
	}

	/**
	 * Skips super, so the framework's view and fragment state is not written into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Pages 0 and 1 keep at most 100 messages and buffer while scrolling; the gift page keeps 500.
	 * Every adapter uses the same click listener.
	 */
	private void initMessageAdapters() {
		for (int i = 0; i < this.mAdapter.getCount(); i++) {
			RoomMessgeAdapter adapter = new RoomMessgeAdapter(this, i, mRoom);
			if (i == 0 || i == 1) {
				adapter.setLimit(100, false);
				adapter.setUseBufferForScorll(true);
			} else {
				adapter.setLimit(500, false);
			}
			adapter.setListener(this.roomMessageClickListener);
			liveMessageAdapters.add(adapter);
		}
	}

	private ViewPager mPager;
	private SessionFragmentAdapter mAdapter;
	private RadioGroup groupHead;
	private View inputMessageLayout;
	private RelativeLayout room_vedio_layout;
	private RelativeLayout room_precious_anim_layout;

	/**
	 * The send button style follows whether the input is empty, input is capped at 300 characters,
	 * and the hint follows the current target, which is still null at startup.
	 */
	private void initSendMessageLayout() {
		inputMessageLayout = findViewById(R.id.room_inputmessage_layout);
		inputMessage = (EditText) findViewById(R.id.room_message_input);
		inputMessage.addTextChangedListener(new TextWatcher() {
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
				if (TextUtils.isEmpty(inputMessage.getText())) {
					((Button) findViewById(R.id.room_message_send_btn))
							.setTextAppearance(LiveRoomActivity.this,
									R.style.send_normal_text);
				} else {
					((Button) findViewById(R.id.room_message_send_btn))
							.setTextAppearance(LiveRoomActivity.this,
									R.style.send_text);
				}
			}
		});
		inputMessage.setOnClickListener(sendMessageOnClick);
		InputFilter[] filters = { new InputFilter.LengthFilter(300) }; // 限制聊天内容
																		// 不能大于
																		// 300
		inputMessage.setFilters(filters);
		mIconOrInput = (ImageView) findViewById(R.id.room_message_gif);
		findViewById(R.id.room_message_gif).setOnClickListener(
				sendMessageOnClick);
		mSendMessageBtn = (Button) findViewById(R.id.room_message_send_btn);
		mSendMessageBtn.setOnClickListener(sendMessageOnClick);
		inputMessageLayout.setVisibility(View.VISIBLE);
		emotion_grid_layout = (LinearLayout) findViewById(R.id.emotion_grid_layout);
		emotion_grid_layout.setVisibility(View.GONE);
		emotion_grid_layout.removeAllViews();
		if (mSendMessageUser != null) {
			if (mSecret) {
				inputMessage.setHint("悄悄地 @" + mSendMessageUser.getFullName());
			} else {
				inputMessage.setHint("@" + mSendMessageUser.getFullName()
						+ ": ");
			}
		} else {
			inputMessage.setHint("");
		}
	}

	/**
	 * Keeps the header radio buttons in step with the swiped page and clears the badge of the
	 * selected page. The private and gift counters are zeroed on every page change, while only the
	 * selected page's badge is cleared.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			int notifyCountId = 0;
			for (int i = 0; i < groupHead.getChildCount(); i++) {
				notifyCountId = 0;
				switch (i) {
				case 0:
					notifyCountId = R.id.notify_count_left;
					break;
				case 1:
					notifyCountId = R.id.notify_count_middle;
					mMidNum = 0;
					break;
				case 2:
					notifyCountId = R.id.notify_count_right;
					mRightNum = 0;
					break;
				}
				if (arg0 == i) {
					if (notifyCountId > 0) {
						KShareUtil.setNumUpIcon(-1,
								(Button) findViewById(notifyCountId));
					}
					((RadioButton) groupHead.getChildAt(arg0)).setChecked(true);
				} else {
					((RadioButton) groupHead.getChildAt(i)).setChecked(false);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};

	/**
	 * Account seen at the last onResume, used to detect an account switch.
	 */
	private Account mUser = null;
	private int mMidNum = 0;
	private int mRightNum = 0;

	BaseFragment currentFragment = null;
	/**
	 * Every click first closes the chat input panel. Tab and page buttons need no login; the back
	 * button asks to leave; all other buttons do nothing for anonymous users.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeFragment();
			int id = v.getId();
			if (id == R.id.head_rb_0 || id == R.id.btn_room_group_chat) {
				mPager.setCurrentItem(0);
				KShareUtil.setNumUpIcon(-1,
						(Button) findViewById(R.id.notify_count_left));
				((RadioButton) groupHead.getChildAt(0)).setChecked(true);
				((RadioButton) groupHead.getChildAt(1)).setChecked(false);
				((RadioButton) groupHead.getChildAt(2)).setChecked(false);
			}
			else if (id == R.id.head_rb_1 || id == R.id.btn_room_private_chat) {
				mPager.setCurrentItem(1);
				mMidNum = 0;
				KShareUtil.setNumUpIcon(-1,
						(Button) findViewById(R.id.notify_count_middle));
				((RadioButton) groupHead.getChildAt(1)).setChecked(true);
				((RadioButton) groupHead.getChildAt(0)).setChecked(false);
				((RadioButton) groupHead.getChildAt(2)).setChecked(false);
			} else if (id == R.id.head_rb_2 || id == R.id.btn_room_gift) {
				mPager.setCurrentItem(2);
				mRightNum = 0;
				KShareUtil.setNumUpIcon(-1,
						(Button) findViewById(R.id.notify_count_right));
				((RadioButton) groupHead.getChildAt(2)).setChecked(true);
				((RadioButton) groupHead.getChildAt(1)).setChecked(false);
				((RadioButton) groupHead.getChildAt(0)).setChecked(false);
			} else if (id == R.id.head_back) {
				backAffirm();
			} else if (!KShareUtil.processAnonymous(LiveRoomActivity.this)) {
				if (id == R.id.room_sendmessage_btn) {// 用于聊天
					// On the private tab, sending opens a private chat with the current mic user,
					// refusing with a toast when nobody is on the mic or the mic user is yourself.
					if (((RadioButton) groupHead.getChildAt(1)).isChecked()) {
						if (mMicUser != null
								&& !mMicUser.mUid
										.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
							sendMessage(mMicUser, true);
						} else {
							if (mMicUser == null) {
								Toaster.showLongAtCenter(
										LiveRoomActivity.this,
										"没有人在表演，请选择私聊对象");
							} else {
								Toaster.showLongAtCenter(
										LiveRoomActivity.this,
										"不能与自己私聊");
							}
						}
					} else {
						sendMessage(null, false);
					}
				} else if (id == R.id.room_gift_btn) {
					// The gift dialog is aimed at the current mic user, which may be null when
					// nobody is performing.
					sendGiftInMessage(R.id.container, false, mMicUser);
				} else if (id == R.id.room_getmic_btn) {
					// Both user list fragments get the shared router so they can send their own
					// socket messages, and are pushed into R.id.container.
					UserListFragment fragment = new UserListFragment(mRouter,
							mRoom, UserListFragment.UserListType.Micer_List);
					KShareUtil.pushFromBottom(LiveRoomActivity.this, fragment,
							R.id.container);
				} else if (id == R.id.room_viewers_btn) {
					TableUserListFragment fragment = new TableUserListFragment(
							mRouter, mRoom, TableUserListFragment.UserListType.Watcher_List);

					KShareUtil.pushFromBottom(LiveRoomActivity.this, fragment,
							R.id.container);
				} else if (id == R.id.room_more_btn) {
					findViewById(R.id.room_more_btn_tip).setVisibility(
							View.GONE);
					// Club rooms show the family menu with the relation and apply count; other
					// rooms get showPopupWindow.
					if (mRoom.isClubRoom()) {
						mUserInfoLayout.showFarmilyPopupWindow(mRoom,
								mGetRelation, LiveRoomActivity.this, mRouter,
								mClubUserApply);
					} else {
						showPopupWindow();
					}
				} else if (id == R.id.room_share_btn) {
					OnekeyShare share = new OnekeyShare(mRoom, LiveRoomActivity.this);
					share.show();
				}
			}

		}
	};
	
	/**
	 * A horizontal drag or a drag over the lists closes the visible input panel and consumes the
	 * event; vertical drags only hide the keyboard and return false so the list still scrolls.
	 */
	private PrivateSessionFragment.ListViewOnTouch mListViewOnTouch = 
		new PrivateSessionFragment.ListViewOnTouch() {

		@Override
		public boolean OnDragXMove() {
			boolean processtouch = false;
			if (findViewById(R.id.room_message).getVisibility() == View.VISIBLE) {
				closeFragment();
				processtouch = true;
			}
			return processtouch;
		}

		@Override
		public boolean OnDragUpMove() {
			if (findViewById(R.id.room_message).getVisibility() == View.VISIBLE) {
				KShareUtil.hideSoftInputFromActivity(LiveRoomActivity.this);
			}
			return false;
		}

		@Override
		public boolean OnDragDownMove() {
			if (findViewById(R.id.room_message).getVisibility() == View.VISIBLE) {
				KShareUtil.hideSoftInputFromActivity(LiveRoomActivity.this);
			}
			return false;
		}

		@Override
		public boolean OnDrag() {
			boolean processtouch = false;
			if (findViewById(R.id.room_message).getVisibility() == View.VISIBLE) {
				closeFragment();
				processtouch = true;
			}
			return processtouch;
		}

	};

	/**
	 * Target and privacy of the next chat message; they persist between openings so sendMessage
	 * can keep an unfinished draft.
	 */
	private User mSendMessageUser = null;
	private boolean mSecret = false;
	private ImageView mIconOrInput = null; // 表情与输入法切换的按钮

	private View.OnClickListener sendMessageOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.room_message_input) {
				if (emotion_grid_layout != null && mIconOrInput != null) {
					emotion_grid_layout.setVisibility(View.GONE);
					emotion_grid_layout.removeAllViews();
					mIconOrInput
							.setImageResource(R.drawable.room_message_icon_emoji);
				}
			} else if (id == R.id.room_message_gif) {
				showAndHideEmojiDialog();
			} else if (id == R.id.room_message_send_btn) {
				sendMessage();
			} else if (id == R.id.room_sendmessage_layout) {
				closeFragment();
			}
		}
	};

	/**
	 * Switches to the private page for a private target and to the public page otherwise, and pops
	 * the whole back stack (popping entry 0 inclusively removes every entry). The draft is cleared
	 * only when mode or target changes: reopening a private chat with the same uid keeps the text,
	 * while switching from public to private clears it.
	 */
	public void sendMessage(User user, boolean secret) {
		if (secret && user != null) { // 私聊
			mPager.setCurrentItem(1);
		} else { // 群聊
			mPager.setCurrentItem(0);
		}
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		findViewById(R.id.room_message).setVisibility(View.VISIBLE);
		boolean clear = true;
		if (mSecret == secret) {
			if (mSendMessageUser == null && user == null) {
				clear = false;
			}

			if (mSendMessageUser != null && user != null
					&& mSendMessageUser.mUid.equalsIgnoreCase(user.mUid)) {
				clear = false;
			}
		}
		if (clear) {
			inputMessage.setText("");
		}

		mSecret = secret;
		mSendMessageUser = user;

		this.showOrHideMessage(true);

		showInput();
		if (mSendMessageUser != null) {
			if (mSecret) {
				inputMessage.setHint("悄悄地 @" + mSendMessageUser.getFullName());
			} else {
				inputMessage.setHint("@" + mSendMessageUser.getFullName()
						+ ": ");
			}
		} else {
			inputMessage.setHint("");
		}

	}

	/**
	 * isClickableSend is false while the talk cooldown runs; sendTimeInterval holds the seconds
	 * left.
	 */
	private boolean isClickableSend = true;
	public int sendTimeInterval;

	/**
	 * Shows the seconds left once per second. With a cooldown of 3 the button reads 3s, 2s, 1s,
	 * then 0s is immediately replaced by the normal label and sending is unlocked, about three
	 * seconds in all.
	 */
	public Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			mSendMessageBtn.setText(new StringBuilder()
					.append(sendTimeInterval).append("s").toString());
			if (sendTimeInterval > 0) {
				sendTimeInterval--;
				mHandler.postDelayed(mUpdateTimeTask, 1000);
			} else {
				mSendMessageBtn.setText("发送");
				isClickableSend = true;
			}
		}
	};

	/**
	 * Needs an active router and non-blank text. Non-admins sending publicly must reach the room's
	 * talk level, admins and vice admins skip both the level check and the cooldown, and private
	 * messages carry the target uid.
	 */
	private void sendMessage() {
		if (inputMessage == null || mRouter == null || !mRouter.isActive())
			return;
		if (TextUtils.isEmpty(inputMessage.getText().toString())
				|| TextUtils.isEmpty(inputMessage.getText().toString().trim())) {
			try {
				KShareUtil.showToast(KShareApplication.getInstance().getApp(),
						R.string.empty_sms);
			} catch (ACException e) {
				e.printStackTrace();
			}
			return;
		}

		boolean isshowuser = isAdminUser(Session.getCurrentAccount().uid, false);

		if (!isshowuser && !mSecret) {
			if (mRoom.talk_level > Session.getCurrentAccount().mLevel) {
				Toaster.showLong(this, "您的等级不够，不能发言，管理员设置了发言等级");
				return;
			}
		}

		// While the cooldown runs, isClickableSend is false and nothing is sent.
		if (!isClickableSend || !(isshowuser || mSecret || isClickableSend)) {
			return;
		}

		String message = inputMessage.getText().toString().trim();
		ULog.d("SocketRouter", "sendMessage: " + inputMessage.getText().toString());
		
		ChatMessage chatMessage = null;
		if (mSecret) {
			chatMessage = new ChatMessage(ChatMessage.ChatType.Chat_Secret, mRoom);
		} else {
			chatMessage = new ChatMessage(ChatMessage.ChatType.Chat_Public, mRoom);
		}
		if (mSendMessageUser != null) {
			chatMessage.mToUid = mSendMessageUser.mUid;
		}
		chatMessage.mMessage = message;
		mRouter.sendMessage(chatMessage.getSocketMessage(), false);
		
		inputMessage.setText("");
		// The cooldown starts only for non-admin public messages in rooms with a positive
		// talk_fre_time.
		if (!isshowuser && !mSecret) {
			if (mRoom.talk_fre_time > 0) {
				sendTimeInterval = mRoom.talk_fre_time;
				mHandler.post(mUpdateTimeTask);
				isClickableSend = false;
			}
		}
	}

	/**
	 * Hides the keyboard and the input panel and anchors the message list below the video again.
	 */
	public void closeFragment() {
		KShareUtil.hideSoftInputFromActivity(this);
		findViewById(R.id.room_message).setVisibility(View.GONE);
		this.showOrHideMessage(false);
	}

	/**
	 * Focuses the input, shows the keyboard and removes any emoji grid so only one input method is
	 * visible.
	 */
	private void showInput() {
		inputMessage.setFocusable(true);
		inputMessage.requestFocus();
		inputMessage.setFocusableInTouchMode(true);
		KShareUtil.showSoftInput(this);
		emotion_grid_layout.setVisibility(View.GONE);
		emotion_grid_layout.removeAllViews();
		if (mIconOrInput != null) {
			mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
		}
	}

	/**
	 * Toggles between the emoji grid and the keyboard. A tapped emoji is found by its resource
	 * id's index in DEFAULT_EMOJI_RES_IDS, and that same index picks its text in mEmojiTexts, so
	 * both arrays must stay in the same order.
	 */
	private void showAndHideEmojiDialog() { // 表情
		if (emotion_grid_layout != null) {
			EmojiParser.getInstance();
			if (emotion_grid_layout.getVisibility() == View.GONE) {
				KShareUtil.hideSoftInputFromActivity(this);
				emotion_grid_layout.setVisibility(View.VISIBLE);
				if (mIconOrInput != null) {
					mIconOrInput
							.setImageResource(R.drawable.room_message_icon_input);
				}

				final List<Integer> itemLists = Arrays
						.asList(EmojiParser.DEFAULT_EMOJI_RES_IDS);
				View gridView = new HorizontalScrollViewGridView(
						this, itemLists).show(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						int index = itemLists
								.indexOf(((Adapter) parent.getAdapter())
										.getItem(position));
						// The bounds check drops taps whose index has no matching emoji text.
						if (index >= 0
								&& index < EmojiParser.mEmojiTexts.length) {
							CharSequence emojiString = EmojiParser.getInstance()
									.addEmojiSpans(
											EmojiParser.mEmojiTexts[index],
											LiveRoomActivity.this);
							if (inputMessage != null) {
								inputMessage.getText().insert(
										inputMessage.getSelectionStart(),
										emojiString);
							}
						}
					}
				});
				emotion_grid_layout.addView(gridView);
			} else {
				showInput();
			}
		}
	}

	/**
	 * Opens a new SendGiftDialog for the room each time, aimed at toUser.
	 */
	public void sendGiftInMessage(int container, boolean isPop, User toUser) {
		mSendDialog = null;
		mSendDialog = new SendGiftDialog(this, toUser, mRoom.rid);
		mSendDialog.show();
	}
	
	private SendGiftDialog mSendDialog = null;

	/**
	 * When toUser has the mic user's uid, the mic-user instance held here is passed on instead;
	 * without a room the fragment gets a null rid.
	 */
	public void sendGift(int container, boolean isPop, User toUser) {
		ULog.d("SocketRouter", "toUser: " + toUser);
		ULog.d("SocketRouter", "mMicUser: " + mMicUser);
		if (toUser != null && mMicUser != null
				&& toUser.mUid.equalsIgnoreCase(mMicUser.mUid)) {
			toUser = mMicUser;
		}
		if (mRoom != null) {
			RoomGiftSendFragment fragment = new RoomGiftSendFragment(toUser,
					isPop, mRoom.rid);
			KShareUtil.pushFromBottom(LiveRoomActivity.this, fragment,
					container);
		} else {
			RoomGiftSendFragment fragment = new RoomGiftSendFragment(toUser,
					isPop, null);
			KShareUtil.pushFromBottom(LiveRoomActivity.this, fragment,
					container);
		}
	}

	private Timer timer = null; // 心跳定时器

	/**
	 * Only one heartbeat timer exists at a time. The interval is the room's heartbeat in seconds,
	 * else 5 s, so heartbeat 10 gives 10000 ms; the first beat goes out at once and each beat runs
	 * on the Timer thread.
	 */
	public void startHeartBeat() {
		if (timer == null) {
			timer = new Timer();
			long heartbeatInterval = 5 * 1000;
			if (mRoom != null && mRoom.heartbeat > 0) {
				heartbeatInterval = mRoom.heartbeat * 1000;
			}
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					SimpleMessage message = new SimpleMessage(
							SimpleMessage.SimpleType.Message_HeartBeat, mRoom);
					mRouter.sendMessage(message.getSocketMessage(), false);
				}
			}, 0, heartbeatInterval);
		}
	}

	/**
	 * Called by downMic and onDestroy; cancelling ends future beats and clearing the field lets
	 * startHeartBeat create a new timer.
	 */
	public void stopHeartBeat() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ULog.d(TAG, "orientation = " + getResources().getConfiguration().orientation);
	}

	private SocketRouter mRouter = null;
	/**
	 * Requests for both the live server and room params land here. A live-server answer starts the
	 * connection in the background and asks for room params 5 seconds later; a room-params answer
	 * is only logged.
	 */
	private SimpleRequestListener mLiveConfigListener = new SimpleRequestListener() {
		@Override
		public void onRequestStarted(RequestObj rObj) {
			super.onRequestStarted(rObj);
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			if (rObj instanceof LiveConfig) {
				mConfig = (LiveConfig) rObj;
				if (rObj.getAPIKey() == APIKey.APIKey_LiveServer) {
					new ConnectRoomTask().execute();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mConfig.getRoomparam();
						}
					}, 5 * 1000L); // 五秒钟之后
				}else{
					ULog.d(TAG, "mConfig giftMode = "+mConfig.giftMode + ";giftPlayTime = "+mConfig.giftPlayTime);
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			super.onRequestFailed(rObj);
			if (rObj != null) {
				switch (rObj.getErrno()) {
				case ContextError.Room_MUTED:
				case ContextError.User_MUTED:
					showRoomMuted(ContextError.getErrorString(rObj.getErrno()));
					break;
				default:
					ToastUtils.show(LiveRoomActivity.this,
							com.garretra.kshare.http.ContextError
									.getErrorString(rObj.getErrno(),
											rObj.getErrObj()));
					break;
				}
			}
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			super.onRequestCancel(rObj);
		}
	};

	/**
	 * True for the owner, or for a vice admin when isMicUser is false. For example, a vice admin
	 * asked with isMicUser true gets false.
	 */
	public static boolean isAdminUser(String uid, boolean isMicUser) {
		boolean isAdminUser = LiveRoomActivity.isAdminUser(uid);
		if (!isAdminUser && !isMicUser) {
			if (mRoom != null) {
				isAdminUser = mRoom.isViceAdmin(uid);
			} else {
				isAdminUser = false;
			}
		}
		return isAdminUser;
	}

	/**
	 * Vice-admin check alone; false when no room is loaded.
	 */
	public static boolean isViceUser(String uid) {
		if (mRoom != null) {
			return mRoom.isViceAdmin(uid);
		}

		return false;
	}

	/**
	 * 判断是否为房主
	 * 
	 * @param uid
	 * @return
	 */
	public static boolean isAdminUser(String uid) {
		return mRoom != null && uid != null
				&& mRoom.owner != null && !TextUtils.isEmpty(mRoom.owner.mUid)
				&& mRoom.owner.mUid.equalsIgnoreCase(uid);
	}

	private boolean isMe(User user) {
		return user != null
				&& user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
	}

	/**
	 * mMicSong is the song offered in the up-mic dialog and used when the Media ACK starts
	 * recording; mMicUser is whoever currently performs.
	 */
	private Song mMicSong = null;
	private String mMicId;
	public User mMicUser;

	/**
	 * Routes one parsed socket message on the main thread. Messages with an error code go to the
	 * error path, server-side Join and Leave updates are handled first, and everything else is
	 * sorted by key into the public, private or gift page or into mic and room state changes.
	 */
	private void processSocketMessage(SocketMessage message) {
		if (message != null && message.mResult != null
				&& message.mResult.mParseResult != null
				&& message.mResult.mParseResult.mKey != null) {
			if (message.mError != null && message.mError.getError() != 0) {
				processErrorSocketMessage(message);
				return;
			}

			// Once the room owner is known, each adapter is told the owner's uid; the flag keeps
			// this to a single pass.
			if (!setRoomUid && (mRoom != null) && (mRoom.owner != null)) {
				for (int i = 0; i < liveMessageAdapters.size(); i++) {
					ArrayListAdapter<LiveMessage> adapter = liveMessageAdapters.get(i);
					if (adapter != null
							&& adapter instanceof RoomMessgeAdapter) {
						((RoomMessgeAdapter) adapter).setRoomUid(mRoom.owner.mUid); // 主播id
						setRoomUid = true;
					}
				}
			}

			ULog.d(TAG, "message type: " + message.mResult.mParseResult.mKey);
			// Every parse result is treated as a LiveMessage here to read its sender uid.
			String uid = ((LiveMessage) message.mResult.mParseResult).mUid;
			if(!TextUtils.isEmpty(uid)){
				// Talk and private-talk lines from users masked through the "mk_" preference are
				// dropped; their other messages still pass.
				boolean isMask = PreferencesUtils.loadPrefBoolean(this, "mk_"+uid,false); // 滤除该用户的发言
				if(isMask){
					switch (message.mResult.mParseResult.mKey) {
					case Message_Talk:
					case Message_STalk:
						return;
					default:
						break;
					}
				}
				try {
					// A non-numeric uid skips this block. A uid of 0 or below is handled only for
					// Join and Leave and then the method returns; every other key with such a uid
					// is dropped.
					Long currentUid = Long.parseLong(uid);
					if (currentUid <= 0) {
						switch (message.mResult.mParseResult.mKey) {
						case Message_Join:
						case Message_Leave:
							switch (message.mResult.mParseResult.mFlag) {
							// The ACK for our own join caches a non-empty password under "rid"
							// plus the room id, keeps the playback addresses and shows the room
							// with reconnect and mic-user handling turned on.
							case Message_ACK:
								boolean cacheRoomPassword = (mRoom != null)
										& (!TextUtils.isEmpty(mRoom.passward));
								if (cacheRoomPassword) { // 存房间密码
									PreferencesUtils.savePrefString(this, "rid" + mRoom.rid, mRoom.passward);
								}
								mAudRtmp = ((SimpleMessage) message.mResult.mParseResult).mRtmp;
								showRoomInfo(((SimpleMessage) message.mResult.mParseResult).retRoom, true, true);
								break;
							default:
								// Other flags merge the server's base room data into the current
								// room, adopting the server's room when none is loaded.
								if (mRoom == null) {
									mRoom = ((SimpleMessage) message.mResult.mParseResult).retRoom;
								}
								mRoom.copyBaseInfo(((SimpleMessage) message.mResult.mParseResult).retRoom);
								ULog.d(TAG, "showRoomInfo: message: " + message.mResult.mParseResult.mKey);
								showRoomInfo(mRoom);
								break;
							}
							return;
						default:
							return;
						}
					}
				} catch (NumberFormatException e) {
				}
			}
			
			switch (message.mResult.mParseResult.mKey) {

			case Message_Join:
				if (liveMessageAdapters.size() > 0) {
					switch (message.mResult.mParseResult.mFlag) {
					case Message_Normal:
					case Message_Server:
						addMessageToAdapter(0, message.mResult.mParseResult, true);
						break;
					// A broadcast join also refreshes room data such as the online count before
					// the line is added.
					case Message_Broadcast:
						if (mRoom == null) {
							mRoom = ((SimpleMessage)message.mResult.mParseResult).retRoom;
						}
						mRoom.copyBaseInfo(((SimpleMessage)message.mResult.mParseResult).retRoom);
						ULog.d(TAG, "showRoomInfo: message: " + message.mResult.mParseResult.mKey);
						showRoomInfo(mRoom);
						addMessageToAdapter(0, message.mResult.mParseResult, true);
						break;
					case Message_ACK:					
						boolean cacheRoomPassword = (mRoom != null)
								& (!TextUtils
										.isEmpty(mRoom.passward));
						if (cacheRoomPassword) {
							PreferencesUtils.savePrefString(this,
									"rid" + mRoom.rid, mRoom.passward);
						}
						mAudRtmp = ((SimpleMessage) message.mResult.mParseResult).mRtmp;
						showRoomInfo(((SimpleMessage) message.mResult.mParseResult).retRoom, true, true);
						break;
					default:
						break;
					}
				}
				break;

			// Every leave refreshes room data, but only the owner leaving is written into the
			// chat.
			case Message_Leave:
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_Broadcast: {
					SimpleMessage msg = (SimpleMessage) message.mResult.mParseResult;
					if (mRoom == null && msg.retRoom != null) {
						mRoom = msg.retRoom;
					}
					mRoom.copyBaseInfo(msg.retRoom);
					ULog.d(TAG, "showRoomInfo: message: " + message.mResult.mParseResult.mKey);
					showRoomInfo(mRoom);

					if (msg.mUser.mUid.equalsIgnoreCase(mRoom.owner.mUid)) {
						addMessageToAdapter(0, message.mResult.mParseResult, true);
					}
					break;
				}

				default:
					break;
				}
				break;

			case Message_Talk:	
				if (liveMessageAdapters.size() > 0) {
					switch (message.mResult.mParseResult.mFlag) {
					// Our own chat comes back as an ACK and is shown then; other flags skip lines
					// from the current account, so each own line appears only once.
					case Message_ACK:
						addMessageToAdapter(0, message.mResult.mParseResult, true);
						break;
					default:
						boolean isCurrentUser = !TextUtils.isEmpty(((LiveMessage) message.mResult.mParseResult).mUid)
								&& ((LiveMessage) message.mResult.mParseResult).mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
						if (!isCurrentUser) { // 自己发过来的消息直接过滤
							addMessageToAdapter(0, message.mResult.mParseResult, true);
						}
						break;
					}
				}
				break;
				
			case Message_STalk: // 私聊
				if (liveMessageAdapters.size() > 1) {
					switch (message.mResult.mParseResult.mFlag) {
					case Message_Normal:
					case Message_ACK:
					case Message_Broadcast:
					case Message_Server:
						// Counts private messages on the badge while another page is showing;
						// onPageSelected zeroes the count.
						if (mPager.getCurrentItem() != 1) {
							mMidNum++;
							KShareUtil.setNumUpIcon(mMidNum,
									(Button) findViewById(R.id.notify_count_middle));
						}
						addMessageToAdapter(1, message.mResult.mParseResult, true);
						break;
					default:
						break;
					}
				}
				break;
			// Gifts always go to the gift page. Free gifts (price "0") skip the public page when
			// the show-free-gift preference is off; otherwise the gift is added there, counted on
			// the gift badge when it is for me while another page shows, and animated when sent to
			// the current performer.
			case Message_Gift:	// 发送礼物
				if (liveMessageAdapters.size() > 2) {
					switch (message.mResult.mParseResult.mFlag) {
					case Message_Normal:
					case Message_Broadcast:
					case Message_Server:
						if (message.mResult.mParseResult instanceof GiftMessage) {
							GiftMessage giftMsg = (GiftMessage) message.mResult.mParseResult;
							if (giftMsg != null && giftMsg.mTo != null) {
								addMessageToAdapter(2, message.mResult.mParseResult, true);
								Gift giftObj = GiftUtils.getGift(giftMsg.gift);
								boolean isShowFreeGift = PreferencesUtils.loadPrefBoolean(LiveRoomActivity.this,PRE_KEY_SHOWFREEGIFT, true);
								if (giftObj != null && "0".equalsIgnoreCase(giftObj.price) && !isShowFreeGift) {

								} else {
									addMessageToAdapter(0, message.mResult.mParseResult, true);
									if ((Session.getCurrentAccount().uid.equals(giftMsg.mTo.mUid))&& ((mPager.getCurrentItem() != 2))) {
										mRightNum++; 
										KShareUtil.setNumUpIcon(mRightNum,
												(Button) findViewById(R.id.notify_count_right));
									}

									if (mMicUser != null && mMicUser.mUid.equals(giftMsg.mTo.mUid)) { // 送给正在表演的人
										// A gift id not in the cached list triggers a reload of
										// the gift list instead of an animation.
										if (giftObj == null) {
											try {
												KShareApplication.getInstance().initGiftList();
											} catch (ACException e) {
												e.printStackTrace();
											}
										} else {
											String fromName = "";
											if (giftMsg.mFrom != null) {
												fromName = giftMsg.mFrom.getFullName();
											}
											// 播放礼物动画
											mUserInfoLayout.playGiftAnim(mConfig, giftObj, fromName,
													room_precious_anim_layout, room_vedio_layout);
										}
									}
								}
							}
						}
						break;
					default:
						break;
					}
				}
				break;
			case Message_ReqMic:	// 申请上麦
				// Asks open user lists to refresh, since the mic queue changed.
				sendBroadcast("cn.symetix.aichang.userlist.refresh",
						MessageKey.Message_ReqMic);
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_Broadcast:
				case Message_Server:
					mPager.getCurrentItem();
					addMessageToAdapter(0, message.mResult.mParseResult, true);
					break;
				default:
					break;
				}
				break;
			case Message_CancelMic:		// 取消申请上麦
				sendBroadcast("cn.symetix.aichang.userlist.refresh",
						MessageKey.Message_CancelMic);
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_Broadcast:
				case Message_Server:
					if (liveMessageAdapters.size() > 0) {
						MicMessage mic = (MicMessage) message.mResult.mParseResult;
						// Only queue cancellations by the user or by an admin are written to the
						// chat.
						switch (mic.mReason) {
						case USER_CANCEL_MIC_QUEUE:
						case ADMIN_CANCEL_MIC_QUEUE:
							addMessageToAdapter(0, message.mResult.mParseResult,true);
							break;
						default:
							break;
						}
					}
					break;
				case Message_ACK:
					Toaster.showLongAtCenter(this, "操作成功");
					break;
				default:
					break;
				}
				break;
			case Message_KickUser:	// 踢人
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_Broadcast:
					addMessageToAdapter(0, message.mResult.mParseResult, true);
					break;
				case Message_ACK:
					Toaster.showLongAtCenter(this, "踢人成功");
					break;
				// A Server-flag kick aimed at the current account closes the room through the
				// blocking mute dialog.
				case Message_Server: {
					SimpleMessage msg = (SimpleMessage) message.mResult.mParseResult;
					if (msg.mUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
						showRoomMuted("你被管理员踢出了房间");
					}
					break;
				}
				default:
					break;
				}
				break;
			// The server grants us the mic. The publish addresses are kept, and the queued song is
			// matched by song id when one is sent, otherwise by accompaniment id; nothing happens
			// without an accompaniment id or while already recording.
			case Message_OpenMic: // 开始录制
				switch (message.mResult.mParseResult.mFlag) {
				case Message_ACK:
				case Message_Server:
					if (message.mResult.mParseResult instanceof MicMessage) {
						MicMessage mic = (MicMessage) message.mResult.mParseResult;
						mPubRtmp = mic.mRtmp;
						ULog.d(TAG, "" + mic.mBanzou);
						if (mic.mBanzou != null &&
								!TextUtils.isEmpty(mic.mBanzou.bzid) && mRecordLayout == null) {
							Song upsong = null;
							// The break right after remove ends the loop before the list's
							// iterator is used again.
							for (Song song : upMicSongList) {
								ULog.d(TAG,
										"openmic: bzid: "
												+ mic.mBanzou.bzid
												+ "; song.bzid: "
												+ song.bzid);
								if(TextUtils.isEmpty(mic.mSongId)){
									if (mic.mBanzou.bzid.equalsIgnoreCase(song.bzid)) {
										upMicSongList.remove(song);
										upsong = song;
										break;
									}
								}else{
									if (mic.mSongId.equalsIgnoreCase(song.uid)){
										upMicSongList.remove(song);
										upsong = song;
										break;
									}
								}
							}
							// A song not in the queue is looked up among downloads, then among
							// local songs by its local uid.
							if (upsong == null) {
								if(TextUtils.isEmpty(mic.mSongId)){
									upsong = Channel.getDownloadSong(mic.mBanzou.bzid);
								}else{
									upsong = Channel.getDownloadSong(mic.mSongId);
								}
							}
							if(upsong == null && !TextUtils.isEmpty(mic.mSongId)){
								String localid = Song.getLocalSongUID(mic.mSongId);
								upsong = LocalSongUtils.getLocalSong(this, localid);
							}
							// Show rooms always offer the mic, even without a song; other rooms
							// need the song and otherwise tell the user to queue again.
							if (mRoom .mClass == Room.RoomClass.Show) {
								isUpMicDialog(upsong, mic.mMedia);
							} else {
								if (upsong != null) {
									isUpMicDialog(upsong, mic.mMedia);
								} else {
									Toaster.showLong(this, "排麦的歌曲被删除，请重新排麦");
								}
							}
						}
					}
					break;

				default:
					break;
				}
				break;
		
			case Message_CloseMic:	// 关闭录制
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_Broadcast:
					addMessageToAdapter(0, message.mResult.mParseResult, true);
					break;
				// An ACK or server close stops our own recording locally without sending a cancel
				// back.
				case Message_ACK:
				case Message_Server:
					downMic(false);
					break;
				default:
					break;
				}
				break;
			// A new performer replaces the old one: playback and the info view reset, the new
			// playback addresses are kept, and the accompaniment is copied onto the new mic user
			// before it is stored.
			case Message_ChangeMic:	// 切换主播
				sendBroadcast("cn.symetix.aichang.userlist.refresh",
						MessageKey.Message_ChangeMic);
				if (message.mResult.mParseResult instanceof MicMessage) {
					MicMessage mic = (MicMessage) message.mResult.mParseResult;
					mAudRtmp = mic.mRtmp;
					mUserInfoLayout.showInfoView(null);
					vedioLayout.showPlayVideoBtn(false);
					ULog.d("SocketRouter", "change mic: " + ((MicMessage) message.mResult.mParseResult).mUpUser);
					if(mic.mUpUser != null) mic.mUpUser.mBanzou = mic.mBanzou;
					mMicUser = mic.mUpUser;
					if (mMicUser != null) {
						mMicId = mMicUser.mMicId;
					}
					vedioLayout.closeVedioOrAudio();
					if (liveMessageAdapters.size() > 0) {
						// A named user leaving the mic is written to the chat; if that user is us
						// in a Match room, our score is requested and shown in a dialog.
						if (mic.mDownUser != null && !mic.mDownUser.isAnonymous()) {
							addMessageToAdapter(0, message.mResult.mParseResult, true);
							if (mic.mDownUser.mUid.equalsIgnoreCase(Session
									.getCurrentAccount().uid)) {
								switch (mRoom.mClass) {
								case Match:	// 赛歌房间
									RoomRank rank = new RoomRank(Session
											.getCurrentAccount().uid, mRoom.rid,
											mic.mDownUser.mMicId);
									rank.setListener(new RoomRankListener());
									rank.getSongScore();
									break;

								default:
									break;
								}
							}
						}
					}
				} else{
					ULog.d("SocketRouter", "change mic: null");
				}
				break;
			case Message_Media:
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_Broadcast:
				case Message_Server: {
					// Another user started streaming. Unless we are recording, the anchor becomes
					// the mic user and playback opens: audio uses urlaud, video uses the first URL
					// set and falls back to audio only when the list is empty.
					SimpleMessage msg = (SimpleMessage) message.mResult.mParseResult;
					if (!mUserInfoLayout.isRecording()) {
						if(msg.mAnchor!=null){
							mMicUser = msg.mAnchor;
							ULog.d(TAG, "Message_Media - micUser: " + mMicUser.mUid);
							vedioLayout.closeVedioOrAudio();
						}
						if(!mUserInfoLayout.isRecording()){
							mUserInfoLayout.showInfoView(mMicUser, true);
						}
						if (mAudRtmp != null && mMicUser != null) {
							if(msg.mMedia.equalsIgnoreCase("audio")){
								vedioLayout.openVideoAudio(msg.mUid,mAudRtmp.urlaud, null,false);								
							}
							if(msg.mMedia.equalsIgnoreCase("video")){
								Rtmp.RtmpUrls urls = null;
								if(mAudRtmp.urlsList != null && mAudRtmp.urlsList.size()>0){
									urls = mAudRtmp.urlsList.get(0);
								}
								if(urls!=null){
									vedioLayout.openVideoAudio(msg.mUid,mAudRtmp.urlaud, urls.urlVideo, true);									
								}else{
									vedioLayout.openVideoAudio(msg.mUid,mAudRtmp.urlaud, null,false);		
								}
							}
						}
						// Restarts the performer timer with -1, the value this path uses when no
						// accompaniment length is known.
						mUserInfoLayout.stopTimer();
						mUserInfoLayout.beginTimer(-1, 0,0);
						msg.mMedia.equalsIgnoreCase("audio");
					}
					break;
				}
				// The server accepted our Media request: the heartbeat starts and recording begins
				// in Perform mode for show rooms and Normal mode otherwise.
				case Message_ACK: {
					SimpleMessage micMsg = (SimpleMessage) message.mResult.mParseResult;
					startHeartBeat();
					if (mRoom.mClass == Room.RoomClass.Show) {
						upMic(false, mMicSong, LiveSongStudio.SongStudioMod.Perform,micMsg.mMedia);
					} else {
						upMic(false, mMicSong, LiveSongStudio.SongStudioMod.Normal,micMsg.mMedia);
					}
					break;
				}

				default:
					break;
				}
				break;
			case Message_MuteRoom:
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_ACK:
				case Message_Broadcast:
				case Message_Server:
					// Any flag of a room-mute message closes the room through the blocking dialog.
					showRoomMuted("房间被封");
					break;
				default:
					break;
				}
				break;
			case Message_ServerSys: // 系统消息
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_Broadcast:
				case Message_Server:
					if (message.mResult.mParseResult instanceof SimpleMessage) {
						SimpleMessage msg = (SimpleMessage) message.mResult.mParseResult;
						// System messages for the TalkTo panel go to the private page with a
						// badge; all others go to the public page. addMessageToAdapter drops the
						// message if page 1 has no adapter.
						switch (msg.mPanel) {
						case TalkTo:
							if (liveMessageAdapters.size() >= 1) {
								if (mPager.getCurrentItem() != 1) {
									mMidNum++;
									KShareUtil.setNumUpIcon(mMidNum,
											(Button) findViewById(R.id.notify_count_middle));
								}
								addMessageToAdapter(1, message.mResult.mParseResult, true);
							}
							break;
						default:
							addMessageToAdapter(0, message.mResult.mParseResult,true);
							break;
						}
					}
					break;
				default:
					break;
				}
				break;
			case Message_AdjustMic:
				switch (message.mResult.mParseResult.mFlag) {
				case Message_ACK:
					Toaster.showLongAtCenter(this, "调整排麦顺序成功");
					break;
				case Message_Broadcast:
					// A broadcast queue change refreshes user lists and is written to the chat;
					// the ACK only confirms our own change.
					sendBroadcast("cn.symetix.aichang.userlist.refresh",
							MessageKey.Message_AdjustMic);
					addMessageToAdapter(0, message.mResult.mParseResult, true);
					break;

				default:
					break;
				}
				break;

			case Message_Toast: // 系统提示	
				if (message.mResult.mParseResult instanceof SimpleMessage) {
					SimpleMessage msg = (SimpleMessage) message.mResult.mParseResult;
					if(!TextUtils.isEmpty(msg.mMsg)){
						Toaster.showShortAtCenter(this, msg.mMsg);
					}
				}
				
				break;
				
			case Message_ChangeBanzou: // 切换伴奏
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_Broadcast:
				case Message_Server:
					if (message.mResult.mParseResult instanceof MicMessage) {
						MicMessage mic = (MicMessage) message.mResult.mParseResult;
						// Accompaniment changes are shown only to listeners; while recording they
						// are ignored.
						if (mUserInfoLayout != null && mic.mBanzou != null
								&& !mUserInfoLayout.isRecording()) {
							mUserInfoLayout.changeBanzou(mic.mBanzou);
						}
					}
					break;
				default:
					break;
				}
				break;
			case Message_RoomUpdate:
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_ACK:
				case Message_Broadcast:
				case Message_Server: {
					SimpleMessage msg = (SimpleMessage) message.mResult.mParseResult;
					// Only room type and room name are applied from the changed properties; the
					// room is shown again in any case.
					if (msg.mPropertys != null && msg.mPropertys.size() > 0) {
						for (int i = 0; i < msg.mPropertys.size(); i++) {
							SimpleMessage.Property type = msg.mPropertys.get(i);
							switch (type.getType()) {
							case Type:
								mRoom.mClass = Room.RoomClass.getType(type.getNewValue());
								break;
							case RoomName:
								mRoom.name = type.getNewValue();
								break;
							default:
								break;

							}
						}
					}
					showRoomInfo(mRoom);
					break;
				}
				default:
					break;
				}
				break;
			case Message_Family:
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_Broadcast:
				case Message_Server:
					if (message.mResult.mParseResult instanceof ClubMessage) {
						ClubMessage clubmsg = (ClubMessage) message.mResult.mParseResult;
						// Club events reach the chat only when relevant: leaves by users for the
						// owner, kicks and refused applications for the affected user, joins,
						// accepted applications and dissolves for everyone; applications only
						// raise the admin's badge.
						boolean adapterInsert = false;
						// A club event about the current user refreshes the relation so menus
						// match the new membership.
						if (isMe(clubmsg.mClubUser)) {
							mGetRelation.getRelation(); // Refresh relation info
						}
						switch (clubmsg.mType) {
						case LEAVE_By_User:
							if (isAdminUser(Session.getCurrentAccount().uid)) {
								adapterInsert = true;
							}
							break;
						case LEAVE_By_Admin:
							if (isMe(clubmsg.mClubUser)) { // Be kick out
								adapterInsert = true;
							}
							break;
						case JOIN: 
						case APPLY_AGREE:
							adapterInsert = true;
							break;
						case DISSOLVE:
							adapterInsert = true;
							break;
						case APPLY:
							if (isAdminUser(Session.getCurrentAccount().uid,
									false)) {
								mClubUserApply++;
								mUserInfoLayout.updateMenuNotify(mClubUserApply);
							}
							break;
						case APPLY_DISAGREE:
							if (isMe(clubmsg.mClubUser)) {
								adapterInsert = true;
							}
							break;
						default:
							break;
						}
						if (adapterInsert) {
							switch (clubmsg.mPanel) {
							case TalkTo:
								if (liveMessageAdapters.size() >= 1) {
									if (mPager.getCurrentItem() != 1) {
										mMidNum++;
										KShareUtil.setNumUpIcon(mMidNum,
												(Button) findViewById(R.id.notify_count_middle));
									}
									addMessageToAdapter(1, message.mResult.mParseResult,
											true);
								}
								break;
							default:
								addMessageToAdapter(0, message.mResult.mParseResult,
										true);
								break;
							}
						}
					}
					break;
				default:
					break;
				}
				break;
			// A dissolved family closes the room through the blocking dialog.
			case Message_FAMILY_DISSOLVE:		
				showRoomMuted("家族已解散");
				break;
			case Message_RoomMod:
				switch (message.mResult.mParseResult.mFlag) {
				case Message_Normal:
				case Message_ACK:
				case Message_Broadcast:
				case Message_Server: {
					SimpleMessage msg = (SimpleMessage) message.mResult.mParseResult;
					if(msg.retRoom != null){
						showRoomInfo(msg.retRoom);
					}
					break;
				}
				default:
					break;
				}
				break;
			default:
				break;
			}
		} else {
			ULog.d(TAG, "message type error");
		}
	}

	private boolean setRoomUid = false;

	/**
	 * Ignores out-of-range pages, missing adapters and null messages; in debug builds each added
	 * message gets a running test id.
	 */
	private void addMessageToAdapter(int pos, LiveMessage message, boolean remove) {
		if (liveMessageAdapters != null && pos >= 0
				&& pos < liveMessageAdapters.size() && liveMessageAdapters.get(pos) != null) {
			if (message != null) {
				if (ULog.debug) {
					message.mTestMessageId = mTestMessageCount++;
				}
				liveMessageAdapters.get(pos).addItem(message, remove);
			}
		}
	}

	private long mTestMessageCount = 0;

	/**
	 * Called from the socket side; the message is handed to mHandler so processing and view
	 * changes happen on the main thread, and messages with a non-zero error code are tagged as
	 * errors.
	 */
	@Override
	public void OnMessageReceived(SocketMessage msg) {
		ULog.d("SocketRouter", "Received msg");
		if (msg != null) {
			Message message = new Message();
			if (msg.mError != null && msg.mError.getError() != 0) {
				message.what = ERROR;
			} else {
				message.what = MESSAGE;
			}
			message.obj = msg;
			mHandler.sendMessage(message);
		}
	}

	@Override
	public void OnSocketError(SocketMessage msg) {
		if (msg != null) {
			Message message = new Message();
			message.what = ERROR;
			message.obj = msg;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * When the error has a parsed key, join and server errors such as wrong password, mute, double
	 * login or closed server open dialogs, and a repeated mic request in a show room gives its own
	 * toast; everything else falls back to a toast of the error text.
	 */
	private void processErrorSocketMessage(SocketMessage msg) {
		if (msg != null && msg.mError != null) {
			ULog.d(TAG, "message Error: " + msg.mError.getErrorString());
		}
		boolean showToast = true;
		if (msg != null && msg.mResult != null
				&& msg.mResult.mParseResult != null) {
			switch (msg.mResult.mParseResult.mKey) {
			case Message_Join:	// 进入房间
				switch (msg.mError.getError()) {
				case ContextError.Room_PassWord:
					showToast = false;
					showRoomPassword();
					break;
				case ContextError.User_MUTED:
					showToast = false;
					showRoomMuted(msg.mError.getErrorString());
					break;
				case ContextError.Room_MUTED:
					showToast = false;
					showRoomMuted(msg.mError.getErrorString());
					break;
				case ContextError.User_Join_Twice:
					showToast = false;
					showRoomMuted(msg.mError.getErrorString());
					break;
				case ContextError.Server_Closed:
					showToast = false;
					showRoomMuted(msg.mError.getErrorString());
					break;
				default:
					break;
				}
				break;
			case Message_ReqMic:	// 申请上麦
				switch (msg.mError.getError()) {
				case ContextError.REQ_MIC_Twice:
					if (mRoom != null && mRoom.mClass == Room.RoomClass.Show) {
						showToast = false;
						Toaster.showLongAtCenter(this, "不能重复排麦");
					}
					break;
				default:
					break;
				}
				break;
				
			case Message_ServerError:
				switch (msg.mError.getError()) {
				case ContextError.Server_Closed:
					showToast = false;
					showRoomMuted(msg.mError.getErrorString());
					break;
				case ContextError.User_Join_Twice:
					showToast = false;
					showRoomMuted(msg.mError.getErrorString());
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			if (showToast) {
				Toaster.showLongAtCenter(this, msg.mError.getErrorString());
			}
		} else {
			// Errors without a parsed result are connection failures: a closed socket or socket
			// exception opens the reconnect dialog instead of a toast.
			if(msg!=null && msg.mError != null){
				switch (msg.mError.getError()) {
				case ContextError.SocketClosed:
					showToast = false;
					showNetError(msg.mError.getErrorString());
					break;
				case ContextError.SocketException:
					showToast = false;
					showNetError(msg.mError.getErrorString());
					break;
				default:
					break;
				}
			}
			if (showToast) {
				Toaster.showLongAtCenter(this, msg.mError.getErrorString());
			}
		}
	}
	
	/**
	 * Keeps the screen bright while the room is visible; the lock is released in onPause and a new
	 * one is taken on the next resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
			mWakeLock.acquire();
		}
		if (Session.getCurrentAccount().isAnonymous()) {
			Session.getSharedSession().updateAccount();
		}
		Account account = Session.getCurrentAccount();
		if (mUser == null) {
			mUser = account;
		}
		// After an account switch the config and club relation are fetched again for the new user.
		if (!account.uid.equalsIgnoreCase(mUser.uid)) {
			if (mConfig != null)
				mConfig.getLiveConfig();
			if (mGetRelation != null)
				mGetRelation.getRelation();
		}
		mUser = account;
		ULog.d(TAG, "onResume");

		NotificationUtils.cancelNotifcation(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		ULog.d(TAG, "onPause");
	}

	/**
	 * Stops any recording without telling the server, releases application playback, video and the
	 * router, then unregisters receivers. The main screen is relaunched when its running flag is
	 * false, and the process is killed at the end.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		downMic(false);
		
		try {
			KShareApplication.getInstance().onDestroy();
		} catch (ACException e) {
			e.printStackTrace();
		}
		
		vedioLayout.onDestroy();
		
		if (mRouter != null) {
			mRouter.disconnect();
			mRouter = null;
		}
		if (mUserInfoLayout != null) {
			mUserInfoLayout.onDestroy();
		}
		stopHeartBeat();

		unregisterGetMicReceiver(this);
		unregisterPhoneStatReceiver();
		unregisterMessageCenterReceiver(this);

		if (!PreferencesUtils.loadPrefBoolean(this,
				MainTabHostActivity.APLICATION_RUNNING, true)) {
			MainTabHostActivity.launch(this);
		}
		NotificationUtils.cancelNotifcation(this);

		CommonUtil.killProcess(this);
	}

	private void enteySimpleWebView(String url, String title) {
		ULog.d(TAG, "entry webview; title : " + title);
		SimpleWebView.launch(this, title, url,true);
	}

	/**
	 * Owners see video application (only without video) and room edit; others get a report entry.
	 * The numbers are item types the click handler switches on: 0 report, 9 to 12 gift toggles, 13
	 * info, 14 edit, 15 video application.
	 */
	public void showPopupWindow() {
		if (mRoom == null) {
			return;
		}
		boolean showReport = false;
		List<AlertAdapter.MenuItem> items = new ArrayList<AlertAdapter.MenuItem>();
		if (mRoom.owner != null
				&& mRoom.owner.mUid.equals(Session.getCurrentAccount().uid)) {
			if (mRoom.allowVideo == 0) {
				// Badge -1 marks the video application entry while the first-entry preference is
				// still true.
				items.add(new AlertAdapter.MenuItem(getString(R.string.room_video_apply_for), 15,
						PreferencesUtils.loadPrefBoolean(this, "is_first_enter_room", true) ? -1 : 0));
			}
			items.add(new AlertAdapter.MenuItem(getString(R.string.room_edit), 14, 0));
		} else {
			showReport = true;
		}
		items.add(new AlertAdapter.MenuItem(getString(R.string.room_info), 13, 0));

		if (PreferencesUtils.loadPrefBoolean(this, PRE_KEY_SHOWFREEGIFT,true)) {
			items.add(new AlertAdapter.MenuItem(getString(R.string.free_gift_no_show), 10, 0));
		} else {
			items.add(new AlertAdapter.MenuItem(getString(R.string.free_gift_show), 9, 0));
		}
		// 声音礼物
		if(PreferencesUtils.loadPrefBoolean(this,	PRE_KEY_SHOW_VOICE_GIFT, true)){
			items.add(new AlertAdapter.MenuItem(getString(R.string.voice_gift_no_show), 12, 0));
		}else{
			items.add(new AlertAdapter.MenuItem(getString(R.string.voice_gift_show), 11, 0));
		}
		if (showReport) {
			items.add(new AlertAdapter.MenuItem(getString(R.string.report), 0, 0));
		}
		MMAlert.showMenuItemListView(this, null, items, null, true, new MMAlert.onItemClickListener() {
					@Override
					public void onClick(int which, AlertAdapter.MenuItem item) {
						int checked;
						switch (item.itemType) {
						case 0:// report
							ReportUtil.showRoomPopupWindow(LiveRoomActivity.this,
									mRoom.rid, mRoom.name);
							break;
						case 9:
						case 10:
							// Flips the stored flag: stored true gives checked 0 and saves false,
							// and the menu then offers the other label next time.
							checked = !PreferencesUtils.loadPrefBoolean(LiveRoomActivity.this,PRE_KEY_SHOWFREEGIFT, true)?1:0;
							PreferencesUtils.savePrefBoolean(LiveRoomActivity.this,PRE_KEY_SHOWFREEGIFT, checked == 1);
							break;
						case 11:
						case 12:
							checked = !PreferencesUtils.loadPrefBoolean(LiveRoomActivity.this,PRE_KEY_SHOW_VOICE_GIFT, true)?1:0;
							PreferencesUtils.savePrefBoolean(LiveRoomActivity.this,	PRE_KEY_SHOW_VOICE_GIFT, checked == 1);
							break;
						case 13:
							if (mRoom == null || mRoom.owner == null)
								return;
							// The room detail page gets the room id and owner uid appended with
							// "?" or "&", depending on whether the address already has a query.
							String url = UrlConfig.urlForApiKey(APIKey.APIKey_Level_RoomDetail);
							if(TextUtils.isEmpty(url)){
								url = ROOM_LEVEL_INFO;
							}
							if (mRoom != null && mRoom.owner != null) {
								if (url.indexOf("?") > 0) {
									url += "&rid=" + mRoom.rid+"&uid="+mRoom.owner.mUid;
								} else {
									url += "?rid=" + mRoom.rid+"&uid="+mRoom.owner.mUid;
								}
								SimpleWebView.launch(LiveRoomActivity.this,	getString(R.string.room_info), url);
							}
							break;
						case 14:
							EditRoomActivity.launch(LiveRoomActivity.this);
							break;
						case 15:
							// The session token and room id are encoded into the configured
							// video-authorization address before it opens in the web view.
							Map<String, String> params = new LinkedHashMap<String, String>();
							params.putAll(Session.getDefaultAPI().getToken());
							params.put("rid", mRoom.rid);
							String accessurl = URLUtils.URLEncode(UrlConfig.getConfigUrl("live_videoauth"), params);
							enteySimpleWebView(accessurl, getString(R.string.room_video_apply_for));
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Runs connectRoom in the background, so the socket connect and the login and join sends stay
	 * off the main thread.
	 */
	private class ConnectRoomTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (mConfig != null) {
				connectRoom(mConfig.addr, mConfig.port);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Adopts the full room info, points the config at its rid and requests the config; a failure
	 * or cancel closes the room, with a toast for non-zero errors.
	 */
	private class RoomInfoListener extends SimpleRequestListener {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			if (rObj instanceof Room) {
				mRoom = (Room) rObj;
				mConfig.mRid = mRoom.rid;
				mConfig.setListener(mLiveConfigListener);
				mConfig.getLiveConfig();
			}
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			super.onRequestFailed(rObj);
			if (rObj.getErrno() != 0) {
				Toaster.showLongAtCenter(LiveRoomActivity.this,
						ContextError.getErrorString(rObj.getErrno()));
			}
			finish();
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			super.onRequestCancel(rObj);
			finish();
		}
	}

	/**
	 * Fallback room detail address, used when the config has none for the room detail key.
	 */
	private static final String ROOM_LEVEL_INFO = "http://level.example/apiv4/level/roomdetail.php";

	private void showUserScoreDialog(User mUser) {
		if (mUser != null) {
			DialogPkResults dialog = new DialogPkResults(this, mUser, mRoom);
			dialog.showDialog();
		}
	}

	/**
	 * Shows the score dialog for the user in the finished rank request.
	 */
	private class RoomRankListener extends SimpleRequestListener {
		@Override
		public void onRequestStarted(RequestObj rObj) {
			super.onRequestStarted(rObj);
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			if (rObj instanceof RoomRank) {
				RoomRank rank = (RoomRank) rObj;
				showUserScoreDialog(rank.mUser);
			}
		}
	}

	/**
	 * Closes the room as soon as the phone starts ringing.
	 */
	public class PhoneStatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			ULog.d(TAG, "tm.getCallState() = " + tm.getCallState());
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				// 来电时退出房间
				if (LiveRoomActivity.this != null) {
					LiveRoomActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	}

	private void showRoomInfo(Room room) {
		this.showRoomInfo(room, false, false);
	}
	
	/**
	 * Stores the room, starts club relation and apply-count requests for club rooms and passes the
	 * room class to every adapter. With getShowUser, a mic user whose accompaniment has a positive
	 * length becomes mMicUser; on reconnect its audio or video playback opens and the timer
	 * resumes from the elapsed times.
	 */
	private void showRoomInfo(Room room, boolean reconnected, boolean getShowUser) {
		if (room == null)
			return;

		mRoom = room;
		if (mRoom.isClubRoom()) {
			if (mGetRelation == null) { // get club relation info
				mGetRelation = new Club(mRoom.mClub.mId);
				mGetRelation.getRelation();
			}
			initNotifyForApply();
		}
		if (liveMessageAdapters != null) {
			for (int i = 0; i < liveMessageAdapters.size(); i++) {
				RoomMessgeAdapter adapter = (RoomMessgeAdapter) liveMessageAdapters.get(i);
				if (adapter != null) {
					adapter.setRoomClass(mRoom.mClass);
				}
			}
		}
		
		ULog.d(TAG, "showRoomInfo: usercount: "+room.onlineusers + "; mUserInfoLayout: " + mUserInfoLayout);
		if (mUserInfoLayout == null) {
			mUserInfoLayout = new UserInfoLayout(this, room);
		}
		mUserInfoLayout.showRoomInfo(room);

		if(getShowUser){
			// 显示当前麦上用户的信息
			if (room.micUser != null ) {
				ULog.d("SocketRouter","showRoomInfo mic");
				if(room.micUser.mBanzou!=null && room.micUser.mBanzou.bztime > 0){
					if(mMicUser == null) mMicUser = room.micUser;
					if (!mMicUser.mUid.equalsIgnoreCase(room.micUser.mUid)) {
						mMicUser = room.micUser;
					}
					if (reconnected) {
						mUserInfoLayout.showInfoView(room.micUser);
						if (room.micUser.mMedia.equalsIgnoreCase("audio")
								&& mAudRtmp != null) {
							vedioLayout.openVideoAudio(mMicUser.mUid,
									mAudRtmp.urlaud, null, false);
						}
						if (room.micUser.mMedia.equalsIgnoreCase("video")
								&& mAudRtmp != null) {
							Rtmp.RtmpUrls urls = null;
							if (mAudRtmp.urlsList != null
									&& mAudRtmp.urlsList.size() > 0) {
								urls = mAudRtmp.urlsList.get(0);
							}
							if (urls != null) {
								vedioLayout.openVideoAudio(mMicUser.mUid,
										mAudRtmp.urlaud, urls.urlVideo, true);
							} else {
								vedioLayout.openVideoAudio(mMicUser.mUid,
										mAudRtmp.urlaud, null, false);
							}
						}
						if (room.micUser != null
								&& room.micUser.mBanzou != null) {
							mUserInfoLayout.stopTimer();
							mUserInfoLayout.beginTimer(room.micUser.mBanzou.bztime,
									room.escaped,room.totalescaped);
						}
					}
				}
			} else {
				// With no mic user in the room, the info view and play-video button are cleared.
				mUserInfoLayout.showInfoView(null);
				vedioLayout.showPlayVideoBtn(false);
			}
		}
	}

	/**
	 * Sends the key of the changed message so user lists can tell what to refresh.
	 */
	private void sendBroadcast(String action, MessageKey key) {
		Intent intent = new Intent(action);
		intent.putExtra("message_key", key.getKey());
		sendBroadcast(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shown at most once: mutedDialog stays set, and its only button finishes the activity through
	 * DIALOG_MUTED_CODE.
	 */
	private void showRoomMuted(String message) {
		if(mutedDialog == null){
			backToCurrentActivity();
			MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setTitle("通知")
					.setMessage(message).setCancelable(false)
					.setRequestCode(DIALOG_MUTED_CODE).setPositiveButtonText(R.string.ok).show();
			mutedDialog = dialog;
		}
	}
	
	private int passwordShowNum = 0;

	/**
	 * Each wrong password reopens this dialog; from the second showing a wrong-password toast
	 * appears. OK rejoins without a new login, while cancel or back closes the room.
	 */
	private void showRoomPassword() {
		passwordShowNum++;
		if(passwordShowNum> 1){
			Toaster.showLongAtCenter(	LiveRoomActivity.this, "密码错误");
		}
		final MyDialogFragment dialog = (MyDialogFragment)MyDialogFragment
				.createBuilder(this, getSupportFragmentManager())
				.setTitle("请输入房间密码").setLayoutId(R.layout.inputdialog)
				.setNegativeButtonText(R.string.cancel)
				.setPositiveButtonText(R.string.ok).show();
		dialog.setISimpleDialogListener(new ISimpleDialogListener() {
			@Override
			public void onPositiveButtonClicked(int requestCode) {
				String pass = ((EditText)dialog.getDialog().findViewById(R.id.dialog_input)).getText().toString();
				joinRoom(pass, false);
			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {
				finish();
			}

		});
		dialog.setISimpleDialogCancelListener(new ISimpleDialogCancelListener() {
			@Override
			public void onCancelled(int requestCode) {
				finish();
			}
		});
	}

	/**
	 * A song picked elsewhere arrives here. In a show room while recording it changes the current
	 * accompaniment for our mic id; otherwise it is queued in upMicSongList and a mic request is
	 * sent. Local songs also send name, singer and length.
	 */
	private class GetMicNotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (isFinishing())
				return;

			ULog.d(TAG, "intent.getAction()=" + intent.getAction());
			if (!TextUtils.isEmpty(action)
					&& action.equals(LiveRoomActivity.GET_MIC_NOTIFY_BROADCAST)) {
				Song song = (Song) intent.getSerializableExtra("song");
				String media = intent.getStringExtra("media");
				// Clears the media value on this intent object after it has been read.
				intent.putExtra("media", "");
				
				if (mRoom.mClass == Room.RoomClass.Show
						&& mRecordLayout != null) {
					mRecordLayout.changeSong(song);
					MicMessage mic = new MicMessage(MicMessage.MicType.ChangeBanzou, mRoom);
					mic.mBzid = song.bzid;
					mic.mSongId = song.uid;
					mic.mMicId = mMicUser.mMicId;
					if (song.isLocal == true) {
						mic.mSongName = song.name;
						mic.mSongArtist = song.singer;
						mic.mSongDuration = song.mDuration;
					}
					mRouter.sendMessage(mic.getSocketMessage(), false);

					backToCurrentActivity();
				} else {
					upMicSongList.add(song); // 歌曲队列
					ULog.d(TAG, "intent.getAction()=" + song.toString());
					MicMessage mic = new MicMessage(MicMessage.MicType.ReqMic, mRoom); // 请求排麦信息
					if (mRoom.mClass == Room.RoomClass.Show) {
						mic.mBzid = song.bzid;
						mic.mSongId = song.uid;
					} else {
						mic.mBzid = song.bzid;
						mic.mSongId = song.uid;
					}
					if (song.isLocal == true) {
						mic.mSongName = song.name;
						mic.mSongArtist = song.singer;
						mic.mSongDuration = song.mDuration;
					}
					mic.mMedia = media;
					mRouter.sendMessage(mic.getSocketMessage(), false);
				}
			}
		}
	}

	/**
	 * Any earlier receiver is unregistered first, so at most one is active.
	 */
	public void registerGetMicReceiver(Context context) {
		if (mGetMicNotifyReceiver != null) {
			unregisterGetMicReceiver(context);
		}

		mGetMicNotifyReceiver = new GetMicNotifyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(GET_MIC_NOTIFY_BROADCAST);
		// Not exported on API 33 and up: only this app's song pickers ask for the mic.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(mGetMicNotifyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mGetMicNotifyReceiver, intentFilter);
		}
	}

	public void unregisterGetMicReceiver(Context context) {
		if (mGetMicNotifyReceiver != null) {
			context.unregisterReceiver(mGetMicNotifyReceiver);
			mGetMicNotifyReceiver = null;
		}
	}

	@SuppressLint("InflateParams")
	private void isUpMicDialog(Song song, final String media) {
		NotificationUtils.displayNotifcation(this, song);
		long dialogShowTime = 0;
		if (findViewById(R.id.room_message).getVisibility() == View.VISIBLE) {
			dialogShowTime = System.currentTimeMillis();
		}

		backToCurrentActivity();
		mMicSong = song;
		KShareUtil.hideSoftInputFromActivity(LiveRoomActivity.this);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final long startTime = dialogShowTime;

		LayoutInflater inflater = dialog.getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_is_up_mic_v4, null);
		TextView textview = (TextView) view.findViewById(R.id.dialog_up_title);
		if (textview != null && mRoom != null) {
			switch (mRoom.mClass) {
			case Show:
				textview.setText(R.string.roomshow_up_mic_tip);
				break;
			default:
				textview.setText(R.string.room_up_mic_tip);
				break;
			}
		}
		View btn = view.findViewById(R.id.mic_give_up);
		ViewGroup.LayoutParams lp = btn.getLayoutParams();
		lp.width = UIUtil.getInstance().getmScreenWidth() * 4 / 5;
		btn.setLayoutParams(lp);
		btn.setOnClickListener(new DownMicOnClickListener(dialog, startTime));
		// Accepting sends a Media request, video when the grant offered video and audio otherwise;
		// recording starts only when the server's ACK reaches the Media handler.
		view.findViewById(R.id.btn_audio_mode).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						KShareUtil.closeFragment(LiveRoomActivity.this);
						SimpleMessage msg = new SimpleMessage(SimpleMessage.SimpleType.Message_Media, mRoom);
						if(!TextUtils.isEmpty(media) && media.equalsIgnoreCase("video")){
							msg.mMedia = "video";
						}else{
							msg.mMedia = "audio";
						}
						if (mRouter != null)
							mRouter.sendMessage(msg.getSocketMessage(), false);

						NotificationUtils.cancelNotifcation(LiveRoomActivity.this);
					}
				});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// Consuming every key keeps back from closing the dialog without an answer.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { // 屏蔽返回键
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return true;
					}
				});
		if (dialog.isShowing()) {
			dialog.cancel();
		} else {
			dialog.show();
		}
		// Counts down from 15 with the first tick at once: 15, 14, ... 0, one second apart. At 0
		// an unanswered dialog is dismissed and recording state is stopped without notifying the
		// server.
		mHandler.postDelayed(new Runnable() { // 15s后自动下麦
					private int time = 15;

					@Override
					public void run() {
						TextView mic_count_down = (TextView) view.findViewById(R.id.mic_count_down);
						mic_count_down.setText(String.format(getString(R.string.room_up_mic_count_down), time));
						if (time == 0) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								downMic(false);
							}
							mHandler.removeCallbacks(this);
						} else {
							time--;
							mHandler.postDelayed(this, 1000);
						}

					}
				}, 0);
	}

	/**
	 * 上麦
	 */
	private void upMic(boolean mManualMode, Song song, LiveSongStudio.SongStudioMod mod,String media) {
		mUserInfoLayout.dismissView();
		mUserInfoLayout.setRecording(true);
		ULog.d(TAG, "upMic: pubrtmp: " + mPubRtmp );
		if (mPubRtmp != null) {
			String urlAudio = mPubRtmp.urlpub;
			boolean displayVideo = false;
			String urlVideo = "";
			if(!TextUtils.isEmpty(media) && media.equalsIgnoreCase("video")){
				if(mPubRtmp.urlsList != null && mPubRtmp.urlsList.size()>0){
					urlAudio = mPubRtmp.urlsList.get(0).urlAudio;
					urlVideo = mPubRtmp.urlsList.get(0).urlVideo;
					displayVideo = true;
				}
			}
			try {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					mRecordLayout = new RecordLayoutFilter(LiveRoomActivity.this,
							song, urlAudio, urlVideo, mod, displayVideo);
				}else{
					mRecordLayout = new RecordLayoutNoFilter(LiveRoomActivity.this, song, urlAudio, urlVideo, mod, displayVideo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ULog.d(TAG, "open mic error");
				Toaster.showShortAtCenter(this, "打开录音，录像失败");
			}
		}

		if (mRecordLayout != null) {
			mRecordLayout.setOnFinishListener(new BaseSongStudio.OnFinishListener() {

				@Override
				public void onFinished(BaseSongStudio sts) {
					ULog.d(TAG, "record finish OnFinishListener");
					ULog.d("SocketRouter", "record finish OnFinishListener");
					// A studio still recording when it finishes reports an online cancel;
					// otherwise the time ran out.
					if (sts.status == BaseSongStudio.SongStudioStatus.Recording) {
						downMic(true, MicMessage.CannelMicAction.OnLine);
					} else {
						downMic(true, MicMessage.CannelMicAction.TIME_END);
					}
				}

			});
			
			mRecordLayout.setOnInterruptListener(new BaseSongStudio.OnInterruptListener() {

				@Override
				public void OnInterrupted(BaseSongStudio sts,
						AudioNode.InterruptAction action) {
					// Network and general errors show a toast, and every interruption releases the
					// mic with its reason.
					if (action == AudioNode.InterruptAction.NET_Error) {
						Toaster.showLongAtCenter(
								LiveRoomActivity.this,
								getResources().getString(
										R.string.recording_send_error));
					}
					if (action == AudioNode.InterruptAction.Error) {
						Toaster.showLongAtCenter(LiveRoomActivity.this,
								"程序异常");
					}
					downMic(true, action);
				}
			});
			
			vedioLayout.setRecording(true);
			mRecordLayout.record();
			if(vedioLayout == null) return ;
		}
	}

	private void downMic(boolean downMic) {
		downMic(downMic, null, null);
	}

	private void downMic(boolean downMic, MicMessage.CannelMicAction action) {
		downMic(downMic, null, action);
	}

	private void downMic(boolean downMic, AudioNode.InterruptAction iAction) {
		downMic(downMic, iAction, null);
	}

	/**
	 * Stops local recording and playback and the heartbeat. With downMic true, the server also
	 * gets a CancelMic for the current mic id, whose reason is the given cancel action, overridden
	 * by NetError for a network interruption; the notification is cleared a second later.
	 */
	private void downMic(boolean downMic, AudioNode.InterruptAction iAction,
			MicMessage.CannelMicAction cAction) {
		if (mRecordLayout != null) {
			// Listeners are removed before stopping so a finish or interrupt raised by the stop
			// cannot re-enter downMic.
			mRecordLayout.setOnFinishListener(null);
			mRecordLayout.setOnInterruptListener(null);
			mRecordLayout.onStop();
			mRecordLayout = null;
			mUserInfoLayout.setRecording(false);
		}

		if (vedioLayout != null) {
			vedioLayout.closeVedioOrAudio();
			vedioLayout.setRecording(false);
		}
		stopHeartBeat();
		ULog.d("SocketRouter", "downMic: " + downMic);
		if (downMic) {
			MicMessage micMessage = new MicMessage(MicMessage.MicType.CancelMic, mRoom);
			if(mMicUser != null) {
				ULog.d("SocketRouter", "downMic micid: " + mMicUser.mMicId +"; micid: " + mMicId);
				micMessage.mMicId = mMicUser.mMicId;
			}else{
				ULog.d("SocketRouter", "downMic micid == null");
			}
			if (cAction != null) {
				micMessage.mAction = cAction;
			}
			if (iAction != null) {
				switch (iAction) {
				case NET_Error:
					micMessage.mAction = MicMessage.CannelMicAction.NetError;
					break;
				default:
					break;
				}
			}
			if(mRouter != null)
				mRouter.sendMessage(micMessage.getSocketMessage(), false);

			
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					NotificationUtils.cancelNotifcation(LiveRoomActivity.this);
				}
			}, 1000);
		}
	}

	/**
	 * The target uid is set only when it is not the current account; the kick time is sent as
	 * given.
	 */
	public void kickOut(User mUser, long mKicktime) {
		SimpleMessage msg = new SimpleMessage(SimpleMessage.SimpleType.Message_Kick, mRoom);
		if (!mUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid))
			msg.mUid = mUser.mUid;
		msg.mKicktime = mKicktime;
		mRouter.sendMessage(msg.getSocketMessage(), false);
	}
	
	/**
	 * Registered at the highest priority to see call-state changes early.
	 */
	public void registerPhoneStatReceiver() {
		mPhoneStatReceiver = new PhoneStatReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(mPhoneStatReceiver, intentFilter);
	}

	public void unregisterPhoneStatReceiver() {
		if (mPhoneStatReceiver != null) {
			this.unregisterReceiver(mPhoneStatReceiver);
			mPhoneStatReceiver = null;
		}
	}

	/**
	 * Passes results on to SnsService, which share logins started from this screen rely on.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SnsService.onActivityResult(requestCode, resultCode, data, this);
	}

	/**
	 * Ignores give-up taps within two seconds of startTime; with a startTime of 0 every tap
	 * passes.
	 */
	private class DownMicOnClickListener implements View.OnClickListener {
		private Dialog dialog;
		private long startTime;

		public DownMicOnClickListener(Dialog dialog, long startTime) {
			this.dialog = dialog;
			this.startTime = startTime;
		}

		@Override
		public void onClick(View v) {
			long time = System.currentTimeMillis();
			if (time - startTime >= 2 * 1000) {
				dialog.cancel();
				downMic(true, MicMessage.CannelMicAction.OnLine);
			}
		}
	}

	/**
	 * Back with no fragment on the stack closes the input panel or asks to leave; with fragments
	 * stacked the default handling pops them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSupportFragmentManager().getBackStackEntryCount() == 0) {
			if (findViewById(R.id.room_message).getVisibility() == View.VISIBLE) {
				closeFragment();
			} else {
				backAffirm();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void backAffirm() {
		MyDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle("退出")
				.setMessage(R.string.room_leave_dialog_tip)
				.setNegativeButtonText(R.string.cancel).setRequestCode(DIALOG_EXIT_CODE)
				.setPositiveButtonText(R.string.ok).show();
	}

	/**
	 * A set mutedDialog blocks the network-error dialog, since the room is closing anyway.
	 */
	MyDialogFragment netErrorDialog = null;
	MyDialogFragment mutedDialog = null;
	private GetMicNotifyReceiver mGetMicNotifyReceiver;
	public PhoneStatReceiver mPhoneStatReceiver;

	/**
	 * Exit and mute confirmations close the room; network-error confirmation reconnects in the
	 * background and clears the dialog field so a later error can show it again.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
		case DIALOG_EXIT_CODE:
		case DIALOG_MUTED_CODE:
			finish();
			break;
		case DIALOG_NET_ERROR_CODE:
			//连接房间
			new ConnectRoomTask().execute();
			netErrorDialog = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Cancelling the mute or network-error dialogs closes the room.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {
		switch (requestCode) {
		case DIALOG_MUTED_CODE:
		case DIALOG_NET_ERROR_CODE:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only one network dialog shows, and none once the mute dialog exists. Any recording is
	 * stopped and the server told before the user picks reconnect or cancel.
	 */
	private void showNetError(String message) {
		if (netErrorDialog == null && mutedDialog == null) {
			downMic(true);
			netErrorDialog = (MyDialogFragment) MyDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setTitle("错误")
					.setMessage("网络异常，是否重新连接! ")
					.setNegativeButtonText(R.string.cancel)
					.setCancelable(false)
					.setRequestCode(DIALOG_NET_ERROR_CODE)
					.setPositiveButtonText("重连").show();
			if (mutedDialog == null || mutedDialog.getDialog() == null || mutedDialog.getDialog().isShowing() == false) {
				backToCurrentActivity();
			}
		}
	}

	/**
	 * Goes back to this activity's screen and closes the chat input panel.
	 */
	private void backToCurrentActivity() {
		KShareUtil.backToFragmentActivityUI(this, 1000);
		closeFragment();
	}

	public void registerMessageCenterReceiver(Context context) {
		if (mMessageCenterReceiver != null) {
			unregisterUpdateUIReceiver(context);
		}
		mMessageCenterReceiver = new MessageCenterReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MessageCenterAction.MessageCenter_Private.getValue());
		// Not exported on API 33 and up, so other apps cannot put messages in the room.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(mMessageCenterReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mMessageCenterReceiver, intentFilter);
		}
	}
	
	public void unregisterMessageCenterReceiver(Context context) {
		if (mMessageCenterReceiver != null) {
			context.unregisterReceiver(mMessageCenterReceiver);
			mMessageCenterReceiver = null;
		}
	}
	
	private MessageCenterReceiver mMessageCenterReceiver = null;
	/**
	 * Rebuilds a socket message from the "extends" string extra; the error extra is only logged.
	 */
	private class MessageCenterReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MessageCenterAction type = MessageCenterAction.createCenterAction(action);
			SocketMessage message = null;
			SocketMessage.MessageError error = null;
			if(intent.hasExtra("extend_error")){
				error = (SocketMessage.MessageError) intent.getSerializableExtra("extend_error");
			}
			if(intent.hasExtra("extends")){
				message = SocketMessage.createMessage(intent.getStringExtra("extends"), null);
			}
			if(message != null){
				ULog.d(TAG, "messageCenterReceiver: message: "+message.getSocketMessageValue());	
			}
			if(error != null){
				ULog.d(TAG, "messageCenterReceiver: error: "+error.getErrorString() + "; code: " + error.getError());
			}
			
			switch (type) {
			case MessageCenter_Private:
				processMessageCenterMessage(message);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Private chats from the message center pass only when the sender is followed; everything else
	 * passes and is handled like a socket message.
	 */
	private void processMessageCenterMessage(SocketMessage message){
		boolean canAdd = true;
		if(message != null && message.mResult != null 
		&& message.mResult.mParseResult != null && message.mResult.mParseResult.mKey!= null)
		switch (message.mResult.mParseResult.mKey) {
		case Message_STalk:	// 私聊只接收关注用户的
			ChatMessage msg = (ChatMessage) message.mResult.mParseResult;
			if(msg != null && msg.mFrom != null && isMyFollow(msg.mFrom.mUid) == false){
				canAdd = false;
			}
			break;
		default:
			break;
		} 
		if(canAdd){
			sendMessageToHandle(message);
		}
	}
	
	private boolean isMyFollow(String uid){
		return SimpleUserList.isMyFollow(uid);
	}
	
	private void sendMessageToHandle(SocketMessage message){
		if(message != null){
			Message msg = new Message();
			msg.what = 1;
			msg.obj = message;
			mHandler.sendMessage(msg);
		}
	}

	
/**
 * Runs on the main thread, so every socket message, from the router or the message center, is
 * processed here in arrival order.
 */
@SuppressLint("HandlerLeak")
private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE:
				if (msg.obj instanceof SocketMessage) {
					SocketMessage message = (SocketMessage) msg.obj;
					processSocketMessage(message);
				}
				break;
			case ERROR:
				if (msg.obj instanceof SocketMessage) {
					SocketMessage message = (SocketMessage) msg.obj;
					if(message.mError != null){
						processErrorSocketMessage(message);
					}
				}
				break;
			}
		}
	};
}
