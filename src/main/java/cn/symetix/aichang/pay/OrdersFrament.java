/*
 * Shows the current account's paged order list in a pull-to-refresh list, with a tip when the list
 * is empty. onCreateView inflates the layout. initView then wires the list, adapter and refresh
 * listener, and initDate builds the PayOderInfoList and requests the first page. initView must run
 * first because the request listener uses the list view and adapter. When a request finishes, the
 * listener passes the list to the adapter, sets whether pull-up paging stays on, ends the refresh
 * and updates the tip.
 */
package cn.symetix.aichang.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.PayOderInfoList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class OrdersFrament extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private OrderAdapter orderAdapter;
	private View noResultView;
	private String TAG = "UserAllOrdersFrament";
	
	protected PayOderInfoList payOderInfoList; 
	public static OrdersFrament newInstance() {
		OrdersFrament fragment = new OrdersFrament();
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, and the container argument is replaced by the
		// inflated view.
		container = (ViewGroup) inflater.inflate(R.layout.public_pulllistview_v3, null);
		initView(container);
		initDate();
		return container;
	}

	private void initView(View view) {
		mRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.public_items_listview);
		// BOTH keeps pull-up paging enabled until the listener finds there is no further page.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(this);
		// The spinner shows at once because initDate starts the first load straight after this.
		mRefreshListView.setRefreshing(true);
		
		mListView = mRefreshListView.getRefreshableView();
		orderAdapter = new OrderAdapter(getActivity());
		mListView.setAdapter(orderAdapter);
		
		noResultView = view.findViewById(R.id.no_result_layout);
	}

	private void initDate() {
		payOderInfoList = new PayOderInfoList(Session.getCurrentAccount().uid,
				PayOderInfoList.PayOderInfoListType.Order);
		payOderInfoList.setListener(listener);
		payOderInfoList.refreshPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;

		}
	}

	/***
	 * 没有充值记录时显示提示，否则隐藏提示
	 */
	private void isNoResult() {
		// The tip appears only when the adapter exists and has zero rows; otherwise it is hidden.
		if (orderAdapter != null && orderAdapter.getCount() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			((TextView) noResultView.findViewById(R.id.no_result_text_tip))
					.setText("您还没有充值过哦");
		} else if (noResultView != null) {
			noResultView.setVisibility(View.GONE);
		}
	}


	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}

	private SimpleRequestListener listener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			if(OrdersFrament.this == null || OrdersFrament.this.getActivity() == null || 
					OrdersFrament.this.getActivity().isFinishing())
				return;
			
			switch (rObj.getAPIKey()) {
			case APIKey_GetAllOrders:
				// An empty result skips refreshUI, so the rows already in the adapter stay as they
				// were.
				if (OrdersFrament.this.payOderInfoList.getList().size() > 0) {
					orderAdapter.refreshUI(OrdersFrament.this.payOderInfoList.getList());
				}
				ULog.d(TAG, OrdersFrament.this.payOderInfoList.toString());
				break;
			default:
				break;
			}
			
			// Once canDoNext is false, for example after the last page, only pull-down refresh
			// remains available.
			if (!payOderInfoList.canDoNext()) {
				OrdersFrament.this.mRefreshListView
						.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else {
				OrdersFrament.this.mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			// A failure skips the mode update, so paging keeps whatever mode the last success set.
			comRequestEnd();
		}
	};

	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh() {
		payOderInfoList.refreshPage();
		
	}

	@Override
	public void onPullUpToRefresh() {
		payOderInfoList.getNextPage();
	}

}
