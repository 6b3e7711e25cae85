/*
 * Shows a pull-to-refresh list of consumers for one account, backed by a GiftList request of type
 * UserGiftListByUser. onCreateView builds the list and its ConsumerAdapter, and initData starts
 * the first load. Pulling down calls getNew and pulling up calls getNextPage on that same request,
 * whose listener feeds each result into the adapter. After every finished, failed or cancelled
 * request the spinner stops and the empty-state view is shown or hidden by the adapter's row
 * count. The account comes from the constructor or, after re-creation, from the "account"
 * argument.
 */
package cn.symetix.aichang.room.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.symetix.aichang.R;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

@SuppressLint({"ValidFragment", "InflateParams"})
public class ConsumerListFragment extends Fragment implements
		View.OnClickListener {
	private Account account;
	private FrameLayout searchResultLayout;
	private ListView mListView;
	private View no_result_layout;
	private PullToRefreshListView mRefreshListView;
	private ConsumerAdapter consumerAdapter;

	public static ConsumerListFragment newInstance(Account account) {
		ConsumerListFragment f = new ConsumerListFragment(account);
		return f;
	}

	// The framework re-creates fragments through this constructor. The account then comes back
	// from the arguments.
	public ConsumerListFragment() {
	}
	
	public ConsumerListFragment(Account account) {
		this.account = account;
		Bundle args = new Bundle();
		// Kept in the arguments so that a fragment re-created through the empty constructor can
		// read it back in onCreate.
		args.putSerializable("account", account);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstane) {
		super.onCreate(savedInstane);
		// Fills the account only when the constructor did not, that is after re-creation.
		if (account == null && getArguments() != null) {
			account = (Account) getArguments().getSerializable("account");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup group = (ViewGroup) inflater.inflate(
				R.layout.fragment_download_song_v3, null);
		// initView already starts the request; isNoResult does nothing while no_result_layout is
		// still null.
		initView(group);
		no_result_layout = group.findViewById(R.id.no_result_layout);
		return group;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (consumerAdapter != null) {
			// Empties the adapter when the view goes; the next initView builds a fresh adapter.
			consumerAdapter.clearItem();
		}
	}

	private GiftList mGift;
	private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {

		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			// Stopping the refresh indicator first means it ends on every outcome, even for a
			// result that is not a GiftList.
			mRefreshListView.onRefreshComplete();
			if (rObj instanceof GiftList) {
				GiftList gifts = (GiftList) rObj;
				// A result flagged isMore goes through addItem, any other through refreshUI.
				if(gifts.isMore)
					consumerAdapter.addItem(gifts.getList());
				else
					consumerAdapter.refreshUI(gifts.getList());
				// With no more data only pull-down stays enabled, so pull-up cannot ask for a page
				// past the end; BOTH restores paging.
				if (!gifts.hasMoreData()) {
					// 没有更多数据
					mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					// 有更多数据
					mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			isNoResult();
		}
		
		@Override
		public void onRequestFailed(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();
			super.onRequestFailed(rObj);
			isNoResult();
		}
		
		@Override
		public void onRequestCancel(RequestObj rObj) {
			mRefreshListView.onRefreshComplete();
			super.onRequestCancel(rObj);
			isNoResult();
		}
	};

	protected void initView(ViewGroup view) {
		mRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.public_items_listview);
		// Both directions start enabled; the first result narrows this when there is no further
		// page.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() {
						// The null checks cover a pull before initData has built the request.
						if (mGift != null) mGift.getNew();
					}

					@Override
					public void onPullUpToRefresh() {
						if (mGift != null) mGift.getNextPage();
					}
				});
		mListView = mRefreshListView.getRefreshableView();
		consumerAdapter = new ConsumerAdapter(getActivity());
		mListView.setAdapter(consumerAdapter);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() == null) {
			return;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.search_close_btn) {
			// close search view here.
			KShareUtil.hideSoftInputFromActivity(getActivity());
			KShareUtil.pop(this);
			searchResultLayout.setVisibility(View.GONE);
		}
	}

	private void isNoResult(){
		if(consumerAdapter != null && no_result_layout != null) {
			// A count of 0, as after a failed first load, shows the empty layout.
			if (consumerAdapter.getCount() == 0) {
				no_result_layout.setVisibility(View.VISIBLE);
			} else {
				no_result_layout.setVisibility(View.GONE);
			}
		}
	}
	
	private void initData() {
		mGift = new GiftList(GiftList.GiftListType.UserGiftListByUser);
		if (account != null) {
			// Without an account the request goes out with no uid set.
			mGift.uid = account.uid;
		}
		// The listener is set before refresh so the first result reaches it.
		mGift.setListener(mSimpleRequestListener);
		mGift.refresh();
	}
}
