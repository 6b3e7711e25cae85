package cn.symetix.aichang.room.gift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.aichang.R;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * The latest gifts given to the account (or to its song, when the account carries an fcid), one
 * giver per row, paged like ConsumerListFragment.
 */
public class RecentConsumerFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
	private Account account;
	private GiftList mGift;
	private PullToRefreshListView mRefreshListView;
	private ConsumerAdapter consumerAdapter;
	private View no_result_layout;

	public static RecentConsumerFragment newInstance(Account account) {
		RecentConsumerFragment f = new RecentConsumerFragment();
		f.account = account;
		Bundle args = new Bundle();
		args.putSerializable("account", account);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment that the system re-creates gets its account back from the arguments.
		if (account == null && getArguments() != null) {
			account = (Account) getArguments().getSerializable("account");
		}
		View root = inflater.inflate(R.layout.fragment_download_song_v3, null);
		mRefreshListView = (PullToRefreshListView) root.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		no_result_layout = root.findViewById(R.id.no_result_layout);
		consumerAdapter = new ConsumerAdapter(getActivity());
		mRefreshListView.getRefreshableView().setAdapter(consumerAdapter);
		mGift = new GiftList(GiftList.GiftListType.UserGiftList);
		if (account != null) {
			mGift.uid = account.uid;
			mGift.fcid = account.mFcid;
		}
		mGift.setListener(mListener);
		mGift.getNew();
		return root;
	}

	private SimpleRequestListener mListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if (mGift.isMore) {
				consumerAdapter.addItem(mGift.getList());
			} else {
				consumerAdapter.refreshUI(mGift.getList());
			}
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
		mRefreshListView.onRefreshComplete();
		no_result_layout.setVisibility(consumerAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPullDownToRefresh() {
		mGift.getNew();
	}

	@Override
	public void onPullUpToRefresh() {
		if (mGift.hasMoreData()) {
			mGift.getNextPage();
		} else {
			mRefreshListView.onRefreshComplete();
		}
	}
}
