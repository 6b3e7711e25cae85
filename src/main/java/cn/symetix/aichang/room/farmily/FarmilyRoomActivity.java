/*
 * Shows the user's family (club) screen: a header button for their own club and a pull-down list
 * of recommended clubs. `onCreate` builds the views first and then creates the adapter and the
 * `Club` request, which share `requestListen` as their callback. Each `onResume` either switches
 * to a login prompt for anonymous accounts or re-requests the club data. On success the listener
 * clears and refills the adapter, rebinds the list and updates the empty-state view. On failure or
 * cancel it only ends the refresh and updates the empty-state view.
 */
package cn.symetix.aichang.room.farmily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.login.LoginByThirdActivity;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * 歌房
 */
public class FarmilyRoomActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	private FarmilyRoomAdapter mAdapter;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;

	private View noResultView;
	private View noLoginIV;

	private Club mClub;
	private Button farmilyBtn;

	public static final String USERLIST = "userlist";

	public static void launch(Context c) {
		Intent intent = new Intent(c, FarmilyRoomActivity.class);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isRegisterUpdateUIReceiver = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_room_v4);
		initView();
		initData();
	}

	protected void initView() {
		farmilyBtn = (Button) findViewById(R.id.head_right);
		farmilyBtn.setVisibility(View.VISIBLE);
		farmilyBtn.setText(R.string.farmily_creat_item);
		farmilyBtn.setOnClickListener(this);
		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText(R.string.farmily);

		mRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mRefreshListView.setShowIndicator(false);

		mRefreshListView.setOnRefreshListener(this);
		// Shows the refresh indicator from the start; each of the listener's finish, fail and
		// cancel callbacks ends it through `onRefreshComplete`.
		mRefreshListView.setRefreshing(true);

		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(listener);
		noResultView = findViewById(R.id.no_result_layout);
		noLoginIV = findViewById(R.id.tv_no_login);
	}

	@Override
	public void onResume() {
		super.onResume();
		// `mClub` exists by now because `initData` runs in `onCreate`, before any resume.
		if (Session.getCurrentAccount().isAnonymous()) {
			showAnonymousToView();
		} else {
			noLoginIV.setVisibility(View.GONE);
			mRefreshListView.setVisibility(View.VISIBLE);
			// A logged-in account re-requests its club on every resume, and the result arrives in
			// `requestListen`.
			mClub.getMyClub(true);
		}

	}

	/**
	 * Clears rows left from a logged-in session, then replaces the list with the login prompt,
	 * whose clicks go to `onClick`.
	 */
	private void showAnonymousToView() {
		if (mAdapter != null) {
			mAdapter.clearItem();
		}
		noLoginIV.setVisibility(View.VISIBLE);
		noLoginIV.setOnClickListener(this);
		mRefreshListView.setVisibility(View.GONE);
	}

	private void initData() {
		mAdapter = new FarmilyRoomAdapter(this, true);
		mClub = new Club(Club.ClubType.MyClub);
		// The cache policy and listener are set once here and apply to every later `getMyClub`
		// call.
		mClub.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
		mClub.setListener(requestListen);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_back) {
			finish();
		} else if (id == R.id.head_right) {
			// Three outcomes: a user with a club opens its room (or nothing if it has no room); a
			// user not allowed to create one gets the server's reason, or a default string when
			// that reason is empty; anyone else opens the editor with null, to create a club.
			if (mClub.hasClub()) {
				if (mClub.mRoom != null) {
					LiveRoomActivity.launch(this, mClub.mRoom);
				}
			} else if (!mClub.mAllow) {
				Toaster.showLong(
						this,
						TextUtils.isEmpty(mClub.mAllowReason) ? getString(R.string.farmily_creat_condition) : mClub.mAllowReason);
			} else {
				EditFarmilyRoomActivity.launch(this, null);
			}
		} else if (id == R.id.tv_no_login) {// 未登录状态跳到登录页面
			LoginByThirdActivity.launch(this);
		}

	}

	@Override
	public void onPullDownToRefresh() {
		mClub.getMyClub(true);
	}

	@Override
	public void onPullUpToRefresh() {
	}

	private SimpleRequestListener requestListen = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();

			// In pull-down mode, the new result replaces the rows instead of being appended to
			// them.
			if (mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
				mAdapter.clearItem();
			}

			addItem();

			// The adapter is set again after each successful request, so the list is bound to the
			// refreshed data.
			mListView.setAdapter(mAdapter);

			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			comRequestEnd();
			KShareUtil.showToastJsonStatus(FarmilyRoomActivity.this, rObj);
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			comRequestEnd();
		}

	};

	/**
	 * First relabels the header button according to whether the user now has a club. Recommended
	 * clubs are appended only when that list exists and is non-empty, so an empty result leaves
	 * the rows as cleared.
	 */
	public void addItem() {
		if (mClub.hasClub()) {
			farmilyBtn.setText(R.string.farmily_head_item_title1);
		} else {
			farmilyBtn.setText(R.string.farmily_creat_item);
		}
		if (mClub.mTuijianClubs != null && mClub.mTuijianClubs.mClubs.size() > 0) {
			mAdapter.getList().addAll(mClub.mTuijianClubs.mClubs);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}

	private void isNoResult() {
		// The empty-state tip shows when the adapter has zero rows and the account is logged in;
		// in debug builds it shows even when anonymous.
		if ((ULog.debug || !Session.getCurrentAccount().isAnonymous())
				&& mAdapter != null && mAdapter.getCount() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			((TextView) noResultView.findViewById(R.id.no_result_text_tip))
					.setText("暂无歌友在线，去发现感兴趣的人。");
		} else {
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position is shifted down by one before the adapter is indexed; e.g.
			// position 3 reads adapter item 2. Position 0 and positions past the last club are
			// ignored.
			if (position - 1 > -1
					&& position - 1 < mAdapter.getCount()
					&& mAdapter.getItem(position - 1) != null) {
				// This local `mClub` is the clicked club and hides the activity's own `mClub`
				// field.
				Club mClub = (Club) mAdapter.getItem(position - 1);
				if (mClub.mRoom != null) {
					LiveRoomActivity.launch(FarmilyRoomActivity.this, mClub.mRoom);
				}
			}
		}
	};
}
