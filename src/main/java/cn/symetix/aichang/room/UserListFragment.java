/*
 * Shows a room's audience or its mic queue in a pull-to-refresh list, picked by the UserListType
 * given at construction, and turns taps on rows into per-user menus whose choices send mic, kick
 * or message requests through the SocketRouter. After the view is inflated, initData runs 400 ms
 * later and builds the PeopleAdapter and a RoomUserList request. Each page result returns through
 * mUserRequestListener, which fills the adapter and ends with comRequestEnd. The isPullDown flag
 * links refreshData and that listener, so a refresh clears old rows before new ones are added. A
 * USER_LIST_REFRESH_ACTION broadcast reloads the mic queue, and the head buttons either open
 * SongStudioActivity or request the mic when the server's reply allows it.
 */
package cn.symetix.aichang.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.getmic.SongStudioActivity;
import cn.symetix.aichang.room.message.MicMessage;
import cn.symetix.aichang.room.message.MicMessage.CannelMicAction;
import cn.symetix.aichang.room.message.MicMessage.MicType;
import cn.symetix.aichang.room.message.SimpleMessage;
import cn.symetix.aichang.room.message.SimpleMessage.SimpleType;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.utils.RoomUtil;

import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.Room.RoomClass;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.MMAlert.OnAlertSelectId;
import com.garretra.kshare.widget.PullToRefreshBase.Mode;
import com.garretra.kshare.widget.PullToRefreshBase.OnRefreshListener2;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The lint suppression is needed because the fragment has a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class UserListFragment extends BaseFragment implements OnClickListener,
		OnItemClickListener, PeopleAdapter.UserItemClick, OnRefreshListener2 {
	public static final String TAG = "UserListFragment";
	/**
	 * Broadcast action that the refreshDataReceiver listens for; only the mic queue reacts to it.
	 */
	static final public String USER_LIST_REFRESH_ACTION = "cn.symetix.aichang.userlist.refresh";

	/**
	 * Router used to send every mic, kick and media request message built in this fragment.
	 */
	private SocketRouter mRouter = null;
	private Room mRoom = null;
	private TextView mTitle;
	private Button headRight;
	private ImageView mHeadBack;
	/**
	 * Decides which list is shown, which menus rows open and how results are merged; it defaults
	 * to the mic queue when the no-argument constructor is used.
	 */
	public UserListType mType = UserListType.Micer_List;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private PeopleAdapter mUserAdapter;

	private View mGetMicView;
	private ProgressLoadingDialog dialog;

	private refreshDataReceiver mReceiver = null;

	/**
	 * Paged request object created in initData; it also carries isAllowMic and forbidreason, which
	 * the mic buttons read.
	 */
	private RoomUserList mUserList;
	/**
	 * Shared by both list types; the finish callback merges the page into the adapter differently
	 * for each type, and all three end paths call comRequestEnd so the spinner and dialog are
	 * always closed.
	 */
	private SimpleRequestListener mUserRequestListener = new SimpleRequestListener() {

		@Override
		public void onRequestStarted(RequestObj rObj) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {
			switch (mType) {
			case Watcher_List: {
				if (isPullDown)
					mUserAdapter.clearItem();
				// Watcher list: the owner and the vice admins are taken out of the server page
				// here and re-added at the top when the adapter is empty, so they show first only
				// once. Example: page [A, Owner, V1, B] with admins [V1] becomes [A, B], then
				// [Owner, V1, A, B].
				int total = mUserList.total;
				mUserList.mUserList = removeAdmin(mUserList.mUserList);
				mUserList.mUserList = removeVice(mUserList.mUserList, mUserList);
				if ((mRoom.owner != null) && mUserAdapter.getCount() == 0) {
					mRoom.owner.isAdmin = true;
					if (mUserList.mOwner != null) {
						mRoom.owner.mLevel = mUserList.mOwner.mLevel;
						mRoom.owner.mLevelName = mUserList.mOwner.mLevelName;
						mRoom.owner.mLevelImage = mUserList.mOwner.mLevelImage;
					}
					// The adapter count is zero only on the first load or after a pull-down clear,
					// so later pages never repeat the owner.
					mUserList.mUserList.add(0, mRoom.owner);
					if (mUserList.mAdminUserList != null)
						mUserList.mUserList.addAll(1, mUserList.mAdminUserList);
				}
				String title = "";
				if (mUserList.total > 0) {
					title = String.format("观众:%s人", mUserList.total);
					title = "观众列表";
				}
				if (!TextUtils.isEmpty(title))
					mTitle.setText(title);
				mUserAdapter.addItem(mUserList.mUserList);
			}
				break;
			case Micer_List:
				if (isPullDown)
					mUserAdapter.clearItem();
				// Position 0 of the queue is handled as the user on the mic
				// (CannelMicAction.OnLine), so it is left out of the count; a total of 4 shows 3.
				if (mUserList.total > 0)
					mTitle.setText((mUserList.total - 1) + "位在排麦");
				else
					mTitle.setText("0位在排麦");
				mUserAdapter.addItem(mUserList.mUserList);
				break;
			default:
				break;
			}
			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			comRequestEnd();
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			comRequestEnd();
		}
	};

	/**
	 * Set by refreshData and reset by comRequestEnd; while it is true, the next result replaces
	 * the rows instead of appending to them.
	 */
	boolean isPullDown = false;
	private View headTitleView;
	private View noResultView;
	/**
	 * Created on first use by addOrDelVice and reused afterwards; its isViceAdmin flag also feeds
	 * the vice menu label.
	 */
	private UserRelationship mViceAdminRelation = null;

	public UserListFragment() {

	}

	/**
	 * Router, room and type are set here and read by initData and every click handler; initData
	 * reads mRoom.rid, so room must not be null.
	 */
	public UserListFragment(SocketRouter router, Room room, UserListType type) {
		mRouter = router;
		mRoom = room;
		mType = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRefreshReceiver();
		ULog.d(TAG, "OnCreate");
	}

	/**
	 * Registration happens at most once per view: onDestroyView unregisters and onCreateView
	 * registers again. mReceiver is assigned before registering, so a call with no attached
	 * activity leaves it unregistered and later calls skip it.
	 */
	private void initRefreshReceiver() {
		if (mReceiver == null) {
			mReceiver = new refreshDataReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(USER_LIST_REFRESH_ACTION);
			try {
				if (getActivity() != null)
					getActivity().registerReceiver(mReceiver, filter);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Called from both onDestroyView and onDestroy; clearing mReceiver makes the second call do
	 * nothing and lets onCreateView register again.
	 */
	private void unregisterReceiver() {
		try {
			if (mReceiver != null) {
				if (getActivity() != null)
					getActivity().unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		initRefreshReceiver();
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.frag_simplebanzou_list_v3, null);
		initView(layout);
		// The list is filled 400 ms after the view is returned, not inside onCreateView.
		delayIninData();
		return layout;
	}

	private void initView(ViewGroup view) {
		dialog = new ProgressLoadingDialog(getActivity(), "loading...");
		mTitle = (TextView) view.findViewById(R.id.head_title);
		mTitle.setOnClickListener(this);
		switch (mType) {
		case Watcher_List:
			mTitle.setText(R.string.room_users_title);
			break;
		case Micer_List:
			mTitle.setText(R.string.room_mics_title);
			break;
		default:
			break;
		}
		mHeadBack = (ImageView) view.findViewById(R.id.head_back);
		mHeadBack.setImageResource(R.drawable.bg_btn_close);
		mHeadBack.setOnClickListener(this);

		switch (mType) {
		case Micer_List:
			((TextView) view.findViewById(R.id.head_title))
					.setText(R.string.room_getmic_list);
			// The right head button exists only for the mic queue, and its handler checks
			// mUserList.isAllowMic.
			headRight = (Button) view.findViewById(R.id.head_right);
			headRight.setVisibility(View.VISIBLE);
			if ((mRoom != null) && (mRoom.mClass == RoomClass.Show)) {
				headRight.setText("  " + getString(R.string.room_getmic) + "  ");
			} else {
				headRight.setText("  " + getString(R.string.begin_down) + "  ");
			}
			headRight.setText("  " + getString(R.string.begin_down) + "  ");
			headRight.setOnClickListener(this);
			break;
		default:
			break;
		}

		headTitleView = view.findViewById(R.id.head_title_linearLayout);
		headTitleView.setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(this);
		mListView = mRefreshListView.getRefreshableView();
		mGetMicView = view.findViewById(R.id.room_mic_req_layout);
		// The request-mic panel appears only in Show rooms; in other rooms it is hidden, so
		// req_mic clicks can only come from Show rooms.
		if (mRoom != null && mRoom.mClass == RoomClass.Show) {
			mGetMicView.findViewById(R.id.req_mic).setOnClickListener(this);
			mGetMicView.setVisibility(View.VISIBLE);
		} else {
			mGetMicView.setVisibility(View.GONE);
		}
		noResultView = view.findViewById(R.id.no_result_layout);
	}

	@Override
	public void onStart() {
		ULog.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		ULog.d(TAG, "onResume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ULog.d(TAG, "onDestroy");
		unregisterReceiver();
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ULog.d(TAG, "onDestroyView");
		unregisterReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		ULog.d(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		ULog.d(TAG, "onStop");
	}

	/**
	 * Does nothing until initData has created mUserList; otherwise it marks the load as a refresh
	 * and asks for the first page again.
	 */
	private void refreshData() {
		ULog.d(TAG, "refreshData");
		if (mUserList != null) {
			isPullDown = true;
			mUserList.refreshPage();
		}
	}

	/**
	 * Common end of success, failure and cancel: it resets the refresh flag, stops the pull
	 * indicator, closes the loading dialog and updates the empty view.
	 */
	private void comRequestEnd() {
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
		dialog.dismiss();
		isNoResult();
	}

	/**
	 * The empty view is shown only when the adapter exists and holds no rows; the mic queue also
	 * gets its own tip text.
	 */
	private void isNoResult() {
		if (mUserAdapter != null && mUserAdapter.getCount() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			switch (mType) {
			case Micer_List:
				((TextView) noResultView.findViewById(R.id.no_result_text_tip))
						.setText("现在没有人排麦哦，快去点歌吧");
				break;
			default:
				break;
			}
		} else {
			if (noResultView != null)
				noResultView.setVisibility(View.GONE);
		}
	}

	/**
	 * The Handler is created on the calling thread, which is the UI thread for onCreateView, so
	 * initData runs there after 400 ms.
	 */
	private void delayIninData() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 400);
	}

	private void initData() {
		ULog.d(TAG, "initData 00");
		switch (mType) {
		case Watcher_List:
			mUserAdapter = new PeopleAdapter(getActivity(), false, mRoom, false);
			// The owner is shown as an admin straight away, before the server reply arrives; the
			// first result clears and re-adds it.
			if (mRoom.owner != null) {
				mRoom.owner.isAdmin = true;
				mUserAdapter.addItem(mRoom.owner, false);
			}
			mUserAdapter.setUserItemClick(this);
			mListView.setOnItemClickListener(mUserAdapter);
			mListView.setAdapter(mUserAdapter);
			mUserList = new RoomUserList(RoomUserList.UserListType.GetUsers);
			mUserList.roomid = mRoom.rid;
			mUserList.setListener(mUserRequestListener);
			// Audience pages can be pulled up for more, while the mic queue only supports
			// pull-down refresh.
			mRefreshListView.setMode(Mode.BOTH);
			break;
		case Micer_List: {
			boolean showBanzou = true;
			if (mRoom != null && mRoom.mClass == RoomClass.Show) {
				showBanzou = false;
			}
			mUserAdapter = new PeopleAdapter(getActivity(), true, mRoom,
					showBanzou);
			mUserAdapter.setUserItemClick(this);
			mListView.setOnItemClickListener(mUserAdapter);
			mListView.setAdapter(mUserAdapter);
			mUserList = new RoomUserList(RoomUserList.UserListType.GetMics);
			mUserList.roomid = mRoom.rid;
			mUserList.setListener(mUserRequestListener);
			mRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			break;
		}
		default:
			break;
		}

		// The first load goes through refreshData, so isPullDown is true and the result replaces
		// the adapter rows.
		refreshData();
	}

	@Override
	public void onPullDownToRefresh() {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh() {
		// Without more pages the indicator is stopped at once, because no request would arrive to
		// call comRequestEnd.
		if (mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.head_back) {
			KShareUtil.pop(this);
		} else if (viewId == R.id.head_right) {
			// In Show rooms the studio opens only when the current non-anonymous account matches
			// the activity's mMicUser by case-insensitive uid; other rooms store whether video is
			// allowed (allowVideo == 1) and then open the studio.
			if (mUserList.isAllowMic) {
				if ((mRoom != null) && (mRoom.mClass == RoomClass.Show)) {
					LiveRoomActivity activity = null;
					if ((getActivity() != null)
							&& getActivity() instanceof LiveRoomActivity) {
						activity = (LiveRoomActivity) getActivity();
					}
					if (activity != null && activity.mMicUser != null
							&& !activity.mMicUser.isAnonymous()
							&& activity.mMicUser.mUid
									.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
						SongStudioActivity.launch(getActivity(),
								getString(R.string.singing));
					} else
						Toaster.showLongAtCenter(getActivity(),
								getString(R.string.toast_not_inmic));
				} else {
					ULog.d("allowVideo", "allowVideo=" + mRoom.allowVideo);
					PreferencesUtils.savePrefBooleanWriteable(getActivity(),
							"is_allow_video", mRoom.allowVideo == 1);
					ULog.d("allowVideo",
							"allowVideo="
									+ PreferencesUtils.loadPrefBooleanWriteable(
											getActivity(),
											"is_allow_video", false));
					SongStudioActivity.launch(getActivity(), "");
				}

			}else{
				// When the mic is refused, the server's forbidreason is shown, or the generic
				// string if it is empty.
				if(TextUtils.isEmpty(mUserList.forbidreason)){
					Toaster.showLongAtCenter(getActivity(), getString(R.string.notallowmic));
				}else{
					Toaster.showLongAtCenter(getActivity(), mUserList.forbidreason);
				}
			}
		} else if (viewId == R.id.req_mic) {
			// Show rooms always store video as off first; if RoomUtil.isCanVideo(true) is false,
			// the request is sent as audio without asking.
			if (mUserList.isAllowMic) {
				if ((mRoom != null) && (mRoom.mClass == RoomClass.Show)) {
					PreferencesUtils.savePrefBooleanWriteable(getActivity(),
							"is_allow_video", false);
					ULog.d("allowVideo",
							"allowVideo="
									+ PreferencesUtils.loadPrefBooleanWriteable(
											getActivity(),
											"is_allow_video", false));
					if (!RoomUtil.isCanVideo(true))
						sendMessage(1);
					else
						MMAlert.showAlertListView(
								getActivity(),
								null,
								getActivity()
										.getResources()
										.getStringArray(
												R.array.room_up_mic_type_item),
								null, true, new MMAlert.OnAlertSelectId() {
									@Override
									public void onClick(int whichButton) {
										// 101 is the cancel button
										if (whichButton != 101)
											sendMessage(whichButton);
									}

								});
				} else {
					ULog.d("allowVideo", "allowVideo=" + mRoom.allowVideo);
					PreferencesUtils.savePrefBooleanWriteable(getActivity(),
							"is_allow_video", mRoom.allowVideo == 1);
					ULog.d("allowVideo",
							"allowVideo="
									+ PreferencesUtils.loadPrefBooleanWriteable(
											getActivity(),
											"is_allow_video", false));
					SongStudioActivity.launch(getActivity(), "");
				}
			}else{
				if(TextUtils.isEmpty(mUserList.forbidreason)){
					Toaster.showLongAtCenter(getActivity(), getString(R.string.notallowmic));
				}else{
					Toaster.showLongAtCenter(getActivity(), mUserList.forbidreason);
				}
			}
		}
	}

	/**
	 * Index 0 requests video ("V") and 1 requests audio; any other index sends the request with
	 * mMedia left unset.
	 */
	private void sendMessage(int whichButton) {
		MicMessage msg = new MicMessage(MicType.ReqMic, mRoom);
		switch (whichButton) {
		case 0:
			msg.mMedia = "V";
			break;
		case 1:
			msg.mMedia = "audio";
			break;
		}
		mRouter.sendMessage(msg.getSocketMessage(), false);
	}

	/**
	 * Removes only the first entry whose uid equals the owner's uid; the loop breaks right after
	 * list.remove, so the iterator is not used again. It reads mRoom.owner, so the owner must be
	 * set.
	 */
	private List<User> removeAdmin(List<User> mUsers) {
		if (mUsers != null && !TextUtils.isEmpty(mRoom.owner.mUid)) {
			for (Iterator iterator = mUsers.iterator(); iterator.hasNext();) {
				User user = (User) iterator.next();
				if (mRoom.owner.mUid.equals(user.mUid)) {
					mUsers.remove(user);
					break;
				}
			}
		}
		return mUsers;
	}

	/**
	 * For each vice admin, the first case-insensitive uid match is removed and the inner loop
	 * breaks at once, so each admin removes at most one row.
	 */
	private List<User> removeVice(List<User> mUsers, RoomUserList list) {
		if (mUsers != null && list != null && list.mAdminUserList != null && list.mAdminUserList.size() > 0) {
			for (int j = 0; j < list.mAdminUserList.size(); j++) {
				for (Iterator iterator = mUsers.iterator(); iterator.hasNext();) {
					User user = (User) iterator.next();
					User vuser = list.mAdminUserList.get(j);
					if (vuser != null && vuser.mUid.equalsIgnoreCase(user.mUid)) {
						mUsers.remove(user);
						break;
					}
				}
			}

		}
		return mUsers;
	}

	private void addOrDelVice(boolean del, User user) {
		// The relationship object and its toast listener are built once; later calls reuse them.
		if (mViceAdminRelation == null) {
			mViceAdminRelation = new UserRelationship();
			mViceAdminRelation.setListener(new SimpleRequestListener() {

				@Override
				public void onRequestFinished(RequestObj rObj) {
					super.onRequestFinished(rObj);
					switch (rObj.getAPIKey()) {
					case APIKey_Add_Vice_Admin: {
						Toaster.showLongAtCenter(getActivity(), "操作成功");
					}
						break;
					case APIKey_Del_Vice_Admin: {
						Toaster.showLongAtCenter(getActivity(), "操作成功");
					}
						break;
					default:
						break;
					}
				}

				@Override
				public void onRequestFailed(RequestObj rObj) {
					super.onRequestFailed(rObj);
					Toaster.showLongAtCenter(getActivity(), ContextError.getErrorString(rObj.getErrno(),rObj.getErrObj()));
				}
			});
		}
		// No request is sent without a room, because the room id is part of both calls.
		if (mRoom != null) {
			if (del) {
				mViceAdminRelation.delAdmin(user.mUid, mRoom.rid);
			} else {
				mViceAdminRelation.addAdmin(user.mUid, mRoom.rid);
			}
		}
	}

	/**
	 * Audience menu: profile first; then a 24-hour kick for admins, or a local mute toggle for
	 * others; then a vice-admin toggle only for full admins. isAdmin tells the handler which
	 * meaning item 1 has.
	 */
	private void showPopItemClickForUser(User user) {
		if (user == null)
			return;
		if ((user.mUid != null)
				&& (user.mUid == null || (!user.mUid.equals(Session
						.getCurrentAccount().uid)))) {
			ArrayList<String> itemList = new ArrayList<String>();
			itemList.add("查看用户资料");

			// Muting is local only and stored as a boolean preference under "mk_" plus the uid.
			boolean isMask = PreferencesUtils.loadPrefBoolean(getActivity(),
					"mk_" + user.mUid, false);
			boolean isAdmin = false;
			// Kick is offered to a full admin, or to a lesser admin (second argument false) when
			// the target is not such an admin.
			if (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid)
					|| (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid,false) && !LiveRoomActivity
							.isAdminUser(user.mUid,false))) {
				itemList.add("踢出房间24小时");
				isAdmin = true;
			} else {
				if (isMask) {
					itemList.add("解除屏蔽");
				} else {
					itemList.add("屏蔽他的发言");
				}
				isAdmin = false;
			}
			if (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid)) {
				boolean isVice = false;
				if (mViceAdminRelation != null) {
					isVice = mViceAdminRelation.isViceAdmin;
				}
				if (LiveRoomActivity.isViceUser(user.mUid) || isVice) {
					itemList.add(getString(R.string.del_vice));
				} else {
					itemList.add(getString(R.string.add_vice));
				}
			}

			String[] items = new String[itemList.size()];
			items = itemList.toArray(items);
			MMAlert.showAlertListView(getActivity(), getResources().getString(
					R.string.please_select), items, null, true,
					new AlertSelectedForUser(user, isAdmin));
		}
	}

	/**
	 * Mic menu by example: an admin tapping another user at position 3 gets [priority, profile,
	 * cancel], which map to indices 0, 1 and 2 in AlertSelected; a non-admin tapping their own
	 * entry gets just the cancel item.
	 */
	private void showPopItemClickForMic(final User user, int pos) {
		if (user == null)
			return;
		CannelMicAction action = CannelMicAction.No;
		ArrayList<String> itemList = new ArrayList<String>();
		boolean isAdmin = false;
		if (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid, false)
				&& pos != 0) {
			isAdmin = true;
			itemList.add("优先");
		}
		// The action tells the server whether the user's own mic or a queued song is cancelled,
		// and whether it was done by an admin acting on someone else.
		if (user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
			if (pos == 0) {
				if ((mRoom != null) && (mRoom.mClass == RoomClass.Show))
					itemList.add("下麦");
				else
					itemList.add("切歌");
				action = CannelMicAction.OnLine;
			} else {
				if ((mRoom != null) && (mRoom.mClass == RoomClass.Show))
					itemList.add("取消排麦");
				else
					itemList.add("删除点歌");
				action = CannelMicAction.OnList;
			}
		} else {
			itemList.add("查看用户资料");
			if (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid,
					false)) {
				if (pos == 0) {
					if ((mRoom != null) && (mRoom.mClass == RoomClass.Show))
						itemList.add("下麦");
					else
						itemList.add("切歌");
					action = CannelMicAction.OnLineByAdmin;
				} else {
					if ((mRoom != null) && (mRoom.mClass == RoomClass.Show))
						itemList.add("取消排麦");
					else
						itemList.add("删除点歌");
					action = CannelMicAction.OnListByAdmin;
				}
			}
		}
		String[] items = new String[itemList.size()];
		items = itemList.toArray(items);
		MMAlert.showAlertListView(getActivity(), getResources().getString(
				R.string.please_select), items, null, true, new AlertSelected(
				user, action, items.length, pos, isAdmin));
	}

	/**
	 * Maps the mic menu index back to an action using pos and isAdmin, because the menu shows a
	 * different number of items for each case.
	 */
	private class AlertSelected implements OnAlertSelectId {
		private User user;
		private CannelMicAction action = CannelMicAction.No;
		private int itemNum = 0;
		private int pos = 0;
		private boolean isAdmin = false;

		public AlertSelected(User user, CannelMicAction action, int num,
				int pos, boolean isAdmin) {
			this.user = user;
			this.action = action;
			setItemNum(num);
			this.pos = pos;
			this.isAdmin = isAdmin;
		}

		@Override
		public void onClick(int whichButton) {
			// The cases fall through on purpose. Index 0 at pos 0 opens the profile, or cancels
			// for one's own entry; at pos > 0 with admin rights it moves the entry up. Otherwise
			// it drops to index 1 (profile for others at pos > 0) and then to index 2 (cancel).
			switch (whichButton) {
			case 0:
				if (pos == 0) {
					if (!user.mUid.equalsIgnoreCase(Session
							.getCurrentAccount().uid)) {
						showUserDialog(user);
						return;
					}
				} else {
					if (isAdmin) {
						adjustMic();
						break;
					}
				}
			case 1:// 查看用户资料
				if (pos > 0) {
					if (!user.mUid.equalsIgnoreCase(Session
							.getCurrentAccount().uid)) {
						showUserDialog(user);
						return;
					}

				}
			case 2:// 下麦;取消排麦
				downloadMic();
				break;
			}
		}

		/**
		 * The target uid is sent only for another user's entry; for one's own entry it is left out
		 * and only the mic id is given.
		 */
		private void adjustMic() {
			MicMessage msg = new MicMessage(MicType.AdjustMic, mRoom);
			if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid))
				msg.mUid = user.mUid;
			msg.mMicId = user.mMicId;
			mRouter.sendMessage(msg.getSocketMessage(), false);
		}

		/**
		 * Sends the cancel with the action chosen when the menu was built, so the server can tell
		 * a self-cancel from an admin removal.
		 */
		private void downloadMic() {
			MicMessage msg = new MicMessage(MicType.CancelMic, mRoom);
			if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid))
				msg.mUid = user.mUid;
			msg.mMicId = user.mMicId;
			if (action != null)
				msg.mAction = action;
			mRouter.sendMessage(msg.getSocketMessage(), false);
		}

		public int getItemNum() {
			return itemNum;
		}

		public void setItemNum(int itemNum) {
			this.itemNum = itemNum;
		}
	}

	public enum UserListType {
		Watcher_List, Micer_List,
	};

	/**
	 * Handles the audience menu, where index 1 is a kick or a mute toggle depending on the isAdmin
	 * flag captured when the menu was built.
	 */
	private class AlertSelectedForUser implements OnAlertSelectId {
		private User user;
		private boolean isAdmin = false;

		public AlertSelectedForUser(User user, boolean isAdmin) {
			this.user = user;
			this.isAdmin = isAdmin;
		}

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case 0:
				showUserDialog(user);
				break;
			case 1: {// 踢出24小时或屏蔽发言
				if (isAdmin) {
					SimpleMessage msg = new SimpleMessage(
							SimpleType.Message_Kick, mRoom);
					if (!user.mUid.equalsIgnoreCase(Session
							.getCurrentAccount().uid))
						msg.mUid = user.mUid;
					// The kick lasts 24 * 60 * 60 = 86400 seconds, matching the 24-hour menu
					// label.
					msg.mKicktime = 24 * 60 * 60;
					mRouter.sendMessage(msg.getSocketMessage(), false);
				} else {
					// Flips the local mute: an existing "mk_" preference is removed, and a missing
					// one is saved as true.
					boolean isMask = PreferencesUtils.loadPrefBoolean(
							getActivity(), "mk_" + user.mUid,
							false);
					if (isMask)
						PreferencesUtils.removePref(getActivity(),
								"mk_" + user.mUid);
					else
						PreferencesUtils.savePrefBoolean(getActivity(),
								"mk_" + user.mUid, true);
				}
			}
				break;
			// Removes vice rights when the user is a known vice user or the relation reports
			// isViceAdmin; otherwise it adds them.
			case 2: {
				boolean isVice = false;
				if (mViceAdminRelation != null) {
					isVice = mViceAdminRelation.isViceAdmin;
				}
				boolean isUnVice = false;
				if (LiveRoomActivity.isViceUser(user.mUid) || isVice) {
					isUnVice = true;
				}
				addOrDelVice(isUnVice, user);
			}
				break;
			// Sends the same 24-hour kick as the admin branch of index 1.
			case 3: {// 踢出24小时操作
				SimpleMessage msg = new SimpleMessage(SimpleType.Message_Kick,
						mRoom);
				if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid))
					msg.mUid = user.mUid;
				msg.mKicktime = 24 * 60 * 60;
				mRouter.sendMessage(msg.getSocketMessage(), false);
			}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
		// The adapter offset is subtracted so the list row index becomes an adapter position; the
		// mic menu uses the same position to spot entry 0.
		User user = (User) mUserAdapter.getItem(index - mUserAdapter.getOffset());
		switch (mType) {
		case Watcher_List:
			showPopItemClickForUser(user);
			break;
		case Micer_List: {
			showPopItemClickForMic(user, index - mUserAdapter.getOffset());
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onUserIconClick(User user, int pos) {
		switch (mType) {
		case Watcher_List:
			showUserDialog(user);
			break;
		case Micer_List:
			showUserDialog(user);
			break;
		default:
			break;
		}
	}

	/**
	 * A profile dialog opens for any user except the current account; a null uid still opens one.
	 */
	private void showUserDialog(User user) {
		if (user == null)
			return;
		if (user.mUid == null || (!user.mUid.equals(Session
						.getCurrentAccount().uid))) {
			new DialogZone(getActivity(), user, mRoom).showDialog();
		}
	}

	@Override
	public void onUserProcessClick(User user, int pos) {
		switch (mType) {
		case Watcher_List:
			showPopItemClickForUser(user);
			break;
		case Micer_List:
			showPopItemClickForMic(user, pos);
			break;
		default:
			break;
		}
	}

	/**
	 * Ignores taps on null users, users without a uid and oneself; anonymous accounts are asked to
	 * log in, and the rest is passed to the hosting LiveRoomActivity.
	 */
	@Override
	public void onSendMessageClick(User user, int pos) {
		if ((user == null) || (user.mUid == null)
				|| user.mUid.equals(Session.getCurrentAccount().uid)) {
			return;
		}
		Activity a = getActivity();
		if (Session.getCurrentAccount().isAnonymous())
			KShareUtil.tipLoginDialog(getActivity());
		else if (a != null && a instanceof LiveRoomActivity) {
			((LiveRoomActivity) a).sendMessage(user, true);
		}
	}

	public class refreshDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				ULog.d(TAG, "key: " + intent.getStringExtra("message_key"));
			}
			// Only the mic queue reloads on broadcast; the audience list ignores it.
			switch (mType) {
			case Micer_List: {
				refreshData();
			}
				break;
			default:
				break;
			}
		}
	}

}
