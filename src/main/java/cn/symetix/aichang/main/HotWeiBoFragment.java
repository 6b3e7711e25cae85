/*
 * Shows today's hot WeiBo records in a pull-to-refresh list, with the first record also shown in a
 * header above it. The fragment inflates its layout once in onCreate, returns that same view from
 * every onCreateView, and detaches it in onDestroyView so it can be attached again. Loading starts
 * 500 ms after creation through initData. WeiBoList reports back through the RequestListener
 * callbacks, and onRequestFinished merges the results into the adapter and updates the header. A
 * pull-down re-requests the first page, while a pull-up or reaching the last item fetches the next
 * page.
 */
package cn.symetix.aichang.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.aichang.R;

import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

@SuppressLint("InflateParams")
public class HotWeiBoFragment extends Fragment implements RequestObj.RequestListener,
		PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView mHotRefreshListView;
	private ListView mHotListView;
	private HotWeiboAdapter mAdapter;
	private View headView;

	private WeiBoList mWeiBoList;

	/**
	 * The single root view reused across view recreation; it is built in onCreate, before any
	 * onCreateView.
	 */
	private ViewGroup container;

	/**
	 * True while the adapter may hold cached entries that the next first-page result should
	 * replace.
	 */
	private boolean useCache = false;

	boolean isPullDown = false;

	public static HotWeiBoFragment newInstance() {
		ULog.d("test_start", "HotWeiBoFragment: 001");
		HotWeiBoFragment fragment = new HotWeiBoFragment();
		return fragment;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.public_pulllistview_v3, null);
		initView(container);
		Handler handler = new Handler();
		// The delayed task runs initData on the main thread after onCreate returns; initView has
		// already created mAdapter, which initData needs.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}, 500);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
		return container;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A View can have only one parent, so the kept container must be detached before it is
		// added again. Only this container is removed from that parent.
		ViewGroup mGroup = ((ViewGroup) container.getParent());
		if (mGroup != null) {
			mGroup.removeView(container);
		}
	}

	protected void initView(ViewGroup container) {
		mHotRefreshListView = (PullToRefreshListView) container.findViewById(R.id.public_items_listview);
		mHotRefreshListView.setOnRefreshListener(this);
		mHotListView = mHotRefreshListView.getRefreshableView();
		mHotListView.setDividerHeight(0);

		// Reaching the last item loads the next page, the same as a pull-up, except while a load
		// runs or no page is left.
		mHotRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (mWeiBoList == null || mWeiBoList.getStatus() == RequestObj.RequestStatus.Requesting
						|| !mWeiBoList.hasMoreData())
					return;
				onPullUpToRefresh();
			}
		});

		addHeaderView();
		mAdapter = new HotWeiboAdapter(getActivity());
		mHotListView.setAdapter(mAdapter);
	}

	@SuppressLint("InflateParams")
	private void addHeaderView() {
		// The header reuses a weibo row layout with its second tile hidden, and it stays GONE
		// until adapterHeaderView receives a record.
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_hot_weibo_v4, null);

		headView.setVisibility(View.GONE);
		headView.findViewById(R.id.hot_item_02).setVisibility(View.GONE);
		((ImageView) headView.findViewById(R.id.hot_item_image_01)).setBackgroundResource(R.drawable.default_my);
		((TextView) headView.findViewById(R.id.hot_item_text_01)).setMaxWidth(UIUtil.getInstance().getmScreenWidth() * 3
				/ 4);

		View view = headView.findViewById(R.id.hot_item_layout_top);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Taller than a regular row: on a 1080-pixel-wide screen this is 675 pixels, and the title
		// set above may be up to 810 pixels wide.
		params.height = UIUtil.getInstance().getmScreenWidth() * 5 / 8;
		view.setLayoutParams(params);

		mHotListView.addHeaderView(headView);
	}

	protected void initData() {
		// The list object is created once per fragment, with 20 records a page and cache use
		// allowed; a later call reuses it and passes records already loaded to the adapter without
		// a new request.
		if (mWeiBoList == null) {
			mWeiBoList = new WeiBoList(WeiBoList.WeiBoListType.HotRecordToday, 20);
			mWeiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
			useCache = true;
		}

		mWeiBoList.setListener(this);

		if (mWeiBoList.getList().size() > 0) {
			mAdapter.addItem(mWeiBoList.getList());
		} else {
			mWeiBoList.getNew();
		}
	}

	@Override
	public void onRequestStarted(RequestObj rObj) {

	}

	@Override
	public void onRequestFinished(RequestObj rObj) {
		mHotRefreshListView.onRefreshComplete();

		// 清空缓存提供的数据
		if (mWeiBoList.isMore) {
			mAdapter.addItem(mWeiBoList.getList());
		} else {
			// A full first page (at least limit records) or a previous cached result replaces what
			// the adapter holds; a short fresh page is merged ahead of the existing entries.
			if (mWeiBoList.getList().size() >= mWeiBoList.limit) {
				mAdapter.clearItem();
			}

			if (useCache) {
				mAdapter.clearItem();
			}

			// Remembered so that, if this result came from cache, the next network result clears
			// it.
			useCache = rObj.isCache();

			mAdapter.addItem(0, mWeiBoList.getList());
		}

		// The header mirrors the adapter's first record and is hidden when the adapter is empty.
		if (mAdapter.getList().size() > 0) {
			adapterHeaderView((WeiBo) mAdapter.getList().get(0));
		} else {
			adapterHeaderView(null);
		}
	}

	private void adapterHeaderView(WeiBo weibo) {
		if (headView != null) {
			if (weibo != null) {
				headView.setVisibility(View.VISIBLE);
				mAdapter.showWeibo(mAdapter.createHolder(headView, false), weibo);
			} else {
				headView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onRequestFailed(RequestObj rObj) {
		mHotRefreshListView.onRefreshComplete();
		KShareUtil.showToastJsonStatus(getActivity(), rObj);
	}

	@Override
	public void onRequesting(RequestObj rObj) {

	}

	@Override
	public void onRequestCancel(RequestObj rObj) {

	}

	@Override
	public void onPullDownToRefresh() {
		if (mWeiBoList == null) {
			mHotRefreshListView.onRefreshComplete();
			return;
		}
		isPullDown = true;
		mWeiBoList.refreshRecorder();
	}

	@Override
	public void onPullUpToRefresh() {
		if (mWeiBoList == null) {
			mHotRefreshListView.onRefreshComplete();
			return;
		}
		if (mWeiBoList.hasMoreData()) {
			// Next pages bypass the cache; the policy is not reset here afterwards.
			mWeiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
			mWeiBoList.getNextPage();
		} else {
			// With no more pages, the user is told so and the refresh animation is ended so it
			// does not keep spinning.
			Toaster.showShort(getActivity(), R.string.listview_no_more);
			mHotRefreshListView.onRefreshComplete();
		}
	}
}
