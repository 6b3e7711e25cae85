/*
 * Shows the friends'-rooms list with pull-to-refresh in both directions, loaded page by page
 * through a RoomUserList of type GetFriendsRoom. onCreateView builds the views, then initData
 * creates the adapter and request list once and binds them. onResume starts a refresh 100 ms
 * later, at most once per logged-in uid, using hasRequest and mCurrentUid. Results arrive in
 * requestListen, which fills the adapter. Every outcome (finish, fail or cancel) ends in
 * comRequestEnd, which stops the spinner and shows or hides the empty view. Tapping a row opens
 * that user's room in LiveRoomActivity.
 */
package cn.symetix.aichang.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.message.User;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class FriendsRoomFragment extends Fragment implements	View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	public static final String USERLIST = "userlist";
	/**
	 * hasRequest is true once a refresh has been issued for the uid in mCurrentUid.
	 */
	private boolean hasRequest = false;
	private String mCurrentUid = "";

	public static FriendsRoomFragment newInstance() {
		FriendsRoomFragment fragment = new FriendsRoomFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup container1 = (ViewGroup) inflater.inflate(R.layout.fragment_listening_live_v4, null, false);
		initView(container1);
		initData();
		return container1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private ListView mListView;
	private FriendsRoomAdapter mAdapter;
	private PullToRefreshListView mRefreshListView;
	
	protected void initView(View view) {
		view.findViewById(R.id.btn_find_friends).setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(this);
		// Shows the spinner before any data arrives; comRequestEnd is what stops it.
		mRefreshListView.setRefreshing(true);
		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(listener);
		noResultView = view.findViewById(R.id.no_result_layout);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(Session.getCurrentAccount().isAnonymous()) {
			// Anonymous accounts send no request; this only stops the spinner and, outside debug
			// builds, hides the empty view.
			comRequestEnd();
		} else {
			// reload when the logged-in account has changed
			if (!Session.getCurrentAccount().uid.equalsIgnoreCase(mCurrentUid)) {
				hasRequest = false;
				mCurrentUid = Session.getCurrentAccount().uid;
			}
			if(!hasRequest) {
				// hasRequest is set as soon as the post is queued, not when the request completes,
				// so repeated resumes do not queue more refreshes.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mUserList.refreshPage();
					}
				}, 100);
				hasRequest = true;
			}
		}
	}

	/**
	 * Resets the request state so the next onResume issues a refresh. The adapter and request list
	 * survive view recreation, because they are built only while mAdapter is null. A recreated
	 * view therefore reuses the same adapter and data and only binds it to the new ListView.
	 */
	private void initData() {
		hasRequest = false;
		mCurrentUid = Session.getCurrentAccount().uid;
		if (mAdapter == null) {
			mAdapter = new FriendsRoomAdapter(getActivity());
			if (mUserList == null) {
				mUserList = new RoomUserList(RoomUserList.UserListType.GetFriendsRoom);
			}
			mUserList.setListener(requestListen);
		}
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_find_friends:
			RecommendRoomActivity.launch(getActivity());
			break;

		default:
			break;
		}
	}

	private RoomUserList mUserList;
	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		// Records whether the previous result came from the cache.
		private boolean useCache = false;

		@Override
		public void onRequestFinished(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();
			// A pull-down result replaces the rows, while a pull-up result is appended.
			if (mRefreshListView.getCurrentMode() ==  PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH)
				mAdapter.clearItem();
			// drop entries that came from the cache
			if(useCache)
				mAdapter.clearItem();
			// Updated only after the clear check above, so that check uses the previous result's
			// flag. If the last result was cached, its rows are cleared before this page is added.
			useCache = rObj.isCache();
			mAdapter.addItem(mUserList.getList());
			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			comRequestEnd();
			// Shows the error status from the failed request as a toast.
			KShareUtil.showToastJsonStatus(getActivity(), rObj);
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			comRequestEnd();
		}
	};

	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}

	private View noResultView;

	private void isNoResult() {
		// The empty view appears only for a logged-in account, or in a debug build, when the
		// adapter has no rows.
		if ((ULog.debug || !Session.getCurrentAccount().isAnonymous())
				&& mAdapter != null && mAdapter.getCount() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			((TextView) noResultView.findViewById(R.id.no_result_text_tip))
					.setText("暂无歌友在线，去发现感兴趣的人。");
		} else {
			// Checked for null because comRequestEnd can run before initView has set noResultView.
			if (noResultView != null)
				noResultView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		mUserList.refreshPage();
	}

	@Override
	public void onPullUpToRefresh() {
		// When canDoNext is false there is no next page, so only the spinner is stopped.
		if (mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			// position is offset by one for the list header
			if(position-1<0 || position-1>=mAdapter.getCount())
				return;
			Room room = ((User)mAdapter.getItem(position - 1)).mRoom;
			LiveRoomActivity.launch(getActivity(), room);
		}
	};

}
