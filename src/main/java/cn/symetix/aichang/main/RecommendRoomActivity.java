package cn.symetix.aichang.main;

import android.app.Activity;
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

import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * Recommended singers and the rooms they are in, like the friends-in-rooms list; a row opens the
 * room.
 */
public class RecommendRoomActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	private RoomUserList mUserList;
	private FriendsRoomAdapter mAdapter;
	private PullToRefreshListView mRefreshListView;
	private boolean isPullDown = false;

	public static void launch(Activity c) {
		c.startActivity(new Intent(c, RecommendRoomActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_simplebanzou_list_v3);
		((TextView) findViewById(R.id.head_title)).setText(R.string.recommend_friend_room);
		findViewById(R.id.head_back).setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		ListView listView = mRefreshListView.getRefreshableView();
		mAdapter = new FriendsRoomAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		mUserList = new RoomUserList(RoomUserList.UserListType.GetRecommentRoom);
		mUserList.setListener(requestListen);
		onPullDownToRefresh();
	}

	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (isPullDown) {
				mAdapter.clearItem();
			}
			mAdapter.addItem(mUserList.getList());
			requestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			requestEnd();
		}

		@Override
		public void onRequestCancel(RequestObj rObj) {
			requestEnd();
		}
	};

	private void requestEnd() {
		isPullDown = false;
		mRefreshListView.onRefreshComplete();
		findViewById(R.id.no_result_layout).setVisibility(
				mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list's pull-to-refresh header takes position 0
		if (position - 1 > -1 && position - 1 < mAdapter.getCount()) {
			LiveRoomActivity.launch(this, ((User) mAdapter.getItem(position - 1)).mRoom);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_back) {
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
		if (mUserList.canDoNext()) {
			mUserList.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}
}
