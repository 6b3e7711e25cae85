/*
 * Shows a paged list of users for one uid, either fans or follows depending on the UserList type.
 * initData points the UserList at the uid, registers this fragment as its listener and requests
 * the first page. Each finished request hands the list's items to the PeopleAdapter, and pulling
 * up requests the next page. The list and uid are saved to instance state and restored from it, so
 * a fragment recreated by the system can load again.
 */
package com.garretra.kshare.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.garretra.kshare.adapter.PeopleAdapter;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

@SuppressLint("ValidFragment")
public class UserListFragment extends DefaultBaseFragment implements View.OnClickListener, RequestObj.RequestListener,
		PullToRefreshBase.OnRefreshListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;
	private PeopleAdapter adapter;
	private ProgressLoadingDialog dialog;
	private TextView headTitleTv;
	private UserList list;
	public String uid;
	
	/**
	 * Used by the framework to recreate the fragment; list and uid are then taken from saved state
	 * in onCreate.
	 */
	public UserListFragment() {
	}

	/**
	 * Creates the paged request for the given type and keeps uid for initData.
	 */
	public UserListFragment(UserList.UserListType type, String uid, int rootId) {
		list = new UserList(type);
		this.uid = uid;
	}

	@Override
	public void onRequestStarted(RequestObj rObj) {

	}

	@Override
	public void onRequestFinished(RequestObj rObj) {
		// The first load and every pull-up page end here, so both the loading dialog and the
		// refresh indicator are stopped.
		KShareUtil.dismissAlerDialog(dialog);
		mPullToRefreshListView.onRefreshComplete();
		adapter.addItem(list.getList());
	}

	@Override
	public void onRequestFailed(RequestObj rObj) {
		KShareUtil.dismissAlerDialog(dialog);
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onRequesting(RequestObj rObj) {

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.head_back) {
			KShareUtil.pop(this);
		}
	}

	@Override
	public void onRefresh() {
		if (list.canDoNext()) {
			list.getNextPage();
		} else {
			// When no further page is available, the indicator is stopped at once; otherwise it
			// would keep spinning with no request to end it.
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (list != null) {
			outState.putSerializable("user_list", list);
		}
		if (uid != null) {
			outState.putString("uid", uid);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fills only fields that are still null, so values set by the three-argument constructor
		// take precedence over saved state.
		if (list == null && savedInstanceState != null) {
			list = (UserList) savedInstanceState.get("user_list");
		}
		if (uid == null && savedInstanceState != null) {
			uid = (String) savedInstanceState.get("uid");
		}
		super.onCreate(savedInstanceState);
		// The adapter is created here, before onCreateView, because initView attaches it to the
		// list view.
		adapter = new PeopleAdapter(this);
	}

	@Override
	protected int preContentView() {
		return R.layout.frag_fans_list;
	}

	@Override
	protected void initView(View view) {
		view.findViewById(R.id.head_back).setOnClickListener(this);
		headTitleTv = (TextView) view.findViewById(R.id.head_title);

		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.public_items_listview);
		// Only a pull up from the bottom triggers onRefresh, which loads the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullToRefreshListView.setShowIndicator(false);
		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		mPullToRefreshListView.setOnRefreshListener(this);
		actualListView.setOnItemClickListener(adapter);
		dialog = new ProgressLoadingDialog(getActivity(), "Loading");
	}

	@Override
	protected void initData() {
		// Requires list to be non-null, set either by the constructor or from restored state.
		// Types other than Fans and Follows keep the title from the layout.
		switch (list.type) {
		case Fans:
			headTitleTv.setText(R.string.zone_fans);
			break;
		case Follows:
			headTitleTv.setText(R.string.zone_attention);
			break;
		default:
			break;
		}
		// uid and the listener are set before getNextPage so that the first page uses this uid and
		// its callbacks reach this fragment.
		list.uid = uid;
		list.setListener(this);
		list.getNextPage();
		dialog.show();
	}

	@Override
	public void onRequestCancel(RequestObj rObj) {
		
	}

}
