package cn.symetix.aichang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.LiveRoomActivity;
import cn.symetix.aichang.room.livehall.ListeningLiveAdapter;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * A paged room list handed over by launch (e.g. a room ranking), one room per row; a row opens
 * the room.
 */
public class SimpleRoomListActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static final String ROOMLIST = "roomlist";

	private RoomList mRoomList;
	private PullToRefreshListView mRefreshListView;
	private ArrayListAdapter<Room> mAdapter;
	private boolean isPullDown = false;

	public static void launch(Context c, RoomList roomList) {
		launch(c, roomList, SimpleRoomListActivity.class);
	}

	protected static void launch(Context c, RoomList roomList, Class<?> cls) {
		Intent intent = new Intent(c, cls);
		intent.putExtra(ROOMLIST, roomList);
		c.startActivity(intent);
	}

	/** The row adapter; the icon variant shows big room pictures instead. */
	protected ArrayListAdapter<Room> createAdapter() {
		return new ListeningLiveAdapter(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_simplebanzou_list_v3);
		TextView title = (TextView) findViewById(R.id.head_title);
		findViewById(R.id.head_back).setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		ListView listView = mRefreshListView.getRefreshableView();
		mAdapter = createAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		mRoomList = (RoomList) getIntent().getSerializableExtra(ROOMLIST);
		if (mRoomList != null) {
			if (mRoomList.item != null && !TextUtils.isEmpty(mRoomList.item.title)) {
				title.setText(mRoomList.item.title);
			}
			mRoomList.setListener(requestListen);
			onPullDownToRefresh();
		}
	}

	private SimpleRequestListener requestListen = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (isPullDown) {
				mAdapter.clearItem();
			}
			mAdapter.addItem(mRoomList.getList());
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
			LiveRoomActivity.launch(this, (Room) mAdapter.getItem(position - 1));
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
		mRoomList.refreshPage();
	}

	@Override
	public void onPullUpToRefresh() {
		if (mRoomList.canDoNext()) {
			mRoomList.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}
}
