/*
 * Shows a pull-to-refresh grid of gifts for one account, loaded by a GiftList request of type
 * UserGiftListGroup scoped to the account's uid and fcid. onCreateView builds the grid and
 * GiftAdapter, and initData starts the first load. Pulls call getNew or getNextPage on the same
 * request, and its listener feeds results to the adapter, stops the spinner and toggles the
 * empty-state view after every outcome. The account comes from the constructor or, after
 * re-creation, from the "account" argument.
 */
package cn.symetix.aichang.room.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.symetix.aichang.R;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshGridView;

@SuppressLint({"ValidFragment"})
public class GiftFragment extends Fragment {
	private GridView mGridView;
	private GiftAdapter giftAdapter;
	private View no_result_layout;
	private PullToRefreshGridView mRefreshGridView;
	
	public static Fragment newInstance(Account account) {
		Fragment f = new GiftFragment(account);
		return f;
	}

	private Account account;
	public GiftFragment() {
	}

	public GiftFragment(Account account) {
		this.account = account;
		Bundle args = new Bundle();
		// Kept in the arguments so that onCreate can restore it after re-creation.
		args.putSerializable("account", account);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment that the system re-creates gets its account back from the arguments.
		if (account == null && getArguments() != null) {
			account = (Account) getArguments().getSerializable("account");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup group = (ViewGroup) inflater.inflate(R.layout.fragment_gift_classify_v3, null);
		// initView starts the request before no_result_layout is found; isNoResult skips while it
		// is null.
		initView(group);
		no_result_layout = group.findViewById(R.id.no_result_layout);
		return group;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private GiftList mGift;
	private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {

		public void onRequestFinished(RequestObj rObj) {
			super.onRequestFinished(rObj);
			
			// Ending the refresh before any branch stops the spinner even for a result that is not
			// a GiftList.
			mRefreshGridView.onRefreshComplete();
			if (rObj instanceof GiftList) {
				GiftList gifts = (GiftList) rObj;
				// A result flagged isMore goes through addItem, any other through refreshUI.
				if(gifts.isMore)
					giftAdapter.addItem(gifts.getList());
				else
					giftAdapter.refreshUI(gifts.getList());
				// With no more data only pull-down stays enabled, blocking pull-up past the last
				// page; BOTH restores paging.
				if (!gifts.hasMoreData()) {
					// 没有更多数据
					mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					// 有更多数据
					mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			isNoResult();
		}
		
		@Override
		public void onRequestFailed(RequestObj rObj) {
			mRefreshGridView.onRefreshComplete();
			super.onRequestFailed(rObj);
			isNoResult();
		}
		
		@Override
		public void onRequestCancel(RequestObj rObj) {
			mRefreshGridView.onRefreshComplete();
			super.onRequestCancel(rObj);
			isNoResult();
		}
	};

	protected void initView(ViewGroup view) {
		mRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.public_items_gridview);
		// Unlike the consumer list, the mode stays at the layout's setting until the first result
		// sets it.
		mRefreshGridView.setOnRefreshListener(mOnRefreshListener);
		mGridView = mRefreshGridView.getRefreshableView();
		giftAdapter = new GiftAdapter(getActivity());
		mGridView.setAdapter(giftAdapter);
		initData();
	}
	
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			// Guards a pull made before initData has created the request.
			if (mGift != null) {
				mGift.getNew();
			}
		}

		@Override
		public void onPullUpToRefresh() {
			if (mGift != null) {
				mGift.getNextPage();
			}
		}
	};

	private void initData() {
		mGift = new GiftList(GiftList.GiftListType.UserGiftListGroup);
		if (account != null) {
			mGift.uid = account.uid;
			// Unlike the consumer list, this request is also given the account's fcid.
			mGift.fcid = account.mFcid;
		}
		// The listener is set before refresh so the first result reaches it.
		mGift.setListener(mSimpleRequestListener);
		mGift.refresh();
	}
	
	private void isNoResult(){
		if(giftAdapter != null && no_result_layout != null) {
			// An empty adapter, e.g. after a failed first load, shows the empty layout.
			if (giftAdapter.getCount() == 0) {
				no_result_layout.setVisibility(View.VISIBLE);
			} else {
				no_result_layout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
