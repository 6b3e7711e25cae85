/*
 * Shows recommended families as a list of their room owners and opens a family's live room when
 * its row is tapped. initData creates the adapter and a MyClub Club request whose listener,
 * requestListen, serves both the first load and each pull-down. On success it takes each
 * recommended club that has a room with an owner, attaches the room to that owner User and adds
 * the User as a row. Every outcome ends in comRequestEnd, which stops the spinner and decides
 * whether to show the empty hint.
 */
package cn.symetix.aichang.room.farmily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.message.User;
import cn.symetix.aichang.ui.BaseFragmentActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class FarmilyRankActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private FarmilyRankAdapter mAdapter;
	private View noResultView;
	private Club mClub;

	public static void launch(Context c) {
		Intent intent = new Intent(c, FarmilyRankActivity.class);
		c.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_rank_v4);
		initView();
		initData();
	}

	protected void initView() {

		findViewById(R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title))
				.setText(R.string.farmily_rank);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(this);
		// Shows the refresh spinner for the first load, which initData starts.
		mRefreshListView.setRefreshing(true);
		mListView = mRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(listener);
		noResultView = findViewById(R.id.no_result_layout);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		mAdapter = new FarmilyRankAdapter(this);
		mClub = new Club(Club.ClubType.MyClub);
		mClub.setListener(requestListen);
		mClub.getMyClub(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_back) {
			finish();
		} else if (id == R.id.head_right) {
			FarmilyRankActivity.launch(this);
		}
	}

	private SimpleRequestListener requestListen = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();
			// Only a pull-down refresh clears the rows; in any other mode the loaded owners are
			// appended to the rows already there.
			if (mRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH){
				mAdapter.clearItem();
			}
			// Each recommended family's room is a row, shown under its owner.
			if (mClub.mTuijianClubs != null) {
				for (Club club : mClub.mTuijianClubs.mClubs) {
					if (club.mRoom != null && club.mRoom.owner != null) {
						// Attaching the room to its owner is what lets the item click launch that
						// room from the User row.
						club.mRoom.owner.mRoom = club.mRoom;
						mAdapter.getList().add(club.mRoom.owner);
					}
				}
			}
			// Rows were added to the backing list without a notify call, so setting the adapter
			// again makes the ListView read them.
			mListView.setAdapter(mAdapter);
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

	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}

	private void isNoResult() {
		// The hint appears only when no rows loaded and either ULog.debug is set or the account is
		// not anonymous; otherwise it is hidden.
		if ((ULog.debug || !Session.getCurrentAccount().isAnonymous())
				&& mAdapter != null && mAdapter.getCount() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			((TextView) noResultView.findViewById(R.id.no_result_text_tip))
					.setText("暂无歌友在线，去发现感兴趣的人。");
		} else if (noResultView != null) {
			noResultView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		// Reruns the same request that initData started.
		mClub.getMyClub(true);
	}

	@Override
	public void onPullUpToRefresh() {

	}
	
	private AdapterView.OnItemClickListener listener =  new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list has a header row, so adapter positions are offset by one
			if((position - 1) > -1 && (position - 1)< mAdapter.getCount()){
				// Rows are read as User. A user with no room is ignored instead of launched.
				if(mAdapter.getItem(position - 1)!=null){
					User user = (User)mAdapter.getItem(position - 1);
					if(user.mRoom!=null)
						LiveRoomActivity.launch(FarmilyRankActivity.this, user.mRoom);
				}
			}
		}
		
	};
}
