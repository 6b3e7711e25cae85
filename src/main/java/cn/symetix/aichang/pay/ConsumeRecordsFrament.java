/*
 * Shows the signed-in account's consumption records in a pull-to-refresh list. onCreateView builds
 * the views first, then creates a ConsumeRecordList for the current uid and asks for its first
 * page. Pulling down reloads the first page and pulling up fetches the next one, both through that
 * same list object. Each reply reaches the shared listener, which updates the adapter, decides
 * whether pull-up stays enabled, ends the spinner and shows or hides the empty-state view.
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
import com.garretra.kshare.requestobjs.ConsumeRecordList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class ConsumeRecordsFrament extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	private String TAG = "UserAllOrdersFrament";
	private ListView mListView;
	private PullToRefreshListView mRefreshListView;
	private ConsumeRecordAdapter adapter;
	protected ConsumeRecordList consumeRecordList; //消费记录
	private View noResultView;

	public static ConsumeRecordsFrament newInstance() {
		ConsumeRecordsFrament fragment = new ConsumeRecordsFrament();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		// 外层根view

		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.public_pulllistview_v3, null);

		// Views and adapter must exist before initDate starts the request, because the listener
		// uses mRefreshListView, adapter and noResultView.
		initView(root);
		initDate();
		return root;
	}

	private void initView(View view) {
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.public_items_listview);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setShowIndicator(false);
		mRefreshListView.setOnRefreshListener(this);
		// The spinner shows at once and stays up until comRequestEnd calls onRefreshComplete.
		mRefreshListView.setRefreshing(true);
		mListView = mRefreshListView.getRefreshableView();
		adapter = new ConsumeRecordAdapter(getActivity());
		mListView.setAdapter(adapter);
		
		noResultView = view.findViewById(R.id.no_result_layout);
	}

	private void initDate() {
		consumeRecordList = new ConsumeRecordList(Session.getCurrentAccount().uid);
		consumeRecordList.setListener(listener);
		consumeRecordList.refreshPage();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private SimpleRequestListener listener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj rObj) {
			// Replies that arrive after the activity is gone or finishing are dropped before any
			// view is touched.
			if (ConsumeRecordsFrament.this == null || ConsumeRecordsFrament.this.getActivity() == null || ConsumeRecordsFrament.this.getActivity().isFinishing())
				return;
			switch (rObj.getAPIKey()) {
			
			case APIKey_GetConsumeList:
				// The adapter is refreshed only when the list holds at least one record, so an
				// empty reply leaves the rows already shown in place.
				if (consumeRecordList.getList().size() > 0)
					adapter.refreshUI(consumeRecordList.getList());
				ULog.d(TAG, consumeRecordList.toString());
				break;
			default:
				break;
			}
			// When canDoNext reports no further page, pull-up is turned off and only pull-down
			// reload remains.
			if (consumeRecordList.canDoNext()) {
				mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
			comRequestEnd();
		}

		@Override
		public void onRequestFailed(RequestObj rObj) {
			// A failure leaves the records and the pull mode unchanged; it only stops the spinner
			// and rechecks the empty state.
			comRequestEnd();
		}

	};

	private void comRequestEnd() {
		mRefreshListView.onRefreshComplete();
		isNoResult();
	}

	private void isNoResult() {
		// With zero rows, for example a first page with no records or a failed first load, the tip
		// text is shown in place of the list.
		if (adapter != null && adapter.getCount() == 0) {
			noResultView.setVisibility(View.VISIBLE);
			((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText("您还没有消费过哦，快去送礼物吧");
		} else if (noResultView != null) {
			noResultView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh() {
		consumeRecordList.refreshPage();
	}

	@Override
	public void onPullUpToRefresh() {
		// The next page comes back through the same listener as a reload.
		consumeRecordList.getNextPage();
	}
}
