package cn.symetix.aichang.room.farmily;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.symetix.aichang.R;
import cn.symetix.aichang.room.BaseFragment;
import cn.symetix.aichang.room.DialogZone;
import cn.symetix.aichang.room.SocketRouter;
import cn.symetix.aichang.room.message.User;

import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * A family room's member list, or its list of join requests where the admin agrees to each. A
 * row or face opens the user's card.
 */
@SuppressLint("ValidFragment")
public class FarmilyMemberListFragment extends BaseFragment implements View.OnClickListener,
		FarmilyMemberAdapter.UserItemClick, PullToRefreshBase.OnRefreshListener2 {

	public enum UserListType {
		Farmily_Member_list, Farmily_Apply_For_list
	}

	private Room mRoom;
	private UserListType mType;
	private RoomUserList mUserList;
	private FarmilyMemberAdapter mAdapter;
	private PullToRefreshListView mRefreshListView;
	private View mNoResult;
	private boolean isPullDown = false;

	public FarmilyMemberListFragment() {
	}

	/** The router is not needed: the lists and the agree action go over HTTP. */
	public FarmilyMemberListFragment(SocketRouter router, Room room, UserListType type) {
		mRoom = room;
		mType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_simplebanzou_list_v3, null);
		((TextView) root.findViewById(R.id.head_title)).setText(
				mType == UserListType.Farmily_Apply_For_list ? R.string.farmily_member_apply_for : R.string.farmily_member);
		root.findViewById(R.id.head_back).setOnClickListener(this);
		mNoResult = root.findViewById(R.id.no_result_layout);
		mRefreshListView = (PullToRefreshListView) root.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		mAdapter = new FarmilyMemberAdapter(getActivity(), mRoom, mType);
		mAdapter.setUserItemClick(this);
		mRefreshListView.getRefreshableView().setAdapter(mAdapter);

		mUserList = new RoomUserList(mType == UserListType.Farmily_Apply_For_list
				? RoomUserList.UserListType.Club_Apply_List : RoomUserList.UserListType.Club_User_List);
		mUserList.roomid = mRoom.rid;
		mUserList.clubid = mRoom.mClub.mId;
		mUserList.setListener(mListener);
		onPullDownToRefresh();
		return root;
	}

	private SimpleRequestListener mListener = new SimpleRequestListener() {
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
		mNoResult.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_back) {
			KShareUtil.pop(this);
		}
	}

	@Override
	public boolean onBackPressed() {
		KShareUtil.pop(this);
		return true;
	}

	@Override
	public void onUserIconClick(User user, int pos) {
		new DialogZone(getActivity(), user, mRoom).showDialog();
	}

	@Override
	public void onItemClick(User user, int pos) {
		new DialogZone(getActivity(), user, mRoom).showDialog();
	}

	/** Agrees to a join request, then reloads the list. */
	@Override
	public void onUserProcessClick(User user, int pos) {
		Club club = new Club(mRoom.mClub.mId);
		club.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj rObj) {
				onPullDownToRefresh();
			}
		});
		club.addUser(user.mUid);
	}
}
