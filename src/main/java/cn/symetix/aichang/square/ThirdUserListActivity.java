/*
 * Shows a pull-to-refresh list of accounts loaded by a UserList from the launching Intent, and
 * opens a user's zone page when a row is tapped. onCreate inflates the views, then initData reads
 * the UserList back, sets the title, attaches requestListen and asks for the first page. Every
 * request outcome goes through comRequestEnd, which stops the spinner and shows or hides the
 * empty-result view. The isPullDown flag is shared between the refresh handlers and the listener,
 * and decides whether a finished page replaces the rows or is appended to them.
 */
package cn.symetix.aichang.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.adapter.PeopleAdapter;
import cn.symetix.aichang.ui.BaseFragmentActivity;
import cn.symetix.aichang.zone.ZoneActivity;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class ThirdUserListActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Intent extra key under which launch stores the UserList as a Serializable and initData reads
	 * it back.
	 */
	public static final String USERLIST = "userlist";

	private UserList mUserList;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private TextView mTitle;
	private PeopleAdapter mUserAdapter;
	private View mHeadBack;
	private View headTitleView;
	private SimpleRequestListener requestListen = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			// Only a UserList result fills the list; when isPullDown is set the old rows are
			// dropped first, so a refresh replaces the content while a next-page load appends to
			// it.
			if (rObj instanceof UserList) {
				if (isPullDown) {
					mUserAdapter.clearItem();
				}
				mUserAdapter.addItem(((UserList) rObj).getList());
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

	boolean isPullDown = false;

	/**
	 * Resetting isPullDown to false makes a later next-page result append instead of clearing,
	 * before the spinner is ended and the empty state rechecked.
	 */
	private void comRequestEnd() {
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}

	private void isNoResult() {
		// An adapter with zero items shows no_result_layout; one or more items hide it.
		if (mUserAdapter.getCount() == 0) {
			findViewById(R.id.no_result_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.no_result_layout).setVisibility(View.GONE);
		}
	}

	public static void launch(Context context, UserList userlist) {
		Intent intent = new Intent(context, ThirdUserListActivity.class);
		intent.putExtra(USERLIST, userlist);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_simplebanzou_list_v3);
		initView();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	protected int preContentView() {
		return R.layout.frag_simplebanzou_list_v3;
	}

	protected void initView() {
		mTitle = (TextView) findViewById(R.id.head_title);
		mHeadBack = findViewById(R.id.head_back);
		mHeadBack.setOnClickListener(this);
		headTitleView = findViewById(R.id.head_title_linearLayout);
		headTitleView.setOnClickListener(this);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		// BOTH lets the list call onPullDownToRefresh and onPullUpToRefresh; setRefreshing(true)
		// shows the spinner for the first load that initData starts.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		mRefreshListView.setRefreshing(true);

		mListView = mRefreshListView.getRefreshableView();
	}

	protected void initData() {
		mUserList = (UserList) getIntent().getSerializableExtra(USERLIST);
		// Without the extra, no adapter, listener or first request is set up.
		if (mUserList != null) {
			// The item title is applied first, and a non-empty mTitle then replaces it.
			if (mUserList.item != null) {
				mTitle.setText(mUserList.item.title);
			}
			if (!TextUtils.isEmpty(mUserList.mTitle)) {
				mTitle.setText(mUserList.mTitle);
			}
			mUserList.setListener(requestListen);
			// Set before refreshPage so the first result clears the adapter rather than appending.
			isPullDown = true;
			mUserList.refreshPage();

			mUserAdapter = new PeopleAdapter(this);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// the list's header row takes position 0
					Account account = (Account) mUserAdapter.getItem(position - 1);
					ZoneActivity.launch(ThirdUserListActivity.this, account);
				}
			});
			mListView.setAdapter(mUserAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.head_back) {
			finish();
		}
	}

	@Override
	public void onPullDownToRefresh() {
		isPullDown = true;
		mUserList.refreshPage();
	}

	@Override
	public void onPullUpToRefresh() {
		// When no next page exists the spinner is closed here, because no request will reach
		// comRequestEnd to close it.
		if (mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}
}
