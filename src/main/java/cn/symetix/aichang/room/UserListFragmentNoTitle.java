/*
 * Shows the users of one live room in a pull-to-refresh list, in a mode chosen by mType: the
 * room's watchers, its mic queue, or friends who are in the room. onCreateView builds the views,
 * and 500 ms later initData picks an adapter and a RoomUserList request for the mode, then starts
 * the first page. Every page result goes through mUserRequestListener, which merges it into
 * mUserAdapter and updates the title through the listener passed in. It then closes the refresh
 * state in comRequestEnd. Row taps open MMAlert menus whose handlers send kick or mic messages
 * over the SocketRouter, add or remove vice admins, or toggle a per-user mute preference.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.getmic.SongStudioActivity;
import cn.symetix.aichang.room.message.MicMessage;
import cn.symetix.aichang.room.message.SimpleMessage;
import cn.symetix.aichang.room.message.User;

import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers must use the four-argument constructor: the no-argument one leaves mRoom null, and
 * initData reads mRoom.rid for every type it handles.
 */
@SuppressLint("ValidFragment")
public class UserListFragmentNoTitle extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PeopleAdapter.UserItemClick,
		PullToRefreshBase.OnRefreshListener2 {

	public static final String TAG = "UserListFragment";
	/**
	 * Action handled by refreshDataReceiver; only a Micer_List fragment reloads when it arrives.
	 */
	public static final String USER_LIST_REFRESH_ACTION = "cn.symetix.aichang.userlist.refresh";

	private ProgressLoadingDialog dialog;
	private SocketRouter mRouter = null;
	private Room mRoom = null;

	private ListView mListView;

	/**
	 * Decides the adapter, request type, pull mode, result merging and menus used.
	 */
	public UserListType mType = UserListType.Micer_List;

	private View noResultView;
	private PeopleAdapter mUserAdapter;
	private PullToRefreshListView mRefreshListView;
	/**
	 * Serves as both the paging request and the holder of its results. It stays null until
	 * initData runs, so only refreshData guards against calls made before then.
	 */
	private RoomUserList mUserList;

	private TableUserListFragment.TitleUpdateListener mListener = null;
	/**
	 * Null means nothing is registered; unregisterReceiver resets it so the next view can register
	 * again.
	 */
	private refreshDataReceiver mReceiver = null;

	/**
	 * Set only by refreshData, so the finished handler clears the adapter before adding a first
	 * page. Pages from getNextPage leave it false and are appended. comRequestEnd resets it.
	 */
	boolean isPullDown = false;

	public UserListFragmentNoTitle() {
		super();
	}

	public UserListFragmentNoTitle(SocketRouter router, Room room,
			UserListType type, TableUserListFragment.TitleUpdateListener listener) {
		mRouter = router;
		mRoom = room;
		mType = type;
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and again in onCreateView is guarded by the null check. After
		// onDestroyView unregisters, a recreated view registers a fresh receiver.
		initRefreshReceiver();
		ULog.d(TAG, "OnCreate");
	}

	/**
	 * Creates and registers the receiver only while mReceiver is null. Exceptions from
	 * registration are swallowed.
	 */
	private void initRefreshReceiver() {
		if (mReceiver == null) {
			mReceiver = new refreshDataReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(USER_LIST_REFRESH_ACTION);
			try {
				if (getActivity() != null) {
					getActivity().registerReceiver(mReceiver, filter);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Called from both onDestroyView and onDestroy; the second call finds mReceiver null and does
	 * nothing.
	 */
	private void unregisterReceiver() {
		try {
			if (mReceiver != null) {
				if (getActivity() != null) {
					getActivity().unregisterReceiver(mReceiver);
				}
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
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root.
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.frag_simple_list_nohead_v3, null);
		initRefreshReceiver();
		initView(view);
		// Data setup is deferred rather than run inline; see delayIninData.
		delayIninData();
		return view;
	}

	private void initView(ViewGroup view) {
		dialog = new ProgressLoadingDialog(getActivity(), "loading...");
		mRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.public_items_listview);
		// Starting mode only. initData switches the watcher types to BOTH so they can page with
		// pull-up.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(this);
		mListView = mRefreshListView.getRefreshableView();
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
	}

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
	 * Restarts from the first page. Before initData has created mUserList, this does nothing.
	 */
	private void refreshData() {
		ULog.d(TAG, "refreshData");
		if (mUserList != null) {
			isPullDown = true;
			mUserList.refreshPage();
		}
		ULog.d(TAG, "refreshData end");
	}

	/**
	 * Runs at the end of every request, whether it finished, failed or was cancelled. It stops the
	 * pull indicator, hides the loading dialog and updates the empty view.
	 */
	private void comRequestEnd() {
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
		dialog.dismiss();
		isNoResult();
	}

	/**
	 * Shows the empty view when the adapter has no rows. Only Micer_List replaces the tip text;
	 * other types keep the layout's text. While mUserAdapter is still null, the view is hidden.
	 */
	private void isNoResult() {
		if (mUserAdapter != null && mUserAdapter.getCount() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			switch (mType) {
			case Micer_List:
				TextView v = (TextView) noResultView
						.findViewById(R.id.no_result_text_tip);
				v.setText("现在没有人排麦哦，快去点歌吧");
				break;
			default:
				break;
			}
		} else {
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
		}
	}

	private void delayIninData() {
		// The Handler is created on the thread that runs onCreateView, so initData runs on that
		// same UI thread after 500 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}, 500);
	}

	/**
	 * Each handled type builds its adapter and registers it as the ListView's item listener. The
	 * fragment gets the adapter's icon, process and message callbacks. A type without a case here,
	 * such as Micer_Friends_List, leaves mUserList null, so the closing refreshData does nothing.
	 */
	private void initData() {
		ULog.d(TAG, "initData 00");
		switch (mType) {
		case Watcher_List:
			mUserAdapter = new PeopleAdapter(getActivity(), false, mRoom, false);
			// The owner is marked admin and shown at once. The first refreshData sets isPullDown,
			// so this row is cleared and re-inserted with fresh level data when the page arrives.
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
			// need pull up and down
			mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

			break;
		case Micer_List:
			mUserAdapter = new PeopleAdapter(getActivity(), true, mRoom, true);
			mUserAdapter.setUserItemClick(this);
			mListView.setOnItemClickListener(mUserAdapter);
			mListView.setAdapter(mUserAdapter);

			mUserList = new RoomUserList(RoomUserList.UserListType.GetMics);
			mUserList.roomid = mRoom.rid;
			mUserList.setListener(mUserRequestListener);
			// need pull down
			mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			break;
		case Watcher_Friends_List:
			mUserAdapter = new PeopleAdapter(getActivity(), false, mRoom, false);
			if (mRoom.owner != null) {
				mRoom.owner.isAdmin = true;
				mUserAdapter.addItem(mRoom.owner, false);
			}
			mUserAdapter.setUserItemClick(this);
			mListView.setOnItemClickListener(mUserAdapter);
			mListView.setAdapter(mUserAdapter);

			mUserList = new RoomUserList(
					RoomUserList.UserListType.GetFirendsInRoom);
			mUserList.roomid = mRoom.rid;
			mUserList.setListener(mUserRequestListener);
			// need pull up and down
			mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			break;
		default:
			break;
		}
		refreshData();
	}

	@Override
	public void onPullDownToRefresh() {
		refreshData();
	}

	/**
	 * With no further page, the indicator is stopped here. Otherwise comRequestEnd stops it when
	 * the next page ends. isPullDown stays false, so rows are appended.
	 */
	@Override
	public void onPullUpToRefresh() {
		if (mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * head_right opens the song studio only when the last result allowed mic. Otherwise it toasts
	 * the server's forbidreason, or the default string when that is empty.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_back) {
			KShareUtil.pop(this);
		} else if (id == R.id.head_right) {
			if (mUserList.isAllowMic) {
				SongStudioActivity.launch(getActivity(), "");
			} else {
				if (TextUtils.isEmpty(mUserList.forbidreason)) {
					Toaster.showLongAtCenter(getActivity(),
							getString(R.string.notallowmic));
				} else {
					Toaster.showLongAtCenter(getActivity(), mUserList.forbidreason);
				}
			}
		}
	}

	public enum UserListType {
		Watcher_List, Micer_List, Watcher_Friends_List, Micer_Friends_List
	}

	public class refreshDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			if (data != null) {
				// The message_key extra is only logged; it does not change what is reloaded.
				ULog.d(TAG, "key: " + data.getStringExtra("message_key"));
			}
			switch (mType) {
			case Micer_List:
				refreshData();
				break;
			case Watcher_List:
			default:
				break;
			}
		}

	}

	/**
	 * Shared by every page request of mUserList, first page and later pages alike.
	 */
	private SimpleRequestListener mUserRequestListener = new SimpleRequestListener() {

		@Override
		public void onRequestStarted(RequestObj rObj) {
			// The check keeps back-to-back page requests from showing the dialog twice.
			if (!dialog.isShowing())
				dialog.show();
		}

		@Override
		public void onRequestFinished(RequestObj rObj) {

			switch (mType) {
			// This case has no break, so after its owner and admin handling it continues into the
			// Watcher_Friends_List code, which adds the page.
			case Watcher_List:
				if (isPullDown) {
					mUserAdapter.clearItem();
				}
				// The owner and admins are removed from the fetched page because the block below
				// inserts them at the top. Without this they would appear twice.
				mUserList.mUserList = removeAdmin(mUserList.mUserList);
				mUserList.mUserList = removeVice(mUserList.mUserList, mUserList);
				// This runs only when the adapter is empty, which means a first page after
				// clearing; later pages skip it. Example: owner O, admins [A, B], page [X, A, Y].
				// After removal the page is [X, Y], and it becomes [O, A, B, X, Y].
				if (mRoom.owner != null && mUserAdapter.getCount() == 0) {
					mRoom.owner.isAdmin = true;
					// The owner's level and auth display fields are refreshed from the server's
					// owner record.
					if (mUserList.mOwner != null) {
						mRoom.owner.mLevel = mUserList.mOwner.mLevel;
						mRoom.owner.mLevelName = mUserList.mOwner.mLevelName;
						mRoom.owner.mLevelImage = mUserList.mOwner.mLevelImage;
						mRoom.owner.auth_info = mUserList.mOwner.auth_info;
						mRoom.owner.authIcon = mUserList.mOwner.authIcon;
					}
					mUserList.mUserList.add(0, mRoom.owner);
					if (mUserList.mAdminUserList != null) {
						mUserList.mUserList.addAll(1, mUserList.mAdminUserList);
					}
				}
			case Watcher_Friends_List:
				if (isPullDown) {
					mUserAdapter.clearItem();
				}
				String title = "";
				// The title is pushed only when total is positive; otherwise the current title
				// stays.
				if (mUserList.total > 0) {
					String.format("观众:%s人", mUserList.total);
					title = "观众列表";
				}
				if (!TextUtils.isEmpty(title) && mListener != null) {
					mListener.updateTitle(title);
				}

				mUserAdapter.addItem(mUserList.mUserList);
				comRequestEnd();
				break;
			case Micer_List:
			case Micer_Friends_List:
				if (isPullDown) {
					mUserAdapter.clearItem();
				}
				if (mUserList.total > 0) {
					// Total 5 gives "4位在排麦". Unlike the watcher branch, this calls mListener
					// without a null check, so mic lists need a non-null listener.
					mListener.updateTitle((mUserList.total - 1) + "位在排麦");
				} else {
					mListener.updateTitle("0位在排麦");
				}
				mUserAdapter.addItem(mUserList.mUserList);
				comRequestEnd();
				break;
			default:
				comRequestEnd();
				break;
			}

		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			// Failure and cancel only end the refresh, leaving the rows already shown in place.
			comRequestEnd();
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			comRequestEnd();
		}

	};

	/**
	 * Removes, in place, the first entry whose uid equals the owner's and returns the same list.
	 * The break after remove ends the for-each loop before it advances, which would otherwise
	 * throw ConcurrentModificationException.
	 */
	private List<User> removeAdmin(List<User> mUsers) {
		if (mUsers != null && mRoom.owner != null) {
			if (!TextUtils.isEmpty(mRoom.owner.mUid)) {
				for (User user : mUsers) {
					if (mRoom.owner.mUid.equals(user.mUid)) {
						mUsers.remove(user);
						break;
					}
				}
			}
		}
		return mUsers;
	}

	/**
	 * For each admin in order, removes the first page entry with the same uid, ignoring case, then
	 * breaks for the same iterator reason as removeAdmin. Example: admins [a, B] and page [b, x,
	 * A] leave [x].
	 */
	private List<User> removeVice(List<User> mUsers, RoomUserList users) {
		if (mUsers != null && users != null) {
			if (users.mAdminUserList != null && users.mAdminUserList.size() > 0) {
				for (int i = 0; i < users.mAdminUserList.size(); i++) {
					for (User user : mUsers) {
						User admin = users.mAdminUserList.get(i);
						if (admin != null
								&& admin.mUid.equalsIgnoreCase(user.mUid)) {
							mUsers.remove(user);
							break;
						}
					}
				}
			}
		}
		return mUsers;
	}

	/**
	 * Created on first use and reused. The user menu reads its isViceAdmin when choosing between
	 * add and delete.
	 */
	private UserRelationship mViceAdminRelation = null;

	/**
	 * When del is true the vice admin role is removed, otherwise it is granted. The listener
	 * toasts success for either API key, or the error text on failure. Nothing is sent when mRoom
	 * is null.
	 */
	private void addOrDelVice(boolean del, User user) {
		if (mViceAdminRelation == null) {
			mViceAdminRelation = new UserRelationship();
			mViceAdminRelation.setListener(new SimpleRequestListener() {
				@Override
				public void onRequestFinished(RequestObj rObj) {
					super.onRequestFinished(rObj);
					switch (rObj.getAPIKey()) {
					case APIKey_Add_Vice_Admin:
						Toaster.showLongAtCenter(getActivity(), "操作成功");
						break;
					case APIKey_Del_Vice_Admin:
						Toaster.showLongAtCenter(getActivity(), "操作成功");
						break;
					default:
						break;
					}
				}

				@Override
				public void onRequestFailed(RequestObj rObj) {
					super.onRequestFailed(rObj);
					Toaster.showLongAtCenter(
							getActivity(),
							ContextError.getErrorString(rObj.getErrno(),
									rObj.getErrObj()));
				}

			});
		}
		if (mRoom != null) {
			if (del)
				mViceAdminRelation.delAdmin(user.mUid, mRoom.rid);
			else
				mViceAdminRelation.addAdmin(user.mUid, mRoom.rid);
		}
	}

	/**
	 * Button indexes follow the order built in showPopItemClickForUser: 0 opens the profile, 1
	 * kicks (when isAdmin) or toggles mute, and 2 toggles vice admin.
	 */
	private class AlertSelectedForUser implements MMAlert.OnAlertSelectId {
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
			case 1:
				if (isAdmin) {
					SimpleMessage msg = new SimpleMessage(
							SimpleMessage.SimpleType.Message_Kick, mRoom);
					// The target uid is set only when the target is not the current account.
					if (!user.mUid
							.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
						msg.mUid = user.mUid;
					}
					// 86400, i.e. 24 hours counted in seconds.
					msg.mKicktime = 24 * 60 * 60L;// 踢出24小时
					mRouter.sendMessage(msg.getSocketMessage(), false);
				} else {
					// Mute is a local preference keyed "mk_" plus the uid. Removing the key
					// unmutes, saving true mutes, and it matches the label chosen in
					// showPopItemClickForUser.
					boolean isMask = PreferencesUtils.loadPrefBoolean(
							getActivity(), "mk_" + user.mUid, false);
					if (isMask) {
						PreferencesUtils.removePref(getActivity(), "mk_"
								+ user.mUid);
					} else {
						PreferencesUtils.savePrefBoolean(getActivity(), "mk_"
								+ user.mUid, true);
					}
				}
				break;
			case 2:
				boolean isVice = false;
				if (mViceAdminRelation != null) {
					isVice = mViceAdminRelation.isViceAdmin;
				}
				// Deletes when either LiveRoomActivity lists the user as vice or the last relation
				// request reported isViceAdmin; otherwise it adds.
				addOrDelVice(
						(LiveRoomActivity.isViceUser(user.mUid) || isVice),
						user);
				break;
			case 3:
				SimpleMessage msg = new SimpleMessage(SimpleMessage.SimpleType.Message_Kick,
						mRoom);
				if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
					msg.mUid = user.mUid;
				}
				msg.mKicktime = 24 * 60 * 60L;// 踢出24小时
				// Index 3 sends the same 24-hour kick as index 1 does for admins.
				mRouter.sendMessage(msg.getSocketMessage(), false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Nothing is shown for the current account. The second item is a kick for the full admin
	 * check, or for the two-argument check when the target fails it; otherwise it is the mute
	 * toggle. The vice item appears only for the full admin, so the order matches
	 * AlertSelectedForUser.
	 */
	private void showPopItemClickForUser(User user) {
		if (user != null && user.mUid != null) {
			if (user.mUid == null
					|| !user.mUid.equals(Session.getCurrentAccount().uid)) {
				ArrayList<String> itemList = new ArrayList<String>();
				itemList.add("查看用户资料");
				boolean isAdmin = false;
				boolean isMask = PreferencesUtils.loadPrefBoolean(
						getActivity(), "mk_" + user.mUid, false);
				if (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid)) {
					itemList.add("踢出房间24小时");
					isAdmin = true;
				} else if (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid, false)
						&& !LiveRoomActivity.isAdminUser(user.mUid, false)) {
					itemList.add("踢出房间24小时");
					isAdmin = true;
				} else {
					if (isMask) {
						itemList.add("解除屏蔽");
					} else {
						itemList.add("屏蔽他的发言");
					}
				}
				if (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid)) {
					if (LiveRoomActivity.isViceUser(user.mUid))
						itemList.add(getString(R.string.del_vice));
					else
						itemList.add(getString(R.string.add_vice));
				}
				String[] items = new String[itemList.size()];
				items = itemList.toArray(items);
				MMAlert.showAlertListView(getActivity(), getResources()
						.getString(R.string.please_select), items, null, true,
						new AlertSelectedForUser(user, isAdmin));
			}
		}
	}

	/**
	 * pos is the row's index in the queue. Admins get "优先" for any row but the first. The action
	 * records whether the target is the first row or a queued one, and whether the current account
	 * acts on itself or as admin. It is passed on to tag the cancel message.
	 */
	private void showPopItemClickForMic(User user, int pos) {
		if (user != null) {
			MicMessage.CannelMicAction action = MicMessage.CannelMicAction.No;
			ArrayList<String> itemList = new ArrayList<String>();
			boolean isAdmin = false;
			if (LiveRoomActivity.isAdminUser(Session.getCurrentAccount().uid, false)
					&& pos != 0) {
				isAdmin = true;
				itemList.add("优先");
			}
			if (user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				if (pos == 0) {
					if (mRoom != null && mRoom.mClass == Room.RoomClass.Show) {
						itemList.add("下麦");
					} else {
						itemList.add("切歌");
					}
					action = MicMessage.CannelMicAction.OnLine;
				} else {
					if (mRoom != null && mRoom.mClass == Room.RoomClass.Show) {
						itemList.add("取消排麦");
					} else {
						itemList.add("删除点歌");
					}
					action = MicMessage.CannelMicAction.OnList;
				}
			} else {
				itemList.add("查看用户资料");
				if (LiveRoomActivity.isAdminUser(
						Session.getCurrentAccount().uid, false)) {
					if (pos == 0) {
						if (mRoom != null && mRoom.mClass == Room.RoomClass.Show) {
							itemList.add("下麦");
						} else {
							itemList.add("切歌");
						}
						action = MicMessage.CannelMicAction.OnLineByAdmin;
					} else {
						if (mRoom != null && mRoom.mClass == Room.RoomClass.Show) {
							itemList.add("取消排麦");
						} else {
							itemList.add("删除点歌");
						}
						action = MicMessage.CannelMicAction.OnListByAdmin;
					}
				}
			}
			String[] items = new String[itemList.size()];
			items = itemList.toArray(items);
			MMAlert.showAlertListView(
					getActivity(),
					getResources().getString(R.string.please_select),
					items,
					null,
					true,
					new AlertSelected(user, action, items.length, pos, isAdmin));
		}
	}

	/**
	 * The menu's length and order depend on pos, isAdmin and whether the user is the current
	 * account. Its cases therefore fall through until one applies. Example: an admin on another
	 * user at pos 2 sees [优先, profile, delete], which map to 0 adjustMic, 1 profile, 2
	 * downloadMic. A self non-admin at pos 0 sees only [切歌]: index 0 falls through cases 0 and 1
	 * to downloadMic.
	 */
	private class AlertSelected implements MMAlert.OnAlertSelectId {
		private User user;
		private MicMessage.CannelMicAction action = MicMessage.CannelMicAction.No;
		private int itemNum = 0;
		private int pos = 0;
		private boolean isAdmin;

		public AlertSelected(User user, MicMessage.CannelMicAction action, int num,
				int pos, boolean isAdmin) {
			this.user = user;
			this.action = action;
			setItemNum(num);
			this.pos = pos;
			this.isAdmin = isAdmin;
		}

		@Override
		public void onClick(int whichButton) {
			switch (whichButton) {
			case 0:
				if (pos == 0) {
					if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
						showUserDialog(user);
						break;
					}
				} else {
					if (isAdmin) {
						adjustMic();
						break;
					}
				}
			// Reached directly for index 1 and by fall-through from index 0. For the current
			// account or pos 0, it falls to downloadMic.
			case 1:
				if (pos > 0 && !user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
					showUserDialog(user);
					break;
				}
			case 2:
				downloadMic();
				break;
			default:
				break;
			}
		}

		/**
		 * Moves the target mic entry, identified by mMicId, through the router.
		 */
		private void adjustMic() {
			MicMessage msg = new MicMessage(MicMessage.MicType.AdjustMic, mRoom);
			if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				msg.mUid = user.mUid;
			}
			msg.mMicId = user.mMicId;
			mRouter.sendMessage(msg.getSocketMessage(), false);
		}

		/**
		 * Sends CancelMic for the target's mMicId, tagged with the action chosen when the menu was
		 * built.
		 */
		private void downloadMic() {
			MicMessage msg = new MicMessage(MicMessage.MicType.CancelMic, mRoom);
			if (!user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
				msg.mUid = user.mUid;
			}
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's offset is subtracted from the list position to get the data index.
		// Position 3 with offset 1 gives item 2, and the menu receives pos 2.
		User user = (User) mUserAdapter.getItem(position
				- mUserAdapter.getOffset());
		switch (mType) {
		case Micer_List:
		case Micer_Friends_List:
			showPopItemClickForMic(user, position - mUserAdapter.getOffset());
			break;
		case Watcher_List:
		case Watcher_Friends_List:
			showPopItemClickForUser(user);
			break;
		default:
			break;
		}

	}

	@Override
	public void onUserIconClick(User user, int pos) {
		switch (mType) {
		case Micer_List:
		case Micer_Friends_List:
			showUserDialog(user);
			break;
		case Watcher_List:
		case Watcher_Friends_List:
			showUserDialog(user);
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing opens for the current account; a user with a null uid still gets the dialog.
	 */
	private void showUserDialog(final User user) {
		if (user != null) {
			if (user.mUid == null
					|| !user.mUid.equals(Session.getCurrentAccount().uid)) {
				DialogZone zoneDialog = new DialogZone(getActivity(), user,
						mRoom);
				zoneDialog.showDialog();
			}
		}
	}

	@Override
	public void onUserProcessClick(User user, int pos) {
		switch (mType) {
		case Micer_List:
		case Micer_Friends_List:
			showPopItemClickForMic(user, pos);
			break;
		case Watcher_List:
		case Watcher_Friends_List:
			showPopItemClickForUser(user);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSendMessageClick(User user, int pos) {
		if (user != null) {
			if (user.mUid != null) {
				if (user.mUid == null
						|| !user.mUid.equals(Session.getCurrentAccount().uid)) {
					Activity activity = getActivity();
					if (Session.getCurrentAccount().isAnonymous())
						KShareUtil.tipLoginDialog(getActivity());
					else if (activity != null
							&& activity instanceof LiveRoomActivity) {
						((LiveRoomActivity) activity).sendMessage(user, true);
					}
				}
			}
		}
	}
}
